/*
 * Checks that the push settings screen starts with category 2 switched on, and that switching it
 * off saves the change to the Room settings table while category 1 stays on. Every test starts
 * from a fresh database.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.activity.PushConfigActivity2;
import kr.or.valsatec.ipns.model.db.PushSettingRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;

/** Job 6: the settings screen shows the stored categories and saves a switched one. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigActivity2Test {

    @Before
    public void setUp() throws Exception {
        PushTestSupport.freshDatabase();
    }

    @Test
    public void switchingACategorySavesIt() {
        PushConfigActivity2 activity = Robolectric.buildActivity(PushConfigActivity2.class).setup().get();
        SwitchButton second = activity.findViewById(R.id.sw_category2);
        assertTrue(second.isChecked());

        second.toggle(false); // as a tap does
        // The switch change is awaited by polling instead of being checked at once.
        PushTestSupport.await(() -> !second.isChecked());

        // The first settings row is read back; the test expects it to hold both categories' flags.
        PushSettingRoom saved = RoomUtil.getInstance(activity).pushSettingDao().findAll()[0];
        assertFalse(saved.isCategory2());
        assertTrue(saved.isCategory1());
    }
}
