/*
 * EditText that shows a clear icon at its right end while it holds text and empties the field when
 * a touch is released on that icon. The icon is the right compound drawable from the layout, or a
 * gray default resource when none is set. A text watcher rechecks the icon after every change.
 * disableClear and enableClear toggle the feature, but the icon only updates on the next text
 * change, since they do not refresh the drawables themselves.
 */
package com.qh.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.qh.qh2298seller.R;

/**
 * 只支持右边带删除按钮
 *
 */
public class EditTextWithDel extends EditText {
    private Drawable icon;
    private boolean isDeleteDisable = false;
    private Context mContext;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public EditTextWithDel(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void disableClear() {
        isDeleteDisable = true;
    }

    public void enableClear() {
        isDeleteDisable = false;
    }

    private void init() {
        // Skipped in the layout editor preview, so no icon or watcher exists there and icon stays
        // null.
        if (!isInEditMode()) {
            // Index 2 of getCompoundDrawables is the right drawable, in the order left, top,
            // right, bottom.
            if (getCompoundDrawables()[2] == null) {
                icon = mContext.getResources().getDrawable(R.drawable.icon_edit_clear_gray);
            } else {
                icon = getCompoundDrawables()[2];
            }
            addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateClearIcon();
                }
            });
            updateClearIcon();
        }
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and only swaps the right one; an empty field or
        // disabled clearing removes it.
        if (length() < 1 || isDeleteDisable) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the normal EditText handling, which still receives every event.
        if (icon != null && !isDeleteDisable) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    Rect localRect = new Rect();
                    getGlobalVisibleRect(localRect);
                    // The hit area is the rightmost 50 px of the view's visible screen rectangle,
                    // checked against raw screen coordinates; for example, a visible right edge at
                    // 1040 gives a zone from 990 to 1040.
                    localRect.left = localRect.right - 50;
                    if (localRect.contains(x, y)) {
                        // Clearing triggers afterTextChanged, which hides the icon.
                        setText("");
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
