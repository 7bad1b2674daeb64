/*
 * Checks the page's scan for blood pressure meters. Each device found yields one onFound script, a
 * repeat within the same scan yields none, and once the scan duration has passed the scan ends
 * with an empty result. Bluetooth being off and an unknown device name are both refused. One test
 * drives BleHandler directly, using a WebView that records every script.
 */
package kr.or.valsatec.phd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The page's scan: each blood pressure meter found goes to the page's callback once, then the end of the scan. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceScanTest {
    @Test
    public void scanReportsEachMeterOnceThenTheEnd() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "A&D UA-651BLE", "00:11:22:33:44:77", "UA-651", "");
        page.command("getDevice", "onFound");
        // The first scan callback the app registered; results are fed to it directly.
        ScanCallback scan = shadowOf(page.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(page.device, null, -60, 0));
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onFound(") && js.contains(BlePage.member("deviceAddress", "00:11:22:33:44:77"))
                && js.contains(BlePage.member("deviceName", "UA-651")) && js.contains(BlePage.member("deviceType", "BLE_BP_MONITOR")));

        BluetoothDevice other = page.adapter.getRemoteDevice("00:11:22:33:44:78");
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(other, null, -70, 0));
        assertTrue(page.js().contains("00:11:22:33:44:78"));
        // The first meter again: already reported in this scan.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(page.device, null, -60, 0));
        // The last script is still the second meter's, so the repeat produced no new script.
        assertTrue(page.js().contains("00:11:22:33:44:78"));

        // Five seconds is the duration the page's params ask for; after it, the final script
        // reports the end with empty devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("javascript:onFound(\"{\\\"result\\\":\\\"0\\\",\\\"devices\\\":\\\"\\\"}\")", page.js());
    }

    @Test
    public void eachFoundDeviceRunsThePageScriptOnce() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "A&D UA-651BLE", "00:11:22:33:44:77", "UA-651", "");
        final List<String> scripts = new ArrayList<>();
        // Records every script instead of running it, so a double evaluation would show up as a
        // second entry.
        WebView view = new WebView(page.activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        BleHandler handler = new BleHandler(view, "BLE_BP_MONITOR", "A&D UA-651BLE", "");
        // Ties message code 10 to the onFound callback before a message with that code is sent.
        handler.updateCallback(10, "onFound");
        Message msg = handler.obtainMessage(10, 0, 0, page.device);
        handler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scripts.size());
    }

    @Test
    public void bluetoothOffAnswersResultOne() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "A&D UA-651BLE", "00:11:22:33:44:77", "UA-651", "");
        shadowOf(page.adapter).setState(BluetoothAdapter.STATE_OFF);
        // With the adapter off, the reply carries result as quoted text.
        assertEquals("javascript:onFound(\"{\\\"result\\\":\\\"1\\\"}\")", page.command("getDevice", "onFound"));
    }

    @Test
    public void unknownDeviceNameAnswersResultOne() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "NoSuchMeter", "00:11:22:33:44:77", "UA-651", "");
        // An unknown device name answers with result as the bare number 1, unlike the quoted form
        // returned when Bluetooth is off.
        assertEquals("javascript:onFound(\"{\\\"result\\\":1}\")", page.command("getDevice", "onFound"));
    }
}
