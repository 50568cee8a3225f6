/*
 * A dialog offering four reminder choices that passes a number and a label to a RemindCallback.
 * The before flag picks between the "before" and "after" string sets: it decides the labels shown
 * when the dialog is created and the text sent on each tap. Each choice maps to a fixed number
 * (12, 24, 72 or 168). A tap does not close the dialog; that is left to the callback.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class RemindDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private View view;
	/**
	 * Defaults to true, so the layout's own texts are shown and the remind_before strings are sent
	 * unless setBefore(false) is called.
	 */
	private boolean before = true;
	private RemindCallback callback;
	private RelativeLayout relativeLayout_1, relativeLayout_2, relativeLayout_3, relativeLayout_4;

	private TextView text_1, text_2, text_3, text_4;

	private int date;
	private String datestring;

	protected RemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public RemindDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	public RemindDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Runs once, when the dialog is first shown, so setBefore must be called before that for the
	 * labels to match; a later change alters only the string passed to the callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(context).inflate(R.layout.remind_date, null);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
		relativeLayout_1 = (RelativeLayout) view.findViewById(R.id.remind_1);
		relativeLayout_2 = (RelativeLayout) view.findViewById(R.id.remind_2);
		relativeLayout_3 = (RelativeLayout) view.findViewById(R.id.remind_3);
		relativeLayout_4 = (RelativeLayout) view.findViewById(R.id.remind_4);
		text_1 = (TextView) view.findViewById(R.id.text_1);
		text_2 = (TextView) view.findViewById(R.id.text_2);
		text_3 = (TextView) view.findViewById(R.id.text_3);
		text_4 = (TextView) view.findViewById(R.id.text_4);
		relativeLayout_1.setOnClickListener(this);
		relativeLayout_2.setOnClickListener(this);
		relativeLayout_3.setOnClickListener(this);
		relativeLayout_4.setOnClickListener(this);
		initView();
	}

	/**
	 * Only the "after" case rewrites the labels, so the layout's own texts must be the "before"
	 * wording.
	 */
	private void initView() {
		if (!before) {
			text_1.setText(context.getResources().getString(R.string.remind_after_1));
			text_2.setText(context.getResources().getString(R.string.remind_after_2));
			text_3.setText(context.getResources().getString(R.string.remind_after_3));
			text_4.setText(context.getResources().getString(R.string.remind_after_4));
		}

	}

	public boolean isBefore() {
		return before;
	}

	public void setBefore(boolean before) {
		this.before = before;
	}

	public RemindCallback getCallback() {
		return callback;
	}

	public void setCallback(RemindCallback callback) {
		this.callback = callback;
	}

	/**
	 * Each of the four rows yields a fixed number and the matching before or after string, and
	 * calls the callback only if one is set. A click from any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_1:
			// For example, tapping remind_1 with before false sends 12 and the remind_after_1
			// text.
			date = 12;
			if (before) {
				datestring = context.getResources().getString(R.string.remind_before_1);
			} else {
				datestring = context.getResources().getString(R.string.remind_after_1);
			}
			if (callback != null) {
				callback.call(date, datestring);
			}
			break;
		case R.id.remind_2:
			date = 24;
			if (before) {
				datestring = context.getResources().getString(R.string.remind_before_2);
			} else {
				datestring = context.getResources().getString(R.string.remind_after_2);
			}
			if (callback != null) {
				callback.call(date, datestring);
			}
			break;
		case R.id.remind_3:
			date = 72;
			if (before) {
				datestring = context.getResources().getString(R.string.remind_before_3);
			} else {
				datestring = context.getResources().getString(R.string.remind_after_3);
			}
			if (callback != null) {
				callback.call(date, datestring);
			}
			break;
		case R.id.remind_4:
			date = 168;
			if (before) {
				datestring = context.getResources().getString(R.string.remind_before_4);
			} else {
				datestring = context.getResources().getString(R.string.remind_after_4);
			}
			if (callback != null) {
				callback.call(date, datestring);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the number tied to the tapped row and the label text shown for it.
	 */
	public interface RemindCallback {
		void call(int date, String datestring);
	}
}
