/*
 * Shows the notices for one vaccine, fetched by the id passed in the intent. The first notice
 * fills the fixed title, content and image views of the layout. Each later notice is inflated as
 * its own item and appended to notices_ll in list order. Tapping any notice image opens
 * ImageShowActivity with that single image. The image's URL array and start index travel in view
 * tags that are set together with the shared click listener.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.InsiderNotice;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.GetInsiderNoticeRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.qa.ImageShowActivity;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsiderNoticeActivity extends Activity{
    public static final String PARAM_VACCINEID = "vaccineId";
    private TextView contentTv;
    private TextView titleTv;
    private ImageLoader imageLoader;
    private RelativeLayout toptitle_rel;
    private TextView left_btn;
    private LinearLayout toptitle_right_rel;
    private TextView left_right;
    private LinearLayout notices_ll;
    private ImageView noticeImageView;
    private int vaccine_id;
    private List<InsiderNotice> notices;
    /**
     * Shared by every notice image. It reads the URL array from tag_second and the start index
     * from tag_first, so both tags must be set on any view given this listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), ImageShowActivity.class);
            intent.putStringArrayListExtra("image_url_list", new ArrayList<String>(Arrays.asList((String[]) v.getTag(R.id.tag_second))));
            intent.putExtra("select", (Integer) v.getTag(R.id.tag_first));
            // Starting an activity from the application context rather than an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_insider_notice);
        // Created before initData because the asynchronous response uses it to load images.
        imageLoader = new ImageLoader(this, 0, null);
        // Must run before initData, since the response callback writes into the views looked up
        // here.
        initView();
        initData();
    }


    private void initView() {
        contentTv = (TextView) findViewById(R.id.vaccine_notice_content);
        titleTv = (TextView) findViewById(R.id.vaccine_notice_title);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle(getResources().getString(R.string.vaccine_insider_notice));
        toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        // The left title area is shown and closes the screen. The right area is shown, but its
        // share button is hidden.
        toptitle_rel.setVisibility(View.VISIBLE);
        toptitle_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        left_btn = (TextView) findViewById(R.id.toptitle_btn_left);
        toptitle_right_rel = (LinearLayout) findViewById(R.id.toptile_right_rel);
        toptitle_right_rel.setVisibility(View.VISIBLE);

        left_right = (TextView) findViewById(R.id.toptitle_btn_right);
        left_right.setText(getResources().getString(R.string.share));
        left_right.setVisibility(View.GONE);

        notices_ll = (LinearLayout)findViewById(R.id.notices_ll);
        noticeImageView = (ImageView) findViewById(R.id.notice_image);
    }

    private void addTextViewToNotices(InsiderNotice insiderNotice) {
        // Inflated without a parent; it is attached to notices_ll at the end of this method.
        View view = getLayoutInflater().inflate(R.layout.vaccine_insider_notice_item, null);
        TextView contentTv = (TextView)view.findViewById(R.id.vaccine_notice_content);
        contentTv.setText(insiderNotice.icf_content);
        TextView titleTv = (TextView)view.findViewById(R.id.vaccine_notice_title);
        titleTv.setText(insiderNotice.icf_name);
        ImageView nIv = (ImageView) view.findViewById(R.id.notice_image);
        // With no image URL the image view is hidden and gets no listener or tags.
        if (TextUtils.isEmpty(insiderNotice.icf_image)) {
            nIv.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(insiderNotice.icf_image, nIv);
            nIv.setOnClickListener(onClickListener);
            // A one-element array with index 0, so the viewer opens on this image alone.
            String urls[] = {insiderNotice.icf_image};
            nIv.setTag(R.id.tag_second, urls);
            nIv.setTag(R.id.tag_first, 0);
        }
        notices_ll.addView(view);
    }


    private void initData() {
       if (getIntent() != null) {
           // A missing extra, or no intent at all, leaves the id at 0, which is still sent as "0".
           vaccine_id = getIntent().getIntExtra(PARAM_VACCINEID, 0);
       }
        GetInsiderNoticeRequest getInsiderNoticeRequest = new GetInsiderNoticeRequest(String.valueOf(vaccine_id));
        // The response is parsed as an object whose "data" array holds one notice per entry. An
        // empty array leaves the layout as inflated. A JSONException is only logged, and the views
        // keep their current state.
        new HttpHomeLoadDataTaskDes(getApplicationContext(), new IUpdateData() {
            @Override
            public void updateUi(Object o) {
                Log.v("insider", "object:" + o.toString());
                try {
                    JSONObject jo = new JSONObject(o.toString());
                    JSONArray ja = jo.getJSONArray("data");
                    // Rebuilt on each response rather than appended to.
                    notices = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        notices.add(new InsiderNotice(ja.getJSONObject(i)));
                    }
                    Log.v("insider", "size:"+notices.size());
                    if (!notices.isEmpty()) {
                        setUIView(notices);
                    }
                } catch (JSONException e) {
                   Log.v("insider", "exception");
                }
            }

            @Override
            public void handleErrorData(String errMsg) {

            }
        }, "", true, true, "").execute(getInsiderNoticeRequest);
    }

    /**
     * Needs a non-empty list; the caller checks this. For example, with three notices the first
     * fills the fixed views and the other two become two appended items.
     */
    private void setUIView(List<InsiderNotice> notices) {
        InsiderNotice firstnotice = notices.get(0);
        titleTv.setText(firstnotice.icf_name);
        contentTv.setText(firstnotice.icf_content);
        if (TextUtils.isEmpty(firstnotice.icf_image)) {
            noticeImageView.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(firstnotice.icf_image, noticeImageView);
            noticeImageView.setOnClickListener(onClickListener);
            String urls[] = {firstnotice.icf_image};
            noticeImageView.setTag(R.id.tag_second, urls);
            noticeImageView.setTag(R.id.tag_first, 0);
        }
        if (notices.size() > 1) {
            for (int i = 1; i < notices.size(); i++) {
                addTextViewToNotices(notices.get(i));
            }
        }
    }
}
