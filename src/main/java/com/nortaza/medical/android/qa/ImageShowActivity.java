/*
 * Full-screen pager of zoomable images. The caller passes a URL list and an optional start index
 * in the intent. Each page is a fragment that loads one URL into an image view with a zoom
 * attacher, and a text counter shows the current position out of the total. Tapping an image
 * closes the activity.
 */
package com.nortaza.medical.android.qa;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图查看界面，多张大图进行展示的界面
 *
 */
public class ImageShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
    /**
     * Intent extras: a string ArrayList of image URLs, which must be present because its size is
     * read at once, and the zero-based index to open first.
     */
    public static final String KEY_IMAGE_URL_LIST        = "image_url_list";
    public static final String KEY_SELECT                = "select";

    private int                size;
    private TextView    imageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView; Android throws if it is
        // requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_image_show);
        
        List<String> imageUrlList = getIntent().getStringArrayListExtra(KEY_IMAGE_URL_LIST);
        size = imageUrlList.size();
        ViewPager imageViewPager = (ViewPager) findViewById(R.id.image_view_pager);
        imageViewPager.setAdapter(new SimpleImageAdapter(getSupportFragmentManager(), imageUrlList));
        imageViewPager.setOnPageChangeListener(this);
        
        imageCount = (TextView) findViewById(R.id.image_count);
        // The pager starts on item 0, so the counter starts at 1, and onPageSelected keeps it
        // current after that.
        imageCount.setText("1/" + size);
        
        // Index 0 is skipped because the pager already shows it; for example, index 2 of 5 jumps
        // to the third image.
        int select = getIntent().getIntExtra(KEY_SELECT, 0);
        if (select != 0) {
            imageViewPager.setCurrentItem(select);
        }
    }
    
    /**
     * As a state adapter, it may destroy the fragments of pages out of view and later recreate
     * them through getItem, each from the URL stored in its arguments.
     */
    public static class SimpleImageAdapter extends FragmentStatePagerAdapter {

        private List<String> imageUrlList;

        public SimpleImageAdapter(FragmentManager fm, List<String> imageUrlList) {
            super(fm);
            this.imageUrlList = imageUrlList;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString("image", imageUrlList.get(position));
            Fragment fragment = new SimpleImageShowFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return imageUrlList == null ? 0 : imageUrlList.size();
        }
        
        public static class SimpleImageShowFragment extends Fragment {

            private ImageLoader imageLoader;
            private ImageView imageView;
            private  PhotoViewAttacher mAttacher;

            /**
             * The load listener uses mAttacher, which is only created in onCreateView. This works
             * because loading starts in onActivityCreated, after the view and its attacher exist.
             */
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                imageLoader = new ImageLoader(getActivity(), 0, null);
                imageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
					
					@Override
					public void onLoadingStarted() {
						
					}
					
					@Override
					public void onLoadingFailed(FailReason failReason) {
						
					}
					
					// Once the bitmap is set, update makes the attacher recompute its zoom matrix
					// for the new image size.
					@Override
					public void onLoadingComplete(ImageView view,
							Bitmap loadedImage) {
						// 图片加载完成后刷新缩放控制
						mAttacher.update();
					}
					
					@Override
					public void onLoadingCancelled() {
						
					}
				});
            }
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                imageView = new ImageView(getActivity());
                mAttacher=new PhotoViewAttacher(imageView);
                // 点击图片关闭界面
                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view, float x, float y) {
						getActivity().finish();
					}
				});
                return imageView;
            }
            
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                imageLoader.displayImage(getArguments().getString("image"), imageView);
            }
        }
        
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Positions are zero-based, so position 2 of 5 shows 3/5.
	 */
	@Override
	public void onPageSelected(int position) {
		imageCount.setText((position+1) + "/" + size);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
    
}
