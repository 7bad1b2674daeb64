/*
 * Encrypts and decrypts files with the SEED cipher in CBC mode, behind a 58-byte plain header made
 * of six magic bytes, a 20-byte random salt and a 32-byte SHA-2 digest of the plaintext. The key
 * is the first 16 bytes of the device identifier hashed 1024 times. The IV is PBKDF2 over that
 * identifier and the header salt. encrypt and decrypt process a whole file in 1024-byte chunks,
 * while decryptByLine_Init, repeated decryptByLine_Update calls and decryptByLine_Final spread one
 * decryption across calls. The streams, header buffer, cipher state and finished flag are
 * per-instance fields, so overlapping operations on one instance share them.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSBigInt;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Singleton whose getInstance returns null instead of an instance when the native library reports
 * a negative state.
 */
public final class RSKSWFileManager
{
  /**
   * Cached singleton, set back to null whenever creation fails.
   */
  private static RSKSWFileManager instance;
  /**
   * Stored by getInstance after construction and read by getUniqueId.
   */
  private static Context context;
  /**
   * Reassigned by every operation, including digestFile, so each call replaces whatever stream an
   * earlier call left here.
   */
  private BufferedInputStream input;
  private BufferedOutputStream output;
  /**
   * Copied into, and compared against, the first six header bytes.
   */
  private final byte[] magic = KSBigInt.decodeString("").getBytes();
  /**
   * Filled by decryptByLine_Init; decryptByLine_Update later reads its bytes 26 to 58 as the
   * expected plaintext digest.
   */
  byte[] headerBuffer = new byte[58];
  /**
   * Cleared when an operation opens its input. markFinished sets it, and decryptByLine_Update
   * returns null once it is set.
   */
  private boolean finished = false;
  private static final int BUFFER_SIZE = 1024;
  private static final int HEADER_SIZE = 58;
  /**
   * Holds the CBC state carried from each Init call through its Update and Final calls.
   */
  private KSSeed seed = new KSSeed();
  /**
   * Key material. Null or empty means it is reloaded from getUniqueId on next use, and setSeed can
   * replace it.
   */
  private byte[] uniqueIdBytes = null;

  /**
   * The argument is not kept here; getInstance stores the context in the static field.
   */
  private RSKSWFileManager(Context context)
  {
  }

  /**
   * Produces a 16-byte IV, one SEED block, by PBKDF2 with 1024 iterations. The same identifier and
   * salt always give the same IV, so decryption can rebuild it from the salt in the header.
   */
  private byte[] deriveIv(byte[] salt)
    throws RSKSWException
  {
    KSPkcs5 pbkdf2 = new KSPkcs5();
    return pbkdf2.PBKDF2(getUniqueIdBytes(), salt, 1024, 16);
  }

  private byte[] getUniqueIdBytes() throws RSKSWException {
    if (this.uniqueIdBytes == null || this.uniqueIdBytes.length == 0)
      this.uniqueIdBytes = getUniqueId().getBytes();
    return this.uniqueIdBytes;
  }

