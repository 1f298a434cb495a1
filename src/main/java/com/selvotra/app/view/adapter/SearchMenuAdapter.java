/*
 * Shows recipe search results in a RecyclerView: a dish image, the dish name and a creator line. A
 * tap on a row goes to an IRecyclerItemClickListener with that row's position. Images load through
 * the shared Tapplication loader.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.SearchMenuInfo;

import java.util.List;

public class SearchMenuAdapter extends RecyclerView.Adapter<SearchMenuAdapter.ViewHolder> {

    private List<SearchMenuInfo> menuInfoList;
    private LayoutInflater inflater;

    private AsyncBitmapLoader asyncBitmapLoader;
    private Context context;

    private IRecyclerItemClickListener mItemClickListener;

    public SearchMenuAdapter(Context context, List<SearchMenuInfo> menuInfoList) {
        this.context = context;
        this.menuInfoList = menuInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given to the inflater, so the root's XML layout parameters are not applied
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.menu_item, null, false);

        // The holder keeps the listener present at this moment. Call setOnItemClickListener before
        // the first holders are created; holders built before the call keep the earlier listener
        // or null.
        return new ViewHolder(view, mItemClickListener);//创建ViewHolder
    }

    //给RecyclerView设置监听器
    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            SearchMenuInfo menuInfo = menuInfoList.get(position);
            String imgUrl = menuInfo.getMenuImg();
            // With no image URL, no load starts, and the placeholder is shown.
            if (imgUrl != null && imgUrl.length() > 0) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl, holder.menu_bg_img);
            } else {
                holder.menu_bg_img.setImageResource(R.drawable.ic_default_img);
            }
            holder.dish_name.setText(menuInfo.getMenuName());
            // A creator named X shows as "by: X".
            holder.menu_creator.setText("by: " + menuInfo.getCreatorName());
        }
    }

    @Override
    public int getItemCount() {
        return menuInfoList.size();
    }

    //自定义ViewHolder，需继承RecyclerView.ViewHolder和通过view的构造函数
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView menu_bg_img;
        private TextView dish_name;
        private TextView menu_creator;
        private IRecyclerItemClickListener mListener;

        public ViewHolder(View view, IRecyclerItemClickListener listener) {
            super(view);
            menu_bg_img = (ImageView) view.findViewById(R.id.menu_bg_img);
            dish_name = (TextView) view.findViewById(R.id.dish_name);
            menu_creator = (TextView) view.findViewById(R.id.menu_creator);
            this.mListener = listener;

            // The listener is set on the item's root view, so a tap anywhere in the item counts as
            // a click on that row.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No listener means the tap does nothing.
            if (mListener != null) {
//                默认getPosition()是被点击的item的position。点哪个拿到哪个
                //与ListView的onItemClick(adapterview,view,position,id)中的position一样
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
