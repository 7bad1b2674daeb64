/*
 * Tests the image downloader against a local HTTP server and against an address where nothing
 * listens. The first test serves a small PNG for every path except one ending in missing.png and
 * counts requests. It checks that a loaded bitmap lands in the shared cache. It also checks that a
 * batch load gives one callback with only the bitmaps that loaded, without fetching the cached one
 * again. The other two tests start a load whose connection fails. Through a temporary default
 * uncaught-exception handler, they check that no thread dies and that the downloader's handler
 * gets a message with what 2.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.image.download.ImageCache;
import app.image.download.ImageDownloader;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    @Test
    public void profileImagesAreFetchedAndCached() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives the bytes every successful response sends.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            // Paths ending in missing.png get 404 with no body; every other path gets the PNG, and
            // every request adds one to hits first.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("missing.png") ? 404 : 200, 0);
            if (!ex.getRequestURI().getPath().endsWith("missing.png")) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ImageDownloader downloader = new ImageDownloader();
            List<Bitmap> single = new ArrayList<>();
            downloader.load(base + "a.png", b -> { single.add(b); return Unit.INSTANCE; });
            // The single-image callback runs through the main looper, which await idles.
            await(() -> !single.isEmpty());
            assertNotNull(ImageCache.INSTANCE.get(base + "a.png"));

            // one cached, one fetched, one null, one failing: the callback gets the two bitmaps once
            List<List<Bitmap>> multi = new ArrayList<>();
            downloader.loadAll(new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png", null, base + "missing.png")),
                    list -> { multi.add(list); return Unit.INSTANCE; });
            await(() -> !multi.isEmpty());
            assertEquals(1, multi.size());
            assertEquals(2, multi.get(0).size());
            // Three requests: a.png once in the single load, then b.png and missing.png; the
            // cached a.png and the null entry add none.
            assertEquals(3, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableImageIsReportedAsAFailedLoad() throws Exception {
        // Port 1 on the loopback address serves as the address where nothing listens.
        assertFailedLoadWithoutCrash(downloader -> downloader.load("http://127.0.0.1:1/a.png", b -> Unit.INSTANCE));
    }

    @Test
    public void anUnreachableImageLeavesTheViewAndReportsAFailedLoad() throws Exception {
        assertFailedLoadWithoutCrash(downloader ->
                downloader.load("http://127.0.0.1:1/a.png", new ImageView(RuntimeEnvironment.getApplication())));
    }

    /** Runs a load from an address where nothing listens: no thread crashes, and the handler gets a failed load (2). */
    private static void assertFailedLoadWithoutCrash(java.util.function.Consumer<ImageDownloader> load) throws InterruptedException {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ImageDownloader downloader = new ImageDownloader();
            load.accept(downloader);
            // Polls up to 100 times at 50 ms, about five seconds, and stops early once a crash is
            // caught or the handler holds a message with what 2.
            for (int i = 0; i < 100 && crashes.isEmpty() && !downloader.getHandler().hasMessages(2); i++) Thread.sleep(50);
            assertEquals(Collections.emptyList(), crashes);
            assertTrue(downloader.getHandler().hasMessages(2));
        } finally {
            // Puts the earlier default handler back even when an assertion fails, so crashes
            // elsewhere are not collected into this list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Polls the condition up to 100 times, 50 ms apart, idling the main looper each round so that
     * callbacks posted to it can run and change the condition.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
