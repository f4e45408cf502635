/*
 * Loading dialog with an animated frame drawable and optional hint text, built by the static show
 * factory, which stores the newest dialog in a shared static field. The factory applies the custom
 * style and layout and centers the window but does not display it, so callers still call show() on
 * the result. The frame animation on the loading image starts when the window gains focus.
 */
package com.qh.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qh.qh2298seller.R;

public class DialogCustomProgress extends Dialog {
    private static DialogCustomProgress instance = null;

    public DialogCustomProgress(Context context) {
        super(context);
    }

    public DialogCustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overwrites the static instance on each call, so setHintText and onWindowFocusChanged act on
     * the most recently created dialog.
     */
    public static DialogCustomProgress show(Context context) {
        instance = new DialogCustomProgress(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.layout_loading_error);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance != null) {
            ImageView loadingImageView = (ImageView) instance.findViewById(R.id.imgLoading);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
            animationDrawable.start();
        }
    }

    public DialogCustomProgress setHintText(String text) {
        TextView txtLoadHint = (TextView) instance.findViewById(R.id.txtLoadHint);
        // An empty string hides the hint view instead of showing blank text.
        if (text.length() > 0) {
            txtLoadHint.setText(text);
            txtLoadHint.setVisibility(View.VISIBLE);
        } else {
            txtLoadHint.setVisibility(View.GONE);
        }
        return instance;
    }
}
