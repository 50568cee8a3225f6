/*
 * Builds the screen where a user writes and posts a question with a type, a title, content,
 * optional tag chips and picked images. onCreate reads the intent extras, then initView starts the
 * type and tag requests. The vaccine-tag request is chained inside the tag callback because it
 * needs the chip layout that callback creates. Picked images arrive through callBack into a
 * path-keyed bitmap map, and notifyImage rebuilds the thumbnail row from that map after each
 * change. postQuestion reads the selected type id, the two text fields, the map keys and the
 * selected chips, and joins lists with commas.
 */
package com.nortaza.medical.android.qa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QATag;
import com.nortaza.medical.android.qa.bean.QATagEx;
import com.nortaza.medical.android.qa.bean.QAType;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.WrapLabelLayout;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ImageSelectControler.Callback so the controller can hand each picked image back
 * through callBack.
 */
public class QASubmitActivity extends BaseActivity implements View.OnClickListener, ImageSelectControler.Callback {

	/**
	 * Intent extra keys callers use to preset the type id, the default selected tag ids (a long
	 * array), the vaccine name used in the content hint and the vaccine id used to preselect tags.
	 */
	public static final String TAG_TYPE_ID = "tag_type_id";
	public static final String VANCCINE_NAME = "vaccine_name";
	public static final String TAG_DEFAULT_TAGS = "default_tags";
	public static final String VANCCINE_ID = "vaccine_id";
	private List<QAType> list;
	/**
	 * Holds tag ids from the TAG_DEFAULT_TAGS extra, not type ids; it is null when the extra is
	 * absent and is applied once the tag list loads.
	 */
	private long defaultTypeId[];
	/**
	 * Chosen type id, where 0 means none and blocks submission in onClick; the types callback
	 * replaces it with the first server type if it matches no loaded type.
	 */
	private long selectTypeId;
	private TextView qaType;
	private EditText qaTitle;
	private EditText qaContent;
	private TextView qaNumInput;
	private FrameLayout qaTagsLayout;

