/*
 * Tests commands that store and read values through PreferenceHelper. saveDatas writes the keys of
 * a JSON object, and getSavedDatas and getEdtDeviceId answer with a JSON object holding the names
 * asked for. clearDatas removes the stored values. jsArg strips the javascript: call around an
 * answer so it can be parsed. A page on another host must receive no answer at all.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.wbm.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class StoredDataCommandsTest {

    /**
     * Returns the text between callback(' and the last two characters, failing with the URL as
     * message if the prefix differs. Example: javascript:onData('{"a":"1"}') gives {"a":"1"}.
     */
    private static String jsArg(String url, String callback) throws Exception {
        String prefix = "javascript:" + callback + "('";
        assertTrue(url, url.startsWith(prefix));
        return url.substring(prefix.length(), url.length() - 2);
    }

    @Test
    public void savedDataComesBackAndClearDatasForgetsIt() throws Exception {
        MainActivity activity = WebShell.start();
        WebView wv = WebShell.top(activity);

        WebShell.command(activity, "saveDatas?callback=onSave&value=" + Uri.encode("{\"userNm\":\"홍길동\",\"autoLogin\":\"Y\"}"));
        // saveDatas answers '1' once the values are written.
        assertEquals("javascript:onSave('1')", WebShell.lastUrl(wv));
        assertEquals("홍길동", PreferenceHelper.getInstance(activity).getString("userNm", ""));

        // Names are separated by a pipe. shakeOnOff was never saved but still comes back as the
        // string false, and appInfo is an object whose osSpcd is android.
        WebShell.command(activity, "getSavedDatas?callback=onData&dataNames=" + Uri.encode("userNm|autoLogin|shakeOnOff|appInfo"));
        WebShell.settle(300);
        JSONObject saved = new JSONObject(jsArg(WebShell.lastUrl(wv), "onData"));
        assertEquals("홍길동", saved.getString("userNm"));
        assertEquals("Y", saved.getString("autoLogin"));
        assertEquals("false", saved.getString("shakeOnOff"));
        assertEquals("android", saved.getJSONObject("appInfo").getString("osSpcd"));

        WebShell.command(activity, "getEdtDeviceId?callback=onId&dataNames=appInfo");
        WebShell.settle(300);
        String id = new JSONObject(jsArg(WebShell.lastUrl(wv), "onId")).getJSONObject("appInfo").getString("devcOrnlVl");
        // The device id must be 36 characters long, the length of a hyphenated UUID, and must not
        // begin with 0.
        assertEquals(36, id.length());
        assertFalse(id.startsWith("0"));

        WebShell.command(activity, "clearDatas?callback=onClear");
        // clearDatas calls back with no argument, and the stored name must then read as the empty
        // default.
        assertEquals("javascript:onClear()", WebShell.lastUrl(wv));
        assertEquals("", PreferenceHelper.getInstance(activity).getString("userNm", ""));
    }

    @Test
    public void aPageOfAnotherHostGetsNoStoredData() {
        MainActivity activity = WebShell.start();
        WebView wv = WebShell.top(activity);
        wv.loadUrl("https://www.kmcert.com/kmcis/web/kmcisReq.jsp");

        WebShell.command(activity, "getSavedDatas?callback=onData&dataNames=appInfo");
        WebShell.settle(300);
        // The last URL is still the other host's page, meaning no javascript: answer was loaded
        // into it.
        assertEquals("https://www.kmcert.com/kmcis/web/kmcisReq.jsp", WebShell.lastUrl(wv));
    }
}
