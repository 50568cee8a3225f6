/*
 * Shows the physical-exam orders of the child chosen in the local user table and starts new
 * bookings, working through views that belong to the host activity. Each time the page becomes
 * visible, it re-reads that user, hides the title bar's right area, requests the order list and
 * points the title's right button at checkCanAppointment. Rows are drawn by state code, and active
 * rows offer share and cancel. Cancel goes through a reason dialog and a cancel request, then the
 * list is fetched again while the local row is marked "2". checkCanAppointment asks the server
 * whether a booking is allowed and picks the next screen from the returned code.
 */
package com.nortaza.medical.android.reservation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.AppManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.request.CanAppointmentRequest;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.PeOrder;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.ReservationListPeResult;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.view.UserReservationStatusBar;
import com.nortaza.medical.android.util.DateUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zxing.ZxingCreator;

public class ReservationListPeFragment extends Fragment{
	private ListView listView;
	/**
	 * Cancel reason shared between the dialog's listeners: it starts as the first option's text
	 * when the dialog opens, follows the radio choice, is re-read from the text box on OK and is
	 * set back to null once a cancel request is sent.
	 */
	private String reasonStr;
	private UserInfo userInfo;
	/**
	 * Title-bar container owned by the activity, so sibling pages see the same view; it is looked
	 * up again on every show, hidden on show, shown for an empty list or a load error, and
	 * switched by the first row's state.
	 */
	private LinearLayout right_ll;
	/**
	 * Empty-state view that getOrders' callbacks show, together with right_ll, when there are no
	 * orders or the load fails.
	 */
	private View imageView;
	private TextView top_right;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here and re-read each time the page becomes visible; getOrders and cancelOrder use the latest copy.
		userInfo=new DBUserOperator(getActivity()).findSelector();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// listView and imageView are cached here because getOrders' callbacks write to them, so
		// this must run before any load completes.
		View view=inflater.inflate(R.layout.reservationlist_layout,null);
		listView=(ListView) view.findViewById(R.id.reservation_lv);
		imageView = view.findViewById(R.id.reservation_iv);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager may call this before the view exists; the getView() check defers the work, and
		// onActivityCreated repeats the call for that case.
		if (isVisibleToUser && getView() != null) {
			userInfo=new DBUserOperator(getActivity()).findSelector();
			// right_ll and top_right are fetched from the activity rather than this fragment's
			// view, and the button's text and listener are replaced each time this page is shown.
			right_ll = (LinearLayout) getActivity().findViewById(R.id.toptile_right_rel);
			right_ll.setVisibility(View.GONE);
			getOrders();
			top_right = (TextView) getActivity()
					.findViewById(R.id.toptitle_btn_right);
			top_right.setText("新建预约");
			top_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkCanAppointment();
				}
			});
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the page was already visible when first created, the earlier hint call found no view
		// and did nothing, so it is replayed here with the view in place.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		
	}
	
	/**
	 * Loads physical-exam orders for the currently loaded child. Both callbacks reach into the
	 * activity's views, so the activity must still be attached when they run.
	 */
	private void getOrders(){
		// The request carries only child_id, taken from userInfo as it stood when the load began.
		NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.getMyPEOrderRecord);
		request.safePutParams("child_id", userInfo.child_id);
		new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
			
			@Override
			public void updateUi(Object obj) {
				if (getActivity() == null) {
					return;
				}
				// The response's "data" field holds the result JSON as a string, which fastjson
				// then maps onto ReservationListPeResult.
				String dataString = JSON.parseObject(obj.toString()).getString("data");
				ReservationListPeResult result=JSON.parseObject(dataString, ReservationListPeResult.class);
				// An empty list shows the title-right area and the empty image; with rows present,
				// the adapter's first row later sets right_ll again.
				if(result.getOrderlist().size()==0){
					right_ll.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
				}
				String str = result.getIscanappoint();
				// A non-empty iscanappoint code is passed, with the child id, to the activity's
				// status bar, if that bar exists; an empty or missing code hides the identity view
				// instead.
				if(!TextUtils.isEmpty(str)) {
					UserReservationStatusBar bar = (UserReservationStatusBar) getActivity()
							.findViewById(R.id.userStatusBar);
					if(bar != null) {
						bar.setUserStatus(userInfo.child_id,str);
					}
				} else {
					getActivity().findViewById(R.id.resev_user_identity)
							.setVisibility(View.GONE);
				}
				// Each load builds a new adapter over the fresh list, so an adapter created by an
				// earlier load stops being the one on screen.
				listView.setAdapter(new ReservationListAdapter(getActivity(),
						result.getOrderlist(), userInfo.child_id));
			}
			
			@Override
			public void handleErrorData(String errorData) {
				if (getActivity() == null) {
					return;
				}
				UserReservationStatusBar bar = (UserReservationStatusBar) getActivity()
						.findViewById(R.id.userStatusBar);
				bar.setVisibility(View.GONE);
				right_ll.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				Log.i("handleErrorDataPe", errorData);
			}
		}, userInfo.child_id, true, true, "").execute(request);
	}
	
	/**
	 * Binds PeOrder rows. The state codes handled are 0, 1, 2, 3 and 4, and any other code is
	 * shown like state 1.
	 */
	private class ReservationListAdapter extends BaseListAdapter<PeOrder>{
		private String clientId;
		public ReservationListAdapter(Context context,
									  List<PeOrder> list,String clientId) {
			super(context, list);
			this.clientId=clientId;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			// View-holder pattern: row views are looked up once per inflated row and kept in its
			// tag; recycled rows keep the previous order's settings, so each visibility changed
			// below has to be set again on every bind.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.reservation_order_item, parent, false);
				holder=new Holder();
				holder.orderNum=(TextView) convertView.findViewById(R.id.order_num);
				holder.stateExplain=(TextView) convertView.findViewById(R.id.state_explain);
				holder.barcode_iv=(ImageView) convertView.findViewById(R.id.barcode_iv);
				holder.cancelBtn=(LinearLayout) convertView.findViewById(R.id.reservation_cancel);
				holder.reservationState=(TextView) convertView.findViewById(R.id.state_des);
				holder.reservationDate=(TextView) convertView.findViewById(R.id.reservation_date);
				holder.orgName=(TextView) convertView.findViewById(R.id.org_name_comfirm);
				holder.orgTel=(TextView) convertView.findViewById(R.id.org_tel_comfirm);
				holder.vaccine_u=(TextView) convertView.findViewById(R.id.vaccine_u_comfirm);
				holder.shareFam = (LinearLayout) convertView.findViewById(R.id.share_familly);
				holder.tv_reservaton_cancle = (TextView) convertView.findViewById(R.id.tv_reservation_cancel);
				holder.mid_line = convertView.findViewById(R.id.mid_line);
				holder.ll_bottom=(LinearLayout) convertView.findViewById(R.id.ll_bottom);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			PeOrder order=getItem(position);
			// Only the first row decides the title-right area: state "1", "0" or any unknown code
			// hides it, and states "2", "3" and "4" show it. The check runs again whenever row 0
			// is rebound, for example after scrolling back to the top.
			if (position == 0) {
				if (!"2".equals(order.getState()) && !"3".equals(order.getState()) && !"4".equals
						(order.getState())) {
					right_ll.setVisibility(View.GONE);
				} else {
					right_ll.setVisibility(View.VISIBLE);
				}
			}
			holder.orderNum.setText(order.getPe_order_num());
			// The barcode bitmap is built from the order number at 600 by 180 on every bind;
			// nothing is cached between binds.
			holder.barcode_iv.setImageBitmap(ZxingCreator.creatBarcode(getActivity().getApplicationContext(),
					order.getPe_order_num(),600, 180, false));
            // The time bucket is appended directly after the formatted date, with no separator.
            holder.reservationDate.setText(DateUtil.getStringByFormatZhongWen(order.getPe_reservation_date())+order.getPe_timebucket());
            
            // Reset before the branches so a recycled row does not keep the cancel label or
            // divider of its earlier order.
            holder.tv_reservaton_cancle.setVisibility(View.GONE);
            holder.mid_line.setVisibility(View.GONE);
			if("1".equals(order.getState())){
				holder.reservationState.setText("预约正常");
				// The click listener finds its order through this tag rather than the row
				// position, so the tag is set before the listener is attached.
				holder.cancelBtn.setTag(order);
				holder.tv_reservaton_cancle.setVisibility(View.VISIBLE);
				holder.shareFam.setVisibility(View.VISIBLE);
				holder.mid_line.setVisibility(View.VISIBLE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(onClickListener);
			} else if ("2".equals(order.getState())) {   //2是“已经取消”状态
				holder.tv_reservaton_cancle.setVisibility(View.GONE);
				holder.shareFam.setVisibility(View.GONE);
				holder.mid_line.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.GONE);
				holder.reservationState.setText("预约已取消");
			} else if ("3".equals(order.getState())) {
				holder.tv_reservaton_cancle.setVisibility(View.GONE);
				holder.shareFam.setVisibility(View.VISIBLE);
				holder.mid_line.setVisibility(View.GONE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.reservationState.setText("体检已按时完成");
			} else if ("4".equals(order.getState())) {
				holder.shareFam.setVisibility(View.GONE);
				holder.tv_reservaton_cancle.setVisibility(View.GONE);
				holder.mid_line.setVisibility(View.GONE);
				holder.reservationState.setText("已经爽约");
				holder.ll_bottom.setVisibility(View.GONE);
			} else if ("0".equals(order.getState())) {
				holder.reservationState.setText("审核中");
				holder.cancelBtn.setTag(order);
				holder.mid_line.setVisibility(View.VISIBLE);
				holder.shareFam.setVisibility(View.VISIBLE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.tv_reservaton_cancle.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(onClickListener);
			} else {
				holder.reservationState.setText("预约正常");
				holder.shareFam.setVisibility(View.VISIBLE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.cancelBtn.setTag(order);
				holder.tv_reservaton_cancle.setVisibility(View.VISIBLE);
				holder.mid_line.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(onClickListener);
			}
            // The state description is shown behind a fixed prefix only when it is non-empty; null
            // and "" both hide it.
            if(TextUtils.isEmpty(order.getState_desc())){
            	holder.stateExplain.setVisibility(View.GONE);
            }else{
            	holder.stateExplain.setVisibility(View.VISIBLE);
            	holder.stateExplain.setText("取消原因："+order.getState_desc());
            }
            // Share gets its listener and tag on every row; whether the user can reach it depends
            // on the shareFam visibility chosen above.
            holder.shareFam.setOnClickListener(onClickListener);
            holder.shareFam.setTag(order);
            holder.orgName.setText(order.getPe_org_name());
            holder.orgTel.setText(order.getPe_org_tel());
            holder.vaccine_u.setText(order.getExamination_u());
			return convertView;
		}
		
		/**
		 * One listener serves every row and branches on the clicked view's id; the order always
		 * comes from that view's tag.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.share_familly:
						showShare((PeOrder) view.getTag(), false);
						break;
					case R.id.reservation_cancel :
						PeOrder order=(PeOrder) view.getTag();
						// Every state that shows the cancel control opens the cancel dialog;
						// cancelled, completed and missed orders do not.
						if (!"2".equals(order.getState()) && !"3".equals(order.getState()) && !"4".equals(order.getState())) {
							dialog(order);
						}
						break;
					default:
						break;
				}
			}

		};
		
		/**
		 * Builds a ShareSDK one-key share. In this adapter it is only called with isOnlyFri false,
		 * so the order-detail text is used and four platforms are hidden from the menu.
		 */
		private void showShare(PeOrder order,boolean isOnlyFri) {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle("超级疫苗表");
			oks.setTitleUrl(AppManager.downLoadUrl);

			if (isOnlyFri) {
				oks.setText("我刚刚使用超级疫苗表为宝宝分时预约了疫苗接种，再也不用排队等候了，真方便！下载地址："+AppManager.downLoadUrl);
			} else {
				StringBuilder builder = new StringBuilder();
				// Date conversion: the first '-' becomes 年, each remaining '-' becomes 月 and 日 is
				// appended, so a year-month-day string separated by dashes reads as a Chinese
				// date.
				String temp=  order.getPe_reservation_date().replaceFirst("-", "年");
				temp= temp.replace("-", "月");
				temp+="日";
				builder
					.append("我在")
					.append(order.getPe_org_name())
					.append("预约了")
					.append(temp)
					.append(order.getPe_timebucket()).append("的")
					.append(order.getExamination_u())
					.append("，预约码：")
					.append(order.getPe_order_num())
					.append("，电话：")
					.append(order.getPe_org_tel());
				// Every space is removed from the whole message, including those inside the
				// organisation name and the phone number.
				oks.setText(builder.toString().replaceAll(" ", ""));
			}
			oks.setUrl(AppManager.downLoadUrl);
			oks.setSite(getText(R.string.app_name));
			oks.setSiteUrl(AppManager.downLoadUrl);
			oks.setSilent(false);
			if(!isOnlyFri){
				oks.addHiddenPlatform(SinaWeibo.NAME);
				oks.addHiddenPlatform(QZone.NAME);
				oks.addHiddenPlatform(WechatFavorite.NAME);
				oks.addHiddenPlatform(WechatMoments.NAME);
			}
            // The share menu is shown with the context of the adapter's inflater, which comes from
            // BaseListAdapter.
            oks.show(inflater.getContext());
		}
		
		/**
		 * The reasonStr parameter hides the fragment field of the same name, so the reason sent is
		 * the one passed in by the dialog.
		 */
		private void cancelOrder(final String orderId,String reasonStr){
			NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.cancelPEOrder);
			request.safePutParams("order_id", orderId);
			request.safePutParams("reason", reasonStr);
			request.safePutParams("child_id", userInfo.child_id);
			new HttpHomeLoadDataTask(inflater.getContext(), new IUpdateData() {
				
				@Override
				public void updateUi(Object obj) {
					// getOrders only starts a new request, so the local update below shows the row
					// as cancelled right away until the new list and adapter replace this one.
					getOrders();
					Toast.makeText(inflater.getContext(), "取消预约成功", Toast.LENGTH_SHORT).show();
					// Rows are matched on order id; for example, orderId "17" changes the first
					// row whose getOrder_id() is "17" to state "2", and notifyDataSetChanged
					// redraws it with the cancelled text and hidden controls.
					for(PeOrder order:list){
						if(orderId.equals(order.getOrder_id())){
							order.setState("2");
							break;
						}
					}
					notifyDataSetChanged();
				}
				
				@Override
				public void handleErrorData(String errorData) {
					// On failure the server's message is shown and the list is left as it was.
					Toast.makeText(inflater.getContext(), errorData, Toast.LENGTH_SHORT).show();
				}
			}, "", true, false, "").execute(request);
		}
		
		private void dialog(final PeOrder order) {  
		       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
		       builder.setIcon(R.drawable.icon);    
		       builder.setTitle("请选择取消原因");  
		       // This local inflater hides the adapter's inflater field and is only used to
		       // inflate the reason layout.
		       LayoutInflater inflater=LayoutInflater.from(getActivity());
		       View view=inflater.inflate(R.layout.reason_dialog,null);
		       builder.setView(view);
		       final RadioGroup radioGroup=(RadioGroup) view.findViewById(R.id.reasons);
		       final RadioButton reason1=(RadioButton)view.findViewById(R.id.reason1);
		       final RadioButton reason2=(RadioButton)view.findViewById(R.id.reason2);
		       final EditText reason_edt=(EditText)view.findViewById(R.id.reason_edt);
		       // The first option is checked in advance so that pressing OK at once sends its
		       // text.
		       reason1.setChecked(true);
		       reasonStr=reason1.getText().toString();
		       radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The text box is read when its radio option is checked and again when OK
					// is pressed, so text typed after choosing that option is part of reasonStr.
					if(checkedId==R.id.reason1){
						reasonStr=reason1.getText().toString();
					}else if(checkedId==R.id.reason2){
						reasonStr=reason2.getText().toString();
					}else{
						reasonStr=reason_edt.getText().toString();
					}
				}
			});
		       
		     builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
		           @Override  
		           public void onClick(DialogInterface dialog, int which) {  
		              int checkedId=radioGroup.getCheckedRadioButtonId();
		              // Any checked id other than the two fixed options means the free-text
		              // choice; the box is read again here because typing does not fire the radio
		              // listener.
		              if(checkedId!=R.id.reason1&&checkedId!=R.id.reason2){
		            	  reasonStr=reason_edt.getText().toString();
		              }
		              if(!TextUtils.isEmpty(reasonStr)){
		            	  cancelOrder(order.getOrder_id(), reasonStr);
		            	  Toast.makeText(getActivity(), "原因:"+reasonStr, Toast.LENGTH_SHORT).show();
			            	 // The field can be cleared here because cancelOrder already received
			            	 // the reason as an argument.
			            	 reasonStr=null;
			            	 ReservationListFragment.setShowing(dialog, true);
			            	 dialog.dismiss();
		              }else{
		            	 Toast.makeText(getActivity(),"请选择取消原因" , Toast.LENGTH_SHORT).show();
		            	 // keep the dialog open until a reason is given
		            	 ReservationListFragment.setShowing(dialog, false);
		              }
		           }  
		       });  
		     // The negative button only calls setShowing with true and sends nothing.
		     builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
		           @Override  
		           public void onClick(DialogInterface dialog, int which) {  
		        	   ReservationListFragment.setShowing(dialog, true);
		           }  
		       });  
		       builder.show();  
		    }  
		
	}
	
	/**
	 * Static so it holds no reference to the fragment; one instance is kept in each row view's
	 * tag.
	 */
	private static class Holder{
		private TextView orderNum;
		private ImageView barcode_iv;
		private LinearLayout cancelBtn;
		private TextView reservationState;
		private TextView reservationDate;
		private TextView orgName;
		private TextView orgTel;
		private TextView vaccine_u;
		private LinearLayout shareFam;
		private TextView stateExplain;
		private TextView tv_reservaton_cancle;
		private View mid_line;
		private LinearLayout ll_bottom;
	}
	
	private void checkCanAppointment(){
		final DBUserOperator userOperator=new DBUserOperator(getActivity());
		// The selected user is read again from the local table into a local that hides the field;
		// its child_id is captured for the nested requests below.
		final UserInfo userInfo=userOperator.findSelector();
		final String client_id=userInfo.child_id;
		new HttpHomeLoadDataTask(getActivity(),new IUpdateData() {
             
            @Override
            public void updateUi(Object result) {
               try{
            	   Log.v("checkappointment", "result:"+result.toString());
            	   JSONObject jsonObject=new JSONObject(result.toString());
            	   // A missing or non-object "data" throws here and ends in the catch below, as
            	   // does an empty iscanappoint.
            	   final JSONObject data=jsonObject.getJSONObject("data");
            	   // msg is read from the top level of the response, not from data.
            	   String msg=jsonObject.optString("msg","");
           		   final String iscanappoint=data.optString("iscanappoint","");
                   if(TextUtils.isEmpty(iscanappoint)){
                	   throw new JSONException("");
                   }
                   // Code "2" opens registration with no extras; "3" adds the server message and
                   // the user record.
                   if("2".equals(iscanappoint)){
                	   Intent intent = new Intent(getActivity(), ReservationRegistActivity.class);
                	   startActivity(intent);
                   }else if("3".equals(iscanappoint)){
                	   Intent intent=new Intent(getActivity(),ReservationRegistActivity.class);
                	   intent.putExtra("msg", msg);
                	   intent.putExtra("UserInfo",userInfo);
                	   startActivity(intent);
                   }else if("0".equals(iscanappoint)){
                	   // Codes "0" and "1" first fetch the last reservation order, then open the
                	   // selection screen with the organisation fields from the first response's
                	   // data, which is why data is final and captured.
                	   new HttpHomeLoadDataTask(getActivity(),new IUpdateData() {
                           
                           @Override
                           public void updateUi(Object result) {
							   try {
								   ReservationLastOrder order = JSON.parseObject(
										   new JSONObject(result.toString()).getString("data"),
										   ReservationLastOrder.class);
								   // When "data" parses to null no screen opens, and a missing
								   // "data" key ends in the catch with nothing shown.
								   if (order != null) {
									   Intent intent = new Intent(getActivity(),
											   ReservationSelectInitActivity.class);
									   intent.putExtra("org_id", data.optString("org_id", ""));
									   intent.putExtra("org_name", data.optString("org_name", ""));
									   intent.putExtra("org_notice", data.optString("org_notify", ""));
									   intent.putExtra("iscanappoint", iscanappoint);
									   // iscanVa is set to 2 only when the last order has a
									   // non-empty order number; otherwise the extra is absent.
									   if (!TextUtils.isEmpty(order.getOrder_num())) {
										   intent.putExtra("iscanVa", 2);
									   }
									   startActivity(intent);
								   }
							   } catch (JSONException e){
							   }
                           }
                           @Override
                           public void handleErrorData(String error) {

                           }
                       },
                               "",
                               false, false, "")
                               .execute(new GetLastReservationOrderRequest(client_id));
                   }else if("1".equals(iscanappoint)){
                	   new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
                           @Override
                           public void updateUi(Object result) {
                        	   try {
                        		   ReservationLastOrder order=JSON.parseObject(new JSONObject(result.toString()).getString("data"), ReservationLastOrder.class);
                        		   if(order!=null){
                        			   if(order!=null){
                        				   //传递上一次的信息
                        				   Intent intent=new Intent(getActivity(),ReservationSelectInitActivity.class);
                        				   intent.putExtra("org_id",data.optString("org_id",""));
                        				   intent.putExtra("org_name",data.optString("org_name",""));
                        				   intent.putExtra("org_notice",data.optString("org_notify",""));
                        				   intent.putExtra("iscanappoint",iscanappoint);
                        				   if(!TextUtils.isEmpty(order.getOrder_num())){
                        					   intent.putExtra("iscanVa", 2);
                        				   }
                        				   startActivity(intent);
                        			   }
                               	}
							} catch (JSONException e) {
								Log.i("iscan", "json"+e.toString());
							}
                           }

                           @Override
                           public void handleErrorData(String errorData) {
                        	   Log.i("iscan", "handle"+errorData.toString());
                           }
                       }, "", false, false, "").execute(new GetLastReservationOrderRequest(client_id));
                   }else if("4".equals(iscanappoint)){
                	   // Code "4" fetches and parses the last order without opening a screen, and
                	   // any code outside "0" to "4" does nothing at all.
                	   new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
                           @Override
                           public void updateUi(Object result) {
                        	   try {
                        		   ReservationLastOrder order=JSON.parseObject(new JSONObject(result.toString()).getString("data"), ReservationLastOrder.class);
							} catch (JSONException e) {
							}
                           }

                           @Override
                           public void handleErrorData(String errorData) {
                           }
                       }, "", false, false, "").execute(new GetLastReservationOrderRequest(client_id));
                   }
               }catch(JSONException ignored){
                   // Parse failures reuse this callback's own error path, so the user sees the
                   // fixed message as a toast.
                   handleErrorData("数据存在异常");
               }
            }
             
            @Override
            public void handleErrorData(String errorData) {
            	// Server errors are logged and shown as a toast with the raw text; no screen
            	// opens.
            	Log.v("checkappointment", "result:"+errorData);
            	Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();
            }
        }, "", false, false, "").execute(new CanAppointmentRequest(client_id));
	}
}
