package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Stand-in for the QQ SDK's Tencent: a share is taken as QQ would take it, its parameters kept
// where a test can read them, and reported complete through its listener; nothing leaves the
// machine and no QQ result ever comes back.
public class Tencent {
    /** The parameters of the last share to QQ. */
    public static Bundle lastShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        // Called at once with a null response, while the QQ SDK reports only after QQ has
        // returned.
        listener.onComplete(null);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
