/*
 * Syncs two glucose meters over scripted GATT links and checks the onSugar script that the page
 * receives. The first meter uses its own protocol: after notifications are turned on, the app
 * writes a 7-byte request, one record arrives on the notify characteristic with a clock counted
 * from 2000, and an end frame follows. The second follows the standard glucose profile: the app
 * asks the Record Access Control Point for the record count and then for all records, and each
 * measurement is followed by its context record.
 */
package kr.or.valsatec.phd;

import static kr.or.valsatec.phd.BleConstant.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;

/** Glucose meters: each sync decodes the meter's records and the page gets the readings. */
@RunWith(RobolectricTestRunner.class)
public class BleBloodSugarTest {
    private static final String ADDRESS = "00:11:22:33:44:AA";

    @Test
    public void originBLE() throws InterruptedException {
        BlePage page = new BlePage("BLE_BDSG_MONITOR", "Gmate Origin", ADDRESS, "Gmate", "");
        page.command("syncData", "onSugar");
        BluetoothGatt gatt = page.linkUp(BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID, BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID,
                BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID);
        // The meter's notifications are turned on from a timer, 0.5 s apart; then the app asks for the records.
        byte[] request = null;
        // Each round sleeps 100 ms of real time for the timer and idles the main looper 100 ms; it
        // stops once a 7-byte write shows up, or after 50 rounds.
        for (int i = 0; i < 50 && (request == null || request.length != 7); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            request = shadowOf(gatt).getLatestWrittenBytes();
        }
        assertEquals(7, request.length);
        // Only bytes 0, 1 and 6 of the request are checked; the four between them are left alone.
        assertArrayEquals(new byte[]{2, 4, 0}, new byte[]{request[0], request[1], request[6]});

        // One record: 105 mg/dL at 2026-12-16 08:30:00 (seconds since 2000, low byte first); then the end frame.
        long time = Duration.between(LocalDateTime.of(2000, 1, 1, 0, 0), LocalDateTime.of(2026, 12, 16, 8, 30)).getSeconds();
        // For 2026-12-16 08:30 the count is 850,725,000 seconds, sent as 136, 8, 181, 50; the
        // reading 105 comes three bytes later.
        BlePage.send(gatt, BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID, 0x02, 0, 1, (int) time, (int) (time >> 8), (int) (time >> 16),
                (int) (time >> 24), 0, 0, 105, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The end frame goes out under the write characteristic's UUID, not the notify one.
        BlePage.send(gatt, BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID, 0x02, 0x0A);
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onSugar(") && js.contains(BlePage.member("bdsg_vl", 105))
                && js.contains(BlePage.member("rcd_dt", "2026-12-16 08:30:00")));
    }

    @Test
    public void careSensNPremier() {
        BlePage page = new BlePage("BLE_BDSG_MONITOR", "CareSens N Premier", ADDRESS, "CareSens 0851", "");
        page.command("syncData", "onSugar");
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_GLUCOSE, BLE_CHAR_SOFTWARE_REVISION, BLE_CHAR_SERIAL_NUMBER,
                BLE_CHAR_GLUCOSE_MEASUREMENT, BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT, BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);
        assertEquals(4, shadowOf(gatt).getLatestWrittenBytes()[0]); // report the number of stored records
        // Response opcode 5 with operator 0 and count 1,0 (read low byte first) reports one stored
        // record, which leads the app to request all of them.
        BlePage.send(gatt, BLE_CHAR_RECORD_ACCESS_CONTROL_POINT, 5, 0, 1, 0);
        assertArrayEquals(BlePage.bytes(1, 1), shadowOf(gatt).getLatestWrittenBytes()); // report all records
        // Record 1: 150 mg/dL at 2026-12-16 08:30:00, context follows; its context: after a meal.
        BlePage.send(gatt, BLE_CHAR_GLUCOSE_MEASUREMENT, 0x12, 1, 0, 0xEA, 0x07, 12, 16, 8, 30, 0, 150, 0xB0, 0x11);
        // In the measurement, flags 0x12 mark type and location present and a context to follow.
        // 150 with 0xB0 forms SFLOAT 0xB096: mantissa 150, exponent -5, which is 150 mg/dL
        // expressed in kg/L. Context flags 0x02 announce the meal byte, and its value 2 is
        // expected as msmt_tmg_vl.
        BlePage.send(gatt, BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT, 0x02, 1, 0, 2);
        // Response code 6 answering request opcode 1 with value 1, success, ends the record
        // transfer.
        BlePage.send(gatt, BLE_CHAR_RECORD_ACCESS_CONTROL_POINT, 6, 0, 1, 1);
        String js = page.js();
        // This after-meal reading of 150 is expected to be flagged Y in abn_bdsg_yn.
        assertTrue(js, js.startsWith("javascript:onSugar(") && js.contains(BlePage.member("bdsg_vl", 150))
                && js.contains(BlePage.member("msmt_tmg_vl", 2)) && js.contains(BlePage.member("abn_bdsg_yn", "Y"))
                && js.contains(BlePage.member("rcd_dt", "2026-12-16 08:30:00")));
    }
}
