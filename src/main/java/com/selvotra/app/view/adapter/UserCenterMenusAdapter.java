/*
 * Shows a single menu collection (MenusBean) in a RecyclerView. Position 0 is a header with the
 * collection's name, creator, avatar, memo text and an edit button. Positions 1 to n each show one
 * MenusInfo from getMenu(). Because getItemViewType returns the position itself,
 * onCreateViewHolder receives the position as its type and builds the header holder only for
 * position 0. A holder is also reused only at the position it was created for. The header's edit
 * button opens UserCenterMenusEditActivity with the collection's id, name and memos. Tapping a
 * row's image opens CookbookActivity with the MenusInfo that onBindViewHolder stored on that
 * holder.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenusBean;
import com.selvotra.app.bean.MenusInfo;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.UserCenterMenusEditActivity;

public class UserCenterMenusAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	private Context context;
	private AsyncBitmapLoader asyncBitmapLoader;
	private MenusBean menusBean;

	public UserCenterMenusAdapter(Context context, MenusBean menusBean) {
		this.context = context;
		this.menusBean = menusBean;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Each position gets its own view type, for example position 3 gives type 3, so recycled
	 * holders never move between the header and the item rows.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int i) {
		View convertView = null;
		RecyclerView.ViewHolder holder = null;
		// Here i is the view type, which equals the position, so only position 0 inflates the
		// header layout.
		if (i == 0) {
			convertView = inflater.inflate(R.layout.activity_user_center_menus_top, null, false);
			holder = new MenusViewHolder(convertView);
		}else{
			convertView = inflater.inflate(R.layout.activity_user_center_menus_recyclerview_item,
					null, false);
			holder = new MenuViewHolder(convertView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewHolder != null) {
			// Here i is the adapter position, which matches the split onCreateViewHolder made, so
			// the casts below line up with the holder types.
			if (i==0) {
				MenusViewHolder hv = (MenusViewHolder) viewHolder;
				hv.usercenterMenusName.setText(menusBean.getMenusName());
				hv.usercenter_menus_creator.setText(menusBean.getCreaterName());
				if (!TextUtils.isEmpty(menusBean.getCreaterImg())) {
					Tapplication.mAsyncBitmapLoader.getImageLoad(
							menusBean.getCreaterImg(), hv.usercenter_image);
				} else {
					hv.usercenter_image
							.setImageResource(R.drawable.ic_user_head_default);
				}
				// An empty or null memo leaves the memo view's text as it is and does not clear
				// it.
				if (menusBean.getMenusMemos() != null
						&& menusBean.getMenusMemos().length() > 0) {
					hv.usercenterMenusMemos.setText(menusBean.getMenusMemos());
				}
				// This image is visible only when the collection has no menus, that is, when the
				// list is null or empty.
				if (menusBean.getMenu() != null && menusBean.getMenu().size() >0) {
					hv.usercenterMenusImage.setVisibility(View.GONE);
				}else {
					hv.usercenterMenusImage.setVisibility(View.VISIBLE);
				}
				
			}else {
				// When getMenu() is null, getItemCount returns 1, so no item position reaches this
				// branch.
				if (menusBean.getMenu()!=null) {
					MenuViewHolder hv = (MenuViewHolder) viewHolder;
					// The header takes position 0, so the menu index is one less than the
					// position; for example, adapter position 1 reads menu index 0.
					MenusInfo info = menusBean.getMenu().get(i-1);
					if (!TextUtils.isEmpty(info.getMenuImg())) {
						Tapplication.mAsyncBitmapLoader.getImageLoad(info.getMenuImg(),hv.usercenterMenuImage);
					} else {
						hv.usercenterMenuImage.setImageResource(R.drawable.ic_pic_icon);
					}
					// The cooked count is placed between a fixed text prefix and a fixed text
					// suffix.
					hv.usercenterMenuCookCount.setText("已有"+info.getCookedCount()+"人做过");
					// The join count is shown only when it is above zero; otherwise the view is
					// hidden.
					if (info.getJoinCount()>0) {
						hv.usercenterMenuJoinCount.setText("参与"+info.getJoinCount()+"次");
						hv.usercenterMenuJoinCount.setVisibility(View.VISIBLE);
					}else {
						hv.usercenterMenuJoinCount.setVisibility(View.GONE);
					}
					hv.usercenterMenuName.setText(info.getMenuName());
					// The usage time is shown with a fixed prefix and the suffix "min".
					hv.usercenterMenuUsetime.setText("耗时"+info.getUsetime()+"min");
					// The bound entry is stored on the holder so that onClick can read the menu id
					// from it.
					hv.info = info;
				}
			}

		}
	}

	@Override
	public int getItemCount() {
		// The count is the number of menus plus one for the header. A null bean gives 0, a null
		// menu list gives 1 (header only), and 4 menus give 5.
		int count = 0;
		if (menusBean != null) {
			if (menusBean.getMenu() != null) {
				count = menusBean.getMenu().size() + 1;
			}else {
				count = 1;
			}
		}
		return count;
	}

	/**
	 * Holds the header row's views. The edit button's listener reads the adapter's menusBean when
	 * the button is tapped, so it always sends the current bean's fields.
	 */
	public class MenusViewHolder extends RecyclerView.ViewHolder {

		private RoundImageView usercenter_image;
		private TextView usercenterMenusName;
		private TextView usercenterMenusMemos;
		private Button usercenterMenusEdit;
		private ImageView usercenterMenusImage;
		private TextView usercenter_menus_creator;

		public MenusViewHolder(View itemView) {
			super(itemView);
			usercenter_image = (RoundImageView) itemView
					.findViewById(R.id.usercenter_image);
			usercenterMenusName = (TextView) itemView
					.findViewById(R.id.usercenter_menus_name);
			usercenterMenusMemos = (TextView) itemView
					.findViewById(R.id.usercenter_menus_memos);
			usercenterMenusEdit = (Button) itemView
					.findViewById(R.id.usercenter_menus_edit);
			usercenterMenusImage = (ImageView) itemView
					.findViewById(R.id.usercenter_menus_image);
			usercenter_menus_creator = (TextView) itemView
					.findViewById(R.id.usercenter_menus_creator);

			usercenterMenusEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("menusId", menusBean.getMenusId());
					intent.putExtra("menusName", menusBean.getMenusName());
					intent.putExtra("menusMemos", menusBean.getMenusMemos());
					intent.setClass(context, UserCenterMenusEditActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Holds one menu row's views together with the MenusInfo bound to it, and handles taps on the
	 * row's image.
	 */
	public class MenuViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private TextView usercenterMenuName;
		private ImageView usercenterMenuImage;
		private TextView usercenterMenuCookCount;
		private TextView usercenterMenuJoinCount;
		private TextView usercenterMenuUsetime;
		private MenusInfo info;
		private ImageView usercenterMenuJoinNocount;

		public MenuViewHolder(View itemView) {
			super(itemView);
			usercenterMenuName = (TextView) itemView
					.findViewById(R.id.usercenter_menu_name);
			usercenterMenuImage = (ImageView) itemView
					.findViewById(R.id.usercenter_menu_image);
			usercenterMenuCookCount = (TextView) itemView
					.findViewById(R.id.usercenter_menu_cook_count);
			usercenterMenuJoinCount = (TextView) itemView
					.findViewById(R.id.usercenter_menu_join_count);
			usercenterMenuUsetime = (TextView) itemView
					.findViewById(R.id.usercenter_menu_usetime);
			usercenterMenuJoinNocount = (ImageView) itemView
					.findViewById(R.id.usercenter_menu_join_nocount);
			// The listener is attached only if the inflated layout contains the image view.
			if (usercenterMenuImage != null) {
				usercenterMenuImage.setOnClickListener(this);
			}
		}
		
		@Override
		public void onClick(View view) {
			// Only the image's id starts an activity; taps on any other view do nothing.
			switch (view.getId()) {
			case R.id.usercenter_menu_image:

				Intent intent = new Intent();
				intent.putExtra("menuId", info.getMenuId());
				intent.setClass(context, CookbookActivity.class);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
}
