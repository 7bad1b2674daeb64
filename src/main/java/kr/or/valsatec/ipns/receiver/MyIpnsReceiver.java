package kr.or.valsatec.ipns.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cyridex.ipnsfcmlib.model.message.IpnsPublicMessage;
import com.cyridex.ipnsfcmlib.receiver.IpnsReceiver;
import com.cyridex.ipnsfcmlib.util.Log;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.PushSettingRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.ipns.utils.SSLCertificateUtil;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.CommonUtils;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/**
 * Handles IPNS push callbacks. A message is parsed into PushMessageRoom and stored, then the badge
 * is updated, and for notifications it is also shown.
 */
public class MyIpnsReceiver extends IpnsReceiver {
    private final static String TAG = MyIpnsReceiver.class.getSimpleName();

    private BusProvider.MainThreadBus mainThreadBus = null;

    /**
     * The refreshed token is only logged here, not stored.
     */
    @Override
    public void onFCMTokenRefresh(Context context, Intent parcel) {
        if (parcel != null) {
            String fcmToken = parcel.getStringExtra("fcmToken");
            if (!TextUtils.isEmpty(fcmToken)) {
                Log.info(TAG, "refreshed token : " + fcmToken);
            } else {
                Log.warn(TAG, "token should not be null...");
            }
        }
    }

    /**
     * Stores the message and updates the badge without showing a notification. If parsing or
     * saving fails it returns early, so the badge is left unchanged.
     */
    @Override
    public void onMsgReceive(Context context, Intent parcel) {
        IpnsPublicMessage ipnsPublicMessage = handleIntent(parcel);
        if (ipnsPublicMessage != null) {
            Log.info(TAG, Log.getCallerMethodName() + ", parcel: " + ipnsPublicMessage.toString());

            PushMessageRoom pushMessage = convertJsonToMsgRoomObject(ipnsPublicMessage.getMessage());
            if(pushMessage == null) {
                Log.info(TAG, Log.getCallerMethodName() + ", pushMessage == null");
                return;
            }

            if(!saveMessage(context, pushMessage)){
                Log.info(TAG, Log.getCallerMethodName() + ", saveMessage(context, pushMessage) == false");
                return;
            }

            updateBadgeCount(context);
        }
    }

    @Override
    public void onNotiReceive(Context context, Intent parcel) {
        IpnsPublicMessage ipnsPublicMessage = handleIntent(parcel);
        // Registered on the first notification and kept for the receiver's lifetime. It must be
        // set before the post below.
        if(mainThreadBus == null) {
            mainThreadBus = BusProvider.getInstance();
            mainThreadBus.register(this);
        }

        if (ipnsPublicMessage != null) {
            Log.info(TAG, Log.getCallerMethodName() + ", parcel : " + ipnsPublicMessage.toString());

            // 설정 관련
            PushSettingRoom pushSettingRoom = RoomUtil.getInstance(context).pushSettingDao().findAll()[0];

            if (pushSettingRoom != null) {
                PushMessageRoom pushMessage = convertJsonToMsgRoomObject(ipnsPublicMessage.getMessage());
                if (pushMessage == null)
                    return;

                // Codes AA to DD map to category switches 1 to 4. Any other code, or a
                // switched-off category, drops the message without storing it.
                boolean isPushAlarmOn = false;

                if (pushMessage.getMsgPttnCd().equals("AA") && pushSettingRoom.isCategory1())
                    isPushAlarmOn = true;
                else if (pushMessage.getMsgPttnCd().equals("BB") && pushSettingRoom.isCategory2())
                    isPushAlarmOn = true;
                else if (pushMessage.getMsgPttnCd().equals("CC") && pushSettingRoom.isCategory3())
                    isPushAlarmOn = true;
                else if (pushMessage.getMsgPttnCd().equals("DD") && pushSettingRoom.isCategory4())
                    isPushAlarmOn = true;

                if (isPushAlarmOn) {
                    if (!saveMessage(context, pushMessage))
                        return;

                    updateBadgeCount(context);

                    sendPushNotification(context, pushMessage);

                    //메인에 Push 도착했다는 이벤트 전달
                    mainThreadBus.post(new BusEvent(1, "pushArrived"));
                }
            }
        }
    }

