/*
 * Changes how the tab indicator builds each tab. The tab text gets a selector background and a
 * color list, sits centred inside its own wrapper layout, and the wrapper joins the inherited tab
 * row with equal weight and margins.
 */
package com.nortaza.medical.android.pageIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;

/**
 * 
 * 带背景样式的tab页指示器
 */
public class StyleTabPageIndicator extends TabPageIndicator {

    public StyleTabPageIndicator(Context context) {
        super(context);
    }

    public StyleTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrapper keeps the tab view at wrap-content size, so the selector background hugs the
     * text and its padding instead of filling the weighted cell.
     */
    @Override
    protected void addTab(int index, CharSequence text, int iconResId) { //添加tab页
        // Sizes are scaled by screen density: at density 2 the tab gets 44 px padding on each
        // side, and the wrapper gets 24 px side margins and 10 px top and bottom margins.
        TabView tabView = new TabView(getContext());
        //标签添加序列
        tabView.mIndex = index;
        //显示字体居中
        tabView.setGravity(Gravity.CENTER);
        //设置按钮文字颜色相应数组变化
        tabView.setTextColor(getResources().getColorStateList(R.color.title_tab_text_color));
        //背景选择器
        tabView.setBackgroundResource(R.drawable.bg_qa_type_selector);
        //挂点击监听器
        tabView.setOnClickListener(mTabClickListener);
        //文字尺寸
        tabView.setTextSize(15);
        //设置TextView文字内容
        tabView.setText(text);
        //设置补白
        tabView.setPadding((int) (BaseConfig.density * 22), 0, (int) (BaseConfig.density * 22), 0);
        //设置线性布局
        LinearLayout layout = new LinearLayout(getContext());
        //居中
        layout.setGravity(Gravity.CENTER);
        //居中显示
        layout.addView(tabView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        //设置margin
        params.setMargins((int) (BaseConfig.density * 12), (int) (BaseConfig.density * 5), (int) (BaseConfig.density * 12),
                (int) (BaseConfig.density * 5));
        //添加视图
        mTabLayout.addView(layout, params);
    }
}
