/*
 * Places a text cursor over a Thermometer view and keeps it showing the temperature at the
 * cursor's centre. The Thermometer reports finger positions through onFingerMove, which moves the
 * cursor by setting its left margin. The cursor's centre is then turned into a temperature by
 * scaling linearly from 35 to 41 across this view's width. Placement needs measured widths, so the
 * first global layout pass puts the cursor in the middle and tells the Thermometer to centre
 * itself.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortaza.medical.android.R;

import java.text.NumberFormat;

public class MyThermometer extends FrameLayout implements Thermometer.OnFingerMoveListener {

	//总刻度长度
	private static final double mTemperatureScope = 6.0;
	// 起始刻度
	private static final double mStartTemperature = 35.0;
	/**
	 * Set after the first global layout pass so that the middle placement happens only once.
	 */
	private boolean mGlobleLayoutFlag = false;
	private Thermometer mThermometer;
	private TextView textView;
	private RelativeLayout.LayoutParams textViewLayoutParam;

	public MyThermometer(Context context) {
		super(context);
		initView(context);
	}

	public MyThermometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyThermometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setParentScrollView(ScrollView scrollView) {
		mThermometer.setParentScrollView(scrollView);
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.view_thermometer, null);
		mThermometer = (Thermometer) root.findViewById(R.id.thermometer);
		textView = (TextView) root.findViewById(R.id.textview);

		// 初始化指针
		textView.setText(String.valueOf(switchDecimal(37.5, 1)));// 起始最中间的刻度
		// The cast needs the text view's parent in view_thermometer to be a RelativeLayout; every
		// move reuses this object and changes only leftMargin.
		textViewLayoutParam = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		mThermometer.setOnFingerMoveListener(this);
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (mGlobleLayoutFlag == false) {
					// With a width of 600 and a text width of 80, the cursor's left edge goes to
					// 260 and the text becomes 35 + 6 / 600 * 300 = 38.0.
					initThermometer(switchPosition2TextVernierPosition(getMeasuredWidth() / 2));
					mGlobleLayoutFlag = true;
				}
			}
		});
		addView(root);
	}

	@Override
	/**
	 * 刻度移动监听
	 * @param x 手指离父容器左边的距离
	 * @return 是否校准移动
	 * */
	public boolean onFingerMove(float x, int rightWallX, int leftWallX) {
		// Example: x 300, text width 80, rightWallX 50 and leftWallX 500 give currentX 260 and
		// rightX 340. Since 260 > 50 and 340 <= 490, the cursor moves and true is returned;
		// otherwise the cursor stays where it is.
		int currentX=switchPosition2TextVernierPosition(x);
		int rightX = (int) x + textView.getMeasuredWidth() / 2;
		if (currentX >rightWallX&&rightX<=leftWallX-10) {
			setTextVernierPosition(currentX);
			return true;
		} else {
			return false;
		}

	}
	/**
	 * 返回textVernior的左边缘距离父容器左边缘的距离
	 * */
	private int switchPosition2TextVernierPosition(float currentX){
		System.out.println("switch:"+currentX+" width:"+textView.getMeasuredWidth());
		return (int) currentX - textView.getMeasuredWidth() / 2;

	}
	private void initThermometer(int middlePositionX) {
		setTextVernierPosition(middlePositionX);
		mThermometer.setMiddlePosition();
	}
	/**
	 * @param currentX textVernior的左侧距离父容器左侧距离
	 * */
	private void setTextVernierPosition(int currentX) {
		textViewLayoutParam.leftMargin = currentX;
		textView.setLayoutParams(textViewLayoutParam);
		// Adds half the text width back so the temperature is read at the cursor's centre, not at
		// its left edge.
		textView.setText(getTemperature(currentX + textView.getMeasuredWidth() / 2));
	}

	/**
	 * 换算刻度温度
	 * @param x 手指移动到的地方距离父容器左边的距离
	 * @return 该距离内温度刻度
	 * */
	private String getTemperature(float x) {
		int totalWidth = getMeasuredWidth();
		// Linear mapping from the x passed in: width 600, x 270 gives 35 + 6 / 600 * 270 =
		// 37.7.
		double currentTemperature = mStartTemperature + mTemperatureScope / totalWidth * x;
		return switchDecimal(currentTemperature, 1);
	}

	/**
	 * Uses the default locale's number format and always shows exactly decimalCount fraction
	 * digits, so 37.5 with 1 gives 37.5, or 37,5 in locales that use a decimal comma.
	 */
	public String switchDecimal(double src, int decimalCount) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(decimalCount);
		nf.setMinimumFractionDigits(decimalCount);
		return nf.format(src);
	}

}
