package io.rong.imlib.model;

// Stand-in for the RongCloud IM SDK's Conversation: only the conversation type the app uses.
public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
