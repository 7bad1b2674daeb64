/*
 * Splits a string on a literal multi-character delimiter, keeping empty pieces, and returns null
 * when the string or the delimiter is null or empty.
 */
package com.dalleria.crypto;

public final class KSString {
   public static String[] split(String string, String del) {
      if (string != null && string.length() != 0 && del != null && del.length() != 0) {
         String text = string;
         int count = 0;

         // The first pass counts non-overlapping delimiters to size the array; split("a,,b", ",")
         // counts 2, gives a 3-slot array and returns "a", "", "b", while a trailing delimiter
         // leaves a final empty piece.
         while(text.indexOf(del) != -1) {
            int i = text.indexOf(del) + del.length();
            text = text.substring(i, text.length());
            ++count;
         }

         String[] result = new String[count + 1];

         for(int i = count + 1; i > 0; --i) {
            int temp = string.indexOf(del);
            if (temp == -1) {
               result[count] = string;
               return result;
            }

            result[count + 1 - i] = string.substring(0, temp);
            temp += del.length();
            string = string.substring(temp, string.length());
         }

         return result;
      } else {
         return null;
      }
   }
}
