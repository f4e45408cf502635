/*
 * Fields are fixed at construction here; the SDK's Message also offers setters.
 */
package io.rong.imlib.model;

// Stand-in for the RongCloud IM SDK's Message: one stored message of a conversation.
public class Message {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
