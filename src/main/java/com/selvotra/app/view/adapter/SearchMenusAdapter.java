/*
 * Shows recipe-collection search results in a RecyclerView: a cover image, the collection name and
 * a "by:" creator line. A tap on a row goes to an IRecyclerItemClickListener with that row's
 * position. Covers load through the shared Tapplication loader.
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
import com.selvotra.app.bean.SearchMenusInfo;

import java.util.List;

public class SearchMenusAdapter extends RecyclerView.Adapter<SearchMenusAdapter.ViewHolder> {

    private List<SearchMenusInfo> menusInfoList;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Context context;

    private IRecyclerItemClickListener mItemClickListener;

    public SearchMenusAdapter(Context context, List<SearchMenusInfo> menusInfoList) {
        this.context = context;
        this.menusInfoList = menusInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchMenusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater gets no parent, so the XML layout parameters of the item root are not
        // resolved against the list.
        View view = inflater.inflate(R.layout.menus_item, null, false);

        // The listener is captured when the holder is built. If setOnItemClickListener runs after
        // holders exist, those holders keep the old listener, which may be null.
        return new ViewHolder(view, mItemClickListener);//创建ViewHolder
    }

    //给RecyclerView设置监听器
    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            SearchMenusInfo info = menusInfoList.get(position);
            String imgUrl = info.getMenusImg();
            // With no cover URL, no load starts and the placeholder cover is shown.
            if (imgUrl != null && imgUrl.length() > 0) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl, holder.iv_menus);
            } else {
                holder.iv_menus.setImageResource(R.drawable.ic_menus);
            }
            holder.tv_menus_name.setText(info.getMenusName());
            // A creator named X shows as "by: X".
            holder.tv_from_name.setText("by: " + info.getCreatorName());
        }
    }

    @Override
    public int getItemCount() {
        return menusInfoList.size();
    }

    //自定义ViewHolder，需继承RecyclerView.ViewHolder和通过view的构造函数
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_menus;
        private TextView tv_menus_name;
        private TextView tv_from_name;
        private IRecyclerItemClickListener mListener;

        public ViewHolder(View view, IRecyclerItemClickListener listener) {
            super(view);
            iv_menus = (ImageView) view.findViewById(R.id.iv_menus);
            tv_menus_name = (TextView) view.findViewById(R.id.tv_menus_name);
            tv_from_name = (TextView) view.findViewById(R.id.tv_from_name);
            this.mListener = listener;

            // Clicks on the item's root view reach onClick, so a tap anywhere in the row reports
            // it.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, clicks are dropped.
            if (mListener != null) {
//                默认getPosition()是被点击的item的position。点哪个拿到哪个
                //与ListView的onItemClick(adapterview,view,position,id)中的position一样
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
