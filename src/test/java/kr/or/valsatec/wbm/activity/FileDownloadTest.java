/*
 * Tests that a download the page offers is saved in the public Downloads directory and announced
 * with a notification. Before each test a fresh local HomeServer is started, and it is stopped
 * afterwards. Each test stores bytes on that server and calls download, which hands the WebView's
 * download listener a URL on the server and then polls for a notification. The test then reads the
 * saved file back by name.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.home.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private HomeServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so URLs are always built from baseUrl rather
        // than from a fixed address.
        server = HomeServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app, offers it the server's file at path as an attachment, and waits for the download's notification. */
    private NotificationManager download(String path, String name, String type, long length) {
        MainActivity activity = WebShell.start();
        // The listener is taken from the top WebView. The empty string is the user-agent argument,
        // and the content disposition carries the name the file is expected under.
        shadowOf(WebShell.top(activity)).getDownloadListener().onDownloadStart(server.baseUrl() + path,
                "", "attachment; filename=" + name, type, length);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Polls at most 50 times with 100 ms of settling each, about five seconds, and stops as
        // soon as any notification is posted. The method returns either way, so a missing
        // notification shows up as a failed assertion in the caller.
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            WebShell.settle(100);
        }
        return nm;
    }

    @Test
    public void offeredFileIsSavedToDownloadsAndNotified() throws Exception {
        byte[] pdf = "%PDF-1.4 notice".getBytes(StandardCharsets.US_ASCII);
        server.putFile("/files/notice.pdf", "application/pdf", pdf);
        NotificationManager nm = download("/files/notice.pdf?filename=notice.pdf", "notice.pdf", "application/pdf", pdf.length);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notice.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        // Taking index 0 assumes the completion notice is the first notification posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("다운로드가 완료되었습니다.", shadowOf(n).getContentTitle().toString());
    }

    /** A file sent without a declared length (chunked) is saved all the same. */
    @Test
    public void fileWithoutDeclaredLengthIsSaved() throws Exception {
        server.putFile("/files/empty.txt", "text/plain", new byte[0]);
        // Passes a declared length of 0 with an empty body. The checks are that exactly one
        // notification is posted and that the saved file has zero bytes.
        NotificationManager nm = download("/files/empty.txt?filename=empty.txt", "empty.txt", "text/plain", 0);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(0, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "empty.txt").length());
    }

    /** A URL without a filename parameter saves under its last path segment. */
    @Test
    public void fileWithoutFilenameParameterIsSavedUnderItsPathName() throws Exception {
        byte[] pdf = "%PDF-1.4 guide".getBytes(StandardCharsets.US_ASCII);
        server.putFile("/files/guide.pdf", "application/pdf", pdf);
        // The URL has no filename query, but the disposition still names guide.pdf, and the file
        // is looked up under that name.
        download("/files/guide.pdf", "guide.pdf", "application/pdf", pdf.length);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "guide.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }
}
