/*
 * Keeps a second push-message count, for a tab host, in the same "Data" preferences file under its
 * own key, so it changes independently of the list-item count. Like that class, it is a lazily
 * created shared instance that notifies its observers after each reset or increment, passing the
 * committed value.
 */
package com.nortaza.medical.android.bpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushMessageTabHostSubject {
    private static PushMessageTabHostSubject subject;
    private List<PushMessageObserver> observers;
    private Context mContext;

    private final static String KEY_TABHOST_PUSH_MESSAGE_COUNT = "key_tabhost_push_message_count";

    public interface PushMessageObserver {
        void updateUI(int count);
    }

    private PushMessageTabHostSubject(Context context) {
        mContext = context.getApplicationContext();
        observers = new ArrayList<>();
    }

    public static PushMessageTabHostSubject getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance and
        // ignore the argument.
        if (null == subject) {
            subject = new PushMessageTabHostSubject(context);
        }
        return subject;
    }

    public void notifyPushMessageListener() {
        for (PushMessageObserver observer : observers) {
            observer.updateUI(getPushMessageCount());
        }
    }

    public void addObserver(PushMessageObserver observer) {
        // Duplicates are skipped, so one change never reaches the same observer twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(PushMessageObserver observer) {
        observers.remove(observer);
    }

    public void resetPushMessageCount() {
        mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt(KEY_TABHOST_PUSH_MESSAGE_COUNT, 0).commit();
        notifyPushMessageListener();
    }

    public void addPushMessageCount() {
        // This is a read-modify-write: a stored 0 becomes 1 and is committed before observers are
        // told.
        int count = getPushMessageCount();
        count++;
        mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt(KEY_TABHOST_PUSH_MESSAGE_COUNT, count).commit();
        notifyPushMessageListener();
    }

    public int getPushMessageCount() {
        return mContext.getSharedPreferences("Data", Context.MODE_PRIVATE).getInt(KEY_TABHOST_PUSH_MESSAGE_COUNT, 0);
    }
}
