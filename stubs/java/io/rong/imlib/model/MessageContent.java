package io.rong.imlib.model;

import android.os.Parcelable;

// Stand-in for the RongCloud IM SDK's MessageContent: the body of a message, which encodes itself
// to bytes and travels in a Parcel.
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
