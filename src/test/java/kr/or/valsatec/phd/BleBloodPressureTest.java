/*
 * Drives four blood pressure meter drivers through a scripted GATT link. Each test opens a BlePage
 * for the meter, issues syncData with onBp as the callback, and links up a service with the
 * characteristics it lists. It then feeds the meter's bytes as notifications and checks the script
 * that page.js() returns. The standard-profile meters send Blood Pressure Measurement records. The
 * meter on the HBP1700 service sends an indicate frame with a clock counted from 2010. The meter
 * on the UART service sends a frame whose values are offset by 10.
 */
package kr.or.valsatec.phd;

import static kr.or.valsatec.phd.BleConstant.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import kr.or.valsatec.phd.BleDeviceInbodyBP170B.BloodPressGattUUID;

/** Blood pressure meters: each sync decodes the meter's bytes and the page gets the readings. */
@RunWith(RobolectricTestRunner.class)
public class BleBloodPressureTest {
    private static final String ADDRESS = "00:11:22:33:44:99";

    /**
     * The script itself is the failure message, so a mismatch prints the whole call; a null date
     * skips the rcd_dt check.
     */
    private static void assertReading(String js, int systolic, int diastolic, int pulse, String date) {
        assertTrue(js, js.startsWith("javascript:onBp(") && js.contains(BlePage.member("systc_bp_vl", systolic))
                && js.contains(BlePage.member("rxpbp_vl", diastolic)) && js.contains(BlePage.member("pusn_vl", pulse))
                && (date == null || js.contains(BlePage.member("rcd_dt", date))));
    }

    /** Seconds since 2010-01-01 of a time on the meter's clock, low byte first. */
    private static int[] since2010(LocalDateTime time) {
        // 1262304000 is the Unix time of 2010-01-01 00:00 UTC, so 2026-12-16 08:30 gives
        // 535,105,800 seconds.
        long seconds = time.toEpochSecond(ZoneOffset.UTC) - 1262304000L;
        // Each entry shifts one more byte; for the example their low bytes are 8, 17, 229 and 31.
        return new int[]{(int) seconds, (int) (seconds >> 8), (int) (seconds >> 16), (int) (seconds >> 24)};
    }

