/*
 * Keeps a push-message count for a list item in the private "Data" shared preferences and reports
 * it to registered observers whenever it is reset or incremented. A single instance is created
 * lazily by getInstance and keeps the application context, so every caller shares one observer
 * list and one stored count. Observers stay in the list until removeObserver is called.
 */
package com.nortaza.medical.android.bpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushMessageListItemSubject {
    private static PushMessageListItemSubject subject;
    private List<PushMessageListItemObserver> observers;
    private Context mContext;

    private final static String KEY_LISTITEM_PUSH_MESSAGE_COUNT = "key_listitem_push_message_count";

    public interface PushMessageListItemObserver {
        void updateUI(int count);
    }

    private PushMessageListItemSubject(Context context) {
        // The application context is kept so the long-lived instance never holds on to the
        // Activity that first asked for it.
        mContext = context.getApplicationContext();
        observers = new ArrayList<>();
    }

    public static PushMessageListItemSubject getInstance(Context context) {
        if (null == subject) {
            subject = new PushMessageListItemSubject(context);
        }
        return subject;
    }

    public void notifyPushMessageListener() {
        for (PushMessageListItemObserver observer : observers) {
            // The count is read again from preferences for each observer, so each one gets the
            // value that was just committed.
            observer.updateUI(getPushMessageCount());
        }
    }

    public void addObserver(PushMessageListItemObserver observer) {
        // A second registration of the same observer is ignored, so each observer gets one
        // updateUI per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(PushMessageListItemObserver observer) {
        observers.remove(observer);
    }

    public void resetPushMessageCount() {
        mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt(KEY_LISTITEM_PUSH_MESSAGE_COUNT, 0).commit();
        notifyPushMessageListener();
    }

    public void addPushMessageCount() {
        // This reads, increments and writes the value back: a stored 3 is committed as 4, and
        // observers then receive 4.
        int count = getPushMessageCount();
        count++;
        mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt(KEY_LISTITEM_PUSH_MESSAGE_COUNT, count).commit();
        notifyPushMessageListener();
    }

    public int getPushMessageCount() {
        // When nothing has been stored under the key yet, this returns 0.
        return mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).getInt(KEY_LISTITEM_PUSH_MESSAGE_COUNT, 0);
    }
}
