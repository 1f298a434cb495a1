/*
 * Shows a list of menu summaries in a RecyclerView. Each cell shows the entry's name, dish count
 * and an image thumbnail. The image's size and margins are set once, when a holder is created,
 * from the application-wide screen width, so binding only fills in data. A tap on the cell layout
 * opens MenuActivity with the id of the entry at the holder's position when it is tapped.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterMenusListV3;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.MenuActivity;

import java.util.List;

public class UserCenterMoreMenusAdapter extends
		RecyclerView.Adapter<UserCenterMoreMenusAdapter.ViewHolder> {

	private Context mcontext;
	private LayoutInflater inflater;
	private static final String TAG = "UserCenterCookedAdapter";
	private long userId = 0;
	private List<UserCenterMenusListV3> list;
	private AsyncBitmapLoader asyncBitmapLoader;
	private UserCenterCookedGridAdapter UserCenterCookedGridAdapter = null;
	private boolean menuFrist = true;

	public UserCenterMoreMenusAdapter(Context mcontext,
			List<UserCenterMenusListV3> list, long userId) {
		super();
		this.mcontext = mcontext;
		this.list = list;
		inflater = LayoutInflater.from(this.mcontext);
		this.userId = userId;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.activity_user_center_menus_item,
				null, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {

		if (viewHolder != null) {
			// The entry is taken by the bound position, and the row count comes straight from the
			// list size.
			UserCenterMenusListV3 info = list.get(i);
			viewHolder.menusTitle.setText(info.getmName());
			viewHolder.menuNum.setText(info.getSize() + "道菜谱");
			// A null or empty image shows the default picture. Otherwise a thumbnail URL built
			// from the image and 310 is loaded into the view later.
			if (!TextUtils.isEmpty(info.getImage())) {
				Tapplication.mAsyncBitmapLoader.getImageLoad(
						Utils.replaceOssPicUrlToThumbnail(info.getImage(), 310), viewHolder.menusImage);
			} else {
				viewHolder.menusImage
						.setImageResource(R.drawable.user_menu_default_img);
			}
		}
	}

	@Override
	public int getItemCount() {
		// The list must not be null, because size() is called on it directly.
		return list.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			android.view.View.OnClickListener {

		private final RelativeLayout menusItemLayout;
		private final TextView menusTitle;
		private final TextView menuNum;
		private final RoundImageView menusImage;

		public ViewHolder(View view) {
			super(view);
			menusItemLayout = (RelativeLayout) view
					.findViewById(R.id.menus_item_layout);
			menusTitle = (TextView) view
					.findViewById(R.id.usercenter_cooked_menus_title);
			menuNum = (TextView) view
					.findViewById(R.id.usercenter_cooked_menu_num);
			menusImage = (RoundImageView) view
					.findViewById(R.id.usercenter_cooked_menus_image);
			// The holder handles taps on the whole cell layout itself, and onClick below filters
			// them by the view's id.
			menusItemLayout.setOnClickListener(this);

			// The values are in pixels. On a 1080 px wide screen the image is 530 wide and 520
			// tall, with 8 px margins on every side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Tapplication.tapp.screenWidth / 2 - 10,
					Tapplication.tapp.screenWidth / 2 - 20);
			params.setMargins(8, 8, 8, 8);
			menusImage.setLayoutParams(params);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menus_item_layout:
				Intent intent = new Intent();
				// getPosition() gives the holder's current position, so the id comes from the
				// entry shown at the time of the tap.
				intent.putExtra("menusId", list.get(getPosition()).getMId());
				intent.setClass(mcontext, MenuActivity.class);
				mcontext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
