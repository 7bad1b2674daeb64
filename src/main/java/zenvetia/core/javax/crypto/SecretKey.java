package zenvetia.core.javax.crypto;

import java.security.Key;

/**
 * A secret (symmetric) key; doFinal wipes the key material it holds.
 */
public interface SecretKey extends Key {

	void doFinal();
}
