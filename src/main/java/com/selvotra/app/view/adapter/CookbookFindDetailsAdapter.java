/*
 * Lists discovered cookbooks as rows with an image, the menu name and a "by:" creator line. Row
 * backgrounds alternate by position parity. Tapping a row looks up the entry at the holder's
 * current position and opens MenuActivity with its menusId.
 */
package com.selvotra.app.view.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.FoundBean;
import com.selvotra.app.view.fragment.MenuActivity;

import java.util.List;

/**
 * 描述: 操作菜谱的发现适配器
 */
public class CookbookFindDetailsAdapter extends RecyclerView.Adapter<CookbookFindDetailsAdapter.ViewHolder> {
    private final FragmentActivity mActivity;
    private static String TAG = "CookbookFindDetailsAdapter";
    /**
     * Kept as the caller's list reference. getItemCount and both bind and click read it directly.
     */
    private List<FoundBean> foundBeanList;
    private LayoutInflater inflater;
    public CookbookFindDetailsAdapter(FragmentActivity mActivity,List<FoundBean> list) {
        this.mActivity = mActivity;
        this.foundBeanList=list;
        this.inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemCount() {
        return foundBeanList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if(viewHolder!=null){
            // Even positions get weak_bottomColor and odd ones weak_ContentbottomColor, so row 0
            // uses the first color.
            if (position%2==0){
                viewHolder.find_menu_layout.setBackgroundResource(R.color.weak_bottomColor);
            }else {
                viewHolder.find_menu_layout.setBackgroundResource(R.color.weak_ContentbottomColor);
            }
            FoundBean foundBean=foundBeanList.get(position);
            String imgUrl=foundBean.getMenusImg();
            // Only a null URL is skipped here, unlike the TextUtils.isEmpty checks used elsewhere.
            // A skipped row leaves the recycled image view as it was.
            if(imgUrl!=null){
                Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl,viewHolder.find_menu_icon);
            }
            viewHolder.find_menu_head.setText(foundBean.getMenusName());

            // Plain string concatenation, so a null creator name shows as "by:null".
            viewHolder.find_menu_explain.setText("by:"+foundBean.getCreaterName());
        }


    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        View v = inflater.inflate(R.layout.cookbook_find_details_fragment, null, false);
        Log.i(TAG,"onCreateViewHolder ");

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final RelativeLayout find_menu_layout;
        private final ImageView find_menu_icon;
        private final TextView find_menu_head;
        private final TextView find_menu_explain;

        public ViewHolder(View v) {
            super(v);
            find_menu_layout=(RelativeLayout)v.findViewById(R.id.find_menu_layout);
            find_menu_icon=(ImageView)v.findViewById(R.id.find_menu_icon);
            find_menu_head=(TextView)v.findViewById(R.id.find_menu_head);
            find_menu_explain=(TextView)v.findViewById(R.id.find_menu_explain);
            // The listener is attached only to the row layout, so onClick's switch handles just
            // that id.
            find_menu_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_menu_layout:
                    // getAdapterPosition gives the row's current place in foundBeanList at click
                    // time.
                    int menusId = foundBeanList.get(getAdapterPosition()).getMenusId();
                    Intent intent = new Intent(mActivity, MenuActivity.class);
                    intent.putExtra("menusId", menusId);
                    mActivity.startActivity(intent);
                    break;
            }
        }

    }
}
