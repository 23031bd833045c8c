/*
 * Lets a logged-in user submit a news tip. It loads the allowed catalogs into a spinner, checks
 * the title, content and chosen catalog, and then posts them. Without a picked image the tip goes
 * as a plain FinalHttp POST whose values ride in the query string. With an image, UploadTask
 * streams the file as multipart form data over HttpURLConnection and reports back through handler.
 * The single mProDialog field is shared by the catalog load, the plain submit and image loading,
 * so each path shows it only when it is null and sets it back to null after dismissing.
 */
package com.tortetec.yuxinews.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.herily.dialog.HerilyAlertDialog;
import com.tortetec.yuxinews.AppContext;
import com.tortetec.yuxinews.R;
import com.tortetec.yuxinews.core.ApiParams;
import com.tortetec.yuxinews.diyui.MySpinner;
import com.tortetec.yuxinews.entity.Catalog;
import com.tortetec.yuxinews.util.ImageUtils;
import com.tortetec.yuxinews.util.JSONUtil;
import com.tortetec.yuxinews.util.LogLineUtils;
import com.tortetec.yuxinews.util.VolleyTool;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley listener for the catalog request, and as the click listener for the back,
 * picker and submit views.
 */
public class BaoLiaoActivity extends FinalActivity implements android.view.View.OnClickListener ,Response.Listener<JSONArray>, Response.ErrorListener{
	private final String TAG = BaoLiaoActivity.class.getSimpleName();
	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(id = R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(id = R.id.uploader)
	private ImageView uploader;
	@ViewInject(id = R.id.sp_catalog)
	private MySpinner spinner;
	@ViewInject(id = R.id.et_content)
	private EditText et_content;
	@ViewInject(id = R.id.et_contact)
	private EditText et_contact;
	@ViewInject(id = R.id.et_username)
	private EditText et_username;
	@ViewInject(id = R.id.et_title)
	private EditText et_title;
	@ViewInject(id = R.id.iv_select)
	private ImageView imageView;
	@ViewInject(id = R.id.layout1)
	private LinearLayout layout1;

	private String catalog;
	private String content;
	private String contact;
	private String username;
	private String title;
	private ProgressDialog mProDialog;
	/**
	 * Message codes read by handler. SELECT_FILE below is a separate request code for
	 * startActivityForResult, so sharing the value 1 with compressImage_success causes no clash.
	 */
	private final int compressImage_success = 1;
	private final int compressImage_error = 2;
	private final int upload_result = 3;
	private TextView mProgressText;
	private ProgressBar mProgress;
	private UploadTask uploadTask;
	private HerilyAlertDialog uploadDialog;

	private RequestQueue rq;
	private final int SELECT_FILE = 1;
	/**
	 * Names shown by the spinner. Index i here matches index i in catalogList, which is what lets
	 * the selection listener map a position back to a catalog ID.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private List<Catalog> catalogList  = new ArrayList<Catalog>();
	/**
	 * Path of the picked image. An empty value selects the plain POST in submit.
	 */
	private String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao);
		AppContext appcontext = (AppContext) getApplication();
		// Called before getLoginName so the login name is loaded.
		appcontext.initUserinfo();
		rq = VolleyTool.getInstance(this).getmRequestQueue();
		String username = appcontext.getLoginName();
		try {
			// If UTF-8 encoding throws, the raw login name is used in the URL.
			username = URLEncoder.encode(username, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonArrayRequest catalogRequest = new JsonArrayRequest("http://portal.example/UCM/MobileApi/CatalogList.jsp?UserName="
				+ username, this, this);
		// The tag lets onDestroy cancel this request through cancelAll if the activity closes
		// first.
		catalogRequest.setTag(BaoLiaoActivity.class.getSimpleName());
		// The dialog is not cancelable. Its key listener consumes every key and turns back into
		// finish(), so the form stays blocked until the catalogs arrive or the user leaves.
		if (mProDialog == null && !this.isFinishing()) {
			mProDialog = ProgressDialog.show(this, null,"正在获取栏目，请稍后...", false, false);
			mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
					}
					return true;
				}
			});
		}
		rq.add(catalogRequest);
		uploader.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// The list is still empty here; onResponse later refills this same list object.
		spinner.setData(data);
		spinner.setOnItemSelectedListener(new SpinnerOnItemSelectedListener());
	}

	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden for every click before the dispatch by view ID.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.uploader:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, SELECT_FILE);
			break;
		case R.id.btn_submit:

			submit();
			break;
		}
	}

	/**
	 * Set by UploadTask on its background thread and read by the upload dialog's callbacks on the
	 * UI thread, which disconnect it to abort a running upload.
	 */
	private HttpURLConnection httpURLConnection = null;
	protected boolean interceptFlag;

	/**
	 * Relies on checkinfo having copied the trimmed field values first. The catalog, title and
	 * content go into the URL in both branches, and only whether filepath is empty decides between
	 * the plain POST and the multipart upload.
	 */
	private void submit() {
		if (checkinfo()) {
			FinalHttp fh = new FinalHttp();

			uploadTask = new UploadTask();
			AppContext appcontext = (AppContext) getApplication();
			appcontext.initUserinfo();
			Map<String,Object> m=new HashMap<String,Object>();
			m.put("UserName", appcontext.getLoginName());
			m.put("Title", title);
			m.put("Catalog", catalog);
			m.put("Content", content);

			String postUrl = "http://portal.example/UCM/MobileApi/Article.jsp?"+ApiParams.mapToUrl2(m);
			Log.i(TAG, new LogLineUtils().getLine() + postUrl);

			if (TextUtils.isEmpty(filepath)) {
				if (mProDialog == null) {
					mProDialog = ProgressDialog.show(this, null, "正在提交爆料信息，请稍后...",
							false, false);
					mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								finish();
							}
							return true;
						}
					});
				}
				// The body params are null, so the server gets everything from the query string.
				// Both callbacks dismiss the dialog before showing a toast.
				fh.post(postUrl,null, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					Log.i(TAG, new LogLineUtils().getLine() +"count="+ count + "\tcurrent="+ current);
				};

				@Override
				public void onSuccess(Object t) {
					if (mProDialog != null) {
						mProDialog.dismiss();
						mProDialog = null;
					}
					if (t == null) {
						Toast.makeText(BaoLiaoActivity.this, "服务器响应异常",Toast.LENGTH_SHORT).show();
					} else {
						Log.i(TAG, "AjaxCallBack onSuccess==>" + t);
						try{
							JSONObject json = new JSONObject(t.toString());
							// JSONObject.get throws JSONException when a key is absent, so a reply
							// without resultcode falls into the generic error toast. The msg value
							// is what the user sees.
							json.get("resultcode").toString();
							String msg = json.get("msg").toString();
							Toast.makeText(BaoLiaoActivity.this, msg,Toast.LENGTH_SHORT).show();
						}catch(JSONException e){
							e.printStackTrace();
							Toast.makeText(BaoLiaoActivity.this, "返回参数异常",Toast.LENGTH_SHORT).show();
						}
						
					}
				}

					@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (mProDialog != null) {// 关闭提交dialog
						mProDialog.dismiss();
						mProDialog = null;
					}
					Toast.makeText(BaoLiaoActivity.this, strMsg,Toast.LENGTH_LONG).show();
					System.out.println("onFailure==>" + t.getMessage());
					System.out.println("onFailure==>" + errorNo);
					System.out.println("onFailure==>" + strMsg);
				}
			});
			} else {
				// Image branch: builds a dialog with a progress bar and text. Cancelling it,
				// pressing its negative button or pressing back all disconnect the shared
				// connection.
				HerilyAlertDialog.Builder builder = new HerilyAlertDialog.Builder(BaoLiaoActivity.this);
				builder.setTitle("正在提交爆料信息");
				View update_progress = LayoutInflater.from(BaoLiaoActivity.this).inflate(R.layout.update_progress, null);
				mProgress = (ProgressBar) update_progress.findViewById(R.id.update_progress);
				mProgressText = (TextView) update_progress.findViewById(R.id.update_progress_text);
				builder.setView(update_progress);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
						if (null != httpURLConnection) {
							httpURLConnection.disconnect();
						}
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						interceptFlag = true;
						if (null != httpURLConnection) {
							httpURLConnection.disconnect();
						}
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						// 后退键中断上传，其他按键不影响
						if (keyCode == KeyEvent.KEYCODE_BACK && null != httpURLConnection) {
							httpURLConnection.disconnect();
						}
						return true;
					}
				});
				uploadDialog = builder.create();
				uploadDialog.setCanceledOnTouchOutside(false);
				uploadDialog.show();
				// Argument order matters: doInBackground reads index 0 as the file path and index
				// 1 as the URL.
				uploadTask.execute(filepath, postUrl);
			}

		}
	}

	/**
	 * Runs the multipart upload off the UI thread. Progress and the short status text go to the
	 * views inside uploadDialog, while the server reply goes to handler as an upload_result
	 * message.
	 */
	private class UploadTask extends AsyncTask<String, Integer, String>// 爆料执行异步任务
	{
		@Override
		protected void onPostExecute(String result) {
			mProgressText.setText(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressText.setText("上传中...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
			mProgressText.setText(values[0] + "%");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String path = params[0];
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			java.net.URL url;
			try {
				url = new java.net.URL(params[1]);
				// 保存到成员变量，取消对话框时可断开连接
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setConnectTimeout(6000);
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;"+"boundary=" + boundary);

				// 文件
				DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
				// 发送文件参数
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + path.substring(path.lastIndexOf("/") + 1) + "\"" + end);
				dos.writeBytes(end);
				// 发送文件数据
				FileInputStream fis = new FileInputStream(path);
				// available() on the file stream is used as the total size for the percentage.
				long total = fis.available();
				Log.d("文件大小", String.valueOf(total));
				byte[] buffer = new byte[8192]; // 8k
				int count = 0;
				int length = 0;
				// 读取文件
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					length += count;
					// Percentage of bytes sent so far. With a 20000-byte file, the first 8192-byte
					// read gives 8192/20000*100 = 40.96, published as 40.
					publishProgress((int) ((length / (float) total) * 100));
				}
				fis.close();
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();
				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				result = br.readLine();
				Log.i(TAG,new LogLineUtils().getLine() + result);
				dos.close();
				is.close();
				Message message = new Message();
				message.what = upload_result;
				// arg1 tells handler how to treat obj: 0 means obj is a text to toast, and 1 means
				// obj is the raw JSON reply.
				if(result==null){
					message.arg1=0;
					message.obj ="服务器响应异常";
					handler.sendMessage(message);
					result="上传失败";
				}else{
					message.arg1=1;
					message.obj =result;
					handler.sendMessage(message);
					result="上传成功";
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = upload_result;
				message.arg1=0;
				message.obj ="通讯失败";
				handler.sendMessage(message);
				result = "上传失败";
			}
			return result;
		}
	}

	/**
	 * Runs on the UI thread for messages from the image-compress thread and from UploadTask.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes mProDialog if it is showing. This is how the image-loading
			// dialog opened in onActivityResult gets dismissed.
			if (mProDialog != null) {
				if (mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
			}
			switch (msg.what) {
			case compressImage_success:
				Bitmap compressbitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(compressbitmap);
				imageView.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				uploader.setVisibility(View.GONE);
				break;
			// On compression failure obj holds the original decoded bitmap, so the preview still
			// appears, just uncompressed.
			case compressImage_error:
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				uploader.setVisibility(View.GONE);
				break;
			case upload_result:
				// Only UploadTask sends upload_result, and submit shows uploadDialog before
				// starting it, so the dialog exists here.
				uploadDialog.dismiss();
				if(msg.arg1==0){
					Toast.makeText(BaoLiaoActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				}else if(msg.arg1==1){
					try{
						JSONObject json = new JSONObject(msg.obj.toString());
						json.get("resultcode").toString();
						String info = json.get("msg").toString();
						Toast.makeText(BaoLiaoActivity.this, info,Toast.LENGTH_LONG).show();
					}catch(JSONException e){
						e.printStackTrace();
						Toast.makeText(BaoLiaoActivity.this, "返回参数异常",Toast.LENGTH_LONG).show();
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker result is ignored.
		if (RESULT_OK == resultCode)// 是否选择，没选择就不会继续
		{
			switch (requestCode) {
			case SELECT_FILE:
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// Column index 1 of the first row from the content provider is taken as the
					// file path. That file, not the previewed bitmap, is what UploadTask later
					// sends.
					filepath = cursor.getString(1); // 图片文件路径
					cursor.getString(2);
					cursor.getString(3);
					cursor.close();
					Log.i(TAG, uri.toString());
				} else {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
					break;
				}
				ContentResolver cr = this.getContentResolver();
				// 压缩图片
				if (mProDialog == null) {
					mProDialog = ProgressDialog.show(this, null, "正在获取图片，请稍后...", false, false);
					mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								finish();
							}
							return true;
						}
					});
				}
				try {
					// The full image is decoded on the UI thread. Only ImageUtils.comp runs on the
					// worker thread, whose result goes back to handler.
					InputStream in = cr.openInputStream(uri);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							try {
								Bitmap compressbitmap = ImageUtils.comp(bitmap);
								message.what = compressImage_success;
								message.obj = compressbitmap;
							} catch (Exception e) {
								e.printStackTrace();
								message.obj = bitmap;
								message.what = compressImage_error;
							}
							handler.sendMessage(message);
						}
					}).start();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					mProDialog.dismiss();
					mProDialog = null;
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				}

			default:
				break;
			}
		}
	}

	/**
	 * Keeps catalog in step with the spinner. Until a selection event fires, catalog stays null
	 * and checkinfo rejects the submit.
	 */
	class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			Log.i(TAG, "Data--->" + data.get(position));
			catalog = catalogList.get(position).getID();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Checks the catalog, then the title, then the content, stopping at the first missing one with
	 * a toast and focusing that field. Input that is only whitespace counts as empty. Only when
	 * all checks pass are the trimmed values copied into the fields that submit reads.
	 */
	private Boolean checkinfo() {
		if (TextUtils.isEmpty(catalog)) {
			Toast.makeText(BaoLiaoActivity.this, "请选择栏目", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			Toast.makeText(this, "请填写你要爆料的标题", Toast.LENGTH_SHORT).show();
			et_title.setFocusable(true);
			et_title.setFocusableInTouchMode(true);
			et_title.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			Toast.makeText(this, "请填写你要爆料的信息", Toast.LENGTH_SHORT).show();
			et_content.setFocusable(true);
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			return false;
		}
		content = et_content.getText().toString().trim();
		username = et_username.getText().toString().trim();
		contact = et_contact.getText().toString().trim();
		title = et_title.getText().toString().trim();
		return true;
	}

	/**
	 * A failed catalog load closes the activity, since submitting needs a catalog.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		Toast.makeText(BaoLiaoActivity.this, "通讯失败",Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProDialog != null) {
			mProDialog.dismiss();
		}
		// Cancels the catalog request by the tag set in onCreate.
		rq.cancelAll(BaoLiaoActivity.class.getSimpleName());
	}

	@Override
	public void onResponse(JSONArray response) {
		catalogList  = new JSONUtil<Catalog>().JsonStrToObjectList(response.toString(), Catalog.class);
		// A null or empty list means no catalog is open for tips, and the activity closes.
		if (catalogList == null || catalogList.size() == 0) {
			Toast.makeText(BaoLiaoActivity.this, "现在不允许爆料", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Cleared and refilled in place, so the list object passed to spinner.setData in
			// onCreate is the one that changes.
			data.clear();
			for (int i = 0; i < catalogList.size(); i++) {
				data.add(catalogList.get(i).getNAME());
			}
			if (!this.isFinishing()) {
				mProDialog.dismiss();
				mProDialog = null;
			}
		}
	}
	@Override
	protected void onPause() { 
	    super.onPause();
        // Pairs the analytics agent's session tracking with the activity's pause, matching the
        // call in onResume.
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
