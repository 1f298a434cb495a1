/*
 * Binds a list of UserMenusInfo to RecyclerView rows inflated from add_menus_item, and each row
 * shows a menu's cover image and name. The adapter keeps the caller's list by reference, so the
 * caller must use the adapter's notify methods after changing that list. Cover images load through
 * the shared loader on Tapplication. A drawable placeholder is used when the URL is null or empty.
 * A click on a row goes from its ViewHolder to the IRecyclerItemClickListener with the row's
 * position. That listener must be set through setOnItemClickListener before rows are created,
 * because each holder takes it once when it is built.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserMenusInfo;
import com.selvotra.app.custommethod.RoundImageView;

import java.util.List;

public class CreateNewMenusAdapter extends RecyclerView.Adapter<CreateNewMenusAdapter.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    private List<UserMenusInfo> userMenusInfoList;
    private IRecyclerItemClickListener mItemClickListener;
    private AsyncBitmapLoader asyncBitmapLoader;


    public CreateNewMenusAdapter(Context context, List<UserMenusInfo> userMenusInfoList) {
        this.context = context;
        this.userMenusInfoList = userMenusInfoList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public CreateNewMenusAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the root layout parameters from the item XML are not applied, and
        // the layout manager gives the row default parameters.
        View view = inflater.inflate(R.layout.add_menus_item, null);
        // The listener is copied into the holder at this point, so a later setOnItemClickListener
        // call only reaches holders created after it.
        return new CreateNewMenusAdapter.ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(CreateNewMenusAdapter.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            // With no image URL the placeholder cover is shown; otherwise the shared loader in
            // Tapplication fills it asynchronously, after binding returns.
            String img = userMenusInfoList.get(position).getMenusImg();
            if (img != null && img.length() > 0) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(img, viewHolder.menus_image);//异步
            } else {
                viewHolder.menus_image.setImageResource(R.drawable.ic_menus);
            }
            viewHolder.menus_name.setText(userMenusInfoList.get(position).getMenusName());
        }
    }

    /**
     * item监听实例
     */
    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return userMenusInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImageView menus_image;
        private TextView menus_name;
        private LinearLayout menus_item_bg;
        private ImageView divider;
        private IRecyclerItemClickListener mListener;

        public ViewHolder(View itemView, IRecyclerItemClickListener listener) {
            super(itemView);
            menus_item_bg = (LinearLayout) itemView.findViewById(R.id.menus_item_bg);
            menus_image = (RoundImageView) itemView.findViewById(R.id.menus_image);
            menus_name = (TextView) itemView.findViewById(R.id.menus_name);
            divider = (ImageView) itemView.findViewById(R.id.add_menus_divider);
            this.mListener = listener;
            // Only the whole row is clickable. The image and name views get no listeners of their
            // own here.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the holder's position at click time, not the position it was
                // bound with.
                mListener.onItemClick(v, getPosition());
            }
        }


    }


}
