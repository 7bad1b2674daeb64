/*
 * Tests the push inbox screen over a fresh Room database. stored() builds messages from the same
 * JSON PushReceiveTest sends. The activity's first tab lists them newest first, a tap marks one
 * read, and the delete button's dialog removes one. A row shows its age in days and keeps a grey
 * title once read, even after it is bound again.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.activity.PushNotificationActivity;
import kr.or.valsatec.ipns.fragment.PushNotiListFragment;
import kr.or.valsatec.ipns.model.db.PushMessageDao;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/** Job 4: the inbox lists the stored messages (all-categories tab first), a tap marks one read, delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class PushInboxTest {

    /**
     * Shared with PushBridgeTest. It parses the push JSON with Gson, then sets fields the JSON
     * lacks or the tests need: the date minutesAgo back, readYn N and the HN0001 health number.
     */
    static PushMessageRoom stored(String id, String pttnCd, int minutesAgo) {
        PushMessageRoom m = new com.google.gson.Gson().fromJson(PushReceiveTest.message(id, pttnCd, minutesAgo), PushMessageRoom.class);
        // minutesAgo * 60000L is computed in long, so 2700 minutes gives 162,000,000 ms without
        // int overflow.
        m.setDate(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        m.setReadYn("N");
        m.setHmono("HN0001");
        return m;
    }

    @Before
    public void setUp() throws Exception {
        PushTestSupport.freshDatabase();
    }

    @Test
    public void inboxListsMarksReadAndDeletes() {
        // Same health number as the stored messages, so the inbox shows them.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("IPNS_HMONO", "HN0001");
        PushMessageDao dao = RoomUtil.getInstance(RuntimeEnvironment.getApplication()).pushMessageDao();
        dao.insert(stored("M1", "AA", 5));
        dao.insert(stored("M2", "CC", 1));

        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class).setup().get();
        // The list fragment attaches asynchronously; await until the f0 page has a view.
        PushTestSupport.await(() -> firstPage(activity) != null);
        RecyclerView list = firstPage(activity).getView().findViewById(R.id.recyclerview);
        // An unattached RecyclerView creates no children until it is measured and laid out;
        // 1080×1920 fits both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Categories AA and CC both appear because the first tab shows every category.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick(); // newest first: M2
        assertEquals("Y", dao.findByMsgId("M2").getReadYn());
        assertEquals("N", dao.findByMsgId("M1").getReadYn());

        // Child 1 is M1, the older message.
        list.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the delete action sits on the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "삭제"
        PushTestSupport.await(() -> dao.findByMsgId("M1") == null);
        // The adapter drops the row once the database delete has happened.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void rowShowsItsAgeInDaysAndStaysReadWhenBoundAgain() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("IPNS_HMONO", "HN0001");
        PushMessageDao dao = RoomUtil.getInstance(RuntimeEnvironment.getApplication()).pushMessageDao();
        dao.insert(stored("M1", "AA", 45 * 60)); // 1.875 days ago

        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class).setup().get();
        PushTestSupport.await(() -> firstPage(activity) != null);
        RecyclerView list = firstPage(activity).getView().findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // 1.875 days shows as 2, so the day count is not truncated, which would give 1.
        assertEquals("2 일 전", ((TextView) list.getChildAt(0).findViewById(R.id.tvWriteEgo)).getText().toString());

        // After the tap marks the row read, rebinding through notifyDataSetChanged and a fresh
        // layout must keep the grey title.
        list.getChildAt(0).performClick();
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(Color.parseColor("#999999"), ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getCurrentTextColor()); // read grey
    }

    private static PushNotiListFragment firstPage(PushNotificationActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A null return means the first tab's page is not created yet, which the await above
            // relies on.
            if (f instanceof PushNotiListFragment && f.getView() != null && "f0".equals(f.getTag())) return (PushNotiListFragment) f;
        }
        return null;
    }
}
