package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the RongCloud IM SDK's RongIMClient: there is no IM cloud here, so messages and
// quiet hours live in memory and nothing is ever received.
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private final List<Message> messages = new ArrayList<Message>();
    private int lastMessageId = 0;
    private String quietStartTime = null;
    private int quietSpanMinutes = 0;

    public static RongIMClient getInstance() {
        return instance;
    }

    public synchronized void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                           MessageContent content, ResultCallback<Message> callback) {
        // senderUserId is ignored and the callback runs at once, while RongCloud's client writes
        // the message to its local store and calls back later.
        Message message = new Message(++lastMessageId, type, targetId, content);
        messages.add(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    // Newest first, at most count messages of the one conversation.
    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> list = new ArrayList<Message>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Message message = messages.get(i);
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    public synchronized void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        for (int id : messageIds) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getMessageId() == id) {
                    messages.remove(i);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // Only received messages are unread, and none arrive without an IM cloud.
    public int getTotalUnreadCount() {
        return 0;
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietStartTime = null;
        quietSpanMinutes = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