    /**
     * Messages that did not come from IPNS are only logged.
     */
    @Override
    public void onNonIpnsMsgReceive(Context context, Intent parcel) {
        if(parcel != null) {
            RemoteMessage remoteMessage = parcel.getParcelableExtra("parcel");
            Log.info(TAG, Log.getCallerMethodName() + ", remoteMessage: " + (remoteMessage != null ? remoteMessage.toString() : "null"));

            if(remoteMessage != null) {
                Log.debug(TAG, Log.getCallerMethodName() + ", " + remoteMessage.toString() + ", " + remoteMessage.getData());

                Map<String, String> remMsgData = remoteMessage.getData();

                if(remMsgData != null) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(remMsgData);

                    Log.info(TAG, jsonElement.toString());
                }
            }
        }
    }

    /**
     * Returns null for malformed JSON. Gson also yields null for null or empty input.
     */
    private PushMessageRoom convertJsonToMsgRoomObject(String jsonMsg) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonMsg, PushMessageRoom.class);
        } catch (JsonSyntaxException jExc) {
            Log.error("JsonSyntaxException", jExc.getMessage());
        }

        return null;
    }

    /**
     * Packs day, hour, minute and second into an int. For example, day 31 at 23:59:59 gives
     * 31235959, which is well below Integer.MAX_VALUE. The same value comes back every month.
     */
    private int createID() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("ddHHmmss", Locale.US);
        return Integer.parseInt(sdfNow.format(date));
    }

    /*
     * Receiving push data
     * */
    private IpnsPublicMessage handleIntent(Intent intent) {
        IpnsPublicMessage parcelOb = null;
        if(intent != null) {
            parcelOb = intent.getParcelableExtra("parcel");
        }

        return parcelOb;
    }

    /**
     * Marks the message unread ("N") and tags it with the stored HMONO if there is one, then
     * inserts it. Returns false for a null message, an unparsable wrtDttm or a constraint
     * violation.
     */
    private boolean saveMessage(Context context, PushMessageRoom aPushMessage) {

        if (aPushMessage == null) {
            return false;
        }

        try {
            // wrtDttm must follow yyyyMMddHHmmss. The parsed date is needed later to build the
            // notification ID.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(aPushMessage.getWrtDttm());
            aPushMessage.setDate(date);
            aPushMessage.setReadYn("N");

            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
            String myHMONo = preferenceHelper.getString("IPNS_HMONO", "");
            if (!myHMONo.equals("")) {
                aPushMessage.setHmono(myHMONo);
            }

            RoomUtil.getInstance(context).pushMessageDao().insert(aPushMessage);
        } catch (ParseException pExc) {
            Log.error("date parsing error", pExc.getMessage());
            return false;
        } catch (SQLiteConstraintException roomException) {
            Log.error("date constraint error", roomException.getMessage());
            return false;
        }

        return true;
    }

    /*
     * Creating push notification
     * */
    @SuppressLint("InvalidWakeLockTag")
    private void sendPushNotification(final Context context, final PushMessageRoom aPushMessage) {
        // Runs on a new thread because the image download and the database query block. This catch
        // covers only starting the thread, not failures inside run().
        try {

            /*
             * Creating new thread for push notification
             * */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String title = aPushMessage.getMsgTitl();
                    String content = aPushMessage.getMsgDtlContn();
                    String imageUrl = aPushMessage.getImgUrlAddr();
                    Bitmap bitmap = null;

                    Log.verbose(TAG, "title: " + title);
                    Log.verbose(TAG, "content: " + content);
                    Log.verbose(TAG, "imageUrl: " + imageUrl);
                    Log.debug(TAG, "message: " + aPushMessage.toString());

                    ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                    // Converting intent to pending intent
                    Intent intent;
                    PendingIntent pendingIntent;
                    if (aPushMessage.getLinkUrl() != null && !aPushMessage.getLinkUrl().isEmpty()) {
                        intent = new Intent(context, MainActivity.class);
                        intent.setAction("kr.or.valsatec.ipns.OPEN_ACTIVITY");
                        intent.putExtra("redirectUrl", aPushMessage.getLinkUrl());

                        Uri uri = new Uri.Builder().scheme("IPNS").build();
                        intent.putExtra("msgId", aPushMessage.getMsgId());
                        intent.setData(uri);

                        Log.info(TAG, "Pending Intent for MainActivity.class with RedirectURL: " + aPushMessage.getLinkUrl());
                    } else {
                        // Without a link, the intent has no target component or action set.
                        intent = new Intent();
                        Log.info(TAG, "Pending Intent for message.getLinkUrl() == null");
                    }

                    // 이미 실행 중이면 그 위의 액티비티들을 정리
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // PendingIntents with equal intents and the same request code are shared
                    // (extras are not compared). Using the current second as the code keeps them
                    // apart unless two arrive within the same second.
                    pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000L), intent, PendingIntent.FLAG_IMMUTABLE);

                    String channelId = context.getString(R.string.default_notification_channel_id);
                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // The download happens before the notification is built, so display waits up
                    // to the connect and read timeouts.
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        // If you want to load image from CDN, call sub routine.
                        bitmap = getBitmapFromUrl(imageUrl);
                    }

                    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle()    //BigText 스타일로 설정.
                            .setBigContentTitle(title).setSummaryText(title).bigText(content);

                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                    String myHMONo = preferenceHelper.getString("IPNS_HMONO", "");
                    List<PushMessageRoom> unreadPushList = RoomUtil.getInstance(context).pushMessageDao().findByReadYn("N", myHMONo);
                    Log.info("MNHISApp", "unreadPushList : " + unreadPushList.size());
                    unreadPushList.size();

                    // Notice builder
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.ic_noti)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setStyle(bigStyle) // Change notification style
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent);

                    if (bitmap != null) {
                        notificationBuilder.setLargeIcon(bitmap);
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Channels exist from API 26. Recreating an existing channel only updates its
                    // name and description, so importance, lights and vibration take effect only
                    // on first creation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId_code = context.getResources().getString(R.string.default_notification_channel_id);
                        String channelName = context.getResources().getString(R.string.default_notification_channel_nm);
                        String channelDescription = context.getResources().getString(R.string.default_notification_channel_dc);

                        NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId_code);
                        StatusBarNotification[] mStatusBarNoti = notificationManager.getActiveNotifications();

                        NotificationChannel newChannel = new NotificationChannel(channelId_code, channelName, NotificationManager.IMPORTANCE_HIGH);
                        newChannel.setDescription(channelDescription);
                        newChannel.enableLights(true);
                        newChannel.setLightColor(Color.GREEN);
                        newChannel.enableVibration(true);
                        newChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
                        newChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                        notificationManager.createNotificationChannel(newChannel);
                    }

                    // getDate() was set by saveMessage, which runs first. The cast keeps the low
                    // 32 bits of the millisecond time, so the ID can be negative. Messages with
                    // the same wrtDttm replace each other's notification.
                    int notifyID = (int) aPushMessage.getDate().getTime();
                    Log.debug(TAG, "Notify Push ID: " + notifyID);

                    // Display notification on view
                    notificationManager.notify(notifyID, notificationBuilder.build());
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    private static Bitmap getBitmapFromUrl(String strURL) {
        try {
            URLConnection connection;

            if(strURL.startsWith("https://")) {
                connection = SSLCertificateUtil.postHttps(strURL, 30 * 1000, 30 * 1000);

                connection.setDoInput(true);
                connection.connect();
            } else {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                connection.connect();
            }

            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the badge to the number of unread messages for the stored HMONO, using "" when none is
     * stored.
     */
    public static void updateBadgeCount(Context context) {
        try {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
            String myHMONo = preferenceHelper.getString("IPNS_HMONO", "");
            List<PushMessageRoom> unreadPushList = RoomUtil.getInstance(context).pushMessageDao().findByReadYn("N", myHMONo);
            Log.info("MNHISApp", "unreadPushList : " + unreadPushList.size());

            CommonUtils.updateAppBadge(context, unreadPushList.size());
        } catch (SQLiteConstraintException roomException) {
            Log.error("date constraint error", roomException.getMessage());
        }
    }

    /**
     * Cancels only the notification with this ID. The badge count is left unchanged.
     */
    public static void cancelNotification(Context context, int notifyID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notifyID);
        Log.debug(TAG, "Cancel notificationId : " + notifyID);
    }
}
