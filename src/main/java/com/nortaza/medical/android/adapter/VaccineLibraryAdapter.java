/*
 * Binds a list of VaccineInfo to rows that show the vaccine name, plus a letter header shown only
 * on the first row whose letter field starts with a given upper-cased character. getView asks
 * getSectionForPosition for the row's character code, then asks getPositionForSection for the
 * first index with that same code, and shows the header only when the two match. A list sorted by
 * that letter field therefore gets one header per letter group.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

/**
 * @Description 描述：疫苗名称
 */
public class VaccineLibraryAdapter extends BaseListAdapter<VaccineInfo> {

    public VaccineLibraryAdapter(Context ctx, List<VaccineInfo> list) {
        super(ctx, list);
    }

    /**
     * Reuses the ViewHolder stored in the row's tag, so the two findViewById lookups run only when
     * a new row is inflated.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vaccine_library_items, null);
            holder = new ViewHolder();
            holder.vaccine_name = (TextView) convertView
                    .findViewById(R.id.vaccine_library_name);
            holder.vaccine_letter = (TextView) convertView
                    .findViewById(R.id.vaccine_library_letter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list and inflater fields are inherited from BaseListAdapter.
        final VaccineInfo vaccineInfo = list.get(position);
        //获得section的ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.vaccine_letter.setVisibility(View.VISIBLE);
            holder.vaccine_letter.setText(vaccineInfo.vaccineDescLetters);
        } else {
            // The header must be hidden explicitly, because a recycled row may have been a header
            // row before.
            holder.vaccine_letter.setVisibility(View.GONE);
        }
        //疫苗名称
        holder.vaccine_name.setText(vaccineInfo.vaccineDesc);
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // This returns the character code of the upper-cased first letter, for example 'b' gives 66.
        return list.get(position).vaccineDescLetters.toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the start on each call, so the first match wins. For letters "a", "Ab", "b",
        // the section codes are 65, 65 and 66, giving headers at rows 0 and 2 only. It returns -1
        // when nothing matches, which never equals a row position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).vaccineDescLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        public TextView vaccine_name;//疫苗名称
        public TextView vaccine_letter;//疫苗的首写字母
        public ImageView imageView;
    }
}
