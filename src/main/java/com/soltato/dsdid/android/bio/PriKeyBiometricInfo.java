/*
 * Gates a stored key-file password behind Android biometric or device-credential authentication.
 * register() picks the available authenticators and shows a BiometricPrompt. On success it creates
 * an AES key in the AndroidKeyStore under the alias userDID, encrypts didKeyPasswd with it, and
 * saves Base64(IV + ciphertext) in private SharedPreferences under a key built from userDID.
 * authenticate() loads that stored value before prompting, and on success decrypts it back into
 * didKeyPasswd. setUserDid, and for register also setDidKeyPasswd, must be called first; both
 * flows share the trial counter, the mismatch flag and the two error handlers, and report to the
 * caller's PriKeyBiometricInfoCallback.
 */
package com.soltato.dsdid.android.bio;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Class for managing biometric information registered in Android System
 */
public class PriKeyBiometricInfo {
    /**
     * Default maximum trial count for biometric authentication
     */
    public static final int DEFAULT_BIO_AUTH_TRIAL_COUNT = 3;
    /**
     * The maximum number of times biometrics can be checked when biometric information matching fails
     */
    int maxTrialCount = DEFAULT_BIO_AUTH_TRIAL_COUNT;
    /**
     * Number of attempts to check biometrics
     */
    int currentTrialCount = 0;
    /**
     * Set by the failed-match handler; while true, the next onAuthenticationError is only logged
     * and not forwarded to the caller, and that handler then clears it.
     */
    boolean biometricInfoMismatch = false;
    /**
     * Authenticator bit mask chosen by checkBiometricFeatureAvailable; register and authenticate
     * read it to decide which PromptInfo form to build.
     */
    int authenticators;
    /**
     * Prompt of the latest register or authenticate call; the failed-match handler cancels it when
     * the trial limit is hit, so it is assigned before the prompt is shown.
     */
    BiometricPrompt biometricPrompt = null;
    /**
     * DID
     */
    String userDID = null;

    /**
     * Password of file which includes private key
     */
    String didKeyPasswd = null;

    /**
     * Leaves the instance in the same state as the field initializers, with the default limit of 3
     * tries.
     */
    public PriKeyBiometricInfo() {
        maxTrialCount = DEFAULT_BIO_AUTH_TRIAL_COUNT;
        currentTrialCount = 0;
        biometricInfoMismatch = false;
        authenticators = 0;
        biometricPrompt = null;
        userDID = null;
        didKeyPasswd = null;
    }

    /**
     * @param maxTrialCount The maximum trial count for biometric authentication
     */
    public PriKeyBiometricInfo(int maxTrialCount) {
        // Limits below 1 fall back to the default, e.g. 0 or -2 become 3, while 5 stays 5.
        this.maxTrialCount = maxTrialCount < 1 ? DEFAULT_BIO_AUTH_TRIAL_COUNT : maxTrialCount;
        currentTrialCount = 0;
        biometricInfoMismatch = false;
        authenticators = 0;
        biometricPrompt = null;
        userDID = null;
        didKeyPasswd = null;
    }

