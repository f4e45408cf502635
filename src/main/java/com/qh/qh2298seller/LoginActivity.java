/*
 * Runs the seller login screen. On start it stops push, logs out of the chat service, and then
 * either shows the login form at once (intent flag 1, 2 or 3) or runs an update check and, if a
 * login was saved, logs in again with the stored credentials. performLogin has three modes: stored
 * credentials while the form is hidden, account plus triple-MD5 password, or mobile plus SMS code.
 * On success it fills AppConfig and the "sellerData" preferences, resumes JPush with the user id
 * as alias, connects the chat session and opens the next screen. Whether layLogin is visible is
 * shared state that tells performLogin and its callback which mode they are in.
 */
package com.qh.qh2298seller;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qh.common.AppConfig;
import com.qh.utils.CheckSoftUpdate;
import com.qh.utils.CommonUtils;
import com.qh.utils.DownloadUpdater;
import com.qh.utils.HandlerThread;
import com.qh.utils.HttpThread;
import com.qh.widget.MyActivity;
import com.braberia.cloud.RongManager;

import io.rong.imkit.RongIM;

import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Sent to mHandler by the update-check callback so that auto-login runs on the main thread
	 * after a short delay.
	 */
	private static final int MSG_LOGIN = 100;

	private static final int MSG_SET_ALIAS = 1001;
	private static final String TAG = "JPush";
	/** 设置别名重试延时时间, 若别名设置不成功, 则以60s的频率重试 */
	private static final int ALIAS_RETRY_DELAY_MS = 1000 * 60;
	/**
	 * Null until initLoginViews runs. etPwd holds a password in account mode and the SMS code in
	 * mobile mode.
	 */
	private EditText etUser, etPwd,etUserMobile;
	private SharedPreferences prefs;
	/** 是否开启推送功能 */
	private boolean pushSwitch = false;
	/**
	 * For flag 2, this package is launched if it is installed; otherwise a download prompt is
	 * shown.
	 */
	public static String PACKAGE_NAME = "com.qh.qh2298";
	private boolean flagComeFromMsgSystem = false;//判断是否是从系统消息界面过来的
	
	private TextView tv_verification,tv_checkOver;//获取验证码和用户密码验证码切换
	private CaptchaTimer captchaTimer;
	private Button btnLogin;
	/**
	 * True for mobile plus SMS code, false for account plus password. It changes only through
	 * setLoginMode and is read by performLogin, validateInput and the text watcher.
	 */
	private boolean flagLoginIsMobile = false ; 
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				performLogin();
				break;
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(110);
		// 设置本地文件SharedPreferences
		prefs = getSharedPreferences("sellerData", MODE_PRIVATE); // 仅能被本应用程序读写
		// This restored flag decides, once the update check finishes, whether the stored
		// credentials are sent without showing the form.
		AppConfig.loggedIn=prefs.getBoolean("LoginOk", false);

		pushSwitch = prefs.getBoolean("pushSwitch", true); // 默认 是打开推送功能
		// Push stays stopped until a successful login resumes it, and then only when pushSwitch is
		// on.
		JPushInterface.stopPush(getApplicationContext()); // 停止推送服务
		// 登录融云服务器时，先退出融云，再进行登录操作
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().logout();
		}

		final Intent intent = getIntent();
		// Flags 1, 2 and 3 show the form immediately. Any other value, including the default 0,
		// runs the update check first.
		int flag = intent.getIntExtra("flag", 0);
		if (intent.getIntExtra("msgSystem", 0) == 1) {
			flagComeFromMsgSystem = true;
		} else {
			flagComeFromMsgSystem = false;
		}

		// sendSmsCaptcha posts to defaultApiUrl, so it is reset to apiUrl here before any request
		// is made.
		AppConfig.defaultApiUrl = AppConfig.apiUrl;

		if (flag == 1) {
			findViewById(R.id.tvWaitting).setVisibility(View.GONE);
			findViewById(R.id.tvCopyRight).setVisibility(View.GONE);
			findViewById(R.id.pb).setVisibility(View.GONE);
			findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.rlBotton).setVisibility(View.VISIBLE);
			initLoginViews();
		}else if(flag == 3){
			findViewById(R.id.tvWaitting).setVisibility(View.GONE);
			findViewById(R.id.tvCopyRight).setVisibility(View.GONE);
			findViewById(R.id.pb).setVisibility(View.GONE);
			findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.rlBotton).setVisibility(View.VISIBLE);
			initLoginViews();
			 // Flag 3 also shows an information dialog. Its OK button only dismisses it.
			 new AlertDialog.Builder(LoginActivity.this)
			.setTitle(this.getString(R.string.Alert_Information))
			.setMessage(this.getString(R.string.Login_ImproverFinsh_AlertStr))
			.setPositiveButton(this.getString(R.string.Alert_Ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).show(); 
		}else if (flag == 2) {
			findViewById(R.id.tvWaitting).setVisibility(View.GONE);
			findViewById(R.id.tvCopyRight).setVisibility(View.GONE);
			findViewById(R.id.pb).setVisibility(View.GONE);
			findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.rlBotton).setVisibility(View.VISIBLE);
			initLoginViews();
			// The form is already set up under whatever this step opens, so the user can still log
			// in afterwards.
			boolean isInstalled = isPackageInstalled(this, PACKAGE_NAME);
			if (isInstalled) {
				// 如果是已经安装的，则打开这个应用
				Intent toLaunch = getPackageManager()
						.getLaunchIntentForPackage(PACKAGE_NAME);
				startActivity(toLaunch);
			} else {
				showDownloadPrompt(this, PACKAGE_NAME);
			}
		} else {
			// The form stays GONE during the check. performLogin reads GONE as "send the stored
			// userId/userPwd", which is what auto-login relies on.
			findViewById(R.id.layLogin).setVisibility(View.GONE);
			findViewById(R.id.rlBotton).setVisibility(View.GONE);
			findViewById(R.id.tvWaitting).setVisibility(View.VISIBLE);
			findViewById(R.id.tvCopyRight).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvWaitting))
					.setText(R.string.Init_UpdateHint);
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			new CheckSoftUpdate(LoginActivity.this)
					.startCheck(new CheckSoftUpdate.UpdateListener() {
						public void onFinished() {
							// 是否允许自动登录
							if (AppConfig.loggedIn) {
								AppConfig.userId = prefs.getString("UserName", "");
								AppConfig.userPwd = prefs.getString("UserPwd", "");

								((TextView) findViewById(R.id.tvWaitting))
										.setText(R.string.Init_LoginHint);
								// The credentials read just above are what performLogin sends. The
								// 500 ms delay leaves the login hint on screen before the request
								// starts.
								mHandler.sendEmptyMessageDelayed(MSG_LOGIN, 500);
							} else {
								// No saved login, so the waiting views are swapped for the form.
								findViewById(R.id.tvWaitting)
										.setVisibility(View.GONE);
								findViewById(R.id.tvCopyRight)
										.setVisibility(View.GONE);
								findViewById(R.id.pb)
										.setVisibility(View.GONE);
								findViewById(R.id.layLogin)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.rlBotton)
										.setVisibility(View.VISIBLE);
								initLoginViews();
							}
						}
					});
		}
	}
	/**
	 * Must run before anything reads etUser, etPwd, etUserMobile, tv_verification, tv_checkOver or
	 * btnLogin, because those fields are assigned only here. It is called from each onCreate path
	 * and again from performLogin's error callback.
	 */
	private void initLoginViews(){
		
		LinearLayout layLogin =(LinearLayout) findViewById(R.id.layLogin);

		etUser = (EditText) findViewById(R.id.etUser);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwd.setImeOptions(EditorInfo.IME_ACTION_SEND);
		etUserMobile = (EditText) findViewById(R.id.etUserMobile);
		
		etPwd.setOnEditorActionListener(new EditText.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {   
	            // Both the IME send action and an Enter key-down submit, but only after
	            // validateInput passes. The event counts as handled even when validation fails.
	            if(actionId==EditorInfo.IME_ACTION_SEND 
	                     || ( event != null
	                     &&  event.getKeyCode()==KeyEvent.KEYCODE_ENTER
	                     &&  event.getAction()==KeyEvent.ACTION_DOWN)) {
	            	if(validateInput()){
	            		performLogin();
	            	}
	                return true;   
	            }   
	            return false;   
	        }   
	    });
		
		// This runs before the saved user name is filled in below, so it sees only text already in
		// the field.
		if(etUser.getText().length()>0){
			etPwd.setFocusable(true);
			etPwd.setFocusableInTouchMode(true);
			etPwd.requestFocus();
		}else{
			etUser.setFocusable(true);
			etUser.setFocusableInTouchMode(true);
			etUser.requestFocus();
		}
		
		
		tv_verification = (TextView) findViewById(R.id.tvVerification);
		tv_verification.setOnClickListener(this);
		tv_checkOver = (TextView) findViewById(R.id.tvCheckOver);
		LinearLayout  llCheckOver = (LinearLayout)findViewById(R.id.llCheckOver);
		llCheckOver.setOnClickListener(this);
	
		btnLogin = (Button) findViewById(R.id.btnLogin);
		
		// The watchers and btnLogin are set before setLoginMode runs below. Its etPwd.setText("")
		// fires the watcher, which calls setLoginEnabled on btnLogin.
		etUserMobile.addTextChangedListener(mTextWatcher);
		etUser.addTextChangedListener(mTextWatcher);
		etPwd.addTextChangedListener(mTextWatcher);
		
		// performLogin writes 1 for mobile and 2 for account. When nothing is stored, 0 falls back
		// to mobile mode with empty fields.
		int loginType = prefs.getInt("loginType", 0);
		if(loginType == 0){
			setLoginMode(true);
		}else if(loginType == 1){
			String mobileStr = prefs.getString("mobile", "");
			etUserMobile.setText(mobileStr);
			setLoginMode(true);
		}else if(loginType == 2){
			String nameStr = prefs.getString("UserName", "");
			etUser.setText(nameStr);
			setLoginMode(false);
		}
		
		
		((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvRegister)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvForgetPwd)).setOnClickListener(this);
		
		// Slides the form up from 75 dp below its place while fading it from 0 to 1 alpha; both
		// animations share one 400 ms set.
		ObjectAnimator login_mTranslationY  = ObjectAnimator.ofFloat(layLogin,"translationY", CommonUtils.dpToPx(LoginActivity.this, 75.0), 0);
		ObjectAnimator login_mAlpha  = ObjectAnimator.ofFloat(layLogin,"alpha",0, 1);
		
		AnimatorSet set = new AnimatorSet();
		set.play(login_mTranslationY).with(login_mAlpha);
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
	}
	
	/**
	 * The request is built after the callback is registered. Success and error both arrive through
	 * HandlerThread's callbacks.
	 */
	private void performLogin() {

		final HandlerThread loginTask = new HandlerThread(this, true);
		loginTask.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject obj) throws Exception {
				// getString throws JSONException if any of these keys is missing, so a partial
				// response leaves onSuccess before AppConfig.loggedIn is set.
				JSONObject objSellerInfo = obj.getJSONObject("returnData");
				Log.i("tag","seller info received");

				AppConfig.sellerName = URLDecoder.decode(objSellerInfo.getString("name"),"UTF-8");
				AppConfig.sellerUrl = objSellerInfo.getString("url");
				AppConfig.sellerQrcode = objSellerInfo.getString("qrcode");
				AppConfig.sellerImage = objSellerInfo.getString("image");
				AppConfig.sellerMobile = objSellerInfo.getString("mobile");
				AppConfig.regionId = objSellerInfo.getString("regionId");
				AppConfig.regionName = URLDecoder.decode(objSellerInfo.getString("regionName"),"UTF-8");
				// These compare the raw JSON value with the string "1" or "0". A numeric value in
				// the response never equals a string, so it gives false.
				AppConfig.pushSwitchOn = objSellerInfo.has("ppUser") && objSellerInfo.get("ppUser").equals("1");
				AppConfig.goodsAuthOn = objSellerInfo.has("goodsAuth") && objSellerInfo.get("goodsAuth").equals("0");
				AppConfig.loggedIn = true;
				// Credentials are replaced only for a login from the form. With auto-login, userId
				// and userPwd already hold the stored values that were just sent.
				if(findViewById(R.id.layLogin).getVisibility() == View.VISIBLE){
					if(!flagLoginIsMobile ){
						AppConfig.userId = etUser.getText().toString();
						// The same triple MD5 the request used, so the stored value can later be
						// sent unchanged by a sellerLogin with stored credentials.
						AppConfig.userPwd = CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(etPwd.getText().toString().trim())));
					}else{
						AppConfig.userId = objSellerInfo.getString("userId");
						// Mobile logins store the userId the server returns and a single MD5 of
						// its userPwd. A later auto-login sends that stored pair.
						AppConfig.userPwd = CommonUtils.md5(objSellerInfo.getString("userPwd"));
					}
				}
		
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("UserName", AppConfig.userId);
				ed.putString("UserPwd", AppConfig.userPwd);
				ed.putBoolean("LoginOk", AppConfig.loggedIn);

				ed.putString("name", AppConfig.sellerName);
				ed.putString("image",AppConfig.sellerImage);
				ed.putString("mobile",AppConfig.sellerMobile);
				ed.putString("url", AppConfig.sellerUrl);
				ed.putString("qrcode", AppConfig.sellerQrcode);
				ed.putString("regionId", AppConfig.regionId);
				ed.putString("regionName", AppConfig.regionName);
				ed.putBoolean("isPP", AppConfig.pushSwitchOn);
				ed.putBoolean("goodsAuth", AppConfig.goodsAuthOn);
				if(findViewById(R.id.layLogin).getVisibility() == View.VISIBLE){
					// Only form logins record the mode. After auto-login, the previous loginType
					// stays and the form reopens in that mode next time.
					ed.putInt("loginType", flagLoginIsMobile ? 1 : 2);
				}
				ed.apply();
				// 根据推送开关判断是否开启极光推送功能
				if (pushSwitch) {
					JPushInterface.resumePush(getApplicationContext()); // 恢复推送服务
					 // Alias registration goes through mAliasHandler, which keeps retrying on
					 // timeout.
					 sendAliasMessage(AppConfig.userId); // 验证通过后，以登录卖家用户名作为别名
				}
				// 验证通过后进行融云会话连接
				if (objSellerInfo.has("token")) {
					RongManager.getInstance().connect(
							objSellerInfo.getString("token"));
				}
				
				// When zyUser is "1", CheckLogerActivity opens. Otherwise MainActivity opens, and
				// msgSystem is passed on if this screen was opened with it.
				if (objSellerInfo.has("zyUser") && objSellerInfo.get("zyUser").equals("1")) {
					
					Intent toCheckLoger = new Intent(LoginActivity.this, CheckLogerActivity.class);
					LoginActivity.this.startActivity(toCheckLoger);
					LoginActivity.this.finish();	
					
				}else{
					Intent toMain = new Intent(LoginActivity.this, MainActivity.class);
					if(flagComeFromMsgSystem){
						toMain.putExtra("msgSystem", 1);
					}
					LoginActivity.this.startActivity(toMain);
					LoginActivity.this.finish();
				}
			
				
			}

			@Override
			public void onError(int errType, int errCode, String errMsg) {
				findViewById(R.id.pb).setVisibility(View.GONE);

				Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_LONG)
						.show();
				Log.i("tag","errCode = "+errCode+"errType ="+errType+"errMsg="+errMsg);
				// loggedIn is true on entry when a login from saved data was tried. The form is
				// shown and the flag cleared so the user can enter credentials by hand.
				if (AppConfig.loggedIn) {
					findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
					findViewById(R.id.rlBotton).setVisibility(View.VISIBLE);
					findViewById(R.id.pb).setVisibility(View.GONE);
					findViewById(R.id.tvWaitting).setVisibility(View.GONE);
					findViewById(R.id.tvCopyRight).setVisibility(View.GONE);
					AppConfig.loggedIn = false;
					initLoginViews();
				}

				// Only this exact pair, errType 2 with errCode -3, clears the password field and
				// the stored hash.
				if (errType == 2 && errCode == -3) {
					if (etPwd != null)
						etPwd.setText("");
					AppConfig.userPwd = "";
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("UserPwd", AppConfig.userPwd);
					ed.apply();
				}
			}
		});

		// The mode comes from the form's visibility. It is GONE only on the auto-login path in
		// onCreate.
		boolean loginByTicket = findViewById(R.id.layLogin).getVisibility() == View.GONE;
		String loginStr = "";
		JSONObject obj = new JSONObject();
		try {
			if (loginByTicket) {
				obj.put("userId", AppConfig.userId);
				obj.put("userPwd", AppConfig.userPwd);
				loginStr = "sellerLogin";
			} else if(flagLoginIsMobile){
				loginStr = "sellerMobileLogin";
				obj.put("mobile",etUserMobile.getText().toString());
				obj.put("verifyCode",  etPwd.getText().toString().trim());
			}else {
				loginStr = "sellerLogin";
				obj.put("userId", etUser.getText().toString());
				obj.put("userPwd",CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(etPwd.getText().toString().trim()))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("tag","loginStr = "+loginStr);
		// The first argument is true for form logins and false for logins with stored credentials.
		loginTask.requestData(!loginByTicket, loginStr,obj.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			if(validateInput()){
				performLogin();
			}
			break;
		case R.id.tvVerification:
			try {
				String  mobileStr = etUserMobile.getText().toString();
				// Exactly 11 characters are needed to request a code. An empty field and any other
				// length show different toasts.
				if(mobileStr.length() == 11){
					verifyMobileBound();
				}else{
					if(mobileStr.length() == 0){
						Toast.makeText(LoginActivity.this, getString(R.string.login_MobileEmptyError), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(LoginActivity.this, getString(R.string.login_MobileError), Toast.LENGTH_LONG).show();	
					}
				}
			} catch (Exception e) {
				Toast.makeText(LoginActivity.this, getString(R.string.login_MobileError), Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.llCheckOver:
			// Toggling also clears etPwd, so a typed password or code is dropped when the mode
			// switches.
			setLoginMode(!flagLoginIsMobile);
			break;
		case R.id.tvForgetPwd:
			CommonUtils.startActivityTo(LoginActivity.this, ForgetLoginPwdGuideActivity.class);
			break;
		case R.id.tvRegister://注册账号
			try {
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        // Opens factoryRegistUrl with a VIEW intent. If no app can handle it, the
		        // exception is caught and only logged.
		        Uri content_url = Uri.parse(AppConfig.factoryRegistUrl);   
		        intent.setData(content_url);  
		        startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	/*
	 * 使用 aOnlineUserId作为别名进行会话连接验证
	 * 
	 * @aOnlineUserId
	 */
	private void sendAliasMessage(String aOnlineUserId) {
		// Posts rather than calling setAlias directly, so the first attempt and the delayed
		// retries all run in mAliasHandler.
		mAliasHandler.sendMessage(mAliasHandler.obtainMessage(MSG_SET_ALIAS,
				aOnlineUserId));
	}


	/**
	 * 设置别名时所用的回调函数.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// 0 is logged as success. 6002, which the log message calls a timeout, is retried
			// after 60 000 ms, but only when the network is connected. Every other code is logged
			// and dropped. The retry passes the alias back through the same handler, so it repeats
			// for as long as timeouts keep coming.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (CommonUtils.isNetworkConnected(getApplicationContext())) {
					mAliasHandler.sendMessageDelayed(mAliasHandler.obtainMessage(
							MSG_SET_ALIAS, alias), ALIAS_RETRY_DELAY_MS);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.d(TAG, logs);
			}
		}
	};

	private final Handler mAliasHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj,
						mAliasCallback);
				break;

			}
		}
	};


	/** 判断应用程序是否已经安装 **/
	public static boolean isPackageInstalled(Context context, String packagename) {
		// getPackageInfo throws NameNotFoundException when the package is absent. That is the only
		// case that gives false.
		boolean isInstalled = false;
		try {
			context.getPackageManager().getPackageInfo(
					packagename, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public void showDownloadPrompt(Context context, String packagename) {
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle(this.getString(R.string.Alert_Information))
				.setMessage(this.getString(R.string.Login_Loading_BuyApp))
				.setPositiveButton(this.getString(R.string.Alert_Ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		// The download starts as soon as DownloadUpdater is constructed, without waiting for the
		// dialog's OK button, which does nothing.
		new DownloadUpdater(LoginActivity.this,
				"https://www.seller.example/app/download/app_android.apk");
	}
	
	 /**
	  * The unused identity field is INVISIBLE rather than GONE, so it keeps its layout space.
	  * etPwd switches between a numeric keyboard for codes and a masked text password.
	  */
	 public void setLoginMode(boolean isMobile) {
		
		 flagLoginIsMobile = isMobile;
		 if (isMobile) {
				etUser.setVisibility(View.INVISIBLE);
				etUserMobile.setVisibility(View.VISIBLE);
				etPwd.setHint(getString(R.string.login_UserVer));
				etPwd.setText("");
				tv_checkOver.setText(getString(R.string.login_Switchover));
				etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);		
				tv_verification.setVisibility(View.VISIBLE);
			} else {				
				etUser.setVisibility(View.VISIBLE);
				etUserMobile.setVisibility(View.INVISIBLE);
				etPwd.setHint(getString(R.string.login_UserPwd));
				etPwd.setText("");
				tv_checkOver.setText(getString(R.string.login_SwitchoverMobile));
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				tv_verification.setVisibility(View.INVISIBLE);
			}
		}
	    
	    /**
	     * <p>查询手机号绑定情况，成功后发送短信验证码</p>
	     */
	    private void verifyMobileBound() {
			// Checks the number with getMobileIsBind (type "0"). Only a success response that
			// contains returnData leads to sending the SMS code, because getJSONObject throws
			// otherwise.
			HandlerThread task = new HandlerThread(LoginActivity.this, true);
			
			task.setResultCallback(new HandlerThread.ResponseCallback() {		
				public void onSuccess(JSONObject json) throws Exception {
					json.getJSONObject("returnData");					
					sendSmsCaptcha();
				}
				
				public void onError(int errType, int errCode, String errMsg) {
					Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
				}
			});
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("userInfo", etUserMobile.getText().toString());
				obj.put("type", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			task.requestData(true, "getMobileIsBind", obj.toString());
		}		
		/**
		 * 发送短信验证码
		 */
	    private void sendSmsCaptcha() {
	    	
	    	JSONObject obj = new JSONObject();
			try {
				obj.put("mobile", etUserMobile.getText().toString());					
			} catch (Exception e) {
				e.printStackTrace();
			}
			// HttpThread reports back to responseHandler: what 1 carries the response body under
			// "data", and what 2 means an HTTP failure.
			new HttpThread(responseHandler).execute(LoginActivity.this, true, AppConfig.defaultApiUrl, "sendSmsCaptcha",obj.toString());
	    }
	    
	    Handler responseHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String strData = data.getString("data");

				switch (msg.what) {
					case 1: {
						handleSmsCaptchaResult(strData);
					}
					break;
	
					case 2: {
						Toast.makeText(LoginActivity.this, getString(R.string.Error_HttpErr), Toast.LENGTH_LONG).show();
					}
					break;
	
					default:
						break;
				}
			}
		};

		/**
		 * 处理发送短信验证码的返回结果
		 */
		private void handleSmsCaptchaResult(String strData) {
			try {
				JSONObject obj = new JSONObject(strData);								
				// A response with no status keeps the default "0", so it is treated as a failure,
				// the same as any value other than "1".
				String status = "0";
				String statusMsg = "";
				if(obj.has("status")){
					status = obj.getString("status");
				}else{
					status = "0";
				}
				
				if(obj.has("statusMsg")){
					statusMsg = obj.getString("statusMsg");
				}else{
					statusMsg = "";
				}
				
				if(status.equals("1")){
					CommonUtils.showActivityToast(LoginActivity.this, getString(R.string.Forget_Paypwd_Send_captcha_success));
					// A new 60 s countdown ticks every second. Each successful send starts a fresh
					// timer.
					captchaTimer = new CaptchaTimer(60000, 1000, tv_verification);
					captchaTimer.start();							
				}else{					
					Toast.makeText(LoginActivity.this, getString(R.string.Error_Plugin_Err) + statusMsg,  Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	

		/**
		 * 倒计时
		 */
		class CaptchaTimer extends CountDownTimer {
			private TextView btn;

			CaptchaTimer(long millisInFuture, long countDownInterval,
					TextView v) {
				super(millisInFuture, countDownInterval);
				btn = v;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The cast applies before the division, so 59 400 ms becomes 59400 / 1000 = 59
				// seconds in the label.
				btn.setText(String.format(getResources().getString(R.string.login_later_send), (int) millisUntilFinished / 1000));
				// The label cannot be clicked during the countdown, which stops repeat code
				// requests until onFinish restores it.
				btn.setClickable(false);
			}

			@Override
			public void onFinish() {
				btn.setText(getResources().getString(R.string.login_GetVerification));
				btn.setClickable(true);
			}
		}

		/**
		 * Dims the button to alpha 100 of 255 and toggles its clickability. It has no effect on
		 * submitting through the IME action.
		 */
		private void setLoginEnabled(boolean enable){
			if(enable){
				btnLogin.getBackground().setAlpha(255);
				btnLogin.setClickable(enable);
			}else{
				btnLogin.getBackground().setAlpha(100);
				btnLogin.setClickable(enable);
			}
		}
		
		TextWatcher mTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Login is enabled only when both fields for the current mode contain text.
				// Whitespace counts as text here.
				if(flagLoginIsMobile){
					if (etUserMobile.getText().toString().length() == 0 || etPwd.getText().toString().length() ==0 ) {
						setLoginEnabled(false);
					} else {
						setLoginEnabled(true);
					}
				}else{
					if (etUser.getText().toString().length() == 0 || etPwd.getText().toString().length() ==0) {
						setLoginEnabled(false);
					} else {
						setLoginEnabled(true);
					}
				}
			}
		};
		
		
		/**
		 * Checks run in order and only the first failure is shown. In account mode "abc12" fails
		 * the 6-character password check, since the length is measured untrimmed. In mobile mode
		 * the trimmed number must be exactly 11 characters and the code must not be empty.
		 */
		private boolean validateInput(){
			boolean flag = false;

			if(etUser.getText().toString().trim().length() == 0 && !flagLoginIsMobile ){//账号为空
				CommonUtils.showActivityToast(LoginActivity.this,  getString(R.string.login_UserError));
			}else if(etPwd.getText().toString().length() < 6 && !flagLoginIsMobile ){//密码长度不足
				CommonUtils.showActivityToast(LoginActivity.this,  getString(R.string.login_PwdError));
			}else if(etUserMobile.getText().toString().trim().length() == 0 && flagLoginIsMobile){//手机号为空
				CommonUtils.showActivityToast(LoginActivity.this,  getString(R.string.login_UserError));
			}else if(etUserMobile.getText().toString().trim().length() != 11 && flagLoginIsMobile){
				CommonUtils.showActivityToast(LoginActivity.this,  getString(R.string.login_MobileError));
			}else if(etPwd.getText().toString().length() == 0 && flagLoginIsMobile){
				CommonUtils.showActivityToast(LoginActivity.this, getString(R.string.login_VeriError));
			}else {
				flag = true;
			}
			return flag;
		}
}