	private LinearLayout qaImagesLayout;
	/**
	 * Picked images keyed by file path; LinkedHashMap keeps pick order for both the thumbnail row
	 * and the attachment_images parameter, and the bitmaps are recycled in onDestroy.
	 */
	private Map<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
	private List<QATag> tags;
	private ImageSelectControler controler;
	private String qaTitleStr;
	/**
	 * Defaults to 0 when the extra is absent, and is still sent as "0" to the vaccine-tag request.
	 */
	private int vanccine_id;

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same key, so the two keys must
		// stay matched.
		MobclickAgent.onPageStart("A0403"); //统计页面
		StatService.trackBeginPage(this,"A0403");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0403");
		StatService.trackEndPage(this,"A0403");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_submit);
		controler = new ImageSelectControler(this);
		// Missing extras give 0 for the ids and null for the array and name; later code checks for
		// each of these defaults.
		this.selectTypeId = getIntent().getLongExtra(TAG_TYPE_ID, 0);
		this.defaultTypeId = getIntent().getLongArrayExtra(TAG_DEFAULT_TAGS);
		this.qaTitleStr = getIntent().getStringExtra(VANCCINE_NAME);
		this.vanccine_id = getIntent().getIntExtra(VANCCINE_ID, 0);
		initView();
	}

	private void initView() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("我有话说");
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		View top_title_rignt = findViewById(R.id.toptile_right_rel);
		top_title_rignt.setVisibility(View.VISIBLE);
		TextView toptitle_tv = (TextView) findViewById(R.id.toptitle_btn_right);
		toptitle_tv.setText("我的话题");
		top_title_rignt.setOnClickListener(this);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);
		findViewById(R.id.layout_qa_type).setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		this.qaType = (TextView) findViewById(R.id.qa_type);
		this.qaTitle = (EditText) findViewById(R.id.qa_title);
		this.qaTitle.requestFocus();
		this.qaContent = (EditText) findViewById(R.id.qa_content);
		// The hint only names the vaccine when a name was passed in; otherwise the layout's own
		// hint stays.
		if (!TextUtils.isEmpty(qaTitleStr)) {
			qaContent.setHint("对" + qaTitleStr + "的提问:");
		}
		this.qaNumInput = (TextView) findViewById(R.id.qa_num_input);
		this.qaTagsLayout = (FrameLayout) findViewById(R.id.layout_tags);
		this.qaImagesLayout = (LinearLayout) findViewById(R.id.layout_image);

		// 添加输入监听以显示输入字数
		qaContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed from the whole text after every edit, so 12 characters show "12/500";
				// the counter only displays the length.
				qaNumInput.setText(s.length() + "/500");
			}
		});

		// The type and tag requests run independently of each other, and notifyImage runs now so
		// that the empty map shows a single add tile.
		getQaType();
		getQaTags(); // 获取问题标签
		notifyImage();
	}

	/******************************** 网络访问 *****************************************/
	private void getQaType() {
		// 获取问题类型
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getTypes);
		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(Object json) {
				JSONObject jsonObject = JSON.parseObject(json.toString());
				list = JSON.parseArray(jsonObject.getString("data"), QAType.class);
				if (list != null && !list.isEmpty()) {
					// If the preset id matches a loaded type, that name is shown; otherwise the
					// first type is selected, so extra 0 with types [5, 8] selects 5.
					boolean flag = false;
					for (QAType type : list) {
						if (selectTypeId == type.getTypeId()) {
							flag = true;
							qaType.setText(type.getTypeName());
						}
					}
					if (!flag) {
						QAType type = list.get(0);
						selectTypeId = type.getTypeId();
						qaType.setText(type.getTypeName());

					}
				}
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "", true, false, "").execute(request);

	}

	private void getQaTags() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.querytagforask);
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object json) {
				JSONObject jsonObj = JSON.parseObject(json.toString());
				tags = JSON.parseArray(jsonObj.getString("data"), QATag.class);
				if (tags != null && !tags.isEmpty()) {
					qaTagsLayout.setVisibility(View.VISIBLE);
					// Default tags are marked selected before initView, so the first build of the
					// chips already shows them checked.
					tagLabelLayout = new TagLabelLayout(QASubmitActivity.this, tags);
					if (defaultTypeId != null) {
						for (int i = 0; i < defaultTypeId.length; i++) {
							tagLabelLayout.setSelectItem(defaultTypeId[i]);
							Log.v("submit", "setSelectItem:" + defaultTypeId[i]);
						}
					}
					tagLabelLayout.initView();
					qaTagsLayout.addView(tagLabelLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT)); // 设置tagsLayout
					// Chained here because the vaccine callback writes into tagLabelLayout, which
					// only exists after this point.
					getAndSetVaccineTag(); // 根据疫苗ID,设置
				}
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "", true, false, "").execute(request);
	}

	/** 根据疫苗ID选中对应的标签 */
	private void getAndSetVaccineTag() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getTagByVaccineId);
		// The vaccine id is sent as a decimal string.
		request.safePutParams("vaccine_id", vanccine_id + ""); // 疫苗ID
		new HttpHomeLoadDataTaskDes(QASubmitActivity.this, new IUpdateData() {
			@Override
			public void updateUi(Object json) {
				JSONObject jsonash = JSON.parseObject(json.toString());
				List<QATagEx> exList = JSON.parseArray(jsonash.getString("data"), QATagEx.class);
				// Only ids present in both the vaccine list and the loaded tags are marked, and
				// matching is by id equality; the selections are added to any default tags already
				// set, never cleared.
				if (tags != null && tags.size() > 0) {
					int count = exList.size();
					for (int i = 0; i < count; i++) {
						QATagEx ex = exList.get(i);
						for (int j = 0; j < tags.size(); j++) {
							QATag tag = tags.get(j);
							if (tag.getId() == ex.getId()) {
								tagLabelLayout.setSelectItem(ex.getId());
							}
						}
					}
					// The chips were built before these flags were set, so they are built again.
					tagLabelLayout.removeAllViews();
					tagLabelLayout.initView();
				}
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", true, false, "").execute(request);
	}

	private void postQuestion() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.createquestion);
		request.safePutParams("type_id", String.valueOf(selectTypeId));
		request.safePutParams("title", this.qaTitle.getText().toString());
		request.safePutParams("content", this.qaContent.getText().toString());
		// Paths are joined with commas and the trailing comma is cut, so paths a and b give "a,b";
		// the isEmpty check guarantees at least one comma exists to remove.
		if (!map.isEmpty()) {
			Iterator<String> iterator = map.keySet().iterator();
			StringBuilder imagePaths = new StringBuilder();
			while (iterator.hasNext()) {

				imagePaths.append(iterator.next()).append(",");
			}
			request.safePutParams("attachment_images", imagePaths.substring(0, imagePaths.length() - 1));
		}

		// Stays null if the tag request failed or returned nothing, and then no tags parameter is
		// sent.
		if (tagLabelLayout != null) {
			if (tagLabelLayout.getData() != null && !tagLabelLayout.getData().isEmpty()) {
				Iterator<QATag> qaTagsIterator = tagLabelLayout.getData().iterator();
				StringBuilder tags = new StringBuilder();
				while (qaTagsIterator.hasNext()) {
					QATag qaTag = qaTagsIterator.next();
					// Only chips whose model flag is set count, so selected ids 3 and 7 give
					// "3,7"; the parameter is omitted when none are selected.
					if (qaTag.isSelect()) {
						tags.append(qaTag.getId()).append(",");
					}
				}
				if (tags.length() != 0) {
					request.safePutParams("tags", tags.substring(0, tags.length() - 1));
				}
			}
		}

		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object json) {
				JSONObject jsonObj = JSON.parseObject(json.toString());
				// The boolean in "data" decides the outcome, and the screen closes only on true so
				// the user can edit and resend.
				if (jsonObj.getBooleanValue("data")) {
					Toast.makeText(getApplicationContext(), "话题发布成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "话题发布失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			MobclickAgent.onEvent(getApplicationContext(), "A0404"); // 友盟统计
			StatService.trackCustomEvent(getApplicationContext(), "A0404");
			startActivity(new Intent(getApplicationContext(), MyQAListActivity.class));
			break;
		case R.id.layout_qa_type:
			// Builds the dialog items in list order, so the tapped index maps straight back to the
			// same QAType.
			if (list != null && !list.isEmpty()) {
				int size = list.size();
				String[] types = new String[size];

				for (int i = 0; i < size; i++) {
					types[i] = list.get(i).getTypeName();
				}

				new AlertDialog.Builder(QASubmitActivity.this).setItems(types,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								QAType type = list.get(which);
								selectTypeId = type.getTypeId();
								qaType.setText(type.getTypeName());
							}
						}).setNegativeButton("取消", null).show();
			} else {
				// No types are loaded yet, so the tap refetches them instead of showing an empty
				// dialog.
				getQaType();
			}
			break;
		case R.id.bt_next:
			// Checks run in order: type first, then content. The title is sent as typed without
			// any check.
			if (selectTypeId == 0l) {
				Toast.makeText(getApplicationContext(), "请选择栏目", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(qaContent.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请填写内容", Toast.LENGTH_SHORT).show();
			} else {
				postQuestion();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Null until the tag request returns a non-empty list, which is why postQuestion checks it
	 * before reading selections.
	 */
	private TagLabelLayout tagLabelLayout;

	/**
	 * Renders one checkable chip per tag. Selection lives on each QATag's flag rather than in the
	 * views, so the chips can be rebuilt with removeAllViews and initView without losing state.
	 */
	private static class TagLabelLayout extends WrapLabelLayout<QATag> {

		private LayoutInflater inflater;

		public TagLabelLayout(Context context, List<QATag> tags) {
			super(context, tags);
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the chip's current checked state and flips both the model flag and the view
		 * together, keeping them in step for postQuestion.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "A0405"); // 统计
				StatService.trackCustomEvent(getContext(), "A0405");

				CheckedTextView checkedTextView = (CheckedTextView) v;
				boolean checked = checkedTextView.isChecked();
				QATag qaTag = (QATag) v.getTag();
				qaTag.setSelect(!checked);
				checkedTextView.setChecked(!checked);
			}
		};

		public List<QATag> getData() {
			return this.items;
		}

		/**
		 * Only ever sets the flag to true and marks every item with that id; ids with no match are
		 * ignored.
		 */
		public void setSelectItem(long qaTypeId) {
			for (QATag qa : this.items) {
				Log.v("submit", "qaTypeId:" + qa.getId());
				if (qa.getId() == qaTypeId) {
					qa.setSelect(true);
				}
			}
		}

		@Override
		public View getItemView(QATag item) {

			CheckedTextView checkedTextView = (CheckedTextView) inflater.inflate(R.layout.text_qa_tag, null);
			checkedTextView.setText(item.getName());
			checkedTextView.setTag(item);
			// Both the selected and checked states come from the model, so a rebuilt chip shows
			// the same state as before.
			checkedTextView.setSelected(item.isSelect());
			checkedTextView.setChecked(item.isSelect());
			checkedTextView.setOnClickListener(onClickListener);
			return checkedTextView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After recycling, the bitmaps in map must not be drawn again.
		controler.destory();
		if (map != null) {
			for (Map.Entry<String, Bitmap> setTemp : map.entrySet()) {
				setTemp.getValue().recycle();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the controller can finish its pick flow and deliver the image through
		// callBack.
		controler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void callBack(String path, Bitmap bitmap) {
		// A path already in the map is ignored, leaving both the map and the row unchanged.
		if (!map.containsKey(path)) {
			map.put(path, bitmap);
			notifyImage();
		}
	}

	/**
	 * Rebuilds the row from scratch. An empty map gives one add tile with no delete button.
	 * Otherwise there is one tile per image, each with a delete button tagged with its path, plus
	 * an add tile while there are fewer than four images. For example, three images give four
	 * tiles and four images give four tiles with no add tile.
	 */
	private void notifyImage() {
		qaImagesLayout.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		View imageLayout;
		if (map.isEmpty()) {
			imageLayout = inflater.inflate(R.layout.layout_qa_submit_image, qaImagesLayout, false);
			imageLayout.findViewById(R.id.qa_submit_image_delete).setVisibility(View.GONE);
			imageLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					controler.showDialog();
				}
			});
			qaImagesLayout.addView(imageLayout);
		} else {
			for (Map.Entry<String, Bitmap> setTemp : map.entrySet()) {
				imageLayout = inflater.inflate(R.layout.layout_qa_submit_image, qaImagesLayout, false);
				ImageView imageView = (ImageView) imageLayout.findViewById(R.id.qa_submit_image);
				imageView.setImageBitmap(setTemp.getValue());
				// Tapping a thumbnail opens the full-screen preview from onClickListener below.
				imageView.setOnClickListener(onClickListener);

				View deleteView = imageLayout.findViewById(R.id.qa_submit_image_delete);
				// The delete button carries the map key, so its listener can remove that exact
				// entry.
				deleteView.setTag(setTemp.getKey());
				deleteView.setOnClickListener(deleteOnClickListener);

				qaImagesLayout.addView(imageLayout);
			}
			if (map.size() < 4) {
				imageLayout = inflater.inflate(R.layout.layout_qa_submit_image, qaImagesLayout, false);
				imageLayout.findViewById(R.id.qa_submit_image_delete).setVisibility(View.GONE);
				imageLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						controler.showDialog();
					}
				});
				qaImagesLayout.addView(imageLayout);
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The preview shows the drawing-cache snapshot of the tapped view, not the stored
			// bitmap. Tapping the image or outside the dialog closes it.
			v.setDrawingCacheEnabled(true);
			final Dialog dialog = new Dialog(QASubmitActivity.this, R.style.MyDialog);
			ImageView imageView = new ImageView(QASubmitActivity.this);

			imageView.setImageBitmap(v.getDrawingCache());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View View) {
					dialog.cancel();
				}
			});
			dialog.setContentView(imageView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	};

	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removing by path and rebuilding brings back the add tile once the count drops below
			// four.
			map.remove(v.getTag());
			notifyImage();
		}

	};
}
