/*
 * Turns alarm broadcasts into notifications, and after a device reboot asks AlarmScheduler to
 * register the record and Tmdc alarms again. Each alarm intent carries a requestCode, an alarmType
 * and an alarmTime. Depending on the type it also carries date-range, weekday, name, message and
 * tel extras. onReceive filters on those extras, builds the title and text for the type, picks
 * what a tap opens, and posts the notification under the requestCode.
 */
package kr.or.valsatec.wbm.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Alarms held by the system alarm service are cleared by a reboot, so the boot broadcast
        // re-registers both alarm groups and returns before any alarm handling.
        if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {

            Log.d(TAG, "onReceive: " + intent.getAction());

            // 부팅 후 알람 재등록
            AlarmScheduler.updateTmdcAlarms(context);
            AlarmScheduler.updateRecordAlarms(context);
            return;
        }

        int requestCode = intent.getIntExtra("requestCode", 0);
        int alarmType = intent.getIntExtra("alarmType", 0);
        String alarmTime = intent.getStringExtra("alarmTime");

        Log.d(TAG, "onReceive: "+requestCode+" "+alarmType+" "+alarmTime);

        // Each extra read above falls back to 0 or null when absent; if any is missing the intent
        // is not a usable alarm and nothing is shown.
        if(requestCode==0 || alarmType==0 || alarmTime==null) return;

        String title="", message="";

        if(alarmType==1000){
            String name = AlarmScheduler.requestCodeLabels.get(requestCode);
            // The title drops the label's last character while the message keeps the full label,
            // so a five-character label shows its first four characters after the prefix.
            title = "[기록알림] "+name.substring(0, name.length()-1);
            message = name + " 기록할 시간(" + alarmTime + ") 입니다.";
        }else if(alarmType==2000 || alarmType==3000){
            // Today is packed as year*10000 + month*100 + day so it compares as a plain integer
            // against fromDate and toDate, which must be digit strings in the same layout;
            // Calendar.MONTH is zero-based, hence the +1, e.g. day 9 of month index 0 in year Y
            // gives Y*10000+109.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            int thisYear = today.get(Calendar.YEAR);
            int thisMonth = today.get(Calendar.MONTH);
            int thisDay = today.get(Calendar.DATE);
            int thisDoW = today.get(Calendar.DAY_OF_WEEK);

            // 오늘 날짜
            int now = thisYear*10000 + (thisMonth+1)*100 + thisDay;

            int fromDate = Integer.parseInt(intent.getStringExtra("fromDate"));
            int toDate = Integer.parseInt(intent.getStringExtra("toDate"));

            // Both ends are inclusive: the alarm notifies only on days from fromDate through
            // toDate.
            if(now<fromDate || toDate<now) return;

            boolean[] daysOfWeek = intent.getBooleanArrayExtra("daysOfWeek");

            // daysOfWeek is indexed Sunday=0 through Saturday=6, and a false entry for today
            // suppresses the notification.
            switch(thisDoW){
                case Calendar.SUNDAY:
                    if(!daysOfWeek[0]) return;
                    break;
                case Calendar.MONDAY:
                    if(!daysOfWeek[1]) return;
                    break;
                case Calendar.TUESDAY:
                    if(!daysOfWeek[2]) return;
                    break;
                case Calendar.WEDNESDAY:
                    if(!daysOfWeek[3]) return;
                    break;
                case Calendar.THURSDAY:
                    if(!daysOfWeek[4]) return;
                    break;
                case Calendar.FRIDAY:
                    if(!daysOfWeek[5]) return;
                    break;
                case Calendar.SATURDAY:
                    if(!daysOfWeek[6]) return;
                    break;
            }

            // Type 2000 is a medication reminder with a fixed sentence around alarmTime, while
            // type 3000 shows the name and message extras as given.
            if(alarmType==2000){
                title = "[복약알림] " + intent.getStringExtra("name");
                message = "약을 드실 시간(" + alarmTime + ") 입니다.";
            }
            else if(alarmType==3000){
                title = intent.getStringExtra("name");
                message = intent.getStringExtra("message");
            }
        }else if(alarmType == 4000){
            // Type 4000 uses the same inclusive date-range check as 2000 and 3000 but has no
            // weekday filter.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            int thisYear = today.get(Calendar.YEAR);
            int thisMonth = today.get(Calendar.MONTH);
            int thisDay = today.get(Calendar.DATE);

            // 오늘 날짜
            int now = thisYear*10000 + (thisMonth+1)*100 + thisDay;

            int fromDate = Integer.parseInt(intent.getStringExtra("fromDate"));
            int toDate = Integer.parseInt(intent.getStringExtra("toDate"));

            if(now<fromDate || toDate<now) return;

            title = intent.getStringExtra("name");
            message = intent.getStringExtra("message");
        }

        
        // Any other non-zero alarmType skips every branch above and is still posted, with an empty
        // title and message.
        Notification.Builder builder = new Notification.Builder(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap opens MainActivity unless the medication branch below replaces this with a dial
        // intent.
        Intent mainIntent = new Intent(context, MainActivity.class);

        // tel 값을 가져옵니다.
        String strTel = intent.getStringExtra("tel");

        // 복약 알람이고 응답 전화 번호가 있을 경우에만, 전화걸기(dial) 앱으로 연결
        if ((alarmType == 2000) && (strTel.length() > 0)){
            // 전화걸기(dial) 앱으로 연결
            mainIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            mainIntent.setData(Uri.parse("tel:" + strTel));

            // 사용자에게 응답 전화 번호를 message에 추가해서 보여줌
            message = message + " (" + strTel + ")";

            // 전화 아이콘을 builder에 setLargeIcon함.
            Resources res = context.getResources();
            Bitmap largeIcon = BitmapFactory.decodeResource(res, R.drawable.phone_icon01_bg);
            builder.setLargeIcon(largeIcon);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_noti) // drawable에 png추가하고 여기에 설정함.
                .setTicker("")
                .setWhen(System.currentTimeMillis())
                .setNumber(1).setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        // 오레오 이상 notification에 따른 채널이름 추가
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not change its importance, so
            // repeating this on every alarm keeps the first channel's settings.
            String CHANNEL_ID = "channel";
            String CHANNEL_NAME = "channel title";

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);

            builder.setChannelId(CHANNEL_ID);
        } else {
            // 알람 기능의 중요도 설정. 1 : high
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // Because the notification ID is the requestCode, a later alarm with the same requestCode
        // replaces the earlier notification instead of adding a second one.
        nm.notify(requestCode, builder.build()); // requestCode 값이나 고유한 값이면 됌.
    }
}
