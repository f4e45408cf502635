/*
 * Custom IM message type, tagged "app:custom2" with flag 0, used to mark a warning entry in a
 * conversation. It has no fields: encode, the byte-array constructor and the Parcel path write or
 * read nothing the object keeps. CREATOR rebuilds instances from a Parcel through the Parcel
 * constructor.
 */
package com.braberia.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "app:custom2", flag = 0)
public class RongWarningMessage extends MessageContent {

    public RongWarningMessage() {
    }

    @SuppressWarnings("UnusedParameters")
    public RongWarningMessage(byte[] source) {
    }

    // 预警消息没有内容，编码为空数据
    @Override
    public byte[] encode() {
        return "".getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 向parcel写入空内容
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, "");
    }
    
    
    /**
     * Reads and discards the single value that writeToParcel wrote, keeping the parcel's read
     * position in step with the write side.
     */
    public RongWarningMessage(Parcel in) {
        ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<RongWarningMessage> CREATOR = new Parcelable.Creator<RongWarningMessage>() {
        @Override
        public RongWarningMessage[] newArray(int size) {
            return new RongWarningMessage[size];
        }

        @Override
        public RongWarningMessage createFromParcel(Parcel source) {
            return new RongWarningMessage(source);
        }
    };
}
