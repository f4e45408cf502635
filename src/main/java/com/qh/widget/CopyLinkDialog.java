/*
 * Shows a bottom-anchored dialog whose buttons copy a name, a link, or both to the clipboard, or
 * close the dialog. The constructor inflates the layout and binds each copy button to copyText,
 * passing an empty string for the part left out. It then widens the window to the display width
 * and anchors it to the bottom. onStart plays the slide-in animation each time the dialog appears.
 * The context passed in must be an Activity, because both the window sizing and the toasts cast
 * it.
 */
package com.qh.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;

/**
 *  描述: 底部弹出复制对话框
 */
public class CopyLinkDialog extends Dialog {
    /**
     * Kept for the clipboard service, the string lookups and the toast calls in copyText.
     */
    private Context context;
    private View contentView;
    /**
     * Kept as fields so setButtonTexts can relabel them after construction.
     */
    private Button copyAllButton,copyLinkButton ,copyNameButton;

    public CopyLinkDialog(Context context, final String name, final String link) {
        super(context, R.style.Dialog);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.pupop_copy_link, null);
        copyAllButton = (Button) contentView.findViewById(R.id.btnCopyAll);
        copyLinkButton = (Button) contentView.findViewById(R.id.btnCopyLink);
        copyNameButton = (Button) contentView.findViewById(R.id.btnCopyName);
        Button cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

        copyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(name,link);
            }
        });

        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name makes copyText copy the link alone.
                copyText("",link);
            }
        });

        copyNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes copyText copy the name alone.
                copyText(name,"");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);

        // 设置窗口的位置
        Window win = getWindow();// 得到对话框
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        Display display = ((Activity) this.context).getWindowManager()
                .getDefaultDisplay();
        // Full display width in pixels, so with bottom gravity the dialog spans the screen's lower
        // edge.
        wl.width = display.getWidth();
        win.setAttributes(wl);
        // 设置点击外部区域可以取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_bottom_in);
        // The content view is animated, not the window, and onStart runs on every show, so the
        // slide-in replays each time.
        contentView.startAnimation(anim);
        super.onStart();
    }

    // 分享内容到粘贴板
    @SuppressLint("NewApi")
    public void copyText(String name,String link){
        // Build.VERSION.SDK is the API level as a string. Below Honeycomb (11) nothing is copied
        // and an unsupported-copy toast appears instead.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            // 复制到剪切板
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The branch is chosen by which argument is empty: ("", "u") copies "u", ("n", "")
            // copies "n", and ("n", "u") copies n, then the link hint string, then u. Neither
            // argument may be null, since equals is called on both.
            if ( name.equals("") && !link.equals("")){//只复制链接
                cmb.setText(link);
            }else if( !name.equals("") && link.equals("")){//只复制标题
                cmb.setText(name);
            }else if(  !name.equals("") && !link.equals("")){//复制全部
                cmb.setText(name + context.getString(R.string.Share_LinkHint) + link);
            }
            CommonUtils.showActivityToast(
                    (Activity) context, context.getString(R.string.main_copy_success));
        } else {
            CommonUtils.showActivityToast(
                    (Activity) context, context.getString(R.string.share_unSupport_copy));
        }
    }

    /**
     * 设置按钮的名称
     * @param copyAll
     * @param copyLink
     * @param copyName
     */
    public void setButtonTexts(String copyAll,String copyLink,String copyName){
        // Only the labels change; each button still copies the same parts as wired in the
        // constructor.
        copyAllButton.setText(copyAll);
        copyLinkButton.setText(copyLink);
        copyNameButton.setText(copyName);
    }
}
