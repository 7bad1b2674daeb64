package com.zenvetia.kfido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.wbm.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class KfidoJobsTest {
    private FidoDevice device;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        device = new FidoDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        device.stop();
    }

    /** The certificate screen (request 161 or 162) hands its folder back to MainActivity, which registers it. */
    private void selectCertificate(int requestCode) throws Exception {
        Intent select = new Intent().setClassName(main, "com.zenvetia.kfido.SelectCertificates");
        main.startActivityForResult(select, requestCode);
        shadowOf(main).getNextStartedActivityForResult();
        Bundle cert = new Bundle();
        cert.putShort("KCertType_Key", (short) 1);
        cert.putString("KCertPath_Key", device.certPath());
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("KCertificate", cert));
        device.run(main);
    }

    private String page() {
        return shadowOf(main.mKFidoWevView).getLastLoadedUrl();
    }

    @Test
    public void fingerprintRegistrationKeepsTheCertificateKeyOnTheServer() throws Exception {
        selectCertificate(161);

        assertEquals(1, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegResult(\"OK\")", page());
    }

    @Test
    public void statusTellsWhetherTheUserIsRegistered() throws Exception {
        main.mKfideNhis.getUserInfo();
        device.run(main);
        assertEquals("javascript:fn_kfidoStatus(\"NA\")", page());
        main.mKfideNhis.getUserInfoWithPin();
        device.run(main);
        assertEquals("javascript:fn_kfidoStatusPin(\"NA\")", page());

        selectCertificate(161);
        main.mKfideNhis.getUserInfo();
        device.run(main);
        assertEquals("javascript:fn_kfidoStatus(\"HAVE\")", page());
    }

    @Test
    public void loginSignsTheServerChallengeWithTheRegisteredKey() throws Exception {
        selectCertificate(161);

        main.mKfideNhis.checkRegUserID();
        device.run(main);

        // the server checked the assertion against the registered key; the page gets the signed list data
        assertEquals(1, device.server.authentications());
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginResult(\"OK\",\"로그인하였습니다.\",\"MI"));
    }

    @Test
    public void deregistrationRemovesTheKeyFromServerAndPhone() throws Exception {
        selectCertificate(161);

        main.mKfideNhis.doUnRegistration();
        device.run(main);

        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoUnregResult(\"OK\")", page());
    }

    @Test
    public void pinRegistrationRefusesAnEasyPin() throws Exception {
        device.pin = "1234";
        selectCertificate(162);

        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegPinResult(\"PIN은 3자이상 같거나 연속된 숫자는 사용 수 없습니다\")", page());
    }

    @Test
    public void pinRegistrationLoginAndDeregistration() throws Exception {
        selectCertificate(162);
        assertEquals(1, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegPinResult(\"OK\")", page());

        main.mKfideNhis.checkRegUserIDWithPin();
        device.run(main);
        assertEquals(1, device.server.authentications());
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginPinResult(\"OK\",\"로그인하였습니다.\",\"MI"));

        main.mKfideNhis.doUnRegistrationPin();
        device.run(main);
        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoUnregPinResult(\"OK\")", page());
    }
}
