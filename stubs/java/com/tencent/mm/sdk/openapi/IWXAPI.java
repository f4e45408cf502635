package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

// Stand-in for the WeChat SDK's IWXAPI: the app's handle for talking to WeChat.
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
