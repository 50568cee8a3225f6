/*
 * Builds a text notification from the title, text, ticker and optional pending intent held in a
 * NotifyContent. The content is set once in the constructor and read only when createNotification
 * runs, so changes made to the holder before that call still show up. The result plays the default
 * sound, flashes a green light, cancels itself when tapped, and shows the full text when expanded.
 */
package com.nortaza.medical.android.bpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.nortaza.medical.android.R;

public class TextNotification {

    private NotifyContent notifyContent;

    public static class NotifyContent {
        /**
         * Unset text fields stay empty strings rather than null when they are passed to the
         * builder.
         */
        private String contentTitle = "";
        private String contentText = "";
        private String ticker = "";
        private PendingIntent pendingIntent;

        public String getContentTitle() {
            return contentTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public String getContentText() {
            return contentText;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public PendingIntent getPendingIntent() {
            return pendingIntent;
        }

        public void setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
        }
    }

    public TextNotification(NotifyContent notifyContent) {
        this.notifyContent = notifyContent;
    }

    public Notification createNotification(Context mContext) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded style repeats the title and shows the whole content text, which may be cut
        // short in the collapsed view.
        bigTextStyle.setBigContentTitle(notifyContent.getContentTitle()).bigText(notifyContent.getContentText());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notifyContent.getContentTitle())
                .setContentText(notifyContent.getContentText())
                .setTicker(notifyContent.getTicker())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setLights(mContext.getResources().getColor(R.color.green), 1000, 2000)
                .setStyle(bigTextStyle)
                .setPriority(Notification.PRIORITY_HIGH)
        ;
        // If no pending intent was supplied, no content intent is set on the notification.
        if (notifyContent.getPendingIntent() != null) {
            builder.setContentIntent(notifyContent.getPendingIntent());
        }
        return builder.build();
    }
}
