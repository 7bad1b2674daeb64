/*
 * Plays two band models against the band SDK over a UART GATT service and checks the page's reply,
 * then drives the SDK's classic-link manager directly. frame builds the band's framed messages,
 * hello answers the newest link and the SDK's opening AK, and lastCommand reads which command the
 * SDK wrote last. Each band test therefore alternates between asserting the SDK's request and
 * sending the band's answer. idle advances the main looper's clock so the SDK's delayed steps run,
 * while the classic tests poll with waitFor, because that manager works on its own threads and
 * reports back through the main looper.
 */
package kr.or.valsatec.phd;

import static kr.or.valsatec.phd.BlePage.member;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.calretix.inbodysdk.IB_BTConnManager;
import com.calretix.inbodysdk.IB_BleManager;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The InBody bands: a sync through IB_BleManager, the band's frames played over its UART service. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceInbodyBandTest {
    private static final String ADDRESS = "00:11:22:33:44:BB";
    private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * RX is the characteristic the SDK writes its commands to, and TX is the one the band notifies
     * on.
     */
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Extra page params; the empty-birth-date test blanks the birth date inside this text.
     */
    private static final String PROFILE = ",\"deviceHeight\":175,\"deviceWeight\":70,\"deviceSexType\":1,\"deviceBday\":\"19800101\"";
    /** Activity: 2026-12-16 09:00 (the end of its half hour), walk 3000 steps 40 min 120 kcal 2000 m, run 500 5 45 400, none left. */
    private static final int[] ACTIVITY = {26, 12, 16, 9, 0, 0x0B, 0xB8, 0x01, 0xF4, 40, 5, 0, 120, 0, 45, 0x07, 0xD0, 0x01, 0x90, 0, 0};
    /** The day's totals that end the activity data: 8000 and 1000 steps. */
    private static final int[] DAY = {26, 12, 16, 23, 0x1F, 0x40, 0x03, 0xE8, 0, 90, 0, 10, 1, 44, 0, 90, 0x17, 0x70, 0x03, 0x20};

    /** A band frame: STX, 'W', the length, two command letters, the data, a check byte, ETX. */
    private static int[] frame(char c0, char c1, int... data) {
        // Six header bytes, then the data, the check byte and ETX.
        int[] frame = new int[data.length + 8];
        frame[0] = 0x02;
        frame[1] = 0x57;
        // The length counts the data plus the two command letters and is split into two 6-bit
        // digits, each raised by 10; a bare 'A','K' frame has length 2, giving 12 and 10.
        frame[2] = ((data.length + 2) & 0x3F) + 10;
        frame[3] = (((data.length + 2) >> 6) & 0x3F) + 10;
        frame[4] = c0;
        frame[5] = c1;
        System.arraycopy(data, 0, frame, 6, data.length);
        int sum = 0;
        // The check covers 'W' through the last data byte; for the bare AK frame, 0x57 + 12 + 10 +
        // 0x41 + 0x4B = 249, and (249 & 0x3F) + 10 = 67.
        for (int i = 1; i < frame.length - 2; i++) sum += frame[i];
        frame[frame.length - 2] = (sum & 0x3F) + 10;
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever is due by then, so the SDK's timed
        // steps fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The two command letters of the SDK's last frame. */
    private static String lastCommand(BluetoothGatt gatt) {
        // Bytes 4 and 5 hold the command letters in the frame layout built above.
        return new String(shadowOf(gatt).getLatestWrittenBytes(), 4, 2);
    }

    /** The link comes up; the band answers the SDK's hello (AK). */
    private static BluetoothGatt hello(BlePage page) {
        BluetoothGatt gatt = page.linkUp(UART, RX, TX);
        // Gives the SDK time to send its opening AK; the comparison then also checks that frame
        // encodes it exactly as the SDK does.
        idle(3500);
        assertArrayEquals(BlePage.bytes(frame('A', 'K')), shadowOf(gatt).getLatestWrittenBytes());
        BlePage.send(gatt, TX, frame('A', 'K'));
        return gatt;
    }

    @Test
    public void bandSyncsActivity() {
        BlePage page = new BlePage("BLE_WALKER", "인바디", ADDRESS, "InBodyBand", PROFILE);
        page.command("syncData", "onWalk");
        // The SDK drops the old pairing and scans for the band by name.
        shadowOf(page.adapter).getSingleLeScanCallback().onLeScan(page.device, -50, new byte[0]);
        // Moves the clock on so that the SDK's connect after the scan hit has happened before
        // hello takes the newest link.
        idle(3200);
        BluetoothGatt gatt = hello(page);
        idle(1000); // pairs, then asks for a sync
        assertEquals("AI", lastCommand(gatt));
        BlePage.send(gatt, TX, frame('A', 'I'));
        // Each answer makes the SDK write its next request at once, so this band goes straight
        // from AI to activity.
        assertEquals("AC", lastCommand(gatt));
        BlePage.send(gatt, TX, frame('A', 'C', ACTIVITY));
        // The AE frame with the day's totals ends the activity data, and the page's reply is read
        // after it.
        BlePage.send(gatt, TX, frame('A', 'E', DAY));
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onWalk(") && js.contains(member("walk_vl", 3500))
                && js.contains(member("walk_tm_vl", 45)) && js.contains(member("cnsm_kcal_vl", 165))
                && js.contains(member("walk_dstc_vl", 2400)) && js.contains(member("rcd_dt", "2026-12-16 08:30:00"))
                && js.contains(member("walk_vl", 9000)) && js.contains(member("deviceAddress", ADDRESS)));
        idle(1000); // the SDK closes the link
    }

    @Test
    public void band2SyncsBodyCompositionAndActivity() {
        BlePage page = new BlePage("BLE_WALKER2", "인바디2", ADDRESS, "InBodyBand2", PROFILE);
        // A bonded band skips the scan, so only a short wait is needed before the link exists.
        shadowOf(page.adapter).setBondedDevices(Collections.singleton(page.device));
        page.command("syncData", "onWalk");
        idle(200);
        BluetoothGatt gatt = hello(page); // paired already: asks for a sync at once
        assertEquals("AI", lastCommand(gatt));
        BlePage.send(gatt, TX, frame('A', 'I'));
        // The SDK asks for body composition next. The answer gives its values as two bytes, low
        // byte first, in tenths: 0xB9, 0 is 185 for 18.5, and 0x3A, 0x02 is 570 for 57.0. This is
        // the reverse of the activity frames.
        assertEquals("HC", lastCommand(gatt)); // body composition
        // PBF 18.5 %, FFM 57.0, TBW 41.8, IMP 480.0, SMM 32.4, height 175.0, weight 70.0, age 46, male,
        // 2026-12-16 07:10:00, one record left (this one).
        BlePage.send(gatt, TX, frame('H', 'C', 0xB9, 0, 0x3A, 0x02, 0xA2, 0x01, 0xC0, 0x12, 0x44, 0x01, 0xD6, 0x06, 0xBC, 0x02,
                46, 1, 26, 12, 16, 7, 10, 0, 1));
        // BE closes the body composition data, after which the SDK asks for heart rate.
        BlePage.send(gatt, TX, frame('B', 'E'));
        assertEquals("HS", lastCommand(gatt)); // heart rate
        // An HE frame with no data gives no heart rate records and moves the SDK on to activity.
        BlePage.send(gatt, TX, frame('H', 'E'));
        assertEquals("AC", lastCommand(gatt)); // activity
        BlePage.send(gatt, TX, frame('A', 'C', ACTIVITY));
        BlePage.send(gatt, TX, frame('A', 'E', DAY));
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onWalk(") && js.contains(member("bfat_pt_vl", 18.5))
                && js.contains(member("ffr_vl", 57)) && js.contains(member("tot_bw_vl", 41.8))
                && js.contains(member("msnvl_vl", 32.4)) && js.contains(member("bfat_vl", 13))
                && js.contains(member("rcd_dt", "2026-12-16 07:10:00")) && js.contains(member("walk_vl", 3500)));
        idle(1000);
    }

    @Test
    public void classicLinkWithBluetoothOffReportsFailure() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false); // the RFCOMM socket can't be made
        // Every stop report is kept, so the count below shows whether the failure is reported
        // exactly once.
        final List<JSONObject> stops = new ArrayList<>();
        IB_BTConnManager.getInstance().SetConnectCallback(new IB_BleManager.ConnectCallback() {
            public void CallbackDataReceived(byte[] data, int lenght) {}
            public void CallbackServicesDiscovered(boolean isConnect) {}
            public void CallbackStartConnect(JSONObject callback) {}
            public void CallbackStopConnect(JSONObject callback) { stops.add(callback); }
            public void CallbackReconnect(boolean _bFlag) {}
        });
        IB_BTConnManager.getInstance().StartConnectWithCallback("InBodyH20", null, adapter, adapter.getRemoteDevice(ADDRESS));
        // The connect runs on its own thread. This polls up to 50 times at 10 ms, idling the main
        // looper each time so that reports posted to it are delivered, and stops at the first one.
        for (int i = 0; i < 50 && stops.isEmpty(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(1, stops.size());
        assertEquals(-999, stops.get(0).getInt("Status"));
    }

    /** Bluetooth on; tells the classic link's reports as text: "found", "data:<bytes, or a length below 1>", "stop:<Status>". */
    private static IB_BTConnManager classicLink(final List<String> events) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The manager is a single instance, so each test sets a new callback on it and reads its
        // static thread fields.
        IB_BTConnManager manager = IB_BTConnManager.getInstance();
        manager.SetConnectCallback(new IB_BleManager.ConnectCallback() {
            // A length below 1 is recorded as the number itself, so such a report cannot pass for
            // data.
            public void CallbackDataReceived(byte[] data, int lenght) { events.add("data:" + (lenght < 1 ? lenght : new String(data, 0, lenght))); }
            public void CallbackServicesDiscovered(boolean isConnect) { events.add("found"); }
            public void CallbackStartConnect(JSONObject callback) {}
            public void CallbackStopConnect(JSONObject callback) { events.add("stop:" + callback.optInt("Status")); }
            public void CallbackReconnect(boolean _bFlag) {}
        });
        return manager;
    }

    /** Connects the classic link, waits for its first report, and gives the connected reader's socket. */
    private static BluetoothSocket connectedClassicLink(List<String> events) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        classicLink(events).StartConnectWithCallback("InBodyH20", null, adapter, adapter.getRemoteDevice(ADDRESS));
        waitFor(events, 1);
        // Reads the connected reader thread's socket by reflection, so a test can feed or close
        // the stream the SDK reads.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(IB_BTConnManager.class, "mConnectedThread"), "mmSocket");
    }

    private static void waitFor(List<String> events, int size) throws InterruptedException {
        // Gives up quietly after about half a second; the caller's assertion then shows what did
        // arrive.
        for (int i = 0; i < 50 && events.size() < size; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    @Test
    public void classicLinkClosedByTheDeviceIsReportedLost() throws Exception {
        List<String> events = new ArrayList<>();
        BluetoothSocket socket = connectedClassicLink(events);
        // Closing the feeder ends the stream the reader is blocked on, which is expected to yield
        // one stop report after found.
        shadowOf(socket).getInputStreamFeeder().close(); // end of stream
        waitFor(events, 2);
        assertEquals(Arrays.asList("found", "stop:8"), events);
    }

    @Test
    public void classicReadsKeepTheirBytesUntilHandled() throws Exception {
        List<String> events = new ArrayList<>();
        BluetoothSocket socket = connectedClassicLink(events);
        for (String chunk : new String[] {"AB", "CD"}) { // both read before the main thread runs
            shadowOf(socket).getInputStreamFeeder().write(chunk.getBytes());
            while (socket.getInputStream().available() > 0) Thread.sleep(1);
        }
        waitFor(events, 3);
        assertEquals(Arrays.asList("found", "data:AB", "data:CD"), events);
    }

    @Test
    public void secondClassicConnectCancelsThePendingOne() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<String> events = new ArrayList<>();
        IB_BTConnManager manager = classicLink(events);
        Thread first, second;
        synchronized (manager) { // the first connect waits here before it is handed over
            manager.StartConnectWithCallback("InBodyH20", null, adapter, adapter.getRemoteDevice(ADDRESS));
            first = ReflectionHelpers.getStaticField(IB_BTConnManager.class, "mConnectThread");
            BluetoothSocket socket = ReflectionHelpers.getField(first, "mmSocket");
            // Waits for the first connect's socket to come up, while the held lock keeps that
            // thread from handing the socket over.
            for (int i = 0; i < 50 && !socket.isConnected(); i++) Thread.sleep(10);
            manager.StartConnectWithCallback("InBodyH20", null, adapter, adapter.getRemoteDevice(ADDRESS));
            second = ReflectionHelpers.getStaticField(IB_BTConnManager.class, "mConnectThread");
            // The second connect has closed the first one's socket.
            assertFalse(socket.isConnected());
        }
        first.join(1000);
        second.join(1000);
        idle(0);
        // Only one of the two connects reports a found link.
        assertEquals(Collections.singletonList("found"), events);
        // Stops the link that the test left on the shared manager.
        manager.StopConnectWithCallback();
    }

    @Test
    public void emptyBirthDateStillAnswers() {
        BlePage page = new BlePage("BLE_WALKER2", "인바디2", ADDRESS, "InBodyBand2", PROFILE.replace("19800101", ""));
        String js = page.command("disconnect", "onUnpair");
        assertTrue(js, js.startsWith("javascript:onUnpair("));
    }

    @Test
    public void twoFramesInOneNotification() {
        BlePage page = new BlePage("BLE_WALKER2", "인바디2", ADDRESS, "InBodyBand2", PROFILE);
        shadowOf(page.adapter).setBondedDevices(Collections.singleton(page.device));
        page.command("syncData", "onWalk");
        idle(200);
        BluetoothGatt gatt = hello(page);
        // There are no lastCommand checks here; the answers follow the same order as in the band-2
        // test, so the SDK is asking for activity when both frames arrive.
        BlePage.send(gatt, TX, frame('A', 'I'));
        BlePage.send(gatt, TX, frame('B', 'E'));
        BlePage.send(gatt, TX, frame('H', 'E'));
        // The activity frame and the shorter day frame arrive together.
        int[] activity = frame('A', 'C', ACTIVITY);
        int[] day = frame('A', 'E', DAY);
        int[] both = new int[activity.length + day.length];
        System.arraycopy(activity, 0, both, 0, activity.length);
        // The day frame is placed straight after the activity frame's ETX, so the SDK must split
        // the notification at the frame boundary for both totals to appear.
        System.arraycopy(day, 0, both, activity.length, day.length);
        BlePage.send(gatt, TX, both);
        String js = page.js();
        assertTrue(js, js.startsWith("javascript:onWalk(") && js.contains(member("walk_vl", 3500))
                && js.contains(member("walk_vl", 9000)));
        idle(1000);
    }
}