  /**
   * Loads the library and checks the state of RSKSWLibrary.bitS. A negative state is thrown and
   * caught here, so the caller only gets null. The check runs only until an instance exists; later
   * calls return the cached one.
   */
  public static synchronized RSKSWFileManager getInstance(Context context)
  {
    try {
      if (instance == null)
      {
        RSKSWLibrary.getInstance(context);
        int r = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitS);
        if (r < 0)
          throw new RSKSWException(r);
        instance = new RSKSWFileManager(context); RSKSWFileManager.context = context; }
    } catch (RSKSWException e) {
      instance = null;
      RSKSWLog.printStackTrace(e);
    }
    return instance;
  }

  /**
   * Runs the same library check as getInstance but returns the raw state code without creating an
   * instance.
   */
  public static int getLibraryState(Context context)
  {
    RSKSWLibrary.getInstance(context);
    return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitS);
  }

  /**
   * Applies SHA-2 1024 times in total: once before the loop and 1023 times inside it, as i counts
   * from 0 up to 1023. The first 16 bytes become the SEED key.
   */
  private byte[] stretchKey(byte[] baseKey) throws RSKSWException {
    byte[] ret = new byte[16];
    int iterationCount = 1024;

    KSSha2 kSha2 = new KSSha2();

    byte[] temp = kSha2.digest(baseKey);
    int i = 0;

    while (i < iterationCount - 1)
    {
      i++;
      temp = kSha2.digest(temp);
    }
    System.arraycopy(temp, 0, ret, 0, 16);

    return ret;
  }

  /**
   * Returns negative codes as follows: -8862 for a missing input, -8869 for an empty one, -8864
   * for bad magic, -8867 when cipher init fails, -8870 for an out-of-range Final value and -8865
   * for a digest mismatch, which also deletes the output. On success it returns m, the byte count
   * written from the last chunk.
   */
  public int decrypt(String ipFile, String opFile)
    throws RSKSWException
  {
    byte[] tData = new byte[1024];
    byte[] tDerypted = new byte[1024];
    byte[] tHeader = new byte[58];

    File ip = new File(ipFile);
    File op = new File(opFile);
    if (!ip.exists()) {
      return -8862;
    }
    if (ip.length() == 0L) {
      return -8869;
    }
    try
    {
      this.input = new BufferedInputStream(new FileInputStream(ip), 1024);
      this.output = new BufferedOutputStream(new FileOutputStream(op), 1024);

      this.finished = false;

      this.input.read(tHeader);
      byte[] magic = Arrays.copyOfRange(tHeader, 0, 6);
      if (!Arrays.equals(magic, this.magic)) {
        return -8864;
      }
      // Uses the same derivations as encrypt, so only the same identifier bytes reproduce the key
      // and IV.
      byte[] baseKey = getUniqueIdBytes();
      byte[] key = stretchKey(baseKey);
      byte[] salt = Arrays.copyOfRange(tHeader, 6, 26);

      byte[] iv = deriveIv(salt);

      int ret = this.seed.CBCDecryptInit(key, iv);
      if (ret < 0)
        return -8867;
      int read;
      while ((read = this.input.read(tData)) != -1) {
        // A chunk is written only when it is full and more input remains. The last chunk is held
        // back in tDerypted so its padding can be trimmed. For example, 2048 ciphertext bytes are
        // read as 1024 bytes written, then 1024 bytes held.
        if (read == 1024 && this.input.available() > 0) {
          ret = this.seed.CBCDecryptUpdate(tDerypted, tData, read);
          this.output.write(tDerypted, 0, ret);
        } else {
          ret = this.seed.CBCDecryptUpdate(tDerypted, tData, read);
        }
        if (ret < 0)
          return ret;
      }
      int i = this.seed.CBCDecryptFinal();
      if ((i < 0) || (i > 16)) {
        return -8870;
      }
      // CBCDecryptFinal's value is subtracted as the padding length. For example, ret 1024 with i
      // 16 writes 1008 bytes.
      int m = ret - i;
      this.output.write(tDerypted, 0, m);
      this.input.close();
      this.output.close();

      markFinished();
      // Rereads the written plaintext from disk and hashes it for comparison with header bytes 26
      // to 58.
      byte[] digest = digestFile(opFile);

      if (!Arrays.equals(Arrays.copyOfRange(tHeader, 26, 58), digest)) {
        op.delete();
        return -8865;
      }
      return m;
    }
    catch (FileNotFoundException e)
    {
      RSKSWLog.printStackTrace(e);
      throw new RSKSWException(-8862, e.getMessage());
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      throw new RSKSWException(-8868, e.getMessage());
    }
  }

  /**
   * Also marks the run finished, so further decryptByLine_Update calls return null.
   */
  public int decryptByLine_Final()
    throws RSKSWException
  {
    int ret = this.seed.CBCDecryptFinal();
    markFinished();
    return ret;
  }

  /**
   * Must precede decryptByLine_Update. It opens the input, reads the header into headerBuffer, and
   * sets up the cipher and a native hash context (type 3). It returns -8863 for a header shorter
   * than 58 bytes and -8867 for bad magic; otherwise it returns the cipher or hash result.
   */
  public int decryptByLine_Init(String ipFile) throws RSKSWException {
    try {
      File ip = new File(ipFile);
      if (!ip.exists()) {
        return -8862;
      }
      if (ip.length() == 0L) {
        return -8869;
      }
      this.input = new BufferedInputStream(new FileInputStream(ip), 1024);
      this.finished = false;
    }
    catch (FileNotFoundException e) {
      return -8862;
    }
    int ret;
    try {
      ret = this.input.read(this.headerBuffer);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      throw new RSKSWException(-8861, e.getMessage());
    }

    if (ret != 58) {
      return -8863;
    }

    byte[] magic = Arrays.copyOfRange(this.headerBuffer, 0, 6);

    if (!Arrays.equals(magic, this.magic)) {
      ret = -8867;
    } else {
      byte[] baseKey = getUniqueIdBytes();
      byte[] key = stretchKey(baseKey);
      byte[] salt = Arrays.copyOfRange(
        this.headerBuffer, 6, 26);

      byte[] iv = deriveIv(salt);
      ret = this.seed.CBCDecryptInit(key, iv);
    }

    if (ret < 0) {
      return ret;
    }

    KSNative hash = KSNative.getInstance();
    return hash.hash_init(3);
  }

  /**
   * Returns one decrypted chunk per call, or null once finished. For a middle chunk it hashes the
   * decrypted bytes and returns the whole 1024-byte array. For the last chunk it trims the
   * padding, completes the digest and checks it against the header.
   */
  public byte[] decryptByLine_Update() throws RSKSWException {
    byte[] tData = new byte[1024];
    byte[] result = null;
    byte[] digest = new byte[32];

    if (!isFinished()) {
      result = new byte[1024];
      try
      {
        int read = this.input.read(tData);
        if (read == 1024 && this.input.available() > 0)
        {
          int ret = this.seed.CBCDecryptUpdate(result, tData, read);
          if (ret < 0) {
            throw new RSKSWException(-8867);
          }
          KSNative hash = KSNative.getInstance();
          ret = hash.hash_update(result, ret);
          if (ret < 0)
            throw new RSKSWException(ret);
        }
        else
        {
          // last chunk: finish decryption and verify the stored digest
          byte[] tmp = new byte[1024];
          int ret = this.seed.CBCDecryptUpdate(tmp, tData, read);

          if (ret < 0) {
            throw new RSKSWException(ret);
          }
          // Calls decryptByLine_Final, which sets the finished flag, so the next call returns null
          // as the end signal.
          int i = ret - decryptByLine_Final();
          result = new byte[i];
          System.arraycopy(tmp, 0, result, 0, i);

          KSNative hash = KSNative.getInstance();
          ret = hash.hash_update(result, result.length);
          if (ret < 0)
            throw new RSKSWException(ret);
          ret = hash.hash_final(digest);
          if (ret < 0) {
            throw new RSKSWException(ret);
          }
          if (!Arrays.equals(
            Arrays.copyOfRange(this.headerBuffer, 26, 58), 
            digest)) {
            // Zeroes the plaintext before reporting the -8865 digest mismatch.
            Arrays.fill(result, (byte)0);
            throw new RSKSWException(-8865);
          }
        }
      } catch (IOException e) {
        RSKSWLog.printStackTrace(e);
        throw new RSKSWException(-8861, e.getMessage());
      }
    }

    return result;
  }

  /**
   * Returns the byte count of the last CBCEncryptUpdate, which is negative if that update failed
   * and stopped the loop. A missing input makes digestFile throw -8862 before the existence check
   * below is reached.
   */
  public int encrypt(String ipFile, String opFile) throws RSKSWException {
    byte[] tData = new byte[1024];
    byte[] tEncrypted = new byte[1024];
    byte[] tHeader = new byte[58];
    // A fresh salt on each call gives a different IV, and so different ciphertext, for the same
    // input.
    byte[] salt = RSKSWUtils.genSecRandom(20);
    byte[] digest = digestFile(ipFile);

    File ip = new File(ipFile);
    File op = new File(opFile);
    if (!ip.exists()) {
      return -8862;
    }
    if (ip.length() == 0L) {
      return -8869;
    }
    try
    {
      this.input = new BufferedInputStream(new FileInputStream(ip), 1024);
      this.output = new BufferedOutputStream(new FileOutputStream(op), 1024);

      this.finished = false;

      // header: magic (6) | salt (20) | plaintext digest (32)
      System.arraycopy(this.magic, 0, tHeader, 0, 6);
      System.arraycopy(salt, 0, tHeader, 6, 20);
      System.arraycopy(digest, 0, tHeader, 26, 32);

      byte[] iv = deriveIv(salt);
      byte[] key = stretchKey(getUniqueIdBytes());
      // The header is written unencrypted ahead of the ciphertext, so decryption can read the salt
      // and digest.
      this.output.write(tHeader, 0, 58);

      int ret = this.seed.CBCEncryptInit(key, iv);
      if (ret < 0)
        return -8866;
      int l;
      while ((l = this.input.read(tData)) != -1) {
        ret = this.seed.CBCEncryptUpdate(tEncrypted, tData, l);
        if (ret < 0) {
          break;
        }
        this.output.write(tEncrypted, 0, ret);
      }

      // Writes the last padded block, which is why the output is longer than the input.
      int finalLen = this.seed.CBCEncryptFinal(tEncrypted);
      if (finalLen < 0) {
        return -8866;
      }
      this.output.write(tEncrypted, 0, finalLen);
      this.input.close();
      this.output.close();

      markFinished();

      return ret;
    }
    catch (FileNotFoundException e)
    {
      RSKSWLog.printStackTrace(e);
      throw new RSKSWException(-8862, e.getMessage());
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      throw new RSKSWException(-8868, e.getMessage());
    }
  }

  /**
   * Depends on the context that getInstance stored.
   */
  public String getUniqueId()
    throws RSKSWException
  {
    return RSKSWUtils.getUniqueId(context);
  }

  /**
   * Replaces the identifier bytes used for both key and IV. A null or empty array falls back to
   * getUniqueId on next use.
   */
  public void setSeed(byte[] uniq)
  {
    this.uniqueIdBytes = uniq;
  }

  /**
   * Reads the whole file into a buffer sized to its length and returns its SHA-2 digest. It reuses
   * the input field, so callers run it before opening their own input or after closing it.
   */
  private byte[] digestFile(String fullPath)
    throws RSKSWException {
    File f = new File(fullPath);
    byte[] b = new byte[(int)f.length()];
    try
    {
      this.input = new BufferedInputStream(new FileInputStream(f));
      this.input.read(b);
      KSSha2 sha = new KSSha2();
      byte[] digest = sha.digest(b);
      this.input.close();
      return digest;
    }
    catch (FileNotFoundException e) {
      throw new RSKSWException(-8862);
    } catch (IOException e) {
      throw new RSKSWException(-8861);
    }
  }

  private void markFinished() {
    this.finished = true;
  }

  private boolean isFinished()
  {
    return this.finished;
  }
}
