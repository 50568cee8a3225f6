/*
 * Turns a child's growth records into rows of a timeline list for one measurement kind (1 head
 * circumference, 2 height, 3 weight). The constructor keeps only records whose value for that kind
 * is positive. getView then fills each row with the date, age text, rounded value, label and unit,
 * a status compared against the reference row for the record's age in months, and the child's
 * avatar. Every per-kind choice goes through mType, so type codes outside 1–3 give an empty list.
 */
package com.nortaza.medical.android.growth;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GrowthHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<GrowthData> mData;
    /**
     * Reference rows, indexed by age in months when rows are drawn; the list needs an entry for
     * every month count a kept record can have.
     */
    private List<PreGrowthDb.PreGrowthStandardData> mStandardData;
    private UserInfo mUserInfo;

    private int mType;

    public GrowthHistoryAdapter(Context context, List<GrowthData> data,
                                List<PreGrowthDb.PreGrowthStandardData> standardData, UserInfo userInfo, int type) {
        mContext = context;
        mType = type;
        mData = new ArrayList<GrowthData>();
        // Filters before storing. A record whose selected value is zero or negative, such as
        // height 0 in a height list, is left out, so getCount and getItem only see drawable rows.
        for (GrowthData unCheckData : data) {
            if (getData(unCheckData) > 0)
                mData.add(unCheckData);
        }
        mStandardData = standardData;
        mUserInfo = userInfo;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; the activity looks up the record through getItem instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row, and the holder is reused through the tag when
        // the list recycles convertView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_growth_history, null);
            holder.ivAvantar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.tv_record_date);
            holder.tvState = (TextView) convertView
                    .findViewById(R.id.tv_state);
            holder.tvType = (TextView) convertView
                    .findViewById(R.id.tizhong);
            holder.tvDanWei = (TextView) convertView
                    .findViewById(R.id.danwei);
            holder.viewTop = convertView
                    .findViewById(R.id.top_view);
            holder.viewBottom = convertView
                    .findViewById(R.id.view_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GrowthData data = mData.get(position);
        // The top and bottom connector views are hidden on the first and last row so the timeline
        // line starts and ends at the outer records; the last-row test compares by reference with
        // the final element.
        if (position == 0) {
            holder.viewTop.setVisibility(View.INVISIBLE);
        } else {
            holder.viewTop.setVisibility(View.VISIBLE);
        }
        if (data == mData.get(mData.size() - 1)) {
            holder.viewBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.viewBottom.setVisibility(View.VISIBLE);
        }
        Log.i("Weight", data.getDate());
        holder.tvDate.setText(data.getDate());
        holder.tvAge.setText(DateUtils.getHistoryAgeCountString(
                data.getDate(), mUserInfo.birthDay));
        holder.tvData.setText(getDataString(data));
        Log.v("getAgeMonthCount", "mUserInfo.birthDay:" + mUserInfo.birthDay + " ageMonthCount:"
                + DateUtils.getAgeMonthCount(data.getDate(), mUserInfo.birthDay));
        // The reference row is picked by index: getAgeMonthCount of the record date against the
        // birthday. A record at 6 months is compared with mStandardData.get(6), and a count at or
        // beyond the list size throws IndexOutOfBoundsException.
        holder.tvState.setText(getStateString(data,
                mStandardData.get(DateUtils.getAgeMonthCount(data.getDate(), mUserInfo.birthDay))));
        holder.tvType.setText(getType(data));
        holder.tvDanWei.setText(getDanWei(data));
        if (mUserInfo.photo != null) {
            holder.ivAvantar.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils
                    .convertByteToBitmap(mUserInfo.photo)));
        }
        // Shows the child's photo as a round bitmap, or the bundled placeholder when no photo
        // bytes are stored.
        if (mUserInfo.photo != null) {
            holder.ivAvantar.setImageBitmap(BitmapUtils
                    .toRoundBitmap(BitmapUtils
                            .convertByteToBitmap(mUserInfo.photo)));
        } else {
            holder.ivAvantar.setImageResource(R.drawable.no_picture_2x2);
        }
        return convertView;
    }

    /**
     * Compares the kind's value with the reference row's three and minusthree bounds, parsed from
     * strings on each call. A value above three is high (偏高), one below minusthree is low (偏低),
     * and anything between, bounds included, is normal (正常). For example, a weight of 12.0 against
     * bounds 5.8 and 11.5 gives high. An unmatched mType leaves only the "growth index" prefix.
     */
    private String getStateString(GrowthData data,
                                  PreGrowthDb.PreGrowthStandardData standardData) {
        String state = "";

        if (mType == 1) {

            if (data.getHead() > Double.valueOf(standardData.three)) {
                state = "偏高";
            } else if (data.getHead() < Double.valueOf(standardData.minusthree)) {
                state = "偏低";
            } else {
                state = "正常";

            }
        } else if (mType == 3) {
            Log.i("minusthree", data.getWeight() + "---"
                    + Double.valueOf(standardData.minusthree));
            if (data.getWeight() > Double.valueOf(standardData.three)) {
                state = "偏高";
            } else if (data.getWeight() < Double.valueOf(standardData.minusthree)) {
                state = "偏低";
            } else {
                state = "正常";
            }
        } else if (mType == 2) {
            Log.i("getHeight", data.getHeight() + "---"
                    + Double.valueOf(standardData.three));
            if (data.getHeight() > Double.valueOf(standardData.three)) {
                state = "偏高";
            } else if (data.getHeight() < Double.valueOf(standardData.minusthree)) {
                state = "偏低";
            } else {
                state = "正常";
            }
        }
        return "成长指数:" + state;
    }

    /**
     * Head circumference and weight are rounded half up to one decimal by adding 0.05, scaling by
     * ten and truncating: 45.36 becomes 454.1, then 454, then 45.4. Height is printed as the raw
     * double, so 75.0 shows as 75.0.
     */
    private String getDataString(GrowthData data) {
        if (mType == 1) {
            return "" + (int) ((data.getHead() + 0.05) * 10) / 10.0;
        } else if (mType == 2) {
            return data.getHeight() + "";
        } else if (mType == 3) {
            return (int) ((data.getWeight() + 0.05) * 10) / 10.0 + "";
        }
        return "";
    }

    /**
     * Row label for the kind: head circumference, height or weight.
     */
    private String getType(GrowthData data) {
        if (mType == 1) {
            return "头围:";
        } else if (mType == 2) {
            return "身高:";
        } else if (mType == 3) {
            return "体重:";
        }
        return "";
    }

    /**
     * Unit suffix: centimetres for head circumference and height, kilograms for weight.
     */
    private String getDanWei(GrowthData data) {
        if (mType == 1) {
            return "cm";
        } else if (mType == 2) {
            return "cm";
        } else if (mType == 3) {
            return "kg";
        }
        return "";
    }

    /**
     * Value of the selected kind, used only by the constructor's filter; unknown types yield 0 and
     * are therefore filtered out.
     */
    private double getData(GrowthData data) {
        if (mType == 1) {
            return data.getHead();
        } else if (mType == 2) {
            return data.getHeight();
        } else if (mType == 3) {
            return data.getWeight();
        }
        return 0;
    }

    private static class ViewHolder {
        ImageView ivAvantar;
        TextView tvAge;
        TextView tvData;
        TextView tvDate;
        TextView tvState;
        TextView tvDanWei;
        TextView tvType;
        View viewTop;
        View viewBottom;
    }
}
