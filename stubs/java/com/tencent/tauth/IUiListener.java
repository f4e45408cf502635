package com.tencent.tauth;

// Stand-in for the QQ SDK's IUiListener: told how a QQ call ended.
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
