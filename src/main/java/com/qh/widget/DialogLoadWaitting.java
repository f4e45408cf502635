/*
 * Centered waiting dialog built by the static show factory with the custom style and layout. The
 * factory also keeps the hint TextView in a static field that setHintText writes to, so the hint
 * goes to the most recently created dialog. Whitespace-only text hides the hint.
 */
package com.qh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qh.qh2298seller.R;

public class DialogLoadWaitting extends Dialog {
    private static TextView hintView = null;

    public DialogLoadWaitting(Context context) {
        super(context);
    }

    public DialogLoadWaitting(Context context, int theme) {
        super(context, theme);
    }

    public static DialogLoadWaitting show(Context context) {
        DialogLoadWaitting dialog = new DialogLoadWaitting(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.dialog_load_waitting);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        hintView = (TextView) dialog.findViewById(R.id.txtWaitHint);
        return dialog;
    }

    public void setHintText(String text) {
        if (text.trim().length() > 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(text);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

}
