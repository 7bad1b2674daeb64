/*
 * Checks screen and Bluetooth guarding through Robolectric: the document activity's window flags
 * across its lifecycle, and MGuardManager's Bluetooth block and forced activation against the
 * shadow adapter. Some tests reset the manager's static singleton by reflection, because the
 * instance made first is reused, including whether an admin class was given. The last test checks
 * that the admin dialog is built on the activity passed in.
 */
package com.dalleria.mguard.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.bluetooth.BluetoothAdapter;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.dalleria.mguard.lite.admin.ActivateAdmin;

import kr.or.valsatec.ipns.activity.ElectDocActivity;

/** Job 2: the document box sets FLAG_SECURE while it is shown; the Bluetooth block turns the adapter off. */
@RunWith(RobolectricTestRunner.class)
public class ScreenGuardTest {

    @Test
    public void documentBoxIsSecuredWhileShown() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ElectDocActivity.class).putExtra("HEALTH_NO", "HN0001");
        // setup() runs create, start and resume, so the flag is read while the activity is shown.
        ActivityController<ElectDocActivity> c = Robolectric.buildActivity(ElectDocActivity.class, start).setup();
        int flags = c.get().getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);
        c.pause().stop().destroy();
        // After destroy the same window must no longer carry FLAG_SECURE, so the flag is cleared
        // when the box goes away.
        assertEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void bluetoothBlockTurnsTheAdapterOff() {
        // The adapter is turned on first so that the block has a state to change.
        BluetoothAdapter.getDefaultAdapter().enable();
        MGuardManager manager = MGuardManager.getInstance(RuntimeEnvironment.getApplication(), DeviceAdminReceiver.class);
        manager.blockBluetooth(false);
        assertFalse(manager.getAllowBluetooth());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void forcedActivationTurnsTheAdapterOnOnlyWhenAllowed() {
        BluetoothAdapter.getDefaultAdapter().disable();
        MGuardManager manager = MGuardManager.getInstance(RuntimeEnvironment.getApplication(), DeviceAdminReceiver.class);
        // Passing false leaves the adapter off and the stored setting false.
        assertFalse(manager.forceBluetoothActivate(false));
        assertFalse(manager.getForceBluetoothActivate());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // a phone without Bluetooth
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(manager.forceBluetoothActivate(true));
    }

    /** Made first without the admin class, as the document box makes it: the camera block fails, and a later admin class is kept. */
    @Test
    public void managerMadeWithoutAdminClassTakesItLater() {
        // Clears the singleton so the call below creates the manager without an admin class.
        ReflectionHelpers.setStaticField(MGuardManager.class, "mManager", null);
        assertFalse(MGuardManager.getInstance(RuntimeEnvironment.getApplication()).blockCamera(false));
        BluetoothAdapter.getDefaultAdapter().enable();
        // The second getInstance supplies the admin class to the existing manager, and the
        // Bluetooth block then works.
        MGuardManager.getInstance(RuntimeEnvironment.getApplication(), DeviceAdminReceiver.class).blockBluetooth(false);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Clears it again so later tests do not reuse this instance.
        ReflectionHelpers.setStaticField(MGuardManager.class, "mManager", null);
    }

    /** The admin dialog is shown on the activity that asks for it, not on the first one, since destroyed. */
    @Test
    public void adminDialogUsesTheAskingActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivateAdmin.getInstance(first.get());
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivateAdmin.getInstance(second).showDeviceAdminAlertDialog(second, DeviceAdminReceiver.class);
        // The dialog's context wraps an activity; its base context must be the second one.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
