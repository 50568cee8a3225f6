/*
 * Lays out a PieChartView with a question-mark image and two captions for the selected and
 * unselected shares, inflated from view_piechartlayout. The captions start at 25 and 75.
 * setColorAndProportion passes the shares and colours to the chart and rewrites the captions.
 * After the first measured layout, initQuestionView sizes the image from the chart's smaller side.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class PieChartLayout extends FrameLayout {

	private PieChartView mPieChart;
	private ImageView mQuestionBtn;
	private boolean isLayoutFinish=false;
	private TextView selectedTv;
	private TextView unSelectedTv;

	public PieChartLayout(Context context) {
		super(context);
		initView(context);
	}

	public PieChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PieChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.view_piechartlayout, null);
		mPieChart = (PieChartView) root.findViewById(R.id.my_piechart);
		mQuestionBtn = (ImageView) root.findViewById(R.id.my_piechart_question);
		ViewTreeObserver observer = getViewTreeObserver();
		// Runs on global layout passes until initQuestionView sets isLayoutFinish.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(!isLayoutFinish){
					initQuestionView();
				}
			}
		});
		selectedTv = (TextView) root.findViewById(R.id.my_piechart_select_tv);
		unSelectedTv = (TextView) root.findViewById(R.id.my_piechart_unselect_tv);
		selectedTv.setText(String.format(context.getString(R.string.pie_chart_selected_str), 25));
		unSelectedTv.setText(String.format(context.getString(R.string.pie_chart_unselected_str), 75));
		addView(root);
	}

	private void initQuestionView() {
		ViewGroup.LayoutParams lp = mQuestionBtn.getLayoutParams();
		// Takes the smaller measured side and subtracts four border widths: a 300 by 400 chart
		// gives 300 - 25 * 4 = 200 for both width and height.
		int width=mPieChart.getMeasuredHeight()<mPieChart.getMeasuredWidth()?mPieChart.getMeasuredHeight():mPieChart.getMeasuredWidth();
		lp.width =width-PieChartView.OUT_BORDER*4;
		lp.height = width-PieChartView.OUT_BORDER*4;
		mQuestionBtn.setLayoutParams(lp);
		isLayoutFinish=true;
	} 
	
	/**
	 * Does nothing if the layout had no image with that id.
	 */
	public void setQuestionClickListener (OnClickListener listener){
		if(mQuestionBtn!=null){
			mQuestionBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 设置扇形图的属性
	 * @param complete 选中文字中显示的数值
	 * @param proportion 选中与非选中占的比例[选中比例,非选中比例]
	 * @param colors 颜色
	 * */
	public void setColorAndProportion(int complete,int[] proportion,int[] colors){
		mPieChart.setColorAndProportion(proportion,colors);
		// The order matters here. setSelectTextView writes proportion[0] into the selected
		// caption, then setCompleteTextView overwrites it with complete, so the selected caption
		// ends up showing complete and only the unselected caption keeps proportion[1].
		setSelectTextView(proportion);
		setCompleteTextView(complete);
	}
	
	//显示用户百分比文字
	private void setSelectTextView(int[] proportion) {
		// With fewer than two entries, both captions keep their previous text.
		if(proportion.length>=2){
			selectedTv.setText(String.format(getContext().getString(R.string.pie_chart_selected_str), proportion[0]));
			unSelectedTv.setText(String.format(getContext().getString(R.string.pie_chart_unselected_str), proportion[1]));
		}
	}
	
	private void setCompleteTextView(int complete){
		selectedTv.setText(String.format(getContext().getString(R.string.pie_chart_selected_str), complete));
	}
}
