// Stand-in for the phone's AndroidKeyStore (Robolectric has none): a JCA provider of AES keys kept by alias, installed
// anew for every Robolectric run (tests and the start command) by Install, named in src/test/resources/META-INF/services.
package phone;

import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    static final Map<String, SecretKey> SECRETS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", 1.0, "test AndroidKeyStore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Each run gets an empty key store of its own sandbox. */
    public static final class Install implements TestEnvironmentLifecyclePlugin {
        @Override public void onSetupApplicationState() {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
            SECRETS.clear();
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { size = keysize; }
        /**
         * Reads only the alias and size; AndroidKeyStore also enforces the spec's purposes, block
         * modes, paddings and authentication rules when the key is used.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) size = spec.getKeySize();
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] k = new byte[size / 8];
            new SecureRandom().nextBytes(k);
            // Exportable here; AndroidKeyStore secret keys give null from getEncoded.
            SecretKey key = new SecretKeySpec(k, "AES");
            SECRETS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return SECRETS.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
            return SECRETS.containsKey(alias) ? new KeyStore.SecretKeyEntry(SECRETS.get(alias)) : null;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * Always now; AndroidKeyStore reports when the entry was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { SECRETS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { SECRETS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(SECRETS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return SECRETS.containsKey(alias); }
        @Override public int engineSize() { return SECRETS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return SECRETS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
    }
}
