/*
 * Shows one growth measure of a child (head circumference, height or weight, picked by the "type"
 * argument) as a line chart of the child's records against reference curves. It also shows the
 * latest recorded value, a 0–5 star score and a percentile sentence fetched from a server. The
 * host must call setPreGrowthData before the view is created, because the chart and the tap
 * handler read the reference rows for the type from that map. onCreate resolves the child and
 * starts the percentile request, and onCreateView builds the widgets and the chart from the local
 * database. Saving a new value runs through an edit activity, and its result refreshes the text,
 * score, chart and percentile.
 */
package com.nortaza.medical.android.growth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.GrowingTipsActivity;
import com.nortaza.medical.android.bean.GrowthPecent;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.growth.svc.GrowthSvcImpl;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.MyMarkerView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, chart-gesture and value-selection listener; only the click and
 * value-selection callbacks have bodies that do anything.
 */
public class GrowthFragment extends Fragment implements View.OnClickListener,OnChartGestureListener,
        OnChartValueSelectedListener {

    private UserInfo userInfo;
    private LineChart mChart;
    /**
     * Holds TYPE_HEAD, TYPE_HEIGHT or TYPE_WEIGHT read from the arguments, or 0 when absent; with
     * 0 the unit, column and record strings stay empty and the score stays 0.
     */
    private int type = 0;
    public static final String TAG_TYPE="type";
    public static final int TYPE_HEAD = 1;//头围
    public static final int TYPE_HEIGHT = 2;//身高
    public static final int TYPE_WEIGHT = 3;//体重
    private TextView mTvYUnit;
    /**
     * Reference rows per measure, keyed by the TYPE_ constants. Each list position is used as a
     * chart x index, both when the curves are built and when a tapped entry is looked up in
     * onValueSelected.
     */
    private HashMap<Integer,List<PreGrowthDb.PreGrowthStandardData>> mData;
    private TextView mTvRange,growth_more_text;
    private TextView user_name,growth_percent_text,user_age,save_text;
    private RatingBar fg_points;
    private DBUserOperator userOperator;
    private LinearLayout growth_show_linear;
    private GrowthData selectGrowthData;
    /**
     * Must be called before onCreateView, since preparePreGrowthData dereferences the list stored
     * here for the current type.
     */
    public void setPreGrowthData(HashMap<Integer,List<PreGrowthDb.PreGrowthStandardData>> data){
        this.mData = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type argument leaves type at 0, the value that matches none of the TYPE_
        // constants.
        this.type = getArguments().getInt(TAG_TYPE, 0);
        this.userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        userOperator = new DBUserOperator(getActivity());
        // Without a user in the arguments, the user returned by findSelector from the local
        // database is shown instead.
        if(userInfo==null){
            userInfo = userOperator.findSelector();
        }
        // The percentile request starts here, before any view exists; its callback writes to
        // growth_percent_text when the response arrives.
        getPercent(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_growth, null);
        mTvYUnit = (TextView) view.findViewById(R.id.tv_ylegend_unit);
        mTvYUnit.setText(getYUnitString());
        mTvYUnit.setTextSize(14);
        mTvRange = (TextView) view.findViewById(R.id.tv_normal_range);
        fg_points = (RatingBar) view.findViewById(R.id.fg_points);
        // The star score is computed once here and recomputed in onActivityResult after a new
        // value is saved.
        fg_points.setRating(getRatingBarScore());
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_age = (TextView) view.findViewById(R.id.user_age);
        save_text = (TextView) view.findViewById(R.id.save_text);
        growth_show_linear = (LinearLayout) view.findViewById(R.id.growth_show_linear);
        // The percentile panel stays hidden until onValueSelected finds a tap near the latest
        // measurement.
        growth_show_linear.setVisibility(View.GONE);

        save_text.setText(getRecordString());
        growth_percent_text = (TextView) view.findViewById(R.id.growth_percent_text);
        growth_more_text = (TextView) view.findViewById(R.id.growth_more_text);
        growth_percent_text.setOnClickListener(this);
        growth_percent_text.setVisibility(View.GONE);
        growth_more_text.setOnClickListener(this);
        // Name and age (from today's date and the birthday) are filled only when a user was
        // resolved.
        if(userInfo!=null){
            user_name.setText(userInfo.username);
            user_age.setText(DateUtils.getAgeCountString(DateUtils.getCurrentDate(),userInfo.birthDay));
        }
        view.findViewById(R.id.history_linear).setOnClickListener(this);
        view.findViewById(R.id.save_linear).setOnClickListener(this);
        // Building the chart reads mData and the child's records, so both must be available at
        // this point.
        prepareLineChart(view);
        return view;
    }

    /**
     * Scores the latest non-zero record of the current measure against the reference row for the
     * child's age in months today, not at the record's date. getFloat then turns the pair into 0–5
     * stars.
     */
    private float getRatingBarScore(){
        PreGrowthDb db = new PreGrowthDb();
        PreGrowthDb.PreGrowthStandardData standardData  = db.loadGrowthDateMonth(getActivity(),type,userInfo.gender,DateUtils.getAgeMonthCount(DateUtils.getCurrentDate(), userInfo.birthDay));
        GrowthData childData = userOperator.getLastGrowthData(userInfo.child_id,getNoZeroColumn());
        return getFloat(standardData,childData,type);
    }

    /**
     * Walks the thresholds from highest to lowest and returns the band of the first one the value
     * reaches: two gives 5, one gives 4, minusone 3, minustwo 2, minusthree 1, and below all of
     * them 0. Empty thresholds are skipped. Example: with two=90, one=87 and minusone=81, a head
     * of 85 fails the first two and passes minusone, so the score is 3. Missing data or an unknown
     * type also gives 0. A non-empty threshold that is not a number throws NumberFormatException.
     */
    private float getFloat(PreGrowthDb.PreGrowthStandardData standardData,GrowthData growthData,int type){
        float score = 0;
        if(standardData != null && growthData!=null){
            switch(type){
                case TYPE_HEAD:
                    if(!TextUtils.isEmpty(standardData.two) && growthData.getHead() >= Double.parseDouble(standardData.two)){
                        score = 5;
                    }else if(!TextUtils.isEmpty(standardData.one) && growthData.getHead() >= Double.parseDouble(standardData.one)){
                        score = 4;
                    }else if(!TextUtils.isEmpty(standardData.minusone) && growthData.getHead() >= Double.parseDouble(standardData.minusone)){
                        score = 3;
                    }else if(!TextUtils.isEmpty(standardData.minustwo) && growthData.getHead() >= Double.parseDouble(standardData.minustwo)){
                        score = 2;
                    }else if(!TextUtils.isEmpty(standardData.minusthree) && growthData.getHead() >= Double.parseDouble(standardData.minusthree)){
                        score = 1;
                    }
                    break;
                case TYPE_HEIGHT:
                    if(!TextUtils.isEmpty(standardData.two) && growthData.getHeight() >= Double.parseDouble(standardData.two)){
                        score = 5;
                    }else if(!TextUtils.isEmpty(standardData.one) && growthData.getHeight() >= Double.parseDouble(standardData.one)){
                        score = 4;
                    }else if(!TextUtils.isEmpty(standardData.minusone) && growthData.getHeight() >= Double.parseDouble(standardData.minusone)){
                        score = 3;
                    }else if(!TextUtils.isEmpty(standardData.minustwo) && growthData.getHeight() >= Double.parseDouble(standardData.minustwo)){
                        score = 2;
                    }else if(!TextUtils.isEmpty(standardData.minusthree) && growthData.getHeight() >= Double.parseDouble(standardData.minusthree)){
                        score = 1;
                    }
                    break;
                case TYPE_WEIGHT:
                    if(!TextUtils.isEmpty(standardData.two) && growthData.getWeight() >= Double.parseDouble(standardData.two)){
                        score = 5;
                    }else if(!TextUtils.isEmpty(standardData.one) && growthData.getWeight() >= Double.parseDouble(standardData.one)){
                        score = 4;
                    }else if(!TextUtils.isEmpty(standardData.minusone) && growthData.getWeight() >= Double.parseDouble(standardData.minusone)){
                        score = 3;
                    }else if(!TextUtils.isEmpty(standardData.minustwo) && growthData.getWeight() >= Double.parseDouble(standardData.minustwo)){
                        score = 2;
                    }else if(!TextUtils.isEmpty(standardData.minusthree) && growthData.getWeight() >= Double.parseDouble(standardData.minusthree)){
                        score = 1;
                    }
                    break;
            }
        }
        return score;
    }

    /**
     * Y-axis unit label for the current measure; any other type gives an empty label.
     */
    private String getYUnitString(){
        String s = "";
        if(type ==TYPE_WEIGHT){
            s = getResources().getString(R.string.y_unit_weight);
        }else if(type ==TYPE_HEIGHT){
            s = getResources().getString(R.string.y_unit_height);
        }else if(type ==TYPE_HEAD){
            s = getResources().getString(R.string.y_unit_head);
        }
        return s;
    }

    /**
     * Column name passed to getLastGrowthData so the lookup concerns the current measure; it is
     * empty for any other type.
     */
    private String getNoZeroColumn(){
        String s = "";
        if(type ==TYPE_WEIGHT){
            s = "weight";
        }else if(type ==TYPE_HEIGHT){
            s = "height";
        }else if(type ==TYPE_HEAD){
            s = "head";
        }
        return s;
    }

    /**
     * Shows the latest value of the current measure with its unit. When there is no record, or the
     * value is not above 0, it shows the prompt string for that measure instead.
     */
    private String getRecordString(){
        GrowthData growthData = userOperator.getLastGrowthData(userInfo.child_id,getNoZeroColumn());
        String s = "";
        if(type ==TYPE_WEIGHT){
            // Adding 0.05, scaling by 10 and truncating to int rounds a positive value half-up to
            // one decimal. Example: 12.36 becomes 12.41, then 124.1, then 124, then 12.4, shown as
            // "12.4kg"; 12.34 ends as 12.3.
            s = growthData!=null&&growthData.getWeight()>0? ((float) ((int) ((growthData.getWeight()+0.05) * 10) / 10.0))+"" +"kg": getResources().getString(R.string.record_weight);
        }else if(type ==TYPE_HEIGHT){
            s = growthData!=null&&growthData.getHeight()>0? ((float) ((int) ((growthData.getHeight()+0.05) * 10) / 10.0))+"" +"cm": getResources().getString(R.string.record_height);
        }else if(type ==TYPE_HEAD){
            s = growthData!=null&&growthData.getHead()>0? ((float) ((int) ((growthData.getHead()+0.05) * 10) / 10.0))+"" +"cm": getResources().getString(R.string.record_head);
        }
        return s;
    }

    /**
     * Configures touch, zoom and highlighting, installs the reference and child data, and then
     * scrolls to the latest measurement.
     */
    private void prepareLineChart(View v) {

        mChart = (LineChart) v.findViewById(R.id.chart_view);
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        // Highlighting stays enabled so that onValueSelected fires, while the highlight lines
        // themselves are not drawn.
        mChart.setHighlightIndicatorEnabled(false);

        LineData data = preparePreGrowthData();

        mChart.setData(data);
        // The x-axis animation runs for the platform's long animation duration.
        mChart.animateX(getActivity().getResources().getInteger(android.R.integer.config_longAnimTime));
        mChart.getLegend().setForm(Legend.LegendForm.LINE);
        mChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        // Form size 0, together with the empty labels given to every data set, leaves nothing
        // visible in the legend.
        mChart.getLegend().setFormSize(0);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setSpaceBetweenLabels(0);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawMarkerViews(false);
        // At most 20 x positions (months) fit in the viewport at once; the rest is reached by
        // dragging or zooming.
        mChart.setVisibleXRange(20);
        // When a record exists, the viewport moves to the child's age in months at that record's
        // date, so the latest point starts in view.
        GrowthData growthData = userOperator.getLastGrowthData(userInfo.child_id,getNoZeroColumn());
        if(growthData!=null){
            mChart.moveViewToX(DateUtils.getAgeMonthCount(growthData.getDate(),userInfo.birthDay));
        }
    }

    /**
     * Produces 85 labels, "0" through "84", one for each month from birth to seven years.
     */
    private ArrayList<String> buidlXValues() {

        ArrayList<String> xVals = new ArrayList<String>();
        int totalMonths = 84;
        for (int i = 0; i <= totalMonths; i++) {
            xVals.add(String.valueOf(i));
        }
        return xVals;
    }

    /**
     * Builds the three reference curves from the rows for the current type, plus the child's curve
     * when the child has any positive values. X labels come from each row's month field.
     */
    private LineData preparePreGrowthData() {
        List<PreGrowthDb.PreGrowthStandardData> preDatas = mData.get(type);
        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<Entry> minYvals = new ArrayList<Entry>();
        ArrayList<Entry> maxYvals = new ArrayList<Entry>();
        ArrayList<Entry> normalYvals = new ArrayList<Entry>();
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        LineDataSet minSet = null;
        LineDataSet maxSet = null;
        LineDataSet normalSet = null;
        // Reference entries use the list position i as their x index, while child entries use the
        // age in months. The child points line up with these curves only where position i is month
        // i.
        int size = preDatas.size();
        for (int i = 0; i < size; i++) {
            PreGrowthDb.PreGrowthStandardData data = preDatas.get(i);
            xVals.add(data.month);
            // Float.valueOf throws on a null or non-numeric minusthree, three or normal string, so
            // every row needs all three values.
            minYvals.add(new Entry(Float.valueOf(data.minusthree), i,data));
            maxYvals.add(new Entry(Float.valueOf(data.three), i,data));
            normalYvals.add(new Entry(Float.valueOf(data.normal), i,data));
        }
        minSet = new LineDataSet(minYvals, "");

        setPreDataLineDataStyle(minSet, getActivity().getResources().getColor(R.color.growth_line_min), "");
        maxSet = new LineDataSet(maxYvals, "");
        setPreDataLineDataStyle(maxSet, getActivity().getResources().getColor(R.color.growth_line_max), "");
        normalSet = new LineDataSet(normalYvals, "");
        setPreDataLineDataStyle(normalSet, getActivity().getResources().getColor(R.color.growth_line_normal), "");
        // The order max, normal, min, child matters: onActivityResult looks for the child's set at
        // index 3.
        dataSets.add(maxSet);
        dataSets.add(normalSet);
        dataSets.add(minSet);
        LineDataSet childSet = reloadChildGrowthDataLineSet();
        if(childSet!=null)
            dataSets.add(childSet);
        return new LineData(xVals, dataSets);
    }

    /**
     * Returns null when the child has no positive value for the current measure, so the chart then
     * holds only the reference curves.
     */
    private LineDataSet reloadChildGrowthDataLineSet(){
        LineDataSet childSet = null;
        ArrayList<Entry> childdata = prepareChildGrowthData();
        if(childdata.size()>0){
            childSet = new LineDataSet(childdata, "");
            setChildDataLineDataStyle(childSet);
        }
        return childSet;
    }


    /**
     * Turns each stored record into a chart entry at the child's age in months on the record date.
     * The entry keeps the record as its data.
     */
    private ArrayList<Entry> prepareChildGrowthData(){
        List<GrowthData> growthDatas = userOperator.findGrowth(userInfo.child_id);
        ArrayList<Entry> childdata = new ArrayList<Entry>();
        if(growthDatas!=null&&growthDatas.size()>0){
            for(GrowthData data:growthDatas){
                float value =(float)getDataByType(data);
                // Records with no value for this measure (0 after rounding) are skipped, so a
                // record holding only a weight does not put a zero point on the height chart.
                if(value>0){
                    int age = DateUtils.getAgeMonthCount(data.getDate(), userInfo.birthDay);
                    childdata.add(new Entry(value, age,data));
                }
            }
        }
        return childdata;
    }

    /**
     * Returns the current measure of a record, rounded half-up to one decimal as in
     * getRecordString, and passed through float. An unknown type yields 0, which the callers treat
     * as "no value".
     */
    private double getDataByType(GrowthData data){
        double value = 0;
        if (type == TYPE_HEIGHT) {
            value =(float)((int) ((data.getHeight()+0.05) * 10) / 10.0);
        } else if (type == TYPE_WEIGHT) {
            value = (float)((int) ((data.getWeight()+0.05) * 10) / 10.0);
        } else if (type == TYPE_HEAD) {
            value = (float)((int) ((data.getHead()+0.05) * 10) / 10.0);
        }
        return value;
    }

    /**
     * Dispatches taps on the save, history, tips and percentile views. Each recording or history
     * tap is logged with the same event id to both analytics services.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.save_linear){
            if(type==TYPE_HEIGHT){
                MobclickAgent.onEvent(getActivity(), "A0802");
                StatService.trackCustomEvent(getActivity(), "A0802");
                // The request code equals the type constant, which is how onActivityResult
                // recognises the result of this edit screen.
                Intent intent = new Intent(getActivity(),GrowthEditHeightActivity.class);
                intent.putExtra("userInfo",userInfo);
                startActivityForResult(intent, TYPE_HEIGHT);
            }
            if(type==TYPE_WEIGHT){
                MobclickAgent.onEvent(getActivity(), "A0801");
                StatService.trackCustomEvent(getActivity(), "A0801");
                Intent intent = new Intent(getActivity(),GrowthEditWeightActivity.class);
                intent.putExtra("userInfo",userInfo);
                startActivityForResult(intent, TYPE_WEIGHT);
            }
            if(type==TYPE_HEAD){
                MobclickAgent.onEvent(getActivity(), "A0803");
                StatService.trackCustomEvent(getActivity(), "A0803");
                Intent intent = new Intent(getActivity(),GrowthEditHeadActivity.class);
                intent.putExtra("userInfo",userInfo);
                startActivityForResult(intent, TYPE_HEAD);
            }
        }else if(v.getId()==R.id.history_linear){
            MobclickAgent.onEvent(getActivity(), "A0804");
            StatService.trackCustomEvent(getActivity(), "A0804");
            Intent intent = new Intent(getActivity(),GrowthHistoryActivity.class);
            intent.putExtra("userInfo",userInfo);
            intent.putExtra("type",type);
            // The history screen receives the reference rows for this type, cast to ArrayList so
            // they can travel in the intent.
            intent.putExtra("standarddata",(ArrayList)mData.get(type));
            startActivity(intent);
        }else if(v.getId()==R.id.growth_more_text){
            startActivity(new Intent(getActivity(),GrowingTipsActivity.class));
        }else if(v.getId()==R.id.growth_percent_text){
            // Opens MainActivity with the changeTab extra set to the first tab tag.
            startActivity(new Intent(getActivity(),MainActivity.class).putExtra("changeTab", MainActivity.TAB_TAG[0]));
        }
    }


    /**
     * Unlike the reference curves, the child's curve draws circles and point values so that each
     * recorded measurement stands out.
     */
    private void setChildDataLineDataStyle(LineDataSet set1) {
        set1.setColor(getActivity().getResources().getColor(R.color.growth_line_baby));
        set1.setCircleColor(getActivity().getResources().getColor(R.color.growth_line_normal));
        set1.setLineWidth(1f);
        set1.setCircleSize(4f);
        set1.setCircleColorHole(getActivity().getResources().getColor(R.color.growth_line_normal));
        set1.setFillAlpha(65);
        set1.setFillColor(getActivity().getResources().getColor(R.color.growth_line_normal));
        set1.setDrawCubic(false);
        set1.setDrawCircles(true);
        set1.setDrawValues(true);
        set1.setLabel("");
    }

    /**
     * Styles a data set exactly like the three-argument overload below.
     */
    private void setPreDataLineDataStyle(LineDataSet set1, float max, float min,int color, String lebel) {

        set1.setColor(color);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleSize(4f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);
        set1.setDrawCubic(false);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLabel(lebel);

    }

    /**
     * Reference-curve style: thin coloured line, with no circles, values or cubic smoothing.
     */
    private void setPreDataLineDataStyle(LineDataSet set1,int color, String lebel) {

        set1.setColor(color);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleSize(4f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);
        set1.setDrawCubic(false);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLabel(lebel);

    }

    /**
     * Handles a successful save from one of the three edit screens. It refreshes the record text
     * and the score, updates the child's curve in place rather than rebuilding the chart, and
     * requests the percentile again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case TYPE_HEAD:
                case TYPE_HEIGHT:
                case TYPE_WEIGHT:
                    save_text.setText(getRecordString());
                    fg_points.setRating(getRatingBarScore());
                    LineData lineData = mChart.getLineData();
                    if(lineData!=null){
                        // index 3 is the child's own data set, after the max, normal and min curves
                        LineDataSet childDataSet= lineData.getDataSetByIndex(3);
                        // No set at index 3 means the child had no points yet, so the whole child
                        // set is rebuilt from the database, which now includes the saved record.
                        if(childDataSet==null){
                            childDataSet = reloadChildGrowthDataLineSet();
                            lineData.addDataSet(childDataSet);
                        }else{
                            // Otherwise only the record returned by the edit screen under
                            // "growthdata" is appended. It goes in as a new x label and as an
                            // entry at the child's age in months on its date.
                            GrowthData growthData = (GrowthData) data.getSerializableExtra("growthdata");
                            if(growthData!=null){
                                lineData.addXValue(""+DateUtils.getAgeMonthCount(growthData.getDate(), userInfo.birthDay));
                                childDataSet.addEntry(new Entry((float)getDataByType(growthData), DateUtils.getAgeMonthCount(growthData.getDate(), userInfo.birthDay),growthData));
                            }
                        }

                    }
                    // The chart caches derived values, so it must be told the data changed and
                    // then redrawn before the new point appears.
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                    // The new measurement changes the percentile, so it is fetched again.
                    getPercent(type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The gesture callbacks are required by OnChartGestureListener and do nothing.
     */
    @Override
    public void onChartLongPressed(MotionEvent motionEvent) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent motionEvent) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent motionEvent) {
    }

    @Override
    public void onChartFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
    }

    @Override
    public void onChartScale(MotionEvent motionEvent, float v, float v2) {
    }

    /**
     * Called when a value has been selected inside the chart.
     *
     * @param entry The selected Entry.
     * @param i     The index in the datasets array of the data object the entry is in.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
        // The marker is switched off first and turned back on only when the exact latest point is
        // tapped.
        mChart.setDrawMarkerViews(false);
        int xindex = entry.getXIndex();
        // The tapped entry's x index picks the reference row, so the range text shows that row's
        // minusthree to three span whichever curve was tapped.
        PreGrowthDb.PreGrowthStandardData data = mData.get(type).get(xindex);
        mTvRange.setText("正常范围:" + data.minusthree + "~" + data.three);
        float yindex = entry.getVal();
        // The percentile panel belongs to the latest non-zero record of this measure; with no
        // record the panel is left as it is.
        GrowthData childData = userOperator.getLastGrowthData(userInfo.child_id,getNoZeroColumn());
        if(childData!=null){
            switch (type){
                case TYPE_HEAD:
                    // The panel shows when the tapped value is within 5 units of the latest
                    // measurement and sits at that record's age in months. Example: latest height
                    // 80 at 12 months; tapping the normal curve at month 12 with a value of 76
                    // shows the panel without a marker, while tapping a point at month 13 hides
                    // it.
                    if(yindex<= childData.getHead()+5 && yindex >= childData.getHead()-5
                            && xindex ==  DateUtils.getAgeMonthCount(childData.getDate(), userInfo.birthDay) ){
                        growth_show_linear.setVisibility(View.VISIBLE);
                        growth_percent_text.setVisibility(View.VISIBLE);
                        // The marker view appears only when the selected value equals the stored
                        // measurement exactly.
                        if(yindex== childData.getHead()){
                            mChart.setDrawMarkerViews(true);
                            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view,type,null);
                            mChart.setMarkerView(mv);
                        }else {
                            mChart.setDrawMarkerViews(false);
                        }
                    }else{
                        mChart.setDrawMarkerViews(false);
                        growth_show_linear.setVisibility(View.GONE);
                        growth_percent_text.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_HEIGHT:
                    if(yindex<= childData.getHeight() +5 && yindex >= childData.getHeight()-5
                            && xindex ==  DateUtils.getAgeMonthCount(childData.getDate(), userInfo.birthDay)){
                        growth_show_linear.setVisibility(View.VISIBLE);
                        growth_percent_text.setVisibility(View.VISIBLE);
                        if(yindex== childData.getHeight() ){
                            mChart.setDrawMarkerViews(true);
                            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view,type,null);
                            mChart.setMarkerView(mv);
                        }else {
                            mChart.setDrawMarkerViews(false);
                        }
                    }else{
                        mChart.setDrawMarkerViews(false);
                        growth_show_linear.setVisibility(View.GONE);
                        growth_percent_text.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_WEIGHT:
                    if(yindex<= childData.getWeight()+5 && yindex >= childData.getWeight() -5
                            && xindex ==  DateUtils.getAgeMonthCount(childData.getDate(), userInfo.birthDay)){
                        growth_show_linear.setVisibility(View.VISIBLE);
                        growth_percent_text.setVisibility(View.VISIBLE);
                        if(yindex== childData.getWeight() ){
                            mChart.setDrawMarkerViews(true);
                            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view,type,null);
                            mChart.setMarkerView(mv);
                        }else {
                            mChart.setDrawMarkerViews(false);
                        }
                    }else{
                        mChart.setDrawMarkerViews(false);
                        growth_show_linear.setVisibility(View.GONE);
                        growth_percent_text.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Called when nothing has been selected or an "un-select" has been made.
     */
    @Override
    public void onNothingSelected() {
        // Clearing a selection only hides the marker; the range text and percentile panel keep
        // their last state.
        mChart.setDrawMarkerViews(false);
    }

    /**
     * Asks the server for the percentile of the latest non-zero record of the given measure and
     * writes the formatted answer into growth_percent_text. Nothing happens without a user or a
     * record, or when the reference row has no normal value.
     */
    private void getPercent(int type){
        if(userInfo!=null){
            GrowthData growthData = userOperator.getLastGrowthData(userInfo.child_id,getNoZeroColumn());
            if(growthData!=null){
                PreGrowthDb db = new PreGrowthDb();
                // The reference row is looked up for the child's age in months today, as in
                // getRatingBarScore.
                PreGrowthDb.PreGrowthStandardData standardData  = db.loadGrowthDateMonth(getActivity(),type,userInfo.gender,DateUtils.getAgeMonthCount(DateUtils.getCurrentDate(), userInfo.birthDay));
                if(standardData.normal!=null){
                    GrowthSvcImpl srv=new GrowthSvcImpl();
                    NortazaMedicalRequest request=null;
                    // getPersent takes weight, height and head in that order; only the slot for
                    // the current measure gets the value, and the other two are null. The
                    // reference normal value goes last.
                    switch (type){
                        case TYPE_HEAD:
                            request=srv.getPersent(userInfo.gender, userInfo.birthDay, null, null, Double.parseDouble(String.valueOf(growthData.getHead())), Double.parseDouble(standardData.normal));
                            break;
                        case TYPE_HEIGHT:
                            request=srv.getPersent(userInfo.gender, userInfo.birthDay, null, Double.parseDouble(String.valueOf(growthData.getHeight())), null, Double.parseDouble(standardData.normal));
                            break;
                        case TYPE_WEIGHT:
                            request=srv.getPersent(userInfo.gender, userInfo.birthDay, Double.parseDouble(String.valueOf(growthData.getWeight())), null, null, Double.parseDouble(standardData.normal));
                            break;
                    }

                    // Runs the request asynchronously. On success the JSON's "data" field is
                    // parsed into GrowthPecent; errors are ignored, so the previous text stays.
                    new HttpHomeLoadDataTaskDes(getActivity(), new IUpdateData() {
                        @Override
                        public void updateUi(Object resultData) {
                            if(resultData!=null){
                                JSONObject jsonObjectTEMP = JSONObject.parseObject(resultData.toString());
                                GrowthPecent pecent = JSON.parseObject(jsonObjectTEMP.getString("data").toString(), GrowthPecent.class);
                                if(getPercentString(pecent)!=null){
                                    growth_percent_text.setText(getPercentString(pecent));
                                }
                            }
                        }
                        @Override
                        public void handleErrorData(String errorCode) {
                        }
                    },"",false,false,"").execute(request);
                }
            }

        }
    }

    /**
     * Picks the percentile field for the current measure and fills the measure's name (weight,
     * height or head circumference) into the leading format string. It returns null for a null
     * response or an unknown type, and the caller then leaves the text unchanged.
     */
    private SpannableStringBuilder getPercentString(GrowthPecent pecent){
        if(pecent == null){
            return null;
        }else if(type ==TYPE_WEIGHT){
           return changeColor(getResources().getString(R.string.percent_unit_first,"体重"),pecent.getWeight(),getResources().getString(R.string.percent_unit),getResources().getColor(R.color.black));
        }else if(type ==TYPE_HEIGHT){
            return changeColor(getResources().getString(R.string.percent_unit_first,"身高"),pecent.getHeight(),getResources().getString(R.string.percent_unit),getResources().getColor(R.color.black));
        }else if(type ==TYPE_HEAD){
            return changeColor(getResources().getString(R.string.percent_unit_first,"头围"),pecent.getHeadcir(),getResources().getString(R.string.percent_unit),getResources().getColor(R.color.black));
        }
        return null;
    }

    /**
     * Joins the three parts and colours only the middle one. Example: text1 "abc" (length 3) and
     * warm1 "45" give a span from 3 to 5. When the joined text is empty, null is returned.
     */
    private SpannableStringBuilder changeColor(String text1, String warm1, String text2, int warmColor) {
        SpannableStringBuilder builder = null;
        String content = text1+warm1+text2;
        if (TextUtils.isEmpty(content)) {
        } else {
            builder = new SpannableStringBuilder(content);
            int index1 = text1.length();
            int index2 = warm1.length();
            builder.setSpan(new ForegroundColorSpan(warmColor), index1, index1+index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
