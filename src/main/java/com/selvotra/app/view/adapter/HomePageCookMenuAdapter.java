/*
 * Home-page recommendations are bound into a RecyclerView, and each HomePageRecommendVO is drawn
 * in one of two layouts chosen by its type. Items of type "menu" show the cookbook title and tips.
 * Every other type shows the menu title, a comment, a backing layout and a user icon. Each holder
 * keeps the item last bound to it, so its click handler can open the matching detail screen and
 * log an analytics event. All cover images are loaded through the shared Tapplication bitmap
 * loader and sized to a full-width square.
 */
package com.selvotra.app.view.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageRecommendVO;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.MenuActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页菜谱或菜单显示的适配器类
 * recyclerView
 */
public class HomePageCookMenuAdapter extends RecyclerView.Adapter<HomePageCookMenuAdapter.ViewHolder> {

    private final FragmentActivity mActivity;
    private List<HomePageRecommendVO> recommendBeanList;
    private LayoutInflater inflater;
    private static String TAG = "DynamicImformationAdapter";

    private IRecyclerItemClickListener mItemClickListener;

    private AsyncBitmapLoader asyncBitmapLoader;

    public HomePageCookMenuAdapter(FragmentActivity mActivity, List<HomePageRecommendVO> recommendBeanList) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        this.recommendBeanList = recommendBeanList;
    }

    @Override
    public int getItemCount() {
        return recommendBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomePageRecommendVO info = recommendBeanList.get(position);
        // The type check is null-safe, so an item with no type or any type other than "menu" takes
        // the second layout.
        if (info != null && info.getType() != null && info.getType().equals("menu")) {
            //菜谱
            holder.homepageCookbookTitle.setText(info.getRecommendName());

            holder.homepageCookbookTitle.setVisibility(View.VISIBLE);
            holder.homepage_cookbook_tips.setVisibility(View.VISIBLE);

            holder.homepageMenuTitle.setVisibility(View.GONE);
            holder.homepageMenuComment.setVisibility(View.GONE);
            holder.homepage_menu_backlayout.setVisibility(View.GONE);
            holder.image_user.setVisibility(View.VISIBLE);
            holder.image_title.setVisibility(View.GONE);


            // With no image address, the placeholder resets the image view, which a recycled
            // holder would otherwise keep showing.
            if (!TextUtils.isEmpty(info.getRecommendImg())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getRecommendImg(), holder.homepageMenuImage);
            } else {
                holder.homepageMenuImage.setImageResource(R.drawable.ic_pic_icon);
            }


        } else {
            //菜单的bindView
            holder.homepageCookbookTitle.setVisibility(View.INVISIBLE);
            holder.homepage_cookbook_tips.setVisibility(View.INVISIBLE);

            holder.homepageMenuTitle.setVisibility(View.VISIBLE);
            holder.homepageMenuComment.setVisibility(View.VISIBLE);
            holder.homepage_menu_backlayout.setVisibility(View.VISIBLE);
            holder.image_user.setVisibility(View.GONE);
            holder.image_title.setVisibility(View.GONE);

            holder.homepageMenuTitle.setText(info.getRecommendName());
            holder.homepageMenuComment.setText(info.getComment());

            if (!TextUtils.isEmpty(info.getRecommendImg())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getRecommendImg(), holder.homepageMenuImage);
            } else {
                holder.homepageMenuImage.setImageResource(R.drawable.ic_pic_icon);
            }

            holder.image_user.setImageResource(R.drawable.ic_user_icon);

        }
        //图片设为方形
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tapplication.tapp.screenWidth);
        holder.homepageMenuImage.setLayoutParams(lp);

        // Stored so onClick uses the item bound now, not one read again from the list by position.
        holder.info = info;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        View v = inflater.inflate(R.layout.activity_home_menus_recyclerview_item, null, false);

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView homepageMenuTitle;
        private TextView homepageCookbookTitle;
        private ImageView homepageMenuImage;
        private TextView homepageMenuComment;
        private TextView homepage_cookbook_tips;
        private LinearLayout homepage_menu_backlayout;
        private HomePageRecommendVO info;
        private RoundImageView image_user;
        private ImageView image_title;

        public ViewHolder(View itemView) {
            super(itemView);
            homepageMenuTitle = (TextView) itemView.findViewById(R.id.homepage_menu_title);
            homepageCookbookTitle = (TextView) itemView.findViewById(R.id.homepage_cookbook_title);

            homepageMenuImage = (ImageView) itemView.findViewById(R.id.homepage_menu_image);

            homepageMenuComment = (TextView) itemView.findViewById(R.id.homepage_menu_comment);

            homepage_cookbook_tips = (TextView) itemView.findViewById(R.id.homepage_cookbook_tips);

            homepage_menu_backlayout = (LinearLayout) itemView.findViewById(R.id.homepage_menu_backlayout);

            image_user = (RoundImageView) itemView.findViewById(R.id.image_user);

            image_title = (ImageView) itemView.findViewById(R.id.image_title);

            image_user.setOnClickListener(this);
            homepageMenuImage.setOnClickListener(this);
            homepageMenuTitle.setOnClickListener(this);
            homepageCookbookTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The image, menu title and cookbook title share one handler: type "menu" opens
                // CookbookActivity with the extra "menuId", and any other type opens MenuActivity
                // with "menusId".
                case R.id.homepage_menu_image:
                case R.id.homepage_menu_title:
                case R.id.homepage_cookbook_title:
                    if (info != null && info.getType() != null && info.getType().equals("menu")) {
                        Log.e(TAG, "transfer parameters menuId=" + info.getRecommendId());
                        Intent intent = new Intent();
                        intent.putExtra("menuId", info.getRecommendId());
                        intent.setClass(mActivity, CookbookActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("menusId", info.getRecommendId());
                        intent.setClass(mActivity, MenuActivity.class);
                        mActivity.startActivity(intent);
                    }
                    // The event label uses the 1-based item position, so the first card is logged
                    // as 1.
                    MobclickAgent.onEvent(mActivity, "Event_MenuAndMenus", "首页配置的菜谱菜单：" + String.valueOf(getPosition() + 1));

                    break;
                case R.id.image_user:

                    final long memberId = Tapplication.getMemberId();
                    if (memberId == Tapplication.getMemberId()) {
                        Tapplication.navTag = 4;
                        Intent intent = new Intent();
                        intent.setClass(mActivity, FragmentManagement.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity,
                                ExamineUserActivity.class);
                        intent.putExtra("lookUp", memberId);
                        mActivity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

    }


}
