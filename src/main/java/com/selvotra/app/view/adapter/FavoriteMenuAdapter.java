/*
 * A RecyclerView adapter that shows favourited menus, one item per FavoriteMenuInfo, each with an
 * image and a menu name. Item clicks go to an IRecyclerItemClickListener, which is given to each
 * ViewHolder when it is created.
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
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.FavoriteMenuInfo;

import java.util.List;

/**
 * 收藏的菜单适配器
 */
public class FavoriteMenuAdapter extends RecyclerView.Adapter<FavoriteMenuAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<FavoriteMenuInfo> favoriteMenuInfoList;
    private IRecyclerItemClickListener mItemClickListener;

    public FavoriteMenuAdapter(Context context, List<FavoriteMenuInfo> favoriteMenuInfoList) {
        this.context = context;
        this.favoriteMenuInfoList = favoriteMenuInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params from the item's root XML are not
        // applied against the RecyclerView.
        View view = inflater.inflate(R.layout.favorite_menu_item, null);
        // The listener is copied into the holder here, so setOnItemClickListener must be called
        // before holders are created; holders that already exist keep the earlier listener.
        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder!=null){
            String menuImagUrl = favoriteMenuInfoList.get(position).getMenuImg();
            // A null URL falls back to the default drawable; this also resets a recycled image
            // view that would otherwise keep the previous item's picture.
            if (menuImagUrl !=null){
                Tapplication.mAsyncBitmapLoader.getImageLoad(menuImagUrl, holder.iv_favorite);
            }else{
                holder.iv_favorite.setImageResource(R.drawable.ic_default_img);
            }
            holder.tv_menu_name.setText(favoriteMenuInfoList.get(position).getMenuName());

        }
    }

    @Override
    public int getItemCount() {
        return favoriteMenuInfoList.size();
    }

    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_favorite;
        private TextView tv_menu_name;
        private IRecyclerItemClickListener mListener;
        public ViewHolder(View itemView, IRecyclerItemClickListener listener) {
            super(itemView);
            iv_favorite = (ImageView) itemView.findViewById(R.id.iv_favorite);
            tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the adapter position of the clicked item to the listener.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
