package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

// Stand-in for the RongCloud IMKit's RongIM: there is no IM cloud here, so connect answers at once
// from memory, and a private chat opens the app's own conversation screen through its rong:// Uri.
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    // Nothing to set up without an IM cloud.
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    // An empty token is refused; any other is taken, but no cloud tells which user it belongs to.
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(null);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored and the provider is never asked here, while RongCloud's IMKit
        // calls it for users it has no info on.
        userInfoProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    // Nothing is connected to a cloud, so there is nothing to leave.
    public void logout() {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // No IMKit views are drawn here, so there is no cached user info to refresh.
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
