package com.baidu.mobstat;

import android.content.Context;

// Stand-in for the Baidu mobile statistics SDK's StatService: nothing is counted or sent.
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
