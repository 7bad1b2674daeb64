package com.cyridex.ipnsfcmlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * IPnS 메세지의 수신을 처리하는 BroadcastReceiver.<br>
 * 클라이언트 Application은 이 클래스를 상속받아 자신만의 Receiver를 구현해야 한다.<br>
 */
public abstract class IpnsReceiver extends BroadcastReceiver
{
    /**
     * 클라이언트 Application에서 이 메소드를 재정의해야 메세지를 수신할 수 있다.<br>
     * @param context 메세지를 수신한 Context
     * @param intent 수신한 메세지의 Intent. 이 메소드에서는 "parcel" 값에 해당하는 IpnsPublicMessage 형태의 메세지가 수신된다.
     */
    public abstract void onMsgReceive(Context context, Intent intent);

    /***
     * 클라이언트 Application에서 이 메소드를 재정의해야 일반(non-Ipns) 메세지를 수신할 수 있다.
     * @param context 메세지를 수신한 Context
     * @param intent 수신한 메세지의 Intent. 이 메소드에서는 "parcel" 값에 해당하는 RemoteMessage 형태의 메세지가 수신된다.
     */
    public abstract void onNonIpnsMsgReceive(Context context, Intent intent);

    /***
     * 클라이언트 Application에서 이 메소드를 재정의해야 Token Refresh 콜백을 수신할 수 있다.<br>
     * Token은 본 라이브러리에서 이미 자동으로 저장된 상태이다.
     * @param context 이 콜백을 수신한 Context
     * @param intent 이 콜백을 수신한 Intent. 이 메소드에서는 "fcmToken" 값에 해당하는 String 형태의 새 token이 수신된다.
     */
    public abstract void onFCMTokenRefresh(Context context, Intent intent);

    /**
     * 클라이언트 Application에서 이 메소드를 재정의해야 서버에서 알림(notiyn)으로 지정한 메세지를 받을 수 있다.<br>
     * 이러한 메세지를 사용자에게 보여줄지 여부는 클라이언트 프로그래머가 판단한다.
     * @param context 공지 메세지를 수신한 Context
     * @param intent 수신한 메세지의 Intent. 이 메소드에서는 "parcel" 값에 해당하는 IpnsPublicMessage 형태의 메세지가 수신된다.
     */
    public abstract void onNotiReceive(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.cyridex.ipnsfcmlib.intent.RECEIVE".equals(intent.getAction()))
            return;

        String newFcmToken = intent.getStringExtra("fcmToken");
        if (TextUtils.isEmpty(newFcmToken))
        {
            if(intent.getBooleanExtra("nonIpnsYn", false)) {
                onNonIpnsMsgReceive(context, intent);
            }
            else {
                boolean bNoti = intent.getBooleanExtra("notiYn", false);
                if (bNoti)
                    onNotiReceive(context, intent);
                else
                    onMsgReceive(context, intent);
            }
        }
        else
        {
            onFCMTokenRefresh(context, intent);
        }
    }
}
