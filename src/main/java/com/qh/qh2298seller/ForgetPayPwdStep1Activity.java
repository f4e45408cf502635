/*
 * First step of resetting the payment password. On create it asks for the mobile bound to
 * AppConfig.userId, and only a non-empty answer reveals the form and wires up the send and next
 * buttons. Each request runs on HttpThread and reports through its own Handler: what 1 carries the
 * response under "data", and what 2 means a network error. A sent SMS code starts a one-minute
 * resend countdown and enables the next button. A code the server accepts opens
 * ForgetPayPwdStep2Activity.
 */
package com.qh.qh2298seller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.utils.CommonUtils;
import com.qh.utils.HttpThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 忘记交易密码一级页
 */
public class ForgetPayPwdStep1Activity extends MyActivity {

    /**
     * These views are looked up in showBindMobile, not onCreate, so they stay null until a bound
     * mobile arrives.
     */
    private EditText verifyCodeInput;
    private TextView verifyButton;
    private Button firstStepButton;
    private PayPwdResendTimer resendTimer;

    /**
     * The raw bound number from getUserBindMobile; it is masked for display but sent unmasked with
     * every later request.
     */
    private String mobile;

    private final static int RESEND_INTERVAL_MS = 60000; // 1分钟才能再次发送验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_pwd_step1);
        MyApplication.getInstance().addActivity(this);
        setTitleText(R.string.Title_Forget_Pay_Pwd_Step1);
        findViewById(R.id.btnTitleBack).setVisibility(View.VISIBLE);
        // The back button is shown and routed to onClick, which only finishes this page.
        findViewById(R.id.btnTitleBack).setOnClickListener(this);
        loadBindMobile();
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时注销定时器
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    // 获取绑定的手机
    private void loadBindMobile() {
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {
            paramReqObj.put("userId", AppConfig.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpThread httpThread = new HttpThread(bindMobileHandler);
        httpThread.execute(this, true, AppConfig.defaultApiUrl, "getUserBindMobile", paramReqObj.toString());
    }
    @SuppressLint("HandlerLeak")
    Handler bindMobileHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String resp = data.getString("data");
            switch (msg.what){
                // 1 passes the response text on for parsing; 2 shows a generic network error.
                case 1:
                    showBindMobile(resp);
                    break;
                case 2:
                    Toast.makeText(ForgetPayPwdStep1Activity.this, getString(R.string.Error_HttpErr), Toast
                            .LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void showBindMobile(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // Defaults to "0", so a response without a status is treated as a failure.
            String status = "0";
            String statusMsg = "";
            if (result.has("status")) status = result.getString("status");
            if (result.has("statusMsg")) statusMsg = result.getString("statusMsg");
            if (status.equals("1")) {
                JSONObject responseData = result.getJSONObject("returnData");
                // Without a "mobile" key nothing is shown and the form stays hidden.
                if (responseData.has("mobile")) {
                    mobile = responseData.getString("mobile");
                    // An empty mobile means no bound phone; a non-cancelable dialog then closes
                    // the page.
                    if(!mobile.equals("")){
                        // 显示整体的界面
                        findViewById(R.id.layDispAll).setVisibility(View.VISIBLE);
                        ((EditText) findViewById(R.id.etPhoneNum)).setText(CommonUtils.maskPhoneNumber(mobile));
                        verifyCodeInput = (EditText) findViewById(R.id.etVefiryCode);
                        verifyButton = (TextView) findViewById(R.id.btnVerify);
                        verifyButton.setOnClickListener(this);
                        firstStepButton = (Button) findViewById(R.id.btnFirstStep);
                        firstStepButton.setOnClickListener(this);
                    }else {
                        new MyAlertDialog
                                .Builder(ForgetPayPwdStep1Activity.this)
                                .setTitle(getString(R.string.Alert_Information))
                                .setDetail(getString(R.string.forget_pay_pwd_error_tip))
                                .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ForgetPayPwdStep1Activity.this.finish();
                                    }
                                })
                                .setCancelable(false).show();
                    }

                }
            } else {
                // The generic error text is followed by the server's statusMsg.
                Toast.makeText(this, getString(R.string.Error_Plugin_Err) + statusMsg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFirstStep:
                // The code length is checked locally before any request is made.
                if(isCaptchaValid()){
                    verifyCaptcha();
                }
                break;
            case R.id.btnVerify://点击“获取验证码”
                // Clicks are ignored during a countdown, because PayPwdResendTimer turns off
                // clickability on each tick.
                sendCaptcha();
                break;
            case R.id.btnTitleBack:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 点击“获取验证码”将绑定的手机号发送服务端，由它处理
     */
    private void sendCaptcha() {
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {
            // Uses the unmasked number from the lookup, not the masked text in the phone field.
            paramReqObj.put("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpThread httpThread = new HttpThread(sendCaptchaHandler);
        httpThread.execute(this, true, AppConfig.defaultApiUrl, "sendSmsCaptcha", paramReqObj.toString());
    }
    @SuppressLint("HandlerLeak")
    Handler sendCaptchaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String resp = data.getString("data");
            switch (msg.what){
                case 1:
                    onCaptchaSent(resp);
                    break;
                case 2:
                    Toast.makeText(ForgetPayPwdStep1Activity.this, getString(R.string.Error_HttpErr), Toast
                            .LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void onCaptchaSent(String response) {
        try {
            JSONObject result = new JSONObject(response);
            String status = "0";
            // A missing status also counts as a failed send.
            if (result.has("status")) status = result.getString("status");
            if (status.equals("1")) {
                CommonUtils.showActivityToast(ForgetPayPwdStep1Activity.this,
                        getString(R.string.Forget_Paypwd_Send_captcha_success));
                // 发送验证码后，启动短信或邮件验证码间隔重发定时器
                resendTimer = new PayPwdResendTimer(RESEND_INTERVAL_MS, 1000, verifyButton);
                resendTimer.start();
                // 获取身份验证码 下一步按钮可点
                firstStepButton.setBackgroundResource(R.drawable.btn_normal_selector);
                firstStepButton.setEnabled(true);
            } else {
                // A failed send starts no countdown, so the user can try again right away.
                CommonUtils.showActivityToast(ForgetPayPwdStep1Activity.this,
                        getString(R.string.Forget_Paypwd_Send_captcha_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyCaptcha(){
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {
            paramReqObj.put("mobile", mobile);
            // Sent trimmed, while isCaptchaValid measured the untrimmed text.
            paramReqObj.put("captcha", verifyCodeInput.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpThread httpThread = new HttpThread(checkCaptchaHandler);
        httpThread.execute(this, true, AppConfig.defaultApiUrl, "checkSmsCaptcha", paramReqObj.toString());
    }
    @SuppressLint("HandlerLeak")
    Handler checkCaptchaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String resp = data.getString("data");
            switch (msg.what){
                case 1:
                    onCaptchaChecked(resp);
                    break;
                case 2:
                    Toast.makeText(ForgetPayPwdStep1Activity.this, getString(R.string.Error_HttpErr), Toast
                            .LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void onCaptchaChecked(String response) {
        try {
            JSONObject result = new JSONObject(response);
            String status = "0";
            String statusMsg = "";
            if (result.has("status")) status = result.getString("status");
            if (result.has("statusMsg")) statusMsg = result.getString("statusMsg");

            if (status.equals("1")) {
                // Opens step 2 with an empty extras array, so nothing is passed from here, and
                // this page stays open beneath it.
                CommonUtils.startActivityWithExtras(this, ForgetPayPwdStep2Activity.class, new BasicNameValuePair[]
                        {});
            } else {//短信验证码不正确!
                // Shows the server's statusMsg, which is empty when the response has none.
                Toast.makeText(this, statusMsg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private boolean isCaptchaValid(){
        boolean result = false;
        // Only length is checked: "12345" is rejected, and any six or more characters pass on to
        // the server.
        if (verifyCodeInput.getText().toString().length()<6){
            CommonUtils.showActivityToast(ForgetPayPwdStep1Activity.this,
                    getString(R.string.Forget_pwd_VefiryError2));
        } else {
            result = true;
        }

        return result;
    }

    // 交易密码设置短信验证码倒计时器
    class PayPwdResendTimer extends CountDownTimer {
        private TextView button;

        PayPwdResendTimer(long millisInFuture, long countDownInterval, TextView button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The (int) cast applies before dividing, so 30999 ms left becomes 30; getResources
            // comes from the enclosing activity.
            button.setText(String.format(getResources().getString(R.string.Forget_Paypwd_later_send),
                    (int)millisUntilFinished/1000));
            button.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Swaps in the "send again" label and makes the button clickable again.
            button.setText(getResources().getString(R.string.Forget_Paypwd_send_verify_again));
            button.setClickable(true);
        }
    }
}