    @Test
    public void andUA651BLE() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "A&D UA-651BLE", ADDRESS, "UA-651", "");
        page.command("syncData", "onBp");
        // The first UUID is the service and the rest are the characteristics that the link offers.
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE, BLE_CHAR_FIRMWARE_REVISION, BLE_CHAR_DATE_TIME,
                BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT);
        // In the record below, each value is a two-byte SFLOAT with exponent 0, so 128,0 is 128,
        // and the year bytes 0xEA,0x07 read low byte first as 0x07EA, which is 2026.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Flags: time stamp and pulse; 128/79 mmHg, mean 95, 2026-12-16 08:30:00, pulse 66 (SFLOATs).
        BlePage.send(gatt, BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, 0x06, 128, 0, 79, 0, 95, 0, 0xEA, 0x07, 12, 16, 8, 30, 0, 66, 0);
        BlePage.drop(gatt);
        // The readings are read back only after the link is dropped.
        assertReading(page.js(), 128, 79, 66, "2026-12-16 08:30:00");
    }

    @Test
    public void andUA651BLEWithPulseRangeStatus() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "A&D UA-651BLE", ADDRESS, "UA-651", "");
        page.command("syncData", "onBp");
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE, BLE_CHAR_FIRMWARE_REVISION, BLE_CHAR_DATE_TIME,
                BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT);
        // Flags 0x16 add bit 4 to 0x06, so two status bytes follow the pulse; the expected
        // readings equal the plain record's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // As above, plus the measurement status: only bit 3 (pulse rate above the upper limit) set.
        BlePage.send(gatt, BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, 0x16, 128, 0, 79, 0, 95, 0, 0xEA, 0x07, 12, 16, 8, 30, 0, 66, 0,
                0x08, 0);
        BlePage.drop(gatt);
        assertReading(page.js(), 128, 79, 66, "2026-12-16 08:30:00");
    }

    @Test
    public void omronHEM9200T() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "Omron HEM-9200T", ADDRESS, "BLEsmart_00000116", "");
        page.command("syncData", "onBp");
        // This meter's service carries current time, battery and feature characteristics besides
        // the measurement, and no looper idle runs before its record is sent.
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE, BLE_CHAR_MODEL_NUMBER, BLE_CHAR_CURRENT_TIME,
                BLE_CHAR_BATTERY_LEVEL, BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, BLE_CHAR_BLOOD_PRESSURE_FEATURE);
        // Flags: time stamp, pulse, user, status; 121/77 mmHg, mean 92, 2026-12-16 07:05:09, pulse 64, user 1.
        BlePage.send(gatt, BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, 0x1E, 121, 0, 77, 0, 92, 0, 0xEA, 0x07, 12, 16, 7, 5, 9, 64, 0, 1, 0, 0);
        // Flags 0x1E add bit 3 as well, so user byte 1 sits between pulse 64,0 and the two zero
        // status bytes.
        BlePage.drop(gatt);
        assertReading(page.js(), 121, 77, 64, "2026-12-16 07:05:09");
    }

    @Test
    public void sevenelecTMB1491BS() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "TMB_1491", ADDRESS, "11491B", "");
        page.command("syncData", "onBp");
        BluetoothGatt gatt = page.linkUp(BLE_SERVICE_BLOOD_PRESSURE_HBP1700, BLE_CHAR_MANUFACTURER_NAME, BLE_CHAR_SERIAL_NUMBER,
                BLE_CHAR_FIRMWARE_REVISION, BLE_CHAR_HARDWARE_REVISION_NUMBER, BLE_CHAR_SOFTWARE_REVISION_NUMBER,
                BLE_CHAR_INFORMATION_TO_DEVICE, BLE_CHAR_INFORMATION_TO_APP, BLE_CHAR_MEASUREMENT_INDICATE);
        // 118/76 mmHg, mean 90, 2026-12-16 08:30:00 on the meter's clock, pulse 69.
        int[] time = since2010(LocalDateTime.of(2026, 12, 16, 8, 30));
        // The frame holds a zero byte, three two-byte values, the four clock bytes from since2010,
        // then pulse 69.
        BlePage.send(gatt, BLE_CHAR_MEASUREMENT_INDICATE, 0, 118, 0, 76, 0, 90, 0, time[0], time[1], time[2], time[3], 69, 0);
        BlePage.drop(gatt);
        // The expected record time is the same wall-clock time given to since2010, so the driver
        // must count from 2010 as well.
        assertReading(page.js(), 118, 76, 69, "2026-12-16 08:30:00");
    }

    @Test
    public void inbodyBP170B() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "Inbody BP170B", ADDRESS, "BP170B", "");
        page.command("syncData", "onBp");
        // Readings arrive on the Tx characteristic; Rx is the one the app writes to.
        BluetoothGatt gatt = page.linkUp(BloodPressGattUUID.NordicUartService, BloodPressGattUUID.NordicUartRx,
                BloodPressGattUUID.NordicUartTx);
        page.js();
        // A "BA" frame: date, time and the readings each sent plus 10; 125/82 mmHg, pulse 70 at 26-12-16 08:30:00.
        BlePage.send(gatt, BloodPressGattUUID.NordicUartTx, 0x02, 0x42, 0x13, 0x0A, 0xBA, 0x00,
                36, 22, 26, 18, 40, 10, 135, 92, 80, 0x00, 0x03);
        // Each field comes back 10 lower: 135, 92 and 80 give 125, 82 and 70; date bytes 36, 22,
        // 26 give 26-12-16 and time bytes 18, 40, 10 give 08:30:00. The date is passed as null, so
        // rcd_dt is not checked.
        assertReading(page.js(), 125, 82, 70, null);
    }
}
