/** Stand-in for the Stonesun news SDK's recommendation fragment: a ListView of item titles fetched for its tag. */
package com.stonesun.newssdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.stonesun.newssdk.NewsAgent;
import com.stonesun.newssdk.activity.ContentViewActivity;
import com.stonesun.newssdk.sharesdk.NewsSDKShare;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAFragment extends Fragment {
	private static final String TAG = "NewsAFragment";
	public static final String RECOM_URL = "http://newssdk.example/recom/";
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	/** Called by NewsAgent: the recommendation tag to fetch and the content name used for clicks and shares, kept as arguments so a restored fragment has them. */
	public void setRecom(String tag, String contentName) {
		Bundle args = new Bundle();
		args.putString("tag", tag);
		args.putString("contentName", contentName);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String contentName = getArguments().getString("contentName");
		ListView list = new ListView(getActivity());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<? extends ContentViewActivity> cls = NewsAgent.getContentViewActivityClass(contentName);
				if (cls == null || getActivity() == null) {
					Log.w(TAG, "no content activity for " + contentName);
					return;
				}
				Intent intent = new Intent(getActivity(), cls);
				intent.putExtra(ContentViewActivity.EXTRA_JSON, items.get(position).toString());
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				NewsSDKShare share = NewsAgent.getShowShare(contentName);
				if (share == null) return false;
				share.showShare(items.get(position).optString("shareurl"), getActivity());
				return true;
			}
		});
		new FinalHttp().get(RECOM_URL + getArguments().getString("tag"), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				try {
					JSONArray arr = new JSONArray(body);
					items.clear();
					adapter.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject o = arr.getJSONObject(i);
						items.add(o);
						adapter.add(o.optString("title"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "bad recommendation list: " + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e(TAG, "recommendation fetch failed: " + errorNo + " " + strMsg);
			}
		});
		return list;
	}
}
