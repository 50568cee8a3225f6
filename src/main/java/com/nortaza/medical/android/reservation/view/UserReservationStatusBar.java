/*
 * A dismissible strip that shows the identity-review status for one child's reservation.
 * setUserStatus picks the text and colour from the status code, unless the user already closed the
 * strip for that same child and code. Tapping close saves the current child id and code in
 * ChildReservationPrefence, so that pair stays hidden afterwards. All three constructors run
 * initView, so the fields stay null until setUserStatus is called, and close does nothing before
 * then.
 */
package com.nortaza.medical.android.reservation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.bean.ChildReservationPrefence;

/**
 * 预约用户信息身份审核状态条
 */
public class UserReservationStatusBar extends FrameLayout{

	private LayoutInflater layoutInflater;
	private TextView userStatus;
	private View closeBtn;
	/**
	 * Last non-empty child id and status code given to setUserStatus; the close handler saves this
	 * pair.
	 */
	private String child_id;
	private String child_status;
	/**
	 * Stores which status each child has dismissed; it is read in setUserStatus and written on
	 * close.
	 */
	private ChildReservationPrefence prefence;
	/**
	 * @param context
	 */
	public UserReservationStatusBar(Context context) {
		super(context);
		initView();
	}
	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public UserReservationStatusBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	/**
	 * @param context
	 * @param attrs
	 */
	public UserReservationStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView()
	{
		layoutInflater = LayoutInflater.from(getContext());
		prefence = new ChildReservationPrefence(getContext());
		// Inflated with a null parent, so the root's layout_* attributes from XML are ignored and
		// addView gives it the FrameLayout defaults.
		View rootView = layoutInflater.inflate(R.layout.view_reservation_user_status_bar, null);
		userStatus = (TextView) rootView.findViewById(R.id.resev_user_identity);
		closeBtn = rootView.findViewById(R.id.resev_user_close);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 对用户已经点击的状态进行存储，不在显示
					if(!TextUtils.isEmpty(child_id) && !TextUtils.isEmpty(child_status)){
					// Saving before hiding is what lets setUserStatus suppress this same code for
					// this child later.
					prefence.setChildStatus(child_id, child_status);
					setVisibility(View.GONE);
				}
			}
		});
		addView(rootView);
		
	}
	/**
	 * 设置状态条内容
	 * @param iscanappoint 身份审核状态码
	 */
	public void setUserStatus(String child_id,String iscanappoint)
	{
		// An empty id or code only hides the bar, and the fields keep their earlier values.
		if(TextUtils.isEmpty(child_id) || TextUtils.isEmpty(iscanappoint)){
			setVisibility(View.GONE);
		}else{
			this.child_id = child_id;
			child_status = iscanappoint;
			// A status the user dismissed earlier is hidden only while it still matches, e.g.
			// closed at "2" then given "2" stays hidden, but given "0" shows again.
			if(prefence.hasChildId(child_id)){
				String status = prefence.getChildStatus(child_id);
				if(!TextUtils.isEmpty(status) && status.equals(iscanappoint)){// 相同的就不展示了
					setVisibility(View.GONE);
					return;
				}
			}
			
			// The bar is made visible here. "1" and unknown codes then hide it again, while
			// "0", "2" and "4" keep it shown.
			setVisibility(View.VISIBLE);
			if("0".equals(iscanappoint)){
				userStatus.setTextColor(Color.parseColor("#666666"));
				userStatus.setText("身份审核中");
				
			}else if("1".equals(iscanappoint)){
				userStatus.setTextColor(Color.parseColor("#58b000"));
				userStatus.setText("身份审核通过");
				setVisibility(View.GONE);
			}else if("4".equals(iscanappoint)){
				userStatus.setText("已锁定");
				userStatus.setTextColor(Color.parseColor("#ff0000"));
				
			}else if("2".equals(iscanappoint)){
				userStatus.setText("身份审核失败");
				// ARGB int literal (opaque orange-red) rather than a parsed colour string.
				userStatus.setTextColor(0xffff4500);
			}else{
				setVisibility(View.GONE);
			}
		}
	}
}
