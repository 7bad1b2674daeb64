/*
 * Gets the XecureSmart object that MainActivity registered as a JavaScript interface on its newest
 * WebView, and calls it the way page script would. One test encrypts form data for a host,
 * decrypts it for the same host, and sets and reads an attribute. The other ends that host's
 * session first, then expects decryption to return an empty string and the last error code to be
 * -1.
 */
package com.nortevia.xecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.wbm.activity.MainActivity;

/** The page's XecureSmart bridge on the main screen: block cipher with the gateway session, attributes, last error. */
@RunWith(RobolectricTestRunner.class)
public class XecureSmartBridgeTest {

    private XecureSmart bridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // lastElement takes the most recently added WebView from the activity's vector.
        WebView wv = activity.getmVectorWebView().lastElement();
        // The lookup name must match the name the activity used when it added the interface.
        return (XecureSmart) shadowOf(wv).getJavascriptInterface("XecureSmart");
    }

    @Test
    public void blockEncryptThenDecryptWithinSession() {
        XecureSmart xs = bridge();
        String cipher = xs.BlockEnc("gw.example:443", "/login.do", "id=홍길동&pw=1", "POST");

        assertNotEquals("id=홍길동&pw=1", cipher);
        assertEquals("id=홍길동&pw=1", xs.BlockDec("gw.example:443", cipher));
        xs.SetAttribute("lang", "ko");
        assertEquals("ko", xs.GetAttribute("lang"));
    }

    @Test
    public void decryptAfterEndSessionFailsWithLastError() {
        XecureSmart xs = bridge();
        String cipher = xs.BlockEnc("gw2.example:443", "/a.do", "data", "POST");

        // EndSession reports 0 here. After it, ciphertext made within that session no longer
        // decrypts.
        assertEquals(0, xs.EndSession("gw2.example:443"));
        assertEquals("", xs.BlockDec("gw2.example:443", cipher));
        assertEquals(-1, xs.LastErrCode());
    }
}
