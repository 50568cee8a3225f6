/*
 * Wraps a RadioGroup holding left, middle and right buttons, inflated from view_myradiogroup,
 * inside a FrameLayout. The group's change listener maps each checked button id to a
 * MyRadioGroupStatus value and keeps it in mCurrentStatus, which getCurrentSelectedStatus returns.
 * setRadioStyle sets the labels and backgrounds of the three buttons after construction.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortaza.medical.android.R;

public class MyRadioGroup extends FrameLayout {

	private RadioGroup mRadioGroup;

	private RadioButton mLeftRadio;
	private RadioButton mMiddleRadio;
	private RadioButton mRightRadio;

	/**
	 * Stays null until the change listener runs for one of the three buttons.
	 */
	private MyRadioGroupStatus mCurrentStatus;

	public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRadioGroup(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_myradiogroup, null);
		mLeftRadio = (RadioButton) view.findViewById(R.id.radio_left);
		mRightRadio = (RadioButton) view.findViewById(R.id.radio_right);
		mMiddleRadio = (RadioButton) view.findViewById(R.id.radio_middle);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the three buttons leave the status unchanged; clearing the group
				// reports -1, which falls to default.
				switch (checkedId) {
				case R.id.radio_left:
					System.out.println("left check");
					mCurrentStatus = MyRadioGroupStatus.LEFT;
					break;
				case R.id.radio_middle:
					mCurrentStatus = MyRadioGroupStatus.MIDDLE;
					System.out.println("middle check");
					break;
				case R.id.radio_right:
					mCurrentStatus = MyRadioGroupStatus.RIGHT;
					System.out.println("right check");
					break;
				default:
					break;
				}
			}
		});
		// The inflated view was created without a parent, so it joins this FrameLayout with
		// default layout params.
		addView(view);
	}

	public MyRadioGroupStatus getCurrentStatus() {
		return MyRadioGroupStatus.LEFT;
	}

	public MyRadioGroupStatus getCurrentSelectedStatus() {
		return mCurrentStatus;
	}

	/**
	 * Both arrays need at least three entries, in left, middle, right order, or
	 * ArrayIndexOutOfBoundsException is thrown. The second array holds drawable resource ids for
	 * all three buttons.
	 */
	public void setRadioStyle(String[] strings, int mLeftRadioBackgroundRes[]) {
		mLeftRadio.setText(strings[0]);
		mMiddleRadio.setText(strings[1]);
		mRightRadio.setText(strings[2]);
		mLeftRadio.setBackgroundResource(mLeftRadioBackgroundRes[0]);
		mMiddleRadio.setBackgroundResource(mLeftRadioBackgroundRes[1]);
		mRightRadio.setBackgroundResource(mLeftRadioBackgroundRes[2]);
	}

	/**
	 * 表示当前选中的是哪个按钮
	 */
	private enum MyRadioGroupStatus {
		LEFT, MIDDLE, RIGHT;
	}

}
