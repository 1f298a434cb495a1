/*
 * Shows a second-level category as a vertical list: row 0 is a header with the category's name,
 * comment and cover image, and every later row is one menu from the category's menu list. Each
 * position reports its own view type, so onCreateViewHolder builds the header holder only for
 * position 0 and a menu holder for all others. onBindViewHolder maps row n to menu n-1 and records
 * the last bound position in index. MenuViewHolder's click handler reads the menu that was stored
 * at bind time and opens either the recipe screen or the creator's user screen.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.bean.SubClassifyMenuVO;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 二级分类 主页面
 *
 */
public class SubClassificationAdapter extends RecyclerView.Adapter<BaseUserCenterViewHolder> {

	private static final String TAG = "MenuInformationAdapter";
	private LayoutInflater inflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private Context context;
	/**
	 * Position most recently passed to onBindViewHolder; read through getPosition for the
	 * analytics depth value.
	 */
	private int index=0;
	/**
	 * Supplies both the header text and image and the menu list; it is not copied, so changes to
	 * it appear only on the next bind.
	 */
	private ClassifyVO subClassificationBean;



	public SubClassificationAdapter(Context context,
									ClassifyVO subClassificationBean) {
		super();
		this.context = context;
		this.subClassificationBean = subClassificationBean;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public BaseUserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseUserCenterViewHolder holder;
		View view = null;
		// view type equals the position, so the header is type 0
		if(viewType == 0) {
			view = inflater.inflate(R.layout.activity_user_center_subclassifi_topv3, null, false);
			holder = new MenusViewHolder(view);
		}else{
			view = inflater.inflate(R.layout.activity_menus_recyclerview_item, null, false);
			holder = new MenuViewHolder(view);

		}
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseUserCenterViewHolder holder, int position) {


		if(holder!=null) {

			// Row 0 always binds as a header; any other row is cast to MenuViewHolder, which
			// matches because onCreateViewHolder creates holders from the same position-derived
			// type.
			if(position==0) {

				MenusViewHolder hv=(MenusViewHolder)holder;
				hv.usercenterMenusName.setText(subClassificationBean.getTypeName());
				if(subClassificationBean.getComment()!=null){
					hv.usercenterMenusMemos.setText(subClassificationBean.getComment());
				}
				// 设置image宽高
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
				hv.img_bg.setLayoutParams(lp);
				/* 下载网络图片*/
				if (!TextUtils.isEmpty(subClassificationBean
						.getTypeImg())) {
					Tapplication.mAsyncBitmapLoader.getImageLoad(
							subClassificationBean.getTypeImg(),
							hv.img_bg);
				}




			}else{
				if (subClassificationBean.getMenu() != null) {
					MenuViewHolder hv = (MenuViewHolder) holder;
					// Rows are shifted by one for the header, so position 1 reads menu 0; with
					// three menus, positions 1 to 3 read indexes 0 to 2.
					SubClassifyMenuVO info=(SubClassifyMenuVO) subClassificationBean.getMenu().get(position-1);



					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
					hv.homepageMenuImage.setLayoutParams(lp);


					if (!TextUtils.isEmpty(info.getMenuImg())) {
						Tapplication.mAsyncBitmapLoader.getImageLoad(
								info.getMenuImg(),
								hv.homepageMenuImage);
					} else {

						// Clears the image so a reused holder does not keep a bitmap from an
						// earlier bind.
						hv.homepageMenuImage.setImageBitmap(null);
					}


					if (!TextUtils.isEmpty(info.getCreatorImg())) {
						// The creator image URL goes through Utils.replaceOssPicUrlToThumbnail
						// with 180 before it is loaded; an empty URL shows the default head
						// drawable.
						Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(
								info.getCreatorImg(),180),
								hv.image_user);
					} else {
						hv.image_user.setImageResource(R.drawable.ic_user_head_default);
					}
					hv.homepageCookbookTitle.setText(info.getMenuName());
					hv.homepage_cookbook_tips.setText(info.getMenuComment());
					// Kept on the holder because onClick has no position and reads the creator and
					// menu ids from this object.
					hv.info = info;
				}
			}

			// Records the position for header and menu rows alike, so it holds the last row bound,
			// not the row that was clicked.
			index=position;
		}

	}


	public int getPosition(){

		// Adds one to the last bound position; with index 5 this returns 6.
		return index+1;
	}


	@Override
	public int getItemCount() {


		// Returns 0 without a category, 1 (header only) when the menu list is null, else menu
		// count plus one; three menus give 4 rows.
		return subClassificationBean!=null?subClassificationBean.getMenu()!=null?subClassificationBean.getMenu().size()+1:1:0;
	}






	 /**
	  * Holder for one menu row; its click listener covers the menu image and the creator avatar.
	  */
	 public class MenuViewHolder extends BaseUserCenterViewHolder implements
			View.OnClickListener {
		 private TextView homepageCookbookTitle,homepage_cookbook_tips;
		 private ImageView homepageMenuImage;
		 private LinearLayout homepage_menu_backlayout;  
		 private SubClassifyMenuVO info;
		 private RoundImageView image_user;

		@Override
		public void mineImformationInfoV3(JSONObject object) {
			
		}
		@Override
		public void othersImformationInfoV3(JSONObject object) {
			
		}

		@Override
		public UserCentrePresenter getUserCentrePresenter() {

			// A new presenter is built on each call, bound to the adapter's context and this
			// holder.
			return new UserCentrePresenter(context, this);
		}

		 
			public MenuViewHolder(View itemView) {
				super(itemView);
				homepageCookbookTitle=(TextView) itemView.findViewById(R.id.homepage_cookbook_title);
			 	homepageMenuImage=(ImageView) itemView.findViewById(R.id.homepage_menu_image);
			 	homepage_cookbook_tips=(TextView) itemView.findViewById(R.id.homepage_cookbook_tips);
			 	homepage_menu_backlayout=(LinearLayout) itemView.findViewById(R.id.homepage_menu_backlayout);
				image_user=(RoundImageView) itemView.findViewById(R.id.image_user);

			 	image_user.setOnClickListener(this);

			 	homepageMenuImage.setOnClickListener(this);
			 	// 跳转 btn
			 	if ( homepageMenuImage != null) {
					(homepageMenuImage).setOnClickListener(this);
				}
		
			}


			@Override
			public void onClick(View v) {



				switch (v.getId()) {
					case R.id.homepage_menu_image:
						Intent intent = new Intent();
						intent.putExtra("menuId", info.getMenuId());
						intent.setClass(context, CookbookActivity.class); /// 跳转制作步骤
						context.startActivity(intent);

						// Reports getPosition()+1 as the depth, so a last bound position of 5
						// sends 7.
						MobclickAgent.onEvent(context, "Event_GotoDepth","菜单跳入菜谱的深度:"+String.valueOf(getPosition()+1));
						break;

					case R.id.image_user:

						long memberId =info.getCreatorId();
						// The creator is the signed-in member: navTag is set to 4 before
						// FragmentManagement starts, so that screen can read it.
						if (memberId == Tapplication.getMemberId()) {		// #我的
							Tapplication.navTag = 4;
							Intent intent1 = new Intent();
							intent1.setClass(context, FragmentManagement.class);
							context.startActivity(intent1);
						} else if (memberId != -1) {					// #他人
							Intent intent2 = new Intent(context, ExamineUserActivity.class);
							intent2.putExtra("lookUp", memberId);
							context.startActivity(intent2);
						}
						break;

					default:
						break;
				}


			}
	 	
	 	
	 }

	@Override
	public int getItemViewType(int position) {
		
		// Returning the position gives every row a distinct view type, so holders are recycled
		// only for the same position.
		return position;
	}


































	 /**
	  * Header holder for row 0; the onClick method and usercenterImage are not wired to any
	  * listener here.
	  */
	 public class MenusViewHolder extends BaseUserCenterViewHolder implements
			View.OnClickListener {

		private TextView usercenterMenusName;
		private TextView usercenterMenusMemos;
		private ImageView img_bg;
		private RoundImageView usercenterImage;

		@Override
		public UserCentrePresenter getUserCentrePresenter() {

			return new UserCentrePresenter(context, this);
		}

		public MenusViewHolder(View itemView) {
			super(itemView);
			usercenterMenusName = (TextView) itemView
					.findViewById(R.id.usercenter_menus_name);
			usercenterMenusMemos = (TextView) itemView
					.findViewById(R.id.usercenter_menus_memos);
			img_bg = (ImageView) itemView
					.findViewById(R.id.img_bg);
			usercenterImage = (RoundImageView) itemView.findViewById(R.id.usercenter_image);

		}

		@Override
		public void favoriteView(JSONObject object) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}

		}

	}

}
