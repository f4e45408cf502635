/*
 * Resets a forgotten login password through four server calls in a fixed order. checkMobileBind
 * looks up the contacts bound to the entered account and picks SMS or email. When the
 * slide-picture panel from showVerifyPic hides, sendCaptcha sends the code. Once validateForm
 * passes, checkCaptcha and then submitNewPassword finish the reset. contactInfo and verifyType are
 * set by the lookup and read by every later request, and captchaSent gates submission. On success
 * the new credentials are written to preferences and every registered activity is closed.
 */
package com.qh.qh2298seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.EditTextWithDel;
import com.qh.widget.MyActivity;
import com.qh.widget.VerifyPicLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码一级页
 *
 */
public class ForgetLoginPwdNewActivity extends MyActivity {

    private EditTextWithDel userInput;
    private TextView verifyButton;
    private EditText verifyCodeInput;
    private EditText newPwdInput;
    private ImageView pwdToggle;
    private VerifyPicLayout verifyPicLayout;
    private Button queryButton;
    /**
     * A new countdown is created on each successful send; it is cancelled in onDestroy and after a
     * successful reset.
     */
    private LoginPwdResendTimer resendTimer;
    private TextView captchaHint;

    /**
     * Filled only in checkMobileBind's success callback with the mobile, userId and email from
     * returnData. sendCaptcha, checkCaptcha and submitNewPassword all read it, so they rely on
     * that lookup having finished first.
     */
    private Map<String,String> contactInfo;//手机或邮箱
    /**
     * Read from the "state" intent extra and defaulting to 0, which is MODE_PHONE. It also decides
     * the "type" sent to getMobileIsBind and which login name submitNewPassword saves.
     */
    private int mode;

    public static int MODE_PHONE  = 0;  // 手机号模式
    public static int MODE_USERNAME   = 1;  // 用户名模式

    /**
     * With the 1000 ms tick used below, the send button stays locked for about sixty ticks.
     */
    private final static int RESEND_INTERVAL_MS = 60000; // 1分钟才能再次发送验证码

