/*
 * Runs the electronic document box against a local EdocServer. setUp prepares Retrofit for the
 * Android sandbox, starts the server on a fixed port, and seeds four documents for HN0001 dated
 * relative to now; tearDown stops it after each test. The test then follows the tab counts as the
 * list arrives, narrows the unread count by the default date search, and opens the read document's
 * page.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.activity.ElectDocActivity;
import kr.or.valsatec.ipns.fragment.ElctDocListFragment;
import server.edoc.EdocServer;

/** Job 7: the document box fetches a token and the encrypted list, splits read/unread, filters by date, opens a read one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2") // a sandbox of its own (any config change gives one), where Retrofit is loaded here first
public class ElectDocTest {
    private EdocServer server;

    @Before
    public void setUp() throws Exception {
        PushTestSupport.androidRetrofit();
        server = EdocServer.start(18634); // SERVER_ADDR_ELEC
        // Document dates go to the server in this text format.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long day = 86400000L, now = System.currentTimeMillis();
        // D1 is the only Y document, so the read tab shows 1 and the unread tab shows 3 (D2, D3,
        // D4). D3 is about three years old, outside the one-year search, which leaves 2 unread
        // after searching.
        server.addDocument("HN0001", "D1", "건강검진 결과", f.format(new Date(now - day)), 172800, "Y", "NV");
        server.addDocument("HN0001", "D2", "보험료 안내", f.format(new Date(now - 2 * day)), 172800, "N", "KT");
        server.addDocument("HN0001", "D3", "지난 안내", f.format(new Date(now - 3 * 365 * day)), 172800, "N", "KT");
        server.addDocument("HN0001", "D4", "오늘 안내", f.format(new Date(now)), 172800, "N", "KT");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsReadAndUnreadFiltersByDateAndOpensADocument() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ElectDocActivity.class).putExtra("HEALTH_NO", "HN0001");
        ElectDocActivity activity = Robolectric.buildActivity(ElectDocActivity.class, start).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The list is fetched asynchronously, so right after setup the unread tab still shows 0.
        assertEquals("미열람 0", String.valueOf(tabs.getTabAt(1).getText())); // before the list arrives
        // await polls until the read tab shows one document, meaning the list has been applied.
        PushTestSupport.await(() -> "열람 1".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("미열람 3", String.valueOf(tabs.getTabAt(1).getText()));

        activity.findViewById(R.id.btnSearch).performClick(); // default period: a year back to today
        assertEquals("미열람 2", String.valueOf(tabs.getTabAt(1).getText()));

        // An unattached RecyclerView has no child views until it is measured and laid out;
        // 1080×1920 gives room for the row to click.
        RecyclerView read = readList(activity);
        read.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        read.layout(0, 0, 1080, 1920);
        read.getChildAt(0).performClick();
        // The click starts the viewer asynchronously; the started intent's data is the document
        // page URL, with TXN set to the document id.
        PushTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("D1", page.getQueryParameter("TXN"));
        // Opening that URL reaches the local server, and the page it serves contains the
        // document's title.
        try (InputStream in = new URL(page.toString()).openStream()) {
            assertEquals(true, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("건강검진 결과"));
        }
    }

    private static RecyclerView readList(ElectDocActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The fragment tagged f0 backs the first tab, the read list that the assertions above
            // rely on.
            if (f instanceof ElctDocListFragment && "f0".equals(f.getTag())) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no read page");
    }
}
