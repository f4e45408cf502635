/*
 * Bottom-anchored dialog offering two photo sources, a local pick and a camera shot, plus a cancel
 * button. The caller supplies both source listeners. The dialog closes itself only on cancel,
 * stretches its window to the display width and plays a slide-in animation in onStart. The context
 * must be an Activity, because it is cast to get the display.
 */
package com.qh.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

/**
 *  描述: 底部上传照片弹出框
 */
public class PickPhotoDialog extends Dialog {

    View contentView;

    public PickPhotoDialog(Context context, View.OnClickListener localListener, View.OnClickListener shootListener) {
        super(context, R.style.Dialog);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.pupop_pick_photo, null);
        Button localButton = (Button) contentView.findViewById(R.id.btnLocal);
        Button shootButton = (Button) contentView.findViewById(R.id.btnShoot);
        Button cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

        // These listeners do not dismiss the dialog, so a caller that wants it closed after a
        // choice must call dismiss itself.
        localButton.setOnClickListener(localListener);
        shootButton.setOnClickListener(shootListener);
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
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        wl.width = display.getWidth();
        // Full display width in pixels, with bottom gravity keeping the dialog at the screen's
        // lower edge.
        win.setAttributes(wl);
        // 设置点击外部区域可以取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_bottom_in);
        // Started in each onStart, so the slide-in replays every time the dialog is shown.
        contentView.startAnimation(anim);
        super.onStart();
    }
}
