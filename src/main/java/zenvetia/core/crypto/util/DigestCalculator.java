/*
 * Computes message digests with a MessageDigest from the provider named ZenveTia_advance; the
 * static block first calls ZenveTia.addProvider. Callers feed data with update, updateRange or
 * updateFromFile and take the result with finishDigest, or hash one array at once with digestData.
 * encodeBase64 switches results from raw digest bytes to Base64 text bytes. Failures store a
 * message, code and stack trace text in fields. The constructors and updateFromFile then throw,
 * while finishDigest returns null.
 */
package zenvetia.core.crypto.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import java.security.MessageDigest;
import zenvetia.core.provider.ZenveTia;

public class DigestCalculator {
    /**
     * Running state between updates. finishDigest, digestData and digestInto each complete and
     * reset it.
     */
    protected MessageDigest digest;
    protected boolean encodeBase64 = false;
    /**
     * Set only by updateFromFile once reading succeeds, and never cleared. After that, every
     * finishDigest also writes its result to this path.
     */
    protected String outputFile;
    protected String errorMessage;
    protected String errorCode = "Error";
    protected String errorDetail;
    protected DebugUtil helper;
    static {
        ZenveTia.addProvider();
    }

    public DigestCalculator() throws Exception {
        this("SHA1");
        helper = new DebugUtil();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    /**
     * Writes the same bytes it returns to outputFile when one is set; a write failure gives null
     * with Error_00135. The digest is reset either way, so an immediate second call digests empty
     * input.
     */
    public byte[] finishDigest() {
        byte [] result = digest.digest();
        if(outputFile != null) {
            try {
                if (encodeBase64)
                    FileUtil.writeBytesToFile(Base64Util.encode(result).getBytes(), outputFile);
                else 
                    FileUtil.writeBytesToFile(result, outputFile);
            } catch(IOException ioex) {
                errorMessage = "\ub2e4\uc774\uc81c\uc2a4\ud2b8\ub97c \uc800\uc7a5\ud560 \ud30c\uc77c\uc744 \uc0dd\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
                errorCode = "Error_00135";
                errorDetail = DebugUtil.stackTraceToString(ioex);
                return null;
            }
        }
        return (encodeBase64)? Base64Util.encode(result).getBytes() : result;
    }

    /**
     * Returns the number of bytes written. MessageDigest throws DigestException when len is
     * shorter than the digest.
     */
    public int digestInto(byte[] resBuf, int offset, int len) throws DigestException {
        return digest.digest(resBuf, offset, len);
    }

    public DigestCalculator(String alg) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Only the exact lowercase "sha1" is rewritten; other names reach the provider unchanged.
        if(alg.equals("sha1")) alg = "SHA1";
        helper = new DebugUtil();
        try {
            digest = MessageDigest.getInstance(alg, "ZenveTia_advance");
        } catch (NoSuchAlgorithmException ex) {
            errorMessage = "\ud574\ub2f9 \uc54c\uace0\ub9ac\uc998\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
            errorCode = "Error_00131";
            errorDetail = DebugUtil.stackTraceToString(ex);
            // Throws a fresh exception without the original, whose stack trace survives only in
            // errorDetail.
            throw new NoSuchAlgorithmException();
        } catch(NoSuchProviderException nspe) {
            errorMessage = "\ud574\ub2f9 \ud504\ub85c\ubc14\uc774\ub354\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
            errorCode = "Error_00132";
            errorDetail = DebugUtil.stackTraceToString(nspe);
            throw new NoSuchProviderException();
       }
    }

    /**
     * Returns the Base64 text of a SHA1 digest over the 16 salt bytes followed by the string in
     * the platform default charset, or null on any failure. The same salt and order are needed to
     * reproduce a value.
     */
    public static String hashText(String str) {
        try {
            DigestCalculator hasher = new DigestCalculator();
            // salt placeholder; the real 16-byte salt value goes here
            byte[] salt = new byte[16];
            hasher.update(salt); // salt
            hasher.update(str.getBytes());
            return Base64Util.encode(hasher.finishDigest());
        } catch (Exception e) {
            return null;
        }
    }

    public void resetDigest() {
        digest.reset();
    }

    public DigestCalculator(String alg, boolean encodeBase64) throws NoSuchAlgorithmException, NoSuchProviderException {
        this(alg);
        this.encodeBase64 = encodeBase64;
        helper = new DebugUtil();
    }

    /**
     * One-shot digest that uses a fresh MessageDigest per call and touches no instance state.
     */
    public static String digestBase64(String alg, byte[] input) throws NoSuchAlgorithmException, NoSuchProviderException {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(alg, "ZenveTia_advance");
        } catch(NoSuchAlgorithmException nsae) {
            throw new NoSuchAlgorithmException();
        } catch(NoSuchProviderException nspe) {
            throw new NoSuchProviderException();
        }
        return Base64Util.encode(md.digest(input));
    }

    public byte[] digestData(byte[] input) {
        if(encodeBase64) return Base64Util.encode(digest.digest(input)).getBytes();
        else return digest.digest(input);
    }

    public DigestCalculator(boolean encodeBase64) throws Exception {
        this("SHA1", encodeBase64);
        helper = new DebugUtil();
    }

    /**
     * Streams the file into the running digest in 8192-byte chunks. A missing file gives
     * Error_00133 and other read errors give Error_00107, each rethrown as a new exception. On
     * failure outputFile keeps any earlier target.
     */
    public void updateFromFile(String input, String outputFile) throws FileNotFoundException, IOException {
        int numRead; 
        try {
            byte[] buf = new byte[8192];
            try (FileInputStream fin = new FileInputStream(input)) {
                while ((numRead = fin.read(buf)) != -1) digest.update(buf, 0, numRead);
            }
        } catch (FileNotFoundException ex) {
            errorMessage = "\uba54\uc2dc\uc9c0 \ub2e4\uc774\uc81c\uc2a4\ud2b8\ub97c \uc0dd\uc131\ud560 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
            errorCode = "Error_00133";
            errorDetail = DebugUtil.stackTraceToString(ex);
            throw new FileNotFoundException();
        } catch ( IOException ex) {
            errorMessage = "\ud30c\uc77c\uc744 \uc77d\ub294 \ub3c4\uc911 \uc5d0\ub7ec\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.";
            errorCode = "Error_00107";
            errorDetail = DebugUtil.stackTraceToString(ex);
            throw new IOException();
        }
        this.outputFile = outputFile;
    }

    public void update(byte[] input) {
        updateRange(input, 0, input.length);
    }

    /**
     * Follows MessageDigest.update range rules; an out-of-range off or len throws
     * IllegalArgumentException.
     */
    public void updateRange(byte[] input, int off, int len) {
       digest.update(input, off, len);
    }
}
