/*
 * Lists a user's menu collections in a RecyclerView, one row per UserMenusInfo, with an image, the
 * collection name and its recipe count. Taps are not handled here; each holder passes the tapped
 * view and its position to an IRecyclerItemClickListener. That listener is handed to holders when
 * they are created, so setOnItemClickListener only reaches holders created after it is called.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserMenusInfo;

import java.util.List;

public class UserMenusAdapter extends
		RecyclerView.Adapter<UserMenusAdapter.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<UserMenusInfo> menusInfoList;
	private AsyncBitmapLoader asyncBitmapLoader;
	private IRecyclerItemClickListener mItemClickListener;

	public UserMenusAdapter(Context context, List<UserMenusInfo> menusInfoList) {
		this.context = context;
		this.menusInfoList = menusInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = inflater.inflate(R.layout.user_menus_item, null);
		ViewHolder holder = new ViewHolder(convertView, mItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		if (viewHolder != null) {
			UserMenusInfo info = menusInfoList.get(i);
			// A collection with recipes loads its image URL, or shows the plain default icon if
			// the URL is null. A collection with zero recipes always shows the default icon, run
			// through Utils.toRoundCorner with 2.
			if (info.getMenuCount()!=0) {
				String imgUrl = info.getMenusImg();
				if (imgUrl != null) {
					Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl ,viewHolder.user_menu_image);
				} else {
					viewHolder.user_menu_image.setImageResource(R.drawable.ic_menus);
				}
			}else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_menus);
				viewHolder.user_menu_image.setImageBitmap(Utils.toRoundCorner(drawable, 2));
			}
			viewHolder.user_menu_title.setText(info.getMenusName());
			// The recipe count is joined to a fixed text suffix.
			viewHolder.user_recipe_count.setText(info.getMenuCount()+"个菜谱");
		}
	}
	
	/**
	 * This only stores the listener. Holders that already exist keep the listener they were given,
	 * which may be null.
	 */
	public void setOnItemClickListener(IRecyclerItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		int count = 0;
		if (menusInfoList != null) {
			count = menusInfoList.size();
		}
		return count;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private ImageView user_menu_image;
		private TextView user_menu_title;
		private TextView user_recipe_count;
		/**
		 * This is the listener captured when the holder was built; it can be null.
		 */
		private IRecyclerItemClickListener mListener;

		public ViewHolder(View itemView, IRecyclerItemClickListener listener) {
			super(itemView);
			user_menu_image = (ImageView) itemView
					.findViewById(R.id.user_menu_image);
			user_menu_title = (TextView) itemView
					.findViewById(R.id.user_menu_title);
			user_recipe_count = (TextView) itemView
					.findViewById(R.id.user_recipe_count);
			mListener = listener;
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			// When no listener was set before this holder was created, taps are ignored.
			if (mListener!=null) {
				// getPosition() reports the holder's position at the time of the tap, so the
				// listener receives the current row index.
				mListener.onItemClick(view, getPosition());
			}
		}
	}
}