    /**
     * @param activity          AppCompatActivity that calls this method
     * @param prompt            Information to be used to display the biometric dialog
     * @param priKeyBioCallback Callback to perform processing when the authentication process is successful or fails
     * @throws PriKeyBiometricInfoException Exception occurs when authentication is processed by checking the status of the Biometric API
     */
    public void authenticate(final AppCompatActivity activity, final PriKeyBiometricInfoPrompt prompt, final PriKeyBiometricInfoCallback priKeyBioCallback) throws PriKeyBiometricInfoException {
        Log.d("DSDIDSDK_BIO", "PriKeyBioEnabler.authenticate() called.");

        BiometricPrompt.AuthenticationCallback authCallback;
        Executor executor;
        String encDataString;

        executor = ContextCompat.getMainExecutor(activity);
        Log.d("DSDIDSDK_BIO", " Loading encrypted password...");
        // Loading happens before the availability check and the dialog, so a missing DID (-5) or
        // no registered data (-4) throws before any prompt is shown; the value is captured for the
        // success callback.
        encDataString = loadEncryptedBiometricInfo(activity);
        // Must run before the PromptInfo is built below, because it sets this.authenticators,
        // which that branch reads.
        checkBiometricFeatureAvailable(activity);

        authCallback = new BiometricPrompt.AuthenticationCallback() {
            /**
             * @param errorCode    An integer ID associated with the error.
             * @param errString    A human-readable error string that can be shown in UI
             */
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Goes to the four-argument handler, which drops the report when it directly
                // follows a failed match.
                PriKeyBiometricInfo.this.onAuthenticationErrorHandler(activity, priKeyBioCallback, errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Each non-matching biometric counts toward maxTrialCount; the prompt stays open
                // until the limit is reached.
                PriKeyBiometricInfo.this.onAuthenticationErrorHandler(activity, priKeyBioCallback);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Log.d("DSDIDSDK_BIO", "onAuthenticationSucceeded().");

                String didKeyPwd;
                BiometricInfoKeystore keystore = new BiometricInfoKeystore();

                try {
                    Log.d("DSDIDSDK_BIO", " Decrypting password...");
                    // The stored text is Base64 of a 16-byte IV followed by the ciphertext, as
                    // written by register.
                    byte[] encData = Base64.getDecoder().decode(encDataString);
                    // Uses the keystore key stored under the alias userDID as it reads when the
                    // callback runs, not when authenticate was called.
                    didKeyPwd = keystore.decryptBiometricInfo(userDID, encData);
                    // Keeps the plain password on the instance so the caller can read it via
                    // getDidKeyPasswd after onSucceeded.
                    didKeyPasswd = didKeyPwd;
                    Log.d("DSDIDSDK_BIO", " didKeyPwd decrypted.");

                } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException
                        | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                        | BadPaddingException | CertificateException | IOException | InvalidAlgorithmParameterException e) {
                    // Any keystore or cipher failure is logged with its stack trace and reported
                    // as code -1; the return keeps success from also being reported.
                    Log.e("DSDIDSDK_BIO", (e.getMessage() == null ? "no exception message." : e.getMessage()));
                    final StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d("DSDIDSDK_BIO", sw.toString());
                    final PriKeyBiometricInfoResult failedResult = new PriKeyBiometricInfoResult();
                    failedResult.setErrorCode(-1);
                    failedResult.setErrorMessage("보안 작업 중 오류가 발생했습니다.\n"
                            + "상세 메시지: " + e.getMessage());
                    failedResult.setCurrentActivity(activity);
                    priKeyBioCallback.onFailed(failedResult);
                    return;
                }
                final PriKeyBiometricInfoResult successedResult = new PriKeyBiometricInfoResult();
                // Code 0 marks success; the caller reads the password from this instance, not from
                // the result.
                successedResult.setErrorCode(0);
                successedResult.setErrorMessage("SUCCESS.");
                successedResult.setCurrentActivity(activity);
                priKeyBioCallback.onSucceeded(successedResult);
            }
        };

        // Main-thread executor, so every callback above runs on the UI thread.
        biometricPrompt = new BiometricPrompt(activity, executor, authCallback);

        BiometricPrompt.PromptInfo promptInfo;

        // With device credential allowed, the prompt must not carry a negative button
        if (BiometricManager.Authenticators.DEVICE_CREDENTIAL == (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            // Device credential is allowed, so the chosen mask is passed and no negative button is
            // set.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(prompt.getTitle())
                    .setSubtitle(prompt.getSubtitle())
                    .setAllowedAuthenticators(authenticators).build();
        } else {
            // The chosen mask is not passed in this form, so the builder's default authenticator
            // set applies, and a negative button text is required.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(prompt.getTitle())
                    .setSubtitle(prompt.getSubtitle())
                    .setNegativeButtonText(prompt.getNegativeButtonText()).build();
        }
        // Shows the dialog and returns at once; the outcome arrives later through authCallback.
        biometricPrompt.authenticate(promptInfo);
        Log.d("DSDIDSDK_BIO", "BiometricPrompt.authenticate() called.");
    }

