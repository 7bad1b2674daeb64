/*
 * Single SQLite store for the authenticator, reached through a lazily created process-wide
 * instance. insertAuthenticatorInfo writes the authenticator row, its attestation certificates and
 * a fresh config row; later calls update the index, registration counter, user verification token
 * and per-key counters. BLOB keys such as the AAID and key ID are matched by comparing SQLite's
 * hex() of the column with the helper's uppercase hex string, because selection arguments are
 * strings.
 */
package com.ellazo.android.kfido.authenticator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellazo.android.fido.uaf.metadata.MetadataStatement;

import java.util.ArrayList;

/**
 * 인증장치 DB: 인증장치 정보, 증명 인증서, 사용자 키 정보(keyID, 서명 카운터), 인증장치 설정
 */
public class AuthDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "kfido_authenticator.db";
	private static AuthDBHelper instance;

	/**
	 * Synchronized so only one helper is created; it keeps the application context.
	 */
	public static synchronized AuthDBHelper getInstance(Context context) {
		if (instance == null)
			instance = new AuthDBHelper(context.getApplicationContext());
		return instance;
	}

	private AuthDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// aaid is the primary key, so a second insert for the same AAID fails; alias is stored but
		// never read back by query.
		db.execSQL("CREATE TABLE authenticator (aaid BLOB PRIMARY KEY, auth_index INTEGER, version INTEGER, auth_alg INTEGER,"
				+ " pubkey_fmt INTEGER, att_types TEXT, reg_counter INTEGER, wrap_key BLOB, alias BLOB)");
		db.execSQL("CREATE TABLE att_cert (aaid BLOB, seq INTEGER, cert BLOB)");
		db.execSQL("CREATE TABLE key_info (aaid BLOB, key_id BLOB, kh_access_token BLOB, counter INTEGER, sign_counter INTEGER)");
		// Holds one row as written here: insertAuthenticatorInfo clears the table before
		// inserting.
		db.execSQL("CREATE TABLE auth_config (token_length INTEGER, retry_limit INTEGER, verify_method INTEGER, uv_token BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	public boolean insertAuthenticatorInfo(MetadataStatement mds, byte[] alias, byte[][] attestCerts, byte[] wrapKey,
										   short tokenLength, byte retryLimit, short verifyMethod) {
		SQLiteDatabase db = getWritableDatabase();
		byte[] aaid = mds.getAaid().getBytes();
		StringBuilder types = new StringBuilder();
		// Attestation types are joined with commas, so {15879, 15880} is stored as "15879,15880"
		// and split again in query.
		for (short t : mds.getAttestationTypes())
			types.append(types.length() > 0 ? "," : "").append(t);
		ContentValues v = new ContentValues();
		v.put("aaid", aaid);
		// A new authenticator starts at index 0 and registration counter 0.
		v.put("auth_index", 0);
		v.put("version", mds.getAuthenticatorVersion());
		v.put("auth_alg", mds.getAuthenticationAlgorithm());
		v.put("pubkey_fmt", mds.getPublicKeyAlgAndEncoding());
		v.put("att_types", types.toString());
		v.put("reg_counter", 0);
		v.put("wrap_key", wrapKey);
		v.put("alias", alias);
		// Each failing insert returns false at once without undoing earlier rows; wrap the call in
		// beginTransaction and endTransaction if all three tables must change together.
		if (db.insert("authenticator", null, v) == -1)
			return false;
		for (int i = 0; i < attestCerts.length; i++) {
			ContentValues c = new ContentValues();
			c.put("aaid", aaid);
			// seq keeps the array order, which getAttestationCerts restores by sorting on it.
			c.put("seq", i);
			c.put("cert", attestCerts[i]);
			if (db.insert("att_cert", null, c) == -1)
				return false;
		}
		// The previous config row is removed, so uv_token is null until updateUVToken runs.
		db.delete("auth_config", null, null);
		ContentValues conf = new ContentValues();
		conf.put("token_length", tokenLength);
		conf.put("retry_limit", retryLimit);
		conf.put("verify_method", verifyMethod);
		return db.insert("auth_config", null, conf) != -1;
	}

	public boolean updateAuthenticatorIndex(byte[] aaid, byte authIndex) {
		ContentValues v = new ContentValues();
		v.put("auth_index", authIndex);
		return update("authenticator", v, aaid) > 0;
	}

	public boolean updateRegCounter(byte[] aaid, int counter) {
		ContentValues v = new ContentValues();
		v.put("reg_counter", counter);
		return update("authenticator", v, aaid) > 0;
	}

	public boolean deleteAuthenticator(byte[] aaid) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLite's hex() of a BLOB is uppercase, matching the "%02X" format; dependent rows go
		// first and only the authenticator delete decides the result.
		String hex = hex(aaid);
		db.delete("att_cert", "hex(aaid) = ?", new String[]{hex});
		db.delete("key_info", "hex(aaid) = ?", new String[]{hex});
		return db.delete("authenticator", "hex(aaid) = ?", new String[]{hex}) > 0;
	}

	public AuthAuthenticatorRecord getAuthenticator(byte authIndex) {
		// The byte index is compared as its decimal text; null when no authenticator has it.
		AuthAuthenticatorRecord[] list = query("auth_index = ?", new String[]{String.valueOf(authIndex)});
		return list.length > 0 ? list[0] : null;
	}

	public AuthAuthenticatorRecord[] getAllAuthenticators() {
		return query(null, null);
	}

	public byte[][] getAttestationCerts(byte[] aaid) {
		Cursor c = getReadableDatabase().query("att_cert", new String[]{"cert"}, "hex(aaid) = ?", new String[]{hex(aaid)},
				null, null, "seq");
		try {
			// The array is sized from the row count and filled in seq order.
			byte[][] ret = new byte[c.getCount()][];
			for (int i = 0; c.moveToNext(); i++)
				ret[i] = c.getBlob(0);
			return ret;
		} finally {
			c.close();
		}
	}

	public AuthConfig getAuthConfig() {
		Cursor c = getReadableDatabase().query("auth_config", new String[]{"token_length", "retry_limit", "verify_method", "uv_token"},
				null, null, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			// Null when no config row exists; retry_limit is narrowed to a byte.
			return new AuthConfig(c.getShort(0), (byte) c.getInt(1), c.getShort(2), c.getBlob(3));
		} finally {
			c.close();
		}
	}

	public boolean updateUVToken(byte[] uvToken) {
		ContentValues v = new ContentValues();
		v.put("uv_token", uvToken);
		// Updates every config row; false when the table is still empty.
		return getWritableDatabase().update("auth_config", v, null, null) > 0;
	}

	public boolean isKeyIdAlreadlyExist(byte[] aaid, byte[] keyId) {
		// True when getKeyInfo finds a row for this AAID and key ID pair.
		return getKeyInfo(aaid, keyId) != null;
	}

	public boolean insertKeyInfo(KeyInfo keyInfo) {
		ContentValues v = new ContentValues();
		v.put("aaid", keyInfo.getAAID());
		v.put("key_id", keyInfo.getKeyId());
		v.put("kh_access_token", keyInfo.getKHAccessToken());
		v.put("counter", keyInfo.getCounter());
		v.put("sign_counter", keyInfo.getSignCounter());
		return getWritableDatabase().insert("key_info", null, v) != -1;
	}

	public KeyInfo getKeyInfo(byte[] aaid, byte[] keyId) {
		Cursor c = getReadableDatabase().query("key_info", new String[]{"kh_access_token", "counter", "sign_counter"},
				"hex(aaid) = ? AND hex(key_id) = ?", new String[]{hex(aaid), hex(keyId)}, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			KeyInfo k = new KeyInfo();
			// AAID and key ID are taken from the arguments, not read from the row.
			k.setAAID(aaid);
			k.setKeyId(keyId);
			k.setKHAccessToken(c.getBlob(0));
			k.setCounter(c.getInt(1));
			k.setSignCounter(c.getInt(2));
			return k;
		} finally {
			c.close();
		}
	}

	public boolean updateKeyInfo(KeyInfo keyInfo) {
		ContentValues v = new ContentValues();
		v.put("kh_access_token", keyInfo.getKHAccessToken());
		v.put("counter", keyInfo.getCounter());
		v.put("sign_counter", keyInfo.getSignCounter());
		// The row is found by the AAID and key ID inside keyInfo, so those must match the stored
		// values byte for byte.
		return getWritableDatabase().update("key_info", v, "hex(aaid) = ? AND hex(key_id) = ?",
				new String[]{hex(keyInfo.getAAID()), hex(keyInfo.getKeyId())}) > 0;
	}

	public boolean deleteKeyInfo(byte[] aaid, byte[] keyId) {
		return getWritableDatabase().delete("key_info", "hex(aaid) = ? AND hex(key_id) = ?",
				new String[]{hex(aaid), hex(keyId)}) > 0;
	}

	private int update(String table, ContentValues v, byte[] aaid) {
		return getWritableDatabase().update(table, v, "hex(aaid) = ?", new String[]{hex(aaid)});
	}

	private AuthAuthenticatorRecord[] query(String where, String[] args) {
		Cursor c = getReadableDatabase().query("authenticator", new String[]{"aaid", "auth_index", "version", "auth_alg",
				"pubkey_fmt", "att_types", "reg_counter", "wrap_key"}, where, args, null, null, null);
		ArrayList<AuthAuthenticatorRecord> list = new ArrayList<AuthAuthenticatorRecord>();
		try {
			while (c.moveToNext()) {
				AuthAuthenticatorRecord r = new AuthAuthenticatorRecord();
				r.setAAID(c.getBlob(0));
				r.setAuthenticatorIndex((byte) c.getInt(1));
				r.setAuthenticatorVersion(c.getShort(2));
				r.setAuthenticationAlg(c.getShort(3));
				r.setPublicKeyAlgandEncoding(c.getShort(4));
				String[] t = c.getString(5).split(",");
				// An empty att_types string splits into one empty element, which the length check
				// turns into a zero-length array; "15879,15880" gives two shorts.
				short[] types = new short[t[0].length() == 0 ? 0 : t.length];
				for (int i = 0; i < types.length; i++)
					types[i] = Short.parseShort(t[i]);
				r.setAttestationTypes(types);
				r.setRegCounter(c.getInt(6));
				r.setWrapKey(c.getBlob(7));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list.toArray(new AuthAuthenticatorRecord[list.size()]);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}
}
