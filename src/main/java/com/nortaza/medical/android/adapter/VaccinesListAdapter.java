/*
 * Shows a user's vaccine doses, sorted with VaccineDateComparator, as rows of date, price, dose
 * name, recommendation label and status. The constructor and setData both sort the held list in
 * place. For each row, getView looks up the dose definition in the local database by dose id and
 * province id. The row's fields are filled only when that lookup finds a dose. The status text
 * comes from the user dose's status code and, for code "1", from comparing the vaccine date with
 * today.
 */
package com.nortaza.medical.android.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.VaccineDateComparator;

import java.util.Collections;
import java.util.List;

public class VaccinesListAdapter extends BaseAdapter {

    /**
     * Holds the very list the caller passed, not a copy. Sorting and setData therefore change the
     * caller's list too. A null list makes getCount return 0.
     */
    public List<UserVaccineDose> mUserVaccineDoseList = null;
    private final LayoutInflater mLayoutInflater;
    private VaccineDateComparator comparator;
    private DatabaseContentProvider dataBaseContentProvider;


    public VaccinesListAdapter(Activity activity, List<UserVaccineDose> userVaccineDoseList) {
        dataBaseContentProvider = new DatabaseContentProvider(activity);
        comparator=new VaccineDateComparator(activity.getApplicationContext());
        this.mUserVaccineDoseList = userVaccineDoseList;
        if (mUserVaccineDoseList!=null){
            Collections.sort(mUserVaccineDoseList, comparator);
        }

        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Does nothing when the adapter was built with a null list. Otherwise it replaces the
     * contents, re-sorts them and redraws. Passing the list the adapter already holds would clear
     * it before copying, leaving it empty.
     */
    public void setData(List<UserVaccineDose> userVaccineDoseList) {
        if (mUserVaccineDoseList!=null){
            mUserVaccineDoseList.clear();
            mUserVaccineDoseList.addAll(userVaccineDoseList);
            Collections.sort(mUserVaccineDoseList, comparator);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return mUserVaccineDoseList == null ? 0 : mUserVaccineDoseList.size();
    }

    @Override
    public UserVaccineDose getItem(int position) {
        return mUserVaccineDoseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.vaccine_item, null);

            viewHolder = new ViewHolder();

            viewHolder.vaccineDate = (TextView) convertView.findViewById(R.id.item_date);
            viewHolder.vaccinePrice = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.vaccineDoseName = (TextView) convertView.findViewById(R.id.vaccie_dose_name);
            viewHolder.vaccineStatus = (TextView) convertView.findViewById(R.id.vaccination_status);
            viewHolder.vaccineDoseRecommend = (TextView) convertView.findViewById(R.id.vaccie_dose_recommend);
            convertView.setTag(viewHolder);

        } else  {

            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Fetched by position from the sorted list, so row order follows the comparator.
        UserVaccineDose userVaccineDose = mUserVaccineDoseList.get(position);

        viewHolder.vaccineDate.setText(userVaccineDose.getVaccineDate());
        Resources res = mLayoutInflater.getContext().getResources();

        // A database query runs on every getView call, including for recycled rows. The province
        // id is passed as text.
        VaccineDose vaccineDose = dataBaseContentProvider.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));

        // Blanks every field first, so a recycled row keeps no stale text or background. If the
        // lookup returns null, the row shows only the date.
        viewHolder.vaccinePrice.setText("");
        viewHolder.vaccineDoseName.setText("");
        viewHolder.vaccineDoseRecommend.setText("");
        viewHolder.vaccineDoseRecommend.setBackgroundResource(0);
        viewHolder.vaccineStatus.setText("");

        if (vaccineDose != null) {

            viewHolder.vaccineDate.setText(userVaccineDose.getVaccineDate());
            // A kind of "1" shows the free label in the title colour. Any other kind shows the
            // charge label in orange.
            if (vaccineDose.getKind().equals("1")) {

                viewHolder.vaccinePrice.setText(R.string.free);
                viewHolder.vaccinePrice.setTextColor(res.getColor(R.color.title_bg));

            } else {

                viewHolder.vaccinePrice.setText(R.string.charge);
                viewHolder.vaccinePrice.setTextColor(res.getColor(R.color.orange));
            }

            viewHolder.vaccineDoseName.setText(res.getString(R.string.vaccine_dose_name,vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()));

            // The labels are padded with spaces so the coloured background extends past the text.
            String recommend_must = " " + res.getString(R.string.must) + " ";
            String recommend_choose = " " + res.getString(R.string.choose) + " ";
            String recommend_rec = " " + res.getString(R.string.recommend) + " ";

            // Recommend index "1" shows the must label, "2" shows the recommend label, and "3"
            // shows the choose label. Any other value leaves the label blank, with no background
            // from the reset above.
            if (vaccineDose.getRecommendIndex().equals("1")) {
                viewHolder.vaccineDoseRecommend.setText(recommend_must);
                viewHolder.vaccineDoseRecommend.setBackgroundResource(R.color.title_bg);
            }
            if (vaccineDose.getRecommendIndex().equals("2")) {
                viewHolder.vaccineDoseRecommend.setText(recommend_rec);
                viewHolder.vaccineDoseRecommend.setBackgroundResource(R.color.orange);
            }
            if (vaccineDose.getRecommendIndex().equals("3")) {
                viewHolder.vaccineDoseRecommend.setText(recommend_choose);
                viewHolder.vaccineDoseRecommend.setBackgroundResource(R.color.mediumslateblue);
            }

            // For status "1", a non-negative DateUtils.getVaccineStatus result against today shows
            // incomplete in gray, and a negative result shows timed out in orange. Status "0"
            // shows the maybe-completed text. Every other code shows completed.
            if(userVaccineDose.getVaccineStatus().equals("1")){
            if (DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(), DateUtils.getCurrentDate()) >= 0) {

                viewHolder.vaccineStatus.setText(R.string.vaccine_status_incompleted);
                viewHolder.vaccineStatus.setTextColor(res.getColor(R.color.gray_dark_text));

            } else {
                viewHolder.vaccineStatus.setText(R.string.vaccine_status_timeout);
                viewHolder.vaccineStatus.setTextColor(res.getColor(R.color.orange));
            }
            } else if(userVaccineDose.getVaccineStatus().equals("0")) {
                viewHolder.vaccineStatus.setText(R.string.vaccine_status_completed_maybe);
                viewHolder.vaccineStatus.setTextColor(res.getColor(R.color.title_bg));
            }else {

                viewHolder.vaccineStatus.setText(R.string.vaccine_status_completed);
                viewHolder.vaccineStatus.setTextColor(res.getColor(R.color.title_bg));
            }

        }
        return convertView;
    }

    class ViewHolder {

        public TextView vaccineDate;//疫苗注射日期
        public TextView vaccinePrice;//疫苗注射费用
        public TextView vaccie_dose_count;//疫苗注射第几剂
        public TextView vaccineDoseName;//疫苗名称
        public TextView vaccineStatus;//疫苗注射情况
        public TextView vaccineDoseRecommend;//疫苗注射推荐情况
    }


}
