/*
 * Gathers static helpers for an Android app: network and Bluetooth checks, reading and copying
 * JPEG EXIF data, rotating bitmaps, opening files, and formatting sizes, dates and phone numbers.
 * It also derives a device UUID, builds alert dialogs and broadcasts launcher badge counts. No
 * method keeps state between calls. Each works only on its arguments, the platform services
 * reached through them and, for the badge, a flag read from AppConfig. The date formatters share
 * one parse step that reads 8, 12 or 14 digit strings as UTC, and they render the result in the
 * device's default time zone.
 */
package kr.or.valsatec.wbm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.or.dordevik.R;

/**
 * All members are static and the class holds no fields of its own, only the nested SizeUnit.
 */
public class CommonUtils {
	
	/**
     * WIFI가 접속되어 있거나, 블루투스가 on으로 되있는지 체크
     */
    public static boolean isConnectedOrBluetoothOn(ConnectivityManager cm) {

        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only the Wi-Fi state decides the network half of the result, so a connected mobile data
        // link alone does not make this return true.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isBluetoothOn = false;

        // getDefaultAdapter returns null on a device without Bluetooth, and the null check makes
        // such a device count as Bluetooth off instead of failing.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			isBluetoothOn = true;
		}

        // True when Wi-Fi is connected or Bluetooth is switched on, even if no Bluetooth device is
        // paired or connected.
        return wifi.isConnected() || isBluetoothOn;
    }
    
    /**
     * WIFI가 접속되어 있거나, 블루투스가 on으로 되있는지 체크
     */
    public static boolean isConnectedOrBluetoothEnabled(ConnectivityManager cm) {

        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isBluetoothOn = false;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			isBluetoothOn = true;
		}

        // Reaches the same result as isConnectedOrBluetoothOn by the same steps: Wi-Fi connected,
        // or a default Bluetooth adapter present and enabled.
        return wifi.isConnected() || isBluetoothOn;
    }
    
    /**
     * JPEG 파일 회전로직중 EXIF 정보를 복사하는 로직
     * @param src 
     * @param dest
     */
    public static void copyExifAttributes(ExifInterface src, ExifInterface dest) {
    	// getFields lists every public field of ExifInterface. The TAG_ prefix filter keeps only
    	// the tag-name constants, whose static values are the attribute names read below.
    	Field[] fields = ExifInterface.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            if (!fieldName.startsWith("TAG_")) continue;
            String tag = null;
			try {
				// The tag constants are static, so get takes null as its instance. On any of the
				// caught exceptions tag stays null and that field is skipped.
				tag = (String) field.get(null);
			} catch (NullPointerException e) {
				System.out.println("예외발생");
			} catch (IllegalArgumentException e) {
				System.out.println("예외발생");
			} catch (IllegalAccessException e) {
				System.out.println("예외발생");
			}
            // Width, length and orientation are left out so that dest keeps the values describing
            // its own, already rotated pixels. Copying the source orientation would make viewers
            // turn the image a second time.
            if (tag != null) {
                // ignore some attributes
                if (tag.equals(ExifInterface.TAG_IMAGE_LENGTH) || 
                	tag.equals(ExifInterface.TAG_IMAGE_WIDTH) || 
                	tag.equals(ExifInterface.TAG_ORIENTATION)) continue;
                String value = src.getAttribute(tag);
                // Only tags present in src are written. setAttribute changes dest in memory, so
                // the caller must still call dest.saveAttributes() for the copy to reach the file.
                if (value != null) dest.setAttribute(tag, value);
            }
        }
    }

    /** 
     * dip값을 pixel값으로 변환한다.
     */
    public static float dipToPx(Context context, float f){
        Resources r = context.getResources();
        // Multiplies by the display density. For example, 16 dip on a screen with density 2.0
        // gives 32.0 px. The result is not rounded, so callers that need whole pixels must round
        // it.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, f, r.getDisplayMetrics());
    }
    
    /** 
     * FILE 디렉토리에 있는 파일을 열어보는 함수 
     * @param dirpath: 파일경로 
     */
    public static void openFile(final Activity activity, String dirpath, String filename) {

        // The directory and name are joined with the platform separator, so dirpath is expected
        // without a trailing separator.
        String savePath = File.separator;
        Log.d("CHECK","savePath :: "+dirpath+savePath+filename);
        File file = new File(dirpath+savePath+filename);
        String mimeType = null;
        String fileExtension;
        if(file.exists()){
	        MimeTypeMap mme = MimeTypeMap.getSingleton();
	        // The extension is whatever follows the last dot. With no dot, lastIndexOf gives -1,
	        // the +1 makes it 0, and the whole lowercased name is used: "report.PDF" gives "pdf"
	        // and "README" gives "readme".
	        int positionDot = filename.lastIndexOf((".")) + 1;
	        fileExtension = filename.substring(positionDot, filename.length());
	        fileExtension = fileExtension.toLowerCase();
	        
	        Log.d(" execActivity :: "," fileExtension >>> "+fileExtension);
	        mimeType = mme.getMimeTypeFromExtension(fileExtension);
	        //mimeType이 hwp일 경우 application/x-hwp로 치환해주어야 열린다.
	        if (mimeType == null && fileExtension.equalsIgnoreCase("hwp")) {
	        	// Used only when the platform table has no type for hwp, so any type the table
	        	// does return is kept.
	        	mimeType = "application/x-hwp";
	        }
	        Log.d(" execActivity :: "," mimeType >>> "+mimeType);
	        if(mimeType != null){
	            Intent fileComIntent = new Intent();
	            fileComIntent.setAction(Intent.ACTION_VIEW);
	            // Uri.fromFile gives a file: URI, so the receiving app must be able to read the
	            // path itself.
	            fileComIntent.setDataAndType(Uri.fromFile(file), mimeType);
	      	    try{
	                // If no app is registered for this type, the catch shows a short toast instead
	                // of letting ActivityNotFoundException escape.
	                activity.startActivity(fileComIntent); 
	            }catch(ActivityNotFoundException e){ 
		                // Every toast in this method goes through runOnUiThread, so openFile may
		                // be called from a worker thread. The three toast branches cover three
		                // cases: no handler, unknown type, and missing file.
		                activity.runOnUiThread(new Runnable() { 
		
		                @Override
		                public void run() { 
		                Toast.makeText(activity.getBaseContext(), "지원하지 않는 파일 형식입니다.", Toast.LENGTH_SHORT).show(); 
	                    } 
	                }); 
	            } 
	        }else{
	        activity.runOnUiThread(new Runnable() { 
		
	            @Override
	            public void run() { 
	            	Toast.makeText(activity.getBaseContext(), "지원하지 않는 파일 형식입니다.", Toast.LENGTH_SHORT).show(); 
	            } 
	        }); 
	    }
	 }else{
	 // Reached when the joined path does not exist, for example when the file was moved or deleted
	 // after being listed.
	 activity.runOnUiThread(new Runnable() { 
		
	            @Override
	            public void run() { 
		        	Toast.makeText(activity.getBaseContext(), "다른 곳으로 이동되거나 삭제된 파일입니다.", Toast.LENGTH_SHORT).show(); 
		            } 
		        }); 
	     }
    } 
    
    /** 
     * 파일의 크기를 포맷팅 해주는 함수 
     * @param fileSize: 파일크기 
     * @return 
     */
    public static String formatFileSize(long fileSize) {
        // Lets the unit be chosen automatically and rounds to a whole number. For example,
        // 3,000,000 bytes gives "3MB".
        return formatFileSizeWithUnit(fileSize, null, 0);
    }
 
    /** 
     * 단위까지 표시해주는 파일크기 포맷팅 
     * @param fileSize: 파일크기 
     * @param sizeUnit: SIZE_UNIT
     * @param numberOfDecimals: 소수점 자리수
     * @return 
     */
    public static String formatFileSizeWithUnit(long fileSize, SizeUnit sizeUnit, int numberOfDecimals) {
        // Short suffixes used in the output. Their order matches the SizeUnit array below, so one
        // index serves both.
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int unitIndex = -1;
        double result = fileSize;
 
        int i = 0, j = 1;
        // A given SizeUnit is found by comparing labels. Because SizeUnit's constructor is
        // private, the nine constants are its only instances, and any non-null argument matches
        // one of them.
        if (sizeUnit != null) {
            String unit = sizeUnit.toString();
            SizeUnit[] sizeUnits = {SizeUnit.BYTE, SizeUnit.KILO_BYTE, SizeUnit.MEGA_BYTE, SizeUnit.GIGA_BYTE, SizeUnit.TERA_BYTE, SizeUnit.PETA_BYTE, SizeUnit.EXA_BYTE, SizeUnit.ZETTA_BYTE, SizeUnit.YOTTA_BYTE};
            for (i = 0, j = units.length; i < j; i++) {
                if (sizeUnits[i].toString().equals(unit)) {
                    unitIndex = i;
                    break;
                }
            }
        }
        // Automatic choice: the size is divided by 1024 once with integer division, then unitIndex
        // grows while the quotient is still above 1. For 3,000,000 the quotients are 2929, then
        // about 2.86, then about 0.0028, giving index 2 (MB). For 1,500 the first quotient is
        // exactly 1, so the index stays 0 and the text is "1500B". For 2,048 the first quotient is
        // 2, giving "2KB".
        if (unitIndex == -1) {
            double loopSize = fileSize / 1024L;
            unitIndex = 0;
            while (loopSize > 1) {
                unitIndex++;
 
                loopSize /= 1024;
            }
        }
 
        // The double result is divided once per unit step, so the fractional part survives, unlike
        // the integer division used to pick the unit.
        int k = unitIndex;
        for (i = 0; i < k; i++) {
            result /= 1024;
        }
 
        // Builds a DecimalFormat pattern of one mandatory digit plus optional decimals. With 2
        // decimals the pattern is "0.##", so 2.861 prints as "2.86" and 2.5 as "2.5". With 0
        // decimals the value is rounded to an integer.
        StringBuffer resultNumberFormat = new StringBuffer("0");
        if (numberOfDecimals > 0) {
            resultNumberFormat.append(".");
        }
 
        for (i = 0, j = numberOfDecimals; i < j; i++) {
            resultNumberFormat.append("#");
        }
 
        DecimalFormat decimalFormat = new DecimalFormat(resultNumberFormat.toString());
        // The suffix is the short form from units, not the SizeUnit label.
        return decimalFormat.format(result) + units[unitIndex];
    }
 
	/**
	 * 파일 단위를 열거하는 class
	 */
    public static class SizeUnit {
        /**
         * An enum-like set of constants. The private constructor means only these nine instances
         * exist, so they can be compared by reference.
         */
        public final static SizeUnit BYTE = new SizeUnit("Byte");
        public final static SizeUnit KILO_BYTE = new SizeUnit("Kilo Byte");
        public final static SizeUnit MEGA_BYTE = new SizeUnit("Mega Byte");
        public final static SizeUnit GIGA_BYTE = new SizeUnit("Giga Byte");
        public final static SizeUnit TERA_BYTE = new SizeUnit("Tera Byte");
        public final static SizeUnit PETA_BYTE = new SizeUnit("Peta Byte");
        public final static SizeUnit EXA_BYTE = new SizeUnit("Exa Byte");
        public final static SizeUnit ZETTA_BYTE = new SizeUnit("Zetta Byte");
        public final static SizeUnit YOTTA_BYTE = new SizeUnit("Yotta Byte");
 
        /**
         * Maps each label to its constant for fromName. It is filled once in the static block
         * after the constants exist, since static initializers run in textual order.
         */
        private final static Map UNITS_BY_NAME = new HashMap();
        static {
            UNITS_BY_NAME.put(BYTE.toString(), BYTE);
            UNITS_BY_NAME.put(KILO_BYTE.toString(), KILO_BYTE);
            UNITS_BY_NAME.put(MEGA_BYTE.toString(), MEGA_BYTE);
            UNITS_BY_NAME.put(GIGA_BYTE.toString(), GIGA_BYTE);
            UNITS_BY_NAME.put(TERA_BYTE.toString(), TERA_BYTE);
            UNITS_BY_NAME.put(PETA_BYTE.toString(), PETA_BYTE);
            UNITS_BY_NAME.put(EXA_BYTE.toString(), EXA_BYTE);
            UNITS_BY_NAME.put(ZETTA_BYTE.toString(), ZETTA_BYTE);
            UNITS_BY_NAME.put(YOTTA_BYTE.toString(), YOTTA_BYTE);
        }
 
        private final String label;
 
        private SizeUnit(String label) {
            this.label = label;
        }
        public static SizeUnit fromName(String sizeUnit) {
            // Lookup uses the exact label and is case-sensitive. "Mega Byte" gives MEGA_BYTE,
            // while "MB" or "mega byte" gives null.
            return (SizeUnit)UNITS_BY_NAME.get(sizeUnit);
        }
        @Override
        public String toString() {
            // The label is both the key in UNITS_BY_NAME and the text formatFileSizeWithUnit
            // compares.
            return label;
        }
    }
	
	/**
	 * 디바이스 UUID를 반환하는 함수
	 */
	public static String getDeviceUuid(Context context){
		
		String serial = null;              
		try {                                    
			// Build.SERIAL is read through reflection. If the field cannot be read, serial falls
			// back to an empty string so the UUID is still built.
			serial = (String) android.os.Build.class.getField("SERIAL").get
			(null);              
		} catch(IllegalAccessException e) {                     
			e.printStackTrace();                                            
			serial = "";              
		} catch(NoSuchFieldException e){                      
			e.printStackTrace();                                                  
			serial = "";              
		}
				
		// Prefixing with "" turns the result into a string even when getString returns null, in
		// which case it becomes the text "null".
		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
			
		// Each 32-bit hashCode is sign-extended to fill one 64-bit half of the UUID. The same
		// ANDROID_ID and serial always give the same UUID, but distinct inputs can share a hash
		// and so share a UUID.
		UUID deviceUid = new UUID(androidId.hashCode(), serial.hashCode());                
			
		return deviceUid.toString();
				
	}
	
	
	/**
	 * 디바이스 UUID를 0이 아닌 첫문자를 반환하는 함수
	 */
	public static String getDeviceUuidNonZeroPrefix(Context context) {
		String serial = null;
		try {
			serial = (String) android.os.Build.class.getField("SERIAL").get(null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			serial = "";
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			serial = "";
		}

		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUid = new UUID(androidId.hashCode(), serial.hashCode());

		// Only the first character is swapped: a UUID text such as "0a1b..." is returned as
		// "fa1b...". Any other start returns the plain UUID, so the result never begins with '0'.
		if (deviceUid.toString().substring(0, 1).equals("0")) {
			return "f" + deviceUid.toString().substring(1);
		}

		return deviceUid.toString();
	}
	
	/** 
	 * Get Rotation from Exif
	 */
	@SuppressWarnings("unused")
	public static int getExifRotation(ExifInterface ei){
		
	    // The degrees default to 0, which is also the result for a null ExifInterface.
	    int deg = 0;
	    int orientation = ExifInterface.ORIENTATION_UNDEFINED;

	    if(ei != null) {
	    	Field[] fields = ExifInterface.class.getFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (!fieldName.startsWith("TAG_"))
					continue;
				String tag = null;
				try {
					tag = (String) field.get(null);
		        } catch (NullPointerException e) {
					System.out.println("예외발생");
		        } catch (IllegalArgumentException e) {
					System.out.println("예외발생");
		        } catch (IllegalAccessException e) {
					System.out.println("예외발생");
		        }
			}
	        // A missing orientation tag reads as -1 and leaves deg at 0. Only the three pure
	        // rotation values map to 90, 180 or 270. Every other value, such as normal or the
	        // mirrored forms, takes the default branch and yields 0.
	        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if(orientation != -1) {
	        	switch(orientation) {
	            	case ExifInterface.ORIENTATION_ROTATE_90:
	            		deg = 90;
	              	break;
	
	            	case ExifInterface.ORIENTATION_ROTATE_180:
	            	    deg = 180;
	            	  break;
	
	            	case ExifInterface.ORIENTATION_ROTATE_270:
	            		deg = 270;
	            	break;

	            	default:
	            		System.out.println("예외발생");
	            	break;
	    		}
	        }
	    }

	    return deg;
	
	}
	
	/** 
	 * Get Rotation from Exif
	 */
	@SuppressWarnings("unused")
	public static int getExifRotationFromPath(String filepath){
		
	    int deg = 0; 
	    ExifInterface ei = null;
	    int orientation = ExifInterface.ORIENTATION_UNDEFINED; 
        try {
			// An unreadable path leaves ei null, and the method then returns 0, as for an
			// unrotated image.
			ei = new ExifInterface(filepath);
		} catch (IOException e) {
			System.out.println("예외발생");
		}
	    if(ei != null) {
			Field[] fields = ExifInterface.class.getFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (!fieldName.startsWith("TAG_"))
					continue;
				String tag = null;
				try {
					tag = (String) field.get(null);
		        } catch (NullPointerException e) {
					System.out.println("예외발생");
		        } catch (IllegalArgumentException e) {
					System.out.println("예외발생");
		        } catch (IllegalAccessException e) {
					System.out.println("예외발생");
		        }
			}
	        // Same mapping as getExifRotation: 90, 180 or 270 for the rotation values, and 0 for a
	        // missing tag or any other orientation.
	        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if(orientation != -1) {
	        	switch(orientation) {
	            	case ExifInterface.ORIENTATION_ROTATE_90:
	            		deg = 90;
	              	break;
	
	            	case ExifInterface.ORIENTATION_ROTATE_180:
	            	    deg = 180;
	            	  break;
	
	            	case ExifInterface.ORIENTATION_ROTATE_270:
	            		deg = 270;
	            	break;

	            	default:
	            		System.out.println("예외발생");
	            	break;
	    		}
	        }
	    }

	    return deg;
	
	}
	
	/**
	 * 런처 액티비티명을 반환하는 함수
	 */
	public static String getLauncherActivityName(Context context) {
	        // Stays null when no launcher activity of this package is found, so callers must
	        // handle a null result.
	        String activityName = null;
	        
	        final PackageManager pm = context.getPackageManager();
	        final Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // Queries every activity that answers MAIN with the LAUNCHER category, then keeps the
	        // first whose package equals this app's, compared case-insensitively. The returned
	        // name is the fully qualified class name from the manifest.
	        final List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
	        
	        for (ResolveInfo info : infos) {
	            if (info.activityInfo.applicationInfo.packageName
	                    .equalsIgnoreCase(context.getPackageName())) {
	                activityName = info.activityInfo.name;
	                break;
	            }
	         }
	        return activityName;
	}
	
	/**
	 * 모바일번호 형식을 체크 
	 * 모바일번호 형식 : 010-123-4567, 010-1234-5678, 01012345678 등의 xxx-xxx-xxxx, xxx-xxxx-xxxx 형태
	 * @param cellphoneNumber - 모바일번호
	 * @return
	 */
	public static boolean isValidMobileNumber(String cellphoneNumber) {
		// Accepts a prefix from 010 to 019, then any run of hyphens, ')' or spaces, then three or
		// four digits, then any hyphens or spaces, then four digits, with optional outer
		// whitespace. "010-1234-5678", "010 123 4567" and "01012345678" match. "02-123-4567" and
		// numbers with a leading + do not.
		Pattern p = Pattern.compile("^\\s*(010|011|012|013|014|015|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$");
		// matcher throws on null, so the number must be non-null.
		Matcher m = p.matcher(cellphoneNumber);

		return m.matches();
	}
	
	public static String formatDate(Context context, String dt_txt) {
		Date d = null;

		// The length picks the pattern: 8 digits is a date, 12 adds hours and minutes, and 14 adds
		// seconds. Any other length leaves d null, and the method returns an empty string. The
		// input must be non-null.
		if (dt_txt.length() == 8) {
			DateFormat f = new SimpleDateFormat("yyyyMMdd");
			// The text is read as UTC and written in the device's default zone. So midnight UTC
			// shows as 09:00 on a UTC+9 device, and on a device behind UTC the shown day is the
			// day before.
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13
				// roll over instead of throwing. Text the pattern cannot read, such as letters in
				// a digit place, raises ParseException and gives an empty result.
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		} else if (dt_txt.length() == 12) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		} else if (dt_txt.length() == 14) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}

		if (d == null) return "";
		// The output pattern comes from a string resource, so its layout can differ between
		// resource sets.
		DateFormat idf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_format_text));
		idf.setTimeZone(TimeZone.getDefault());

		return idf.format(d);
	}
	
	/**
	 * Same parsing as formatDate (8, 12 or 14 digits read as UTC, an empty string otherwise), but
	 * the output uses the date-time pattern resource.
	 */
	public static String formatDateTime(Context context, String dt_txt) {
		Date d = null;
		
		if(dt_txt.length() == 8) {
			DateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 12) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 14) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		if (d == null) return "";
		DateFormat idf = new SimpleDateFormat(context.getResources().getString(R.string.common_datetime_format_text));
		idf.setTimeZone(TimeZone.getDefault());
		
		return idf.format(d);
	}
	
	/**
	 * Converts the UTC digit string into a 14-digit yyyyMMddHHmmss string in the device's default
	 * zone. An 8-digit date becomes that day's midnight UTC expressed in local time, with seconds
	 * 00.
	 */
	public static String normalizeDateTime(String dt_txt) {
		Date d = null;
		
		if(dt_txt.length() == 8) {
			DateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 12) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 14) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		if (d == null) return "";
		// The output always has 14 digits whatever the input length, so results from one device
		// sort correctly as text.
		DateFormat idf = new SimpleDateFormat("yyyyMMddHHmmss");
		idf.setTimeZone(TimeZone.getDefault());
		
		return idf.format(d);
	}
	
	/**
	 * Same parsing as formatDate; only the output pattern resource differs.
	 */
	public static String formatDateSimple(Context context, String dt_txt) {
		Date d = null;
		
		if(dt_txt.length() == 8) {
			DateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 12) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 14) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		if (d == null) return "";
		DateFormat idf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_simple_format_text));
		idf.setTimeZone(TimeZone.getDefault());
		
		return idf.format(d);
	}
	
	/**
	 * Same parsing as formatDate, with the time-without-seconds pattern for output. An 8-digit
	 * input shows the local time of midnight UTC rather than an empty string.
	 */
	public static String formatTimeNoSeconds(Context context, String dt_txt) {
		Date d = null;
		
		if(dt_txt.length() == 8) {
			DateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 12) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}else if(dt_txt.length() == 14) {
			DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				d = f.parse(dt_txt);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		if (d == null) return "";
		DateFormat idf = new SimpleDateFormat(context.getResources().getString(R.string.common_time_no_sec_format_text));
		idf.setTimeZone(TimeZone.getDefault());
		
		return idf.format(d);
	}
	
	//직위가 있으면 직위, 없으면 등급정보
	public static String getPositionOrGrade(String position, String grade) {
		// Blank means null, empty or whitespace only. The chosen value is returned trimmed, and an
		// empty string comes back when both are blank.
		String result = "";
		if(position!=null && !"".equals(position.trim())) {
			result = position.trim();
		} else if(grade!=null && !"".equals(grade.trim())) {
			result = grade.trim();
		}
		return result;
	}
	
	/**
	* 전화번호 하이픈( '-' ) 넣기.
	*
	* @param phoneNo 전화번호.
	* @return
	*/
	public static String formatPhoneNumber(String phoneNo) {
		// phoneNo must be non-null. All non-digits, including spaces, hyphens and a leading '+',
		// are dropped first, so input that is already formatted is rebuilt from its digits.
		phoneNo = phoneNo.replaceAll("[^0-9]", ""); // 숫자를 제외한 문자 제거
		if (phoneNo.length() == 0) {
			return phoneNo;
		}
		
		// Index 0 holds the only two-digit code and is checked separately; every other entry has
		// three digits.
		String[] areaCode = {"02","031","032","033","041","042","043","051","052","053","054","055","061","062","063", "064", "010", "011","012", "013", "015","016","017", "018", "019","070","080","081","082","083","086"};
		final int areaCodeCnt = areaCode.length;
		//9자리 미만은 표기 제외.
		if (phoneNo.length() < 9) return phoneNo;  
		
		//02 로 시작되는 번호는 지역번호 2자리 
		if (phoneNo.substring(0,2).equals(areaCode[0])) {
			// The last four digits form the final group, and everything between the code and them
			// forms the middle. "0212345678" gives "02-1234-5678", and "021234567" gives
			// "02-123-4567".
			phoneNo =  phoneNo.substring(0, 2) + "-" + phoneNo.substring(2,phoneNo.length() - 4) + "-"+ phoneNo.substring(phoneNo.length() - 4,phoneNo.length());
		} else {
			// There is no break after a match, but later entries cannot match again because the
			// first three characters are unchanged and the list has no duplicates. "0311234567"
			// gives "031-123-4567", and digits with an unknown prefix come back without hyphens.
			for (int idx = 1; idx < areaCodeCnt; idx++) {
				if (phoneNo.substring(0,3).equals(areaCode[idx])) {
					phoneNo =  phoneNo.substring(0, 3) + "-" + phoneNo.substring(3,phoneNo.length() - 4) + "-"+ phoneNo.substring(phoneNo.length() - 4,phoneNo.length());
				}
			}
		}
		
		return phoneNo;
	}
	
	/**
	 * rotateBitmap
	 * 
	 * @param source, angle
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) {

		// An angle of 0 or a null bitmap returns the argument itself, so no copy is made.
		if (angle == 0 || source == null)
			return source;

		Matrix matrix = new Matrix();
		// createBitmap sizes the output to the rotated bounds, so 90 or 270 swaps width and
		// height: 400x300 becomes 300x400. Filtering is on to smooth angles that are not multiples
		// of 90.
		matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);

		try {
			Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			// When a new bitmap is made, the source is recycled, so the caller must use only the
			// returned bitmap afterwards. If memory runs out, the original is returned unrotated
			// and still usable.
			if (source != rotatedBitmap) {
				source.recycle();
				source = rotatedBitmap;
			}
		} catch (OutOfMemoryError e) {
			System.out.println("예외발생");
		}

		return source;
	}

	/**
	 * alertDialog 선언하는 함수
	 * @param context title_id title_text message_id message_text 확인버튼텍스트(String) 취소버튼텍스트(String)
	 * @return
	 */
	public static void showAlertDialog(Context context, int title_id, String title_text, int message_id, String message_text, int positiveButtonText_id, String positiveButtonText_text, int negativeButtonText_id, String negativeButtonText_text, int neutralButtonText_id, String neutralButtonText_text, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener, boolean cancelable)
	{
		// Uses the device default light alert theme whatever the context's theme is. The context
		// must be able to host a window, such as an Activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		
		// For the title, the message and each button, an id above 0 picks the string resource and
		// otherwise the plain text is used, so pass 0 as the id to use the text.
		if (title_id > 0) {
			alert.setTitle(title_id);
		} else {
			alert.setTitle(title_text);
		}
		
		if (message_id > 0) {
			alert.setMessage(message_id);
		} else {
			alert.setMessage(message_text);
		}
		
		// With cancelable false, back presses and outside touches do not dismiss the dialog; only
		// the buttons do.
		alert.setCancelable(cancelable);
		
		// Every button gets a listener. When none is passed, an empty one is attached, and a click
		// on the button closes the dialog either way.
		if (positiveButtonText_id > 0) {
			if (positiveListener != null) {
				alert.setPositiveButton(positiveButtonText_id, positiveListener);
			} else {
				alert.setPositiveButton(positiveButtonText_id, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		} else {
			if (positiveListener != null) {
				alert.setPositiveButton(positiveButtonText_text, positiveListener);
			} else {
				alert.setPositiveButton(positiveButtonText_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		}
		
		if (neutralButtonText_id > 0) {
			if (neutralListener != null) {
				alert.setNeutralButton(neutralButtonText_id, neutralListener);
				
			} else {
				alert.setNeutralButton(neutralButtonText_id, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		} else {
			if (neutralListener != null) {
				alert.setNeutralButton(neutralButtonText_text, neutralListener);
			} else {
				alert.setNeutralButton(neutralButtonText_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		}
		
		if (negativeButtonText_id > 0) {
			if (negativeListener != null) {
				alert.setNegativeButton(negativeButtonText_id, negativeListener);
			} else {
				alert.setNegativeButton(negativeButtonText_id, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		} else {
			if (negativeListener != null) {
				alert.setNegativeButton(negativeButtonText_text, negativeListener);
			} else {
				alert.setNegativeButton(negativeButtonText_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
					});
			}
		}
		
		// create and show run at once, so this must be called on the UI thread.
		alert.create().show();
	}

 /**
  * Broadcasts the count with the BADGE_COUNT_UPDATE action, together with a package name and a
  * main-activity class name. AppConfig.featureFlag5 chooses which of two fixed package and class
  * pairs is sent, and whether the call is logged.
  */
 public static void updateAppBadge(Context context, int notiCnt) {
	 
	 if (AppConfig.featureFlag5) {
		 Log.d("MNHISApp", "updateIconBadge: " + context);
	 	}
	
	Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	// The count is passed through unchanged, with no range check, so 0 or a negative value is sent
	// as is.
	badgeIntent.putExtra("badge_count", notiCnt);
	if (AppConfig.featureFlag5) {
		badgeIntent.putExtra("badge_count_package_name", "kr.or.dordevik");
		badgeIntent.putExtra("badge_count_class_name", "kr.or.valsatec.wbm.activity.MainActivity");
		Log.i("MNHISApp", "badgeIntent context: " + context);
		Log.i("MNHISApp", "badgeIntent: " + badgeIntent);
	 }
	
	 // The two flag checks are mutually exclusive, so exactly one package and class pair is
	 // attached.
	 if (!AppConfig.featureFlag5) {
		 badgeIntent.putExtra("badge_count_package_name", "kr.or.hira.mg.android");
		 badgeIntent.putExtra("badge_count_class_name", "kr.or.hira.mg.activity.MainActivity");
	 }
	
	 // Only receivers registered for this action react; where none exists, the broadcast has no
	 // effect.
	 context.sendBroadcast(badgeIntent);
	 
 	}
}
