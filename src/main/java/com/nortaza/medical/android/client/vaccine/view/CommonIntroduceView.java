/*
 * Custom FrameLayout that inflates a fixed layout of eleven text sections when it is built, then
 * fills them through setContent. Every constructor runs init, which inflates the layout, caches
 * each section's container view and its TextView by resource id, and adds the inflated tree to
 * this frame. That makes the cached references ready before any setContent call. For each argument
 * holding text, setContent shows the matching container and writes the string into its TextView.
 */
package com.nortaza.medical.android.client.vaccine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class CommonIntroduceView extends FrameLayout {

	/**
	 * The arguments map one-to-one, in order, onto the eleven container/TextView pairs. For
	 * example, setContent("a", null, "", ...) shows only the jianjie section and sets its text to
	 * "a". A null or empty argument leaves its section's visibility and text untouched, so a later
	 * call cannot hide a section an earlier call showed or clear its old text.
	 */
	public void setContent(String jianjieStr, String yufangStr, String huliStr,
			String duixiangStr, String chengxuStr, String buweiStr, String tujingStr,
			String chijiuxingStr, String buliangStr, String jinjiStr,
			String zhuyiStr) {

		if (!TextUtils.isEmpty(jianjieStr)) {
			jianjie.setVisibility(View.VISIBLE);
			jianjieTv.setText(jianjieStr);
		}
		if (!TextUtils.isEmpty(yufangStr)) {
			yufang.setVisibility(View.VISIBLE);
			yufangTv.setText(yufangStr);
		}
		if (!TextUtils.isEmpty(huliStr)) {
			huli.setVisibility(View.VISIBLE);
			huliTv.setText(huliStr);
		}
		if (!TextUtils.isEmpty(duixiangStr)) {
			duixiang.setVisibility(View.VISIBLE);
			duixiangTv.setText(duixiangStr);
		}
		if (!TextUtils.isEmpty(chengxuStr)) {
			chengxu.setVisibility(View.VISIBLE);
			chengxuTv.setText(chengxuStr);
		}
		if (!TextUtils.isEmpty(buweiStr)) {
			buwei.setVisibility(View.VISIBLE);
			buweiTv.setText(buweiStr);
		}
		if (!TextUtils.isEmpty(tujingStr)) {
			tujing.setVisibility(View.VISIBLE);
			tujingTv.setText(tujingStr);
		}
		if (!TextUtils.isEmpty(chijiuxingStr)) {
			chijiuxing.setVisibility(View.VISIBLE);
			chijiuxingTv.setText(chijiuxingStr);
		}
		if (!TextUtils.isEmpty(buliangStr)) {
			buliang.setVisibility(View.VISIBLE);
			buliangTv.setText(buliangStr);
		}
		if (!TextUtils.isEmpty(jinjiStr)) {
			jinji.setVisibility(View.VISIBLE);
			jinjiTv.setText(jinjiStr);
		}
		if (!TextUtils.isEmpty(zhuyiStr)) {
			zhuyi.setVisibility(View.VISIBLE);
			zhuyiTv.setText(zhuyiStr);
		}
	}

	/**
	 * Builds the view in code; like the other two constructors it calls init, so the child views
	 * exist however the view is created.
	 */
	public CommonIntroduceView(Context context) {
		super(context);
		init();
	}

	/**
	 * Used when inflating from XML; attrs go to FrameLayout only, and the contents still come from
	 * init.
	 */
	public CommonIntroduceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Same as the two-argument form, but with a default style passed to FrameLayout.
	 */
	public CommonIntroduceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Container views that setContent makes visible; each one pairs with the TextView of the same
	 * prefix below.
	 */
	private View jianjie, yufang, huli, duixiang, chengxu, buwei, tujing,
			chijiuxing, buliang, jinji, zhuyi;
	/**
	 * Text targets that setContent writes into, one for each container above.
	 */
	private TextView jianjieTv, yufangTv, huliTv, duixiangTv, chengxuTv,
			buweiTv, tujingTv, chijiuxingTv, buliangTv, jinjiTv, zhuyiTv;

	private String jianjieStr, yufangStr, huliStr, duixiangStr, chengxuStr,
			buweiStr, tujingStr, chijiuxingStr, buliangStr, jinjiStr, zhuyiStr;

	/**
	 * Builds the child tree once per instance; initViews must run before setContent, because every
	 * field it fills is read there.
	 */
	private void init() {
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root layout parameters written in the inflated file are dropped.
		// addView(View) then applies FrameLayout defaults, which are MATCH_PARENT for both width
		// and height.
		View introduce = inflater.inflate(R.layout.common_intruduce, null);
		initViews(introduce);
		this.addView(introduce);
	}

	/**
	 * Looks up every reference inside the inflated tree before it is attached. An id that is
	 * absent comes back null and fails later in setContent. An id bound to a non-TextView fails
	 * right here at the cast.
	 */
	private void initViews(View introduce) {
		jianjie = introduce.findViewById(R.id.introduce_jianjie);
		yufang = introduce.findViewById(R.id.introduce_yufang);
		huli = introduce.findViewById(R.id.introduce_huli);
		duixiang = introduce.findViewById(R.id.introduce_duixiang);
		chengxu = introduce.findViewById(R.id.introduce_chengxu);
		buwei = introduce.findViewById(R.id.introduce_buwei);
		tujing = introduce.findViewById(R.id.introduce_tujing);
		chijiuxing = introduce.findViewById(R.id.introduce_chijiuxing);
		buliang = introduce.findViewById(R.id.introduce_buliangfanying);
		jinji = introduce.findViewById(R.id.introduce_jinji);
		zhuyi = introduce.findViewById(R.id.introduce_zhuyi);

		jianjieTv = (TextView) introduce.findViewById(R.id.introduce_tv_jianjie);
		yufangTv = (TextView) introduce.findViewById(R.id.introduce_tv_yufang);
		huliTv = (TextView) introduce.findViewById(R.id.introduce_tv_huli);
		duixiangTv = (TextView) introduce
				.findViewById(R.id.introduce_tv_duixiang);
		chengxuTv = (TextView) introduce
				.findViewById(R.id.introduce_tv_chengxu);
		buweiTv = (TextView) introduce.findViewById(R.id.introduce_tv_buwei);
		tujingTv = (TextView) introduce.findViewById(R.id.introduce_tv_tujing);
		chijiuxingTv = (TextView) introduce
				.findViewById(R.id.introduce_tv_chijiuxing);
		buliangTv = (TextView) introduce
				.findViewById(R.id.introduce_tv_buliangfanying);
		jinjiTv = (TextView) introduce.findViewById(R.id.introduce_tv_jinji);
		zhuyiTv = (TextView) introduce.findViewById(R.id.introduce_tv_zhuyi);
	}

}
