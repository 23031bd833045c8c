/*
 * Registration reuses LoginActivity's form and submit flow, and only swaps apiUrl and the labels
 * after super.onCreate has injected the views.
 */
package com.tortetec.yuxinews.activity;

import android.os.Bundle;

/**
 * 用户注册：与登录相同的表单，注册成功后即为登录状态
 */
public class RegisterActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiUrl = "http://portal.example/UCM/MobileApi/Register.jsp";
		tv_title.setText("注册");
		btn_submit.setText("注册");
	}
}
