/*
 * Shows a shared list of menu summaries as cells in a list or grid view. Each cell has a square
 * image, the entry's name, its dish count and a tap that opens MenuActivity for that entry. The
 * constructor reads the screen width once, and getView makes every image half that width on each
 * side, so two cells fit across the screen. The list is kept by reference and not copied, so
 * changes the caller makes to it show up the next time rows are drawn.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterMenusListV3;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.MenuActivity;

import java.util.List;

public class UserCenterLoveMenusAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private final Context context;
	private List<UserCenterMenusListV3> menusList;
	private final LayoutInflater inflater;
	private final WindowManager wm;
	private final long userId;
	/**
	 * This is captured once in the constructor, so a later rotation or resize does not change the
	 * cell size this adapter uses.
	 */
	private final int screenWidth;

	public UserCenterLoveMenusAdapter(Context context,
			List<UserCenterMenusListV3> menusList, long userId) {
		super();
		this.context = context;
		this.menusList = menusList;
		this.userId = userId;
		inflater = LayoutInflater.from(this.context);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		
	}

	@Override
	public int getCount() {
		return menusList.size();
	}

	@Override
	public Object getItem(int position) {
		return menusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, so an id belongs to a position and not to an entry, and
		// it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item view is inflated anew for every position.
		if (true) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_user_center_menus_item, null);
			holder.menusItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.menus_item_layout);
			holder.menusTitle = (TextView) convertView
					.findViewById(R.id.usercenter_cooked_menus_title);
			holder.menuNum = (TextView) convertView
					.findViewById(R.id.usercenter_cooked_menu_num);
			holder.menusImage = (RoundImageView) convertView
					.findViewById(R.id.usercenter_cooked_menus_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image's inflated layout params are replaced with a square half the screen wide; for
		// example, a 1080 px wide screen gives 540 by 540.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth / 2, screenWidth / 2);
		holder.menusImage.setLayoutParams(params);

		UserCenterMenusListV3 favoriteInfo = menusList.get(position);
		// A null or empty image shows the bundled default picture. Otherwise a thumbnail URL is
		// built from the image and 310, and the shared async loader fills the view later.
		if (!TextUtils.isEmpty(favoriteInfo.getImage())) {
			Tapplication.mAsyncBitmapLoader.getImageLoad(Utils
					.replaceOssPicUrlToThumbnail(favoriteInfo.getImage(), 310),
					holder.menusImage);
		} else {
			holder.menusImage
					.setImageResource(R.drawable.user_menu_default_img);
		}
		holder.menusTitle.setText(favoriteInfo.getmName());
		// The dish count is joined to a fixed text suffix.
		holder.menuNum.setText(menusList.get(position).getSize() + "道菜谱");
		holder.menusItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The list is read when the tap happens, not when the row was bound, so the id
				// comes from whatever entry sits at this position at that moment.
				intent.putExtra("menusId", menusList.get(position).getMId());
				intent.setClass(context, MenuActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The holder is stored as the view's tag so that the widget lookups in getView are attached to
	 * the inflated view.
	 */
	class ViewHolder {
		TextView menusTitle;
		TextView menuNum;
		RoundImageView menusImage;
		RelativeLayout menusItemLayout;
	}
}
