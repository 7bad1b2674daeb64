/*
 * Wraps native signing routines in static helpers that each return a signature or CMS structure as
 * a byte array. Methods that take an RSKSWCertificate and a password first decrypt the
 * certificate's key data with KSPkcs8Util, pass the plain key and the certificate bytes to a
 * KSNative call, and most then overwrite the key with zeros. The signing calls write into a buffer
 * allocated here and return either the number of bytes written or a negative error code. A
 * negative code is thrown as RSKSWException; otherwise the first length bytes are copied into an
 * exactly sized array. cmsSignUCPID chains two of these calls per JSON entry and returns the
 * assembled JSON text.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;
import com.dalleria.ksw.RSKSWUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KSSign {
   /**
    * Algorithm identifiers of the kind passed as signAlgID to briefSign, briefSign_withHash and
    * cmsSignAll, and of the kind getSignAlg returns.
    */
   public static final int SIGN_ALGID_SHA1RSA = 2;
   public static final int SIGN_ALGID_SHA256RSA = 20;
   public static final int SIGN_ALGID_SHA1KCDSA = 6;
   public static final int SIGN_ALGID_SHA256KCDSA = 9;

   /**
    * Decrypts the certificate's key with pw and produces a signature through the native
    * GpkiBriefSign, with the algorithm chosen from the certificate itself rather than from the
    * caller.
    */
   public static byte[] gpkiSign(RSKSWCertificate cert, byte[] message, byte[] pw) throws RSKSWException {
      // The output buffer is the message size plus 4096 bytes of headroom, so a 1000-byte message
      // gets a 5096-byte buffer; the native result must fit in it.
      byte[] encoding = new byte[message.length + 4096];
      byte[] certData = cert.getCertData();
      byte[] keyData = cert.getKeyData();
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] privateKey = pkcs8.getDecryptedPrivateKey(keyData, pw);
      // The algorithm argument comes from getSignAlg on the same certificate bytes, so the
      // signature always follows the key type of the certificate passed in.
      int length = KSNative.getInstance().GpkiBriefSign(encoding, message, message.length, certData, certData.length, privateKey, privateKey.length, KSNative.getInstance().getSignAlg(certData));
      // The plain key is wiped right after the native call and before the result check, so it is
      // cleared whether signing succeeded or failed.
      Arrays.fill(privateKey, (byte)0);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         // Only the first length bytes of the oversized buffer are meaningful; copying them out
         // trims the unused headroom.
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Same flow as gpkiSign but through the native BriefSign overload that takes whole arrays, with
    * pepper used as the password for key decryption.
    */
   public static byte[] briefSign(RSKSWCertificate cert, byte[] message, byte[] pepper) throws RSKSWException {
      // A null message is rejected with -8002 before any key is decrypted, so nothing needs wiping
      // on this path.
      if (message == null) {
         throw new RSKSWException(-8002);
      } else {
         byte[] encoding = new byte[message.length + 4096];
         KSPkcs8Util pkcs8 = new KSPkcs8Util();
         byte[] privateKey = pkcs8.getDecryptedPrivateKey(cert.getKeyData(), pepper);
         int length = KSNative.getInstance().BriefSign(encoding, message, cert.getCertData(), privateKey);
         Arrays.fill(privateKey, (byte)0);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Signs with a key the native layer already holds or obtains itself, since only certificate
    * bytes and an algorithm id are passed; no password or key is involved here.
    */
   public static byte[] briefSign(byte[] message, byte[] certData, int signAlgID) throws RSKSWException {
      if (certData == null) {
         throw new RSKSWException(-8002);
      } else {
         // The buffer is a fixed 4096 bytes, independent of message size, so the native result
         // must never exceed that.
         byte[] encoding = new byte[4096];
         int length = KSNative.getInstance().BriefSign(encoding, certData, certData.length, message, message.length, signAlgID);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Same shape as the previous briefSign but calls BriefSign_withHash; the message array and its
    * length are handed over unchanged.
    */
   public static byte[] briefSign_withHash(byte[] message, byte[] certData, int signAlgID) throws RSKSWException {
      if (certData == null) {
         throw new RSKSWException(-8002);
      } else {
         byte[] encoding = new byte[4096];
         int length = KSNative.getInstance().BriefSign_withHash(encoding, certData, certData.length, message, message.length, signAlgID);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Decrypts the key and builds a CMS signature over msg; a certificate with no key data fails
    * with -8078 before decryption is attempted.
    */
   public static byte[] cmsSign(RSKSWCertificate cert, byte[] msg, byte[] pw) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] keyData = cert.getKeyData();
      if (keyData == null) {
         throw new RSKSWException(-8078);
      } else {
         byte[] privateKey = pkcs8.getDecryptedPrivateKey(keyData, pw);
         int length = KSNative.getInstance().CMSSign(encoding, msg, cert.getCertData(), privateKey);
         Arrays.fill(privateKey, (byte)0);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Variant for callers that already hold a decrypted key; the key array belongs to the caller
    * and is not wiped here.
    */
   public static byte[] cmsSign(byte[] msg, byte[] certData, byte[] privateKey) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      int length = KSNative.getInstance().CMSSign(encoding, msg, certData, privateKey);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Like cmsSign with a password, but also forwards signedAttr to the native CMSSign overload
    * that accepts extra signed attributes.
    */
   public static byte[] cmsSign(RSKSWCertificate cert, byte[] message, byte[] password, byte[] signedAttr) throws RSKSWException {
      byte[] encoding = new byte[message.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] keyData = cert.getKeyData();
      if (keyData == null) {
         throw new RSKSWException(-8078);
      } else {
         byte[] privateKey = pkcs8.getDecryptedPrivateKey(keyData, password);
         int length = KSNative.getInstance().CMSSign(encoding, message, cert.getCertData(), privateKey, signedAttr);
         Arrays.fill(privateKey, (byte)0);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Builds a detached CMS signature, where the content is not embedded; unlike cmsSign, a null
    * key array is not checked here and goes straight to decryption.
    */
   public static byte[] cmsSignDetached(RSKSWCertificate cert, byte[] msg, byte[] pw, byte[] signedAttr) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] privateKey = pkcs8.getDecryptedPrivateKey(cert.getKeyData(), pw);
      int length = KSNative.getInstance().CMSSignDetached(encoding, msg, cert.getCertData(), privateKey, signedAttr);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Detached variant taking a caller-held key; the key is left untouched for the caller to
    * manage.
    */
   public static byte[] cmsSignDetached(byte[] msg, byte[] certData, byte[] privateKey, byte[] signedAttr) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      int length = KSNative.getInstance().CMSSignDetached(encoding, msg, certData, privateKey, signedAttr);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Builds CMS SignedData with optional signed attributes, following the same null check,
    * decryption and wipe sequence as cmsSign.
    */
   public static byte[] cmsSignedData(RSKSWCertificate cert, byte[] msg, byte[] pw, byte[] signedAttr) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] keyData = cert.getKeyData();
      if (keyData == null) {
         throw new RSKSWException(-8078);
      } else {
         byte[] privateKey = pkcs8.getDecryptedPrivateKey(keyData, pw);
         int length = KSNative.getInstance().CMSSignedData(encoding, msg, cert.getCertData(), privateKey, signedAttr);
         Arrays.fill(privateKey, (byte)0);
         if (length < 0) {
            throw new RSKSWException(length);
         } else {
            byte[] signature = new byte[length];
            System.arraycopy(encoding, 0, signature, 0, length);
            return signature;
         }
      }
   }

   /**
    * Thin indirection over the native CMSSignFile, so cmsSignFile reaches the native layer through
    * one private entry point.
    */
   private static int CMSSignFileNative(byte[] encoding, byte[] cert, byte[] prikey, byte[] fileName, byte[] fileHash, byte[] signedAttr) throws RSKSWException {
      return KSNative.getInstance().CMSSignFile(encoding, cert, prikey, fileName, fileHash, signedAttr);
   }

   /**
    * Signs a file described by its name and hash rather than its content, so the output buffer is
    * a fixed 4096 bytes with no message length added.
    */
   public static byte[] cmsSignFile(RSKSWCertificate cert, byte[] pw, byte[] fileName, byte[] fileHash, byte[] signedAttrInput) throws RSKSWException {
      byte[] encoding = new byte[4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] prikey = pkcs8.getDecryptedPrivateKey(cert.getKeyData(), pw);
      int length = CMSSignFileNative(encoding, cert.getCertData(), prikey, fileName, fileHash, signedAttrInput);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Single entry point into the native CmsSignAll; every optional array is passed with its
    * length, or 0 when null, so the native side can tell absent inputs apart.
    */
   public static byte[] cmsSignAll(byte[] msg, byte[] fileName, byte[] fileHash, byte[] signedAttrInput, byte[] signedAttr, int signAlgID, boolean b, byte[] tsURL) throws RSKSWException {
      // Without a message the buffer is just 4096 bytes; with a 500-byte message it is 4596.
      int encodingLen = (msg != null ? msg.length : 0) + 4096;
      byte[] encoding = new byte[encodingLen];
      // fileName is dereferenced for its length without a null check, so callers must always
      // supply it.
      int length = KSNative.getInstance().CmsSignAll(encoding, msg, msg == null ? 0 : msg.length, fileName, fileName.length, fileHash, fileHash == null ? 0 : fileHash.length, signedAttrInput, signedAttrInput == null ? 0 : signedAttrInput.length, signedAttr, signedAttr == null ? 0 : signedAttr.length, signAlgID, b, tsURL, tsURL == null ? 0 : tsURL.length);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Decrypts the key with pw and produces a signature through the native KoscomSign, wiping the
    * key afterwards.
    */
   public static byte[] koscomSign(RSKSWCertificate cert, byte[] msg, byte[] pw) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] privateKey = pkcs8.getDecryptedPrivateKey(cert.getKeyData(), pw);
      int length = KSNative.getInstance().KoscomSign(encoding, msg, cert.getCertData(), privateKey);
      Arrays.fill(privateKey, (byte)0);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * The only instance method here; it builds an authenticated-attributes structure into a fixed
    * 1024-byte buffer, so its native result must fit within that size.
    */
   public byte[] AthenticatedAttributes(byte[] msg, byte[] signCert, int signAlg, byte[] signedAttr) throws RSKSWException {
      byte[] encoding = new byte[1024];
      int length = KSNative.getInstance().AthenticatedAttributes(encoding, msg, signCert, signAlg, signedAttr);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Key-supplied variant of koscomSign; the caller owns and clears privateKey.
    */
   public static byte[] koscomSign(byte[] msg, byte[] certData, byte[] privateKey) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      int length = KSNative.getInstance().KoscomSign(encoding, msg, certData, privateKey);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Decrypts the key and calls KoscomBriefSign, following the same wipe-then-check order as
    * koscomSign.
    */
   public static byte[] koscomBriefSign(RSKSWCertificate cert, byte[] msg, byte[] pw) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] privateKey = pkcs8.getDecryptedPrivateKey(cert.getKeyData(), pw);
      int length = KSNative.getInstance().KoscomBriefSign(encoding, msg, cert.getCertData(), privateKey);
      Arrays.fill(privateKey, (byte)0);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Key-supplied variant of koscomBriefSign.
    */
   public static byte[] koscomBriefSign(byte[] msg, byte[] certData, byte[] privateKey) throws RSKSWException {
      byte[] encoding = new byte[msg.length + 4096];
      int length = KSNative.getInstance().KoscomBriefSign(encoding, msg, certData, privateKey);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Wraps an externally made PKCS#1 signature into CMS without touching any private key, also
    * passing tsURL; the buffer is sized from position.
    */
   public static byte[] cmsFromPkcs1(RSKSWCertificate cert, byte[] position, byte[] pkcs1signature, byte[] tsURL) throws RSKSWException {
      byte[] encoding = new byte[position.length + 4096];
      int length = KSNative.getInstance().CMSSignFromPkcs1(encoding, position, cert.getCertData(), pkcs1signature, tsURL);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Same as the previous overload without a tsURL argument.
    */
   public static byte[] cmsFromPkcs1(RSKSWCertificate cert, byte[] position, byte[] pkcs1signature) throws RSKSWException {
      byte[] encoding = new byte[position.length + 4096];
      int length = KSNative.getInstance().CMSSignFromPkcs1(encoding, position, cert.getCertData(), pkcs1signature);
      if (length < 0) {
         throw new RSKSWException(length);
      } else {
         byte[] signature = new byte[length];
         System.arraycopy(encoding, 0, signature, 0, length);
         return signature;
      }
   }

   /**
    * Returns the native status code as is instead of throwing, so callers must check it
    * themselves; results are written into the caller's arrays.
    */
   public static int envIDNandRandom(byte[] loginCert, byte[] pwd, int pwdlen, byte[] signedIDN, int useSessionRandom, byte[] licLevel, int randomLen) {
      return KSNative.getInstance().EnvIDNandRandom(loginCert, pwd, pwdlen, signedIDN, useSessionRandom, licLevel, randomLen);
   }

   /**
    * Same contract as envIDNandRandom: the native code is returned as is and randomData is filled
    * by the native side.
    */
   public static int envIDNandRandomWhitoutIDN(byte[] loginCert, byte[] pwd, int pwdlen, byte[] randomData, int nRandomlen) {
      return KSNative.getInstance().EnvIDNandRandomWhitoutIDN(loginCert, pwd, pwdlen, randomData, nRandomlen);
   }

   /**
    * Reports the signature algorithm id for a certificate; gpkiSign uses the same native call to
    * choose its algorithm.
    */
   public static int getSignAlg(byte[] signCert) {
      return KSNative.getInstance().getSignAlg(signCert);
   }

   /**
    * Parses fileType as a JSON array and, for each entry, makes a request-info blob and a CMS
    * signature with the decrypted key, then returns one JSON object that holds the per-entry
    * results plus the certificate issuer organisation.
    */
   public static String cmsSignUCPID(RSKSWCertificate unsafeCert, byte[] processID, String fileType, byte[] fileHash) throws RSKSWException {
      // The shared output buffer grows with the length of the fileType text, so a 200-character
      // fileType yields a 4296-byte buffer reused by both native calls in the loop.
      byte[] encoding = new byte[4096 + fileType.length()];
      JSONArray sigList = new JSONArray();
      JSONObject sigObject = new JSONObject();
      KSPkcs8Util pkcs8 = new KSPkcs8Util();
      byte[] keyData = unsafeCert.getKeyData();
      if (keyData == null) {
         throw new RSKSWException(-8078);
      } else {
         // processID serves as the password that decrypts the key; that key stays live across
         // every loop iteration until one of the wipe points is reached.
         byte[] privateKey = pkcs8.getDecryptedPrivateKey(keyData, processID);

         String fileHash64Url;
         byte[] fileCms;
         try {
            JSONArray array = new JSONArray(fileType);

            for(int i = 0; i < array.length(); ++i) {
               JSONObject countryObject = array.getJSONObject(i);
               JSONObject attributeObject = countryObject.getJSONObject(RSKSWSidManager.decodeString(""));
               JSONObject verificationObject = attributeObject.getJSONObject(KSPkcs5.decodeString(""));
               fileHash64Url = attributeObject.getString(RSKSWSidManager.decodeString(""));
               String nonce = attributeObject.getString(KSPkcs5.decodeString(""));
               byte[] policyOID = RSKSWUtils.decodeBase64Url(attributeObject.getString(RSKSWSidManager.decodeString("")));
               // Each flag defaults to true when its key is absent from the verification object,
               // and otherwise takes the stored boolean.
               boolean isEmail = !verificationObject.has(KSPkcs5.decodeString("")) || verificationObject.getBoolean(RSKSWSidManager.decodeString(""));
               boolean isAct = !verificationObject.has(KSPkcs5.decodeString("")) || verificationObject.getBoolean(RSKSWSidManager.decodeString(""));
               boolean isPolicy = !verificationObject.has(KSPkcs5.decodeString("")) || verificationObject.getBoolean(RSKSWSidManager.decodeString(""));
               boolean isNonce = !verificationObject.has(KSPkcs5.decodeString("")) || verificationObject.getBoolean(RSKSWSidManager.decodeString(""));
               boolean isHash = !verificationObject.has(KSPkcs5.decodeString("")) || verificationObject.getBoolean(RSKSWSidManager.decodeString(""));
               int len = -1;
               // The request-info call runs only when the hash flag is set; a false hash flag
               // aborts the whole request with -8002.
               if (isHash) {
                  // Flags go to the native layer as 1 or 0, with a literal 1 fixed in the fifth
                  // flag slot; the key is wiped before any error is thrown.
                  len = KSNative.getInstance().CMSSignUCPIDRequestInfo(encoding, unsafeCert.getCertData(), privateKey, fileHash64Url, isEmail ? 1 : 0, isAct ? 1 : 0, isPolicy ? 1 : 0, isNonce ? 1 : 0, 1, nonce, policyOID, fileHash);
                  if (len < 0) {
                     Arrays.fill(privateKey, (byte)0);
                     throw new RSKSWException(len);
                  }
               } else {
                  throw new RSKSWException(-8002);
               }

               // The result is copied out of the shared buffer here, because the CMSSign call
               // below overwrites the same buffer.
               byte[] ret = new byte[len];
               System.arraycopy(encoding, 0, ret, 0, len);
               String requestInfoData = RSKSWUtils.encodeBase64Url(ret);
               String fileHash64 = countryObject.getJSONObject(KSPkcs5.decodeString("")).toString();
               byte[] fileHash64bytes = fileHash64.getBytes();
               // Signs the serialized JSON text of a nested entry object, passing fileHash as the
               // signed-attribute argument and reusing the buffer from the request-info step.
               int fileCmsLen = KSNative.getInstance().CMSSign(encoding, fileHash64bytes, unsafeCert.getCertData(), privateKey, fileHash);
               if (fileCmsLen < 0) {
                  Arrays.fill(privateKey, (byte)0);
                  throw new RSKSWException(fileCmsLen);
               }

               fileCms = new byte[fileCmsLen];
               System.arraycopy(encoding, 0, fileCms, 0, fileCmsLen);
               String fileCms64Url = RSKSWUtils.encodeBase64Url(fileCms);
               // Each output entry pairs a value from the input entry with the base64url request
               // info and base64url CMS, and the entries keep input order in sigList.
               JSONObject orderedObject = new JSONObject();
               orderedObject.put(RSKSWSidManager.decodeString(""),  countryObject.get(KSPkcs5.decodeString("")));
               orderedObject.put(RSKSWSidManager.decodeString(""), requestInfoData);
               orderedObject.put(KSPkcs5.decodeString(""), fileCms64Url);
               sigList.put(orderedObject);
            }

            sigObject.put(RSKSWSidManager.decodeString(""), sigList);
            sigObject.put(KSPkcs5.decodeString(""), unsafeCert.getIssuerOrg());
         } catch (JSONException e) {
            Arrays.fill(privateKey, (byte)0);
            e.printStackTrace();
            throw new RSKSWException(-8002);
         }

         // On success the key is wiped only after all entries are done, and the local variable is
         // reused to hold the returned JSON string.
         Arrays.fill(privateKey, (byte)0);
         fileHash64Url = sigObject.toString();
         return fileHash64Url;
      }
   }
}
