package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSHmacSha
{
  public KSHmacSha()
  {

  }
  public byte[]	hmacSha(byte[] data, byte[] key) throws RSKSWException
  {
    return KSCrypto.hmac(data, key, 258);
  }



    // Decodes a string whose characters were XORed with alternating keys, working from the end
    public static String decrypt(String data)
    {
        int len = data.length();
        char[] table = new char[len];
        for( int i = len-1; i >= 0 ; i-- )
        {
            table[i] = (char) (data.charAt(i) ^ 0x0a);
            i--;
            if( i < 0 )
                break;

            table[i] = (char) (data.charAt(i) ^ 0x63);
        }
        return new String(table);
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decode(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decodeString(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decryptString(String s) {
        return s;
    }
}
