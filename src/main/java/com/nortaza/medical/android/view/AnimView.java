/*
 * An ImageView that plays a show animation and, when that ends, can chain a queued hide animation
 * and ask a ShowNext callback to reveal the following item. A type read from XML attributes makes
 * text items non-clickable. BaseItem starts these animations while its parent scrolls.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nortaza.medical.android.R;

public class AnimView extends ImageView {
    public static int TYPE_TXT = 0;
    public static int TYPE_PIC = 1;
    public static int TYPE_LAMP = 2;
    public static int TYPE_SLOGAN = 3;
    /**
     * These flags are read and written from animation callbacks and from callers; volatile makes
     * each write visible to other threads.
     */
    private volatile boolean isInHideAnim = false;
    private volatile boolean isInShowAnim = false;
    private volatile boolean isShow = false;
    private ShowNext mShowNext = null;
    private volatile Animation mToHideAnim = null;

    private volatile Animation mToShowAnim = null;

    private int mType = TYPE_TXT;

    /**
     * Shared by every show animation this view starts. On end it clears the in-show flag, then
     * starts any pending hide animation, then calls the callback.
     */
    private Animation.AnimationListener mShowListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        	isInShowAnim = false;
        	if(mToHideAnim != null){
	            startAnimation(mToHideAnim);
        	}
        
            if (mShowNext != null) {
                mShowNext.showNextItem();
            }

        }


        @Override
        public void onAnimationRepeat(Animation animation) {
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AnimView, R.attr.type, 0);
        // Reads index 0 of the AnimView styleable; -1 means the attribute is not set, so the
        // default TYPE_TXT stays.
        int type = a.getInt(0, -1);
        if (type != -1) {
            mType = type;
            if (mType == TYPE_TXT) {
                setClickable(false);
            }
        }
        a.recycle();
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isInShowAnim() {
        return isInShowAnim;
    }

    /**
     * Returns the isShow flag instead of View's visibility-based answer.
     */
    public boolean isShown() {
        return isShow;
    }

    public void startShowAnim(Animation animation, ShowNext next) {

        mShowNext = next;
        // Cleared so the end listener does not chain an earlier hide animation onto this show.
        mToHideAnim = null;
        animation.setAnimationListener(mShowListener);
        // If a hide animation is running, this show is kept as the pending one.
        if (isInHideAnim) {
            mToShowAnim = animation;
        }
        if (!isInShowAnim) {
            isInShowAnim = true;
        }
        super.startAnimation(animation);
    }
    
    public int getType() {
        return mType;
    }

    public static interface ShowNext {
        public void showNextItem();
    }
}
