/*
 * Binds a list of HomePageV3VO entries into a RecyclerView where each row is either a recipe or a
 * menu. The kind is decided per entry by whether its title is an empty, non-null string.
 * onCreateViewHolder inflates one shared layout for both kinds. onBindViewHolder switches which
 * child views are visible, loads images through the application-wide bitmap loader and stores the
 * bound entry on the holder. The holder's click handler reads that stored entry to open a profile,
 * the user's own page, a recipe screen or a menu screen, and logs an analytics event for title and
 * image taps.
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
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageV3VO;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.MenuActivityHome;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomePageCookMenuV3Adapter extends RecyclerView.Adapter<HomePageCookMenuV3Adapter.ViewHolder> {

    private static String TAG = "DynamicImformationAdapter";

    /**
     * Used both to inflate rows and as the context for every Intent started from a click.
     */
    private final FragmentActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after a
     * notify call.
     */
    private List<HomePageV3VO> recommendBeanList;
    private AsyncBitmapLoader asyncBitmapLoader;
    private IRecyclerItemClickListener mItemClickListener;

    public HomePageCookMenuV3Adapter(FragmentActivity mActivity, List<HomePageV3VO> recommendBeanList) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        this.recommendBeanList = recommendBeanList;
    }


    @Override
    public int getItemCount() {
        return recommendBeanList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty or null list makes the bind do nothing, leaving whatever the recycled holder
        // showed before.
        if (recommendBeanList == null || recommendBeanList.size() < 1){
            return;
        } else {
            HomePageV3VO info = recommendBeanList.get(position);

            // A non-null title equal to the empty string marks a recipe row; every other entry,
            // including one with a null title, falls to the menu branch.
            if (info != null && info.getTitle() != null && info.getTitle().equals("")) {//菜谱
                holder.homepageCookbookTitle.setText(info.getName());
                holder.homepageCookbookTitle.setVisibility(View.VISIBLE);

                holder.homepage_cookbook_tips.setVisibility(View.VISIBLE);
                holder.homepage_cookbook_tips.setText(info.getComment());

                // Menu-only views are hidden with GONE so they take no space, while the menu
                // branch hides the recipe title with INVISIBLE so it keeps its space.
                holder.homepageMenuTitle.setVisibility(View.GONE);
                holder.homepageMenuComment.setVisibility(View.GONE);
                holder.homepage_menu_backlayout.setVisibility(View.GONE);

                holder.image_user.setVisibility(View.VISIBLE);
                // The date header is reset in both branches because holders are recycled between
                // the two row kinds.
                holder.layout_date.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(info.getImage())) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(info.getImage(), holder.homepageMenuImage);
                } else {
                    holder.homepageMenuImage.setImageResource(R.drawable.menu_and_menus_background_by_default);
                }
                // The creator's avatar URL is passed through Utils.replaceOssPicUrlToThumbnail
                // with 180 before loading; with no avatar a default user icon is set instead.
                if (!TextUtils.isEmpty(info.getCreater().getImage())) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(info.getCreater().getImage(),180), holder.image_user);
                } else {
                    holder.image_user.setImageResource(R.drawable.ic_user_icon);
                }
            } else {//菜单
                holder.homepageCookbookTitle.setVisibility(View.INVISIBLE);

                holder.homepage_cookbook_tips.setVisibility(View.GONE);

                holder.homepageMenuTitle.setVisibility(View.VISIBLE);
                holder.homepageMenuComment.setVisibility(View.VISIBLE);
                holder.homepage_menu_backlayout.setVisibility(View.VISIBLE);

                holder.image_user.setVisibility(View.GONE);
                holder.layout_date.setVisibility(View.INVISIBLE);
                holder.homepageMenuTitle.setText(info.getName());
                holder.homepageMenuComment.setText(info.getComment());
                // The date header appears only on a menu row whose next entry is a recipe, and it
                // shows this menu row's own title; for example rows [menu "A", recipe, recipe]
                // give header "A" on row 0, while a menu row at the end of the list never gets one
                // because the index check fails first.
                if (((position + 1) < recommendBeanList.size()) && recommendBeanList.get(position + 1).getTitle() != null && recommendBeanList.get(position + 1).getTitle().equals("")) {
                    holder.layout_date.setVisibility(View.VISIBLE);
                    holder.date_title.setText(info.getTitle());
                }
                // Menu rows load no avatar, only the main image or its default background.
                if (!TextUtils.isEmpty(info.getImage())) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(info.getImage(), holder.homepageMenuImage);
                } else {
                    holder.homepageMenuImage.setImageResource(R.drawable.menu_and_menus_background_by_default);
                }
            }

            // Runs for both kinds: the main image gets full width and a height equal to
            // Tapplication.tapp.screenWidth, e.g. 1080 px tall on a 1080 px wide screen.
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tapplication.tapp.screenWidth);
            holder.homepageMenuImage.setLayoutParams(lp2);

            // Saved so onClick knows which entry this holder shows; a bind must set it before any
            // click is handled.
            holder.info = info;
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int psotion) {
        // One layout serves both row kinds; with a null root, no parent layout params are applied
        // on inflation.
        View v = inflater.inflate(R.layout.activity_home_menus_recyclerview_item, null, false);
        return new ViewHolder(v);
    }


    /**
     * Acts as its own click listener, so the four clickable views share one onClick that switches
     * on view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView homepageMenuTitle;
        private TextView homepageCookbookTitle;
        private ImageView homepageMenuImage;
        private TextView homepageMenuComment;
        private TextView homepage_cookbook_tips;
        private LinearLayout homepage_menu_backlayout;
        private RoundImageView image_user;
        private ImageView image_title;
        private TextView date_title;
        private LinearLayout layout_date;
        private HomePageV3VO info;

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
            date_title = (TextView) itemView.findViewById(R.id.date_title);
            layout_date = (LinearLayout) itemView.findViewById(R.id.layout_date);

            // Only the avatar, the main image and the two titles react to taps.
            image_user.setOnClickListener(this);
            homepageMenuImage.setOnClickListener(this);
            homepageMenuTitle.setOnClickListener(this);
            homepageCookbookTitle.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_user:
                    final long memberId = info.getCreater().getCreaterId();
                    // Tapping your own avatar sets Tapplication.navTag to 4 and opens
                    // FragmentManagement; another user's avatar opens ExamineUserActivity with the
                    // id under "lookUp"; an id of -1 does nothing.
                    if (memberId == Tapplication.getMemberId()) {
                        Tapplication.navTag = 4;
                        Intent intent = new Intent();
                        intent.setClass(mActivity, FragmentManagement.class);
                        mActivity.startActivity(intent);
                    } else if (memberId != -1) {
                        Intent intent = new Intent(mActivity, ExamineUserActivity.class);
                        intent.putExtra("lookUp", memberId);
                        mActivity.startActivity(intent);
                    }
                    break;
                case R.id.homepage_cookbook_title:
                case R.id.homepage_menu_title:
                case R.id.homepage_menu_image:
                    // Uses the same empty-title test as binding: a recipe row opens
                    // CookbookActivity with the id under "menuId", and a menu row opens
                    // MenuActivityHome with it under "menusId".
                    if (info.getTitle() != null && info.getTitle().equals("")) {
                        Log.e(TAG, "transfer parameters menuId=" + info.getId());
                        Intent intent = new Intent();
                        intent.putExtra("menuId", info.getId());
                        intent.setClass(mActivity, CookbookActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("menusId", info.getId());
                        intent.setClass(mActivity, MenuActivityHome.class);
                        mActivity.startActivity(intent);
                    }
                    // The event label ends with the 1-based adapter position, so a tap on the
                    // third row reports 3.
                    MobclickAgent.onEvent(mActivity, "Event_MenuAndMenus", "首页配置的菜谱菜单：" + String.valueOf(getPosition() + 1));
                    break;

                default:
                    break;
            }
        }
    }

}