    /**
     * Set to true only after a send succeeds and never set back in this class, so one successful
     * send satisfies this check in every later validateForm call.
     */
    private boolean captchaSent;  // 验证码是否已经发送
    /**
     * 0 means SMS and 1 means email. It is chosen in checkMobileBind and picks both the contact
     * field and the server method in sendCaptcha and checkCaptcha.
     */
    private int verifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_login_pwd_new);
        MyApplication.getInstance().addActivity(this);
        setTitleWithBack(R.string.Title_Forget_Login_Pwd);
        mode = getIntent().getIntExtra("state", 0);
        initViews();
    }

    // 初始化界面
    private void initViews() {
        userInput = (EditTextWithDel) findViewById(R.id.etUser);
        verifyButton = (TextView) findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(this);
        verifyCodeInput = (EditText) findViewById(R.id.etVefiryCode);
        newPwdInput = (EditText) findViewById(R.id.etPwd);
        pwdToggle = (ImageView) findViewById(R.id.ivPwdSetting);
        pwdToggle.setOnClickListener(this);
        verifyPicLayout = (VerifyPicLayout) findViewById(R.id.layVerifyPic);
        queryButton = (Button) findViewById(R.id.btnQuery);
        queryButton.setOnClickListener(this);
        captchaHint = (TextView) findViewById(R.id.tvSendCaptcha);
        // The hint stays hidden until sendCaptcha succeeds and fills in where the code went.
        captchaHint.setVisibility(View.GONE);
        // Only phone mode replaces the hint; username mode keeps the hint from the layout.
        if(mode == MODE_PHONE){
            userInput.setHint(getString(R.string.forget_pay_pwd_phone_email));
        }
    }

    private void onModeChanged(int mode) {
        if(this.mode == MODE_PHONE){
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from writing to the button of a destroyed page.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnVerify:
                // An empty account shows a mode-specific message. A filled one only starts the
                // lookup; the code itself is sent later, when the picture panel hides.
                if(userInput.getText().toString().trim().equals("")){
                    if(mode == MODE_PHONE){
                        CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string
                                .Forget_pwd_step1_error5));
                    } else {
                        CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string
                                .Forget_pwd_step1_error1));
                    }
                } else {
                    checkMobileBind();
                }
                break;
            case R.id.ivPwdSetting:
                // The selected state records which display is active: selected shows plain text,
                // unselected masks the password.
                if(pwdToggle.isSelected()){
                    pwdToggle.setSelected(false);
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdToggle.setSelected(true);
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btnQuery:
                // Uses the verifyType chosen by the most recent lookup, so the code is checked
                // against the same channel it was sent through.
                if (validateForm()){
                    checkCaptcha(verifyType);
                }
                break;
            case R.id.btnTitleBack:
                // Unregisters from the application's activity list before finishing, so later
                // finishAllActivities calls no longer track this page.
                MyApplication.getInstance().removeActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 准备表单
     * @return 是否验证通过
     */
    private boolean validateForm(){
        // The checks run in order and stop at the first failure, which gets its own toast and, for
        // most checks, focus. The password length check uses trimmed text, while the
        // Chinese-character and mixed-character checks see the raw text.
        boolean result = false;
        // 验证登录账户
        if(userInput.getText().toString().trim().equals("")){
            CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_pwd_step1_error1));
            userInput.requestFocus();
        // 验证验证码
        } else if (!captchaSent){
            CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_pwd_step1_error4));
        } else if (verifyCodeInput.getText().toString().length()<6){
            CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_pwd_step1_error3));
            verifyCodeInput.requestFocus();
            // 验证登录密码
        } else if (CommonUtils.containsChineseBlock(newPwdInput.getText().toString())) {
            Toast.makeText(this, R.string.Error_Have_Chinese, Toast.LENGTH_SHORT).show();
            newPwdInput.requestFocus();
        } else if (newPwdInput.getText().toString().trim().length() < 6 || newPwdInput.getText().toString().trim()
                .length() > 20){
            CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_PwdErr1));
            newPwdInput.requestFocus();
        } else if (!CommonUtils.isAlphaNumericMixed(newPwdInput.getText().toString())) {
            CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_PwdErr4));
            newPwdInput.requestFocus();
        } else {
            result = true;
        }

        return  result;
    }

    /**
     * 滑动弹出验证图片
     * */
    private void showVerifyPic(){
        // Clearing stays off while the panel works with this account text as its user id; onHidden
        // turns it back on.
        userInput.disableClear();
        verifyPicLayout.setUserId(userInput.getText().toString());
        verifyPicLayout.showPanel();
        verifyPicLayout.setVefiryCallBack(new VerifyPicLayout.VerifyListener() {

            @Override
            public void onResult(Boolean isSuccess) {
                // All three inputs become touch-focusable only when the picture check reports
                // success.
                newPwdInput.setFocusableInTouchMode(isSuccess);
                userInput.setFocusableInTouchMode(isSuccess);
                verifyCodeInput.setFocusableInTouchMode(isSuccess);
            }

            @Override
            public void onHidden() {
                userInput.enableClear();
                // Hiding the panel is what triggers sending the code, through the channel chosen
                // by checkMobileBind.
                sendCaptcha(verifyType);
            }

        });
    }

    /**
     * 验证用户名与引导用服务 发送短信/邮件给绑定者
     */
    private void checkMobileBind(){
        HandlerThread handlerThread = new HandlerThread(ForgetLoginPwdNewActivity.this, true);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) throws Exception {
                JSONObject returnDataObj = responseObj.getJSONObject("returnData");
                // A fresh map on each lookup replaces any contacts found for an earlier account.
                contactInfo = new HashMap<>();
                contactInfo.put("mobile",returnDataObj.getString("mobile"));
                contactInfo.put("userId",returnDataObj.getString("userId"));
                contactInfo.put("email",returnDataObj.getString("email"));
                if(userInput.getText().toString().indexOf("@") != -1 && mode == MODE_PHONE
                        && !TextUtils.isEmpty(contactInfo.get("email"))){
                    verifyType = 1;
                    showVerifyPic();
                } else if(!TextUtils.isEmpty(contactInfo.get("mobile"))){
                    verifyType = 0;
                    showVerifyPic();
                } else if(!TextUtils.isEmpty(contactInfo.get("email"))){
                    verifyType = 1;
                    showVerifyPic();
                } else {
                    // The dialog is not cancelable, so its OK button is the only way out, and that
                    // finishes the activity.
                    new AlertDialog.Builder(ForgetLoginPwdNewActivity.this)
                            .setTitle(getString(R.string.Alert_Information))
                            .setMessage(getString(R.string.forget_pay_pwd_error_nophone))
                            .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setCancelable(false).show();
                }
            }

            @Override
            public void onError(int errorType, int resultCode, String msgError) {
                Toast.makeText(ForgetLoginPwdNewActivity.this, msgError, Toast.LENGTH_LONG).show();
            }
        });

        // 构造参数
        JSONObject paramReqObj = new JSONObject();
        try {
            paramReqObj.put("userInfo", userInput.getText().toString());
            // Tells the server how to read userInfo: "0" in phone mode, "1" in any other mode.
            paramReqObj.put("type", mode == MODE_PHONE ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送参数
        handlerThread.requestData(true,"getMobileIsBind", paramReqObj.toString());
    }

    //根据服务端处理 发送验证码至用户
    private void sendCaptcha(final int type){

        HandlerThread handlerThread = new HandlerThread(ForgetLoginPwdNewActivity.this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) throws Exception {
                captchaHint.setVisibility(View.VISIBLE);
                // Phone mode always shows the mobile hint built from userId, whatever the channel;
                // username mode shows a toast and a masked mobile or email by type.
                if(mode == MODE_PHONE){
                    captchaHint.setText(String.format(
                            getString(R.string.Forget_pwd_send_mobile_hint),
                            contactInfo.get("userId")));
                }else if(type == 0){
                    CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString
                            (R.string.Forget_Paypwd_Send_captcha_success));
                    // Passes 3 and 7 to maskRange so only part of the bound number appears in the
                    // hint.
                    String mobile = CommonUtils.maskRange(contactInfo.get("mobile"), 3, 7);
                    captchaHint.setText(String.format(
                            getString(R.string.Forget_pwd_send_captcha_hint),
                            mobile));
                }else {
                    CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString
                            (R.string.Forget_Send_captcha_success_email));
                    String email = CommonUtils.maskEmail(contactInfo.get("email"), 3, 2);
                    captchaHint.setText(String.format(
                            getString(R.string.Forget_pwd_send_email_hint),
                            email));
                }

                // 发送验证码后，启动短信或邮件验证码间隔重发定时器
                resendTimer = new LoginPwdResendTimer(RESEND_INTERVAL_MS, 1000, verifyButton);
                resendTimer.start();
                captchaSent = true;
                // 提交验证码按钮可点击
                queryButton.setSelected(true);
                // The submit button stays unusable until a code has actually been sent.
                queryButton.setEnabled(true);
            }

            @Override
            public void onError(int errorType, int resultCode, String msgError) {
            }
        });
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {
            if(type==0){
                // The same type that picks the contact field also picks sendSmsCaptcha or
                // sendEmailCaptcha below.
                paramReqObj.put("mobile", contactInfo.get("mobile"));
            }else {
                paramReqObj.put("email", contactInfo.get("email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送名称 短信或邮件
        String method = type == 0 ?  "sendSmsCaptcha" : "sendEmailCaptcha";
        handlerThread.requestData(true, method, paramReqObj.toString());
    }

    // 核验验证码
    private void checkCaptcha(final int type){
        HandlerThread handlerThread = new HandlerThread(ForgetLoginPwdNewActivity.this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) throws Exception {
                // Only a code the server accepts moves on to the password reset.
                submitNewPassword();
            }
            @Override
            public void onError(int errorType, int resultCode, String msgError) {
            }
        });
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {

            if(type==0){
                paramReqObj.put("mobile", contactInfo.get("mobile"));
            }else {
                paramReqObj.put("email", contactInfo.get("email"));
            }
            // The captcha is trimmed here, though validateForm measured it untrimmed.
            paramReqObj.put("captcha", verifyCodeInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送名称 短信或邮件
        String method = type == 0 ?  "checkSmsCaptcha" : "checkEmailCaptcha";
        handlerThread.requestData(true, method, paramReqObj.toString());
    }

    // 提交重置密码
    private void submitNewPassword(){
        HandlerThread handlerThread = new HandlerThread(ForgetLoginPwdNewActivity.this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) throws Exception {
                if(resendTimer != null){
                    // Stopping the countdown keeps it from updating the button while the pages
                    // close.
                    resendTimer.cancel();
                    resendTimer = null;
                }
                CommonUtils.showActivityToast(ForgetLoginPwdNewActivity.this, getString(R.string.Forget_pwd_Success));
                // The new login state goes into the global AppConfig as well as into preferences
                // below.
                AppConfig.userId = contactInfo.get("userId");
                // The saved value applies CommonUtils.md5 three times to the trimmed password,
                // while the request below sends it through md5 once. Both derivations must stay as
                // they are, or the saved login will differ from what the server stored.
                AppConfig.userPwd = CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(newPwdInput.getText().toString()
                        .trim())));
                SharedPreferences userData = ForgetLoginPwdNewActivity.this.getSharedPreferences("sellerData", MODE_PRIVATE);
                SharedPreferences.Editor userDataEdit = userData.edit();
                userDataEdit.putString("UserPwd", AppConfig.userPwd);
                // Phone mode saves the typed text as "mobile" with loginType 1, even when it is an
                // email address. Username mode saves it as "UserName" with loginType 2. Any other
                // mode saves neither.
                if (mode == MODE_PHONE) {
                    userDataEdit.putString("mobile", userInput.getText().toString());//用手机号登陆
                    userDataEdit.putInt("loginType", 1);
                }else if (mode == MODE_USERNAME) {
                    userDataEdit.putString("UserName", userInput.getText().toString());//用用户名登陆
                    userDataEdit.putInt("loginType",2);
                }
                // apply() writes the changes asynchronously.
                userDataEdit.apply();
                // Closes every activity registered with MyApplication, not just this one.
                MyApplication.getInstance().finishAllActivities();
            }
            @Override
            public void onError(int errorType, int resultCode, String msgError) {
            }
        });
        // 编辑参数
        JSONObject paramReqObj = new JSONObject();
        try {

            paramReqObj.put("userId", contactInfo.get("userId"));
            paramReqObj.put("oldPwd", "");
            // The server receives a single md5 of the trimmed password.
            paramReqObj.put("newPwd", CommonUtils.md5(newPwdInput.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送
        handlerThread.requestData(true, "setForgetLoginPwd", paramReqObj.toString());
    }

    // 登录密码设置短信验证码倒计时器
    public class LoginPwdResendTimer extends CountDownTimer{

        private TextView button;
        /**
         * Taken from the button so the countdown can read string resources without holding the
         * activity directly.
         */
        private Context context;

        public LoginPwdResendTimer(long millisInFuture, long countDownInterval, TextView button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            context = button.getContext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The (int) cast happens before the division. For example, 45200 ms left becomes 45
            // seconds in the login_later_send text.
            button.setText(String.format(context.getResources().getString(R.string.login_later_send),
                    (int)millisUntilFinished/1000));
            // Kept unclickable on every tick so no second send starts during the countdown.
            button.setClickable(false);
        }

        @Override
        public void onFinish() {
            button.setText(context.getString(R.string.forget_pay_pwd_get_verify));
            // Restores the original label and lets the user request a new code.
            button.setClickable(true);
        }
    }

}
