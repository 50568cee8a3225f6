/*
 * Shows the result of a booking held in one ReservationLastOrder, which is parsed from the
 * fragment arguments together with a type that picks the vaccine field set (0) or the pe_ field
 * set (1). onCreate has to run first: it reads type and order, then writes the booked organization
 * into the selected user's default site in two stores. onCreateView fills the confirmation card
 * and barcode from the chosen field set. The next button asks the server which booking kinds the
 * order's organization supports and may open the other kind of booking. The share button builds a
 * text message from the same fields.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import zxing.ZxingCreator;

public class ReservationResultFragment extends Fragment implements View.OnClickListener{

	/**
	 * Argument keys: TAG_ORDER must hold the order as a JSON string, and TAG_TYPE holds the int
	 * that picks which field set every later step reads.
	 */
	public static final String TAG_ORDER = "order";
	public static final String TAG_TYPE = "type";
	
	/**
	 * Parsed once in onCreate and read by every later step; it carries both the vaccine and the
	 * pe_ fields, and type decides which ones count.
	 */
	private ReservationLastOrder order;
	/**
	 * A missing argument gives 0. Values other than 0 and 1 fall through every switch, so the card
	 * stays unfilled and the default site is left unchanged.
	 */
	private int type;
	
	private DatabaseContentProvider provider;
    private DBUserOperator operator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt(TAG_TYPE, 0);
		order = JSON.parseObject(getArguments().getString(
				TAG_ORDER),
				ReservationLastOrder.class);
		provider = new DatabaseContentProvider(getActivity());	
		operator = new DBUserOperator(getActivity());
		
		// Needs type and order set by the lines above; if this call moved earlier it would read a
		// zero type and a null order.
		updateDefaultOrg();
	}
	
	/**
	 * Copies the booked organization into the selected user record from findSelector and into the
	 * provider's entry for that child. Nothing changes when no user is selected or the org name
	 * for the current type is empty, so an order without an organization keeps the old default.
	 */
	private void updateDefaultOrg(){
		UserInfo info = operator.findSelector();
		if(info != null){
			switch (type) {
			case 0:
				// 疫苗
				if(!TextUtils.isEmpty(order.getOrg_name())){
					Log.v("org", "updateVaccineSite org id:" + order.getOrg_id() + " name:" + order.getOrg_name());
					info.vaccineSite=order.getOrg_name();
					operator.updateUserSelector(info);
					provider.updateVaccineSite(info.child_id, (int)order.getOrg_id(),order.getOrg_name());
				}
			
				break;
			case 1:
				// 体检
				if(!TextUtils.isEmpty(order.getPe_org_name())){
					Log.v("org", "updateVaccineSite org id:" + order.getPe_org_id() + " name:" + order.getPe_org_name());
					info.vaccineSite=order.getPe_org_name();
					operator.updateUserSelector(info);
					// This branch writes the pe organization into the same vaccineSite field and
					// provider entry that the type 0 branch uses.
					provider.updateVaccineSite(info.child_id, (int)order.getPe_org_id(),order.getPe_org_name());
				}
				break;

			default:
				break;
			}
			
        }

	
	}
	
	private LinearLayout ll_reservation;
	private LinearLayout nodata_img;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_reservation_vaccine, null);
		Button btNext = (Button) view.findViewById(R.id.bt_next);
		btNext.setOnClickListener(this);
		view.findViewById(R.id.share_familly).setOnClickListener(this);
		// The card and the no_data_img placeholder are toggled against each other: the card shows
		// when the order number for the current type is non-empty, and the placeholder shows
		// otherwise.
		ll_reservation = (LinearLayout) view.findViewById(R.id.ll_reservation);
		nodata_img = (LinearLayout) view.findViewById(R.id.no_data_img);
        switch (type) {
		case 0:
			if (TextUtils.isEmpty(order.getOrder_num())) {
				ll_reservation.setVisibility(View.GONE);
				nodata_img.setVisibility(View.VISIBLE);
			} else {
				nodata_img.setVisibility(View.GONE);
				ll_reservation.setVisibility(View.VISIBLE);
			}
			((TextView)view.findViewById(R.id.order_num)).setText(order.getOrder_num());
			((ImageView)view.findViewById(R.id.barcode_iv)).setImageBitmap(ZxingCreator.creatBarcode(getActivity().getApplicationContext(), order.getOrder_num(), 600, 180, false));
			((TextView)view.findViewById(R.id.reservation_date)).setText(order.getReservation_date()+" "+order.getTimebucket());
			((TextView)view.findViewById(R.id.org_name_comfirm)).setText(order.getOrg_name());
			((TextView)view.findViewById(R.id.org_tel_comfirm)).setText(order.getOrg_tel());
			((TextView)view.findViewById(R.id.vaccine_u_comfirm)).setText(order.getVaccine_u());
			break;
		case 1:
			if (TextUtils.isEmpty(order.getPe_order_num())) {
				ll_reservation.setVisibility(View.GONE);
				nodata_img.setVisibility(View.VISIBLE);
			} else {
				ll_reservation.setVisibility(View.VISIBLE);
				nodata_img.setVisibility(View.GONE);
			}
			// The number and barcode are only set when a pe order number exists; otherwise those
			// views keep whatever the layout gives them.
			if (!TextUtils.isEmpty(order.getPe_order_num())) {
				((TextView)view.findViewById(R.id.order_num)).setText(order.getPe_order_num());
				((ImageView)view.findViewById(R.id.barcode_iv)).setImageBitmap(ZxingCreator.creatBarcode(getActivity().getApplicationContext(), order.getPe_order_num(), 600, 180, false));
			}
			((TextView)view.findViewById(R.id.reservation_date)).setText(order.getPe_reservation_date()+" "+order.getPe_timebucket());
			((TextView)view.findViewById(R.id.org_name_comfirm)).setText(order.getPe_org_name());
			((TextView)view.findViewById(R.id.org_tel_comfirm)).setText(order.getPe_org_tel());
			((TextView)view.findViewById(R.id.vaccine_u_comfirm)).setText(order.getExamination_u());
			// For type 1 the next button is relabelled to offer a vaccine booking; for type 0 it
			// keeps the label from the layout.
			btNext.setText("疫苗接种预约");
			break;
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the org id of the current type's organization to getBookingKindByOrgId. The reply,
		// handled in updateUi, decides whether to move on to the other kind of booking.
		case R.id.bt_next:
			NortazaMedicalRequest compareOrgRequest = new NortazaMedicalRequest(
					Constans.FunctionTagTable.getBookingKindByOrgId);
			compareOrgRequest.safePutParams("org_id",
					String.valueOf(type == 0 ? order.getOrg_id() : order
							.getPe_org_id()));

			HttpHomeLoadDataTask compareOrg = new HttpHomeLoadDataTask(
					getActivity(), new IUpdateData() {

						@Override
						public void updateUi(Object obj) {
							// Expects a JSON object whose data array lists entries with a string
							// kind_id. A missing data array ends silently, with no toast.
							JSONObject object = JSON.parseObject(obj
									.toString());
							JSONArray array = object.getJSONArray("data");
							if (array != null) {
								int count = array.size();
								boolean isReservation = false;
								for (int i = 0; i < count; i++) {
									JSONObject kindObj = array
											.getJSONObject(i);
									// kind_id 1 with type 1 opens the vaccine booking screen, but
									// only when a pe org name exists and no vaccine order number
									// is set; the pe organization is passed on as the org.
									// Example: type 1, kinds [2, 1], empty order_num: the first
									// entry fails, the second matches, and the loop stops.
									if ("1".equals(kindObj
											.getString("kind_id"))
											&& type == 1
											&& !TextUtils
													.isEmpty(order.getPe_org_name())
											&& TextUtils.isEmpty(order
													.getOrder_num())) {
										Intent intent = new Intent(
												getActivity(),
												VaccineReservationOperateActivity.class);
										intent.putExtra("org_id", String
												.valueOf(order
														.getPe_org_id()));
										intent.putExtra("org_name", order
												.getPe_org_name());
										intent.putExtra("org_notice", "");
										intent.putExtra("iscanappoint", order.getIscanappoint());
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										// finish() closes the host activity once the next screen
										// has been started.
										getActivity().finish();
										isReservation = true;
										break;
									}else if ("2".equals(kindObj
											.getString("kind_id"))
											&& type == 0
											&& !TextUtils
													.isEmpty(order.getOrg_name())
											&& TextUtils.isEmpty(order
													.getPe_order_num())) {
										Intent intent = new Intent(
												getActivity(),
												PeSelectActivity.class);
										intent.putExtra("org_id",String.valueOf(order
														.getOrg_id()));
										startActivity(intent);
										getActivity().finish();
										isReservation = true;
										break;
									}
								}

								// Reached when no entry matched, including an empty data array.
								// The toast says an unfinished booking blocks the other kind.
								if (!isReservation) {
									Toast.makeText(
											getActivity(),
											type == 0 ? "您有预约尚未完成，无法进行体检预约"
													: "您有预约尚未完成，无法进行疫苗预约", Toast.LENGTH_SHORT)
											.show();
								} 
							}
						}

						// A failed request leaves the screen as it is.
						@Override
						public void handleErrorData(String strReason) {

						}
					}, "", true, true, "");
			compareOrg.execute(compareOrgRequest);
			
			break;
		case R.id.share_familly:
			// The share button always passes false, so the message describes this order.
			showShare(false);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds a OnekeyShare chooser whose title and links all point to AppManager.downLoadUrl. With
	 * isFamily true the text is a fixed message plus the link. Otherwise the text lists the
	 * organization, date, time bucket, item, booking code and phone from the current type's
	 * fields, and four platforms are hidden from the chooser.
	 */
	private void showShare(boolean isFamily) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("超级疫苗表");
		oks.setTitleUrl(AppManager.downLoadUrl);
		if (isFamily) {
			oks.setText("我刚刚使用超级疫苗表为宝宝分时预约了疫苗接种，再也不用排队等候了，真方便！下载地址："+AppManager.downLoadUrl);
		}else {
			StringBuilder sb = new StringBuilder();
			String date;
			if (type == 0) {
				date = order.getReservation_date();
			}else {
				date = order.getPe_reservation_date();
			}
			
			// Turns YYYY-MM-DD into YYYY年MM月DD日: the first dash becomes 年, every later dash
			// becomes 月, then 日 is appended. A null date throws here.
			date = date.replaceFirst("-", "年");
			date = date.replace("-", "月");
			date = date + "日";
			if (type == 0) {
				sb.append("我在").append(order.getOrg_name()).append("预约了").append(date).append(order.getTimebucket()).append("的").
				append(order.getVaccine_u()).append("，预约码：").append(order.getOrder_num()).append("，电话：").append(order.getOrg_tel());
				// Every space is removed from the whole message, including those inside the time
				// bucket and the org name.
				oks.setText(sb.toString().replaceAll(" ", ""));
			}else { 
				sb.append("我在").append(order.getPe_org_name()).append("预约了").append(date).append(order.getPe_timebucket()).append("的").
				append(order.getExamination_u()).append("，预约码：").append(order.getPe_order_num()).append("，电话：").append(order.getPe_org_tel());
				oks.setText(sb.toString().replaceAll(" ", ""));
			}
		}
		
		 oks.setUrl(AppManager.downLoadUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(AppManager.downLoadUrl);
		oks.setSilent(false);
		if (!isFamily) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			oks.addHiddenPlatform(WechatFavorite.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		oks.show(getActivity());
	}
}
