/*
 * Binds ranked menu entries to RecyclerView rows that show an image, a name, a cooked count, a
 * join count and a time. Images come through the shared loader on Tapplication. Each holder keeps
 * the RankBean it last bound, so a tap on its image opens CookbookActivity with that entry's
 * menuId.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.RankBean;
import com.selvotra.app.view.fragment.CookbookActivity;

import java.util.List;

public class RankListInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<RankBean> rankBeanList;
    private AsyncBitmapLoader asyncBitmapLoader;

    public RankListInfoAdapter(Context context, List<RankBean> rankBeanList) {
        this.context = context;
        this.rankBeanList = rankBeanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout parameters from the XML are not resolved
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.activity_user_center_menus_recyclerview_item, null, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list leaves the row unbound instead of failing here.
        if (holder != null && rankBeanList != null) {
            MenuViewHolder hv = (MenuViewHolder) holder;
            RankBean info = rankBeanList.get(position);
            // A load starts only when a URL is present. With null, the image view is left as it
            // was.
            if (info.getMenuImg() != null) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getMenuImg(), hv.usercenterMenuImage);
            }
            hv.usercenterMenuCookCount.setText("已有" + info.getCookedCount() + "人做过");
            // The join line is shown only for counts above zero. Setting GONE otherwise also hides
            // a count left over on a reused holder. For example, a join count of 3 shows the line
            // and a count of 0 hides it.
            if(info.getJoinCount() > 0){
                hv.usercenterMenuJoinCount.setVisibility(View.VISIBLE);
                hv.usercenterMenuJoinCount.setText("参与" + info.getJoinCount() + "次");}else {
                hv.usercenterMenuJoinCount.setVisibility(View.GONE);
            }
            hv.usercenterMenuName.setText(info.getMenuName());
            // A usetime of 30 reads "耗时30min".
            hv.usercenterMenuUsetime.setText("耗时" + info.getUsetime() + "min");
            // Stored so that onClick reads the menuId of the row this holder currently shows, not
            // the row it was first bound to.
            hv.info = info;
        }
    }

    @Override
    public int getItemCount() {
        return rankBeanList.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView usercenterMenuName;// 菜名
        private ImageView usercenterMenuImage;// 菜的图片
        private TextView usercenterMenuCookCount;// 已有多少人做过统计信息
        private TextView usercenterMenuJoinCount;// 参与多少次信息
        private TextView usercenterMenuUsetime;// 耗时
        private RankBean info;
        private ImageView usercenterMenuJoinNocount;

        public MenuViewHolder(View itemView) {
            super(itemView);
            usercenterMenuName = (TextView) itemView.findViewById(R.id.usercenter_menu_name);
            usercenterMenuImage = (ImageView) itemView.findViewById(R.id.usercenter_menu_image);
            usercenterMenuCookCount = (TextView) itemView.findViewById(R.id.usercenter_menu_cook_count);
            usercenterMenuJoinCount = (TextView) itemView.findViewById(R.id.usercenter_menu_join_count);
            usercenterMenuUsetime = (TextView) itemView.findViewById(R.id.usercenter_menu_usetime);
            usercenterMenuJoinNocount = (ImageView) itemView.findViewById(R.id.usercenter_menu_join_nocount);
//不加这个代码图片是无效点击事件的
            if (usercenterMenuImage != null) {
                usercenterMenuImage.setOnClickListener(MenuViewHolder.this);
            }
        }

        /**
         * Only the image view is registered, so only taps on it arrive here. The intent carries
         * the bound RankBean's menuId under "menuId" and is started from the adapter's context.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_menu_image:
                    Intent intent = new Intent();
                    intent.putExtra("menuId", info.getMenuId());
                    intent.setClass(context, CookbookActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
