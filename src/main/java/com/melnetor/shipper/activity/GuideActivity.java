/*
 * Plays a guide of three full-screen pictures in a ViewPager, with a row of tappable indicator
 * dots. initView builds the page views and dots once from mPics, so that array's length sets both
 * counts. Swiping or tapping a dot changes the page. The pager's page-selected callback then moves
 * the enabled dot and shows mButton only on the last page. Tapping the last page calls saveGuide
 * on the app presenter, opens MainActivity and closes this screen.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrerel.framework.base.BaseActivity;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;

public class GuideActivity extends BaseActivity {
    private String TAG = "GuideActivity";
    private ViewPager mViewPager;
    private View[] mPages;
    /**
     * One entry per guide page; its length fixes how many pages and dots are built.
     */
    private int[] mPics = new int[]{R.drawable.activity_guide_pic1, R.drawable.activity_guide_pic2, R.drawable.activity_guide_pic3};
    private ImageView[] mPoints;
    private ImageView mButton;
    /**
     * Index of the page whose dot is enabled; only setCurPoint changes it.
     */
    private int mCurrentIndex;
    private ViewPagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        mPoints = new ImageView[mPics.length];
        LinearLayout points = (LinearLayout) findViewById(R.id.activity_guide_point);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int i = 0; i < mPics.length; i ++){
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(lp);
            iv.setClickable(true);
            iv.setPadding(30,30,30,30);
            iv.setImageResource(R.drawable.activity_guide_point);
            mPoints[i] = iv;
            // Dots start disabled, and only the current page's dot is enabled. The tag holds the
            // page index that the click handler jumps to.
            mPoints[i].setEnabled(false);
            mPoints[i].setOnClickListener(mOnClickListener);
            mPoints[i].setTag(i);
            points.addView(iv, lp);
        }

        // The array is declared as LinearLayout, so each inflated page root must be a LinearLayout
        // or the store throws ArrayStoreException. The click handler also relies on that type to
        // tell pages apart from dots.
        mPages = new LinearLayout[mPics.length];
        for(int i = 0; i < mPics.length; i ++){
            mPages[i] = View.inflate(this, R.layout.activity_guide_page_item, null);
            ImageView image = (ImageView) mPages[i].findViewById(R.id.activity_guide_page_item_image);
            image.setImageResource(mPics[i]);
        }
        mCurrentIndex = 0;
        mPoints[mCurrentIndex].setEnabled(true);
        // Only the last page gets a click listener, so taps on earlier pages do nothing.
        mPages[mPages.length - 1].setOnClickListener(mOnClickListener);
        mButton = (ImageView) findViewById(R.id.activity_guide_button);
        mViewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPagerAdapter = new ViewPagerAdapter(mPages);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Serves the prebuilt page views directly. Each view is its own key, so isViewFromObject is an
     * identity check, and destroyItem only detaches the view, which stays in the array for reuse.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private View[] views;

        public ViewPagerAdapter(View[] views){
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null ? views.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views[position], 0);
            return views[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 最后一页(LinearLayout)点击进入主界面, 其余为指示点
            if(v instanceof LinearLayout){
                ApplicationEx.getAppPresenter().saveGuide();
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }else {
                // The tag set in initView gives the page index for this dot.
                int position = (int) v.getTag();
                setCurPage(position);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurPoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setCurPage(int position) {
        // Ignores an out-of-range page or the one already current. setCurrentItem then fires
        // onPageSelected, which updates the dots, so mCurrentIndex is not changed here.
        if (position < 0 || position >= mPics.length || mCurrentIndex == position) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    private void setCurPoint(int position) {
        if (position < 0 || position > mPics.length || mCurrentIndex == position) {
            return;
        }
        // Enables the new dot before disabling the old one. With three pictures, position 2 is the
        // last page and makes mButton visible; any other position hides it.
        mPoints[position].setEnabled(true);
        mPoints[mCurrentIndex].setEnabled(false);
        mButton.setVisibility(position == mPics.length - 1 ? View.VISIBLE : View.INVISIBLE);
        mCurrentIndex = position;
    }
}
