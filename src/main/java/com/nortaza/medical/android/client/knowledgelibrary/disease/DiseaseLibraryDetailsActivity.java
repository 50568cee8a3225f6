/*
 * Shows one disease's details as five swipeable tabs, loaded by the id and name from the starting
 * Intent. onCreate reads the extras, sets up the pager and tab indicator around an empty
 * DiseaseAdapter, then requests the disease. The response callback copies the first returned
 * record once per tab title and passes the copies to the adapter, which builds each tab's fragment
 * from its own fields. A page-change listener records the last settled page and asks the adapter
 * for neighbouring fragments during a swipe.
 */
package com.nortaza.medical.android.client.knowledgelibrary.disease;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.adapter.DiseaseAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetDiseasesByIdsRequset;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetDiseasesByIdsResponse;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.model.DiseaseDetailsInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病库详情列表界面
 */
public class DiseaseLibraryDetailsActivity extends FragmentActivity implements View.OnClickListener {

	private TabPageIndicator indicator;
	private ViewPager mViewPager;
	private DiseaseAdapter diseaseAdapter;
	private CommonTitleView titleView;
	private static final String[] TAB_TAG = {"简介", "症状", "护理", "疫苗", "资讯"};
	private String name;
	private int id;
	private List<DiseaseDetailsInfo> infos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_library_details);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// If the Intent carries no id, 0 is used and sent to the server as "0".
		id = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		initView();
		initListener();
		
		loadData();
	}
	
	private void initView(){
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(name);
		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		
		mViewPager = ((ViewPager) findViewById(R.id.message_layout_pager));
		indicator = ((TabPageIndicator) findViewById(R.id.indicator));
		diseaseAdapter = new DiseaseAdapter(getSupportFragmentManager());
		// A limit of five on each side keeps all five tab fragments alive once they are created,
		// so switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(diseaseAdapter);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the page the pager last settled on or started dragging from; it starts at 0,
            // the first tab.
            private int mPageIndex;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Runs only mid-swipe, when both the offset and its pixel value are non-zero. From
                // tab 0 the target is 1. When the left visible page equals the recorded page, the
                // target is the next page; for example, recorded 2 with arg0 2 gives 3. Otherwise
                // the target is arg0 itself; for example, swiping from 2 back toward 1 gives 1.
                if (arg1 != 0 && arg2 != 0) {
                    int index = 0;
                    if (this.mPageIndex == 0) {
                        index = this.mPageIndex + 1;
                    } else if (this.mPageIndex == arg0) {
                        index = this.mPageIndex + 1;
                    } else {
                        index = arg0;
                    }
                    diseaseAdapter.getItem(index);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        int currentIndex = mViewPager.getCurrentItem();
                        // The recorded page is updated only when it differs, so a swipe that snaps
                        // back to the same tab makes no new adapter call.
                        if (currentIndex != this.mPageIndex) {
                            this.mPageIndex = currentIndex;
                            diseaseAdapter.getItem(currentIndex);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Records the starting page so onPageScrolled can tell which way the swipe
                        // is heading.
                        this.mPageIndex = mViewPager.getCurrentItem();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }
        });
	}
	
	private void loadData(){
		IUpdateData iUpdateData = new IUpdateData() {
			public void updateUi(Object objData) {
				GetDiseasesByIdsResponse response = new GetDiseasesByIdsResponse();
				response.paseRespones(objData.toString());

				// Only the first returned record is used. The loop repeats it so that
				// DiseaseAdapter position n gets the tab title TAB_TAG[n].
				DiseaseDetailsInfo info = response.infos.get(0);
				if(info != null){
					infos = new ArrayList<DiseaseDetailsInfo>();
					for (int i = 0; i < TAB_TAG.length; i++) {
						DiseaseDetailsInfo info_temp = new DiseaseDetailsInfo();
						// name_index keeps the name from the list screen, while name holds the
						// name the server returned. The intro tab reads the former and the other
						// tabs read the latter.
						info_temp.name_index = name;
						info_temp.id = info.id;
						info_temp.desc = info.desc;
						info_temp.pathway = info.pathway;
						info_temp.source = info.source;
						info_temp.iconUrl = info.iconUrl;
						info_temp.name = info.name;
						info_temp.nursing = info.nursing;
						info_temp.symptom = info.symptom;
						info_temp.tab = TAB_TAG[i];
						infos.add(info_temp);
					}
					diseaseAdapter.setData(infos);
					// The indicator builds its tabs from the adapter's titles, so it has to be
					// refreshed after setData.
					indicator.notifyDataSetChanged();
				}
			}

			public void handleErrorData(String strErrorTip) {
			}
		};
		NortazaMedicalRequest request = new GetDiseasesByIdsRequset(String.valueOf(id));
		HttpHomeLoadDataTaskDes loadDataTask = new HttpHomeLoadDataTaskDes(this, iUpdateData, "", true, true, "");
		loadDataTask.execute(request);
	}
	
	private void initListener(){
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);
		findViewById(R.id.toptile_right_rel).setOnClickListener(this);
		findViewById(R.id.toptitle_btn_left).setOnClickListener(this);
		findViewById(R.id.toptitle_btn_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
		case R.id.toptitle_btn_left:
			finish();
			break;
		// Taps on the right-hand title controls reach this case and do nothing.
		case R.id.toptile_right_rel:
		case R.id.toptitle_btn_right:
			break;
		}
	}
}
