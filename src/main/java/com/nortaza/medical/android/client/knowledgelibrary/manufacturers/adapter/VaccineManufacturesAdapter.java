/*
 * Draws one row per manufacturer and shows the index letter as a header only on the first row of
 * each letter group. That only works if the list is already sorted by letter. Rows reuse
 * convertView and keep their views in a ViewHolder, so each view is looked up only once.
 */
package com.nortaza.medical.android.client.knowledgelibrary.manufacturers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.ManufacturersInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

public class VaccineManufacturesAdapter extends BaseListAdapter<ManufacturersInfo> {
    public VaccineManufacturesAdapter(Context context, List<ManufacturersInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vaccine_library_items, null);
            holder = new ViewHolder();
            holder.vaccine_name = (TextView) convertView.findViewById(R.id.vaccine_library_name);
            holder.vaccine_letter = (TextView) convertView.findViewById(R.id.vaccine_library_letter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ManufacturersInfo info = list.get(position);
        // For letters A, A, B: row 1 has section 'A' (65), whose first position is 0, so its
        // header is hidden. Row 2 is the first 'B', so its header is shown.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.vaccine_letter.setVisibility(View.VISIBLE);
            holder.vaccine_letter.setText(info.manufacturersLetters);
        } else {
            holder.vaccine_letter.setVisibility(View.GONE);
        }
        holder.vaccine_name.setText(info.facturerName);
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the record's letter; for example, "K" gives 75.
        return list.get(position).manufacturersLetters.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so the result is the first matching row, and the cost grows with the
        // list size. Each letter is upper-cased before the compare. Returns -1 when no row has
        // that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).manufacturersLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private static class ViewHolder {
        public TextView vaccine_name;
        public ImageView imageView;
        public TextView vaccine_letter;
    }
}
