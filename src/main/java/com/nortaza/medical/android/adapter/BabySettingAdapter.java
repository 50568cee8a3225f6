/*
 * Renders each stored baby profile as a list row showing avatar, name, age text, gender icon and
 * location, and wires up the row's actions. Tapping the info area opens the edit screen, and the
 * self action opens the follow-up screen; both pass the row's UserInfo under the "userInfo" extra.
 * The update action gets the row's UserInfo as its tag and goes to the listener the caller
 * supplied. Delete asks for confirmation and refuses the profile whose selector is 1. Otherwise it
 * removes the record through DBUserOperator, reloads the rows from the database and posts a
 * UserAddedEvent on the default EventBus.
 */
package com.nortaza.medical.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.SelfHelpFollowUpActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyEditActivity;
import com.nortaza.medical.android.client.vaccine.Events.UserAddedEvent;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BabySettingAdapter extends BaseListAdapter<UserInfo> {

	private Context context;
	private View.OnClickListener onClickListener;
	/**
	 * Created once per adapter from the constructor's context, and shared by every row's delete
	 * handler.
	 */
	private DBUserOperator dbUserOperator;

	public BabySettingAdapter(Context context, List<UserInfo> list, View.OnClickListener onClickListener) {
		super(context, list);
		this.context = context;
		this.onClickListener = onClickListener;
		dbUserOperator = new DBUserOperator(this.context);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.baby_list_items, null);
			holder = new ViewHolder();
			holder.baby_img = (ImageView) view.findViewById(R.id.baby_img);
			holder.baby_inforl = view.findViewById(R.id.baby_inforl);
			holder.baby_name = (TextView) view.findViewById(R.id.baby_name);
			holder.baby_age = (TextView) view.findViewById(R.id.baby_age);
			holder.baby_gender = (ImageView) view.findViewById(R.id.baby_gender);
			holder.baby_location = (TextView) view.findViewById(R.id.baby_location);
			holder.baby_action_update = view.findViewById(R.id.baby_action_update);
			holder.baby_action_delete = view.findViewById(R.id.baby_action_delete);
			holder.baby_action_self = view.findViewById(R.id.baby_action_self);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Declared final so the click handlers below capture the profile of this exact position.
		final UserInfo userInfo = list.get(position);
		
		holder.baby_action_self.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelfHelpFollowUpActivity.class);
				intent.putExtra("userInfo", userInfo);
				context.startActivity(intent);
			}
		});
		
		holder.baby_inforl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BabyEditActivity.class);
				intent.putExtra("userInfo", userInfo);
				context.startActivity(intent);
			}
		});
		
		holder.baby_action_delete.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提醒")
						.setMessage("是否要删除宝宝信息")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A selector of 1 marks the default profile, which the toast says
								// cannot be deleted, so only other profiles reach the database
								// delete.
								if (userInfo.selector == 1) {
									Toast.makeText(context, "当前默认宝宝不能删除。", Toast.LENGTH_SHORT).show();
								} else {
									dbUserOperator.delete(userInfo.child_id);
									// The list is rebuilt from a fresh database query rather than
									// edited in memory, so the rows match what is stored. The
									// event then informs any EventBus subscribers.
									setData(dbUserOperator.query());
									EventBus.getDefault().post(new UserAddedEvent());
								}
							}
						}).create();
				dialog.show();
			}
		});
		
		// Avatar precedence is stored photo bytes first, decoded and rounded locally, then a
		// remote URL loaded by a new ImageLoader with the boy head image as placeholder. Last
		// comes a default chosen by gender: 1 gets the boy image and any other value the girl
		// image.
		if (userInfo.photo != null) {
			holder.baby_img.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.convertByteToBitmap(userInfo.photo)));
		} else if (userInfo.photoUrl != null) {
			ImageLoader imageLoader = new ImageLoader(context, R.drawable.headimg_boy, null);
			imageLoader.displayImageRound(userInfo.photoUrl, holder.baby_img, 90);
		} else {
			holder.baby_img.setImageResource(userInfo.gender == 1 ? R.drawable.headimg_boy : R.drawable.headimg_girl);
		}
		
		holder.baby_name.setText(userInfo.username);
		
		// Without a birthday the age text is cleared.
		if (userInfo.birthDay != null) {
			String ageCountString = DateUtils.getAgeCountString(DateUtils.getCurrentDate(), userInfo.birthDay);
			// There are three age cases. A pre-production date shows a week count through the
			// pre_product string. Otherwise a birthday 10 days before today shows the just-born
			// text, and one 45 days before shows ageCountString.
			if (DateUtils.isPreProduction(DateUtils.getCurrentDate(), userInfo.birthDay)) {
				long ageWeeks = DateUtils.getAgeWeeks(DateUtils.getCurrentDate(), userInfo.birthDay);
				holder.baby_age.setText(getText(R.string.pre_product, String.valueOf(ageWeeks)));
			} else {
				if (DateUtils.getDays(DateUtils.getCurrentDate(), userInfo.birthDay) < 30) {
					holder.baby_age.setText("刚出生");
				} else {
					holder.baby_age.setText(ageCountString);
				}
			}
		} else {
			holder.baby_age.setText("");
		}
		
		if (userInfo.gender == 1) {
			getText(R.string.prince);
		} else {
			getText(R.string.princess);
		}
		
		if (userInfo.gender == 1) {
			holder.baby_gender.setImageResource(R.drawable.baby_ask_man);
		} else {
			holder.baby_gender.setImageResource(R.drawable.baby_ask_women);
		}
		
		holder.baby_location.setText(userInfo.location);
		
		// The update listener is shared by all rows, so the tag is how it learns which profile was
		// tapped.
		holder.baby_action_update.setTag(userInfo);
		holder.baby_action_update.setOnClickListener(onClickListener);
		
		return view;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		private ImageView baby_img;
		private View baby_inforl;
		private TextView baby_name;
		private TextView baby_age;
		private ImageView baby_gender;
		private TextView baby_location;
		private View baby_action_update;
		private View baby_action_delete;
		private View baby_action_self;
	}
}
