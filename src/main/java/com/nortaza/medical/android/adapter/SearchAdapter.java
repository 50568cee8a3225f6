/*
 * Shows search results, articles with title, summary, a month-day date and a rounded image, in the
 * same row layout as the message list. The list is fixed at construction and getCount reads it
 * directly, so it must be non-null. One ImageLoader on the application context serves every row.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.util.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private Context             mContext;
    private ArrayList<MessageArticleInfo> list;
    public ImageLoader          imageLoader;
    /**
     * A field reused across getView calls, so it holds only the most recently bound row's split
     * date.
     */
    String[] dateSplit;

    public SearchAdapter(Context pContext, ArrayList<MessageArticleInfo> pList) {
        mContext = pContext;
        list = pList;
        imageLoader = new ImageLoader(pContext.getApplicationContext(),
                R.drawable.icon, null);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pIndex) {
        return list.get(pIndex);
    }

    @Override
    public long getItemId(int pIndex) {
        return pIndex;
    }

    @Override
    public View getView(int pPositon, View pView, ViewGroup pParent) {
        ViewHolder holder;
        if (pView == null) {
            pView = LayoutInflater.from(mContext).inflate(
                    R.layout.message_list_items, null);
            holder = new ViewHolder();
            holder.image = (ImageView) pView.findViewById(R.id.message_img);
            holder.title = (TextView) pView.findViewById(R.id.message_text_title);
            holder.introduce = (TextView) pView.findViewById(R.id.message_summary);
            holder.date = (TextView) pView.findViewById(R.id.message_date);
            pView.setTag(holder);
        } else {
            holder = (ViewHolder) pView.getTag();
        }
        MessageArticleInfo  mMessageArticle = list.get(pPositon);
        holder.title.setText(mMessageArticle.title);
        holder.introduce.setText(mMessageArticle.summary);
        
        // A non-null releaseDate must have at least three dash-separated parts, because parts 1
        // and 2 are read without a length check. For example, a-b-c shows b-c, and a null date
        // hides the view.
        if(mMessageArticle.releaseDate != null) {
        	dateSplit = mMessageArticle.releaseDate.split("-");
        	holder.date.setText(dateSplit[1] + "-" + dateSplit[2]);
        	holder.date.setVisibility(View.VISIBLE);
        } else {
        	holder.date.setVisibility(View.GONE);
        }
        
        // Requested on every bind so a recycled row shows this article's image.
        imageLoader.displayImageRound(mMessageArticle.title_img, holder.image, 90);
        return pView;
    }

    class ViewHolder {
        public TextView  title;
        public TextView  introduce;
        public TextView  date;
        public ImageView image;
    }
	
}
