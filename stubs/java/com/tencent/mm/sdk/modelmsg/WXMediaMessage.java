package com.tencent.mm.sdk.modelmsg;

// Stand-in for the WeChat SDK's WXMediaMessage: a shared item with its title, description,
// thumbnail bytes and media object.
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
