/*
 * Bottom-anchored dialog that shares a title, description, link and optional image to WeChat chat
 * or moments, QQ, SMS or email, or copies them to the clipboard. Each click in onClick dispatches
 * to one target and then dismisses the dialog. For WeChat, shareToWx chooses by what was supplied.
 * A bitmap set through setBitmap is sent as an image. Otherwise a non-empty imageUrl is downloaded
 * on a background thread, and shareHandler turns the result into a webpage message with that
 * thumbnail. Failing both, a webpage message uses the launcher icon. The scene field, set just
 * before shareToWx, tells every path whether the message goes to chat or moments. The context must
 * be an Activity, since the toasts and the QQ call cast it.
 */
package com.qh.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;
import com.qh.qh2298seller.wxapi.WxThumbUtil;
import com.qh.utils.CommonUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String title;// 分享的网页的标题
    private String description;// 分享的网页的描述
    private String webpageUrl;// 分享的URL
    private String imageUrl;// 分享的图片的URL
    /**
     * Must be set with setBitmap before a click. When present, WeChat and QQ share it as an image
     * instead of the web page.
     */
    private Bitmap bitmap = null;// 分享的图片

    private IWXAPI wxApi;// 微信API
    /**
     * 0 sends WeChat messages to a chat and 1 to moments. shareHandler reads it later, so it must
     * be set before the download thread starts.
     */
    private int scene = 0;// 分享到朋友
    /**
     * Edge length in pixels of the web page thumbnail; the image share uses twice this size.
     */
    private static final int THUMB_SIZE = 120;
    private View contentView;// 弹出的对话框布局
    private Tencent tencent = null;// QQ
    /**
     * Built once and reused, so keys put by one QQ click stay in the bundle for the next.
     */
    private Bundle qqParams = null;// QQ的分享参数

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /* 分享到微信Ui线程中执行 (只有传入URL且没有传入图片Bitmap时执行该线程) */
    Handler shareHandler = new Handler() {
        // The handler is built with the default constructor, so it runs on the looper of the
        // thread that creates the dialog. The dialog must be created on the main thread for this
        // method to run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Null when the download failed or the data could not be decoded.
            Bitmap bmp = data.getParcelable("bitmap");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage webpageMsg = new WXMediaMessage(webpage);
            webpageMsg.title = title;
            webpageMsg.description = description;
            // 如果没有获取到图片则以系统自带图片为分享图片
            if(bmp == null){
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);
            }
            // 缩放图片
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // 尺寸相同时缩放会返回原图, 不能回收
            if (thumbBmp != bmp) {
                // Recycled only when scaling made a new bitmap. A 120x120 source comes back
                // unchanged and is still needed as the thumbnail.
                bmp.recycle();
            }
            // 设置缩略图
            webpageMsg.thumbData = WxThumbUtil.createThumbData(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp keeps transaction ids distinct between shares.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = webpageMsg;
            if (scene == 1) {
                req.scene = 1;
            } else {
                req.scene = 0;
            }
            wxApi.sendReq(req);
        }
    };

    /* 分享到微信子线程中执行 (只有传入URL且没有传入图片Bitmap时执行该线程) */
    Runnable downloadRunnable = new Runnable(){
        @Override
        public void run() {
            // Stays null on an IOException, and the message is sent anyway, so the handler falls
            // back to the launcher icon.
            Bitmap bitmap = null;
            try {
                URL fileUrl = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", bitmap);
            message.setData(bundle);
            // Hands the bitmap to the handler's thread, which builds and sends the WeChat request.
            shareHandler.sendMessage(message);
        }
    };

    public ShareDialog(Context context, String title, String description,
                       String imageUrl, String webpageUrl) {
        super(context, R.style.Dialog);
        this.context = context;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.webpageUrl = webpageUrl;

        // title must not be null; an empty one is replaced by the app name. imageUrl must also be
        // non-null, since its length is read when sharing.
        if (this.title.length() <= 0) {
            this.title = this.context.getString(R.string.app_name);
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例本地微信AppKey
        wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId, false);
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.qqAppId, this.context.getApplicationContext());
        }
        qqParams = new Bundle();
        // 定义Dialog布局与参数
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_share, null);
        contentView.findViewById(R.id.layoutWeixin).setOnClickListener(this);
        contentView.findViewById(R.id.layoutCopy).setOnClickListener(this);
        contentView.findViewById(R.id.layoutQQ).setOnClickListener(this);
        contentView.findViewById(R.id.layoutSms).setOnClickListener(this);
        contentView.findViewById(R.id.layoutEmail).setOnClickListener(this);
        contentView.findViewById(R.id.layoutWeixinCircle).setOnClickListener(this);
        this.setContentView(contentView);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Full display width with bottom gravity makes the dialog a sheet along the screen's lower
        // edge.
        params.width = this.getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        params.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onStart() {
        // 定义Dialog的弹入动画
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        contentView.startAnimation(anim);
        super.onStart();
    }

    /* 界面组件点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutWeixin:// 分享到微信
                scene = 0;
                shareToWx();
                break;
            case R.id.layoutWeixinCircle:// 分享到微信朋友圈
                scene = 1;
                shareToWx();
                break;
            case R.id.layoutCopy:// 复制到剪切板
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                    // 复制到剪切板
                    ClipboardManager cmb = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text joins the description, the link hint string and the URL, the
                    // same text that SMS and email send.
                    cmb.setText(description + context.getString(R.string.Share_LinkHint) + webpageUrl);
                    CommonUtils.showActivityToast((Activity) context,
                            context.getString(R.string.share_copy_ok));
                } else {
                    CommonUtils.showActivityToast((Activity) context,
                            context.getString(R.string.share_unSupport_copy));
                }
                break;
            case R.id.layoutQQ:// 分享到QQ
                if(bitmap != null){
                    // 有传入图片Bitmap则将图片保存至缓存文件并以本地图片的形式分享至QQ
                    String localImagePath = saveQrCode(bitmap);
                    // The bitmap is first written to a fixed file on external storage, and QQ is
                    // given that path as a local image.
                    qqParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                    qqParams.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);
                }else {
                    qqParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    qqParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                    qqParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
                    qqParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl);
                    // An empty imageUrl is replaced in the field itself, so a later WeChat share
                    // from the same dialog downloads this icon URL instead of using the launcher
                    // icon.
                    if(imageUrl.length() <= 0) {
                        imageUrl = AppConfig.iconUrl;
                    }
                    qqParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
                }
                qqParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));
                qqParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
                // The result arrives through QQShareListener, which shows a toast for completion,
                // error or cancel.
                tencent.shareToQQ((Activity) context, qqParams, new QQShareListener());
                break;
            case R.id.layoutSms:// 分享到短信
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", description + context.getString(R.string.Share_LinkHint) + webpageUrl);
                try {
                    context.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // A device without an SMS app, such as a tablet, shares nothing.
                    CommonUtils.showActivityToast((Activity) context, context.getString(R.string.Share_WxErrorHint));
                }
                break;
            case R.id.layoutEmail:// 分享到电子邮箱
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));// 只有邮件应用可以响应
                    intent.putExtra(Intent.EXTRA_TEXT, description + context.getString(R.string.Share_LinkHint) + webpageUrl);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showActivityToast((Activity) context, context.getString(R.string.Share_EmailErr));
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including the WeChat download, which finishes after the dialog
        // is gone and uses only this object's fields.
        this.dismiss();
    }

    /* 分享至微信 */
    private void shareToWx() {
        // Without the WeChat app installed only a toast is shown and nothing is sent.
        if(!wxApi.isWXAppInstalled()){
            CommonUtils.showActivityToast((Activity)context,
                    context.getString(R.string.Share_NoInstWxHint));
        }else {
            if(bitmap != null){
                // 初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;


                // 缩放图片
                Bitmap thumbBmp =Bitmap.createScaledBitmap(bitmap, THUMB_SIZE * 2, THUMB_SIZE * 2, true);
                // The thumbnail is scaled to 240x240 (THUMB_SIZE * 2). The caller's bitmap is not
                // recycled, because the caller still owns it.
                msg.thumbData = WxThumbUtil.createThumbData(thumbBmp, true);

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = msg;
                if (scene == 1) {
                    req.scene = 1;
                } else {
                    req.scene = 0;
                }

                // 调用api接口发送数据到微信
                wxApi.sendReq(req);
            }else if(imageUrl.length() > 0){
                // 没有传入图片Bitmap但是有URL则获取URL的图片资源为分享图片并以URL的形式分享至微信
                new Thread(downloadRunnable).start();
            }else{
                // 什么都没有传入则以分享网页形式分享至微信
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                WXMediaMessage webpageMsg = new WXMediaMessage(webpage);
                webpageMsg.title = title;
                webpageMsg.description = description;
                // 如果没有传入图片Bitmap则以系统自带图片为分享图片
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);
                // 缩放图片
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // 尺寸相同时缩放会返回原图, 不能回收
                if (thumbBmp != bmp) {
                    bmp.recycle();
                }
                // 设置缩略图
                webpageMsg.thumbData = WxThumbUtil.createThumbData(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = webpageMsg;
                if (scene == 1) {
                    req.scene = 1;
                } else {
                    req.scene = 0;
                }
                wxApi.sendReq(req);
            }
        }
    }

    /* 保存本地局部图片资源 */
    public String saveQrCode(Bitmap bm) {
        // Returns the path even when writing failed, since exceptions are only logged.
        String qrCodePath = null;
        String file_dir = Environment.getExternalStorageDirectory()
                + "/sellerapp/cache/";
        // The same file name is used each time, so each save overwrites the previous image.
        qrCodePath = file_dir + "QRCode.png";
        FileOutputStream fos = null;
        try {
            new File(file_dir).mkdirs();
            fos = new FileOutputStream(file_dir + "QRCode.png");
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return qrCodePath;
    }

    /**
     * Shows a toast for the outcome of the QQ share.
     */
    private class QQShareListener implements IUiListener{
        @Override
        public void onComplete(Object o) {
            CommonUtils.showActivityToast((Activity) context,context.getResources().getString(R.string.Share_WxOkHint));
        }

        @Override
        public void onError(UiError uiError) {
            CommonUtils.showActivityToast((Activity) context,context.getResources().getString(R.string.Share_WxErrorHint));
        }

        @Override
        public void onCancel() {
            CommonUtils.showActivityToast((Activity) context,context.getResources().getString(R.string.Share_WxCancelHint));
        }
    }
}