    /**
     * Checks the enabled Authenticators and proceeds with authentication in priority of Authenticators.
     *
     * @param activity AppCompatActivity that calls this method
     * @throws PriKeyBiometricInfoException Exception for bioenabler
     */
    public void checkBiometricFeatureAvailable(AppCompatActivity activity) throws PriKeyBiometricInfoException {
        Log.d("DSDIDSDK_BIO", "PriKeyBioEnabler.canAuthenticate() called.");
        BiometricManager bioMgr = BiometricManager.from(activity);

        // Probes three masks in turn: BIOMETRIC_STRONG, then BIOMETRIC_STRONG | DEVICE_CREDENTIAL,
        // then DEVICE_CREDENTIAL alone, stopping at the first that reports BIOMETRIC_SUCCESS.
        int authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG;
        int canAuthenticate = bioMgr.canAuthenticate(authenticators);

        if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            Log.d("DSDIDSDK_BIO", "BIOMETRIC_STRONG | DEVICE_CREDENTIAL is not available.");
            authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG |
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL;
            canAuthenticate = bioMgr.canAuthenticate(authenticators);

            if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
                Log.d("DSDIDSDK_BIO", "BIOMETRIC_STRONG is not available.");
                authenticators = BiometricManager.Authenticators.DEVICE_CREDENTIAL;
                canAuthenticate = bioMgr.canAuthenticate(authenticators);
            }
        }

        // The last mask probed is kept even when none succeeded. For example, a device with no
        // strong biometric but a lock PIN fails the first probe and passes the second, so the mask
        // becomes BIOMETRIC_STRONG | DEVICE_CREDENTIAL and the prompt carries no negative button.
        this.authenticators = authenticators;

        // Only the status of the last probe decides which exception is thrown.
        if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            switch (canAuthenticate) {
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Log.e("DSDIDSDK_BIO", "No biometric features available on this device.");
                    throw new PriKeyBiometricInfoException(canAuthenticate, "생체인증 지원 가능 단말기가 아닙니다.");
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Log.e("DSDIDSDK_BIO", "Biometric features are currently unavailable.");
                    // Occurs if a device is temporarily unavailable.
                    throw new PriKeyBiometricInfoException(canAuthenticate, "생체인증 기능을 사용할 수 없는 상태입니다.");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Log.e("DSDIDSDK_BIO", "Biometric information is not enrolled.");
                    // Occurs if there are currently no biometrics enrolled on the device.
                    throw new PriKeyBiometricInfoException(canAuthenticate, "단말기 잠금용 생체인증 정보가 등록되어 있지 않습니다.");
                default:
                    // Unknown status code
                    canAuthenticate = bioMgr.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
                    Log.e("DSDIDSDK_BIO", "unknown error : " + canAuthenticate);
                    throw new PriKeyBiometricInfoException(canAuthenticate,
                            "사용할 수 있는 생체인증 장치가 없습니다. code(" + canAuthenticate + ")");
            }
        }
        Log.d("DSDIDSDK_BIO", "App can authenticate using biometrics.");
    }

    /**
     * Check for saved biometric information
     *
     * @param activity AppCompatActivity that calls this method
     */
    public void checkBiometricInfoRegistered(AppCompatActivity activity) throws PriKeyBiometricInfoException {
        // Only confirms that a DID is set and that stored data exists, throwing -5 or -4
        // otherwise; the loaded value is discarded.
        loadEncryptedBiometricInfo(activity);
    }

    public String getDidKeyPasswd() {
        return didKeyPasswd;
    }

    public String getUserDid() {
        return userDID;
    }

    protected String loadEncryptedBiometricInfo(AppCompatActivity activity) throws PriKeyBiometricInfoException {
        // A null or empty DID is rejected with -5, since it forms both the preference key and the
        // keystore alias.
        if (userDID == null || userDID.equals("")) {
            throw new PriKeyBiometricInfoException(-5, "생체정보와 연결된 DID 정보를 설정하지 않았습니다.");
        }
        // File name and key prefix must stay identical to those used in register and remove, or
        // stored data is no longer found.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("com.soltato.dsdid.android.bio.pref", Context.MODE_PRIVATE);
        // The empty default stands for no stored entry.
        String encDataStr = sharedPreferences.getString("com.soltato.dsdid.android.bio." + userDID, "");
        Log.d("DSDIDSDK_BIO", " encDataString = " + encDataStr);

        if (encDataStr.equals("")) {
            Log.e("DSDIDSDK_BIO", " encrypted biometric info not found.");
            // -4 means nothing is registered for this DID.
            throw new PriKeyBiometricInfoException(-4, "등록된 생체정보가 없습니다.");
        }
        return encDataStr;
    }

    protected void onAuthenticationErrorHandler(AppCompatActivity activity, PriKeyBiometricInfoCallback priKeyBioCallback) {

        Log.d("DSDIDSDK_BIO", "onAuthenticationFailed(), 생체 정보 불일치.");
        // Marks the failure so that an error callback following it is not reported a second time.
        biometricInfoMismatch = true;
        // Shared by register and authenticate on this instance; it goes back to 0 only in the
        // constructors or when the limit is reached, so failures carry over between prompts.
        currentTrialCount++;

        // With the default limit of 3, the third failed match makes 3 <= 3 true: the prompt is
        // cancelled, the count restarts at 0, and -3 is reported.
        if (maxTrialCount <= currentTrialCount) {

            // Relies on biometricPrompt having been set by the call that opened this prompt.
            biometricPrompt.cancelAuthentication();
            currentTrialCount = 0;
            final PriKeyBiometricInfoResult failResult;
            failResult = new PriKeyBiometricInfoResult();
            failResult.setErrorCode(-3);
            failResult.setErrorMessage("인증 시도 횟수가 지정된 횟수 " + maxTrialCount + "회를 초과했습니다.");
            failResult.setCurrentActivity(activity);
            priKeyBioCallback.onFailed(failResult);
            return;
        }
    }

    protected void onAuthenticationErrorHandler(AppCompatActivity activity, PriKeyBiometricInfoCallback priKeyBioCallback, int errorCode, @NonNull CharSequence errString) {

        Log.d("DSDIDSDK_BIO", "onAuthenticationError(). errorCode: " + errorCode + ", message: " + errString);
        Log.d("DSDIDSDK_BIO", "  biometricInfoMismatch = " + biometricInfoMismatch);

        // Forwards the platform error code and text only when no failed match came just before.
        // For example, a failed match followed by an error produces no report for that error.
        if(!biometricInfoMismatch) {
            final PriKeyBiometricInfoResult failResult;
            failResult = new PriKeyBiometricInfoResult();
            failResult.setErrorCode(errorCode);
            failResult.setErrorMessage(errString.toString());
            failResult.setCurrentActivity(activity);
            priKeyBioCallback.onFailed(failResult);
        }
        // Cleared after every error, so a later error is reported normally.
        biometricInfoMismatch = false;
    }

    /**
     * Register encrypted biometric information from user
     *
     * @param activity          AppCompatActivity that calls this method
     * @param prompt            Information to be used to display the biometric dialog
     * @param priKeyBioCallback Callback to perform processing when the authentication process succeeds or fails
     * @throws PriKeyBiometricInfoException Exception occurs when authentication is processed by checking the status of the Biometric API
     */
    public void register(final AppCompatActivity activity, final PriKeyBiometricInfoPrompt prompt, final PriKeyBiometricInfoCallback priKeyBioCallback) throws PriKeyBiometricInfoException {
        Log.d("DSDIDSDK_BIO", "PriKeybiometricInfo.register() called.");

        BiometricPrompt.AuthenticationCallback authCallback;
        Executor executor;

        executor = ContextCompat.getMainExecutor(activity);
        // Sets this.authenticators for the PromptInfo choice below; there is no check for an
        // existing registration, so a saved entry is overwritten by a later success.
        checkBiometricFeatureAvailable(activity);

        authCallback = new BiometricPrompt.AuthenticationCallback() {

            /**
             * @param errorCode An integer ID associated with the error.
             * @param errString A human-readable error string that can be shown in UI
             */
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                PriKeyBiometricInfo.this.onAuthenticationErrorHandler(activity, priKeyBioCallback, errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                PriKeyBiometricInfo.this.onAuthenticationErrorHandler(activity, priKeyBioCallback);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Log.d("DSDIDSDK_BIO", "onAuthenticationSucceeded().");
                Log.d("DSDIDSDK_BIO", " Generating keystore Key...");

                BiometricInfoKeystore keystore = new BiometricInfoKeystore();
                String encDataStr;

                try {
                    // The key is created only after the user passes the prompt: AES, CBC with
                    // PKCS7 padding, 128 bits, stored under the alias userDID, for both encryption
                    // and decryption.
                    keystore.generateSecretKey(new KeyGenParameterSpec.Builder(
                            userDID,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setKeySize(BiometricInfoKeystore.KEY_SIZE_BIT).build());

                    Log.d("DSDIDSDK_BIO", " Encrypting password...");
                    // Returns the IV followed by the ciphertext of didKeyPasswd.
                    byte[] encData = keystore.encryptBiometricInfo(userDID, didKeyPasswd);
                    // Base64 makes the bytes storable as a preference string; authenticate decodes
                    // it the same way.
                    encDataStr = new String(Base64.getEncoder().encode(encData), Charset.defaultCharset());
                } catch (InvalidAlgorithmParameterException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException
                        | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException
                        | NoSuchProviderException | CertificateException | IOException e) {
                    // A key generation or cipher failure is reported as -1 and nothing is saved.
                    Log.e("DSDIDSDK_BIO", (e.getMessage() == null ? "no exception message." : e.getMessage()));
                    final StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d("DSDIDSDK_BIO", sw.toString());
                    final PriKeyBiometricInfoResult failedResult = new PriKeyBiometricInfoResult();
                    failedResult.setErrorCode(-1);
                    failedResult.setErrorMessage("보안 작업 중 오류가 발생했습니다.\n"
                            + "상세 메시지: " + e.getMessage());
                    failedResult.setCurrentActivity(activity);
                    priKeyBioCallback.onFailed(failedResult);
                    return;
                }

                Log.d("DSDIDSDK_BIO", " Saving encrypted password...");
                SharedPreferences sharedPreferences = activity.getSharedPreferences("com.soltato.dsdid.android.bio.pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = sharedPreferences.edit();
                // Same prefix and file as loadEncryptedBiometricInfo; apply() updates the
                // in-memory preferences at once and writes to disk in the background.
                prefEditor.putString("com.soltato.dsdid.android.bio." + userDID, encDataStr);
                prefEditor.apply();

                final PriKeyBiometricInfoResult successedResult = new PriKeyBiometricInfoResult();
                // Code 0 is sent only after the encrypted entry has been queued for saving.
                successedResult.setErrorCode(0);
                successedResult.setErrorMessage("SUCCESS.");
                successedResult.setCurrentActivity(activity);
                priKeyBioCallback.onSucceeded(successedResult);
            }
        };

        biometricPrompt = new BiometricPrompt(activity, executor, authCallback);
        BiometricPrompt.PromptInfo promptInfo;

        // With device credential allowed, the prompt must not carry a negative button
        if (BiometricManager.Authenticators.DEVICE_CREDENTIAL == (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(prompt.getTitle())
                    .setSubtitle(prompt.getSubtitle())
                    .setAllowedAuthenticators(authenticators).build();
        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(prompt.getTitle())
                    .setSubtitle(prompt.getSubtitle())
                    .setNegativeButtonText(prompt.getNegativeButtonText()).build();
        }
        biometricPrompt.authenticate(promptInfo);
        Log.d("DSDIDSDK_BIO", "BiometricPrompt.authenticate() called.");
    }

    /**
     * Delete registered biometric information
     *
     * @param activity Activity that calls this method
     */
    public void remove(AppCompatActivity activity) {
        // Removes only the stored preference entry; no keystore call is made. If userDID is null,
        // the key removed ends in the text "null".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("com.soltato.dsdid.android.bio.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.remove("com.soltato.dsdid.android.bio." + this.userDID);
        prefEditor.apply();
    }

    public void setDidKeyPasswd(String didKeyPasswd) {
        // Password that register encrypts; authenticate replaces it with the decrypted value on
        // success.
        this.didKeyPasswd = didKeyPasswd;
    }

    public void setUserDid(String userDID) {
        // Serves as both the keystore alias and the preference-key suffix, so it must be set
        // before register, authenticate or checkBiometricInfoRegistered.
        this.userDID = userDID;
    }

    /**
     * Encryption class for saving biometric information
     */
    public class BiometricInfoKeystore {

        /**
         * Equal to the AES block size; used to split the stored bytes into IV and ciphertext.
         */
        public static final int IV_SiZE_BYTE = 16;
        /**
         * Key size that register passes into the key spec.
         */
        public static final int KEY_SIZE_BIT = 128;

        private String decryptBiometricInfo(String alias, byte[] encData)
                throws NoSuchPaddingException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
                KeyStoreException, IOException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
                InvalidAlgorithmParameterException {
            byte[] encryptionIv, cipherText;

            encryptionIv = new byte[BiometricInfoKeystore.IV_SiZE_BYTE];
            // Input shorter than 16 bytes gives a negative array size and throws
            // NegativeArraySizeException.
            cipherText = new byte[encData.length - BiometricInfoKeystore.IV_SiZE_BYTE];

            System.arraycopy(encData, 0, encryptionIv, 0, BiometricInfoKeystore.IV_SiZE_BYTE);
            System.arraycopy(encData, BiometricInfoKeystore.IV_SiZE_BYTE, cipherText, 0, encData.length - BiometricInfoKeystore.IV_SiZE_BYTE);
            Cipher cipher = getCipherForPwdEncryptionKey();
            // CBC decryption needs the same IV used at encryption time, which was taken from the
            // first 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), new IvParameterSpec(encryptionIv));
            byte[] decrypted = cipher.doFinal(cipherText);

            // Decoded with the platform default charset, matching the encoding used in
            // encryptBiometricInfo.
            return new String(decrypted, Charset.defaultCharset());
        }

        private byte[] encryptBiometricInfo(String alias, String rawData) throws NoSuchPaddingException, NoSuchAlgorithmException,
                UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, InvalidKeyException,
                IllegalBlockSizeException, BadPaddingException {
            Cipher cipher = getCipherForPwdEncryptionKey();
            // No IV is supplied, so the cipher generates a random one, read back through getIV()
            // below.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));
            final byte[] encData = cipher.doFinal(rawData.getBytes(Charset.defaultCharset()));

            // The IV is prepended so decryption can find it. For example, a 10-byte password pads
            // to one 16-byte block, giving 16 + 16 = 32 bytes; a 16-byte password gains a full
            // padding block, giving 16 + 32 = 48 bytes.
            byte[] ivByte = cipher.getIV();
            byte[] result = new byte[ivByte.length + encData.length];
            System.arraycopy(ivByte, 0, result, 0, ivByte.length);
            System.arraycopy(encData, 0, result, ivByte.length, encData.length);

            return result;
        }

        private void generateSecretKey(KeyGenParameterSpec spec)
                throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException,
                KeyStoreException, CertificateException, IOException {
            KeyGenerator keyGen;

            // The AndroidKeyStore provider stores the key under the spec's alias, so nothing is
            // returned; later calls fetch it by that alias.
            keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGen.init(spec);
            keyGen.generateKey();
        }

        private Cipher getCipherForPwdEncryptionKey() throws NoSuchPaddingException, NoSuchAlgorithmException {
            // The transformation "AES/CBC/PKCS7Padding" must match the block mode and padding set
            // in the key spec in register.
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC
                    + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }

        private SecretKey getSecretKey(String alias) throws KeyStoreException, CertificateException, IOException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The keystore has to be loaded before use; AndroidKeyStore takes a null load
            // parameter.
            keyStore.load(null);

            // No password is used for the entry; getKey returns null when no key exists under the
            // alias.
            return (SecretKey) keyStore.getKey(alias, null);
        }

    }
}
