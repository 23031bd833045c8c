/*
 * Login form. It checks that the trimmed user name and password are not empty, sends them as a
 * query string built by ApiParams to apiUrl, and reads a JSON reply. The reply's msg is always
 * shown, and resultcode "1" counts as success: the name is stored in AppConfig under
 * CONF_USERNAME, RESULT_OK is set and the screen closes. MainActivity then picks up the name
 * through initUserinfo. RegisterActivity reuses the whole flow, changing only apiUrl and the
 * labels.
 */
package com.tortetec.yuxinews.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.yuxinews.AppConfig;
import com.tortetec.yuxinews.AppContext;
import com.tortetec.yuxinews.R;
import com.tortetec.yuxinews.core.ApiParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：成功后保存用户名，返回RESULT_OK
 */
public class LoginActivity extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(id = R.id.tv_title)
	protected TextView tv_title;
	@ViewInject(id = R.id.et_username)
	private EditText et_username;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.btn_submit)
	protected Button btn_submit;

	/** 提交地址，注册页面改为Register.jsp */
	protected String apiUrl = "http://portal.example/UCM/MobileApi/Login.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the submit button register this listener, so any other id means
		// submit.
		if (v.getId() == R.id.iv_back) {
			finish();
		} else {
			submit();
		}
	}

	private void submit() {
		// Final so the callback can store it after a successful reply.
		final String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// The user name is checked first, so only one toast appears even when both fields are
		// empty.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("UserName", username);
		m.put("Password", password);
		// Both fields travel in the URL query with a null body, and mapToUrl2 URL-encodes the
		// values.
		new FinalHttp().post(apiUrl + "?" + ApiParams.mapToUrl2(m), null, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					// A reply that is not a JSON object throws JSONException and leads to the
					// "返回参数异常" toast.
					JSONObject json = new JSONObject(t.toString());
					// Shown on success and failure alike. A reply without msg throws JSONException
					// and falls into the same catch.
					Toast.makeText(LoginActivity.this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					// Compares the string form, so both a number 1 and a string "1" count as
					// success.
					if ("1".equals(json.get("resultcode").toString())) {
						// Stored before finish so that the caller's initUserinfo in
						// onActivityResult already finds it.
						AppConfig.getAppConfig(LoginActivity.this).set(AppContext.CONF_USERNAME, username);
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "返回参数异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The form stays open with its input, so the user can submit again.
				Toast.makeText(LoginActivity.this, "通讯失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
