package io.rong.imlib.model;

import android.net.Uri;

// Stand-in for the RongCloud IM SDK's UserInfo: the id, name and portrait shown for a chat user.
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    /**
     * Nothing reads these fields back here, while RongCloud's UserInfo has getters for them.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
