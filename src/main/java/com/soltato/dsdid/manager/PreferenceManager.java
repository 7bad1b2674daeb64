package com.soltato.dsdid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltato.dsdid.cipher.CipherBase;
import com.soltato.dsdid.cipher.CipherProvider;
import com.soltato.jcaos.util.encoders.Base64;

/**
 * device가 관리하는 preference class 이다.
 */
public class PreferenceManager {

    /**
     * volatile makes the double-checked locking in getInstance() hand other threads a fully
     * constructed instance.
     */
    private static volatile PreferenceManager instance;
    /**
     * Every entry shares this one preferences file, so removeAllPreference() clears all of them.
     */
    private String preferenceName = "__dsdid__preference__";

    /**
     * Decrypt a stored preference value.
     * @param context The context.
     * @param key key (unused).
     * @param value Base64 encoded encrypted value.
     * @return Decrypted value, or an empty string on failure.
     */
    private static String decryptValue(Context context, String key, String value) {

        try {
            CipherBase cipher;
            CipherProvider.getInstance();

            // A new cipher is created on each call. Any failure is reported as an empty string,
            // not as an exception.
            cipher = CipherProvider.createCipher(context);
            byte[] raw = cipher.decrypt(Base64.decode(value));

            // Uses the platform default charset, the same one used by getBytes() in encryptValue.
            return new String(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encrypt the value for storing in the preference.
     * @param context The context.
     * @param key key (unused).
     * @param value The value.
     * @return Base64 encoded encrypted value, or null on failure.
     */
    private static String encryptValue(Context context, String key, String value) {
        CipherBase cipher;
        byte[] newContent;

        try {
            CipherProvider.getInstance();

            cipher = CipherProvider.createCipher(context);
            // The encrypted bytes are Base64-encoded because SharedPreferences stores strings.
            newContent = cipher.encrypt((value).getBytes());

            return new String(Base64.encode(newContent));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * singleton PreferenceManager class instance을 반환한다.
     * @return PreferenceManager class instance.
     */
    public static PreferenceManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads from both creating it.
        if (instance == null) {

            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager();
                }
            }

        }

        return instance;
    }

    public void endPreference(Context context) {

    }

    /**
     * Get the value of the preference based on the key.
     *
     * @param context The context.
     * @param key key.
     * @return value.
     */
    public String getPreference(Context context, String key) {
        return getPreference(context, key, "");
    }

    /**
     * Delete all preference.
     * @param context The context.
     * @return {@code true} if this operation is successful {@code false} Otherwise.
     */
    public boolean removeAllPreference(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();
        // commit() writes synchronously. Its result is ignored, so true is returned either way.
        editor.commit();
        return true;
    }

    /**
     * delete the preference based on the key.
     * @param context The context.
     * @param key key.
     * @return {@code true} if this operation is successful {@code false} Otherwise.
     */
    public boolean removePreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(key);
        editor.commit();

        return true;
    }

    /**
     * set preference based on the key and value.
     * @param context The context.
     * @param key key.
     * @param value value.
     * @return {@code true} if this operation is successful {@code false} Otherwise.
     */
    public boolean setPreference(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        if (key == null || value == null) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // If encryption fails, nothing is stored and false is returned.
        String encrypted = encryptValue(context, key, value);
        if (encrypted == null) {
            return false;
        }
        editor.putString(key, encrypted);
        editor.commit();

        return true;
    }

    public void startPreference(Context context) {
    }

    /**
     * Get the value of the preference based on the key.
     * @param context The context.
     * @param key key.
     * @param value default value.
     * @return value.
     */
    public String getPreference(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // This is the stored Base64 ciphertext, or the given default when the key is absent.
        String retValue = prefs.getString(key, value);

        // A stored value equal to the default is returned without decryption, so a missing key
        // yields the default unchanged.
        if (retValue.equals(value) == true) {
            return value;
        }

        return decryptValue(context, key, retValue);
    }
}
