/*
 * Lists followed doctors, each with a button that follows or unfollows. The button's label carries
 * the state: a click compares it with "取消关注" to choose unconcernDoctor or concernDoctor. A
 * successful follow relabels the button, marks the matching Doctor as followed and redraws the
 * list. A successful unfollow posts a ConcernDoctorEvent on the default EventBus, shows a toast
 * and leaves the list data unchanged. Rows are recycled through a ViewHolder, which also remembers
 * the button's original colours and background so they can be restored.
 */
package com.nortaza.medical.android.client.askdoctor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.Doctor;
import com.nortaza.medical.android.client.askdoctor.evenbus.ConcernDoctorEvent;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorAdapter extends BaseAdapter{
	List<Doctor> list;
	/**
	 * Replaces the data without notifying the list; call refresh() afterwards to redraw.
	 */
	public void setData(List<Doctor> list) {
		this.list = list;
	}
	public void appendList(List<Doctor> list) {
		// Adds to the current list, so setData must have supplied a non-null, modifiable list
		// first.
		this.list.addAll(list);
	}
	public void refresh() {
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Doctor getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mydoctor_item, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView)convertView.findViewById(R.id.tv_score);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.iv_certified = (ImageView)convertView.findViewById(R.id.iv_certifited);
			holder.tv_site = (TextView)convertView.findViewById(R.id.tv_site);
			holder.tv_consulation = (TextView)convertView.findViewById(R.id.tv_consulation);
			holder.concern = (Button)convertView.findViewById(R.id.concern);
			// The layout's original text colours and background are captured once, at inflation
			// and before any binding changes them, so a followed row can be restored when it is
			// reused.
			holder.defaultTextColor = holder.concern.getTextColors();
			holder.defaultBackground = holder.concern.getBackground();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Doctor doctor = list.get(position);
		// A new loader is built on every bind and stored in the shared field. Its listener rounds
		// each loaded bitmap with a radius of half its width, e.g. 120 px wide gives radius 60, a
		// circle for a square image.
		mImageLoader = new ImageLoader(parent.getContext(),R.drawable.user_ask_photo, null);
		mImageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
			
			@Override
			public void onLoadingStarted() {
				
			}
			
			@Override
			public void onLoadingFailed(FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(ImageView img,Bitmap b) {
				img.setImageBitmap(ImageLoader.getRoundCorner(b, b.getWidth()/2));
			}
			
			@Override
			public void onLoadingCancelled() {
				
			}
		});
		mImageLoader.displayImageRound(doctor.getPhoto(), holder.iv_photo,90);
		holder.tv_score.setText(doctor.getScore());
		holder.tv_site.setText(doctor.getHospital());
		holder.tv_name.setText(doctor.getName());
		holder.tv_consulation.setText(doctor.getConsultcount());
		holder.tv_title.setText(doctor.getTitleName());
		String isCertified = doctor.getIsCertified();
		// Only the exact string "0" hides the certified badge. Null or any other value shows it.
		if("0".equals(isCertified)) {
			holder.iv_certified.setVisibility(View.GONE);
		}else {
			holder.iv_certified.setVisibility(View.VISIBLE);
		}
		int isConcern = doctor.getIsConnected();
		// An isConnected value of 0 shows "关注" in white on the concern drawable. Any other value
		// shows "取消关注" with the captured default colours and background restored.
		if(isConcern == 0) {
			holder.concern.setText("关注");
			holder.concern.setTextColor(parent.getContext().getResources().getColor(R.color.white));
			holder.concern.setBackgroundResource(R.drawable.concern);
		}else {
			holder.concern.setText("取消关注");
			holder.concern.setTextColor(holder.defaultTextColor);
			holder.concern.setBackgroundDrawable(holder.defaultBackground);
		}
		// A final copy of the holder so the click listener can capture it.
		final ViewHolder holder1 = holder;
		holder.concern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = parent.getContext();
				// The choice follows the label currently shown, so after concernDoctor relabels
				// the button, the next tap unfollows.
				if("取消关注".equals(holder1.concern.getText())) {
					unconcernDoctor(context,holder1,doctor.getUser_id(),parent);
				}
				else {
					concernDoctor(context,holder1,doctor.getUser_id(),parent);
				}
			}
		});
		return convertView;
	}
	 private void unconcernDoctor(final Context context, ViewHolder holder, String user_Id,ViewGroup viewGroup) {
		 NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.unconnectdoctor);
		 // The only parameter sent is the doctor's user id.
		 request.safePutParams("user_id", user_Id);
		 new HttpHomeLoadDataTask(context, new IUpdateData() {
			
			@Override
			public void updateUi(Object obj) {
				try {
					// optBoolean yields false when data is missing or not a boolean, so only an
					// explicit true counts as success.
					boolean isUnConnect = new JSONObject(obj.toString()).optBoolean("data");
					if(isUnConnect){
						// The event carries no payload; subscribers learn only that a follow state
						// changed.
						EventBus.getDefault().post(new ConcernDoctorEvent());
						Toast.makeText(context,"已取消关注", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Request errors are ignored, and the button keeps its current label.
			@Override
			public void handleErrorData(String error) {
				
			}
		},null,false,false,null).execute(new NortazaMedicalRequest[]{request});
		
	}
	/**
	 * On success the button is relabelled directly and the doctor is marked as followed, then the
	 * list is notified.
	 */
	private void concernDoctor(final Context context, final ViewHolder holder,
			final String user_Id,ViewGroup viewGroup) {
		 NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.connectdoctor);
		 request.safePutParams("user_id", user_Id);	
		new HttpHomeLoadDataTask(context, new IUpdateData() {
			
			@Override
			public void updateUi(Object obj) {
				try {
					boolean isConnected = new JSONObject(obj.toString()).optBoolean("data");
					if(isConnected){
						// Every Doctor with this user id is marked as followed, so the follow
						// state persists when rows are rebound. notifyDataSetChanged then redraws
						// the rows, which also restores the default button style.
						holder.concern.setText("取消关注");
						for (Doctor doctor : list) {
							if (user_Id.equals(doctor.getUser_id())) {
								doctor.setIsConnected(1);
							}
						}
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void handleErrorData(String error) {
				
			}
		},null,false,false,null).execute(new NortazaMedicalRequest[]{request});
	}
	
	/**
	 * Caches the row's views together with the follow button's original text colours and
	 * background.
	 */
	class ViewHolder {
		ImageView iv_photo,iv_certified;
		TextView tv_name,tv_score,tv_title,tv_site,tv_consulation;
		Button concern;
		ColorStateList defaultTextColor;
		Drawable defaultBackground;
	}
	private ImageLoader mImageLoader;
}
