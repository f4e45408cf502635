package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Stand-in for the QQ SDK's Tencent: QQ is not installed here, so a share reports an error through
// its listener and no QQ result ever comes back.
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
