/*
 * Draws a pie chart as a full disc in the border colour, with slices drawn in a smaller inset
 * circle and sized from percentages. The first global layout pass builds both bounding squares,
 * centred along the view's longer side, and construction sets default two-colour paints.
 * setColorAndProportion replaces the percentages and colours, rebuilds the paints and asks for a
 * redraw.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nortaza.medical.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class PieChartView extends View{

	/**
	 * Inset in pixels between the border disc and the slices; PieChartLayout also uses it to size
	 * its image.
	 */
	public static final int OUT_BORDER = 25;
	private RectF mPieRectOutF;
	private RectF mPieRectF;
	private int[] mProportion;
	private int[] mColors;
	private Paint[] mPaints;
	private Paint mBorderPaint;
	private TimerTask task;
	private Timer timer;
	private int mWidth;
	private int mHeight;
	private boolean layoutFinish=false;
	public PieChartView(Context context) {
		super(context);
		initHolder();
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHolder();
	}
	public void setColorAndProportion(int[] proportion,int[] colors){
		mProportion = proportion;
		mColors = colors;
		initPaints();
		postInvalidate();
	}
	private void initPaints(){
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.pie_chart_border));
		mBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mBorderPaint.setAntiAlias(true);
		
		// One fill paint per colour, matched to slices by index, so the colour array needs at
		// least as many entries as the proportion array.
		mPaints = new Paint[mColors.length];
		for(int i=0;i<mColors.length;i++){
			Paint p = new Paint();
			p.setColor(mColors[i]);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			p.setAntiAlias(true);
			mPaints[i]=p;
		}
	}
	private void initHolder() {
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(!layoutFinish){
					mWidth = getMeasuredWidth();
					mHeight = getMeasuredHeight();
					// For a view 300 wide by 400 high, the outer square is (0, 50, 300, 350) and
					// the inner one is (25, 75, 275, 325).
					if(mWidth<mHeight){
						mPieRectOutF = new RectF(0,(mHeight-mWidth)/2,mWidth, (mHeight+mWidth)/2);
						mPieRectF = new RectF(OUT_BORDER, (mHeight-mWidth)/2+OUT_BORDER, mWidth-OUT_BORDER,(mHeight+mWidth)/2 - OUT_BORDER); 
					}else{
						mPieRectOutF = new RectF((mWidth-mHeight)/2, 0, (mWidth+mHeight)/2, mHeight);
						mPieRectF = new RectF((mWidth-mHeight)/2+OUT_BORDER, OUT_BORDER, (mWidth+mHeight)/2 - OUT_BORDER, mHeight-OUT_BORDER);
					}
					layoutFinish=true;
				}
			}
		});
		
		// 初始化默认的颜色
		mColors = new int[] { 
				getResources().getColor(R.color.pie_chart_selected_color),
				getResources().getColor(R.color.pie_chart_unselected_color) };

		initPaints();
	}

	/**
	 * Needs a layout pass to have built the rectangles first. Draws only the border until
	 * setColorAndProportion has set mProportion.
	 */
	@Override
	public void draw(Canvas canvas) {
		setWillNotDraw(false);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG |  
                Paint.FILTER_BITMAP_FLAG));//抗锯齿
		canvas.drawColor(getResources().getColor(R.color.transparent));
		
		canvas.drawArc(mPieRectOutF, 0, 360, true, mBorderPaint);
		if(mProportion == null){
			return;
		}
		// Starts at -90 degrees, the top of the circle, and draws clockwise.
		int oldDegress = -90;
		for(int i=0;i<mProportion.length;i++){
			double degress;
			if(i==mProportion.length-1){
				// The last slice takes whatever remains up to 270, so the slices close the circle
				// despite truncation. For [25, 75] the first slice spans 90 degrees from -90,
				// oldDegress becomes 0, and the last slice spans 270.
				degress = 270-oldDegress;
			}else{
				degress = 3.6*mProportion[i];
			}
			Log.v("angle", "proportion "+i+" "+mProportion[i]);
			Log.v("angle", "draw angle:"+degress);
			canvas.drawArc(mPieRectF, oldDegress, (int) degress, true, mPaints[i]);
			oldDegress += (int)degress;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		draw(canvas);
	}
	
}
