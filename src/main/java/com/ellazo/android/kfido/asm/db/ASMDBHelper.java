/*
 * Single SQLite store for the ASM, shared through a lazily created process-wide instance bound to
 * the application context. It keeps a one-row config table (ASM token, next authenticator index,
 * user verification token), authenticator metadata, and registrations keyed by AAID, app ID and
 * key ID. Several registration queries are scoped by usePin, which separates PIN and fingerprint
 * registrations by the static flag at call time. getKFIDODelCert stores a delete target that the
 * two getters return afterward, so it must be called first.
 */
package com.ellazo.android.kfido.asm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellazo.android.kfido.rp.api.RPCommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * ASM DB: 설정(kica_configtbl: asmtoken, authindex, uvtoken), 인증장치 목록, 앱별 등록 정보
 */
public class ASMDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "kica_asm.db";
	private static ASMDBHelper instance;

	/** getKFIDODelCert로 찾은 삭제 대상 */
	private String deleteAAID;
	private String deleteKeyID;

	/**
	 * Synchronized so concurrent first calls create only one helper; the application context is
	 * kept so no Activity is retained.
	 */
	public static synchronized ASMDBHelper getInstance(Context context) {
		if (instance == null)
			instance = new ASMDBHelper(context.getApplicationContext());
		return instance;
	}

	private ASMDBHelper(Context context) {
		// Schema version 1, so onCreate runs only when the database file is first created.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE kica_configtbl (asmtoken BLOB, authindex INTEGER DEFAULT 0, uvtoken BLOB)");
		// Seeds the config row; the getters below read only the first row and every update touches
		// all rows.
		db.execSQL(AsmConfigCodec.generateAsmTokenInsertSql());
		db.execSQL("CREATE TABLE kica_authenticatortbl (aaid TEXT, authindex INTEGER, asmversions TEXT, userenrolled INTEGER,"
				+ " hassettings INTEGER, assertionscheme TEXT, authalg INTEGER, authtypes TEXT, userverification INTEGER,"
				+ " keyprotection INTEGER, matcherprotection INTEGER, attachmenthint INTEGER, secondfactoronly INTEGER,"
				+ " roaming INTEGER, extids TEXT, tcdisplay INTEGER, contenttype TEXT, tcpngs TEXT, title TEXT,"
				+ " description TEXT, icon TEXT)");
		// usepin holds "1" or "0" from usePin at insert time and is matched by getKeyHandles,
		// getSignCertList and getKFIDODelCert.
		db.execSQL("CREATE TABLE kica_registertbl (aaid TEXT, appid TEXT, callerid TEXT, keyhandle TEXT, keyid TEXT,"
				+ " personaid TEXT, signcert TEXT, kmcert TEXT, timestamp INTEGER, usepin INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void beginTransaction() {
		// These wrappers all act on the same writable database, so writes from other methods
		// between begin and end join one transaction; call endTransaction in a finally block.
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	// ---- kica_configtbl

	public short getAuthIndex() {
		Cursor c = config();
		try {
			// With no config row the index defaults to 0.
			return c.moveToFirst() ? AsmConfigCodec.getAuthIndex(c) : 0;
		} finally {
			c.close();
		}
	}

	public boolean updateNextAuthIndex(short authIndex) {
		ContentValues v = new ContentValues();
		v.put("authindex", authIndex);
		// No where clause, so every config row is updated; returns false when the table is empty.
		return getWritableDatabase().update("kica_configtbl", v, null, null) > 0;
	}

	public byte[] getASMToken() {
		Cursor c = config();
		try {
			return c.moveToFirst() ? AsmConfigCodec.getAsmToken(c) : null;
		} finally {
			c.close();
		}
	}

	public byte[] getUVToken() {
		Cursor c = config();
		try {
			return c.moveToFirst() ? AsmConfigCodec.getUvToken(c) : null;
		} finally {
			c.close();
		}
	}

	public boolean updateUVToken(byte[] uvToken) {
		ContentValues v = new ContentValues();
		v.put("uvtoken", uvToken);
		// Overwrites the token in every config row; false means no row was changed.
		return getWritableDatabase().update("kica_configtbl", v, null, null) > 0;
	}

	private Cursor config() {
		// The caller owns the returned cursor and must close it, as each getter does in its
		// finally block.
		return getReadableDatabase().query("kica_configtbl", new String[]{"asmtoken", "authindex", "uvtoken"},
				null, null, null, null, null);
	}

	// ---- kica_authenticatortbl

	public boolean insertASMAuthenticator(AuthenticatorRecord r) {
		ContentValues v = new ContentValues();
		v.put("aaid", r.getAaid());
		v.put("authindex", r.getAuthenticatorIndex());
		v.put("asmversions", r.getAsmVersions());
		// Booleans are stored as 1 or 0 and read back as true for any non-zero value.
		v.put("userenrolled", r.isUserEnrolled() ? 1 : 0);
		v.put("hassettings", r.hasSettings() ? 1 : 0);
		v.put("assertionscheme", r.getAssertionScheme());
		v.put("authalg", r.getAuthenticationAlgorithm());
		v.put("authtypes", r.getAuthenticatorTypes());
		v.put("userverification", r.getUserVerification());
		v.put("keyprotection", r.getKeyProtection());
		v.put("matcherprotection", r.getMatcherProtection());
		v.put("attachmenthint", r.getAttachmentHint());
		v.put("secondfactoronly", r.isSecondFactorOnly() ? 1 : 0);
		v.put("roaming", r.isRoamingAuthenticator() ? 1 : 0);
		v.put("extids", r.getSupportedExtensionIds());
		v.put("tcdisplay", r.getTcDisplay());
		v.put("contenttype", r.getContentType());
		v.put("tcpngs", r.getTcPngs());
		v.put("title", r.getTitle());
		v.put("description", r.getDescription());
		v.put("icon", r.getIcon());
		return getWritableDatabase().insert("kica_authenticatortbl", null, v) != -1;
	}

	public AuthenticatorRecord[] getAllAuthenticators() {
		return authenticators(null, null);
	}

	public AuthenticatorRecord getASMAuthenticator(short authIndex) {
		// Rows come sorted by authindex, so if several share the index the first is returned; null
		// when none match.
		AuthenticatorRecord[] list = authenticators("authindex = ?", new String[]{String.valueOf(authIndex)});
		return list.length > 0 ? list[0] : null;
	}

	public boolean deleteAuthenticator(String aaid) {
		SQLiteDatabase db = getWritableDatabase();
		// Registrations of the AAID are removed first; the result reflects only whether an
		// authenticator row was removed, so false can follow a delete of registrations.
		db.delete("kica_registertbl", "aaid = ?", new String[]{aaid});
		return db.delete("kica_authenticatortbl", "aaid = ?", new String[]{aaid}) > 0;
	}

	private AuthenticatorRecord[] authenticators(String where, String[] args) {
		// All columns, ordered by authindex; an empty table gives an empty array, never null.
		Cursor c = getReadableDatabase().query("kica_authenticatortbl", null, where, args, null, null, "authindex");
		ArrayList<AuthenticatorRecord> list = new ArrayList<AuthenticatorRecord>();
		try {
			while (c.moveToNext()) {
				AuthenticatorRecord r = new AuthenticatorRecord();
				r.setAaid(c.getString(c.getColumnIndex("aaid")));
				r.setAuthenticatorIndex(c.getShort(c.getColumnIndex("authindex")));
				r.setAsmVersions(c.getString(c.getColumnIndex("asmversions")));
				r.setUserEnrolled(c.getInt(c.getColumnIndex("userenrolled")) != 0);
				r.setHasSettings(c.getInt(c.getColumnIndex("hassettings")) != 0);
				r.setAssertionScheme(c.getString(c.getColumnIndex("assertionscheme")));
				r.setAuthenticationAlgorithm(c.getShort(c.getColumnIndex("authalg")));
				r.setAuthenticatorTypes(c.getString(c.getColumnIndex("authtypes")));
				r.setUserVerification(c.getInt(c.getColumnIndex("userverification")));
				r.setKeyProtection(c.getShort(c.getColumnIndex("keyprotection")));
				r.setMatcherProtection(c.getShort(c.getColumnIndex("matcherprotection")));
				r.setAttachmentHint(c.getInt(c.getColumnIndex("attachmenthint")));
				r.setSecondFactorOnly(c.getInt(c.getColumnIndex("secondfactoronly")) != 0);
				r.setRoamingAuthenticator(c.getInt(c.getColumnIndex("roaming")) != 0);
				r.setSupportedExtensionIds(c.getString(c.getColumnIndex("extids")));
				r.setTcDisplay(c.getShort(c.getColumnIndex("tcdisplay")));
				r.setContentType(c.getString(c.getColumnIndex("contenttype")));
				r.setTcPngs(c.getString(c.getColumnIndex("tcpngs")));
				r.setTitle(c.getString(c.getColumnIndex("title")));
				r.setDescription(c.getString(c.getColumnIndex("description")));
				r.setIcon(c.getString(c.getColumnIndex("icon")));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list.toArray(new AuthenticatorRecord[list.size()]);
	}

	// ---- kica_registertbl

	public boolean insertRegisterInfo(RegisterInfo info) {
		ContentValues v = new ContentValues();
		v.put("aaid", info.getAaid());
		v.put("appid", info.getAppId());
		v.put("callerid", info.getCallerId());
		v.put("keyhandle", info.getKeyHandle());
		v.put("keyid", info.getKeyId());
		v.put("personaid", info.getPersonaId());
		v.put("signcert", info.getSignCert());
		v.put("kmcert", info.getKmCert());
		v.put("timestamp", info.getTimestamp());
		// The PIN or fingerprint mode is stamped from the static flag at insert time, not taken
		// from the RegisterInfo.
		v.put("usepin", usePin());
		return getWritableDatabase().insert("kica_registertbl", null, v) != -1;
	}

	public boolean deleteASMRegisterInfo(String appId, String keyId) {
		// Deletes every row with this app ID and key ID pair, across all AAIDs and both PIN and
		// fingerprint modes.
		return getWritableDatabase().delete("kica_registertbl", "appid = ? AND keyid = ?", new String[]{appId, keyId}) > 0;
	}

	public boolean kFIDODelASMRegisterInfo(String aaid, String keyId) {
		// Matches on AAID instead of app ID, again with no usepin filter.
		return getWritableDatabase().delete("kica_registertbl", "aaid = ? AND keyid = ?", new String[]{aaid, keyId}) > 0;
	}

	/** 호출한 앱(인증서 해시 callerId)이 이 persona로 등록한 앱 ID들 */
	public String[] getAppIds(String aaid, String callerId, String personaId) {
		// The set drops duplicate app IDs while keeping timestamp order; rows appA, appB, appA
		// give [appA, appB].
		LinkedHashSet<String> ids = new LinkedHashSet<String>(column("appid", "aaid = ? AND callerid = ? AND personaid = ?",
				new String[]{aaid, callerId, personaId}));
		return ids.toArray(new String[ids.size()]);
	}

	public String[] getKeyIds(String aaid, String appId) {
		// Unlike getKeyHandles, no usepin filter applies, so key IDs of both modes are returned.
		ArrayList<String> list = column("keyid", "aaid = ? AND appid = ?", new String[]{aaid, appId});
		return list.toArray(new String[list.size()]);
	}

	/** appId로 등록된 KeyHandle들 (keyIds가 있으면 그 KeyID의 것만) */
	public String[] getKeyHandles(String aaid, String appId, String[] keyIds) {
		Cursor c = getReadableDatabase().query("kica_registertbl", new String[]{"keyhandle", "keyid"},
				"aaid = ? AND appid = ? AND usepin = ?", new String[]{aaid, appId, usePin()}, null, null, "timestamp");
		ArrayList<String> list = new ArrayList<String>();
		try {
			// A null or empty keyIds means no filter; otherwise a row's handle (column 0) is kept
			// only when its key ID (column 1) is listed, so keyIds [k2] keeps just the handle
			// stored with keyid k2.
			while (c.moveToNext())
				if (keyIds == null || keyIds.length == 0 || java.util.Arrays.asList(keyIds).contains(c.getString(1)))
					list.add(c.getString(0));
		} finally {
			c.close();
		}
		return list.toArray(new String[list.size()]);
	}

	public String[] getSignCertList(String aaid) {
		// Rows with a null signcert are skipped, so the list holds only registrations that stored
		// a certificate.
		ArrayList<String> list = column("signcert", "aaid = ? AND signcert IS NOT NULL AND usepin = ?", new String[]{aaid, usePin()});
		return list.toArray(new String[list.size()]);
	}

	/** 같은 서명 인증서로 등록된 정보를 찾아 삭제 대상(AAID, keyID)으로 기억하고 그 수를 돌려준다. 없으면 -1. */
	public int getKFIDODelCert(String aaid, String signCert) {
		Cursor c = getReadableDatabase().query("kica_registertbl", new String[]{"aaid", "keyid"},
				"aaid = ? AND signcert = ? AND usepin = ?", new String[]{aaid, signCert, usePin()}, null, null, null);
		try {
			int count = c.getCount();
			// Only the first matching row is remembered and no order is requested; with two
			// matches the method returns 2 and one of them becomes the target. With none it
			// returns -1 and the earlier target stays in place.
			if (c.moveToFirst()) {
				deleteAAID = c.getString(0);
				deleteKeyID = c.getString(1);
			}
			return count > 0 ? count : -1;
		} finally {
			c.close();
		}
	}

	public String getdeleteAAID() {
		// Null until getKFIDODelCert has found a match.
		return deleteAAID;
	}

	public String getdeleteKeyID() {
		return deleteKeyID;
	}

	/** 지문 등록과 PIN 등록은 따로 센다: 진행 중인 작업의 사용자 확인 수단 (1: PIN, 0: 지문) */
	private static String usePin() {
		// Read on every call, so changing the flag between calls switches which registrations are
		// seen.
		return RPCommonUtil.usePin ? "1" : "0";
	}

	private ArrayList<String> column(String col, String where, String[] args) {
		// Every result of this helper comes in ascending timestamp order.
		Cursor c = getReadableDatabase().query("kica_registertbl", new String[]{col}, where, args, null, null, "timestamp");
		ArrayList<String> list = new ArrayList<String>();
		try {
			while (c.moveToNext())
				list.add(c.getString(0));
		} finally {
			c.close();
		}
		return list;
	}
}
