/*
 * Displays a list of image URLs in a full-screen, black-backed pager popup with a row of dot
 * indicators that tracks the selected page. The constructor inflates the layout and configures the
 * window once. Each show call rebuilds the adapter and the dots from the given list through
 * addViewPager and addIndicator, then displays the window. The inner adapter creates one ImageView
 * per page and hands its URL to the application's shared bitmap loader, while a page-change
 * listener maps the pager's position to a dot index for setImageBackground, which marks one dot as
 * selected and the rest as normal.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

import java.util.List;

/**
 * <p>
 * <p>
 * <strong> （中文描述） </strong>
 * <p>
 * - <strong> Class:  </strong> ImagePagerPopupWindow.java
 * <p>
 * - <strong> Description:  </strong> 全屏图片浏览popupwindow
 * <p>
 * -<strong> Detail:     </strong>1.用CycleViewPager展示图片列表并显示指示器
 */
public class ImagePagerPopupWindow implements View.OnClickListener {

    /**
     * TAG:输出日志
     */
    private static final String TAG = "ImagePagerPopupWindow";

    /**
     * context:上下文
     */
    private Context context;

    /**
     * popupWindow:PopupWindow主窗口
     */
    private PopupWindow popupWindow;

    /**
     * layoutInflater:实例化LayoutInflater
     */
    private LayoutInflater layoutInflater;

    /**
     * imagePagerPopupwindowsViewpager:实例化CycleViewPager
     */
    private CycleViewPager imagePagerPopupwindowsViewpager;

    /**
     * imagePagerPopupwindowsIndicator:ViewPager指示器布局
     */
    private LinearLayout imagePagerPopupwindowsIndicator;

    /**
     * imageIndicator:指示器视图
     */
    private ImageView[] imageIndicator;

    /**
     * ImagePagerPopupWindow:构造函数
     *
     * @param context
     */
    public ImagePagerPopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.imagepager_popupwindows, null);
        imagePagerPopupwindowsViewpager = (CycleViewPager) view.findViewById(R.id.imagepager_popupwindows_viewpager);

        imagePagerPopupwindowsIndicator = (LinearLayout) view.findViewById(R.id.imagepager_popupwindows_indicator);

        popupWindow.setWidth(LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(LayoutParams.MATCH_PARENT);

        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the content dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(view);// 设置显示的内容视图
    }

    /**
     * 创建ViewPager
     *
     * @param imageList
     */
    private void addViewPager(List<String> imageList) {
        // A null or empty list skips all setup, leaving any adapter and dots from an earlier show
        // in place.
        if (imageList != null && imageList.size() > 0) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
            imagePagerPopupwindowsViewpager.setAdapter(adapter);
            // The dot array must be built before the page listener or setImageBackground runs,
            // since both index into imageIndicator.
            addIndicator(imageList.size());

            imagePagerPopupwindowsViewpager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {// 选中
                            Log.e(TAG, "position=" + position);
                            // Pager positions 1 to the dot count map to dots 0 to count minus 1;
                            // with 3 images, position 3 selects dot 2, while position 0 or 4
                            // leaves the dots unchanged.
                            if (position > 0
                                    && position <= imageIndicator.length) {
                                setImageBackground(position - 1);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(
                                int i) {

                        }
                    });

            // Marks the first dot before any page change has been reported.
            setImageBackground(0);
        }

    }

    /**
     * 添加指示器(圆点)
     *
     * @param size
     */
    private void addIndicator(int size) {
        // A fresh array and an emptied container replace the dots from any previous list, so their
        // count always equals the current list size.
        imageIndicator = new ImageView[size];
        imagePagerPopupwindowsIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView mImageView = new ImageView(context);
            imageIndicator[i] = mImageView;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            // Margins are raw pixels, giving 10 px between neighbouring dots.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.gravity = Gravity.CENTER;
            mImageView.setImageResource(R.drawable.ic_indicator_nomarl);
            imagePagerPopupwindowsIndicator.addView(mImageView, layoutParams);
        }

        setImageBackground(0);
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // An index inside the array selects that dot; an index past the end falls back to
        // selecting dot 0, for example index 5 with 3 dots marks dot 0.
        if (selectItems < imageIndicator.length) {
            for (int i = 0; i < imageIndicator.length; i++) {
                if (i == selectItems) {
                    imageIndicator[i]
                            .setImageResource(R.drawable.ic_indicator_selected);

                } else {
                    imageIndicator[i]
                            .setImageResource(R.drawable.ic_indicator_nomarl);
                }
            }
        } else {
            for (int i = 0; i < imageIndicator.length; i++) {

                if (i == 0) {
                    imageIndicator[i]
                            .setImageResource(R.drawable.ic_indicator_selected);

                } else {
                    imageIndicator[i]
                            .setImageResource(R.drawable.ic_indicator_nomarl);
                }
            }
        }

    }


    /**
     * 控制popupWindow显示
     */
    public void show(List<String> imageList) {
        View view = layoutInflater.inflate(R.layout.titlebarlayout, null);
        // The pager is rebuilt before the window shows, so each show reflects the list passed in.
        addViewPager(imageList);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * <p>
     * <p>
     * <strong> （中文描述） </strong>
     * <p>
     * - <strong> Class:  </strong> ImagePagerPopupWindow.java --- ImagePagerAdapter
     * <p>
     * - <strong> Description:  </strong> 图片浏览ViewPager适配器
     * <p>
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * mContext:上下文
         */
        private Context mContext;

        /**
         * imageList:图片集合数据对象
         */
        private List<String> imageList;

        /**
         * ImagePagerAdapter:构造函数
         *
         * @param context  上下文
         * @param imageList 数据集合对象
         */
        public ImagePagerAdapter(Context context, List<String> imageList) {
            mContext = context;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            // Page count is the list size, with no extra wrap-around pages added here.
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping the container's children
            // limited to the pages the pager holds.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {// 获取当前视图
            ImageView mImageView = null;
            // For a non-empty list, the position indexes straight into the list; an empty list
            // adds no view and returns null.
            if (imageList.size() > 0) {
                String imageUrl = imageList.get(position);

                mImageView = new ImageView(mContext, null);
                // The URL and target view go to the application-wide loader, which fills the
                // image; the view is added to the container right away.
                Tapplication.mAsyncBitmapLoader.getImageLoad(imageUrl, mImageView);

                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 设置图片缩放方式
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                container.addView(mImageView, mParams);
            }
            return mImageView;
        }

    }
}
