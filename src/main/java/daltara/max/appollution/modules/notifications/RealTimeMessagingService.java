/*
 * Receives Firebase Cloud Messaging messages, logs their sender, data and notification parts, and
 * turns each message that carries a notification payload into a system notification.
 * onMessageReceived is the entry point and hands such messages to handleNotification, which shows
 * the payload's title and body and opens MapGoogleActivity when tapped. sendNotification follows
 * the same steps with a fixed title and MapBaseActivity as target. Both post under notification id
 * 0, so a new notification replaces the one already shown, and on Android O and later both create
 * the default_notification_channel_id channel just before posting.
 */
package daltara.max.appollution.modules.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.LogUtil;

public class RealTimeMessagingService extends FirebaseMessagingService {
    private static final String TAG = RealTimeMessagingService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification payload is checked for null before its title and body are read; a
        // data-only message skips this log and the notification built below.
        if (remoteMessage.getNotification() != null) {
            LogUtil.e(remoteMessage.getNotification().getTitle() + " " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        LogUtil.d("From: " + remoteMessage.getFrom());
        // getData returns the key/value pairs of the data payload, so an empty map means the
        // message had no data part.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.d("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload. The shown notification is built from
        // it, with or without a data payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.d("Message Notification: " + remoteMessage.getNotification());
            LogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage);
        }

    }

    private void handleNow(RemoteMessage remoteMessage) {
        LogUtil.e("Short lived task is done.");
    }

    private void scheduleJob() {
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // If MapBaseActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above it rather than stacking another copy on top.
        Intent intent = new Intent(this, MapBaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent a single time, so a tap launches the
        // activity once per notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification needs an existing channel, so the channel is created
            // before notify is called.
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Alerts",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Builds the notification from the message's own title and body; getNotification is
     * dereferenced without a check, so callers must pass a message whose notification payload is
     * non-null, as onMessageReceived does.
     */
    private void handleNotification(RemoteMessage remoteMessage){
        Intent intent = new Intent(this, MapGoogleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same one-shot, request-code-0 pending intent as in sendNotification, but targeting
        // MapGoogleActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder is given the same channel id the channel is created under below, so on O and
        // later the notification is posted to that channel; the large icon is decoded from the
        // launcher mipmap on every call.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every notification is harmless: when a channel with this id
            // already exists, its importance is left as the user or an earlier call set it.
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Alerts",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
