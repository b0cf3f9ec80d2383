/*
 * Keeps one WebSocket subscription open to AppConfig.wsHost plus the MACADDRESS extra and turns
 * each PushModel it receives into either a login-state broadcast or a system notification. A start
 * without that extra, or with a null intent, closes the subscription. A start while a subscription
 * is live opens no new one. onDestroy also closes it. The subscription field is the only state
 * shared between onStartCommand, the subscriber callbacks and unsubscribeWebSocket.
 */
package com.cymemex.csxing.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dhh.websocket.RxWebSocket;
import com.dhh.websocket.WebSocketSubscriber2;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.broadcast.MyReceiver;
import com.cymemex.csxing.entity.response.PushModel;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.StringUtils2;

import okhttp3.WebSocket;

import rx.Subscription;

public class WsService extends Service {
    private Context context;
    private NotificationManager notificationManager = null;

    private String macAddress;

    /**
     * Non-null and not unsubscribed only while a socket is live; onStartCommand checks this so the
     * service holds at most one connection.
     */
    private Subscription subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // super.onStartCommand's default return lets the system restart the service with a null
        // intent; the NullPointerException from getStringExtra then lands in the catch and closes
        // the socket.
        try {
            if (StringUtils2.isEmpty(intent.getStringExtra("MACADDRESS"))) {
                unsubscribeWebSocket();
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (Exception ex) {
            unsubscribeWebSocket();
            return super.onStartCommand(intent, flags, startId);
        }
        macAddress = intent.getStringExtra("MACADDRESS");
        // Only the first start opens a socket. Starting with "A" and then "B" leaves the
        // connection on wsHost + "A", while macAddress becomes "B".
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = RxWebSocket.get(AppConfig.wsHost + macAddress)
                    .subscribe(new WebSocketSubscriber2<PushModel>() {
                        @Override
                        protected void onMessage(@NonNull PushModel t) {
                            // Command 1000 marks the user logged out and sends a
                            // "RepeatLoginReceiver" broadcast; no notification is shown for it.
                            if (1000 == t.getCommand()) {
                                AppPreferences.getInstance(context).saveBoolean("ISLOGIN", false);
                                Intent intent = new Intent("RepeatLoginReceiver");
                                context.sendBroadcast(intent);
                            } else {

                                Intent bReceiver = new Intent(WsService.this, MyReceiver.class);
                                String intentData;
                                String msgCid = t.getMsgid();
                                // 1005 and 1006 carry an appointment id for the tap intent; every
                                // other command uses "msgs" and also sends a "pushReceiver"
                                // broadcast.
                                if (t.getCommand() == 1005 || t.getCommand() == 1006) {
                                    intentData = t.getData().getAppointmentid();
                                } else {
                                    intentData = "msgs";
                                    Intent intentData2 = new Intent("pushReceiver");
                                    sendBroadcast(intentData2);
                                }
                                // The id picked next is an int from 100000 to 999999, because
                                // Math.random() lies in [0, 1) and (r * 9 + 1) lies in [1, 10).
                                bReceiver.putExtra("INTENT_DATA", intentData);
                                //生成的通知id，需要不同
                                int notifyId = (int) ((Math.random() * 9 + 1) * 100000);
                                // The notification's id is its PendingIntent's request code, so a
                                // new message leaves INTENT_DATA of those already shown as it was.
                                PendingIntent bIntent = PendingIntent.getBroadcast(WsService.this, notifyId, bReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

                                Notification notification = null;
                                // On API 26 and above a notification needs a channel, and each
                                // message id becomes its own channel. Creating a channel whose id
                                // already exists leaves that channel in place.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel(msgCid, "常熟行消息推送", NotificationManager.IMPORTANCE_DEFAULT);
                                    notificationManager.createNotificationChannel(channel);
                                    Notification.Builder builder = new Notification.Builder(WsService.this);
                                    notification = builder.setSmallIcon(R.mipmap.taqiaoxiao)
                                            .setTicker("显示第一个通知")
                                            .setContentTitle(t.getData().getTitle())
                                            .setContentText(t.getData().getContent())
                                            .setWhen(System.currentTimeMillis())
                                            .setChannelId(msgCid)
                                            .setAutoCancel(true)
                                            .setContentIntent(bIntent)
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .build();
                                } else {
                                    // This branch only runs below API 26, where the channel id set
                                    // here has no effect.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(WsService.this);
                                    notification = builder
                                            .setContentTitle(t.getData().getTitle())
                                            .setContentText(t.getData().getContent())
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setChannelId(msgCid)
                                            .setAutoCancel(true)
                                            .setContentIntent(bIntent)
                                            .setWhen(System.currentTimeMillis())
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .build();
                                }

                                // notify with an id already on screen replaces that notification
                                // instead of adding one.
                                notificationManager.notify(notifyId, notification);
                            }


                        }

                        @Override
                        protected void onReconnect() {
                        }

                        @Override
                        protected void onClose() {
                        }

                        @Override
                        public void onOpen(@NonNull WebSocket response) {
                        }
                    });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Closes the socket before the service goes away, so no callback posts notifications after
        // destruction.
        unsubscribeWebSocket();
        super.onDestroy();
    }

    private void unsubscribeWebSocket() {
        // Checking isUnsubscribed makes repeated calls harmless, including when no socket was ever
        // opened.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

    }

}
