/*
 * TextView that counts a number up from 0 to a target in two-decimal format, one step every 50 ms
 * through its handler. setValue must come before startAnimation: it resets the count and sets the
 * step to one twentieth of the value rounded to cents. For example, 123.45 gives 6.17, so about 20
 * frames. If the view is not shown when setValue runs, the target is 0 and the first update shows
 * 0.00.
 */
package com.qh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DynChangeTextView extends TextView {
    private double targetValue;
    private double currentValue;
    private double step;

    private static final int MSG_UPDATE = 0x01;
    private static final int MSG_FINISH = 0x02;
    DecimalFormat formatter = new DecimalFormat("0.00");

    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    if (currentValue < targetValue) {
                        DynChangeTextView.this.setText(formatter.format(currentValue));
                        currentValue += step;

                        // 步长过小时直接显示最终值
                        if (step < 0.01) {
                            animHandler.sendEmptyMessageDelayed(MSG_FINISH, 50L);
                        } else {
                            animHandler.sendEmptyMessageDelayed(MSG_UPDATE, 50L);
                        }

                    } else {
                        // Once the count reaches or passes the target, the exact target is shown,
                        // so an overshoot is never displayed.
                        DynChangeTextView.this.setText(formatter.format(targetValue));
                    }
                    break;
                case MSG_FINISH:
                    DynChangeTextView.this.setText(formatter.format(targetValue));
                    break;
            }
        }

    };

    public DynChangeTextView(Context context) {
        super(context);
    }

    public DynChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(double v) {
        this.currentValue = 0;
        this.targetValue = (this.isShown()) ? v : 0;
        step = v / 20;
        step = (new BigDecimal(step)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void startAnimation() {
        animHandler.sendEmptyMessage(MSG_UPDATE);
    }

}
