// Stand-in for the FIDO authenticator kernel (libkfidokernel, a device library): a Robolectric shadow of KernelUtil.
package com.ellazo.android.kfido.authenticator.kernel;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The authenticator kernel (a native library on the phone): hands out this device's attestation key. */
@Implements(KernelUtil.class)
public class KernelShadow {
    /** This device's attestation key (PKCS#8, an RSA key); the stand-in server FidoRpServer checks attestations against it. */
    public static final String KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC8xcRVqdm0HCY6Xm3yJnp0DYBLdJQhdBQl6jAovssenuivQXyXe7evqxFzGmfzqA/INRK8gAvJLo/njI2JzGuPCEU5MpO+8LTdXA0xaPyOZwuOihNJSwYVLGH/Iau1iJsPnS+hbPC7mN1WGcZiWrK9ykCrD8S+TEPaL0nfngNNb/rT5FqQpefIiyCyCdBSmvpkAcWUuqRQNGMMG4VtXwE7LcmzZdxo5eRo1rUdwa/8G+je3ZoOZGSVrXrA93kV5MY+CjvExr3t6+nw0K8Fp+RGPp3wGCjHSSSRsbailjShv817WXgfmV2Pky8ue6FMSL5m6NTBJKQmnkJyxP8xjeY9AgMBAAECggEAItAtJGgxzkHHugl6qMb4W8k2oRPDksTTx2dAUO9YydGgE1wWJGCsUEER84KJ67lRichh53IM2mIUJ214F9LjfioWDBWcAkFldZJZm4RjWUa/Lp8fretgWIzKGNFml5C1GgTQySosXkhzf0K7H53e61nuoa2DiN3LQKRqcQs0zDWajVNCzgWb+GDeQEXdzZ9DBn2EHMj7nNOKKg70G/C5gH99eCXFFzpXhh1tHWN5CLIF6wscS0pqvj/LiIWxLry5OoyegtE+1eKy4jJ0z3fOMH3JMzeDU0Cp8qDexz2qqBGzKT/+O0gqjQah0MV3aFprlhADKtk5IQUfBi7CTrxt2QKBgQDrOgHELiVLkxpiNB6kXmXQ0EXhtO9IPCS4LM3wFWydnC4mnDJfjyTCuz4S1YWyJdHPxlbwPorV4eoa/goS2jsQe58UJySV9Hdwffom4gCbdDm2fS6XcPTeSAd+/omOldVrM7VIv9Xx839Nk3yaXGm7V8OY0GFFuF/cMAULAbKlGQKBgQDNcYdLTsTK1B87MUyApDifVVVkhDif4LcKaa6UIheVmTSqJXTLZ/HM5XpyLFj6wceWm7dAO0afm0LaD0US+3WwoLpcNFeRqPdR+Xqh1WMJH19/M2V3NGhsk7UQZStQ0yB1rBWJO/2bvVlqt8/5jI/arCdMurzgmWUaB2JBEwzqxQKBgQC+jiBOL9/QqFuQQI6uMzaiAYcLAItzZh2NAebW3lQ+Hf6ZEqIQHaL3Cb6QfV8wYUjl29QkDVZlS/1dXn0EpruAb9T/+3G89O0pOTTD+QPq6y2xsxliX4RO6eUAsOz4kFLy5FGwnI+R0ONJEfi4B7MzrDZs/io+08z8T/5V20tASQKBgCWq2xODrbFCkzdXIp+zfG46Rx3W4Erv+J+AIPIoDgrvvCg2FeP1evAGYxzr5KSVQvLqOf8c3yYEYY15n0CLulhYH9MoBaY/RJlTFJj3duEFT40S71eb1EmUC26mHfsDur/YfVpcFXOok+xtJ0Sp8PY2+j2nP1ouxcqv7+Peik/BAoGBAKeaHVfLGyAxw6ohWF/ITJfbi6vLYIvoDmdnLAAqtCkGak+c2ljB2UmWDN8Lazb3OGN4alJxeSci/U+ucYSxhsOpT0TjVmRgOSduvvTdcJPvD4diN6auns9bCN89+l31jawb0m3hjMdYY2fldY50EAyawSRcHXIMR3fvnMEx0zhh";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected byte[] nativeDecryptAttestPrivKey(String packageName, byte[] attestCert, byte[] aaid) {
        return Base64.decode(KEY, 0);
    }
}
