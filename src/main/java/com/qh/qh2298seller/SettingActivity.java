/*
 * Settings menu offering cache size display and clearing, push settings, an about page and logout.
 * onCreate shows the formatted size of the cache folder; after confirmation the folder is deleted
 * on a background thread, which then posts MSG_CLEAR_CACHE to the handler so the size label is
 * recomputed on the main thread. Logout clears the login and seller fields in AppConfig, stores
 * the cleared password and login flag in the sellerData preferences, stops JPush, logs out of
 * RongIM and starts LoginActivity in a fresh task.
 */
package com.qh.qh2298seller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qh.common.AppConfig;
import com.qh.common.SetPushActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.FileSizeUtils;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import io.rong.imkit.RongIM;

import java.io.File;

/**
 * 设置菜单类
 */
public class SettingActivity extends MyActivity {

    /**
     * The what value sent by the delete thread once the folder is gone.
     */
    private static final int MSG_CLEAR_CACHE = 100; //清除缓存
    /**
     * Folder whose size is shown and which clearing deletes recursively.
     */
    private static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/2298seller/cache/";  //缓存目录
    private String cacheSizeText;   //缓存大小文字
    private TextView cacheSizeView; //缓存大小显示

    /**
     * 回调方法，主要处理清除缓存消息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is created on the main thread, so handleMessage runs there and may update
        // cacheSizeView; the delete thread only sends a message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_CACHE:
                    // The size is measured again after deletion rather than set to zero, so
                    // anything left behind still shows.
                    cacheSizeText = FileSizeUtils.getFormattedFileSize(CACHE_DIR);
                    cacheSizeView.setText(cacheSizeText);
                    CommonUtils.showActivityToast(SettingActivity.this, getResources().getString(R.string.Setting_ClearCache_success));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //标题栏
        setTitleWithBack(R.string.Title_Setting);

        //清除缓存
        findViewById(R.id.layClearCache).setOnClickListener(this);
        cacheSizeView = (TextView) findViewById(R.id.tvCacheSize);
        // Measured once here; it is only measured again after a clear.
        cacheSizeText = FileSizeUtils.getFormattedFileSize(CACHE_DIR);
        cacheSizeView.setText(cacheSizeText);

        //推送消息设置、关于、退出登录
        findViewById(R.id.layMsg).setOnClickListener(this);
        findViewById(R.id.layAbout).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     *
     * @param v 按钮View View对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layMsg://推送消息设置
                CommonUtils.startActivityTo(SettingActivity.this, SetPushActivity.class);
                break;
            case R.id.layClearCache://清除缓存
                File cacheDir = new File(CACHE_DIR);
                // A missing folder does nothing at all, and a folder of zero bytes only shows the
                // nothing-to-clear toast.
                if (cacheDir.exists()) {
                    if (FileSizeUtils.getFileSize(CACHE_DIR, FileSizeUtils.UNIT_BYTE) == 0) {
                        CommonUtils.showActivityToast(SettingActivity.this, getString(R.string.Setting_ClearCache_null));
                    } else {
                        new MyAlertDialog.Builder(SettingActivity.this)
                                .setTitle(R.string.Setting_ClearCache_alertInfo)
                                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion runs off the main thread so a large cache does
                                        // not block the UI; the label update waits for the handler
                                        // message.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                FileSizeUtils.deleteRecursively(new File(CACHE_DIR));
                                                handler.sendEmptyMessage(MSG_CLEAR_CACHE);
                                            }
                                        }).start();
                                    }
                                })
                                .setNegativeButtonText(getString(R.string.Alert_Cancel), null)
                                .show();
                    }
                }
                break;
            case R.id.layAbout://关于
                CommonUtils.startActivityTo(SettingActivity.this, AboutActivity.class);
                break;
            case R.id.btnExit://退出登录
                new MyAlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.Setting_ExitLoginQuery)
                        .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //注销，重置所有全局变量
                                AppConfig.userPwd = "";
                                // userId is not reset here; the fields below are cleared in memory
                                // only.
                                AppConfig.loggedIn = false;
                                AppConfig.sellerName = "";
                                AppConfig.sellerUrl = "";
                                AppConfig.sellerQrcode = "";
                                AppConfig.sellerImage = "";
                                AppConfig.sellerMobile = "";
                                AppConfig.regionId = "";
                                AppConfig.regionName = "";
                                SharedPreferences loginData = getSharedPreferences("sellerData", MODE_PRIVATE);
                                SharedPreferences.Editor editor = loginData.edit();
                                // Only UserPwd and LoginOk are written; other sellerData keys,
                                // such as image, stay as stored.
                                editor.putString("UserPwd", AppConfig.userPwd);
                                editor.putBoolean("LoginOk", AppConfig.loggedIn);
                                editor.commit();
                                // Stops push delivery for this device after logout.
                                JPushInterface.stopPush(getApplicationContext());
                                //融云断开连接
                                if (RongIM.getInstance() != null) {
                                    RongIM.getInstance().logout();
                                }

                                //跳转至登录页面
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task,
                                // this one included, so back from the login screen cannot return
                                // here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("flag", 1);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButtonText(getString(R.string.Alert_Cancel), null)
                        .show();
                break;
            default:
                break;
        }
    }
}
