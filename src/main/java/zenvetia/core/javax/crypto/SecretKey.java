package zenvetia.core.javax.crypto;

/**
 * A secret (symmetric) key; doFinal wipes the key material it holds.
 */
public interface SecretKey extends javax.crypto.SecretKey {

	void doFinal();
}
