/*
 * A TextView that, on click, lists the current data in an AlertDialog. Picking an item sets it as
 * the text and reports it to the OnItemSelectedListener with a null parent, this view, and the
 * index as both position and id. setData must be called before the first click, because the list
 * is read at click time.
 */
package com.tortetec.yuxinews.diyui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * 自定义下拉选择框：点击后以对话框列出选项
 * 
 */
public class MySpinner extends TextView {

	private List<String> data;
	private AdapterView.OnItemSelectedListener listener;

	public MySpinner(Context context) {
		super(context);
		init();
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The array is built anew on every click and also serves the selection callback.
				final String[] items = data.toArray(new String[data.size()]);
				new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setText(items[which]);
						if (listener != null) {
							// No AdapterView exists, so the parent is null and the id repeats the
							// position.
							listener.onItemSelected(null, MySpinner.this, which, which);
						}
					}
				}).show();
			}
		});
	}

	/**
	 * 设置选项（保留列表本身，之后对列表的修改点击时生效）
	 */
	public void setData(List<String> data) {
		this.data = data;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}
}
