/*
 * Sends an API request through HttpThread and routes its reply back on the main looper, either to
 * a ResponseCallback or to a Toast. It can also toggle a loading/error overlay around a content
 * view. attachLoadingView inflates that overlay into a root FrameLayout. reloadData shows the
 * overlay's loading state before requesting, while requestData clears showLoading so the overlay
 * stays untouched. One Handler is created lazily and reused; message 1 carries response text under
 * "data" and 2 signals an HTTP failure.
 */
package com.qh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HandlerThread {
    private Handler handler;
    private Fragment fragment;
    private Context context;
    private ImageView loadingImage;
    private TextView loadHintText;

    private LinearLayout loadingLayout = null;
    private LinearLayout errorLayout = null;
    private ViewGroup contentContainer;
    private boolean showLoading = false;
    private String apiPath, apiParams;

    /**
     * Controls only how errors are reported (callback or Toast); onSuccess always goes to
     * resultCallback, so one must be set before a successful reply arrives.
     */
    private boolean callbackMode = false;
    private ResponseCallback resultCallback;

    public HandlerThread(Context context) {
        this.context = context;
    }

    public HandlerThread(Context context, Boolean callbackMode) {
        this.context = context;
        this.callbackMode = callbackMode;
    }

    public HandlerThread(Fragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    public HandlerThread(Fragment fragment, Boolean callbackMode) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.callbackMode = callbackMode;
    }

    /**
     * Must run before reloadData with loading shown, since the overlay views are null until then.
     * Retry repeats the last path and params with the overlay on.
     */
    public void attachLoadingView(FrameLayout layRoot, ViewGroup layoutContentView) {
        contentContainer = layoutContentView;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_loading_error, null);
        layRoot.addView(rootView);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layNetLoading);
        loadingLayout.setVisibility(View.GONE);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.layNetError);
        errorLayout.setVisibility(View.GONE);
        loadHintText = (TextView) rootView.findViewById(R.id.txtLoadHint);
        loadHintText.setVisibility(View.GONE);
        loadingImage = (ImageView) rootView.findViewById(R.id.imgLoading);
        Button btnRetry = (Button) rootView.findViewById(R.id.btnNetRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData(true, apiPath, apiParams);
            }
        });
        showLoading = true;
    }

    /**
     * onError type is 0 for an HTTP failure, 1 for unparseable JSON or an exception thrown from
     * onSuccess, and 2 for a server status other than "1", with code taken from that status.
     */
    public interface ResponseCallback {
        void onError(int type, int code, String msg);

        void onSuccess(JSONObject json) throws Exception;
    }

    public void setResultCallback(ResponseCallback callback) {
        resultCallback = callback;
    }

    /**
     * _showLoading is forwarded to HttpThread, and the overlay flag is cleared so the reply never
     * changes overlay visibility.
     */
    public void requestData(Boolean _showLoading, String _apiPath, String _apiParams, String loadHint) {
        showLoading = false;
        apiPath = _apiPath;
        apiParams = _apiParams;
        ensureHandler();
        new HttpThread(handler).requestWithMessage(context, _showLoading, AppConfig.defaultApiUrl, _apiPath, _apiParams, loadHint);
    }

    public void requestData(Boolean _showLoading, String _apiPath, String _apiParams) {
        requestData(_showLoading, _apiPath, _apiParams, "");
    }

    /**
     * With loading shown, this needs attachLoadingView to have run, and loadHint must be non-null.
     * HttpThread gets false, so only the overlay indicates loading.
     */
    public void reloadData(Boolean _showLoading, String _apiPath, String _apiParams, String loadHint) {
        showLoading = _showLoading;
        if (showLoading) {
            contentContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadHint.length() > 0) {
                loadHintText.setText(loadHint);
                loadHintText.setVisibility(View.VISIBLE);
            }
            ((AnimationDrawable) loadingImage.getBackground()).start();
        }
        apiPath = _apiPath;
        apiParams = _apiParams;
        ensureHandler();
        new HttpThread(handler).requestWithMessage(context, false, AppConfig.defaultApiUrl, _apiPath, _apiParams, loadHint);
    }

    public void reloadData(Boolean _showLoading, String _apiPath, String _apiParams) {
        reloadData(_showLoading, _apiPath, _apiParams, "");
    }

    @SuppressLint("HandlerLeak")
    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    String responseData = data.getString("data");
                    // A null fragment means an Activity owner. A reply for a Fragment that is no
                    // longer added is dropped without touching views or callbacks.
                    if (fragment == null || fragment.isAdded()) {
                        if (showLoading) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        switch (msg.what) {
                            case 1:
                                parseResponse(responseData);
                                break;
                            case 2:
                                if (showLoading) {
                                    errorLayout.setVisibility(View.VISIBLE);
                                }
                                String strErrMsg = context.getString(R.string.Error_HttpErr);
                                if (callbackMode) {
                                    // In callback mode, resultCallback must be non-null here.
                                    resultCallback.onError(0, 0, strErrMsg);
                                } else {
                                    Toast.makeText(context, strErrMsg, Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Status defaults to "0", so a reply without a status field counts as an error. Messages are
     * cut to 255 characters, e.g. a 300-character message keeps its first 255.
     */
    private void parseResponse(String responseData) {
        try {
            JSONObject json = new JSONObject(responseData);
            String strStatus = "0", strStatusMsg = "";
            if (json.has("status")) {
                strStatus = json.getString("status");
            }
            if (json.has("statusMsg")) {
                strStatusMsg = json.getString("statusMsg");
            }
            if (strStatus.equals("1")) {
                if (showLoading) {
                    contentContainer.setVisibility(View.VISIBLE);
                }
                resultCallback.onSuccess(json);
            } else {
                if (showLoading) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                // The status text becomes the numeric code passed to onError.
                int statusCode = CommonUtils.parseIntSafe(strStatus);
                if (callbackMode) {
                    resultCallback.onError(2, statusCode, strStatusMsg.substring(0, Math.min(255, strStatusMsg.length())));
                } else {
                    Toast.makeText(context, context.getString(R.string.Error_Plugin_Err) + strStatusMsg.substring(0, Math.min(255, strStatusMsg.length())), Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showLoading) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (callbackMode) {
                resultCallback.onError(1, 0, context.getString(R.string.Error_Json_Err));
            } else {
                Toast.makeText(context, context.getString(R.string.Error_Json_Err), Toast.LENGTH_LONG).show();
            }
        }
    }
}
