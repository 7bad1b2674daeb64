package zenvetia.core.crypto.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UTCTime extends Primitive {
    
    /**
     * Pads values 0 to 9 with a leading zero, so 7 becomes "07"; larger values are appended as
     * they are.
     */
    private void appendTwoDigits(StringBuffer aStringBuffer, int value) {
        if (value < 10) {
            aStringBuffer.append("0" + value);
        } else {
            aStringBuffer.append(value);
        }
    }
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Primitive p = new UTCTime();
        p.decodeContents(asn1, offset);
        return p;
    }
    
    /**
     * Accepts YYMMDDhhmmZ (11 chars) or YYMMDDhhmmssZ (13 chars). Anything not ending in Z gives
     * null, and other lengths ending in Z return the current time.
     */
    public Date toDate() {
        String s = new String(content);
        if (s.endsWith("Z")) {
            // Starts from the current time in the UTC zone, so the digits are read as UTC
            // wall time. Unset fields keep their current values: milliseconds always, and seconds
            // too for the 11-char form.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            switch (s.length()) {
                case 11:
                    // Two-digit years always map to 2000-2099. Calendar months are zero-based, so
                    // "07" becomes 6.
                    c.set(java.lang.Integer.parseInt(s.substring(0, 2)) + 2000,
                            java.lang.Integer.parseInt(s.substring(2, 4)) - 1,
                            java.lang.Integer.parseInt(s.substring(4, 6)),
                            java.lang.Integer.parseInt(s.substring(6, 8)),
                            java.lang.Integer.parseInt(s.substring(8, 10)));
                    break;
                case 13:
                    c.set(java.lang.Integer.parseInt(s.substring(0, 2)) + 2000,
                            java.lang.Integer.parseInt(s.substring(2, 4)) - 1,
                            java.lang.Integer.parseInt(s.substring(4, 6)),
                            java.lang.Integer.parseInt(s.substring(6, 8)),
                            java.lang.Integer.parseInt(s.substring(8, 10)),
                            java.lang.Integer.parseInt(s.substring(10, 12)));
                    break;
            }
            return c.getTime();
        } else {
            return null;
        }
    }
    
    public String getText() {
        return new String(content);
    }
    
    public UTCTime() {
        super();
        tag = 23;
    }
    
    public UTCTime(String aString) {
        super();
        tag = 23;
        content = aString.getBytes();
    }
    
    /**
     * Writes the 13-char form from the same UTC calendar that toDate uses, so toDate reads it
     * back to the same second. Only the last two digits of the year are kept.
     */
    public UTCTime(int hoursInFuture) {
        super();
        tag = 23;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.HOUR_OF_DAY, hoursInFuture);
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(String.valueOf(cal.get(Calendar.YEAR)).substring(2, 4));
        appendTwoDigits(strBuff, cal.get(Calendar.MONTH) + 1);
        appendTwoDigits(strBuff, cal.get(Calendar.DATE));
        appendTwoDigits(strBuff, cal.get(Calendar.HOUR_OF_DAY));
        appendTwoDigits(strBuff, cal.get(Calendar.MINUTE));
        appendTwoDigits(strBuff, cal.get(Calendar.SECOND));
        strBuff.append("Z");
        content = strBuff.toString().getBytes();
        
    }

    @Override
    public void printTree(int level) {
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("UTC TIME ");
        System.out.println(new String(content));
    }

}
