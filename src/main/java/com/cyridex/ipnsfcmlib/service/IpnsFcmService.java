/*
 * Receives FCM callbacks and relays them to the app as broadcasts that IpnsReceiver sorts into
 * callbacks. For a data message, onMessageReceived maps the payload into an IpnsMessage.
 * handleMessage then decides whether it is an IPnS message, copies or decrypts its fields into an
 * IpnsPublicMessage, records its id and optionally reports receipt, and broadcastMessage sends the
 * result. For a new token, onNewToken saves it and broadcastToken sends it. Both broadcasts use
 * the same action, the package name as category, and a permission named after the package.
 */
package com.cyridex.ipnsfcmlib.service;

import android.content.Intent;
import android.text.TextUtils;

import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.manager.RetrofitSenderManager;
import com.cyridex.ipnsfcmlib.model.message.IpnsMessage;
import com.cyridex.ipnsfcmlib.model.message.IpnsPublicMessage;
import com.cyridex.ipnsfcmlib.security.IpnsSecurity;
import com.cyridex.ipnsfcmlib.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

public class IpnsFcmService extends FirebaseMessagingService
{
    private static final String logTag = IpnsFcmService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage != null)
        {
            Log.debug(logTag, Log.getCallerMethodName() + ", " + remoteMessage.toString() + ", " + remoteMessage.getData());
            Map<String, String> map = remoteMessage.getData();
            if (map != null)
            {
                Gson gson = new Gson();
                // Converting the map to a JSON tree lets Gson fill IpnsMessage by field name. The
                // payload keys must therefore be alert, encryptyn, messageid and so on, and any
                // other keys are ignored.
                JsonElement dataTree = gson.toJsonTree(map);
                if (dataTree != null)
                {
                    IpnsMessage ipnsMessage = gson.fromJson(dataTree, IpnsMessage.class);
                    Log.debug(logTag, Log.getCallerMethodName() + ", ipnsMessage : " + ipnsMessage.toString());
                    handleMessage(ipnsMessage, remoteMessage);
                }
            }
        }
    }

    private void handleMessage(final IpnsMessage a_ipnsMessage, final RemoteMessage remoteMessage)
    {
        boolean bNoti = false;
        boolean bNonIpns = false;
        IpnsPublicMessage message = new IpnsPublicMessage();

        // A missing or empty messageid marks the message as non-IPnS. It is then passed on as the
        // raw RemoteMessage, and the empty IpnsPublicMessage is not sent.
        if (a_ipnsMessage == null || TextUtils.isEmpty(a_ipnsMessage.getMessageid()))
        {
            // Non-IPnS message
            bNonIpns = true;
        }
        else {
            Log.debug(logTag, Log.getCallerMethodName() + ", message : " + a_ipnsMessage.toString());

            // Only the flag "y", in any case, means encrypted. Each non-empty field is then
            // decrypted on its own, and a field whose decryption fails ends up null in the
            // forwarded message.
            if ("y".equalsIgnoreCase(a_ipnsMessage.getEncryptyn())) {
                // 암호화 메시지
                if (!TextUtils.isEmpty(a_ipnsMessage.getAlert()))
                    message.setAlert(IpnsSecurity.decrypt(this, a_ipnsMessage.getAlert()));

                if (!TextUtils.isEmpty(a_ipnsMessage.getTitle()))
                    message.setTitle(IpnsSecurity.decrypt(this, a_ipnsMessage.getTitle()));

                if (!TextUtils.isEmpty(a_ipnsMessage.getLinkimage()))
                    message.setImageLink(IpnsSecurity.decrypt(this, a_ipnsMessage.getLinkimage()));

                if (!TextUtils.isEmpty(a_ipnsMessage.getMessage()))
                    message.setMessage(IpnsSecurity.decrypt(this, a_ipnsMessage.getMessage()));
            }
            else {
                // Plain Text 메시지

                if (!TextUtils.isEmpty(a_ipnsMessage.getAlert()))
                    message.setAlert(a_ipnsMessage.getAlert());

                if (!TextUtils.isEmpty(a_ipnsMessage.getTitle()))
                    message.setTitle(a_ipnsMessage.getTitle());

                if (!TextUtils.isEmpty(a_ipnsMessage.getLinkimage()))
                    message.setImageLink(a_ipnsMessage.getLinkimage());

                if (!TextUtils.isEmpty(a_ipnsMessage.getMessage()))
                    message.setMessage(a_ipnsMessage.getMessage());
            }

            if (!TextUtils.isEmpty(a_ipnsMessage.getMessageid()))
                message.setRequestID(a_ipnsMessage.getMessageid());

            bNoti = "y".equalsIgnoreCase(a_ipnsMessage.getNotiyn());

            boolean bReport = (a_ipnsMessage.getReportyn() != null && "y".equalsIgnoreCase(a_ipnsMessage.getReportyn()));

            // The id is stored before any report is sent, and it is stored whether or not a report
            // is requested.
            PreferenceManager.getInstance().setStringData(this, "msgId", a_ipnsMessage.getMessageid());

            if (bReport) {
                RetrofitSenderManager.getInstance().receiveReport(this);
            }
        }

        broadcastMessage(message, bNoti, bNonIpns, remoteMessage);
    }

    private void broadcastMessage(final IpnsPublicMessage a_message, final boolean bNoti, final boolean a_bNonIpns, final RemoteMessage remoteMessage)
    {
        Intent intent = new Intent("com.cyridex.ipnsfcmlib.intent.RECEIVE");

        // When IpnsReceiver finds no fcmToken extra, it checks nonIpnsYn first and then notiYn to
        // choose which callback gets this intent.
        if (a_bNonIpns) {
            intent.putExtra("nonIpnsYn", true);
            intent.putExtra("parcel", remoteMessage);
        }
        else {
            intent.putExtra("notiYn", bNoti);
            intent.putExtra("parcel", a_message);
        }

        intent.addCategory(getPackageName());

        // Only receivers whose app holds this permission get the broadcast.
        sendBroadcast(intent, getPackageName() + ".permission.SEND_TO_MYSELF");
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        // An empty token is neither saved nor broadcast. The token is saved before the broadcast,
        // so a receiver handling it can already read it from preferences.
        if (!TextUtils.isEmpty(token)) {
            Log.info(logTag, Log.getCallerMethodName() + ", token : " + token);

            PreferenceManager.getInstance().setStringData(this, "token", token);

            broadcastToken(token);
        }
    }

    private void broadcastToken(final String a_strToken)
    {
        Intent intent = new Intent("com.cyridex.ipnsfcmlib.intent.RECEIVE");
        intent.putExtra("fcmToken", a_strToken);
        intent.addCategory(getPackageName());

        sendBroadcast(intent, getPackageName() + ".permission.SEND_TO_MYSELF");
    }
}
