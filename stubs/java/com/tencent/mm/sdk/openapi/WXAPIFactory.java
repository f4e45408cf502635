package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

// Stand-in for the WeChat SDK's WXAPIFactory: the handle says WeChat is installed and takes each
// request the app sends, keeping the last one where a test can read it; nothing leaves the machine.
public class WXAPIFactory {
    /** The last request handed to WeChat. */
    public static SendMessageToWX.Req lastReq;

    /**
     * Ignores appId and checkSignature, while the WeChat SDK binds its handle to that app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                return true;
            }
        };
    }
}
