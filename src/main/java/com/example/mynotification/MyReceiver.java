/*
 * Turns each received broadcast into a high-priority reminder notification showing elapsed
 * minutes; tapping it opens MainActivity in a fresh task. On Android O and later the channel is
 * created before posting.
 */
package com.example.mynotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The minutes arrive as a string extra; if it is absent, getStringExtra returns null and
        // the text shows "null".
        String str_text = "Прошло: "+intent.getStringExtra("ru.daefox.action.min")+"мин.";

        Intent myintent = new Intent(context, MainActivity.class);
        myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated broadcasts reuse one
        // PendingIntent and refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myintent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A fixed id makes each new reminder replace the previous one instead of stacking.
        int NOTIFY_ID = 101;
        String CHANNEL_ID = "Fox channel";

        // Pattern is delay then vibrate: start at once, vibrate 2000 ms.
        long[] l_vibrate = {0, 2000};
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentIntent(pendingIntent)
                        .setContentTitle("Напоминание:")
                        .setAutoCancel(true)
                        .setContentText(str_text)
                        .setSound(defaultSoundUri)
                        .setVibrate(l_vibrate)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager mManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels are required from Android O onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel does nothing, so doing it on every broadcast is
            // harmless.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mManager.createNotificationChannel(notificationChannel);
        }
        // On O and later, posting to a channel that does not exist shows nothing, so this must
        // follow channel creation.
        mManager.notify(NOTIFY_ID, builder.build());
    }

}
