/*
 * Lists the menus a user has created. Position 0 is a header bound to MenusViewHolder, and each
 * later position n shows getMenuList().get(n - 1) in a MenuViewHolder. Both holders compare the
 * profile's userId with a member id to choose owner or visitor texts and which controls appear. A
 * heart tap goes through UserCentrePresenter.requestFavorite. The reply comes back in
 * favoriteView, is posted to a Handler, and flips the item's favourite flag and icon when retCode
 * is 1. Other taps start CookbookActivity, UserCenterCreateMenusActivity or
 * DeviceImformationActivity.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserFavoriteDish;
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.DeviceImformationActivity;
import com.selvotra.app.view.fragment.UserCenterCreateMenusActivity;

public class UserCenterCreateAdapter extends RecyclerView.Adapter<BaseUserCenterViewHolder> {

    private static final String TAG = "UserCenterCreateAdapter";
    /**
     * Source of the header count and the item list; if it is null the adapter has no rows at all.
     */
    private UserFavoriteDish userFavoriteDish;
    private LayoutInflater inflater;
    private Context context;
    private long userId = 0;
    private AsyncBitmapLoader asyncBitmapLoader;
    /**
     * When true and userId matches getMemberId(), the header shows the collection-menu entry.
     */
    private boolean isCreateMenu = false;

    /**
     * In this constructor isCreateMenu stays false, and the int userId is widened to long.
     */
    public UserCenterCreateAdapter(Context context, UserFavoriteDish userFavoriteDish, int userId) {
        super();
        this.context = context;
        this.userId = userId;
        this.userFavoriteDish = userFavoriteDish;
        inflater = LayoutInflater.from(context);
    }

    public UserCenterCreateAdapter(Context context, UserFavoriteDish userFavoriteDish, long userId,boolean isCreateMenu) {
        super();
        this.context = context;
        this.userId = userId;
        this.userFavoriteDish = userFavoriteDish;
        inflater = LayoutInflater.from(context);
        this.isCreateMenu = isCreateMenu;
    }

    @Override
    public BaseUserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseUserCenterViewHolder holder = null;
        // getItemViewType returns the position, so viewType 0 is always the header and every other
        // position has its own type. Holders are therefore never recycled between positions.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.activity_user_center_create_top, null, false);
            holder = new MenusViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.activity_user_center_create_recyclerview_item, null, false);
             holder = new MenuViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseUserCenterViewHolder holder, final int position) {
        if (holder != null) {

            if (position == 0) {

                MenusViewHolder hl = (MenusViewHolder) holder;
                // The count text is always set; the visibility below depends on the count, the
                // list and who owns the profile.
                hl.usercenterCreateMenusCount.setText(userFavoriteDish.getNumber()+"个菜单");
                // Only a count of zero or less touches the arrow and hasMenus; otherwise they keep
                // their earlier values, and hasMenus starts true. With no menus, owners keep the
                // arrow and the create-menus tap, while visitors lose both.
                if (userFavoriteDish.getNumber() <= 0) {
                    if(userId!=Tapplication.getMemberId()){
                        hl.usercenterCreateMenusRight.setVisibility(View.GONE);
                        hl.hasMenus = false;
                    }else {
                        hl.hasMenus = true;
                        hl.usercenterCreateMenusRight.setVisibility(View.VISIBLE);
                    }
                }
                // With a non-empty list, the divider shows only for the owner. With a null or
                // empty list, visitors see the no-data text with a message, and owners see neither
                // it nor the divider. Example: an owner with a null list ends with both nodata and
                // the line gone.
                if (userFavoriteDish.getMenuList() != null&&userFavoriteDish.getMenuList().size()>0) {
                    if (userId==Tapplication.getMemberId()){
                        hl.usercenterCreateLine.setVisibility(View.VISIBLE);}else{
                        hl.usercenterCreateLine.setVisibility(View.GONE);
                    }
                } else {
                    hl.usercenterCreateNodata.setVisibility(View.VISIBLE);
                    if (userId==Tapplication.getMemberId()){
                        hl.usercenterCreateNodata.setVisibility(View.GONE);
                        hl.usercenterCreateLine.setVisibility(View.GONE);
                    }else{
                        hl.usercenterCreateNodata.setText("他很懒，还没有创建过任何菜谱。");
                    }
                }
            } else {
                MenuViewHolder hl = (MenuViewHolder) holder;
                // Position 1 maps to index 0 because the header takes position 0.
                UserFavoriteDishMenu favoriteInfo = (UserFavoriteDishMenu) userFavoriteDish.getMenuList().get(position - 1);
                if (!TextUtils.isEmpty(favoriteInfo.getImage())) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(favoriteInfo.getImage(),hl.usercenterCreateMenuImage);
                } else {
                    hl.usercenterCreateMenuImage.setImageResource(R.drawable.ic_book_icon);
                }
                hl.usercenterCreateMenuName.setText(favoriteInfo.getMName());
                if (favoriteInfo.isFavorite()) {
                    hl.usercenterCreateMenuMine.setImageResource(R.drawable.ic_heart_selected);
                } else {
                    hl.usercenterCreateMenuMine.setImageResource(R.drawable.ic_heart);
                }

                // Stored last so the click handlers and the favourite reply act on the item now
                // shown.
                hl.info = favoriteInfo;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: three menus give 4 rows, a null list gives only the header, and a null
        // UserFavoriteDish gives 0.
        return userFavoriteDish != null ? (userFavoriteDish.getMenuList() != null ? userFavoriteDish.getMenuList().size() + 1 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MenusViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {


        private final TextView usercenterCreateMenusCount;
        private final RelativeLayout usercenterCreateMenus;
        private final ImageView usercenterCreateMenusRight;
        private final TextView menusText;
        private final TextView menuAndMenusText;
        private final RelativeLayout usercenterCollectionMenu;
        private final TextView usercenterCreateNodata;
        /**
         * Gates the create-menus tap; only onBindViewHolder sets it to false.
         */
        private boolean hasMenus = true;
        private  ImageView usercenterCreateLine;

        public MenusViewHolder(View itemView) {
            super(itemView);
            menusText = (TextView) itemView.findViewById(R.id.usercenter_create_menus_text);
            menuAndMenusText = (TextView) itemView.findViewById(R.id.usercenter_create_menu_and_menus_text);
            usercenterCreateMenusCount = (TextView) itemView.findViewById(R.id.usercenter_create_menus_count);
            usercenterCreateMenus = (RelativeLayout) itemView.findViewById(R.id.usercenter_create_menus);
            usercenterCollectionMenu = (RelativeLayout) itemView.findViewById(R.id.usercenter_collection_menu);
            usercenterCreateMenusRight = (ImageView) itemView.findViewById(R.id.usercenter_create_menus_right);
            usercenterCreateNodata = (TextView) itemView.findViewById(R.id.usercenter_create_nodata);
            // Hidden by default; onBindViewHolder shows it only for visitors with no menus.
            usercenterCreateNodata.setVisibility(View.GONE);
            usercenterCreateLine = (ImageView) itemView.findViewById(R.id.usercenter_create_line);
            usercenterCreateLine.setVisibility(View.GONE);
            // Owner or visitor texts and the divider are chosen once, when the holder is created.
            // Visitors never see the collection-menu entry.
            if (userId == getMemberId()) {
                menusText.setText("我创建的菜单");
                menuAndMenusText.setText("我创建的菜谱");
                if(isCreateMenu){
                    usercenterCollectionMenu.setVisibility(View.VISIBLE);
                }else {
                    usercenterCollectionMenu.setVisibility(View.GONE);
                }
                usercenterCreateLine.setVisibility(View.VISIBLE);
            } else {
                menusText.setText("他创建的菜单");
                menuAndMenusText.setText("他创建的菜谱");
                usercenterCollectionMenu.setVisibility(View.GONE);
                usercenterCreateLine.setVisibility(View.GONE);
            }
            usercenterCreateMenus.setOnClickListener(this);
            usercenterCollectionMenu.setOnClickListener(this);
        }

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            // Each call builds a new presenter bound to the adapter's context and this holder.
            return  new UserCentrePresenter(context, this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_create_menus:
                    if(hasMenus){
                        Intent intent = new Intent();
                        // userId is passed as a long extra.
                        intent.putExtra("userId", userId);
                        Log.d(TAG,"transfer parameters userId="+userId);
                        intent.setClass(context, UserCenterCreateMenusActivity.class);
                        context.startActivity(intent);}
                    break;
                case R.id.usercenter_collection_menu:
                    // Sets the shared Tapplication.interfaceEntrance to 0 before starting the
                    // activity.
                    Tapplication.interfaceEntrance=0;
                    context.startActivity(new Intent(context, DeviceImformationActivity.class));
                    break;
            }
        }
    }

    public class MenuViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {
        private TextView usercenterCreateMenuName;
        private ImageView usercenterCreateMenuMine;
        private ImageView usercenterCreateMenuImage;
        private UserFavoriteDishMenu info;
        /**
         * The item the pending favourite request was made for. It is kept apart from info, which
         * changes on rebind, so the reply updates the item that was tapped.
         */
        private UserFavoriteDishMenu requestedInfo;

        public MenuViewHolder(View itemView) {
            super(itemView);
            usercenterCreateMenuName = (TextView) itemView.findViewById(R.id.usercenter_create_menu_name);
            usercenterCreateMenuMine = (ImageView) itemView.findViewById(R.id.usercenter_create_menu_mine);
            usercenterCreateMenuImage = (ImageView) itemView.findViewById(R.id.usercenter_create_menu_image);
            usercenterCreateMenuName.setOnClickListener(this);
            usercenterCreateMenuMine.setOnClickListener(this);
            usercenterCreateMenuImage.setOnClickListener(this);
        }

        @Override
        public  UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        /**
         * Built without a Looper, the Handler runs on the thread that creates the holder, the main
         * thread in onCreateViewHolder. Views are therefore updated there when favoriteView
         * replies arrive.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e(TAG, msg.obj.toString());
                        // The org.json object from favoriteView is parsed again with fastjson
                        // through its string form.
                        JSONObject object = JSON.parseObject(msg.obj.toString());
                        int returnCode = object.getInteger("retCode");
                        // retCode 1 flips the local flag rather than reading a state from the
                        // reply; any other code shows retMsg in a toast.
                        if (returnCode == 1) {
                            // The icon changes only if the holder still shows the item that was
                            // requested.
                            UserFavoriteDishMenu target = requestedInfo != null ? requestedInfo : info;
                            if (target.isFavorite()) {
                                target.setFavorite(false);
                                if (target == info) usercenterCreateMenuMine.setImageResource(R.drawable.ic_heart);
                                Tapplication.showErrorToast("取消喜欢");
                            } else {
                                target.setFavorite(true);
                                if (target == info) usercenterCreateMenuMine.setImageResource(R.drawable.ic_heart_selected);
                                Tapplication.showErrorToast("喜欢成功");
                            }

                        } else {
                            Tapplication.showErrorToast(object.getString("retMsg"));
                        }

                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Taps on the name and on the image both open the menu's cookbook page.
                case R.id.usercenter_create_menu_name:
                case R.id.usercenter_create_menu_image:
                    Intent intent = new Intent();
                    intent.putExtra("menuId", info.getMId());
                    intent.setClass(context, CookbookActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.usercenter_create_menu_mine:
                    // Without a network no request is made, and requestedInfo keeps its earlier
                    // value.
                    if(Utils.isNetworkAvailable(context)) {
                        Log.e(TAG, "menuId=" + info.getMId() + ",memberId=" + Tapplication.getMemberId());
                        requestedInfo = info;
                        userCentrePresenter.requestFavorite(info.getMId(), Tapplication.getMemberId());
                    }else {
                        Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                    }
                    break;
            }
        }

        @Override
        public void favoriteView(org.json.JSONObject object) {
            // Message what 1 matches the only case mHandler handles.
            mHandler.obtainMessage(1, object).sendToTarget();
        }
    }

}
