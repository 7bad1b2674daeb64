/*
 * Builds the SQL that seeds the config table with a random ASM token, reads config columns from a
 * database cursor, and DER-encodes a session id together with a data block.
 */
package com.ellazo.android.kfido.asm.db;

import android.database.Cursor;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.kfido.authenticator.kfido.DerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ASM Config 테이블 컬럼 코덱 클래스
 */
public class AsmConfigCodec 
{
	private String sessionId;
	private byte[] data;
	
	public AsmConfigCodec( String sessionId, byte[] data )
	{
		this.sessionId = sessionId;
		this.data = data;
	}
	
	public static String generateAsmTokenInsertSql()
	{
		// The 32 random bytes become 64 hex digits inside an SQLite blob literal x'...'; if the
		// random generator throws, null is returned instead of SQL.
		byte toBeHashedAsmToken[] = new byte[32];
		try 
		{
			CryptoHelper.generateRandom(toBeHashedAsmToken);
		}
		catch (AuthException e)
		{
			return null;
		}
		
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append( "INSERT INTO " ).append( "kica_configtbl" ).append( " (asmtoken) VALUES (" )
		.append( "x'").append( ByteHelper.byteArrayToHexString(toBeHashedAsmToken) ).append("');" );
		
		return sbQuery.toString();
	}
	
	public static short getAuthIndex( Cursor cursor )
	{
		// The cursor must already be positioned on a row that has this column, and the blob
		// getters below need the same.
		return cursor.getShort( cursor.getColumnIndex("authindex") );
	}
	
	public static byte[] getUvToken( Cursor cursor )
	{
		return cursor.getBlob( cursor.getColumnIndex("uvtoken") );
	}
	
	public static byte[] getAsmToken( Cursor cursor )
	{
		return cursor.getBlob( cursor.getColumnIndex("asmtoken") );
	}
	
	/**
	 * DB Row 객체 DER 인코딩 
	 * @return		DER 인코딩된 데이터 바이트배열
	 * @throws IOException
	 */
	public byte[] serialize() throws IOException 
	{
		// The session id is encoded as a DER string and the data as DER bytes passed through
		// encodeWrapped, and the two are joined in that order inside one DER sequence.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		byte[] encodedId = DerUtil.encodeString(sessionId);
		byte[] encodedData = DerUtil.encodeBytes(data);
		
		os.write(encodedId);
		
		os.write(DerUtil.encodeWrapped(encodedData));
		
		return DerUtil.encodeSequence(os.toByteArray());
	}
	
}
