/*
 * Walks the meter through pairing, a sync and unpairing from a first-menu page. Each command that
 * opens a link is answered with linkUp on the newest GATT client, and frames are pushed with send.
 * The stored device lists are checked after pairing and again after unpairing.
 */
package kr.or.valsatec.phd;

import static kr.or.valsatec.phd.BleConstant.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.UUID;

import kr.or.valsatec.wbm.util.PreferenceHelper;

/**
 * Pairing, a sync and unpairing of the HBP-1700 blood pressure meter, for the
 * page's first-menu device list.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDevicePairTest {
    private static final String ADDRESS = "00:11:22:33:44:88";
    /**
     * Every characteristic the meter offers in this test; linkUp gives each one notify and
     * indicate rights and a readable value.
     */
    private static final UUID[] CHARACTERISTICS = {BLE_CHAR_SYSTEM_ID, BLE_CHAR_MODEL_NUMBER, BLE_CHAR_SERIAL_NUMBER,
            BLE_CHAR_FIRMWARE_REVISION, BLE_CHAR_HARDWARE_REVISION_NUMBER, BLE_CHAR_SOFTWARE_REVISION_NUMBER,
            BLE_CHAR_BATTERY_LEVEL, BLE_CHAR_INFORMATION_TO_DEVICE, BLE_CHAR_INFORMATION_TO_APP, BLE_CHAR_MEASUREMENT_INDICATE};

    @Test
    public void pairSyncAndUnpair() {
        // With menuType set to first, the pairing goes to the devicesfirst list rather than
        // devices, as the checks below show.
        BlePage page = new BlePage("BLE_BP_MONITOR", "HuBDIC", ADDRESS, "HBP-1700", ",\"menuType\":\"first\"");
        PreferenceHelper preferences = PreferenceHelper.getInstance(page.activity);

        page.command("connect", "onPair");
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE_HBP1700, CHARACTERISTICS);
        // The meter gives its password, then asks for the user's name; the app answers and sets the clock.
        BlePage.send(gatt, BLE_CHAR_INFORMATION_TO_APP, 0xA0, 0x11, 0x22, 0x33, 0x44);
        BlePage.send(gatt, BLE_CHAR_INFORMATION_TO_APP, 0x83, 2);
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onPair(") && js.contains(BlePage.member("result", 0)));
        assertTrue(preferences.getString("devicesfirst", "").contains(ADDRESS));
        assertFalse(preferences.getString("devices", "").contains(ADDRESS));

        page.command("syncData", "onBp");
        gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE_HBP1700, CHARACTERISTICS);
        // 132/84 mmHg, pulse 71 at 2026-12-16 08:30:00 on the meter's clock (seconds since 2010).
        long time = LocalDateTime.of(2026, 12, 16, 8, 30).toEpochSecond(ZoneOffset.UTC) - 1262304000L;
        // The meter time is sent as four bytes, low byte first; bytes() keeps the low eight bits
        // of each shifted value.
        BlePage.send(gatt, BLE_CHAR_MEASUREMENT_INDICATE, 0, 132, 0, 84, 0, 71, 0,
                (int) time, (int) (time >> 8), (int) (time >> 16), (int) (time >> 24));
        // The reply is read only after the meter ends the link.
        BlePage.drop(gatt);
        js = page.js();
        assertTrue(js, js.startsWith("javascript:onBp(") && js.contains(BlePage.member("systc_bp_vl", 132))
                && js.contains(BlePage.member("rxpbp_vl", 84)) && js.contains(BlePage.member("pusn_vl", 71))
                && js.contains(BlePage.member("rcd_dt", "2026-12-16 08:30:00")));

        js = page.command("disconnect", "onUnpair");
        assertTrue(js, js.startsWith("javascript:onUnpair(") && js.contains(BlePage.member("result", 0)));
        // Unpairing removes the address from the devicesfirst list it was stored in.
        assertFalse(preferences.getString("devicesfirst", "").contains(ADDRESS));
    }
}
