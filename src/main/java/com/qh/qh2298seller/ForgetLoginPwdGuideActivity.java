/*
 * First step of the password-reset flow. It registers itself in MyApplication's flow list so
 * finishAllActivities closes it. Tapping a row opens ForgetLoginPwdNewActivity in the mode that
 * row chooses.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qh.common.MyApplication;
import com.qh.widget.MyActivity;

/**
 * 忘记登录密码：选择通过手机/邮箱或用户名找回
 */
public class ForgetLoginPwdGuideActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_login_pwd_guide);
		// 重置成功后随找回流程一起关闭
		MyApplication.getInstance().addActivity(this);
		setTitleWithBack(R.string.Title_Forget_Login_Pwd);

		findViewById(R.id.layForMobile).setOnClickListener(this);
		findViewById(R.id.layForUser).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ForgetLoginPwdNewActivity.class);
		// Any clicked view other than layForUser, here only layForMobile, selects phone mode.
		intent.putExtra("state", v.getId() == R.id.layForUser ? ForgetLoginPwdNewActivity.MODE_USERNAME
				: ForgetLoginPwdNewActivity.MODE_PHONE);
		startActivity(intent);
	}
}
