package zenvetia.core.javax.crypto.spec;

import java.util.Arrays;

/**
 * Initialization vector of a block cipher mode; doFinal wipes the copy held here.
 */
public class IvParameterSpec extends javax.crypto.spec.IvParameterSpec {

	private final byte[] iv;

	public IvParameterSpec(byte[] iv) {
		super(iv);
		this.iv = iv.clone();
	}

	@Override
	public byte[] getIV() {
		return iv.clone();
	}

	public void doFinal() {
		Arrays.fill(iv, (byte) 0);
	}
}
