/*
 * Forwards MessageDigest engine calls to a Bouncy Castle Digest; each nested subclass supplies the
 * digest for one algorithm. Each instance owns its digest and running state. engineDigest finishes
 * into a new array sized for that digest, and Bouncy Castle's doFinal resets the state so the
 * instance can take new input.
 */
package zenvetia.core.provider.digest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

import java.security.MessageDigestSpi;

/**
 * Message digests of the ZenveTia provider.
 */
public abstract class DigestSpi extends MessageDigestSpi {

	private final Digest digest;

	protected DigestSpi(Digest digest) {
		this.digest = digest;
	}

	public static final class SHA1 extends DigestSpi {
		public SHA1() {
			super(new SHA1Digest());
		}
	}

	public static final class SHA224 extends DigestSpi {
		public SHA224() {
			super(new SHA224Digest());
		}
	}

	public static final class SHA256 extends DigestSpi {
		public SHA256() {
			super(new SHA256Digest());
		}
	}

	public static final class SHA384 extends DigestSpi {
		public SHA384() {
			super(new SHA384Digest());
		}
	}

	public static final class SHA512 extends DigestSpi {
		public SHA512() {
			super(new SHA512Digest());
		}
	}

	public static final class MD5 extends DigestSpi {
		public MD5() {
			super(new MD5Digest());
		}
	}

	@Override
	protected int engineGetDigestLength() {
		return digest.getDigestSize();
	}

	@Override
	protected void engineUpdate(byte input) {
		digest.update(input);
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int len) {
		digest.update(input, offset, len);
	}

	@Override
	protected byte[] engineDigest() {
		// The array size matches the algorithm, e.g. 32 bytes for SHA-256 and 20 for SHA1.
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}

	@Override
	protected void engineReset() {
		// Discards all input hashed so far.
		digest.reset();
	}
}
