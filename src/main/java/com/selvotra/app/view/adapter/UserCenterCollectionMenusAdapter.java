/*
 * Lists a user's favorite menus in a RecyclerView, one card each with image, name, creator and a
 * heart showing the favorite state. Tapping the image or the name opens the menu screen. Tapping
 * the heart asks the presenter to toggle the favorite and remembers which item was asked about.
 * The reply arrives through favoriteView and is posted to the holder's handler. On success the
 * handler flips that item's flag and, if the holder still shows that item, its icon.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.view.fragment.MenuActivity;

import java.util.List;

/**
 * 收藏界面的menusadapter
 */

public class UserCenterCollectionMenusAdapter extends RecyclerView.Adapter<UserCenterCollectionMenusAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by position on every bind; null counts as empty.
     */
    private List<UserFavoriteDishMenu> infoList;
    private final static String TAG = UserCenterCollectionMenusAdapter.class.getSimpleName();
    private AsyncBitmapLoader asyncBitmapLoader;

    public UserCenterCollectionMenusAdapter(Context context, List<UserFavoriteDishMenu> infoList) {
        this.context = context;
        this.infoList = infoList;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_user_center_collection_menus_recyclerview_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            UserFavoriteDishMenu info = infoList.get(position);
            // Loads the image through the shared loader when one is set; the else branch sets a
            // placeholder so a recycled view does not keep the last item's image.
            if (!TextUtils.isEmpty(info.getImage())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getImage(), holder.usercenterCollectionMenusImage);
            } else {
                holder.usercenterCollectionMenusImage.setImageResource(R.drawable.ic_book_icon);
            }
            holder.usercenterCollectionMenusName.setText(info.getMName());
            // With no creator the text is cleared rather than left over from a previous item.
            if (info.getCreater() != null) {
                holder.usercenterCollectionMenusCreator.setText("by:" + info.getCreater().getNicakName());
            } else {
                holder.usercenterCollectionMenusCreator.setText("");
            }
            if (info.isFavorite()) {
                holder.usercenterCollectionMenusMine.setImageResource(R.drawable.ic_heart_selected);
            } else {
                holder.usercenterCollectionMenusMine.setImageResource(R.drawable.ic_heart);
            }
            // The item is kept on the holder so that clicks act on the item it is bound to.
            holder.info = info;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built with null shows nothing.
        return infoList != null ? infoList.size() : 0;
    }


    /**
     * Holder for one card; it listens for clicks on the image, name and heart and receives the
     * presenter's favorite reply.
     */
    public class ViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {
        private TextView usercenterCollectionMenusName;
        private TextView usercenterCollectionMenusCreator;
        private ImageView usercenterCollectionMenusMine;
        private ImageView usercenterCollectionMenusImage;
        /**
         * Item currently bound; it changes on each rebind.
         */
        private UserFavoriteDishMenu info;
        /**
         * Item the last heart request was sent for; the reply acts on this one even if the holder
         * was rebound in between.
         */
        private UserFavoriteDishMenu requestedInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            usercenterCollectionMenusName = (TextView) itemView.findViewById(R.id.usercenter_collection_menus_name);
            usercenterCollectionMenusCreator = (TextView) itemView.findViewById(R.id.usercenter_collection_menus_creator);
            usercenterCollectionMenusMine = (ImageView) itemView.findViewById(R.id.usercenter_collection_menus_mine);
            usercenterCollectionMenusImage = (ImageView) itemView.findViewById(R.id.usercenter_collection_menus_image);
            usercenterCollectionMenusImage.setOnClickListener(this);
            usercenterCollectionMenusMine.setOnClickListener(this);
            usercenterCollectionMenusName.setOnClickListener(this);
        }

        @Override
        public void favoriteView(org.json.JSONObject data) {
            // Hands the reply to the handler with what 1, so parsing and view updates run on the
            // handler's thread.
            mHandler.obtainMessage(1, data).sendToTarget();
        }

        @Override
        public void mineImformationInfoV3(org.json.JSONObject data) {

        }

        @Override
        public void othersImformationInfoV3(org.json.JSONObject data) {

        }

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        /**
         * Built without a looper argument, so it uses the looper of the thread that creates the
         * holder, which for onCreateViewHolder is the UI thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e(TAG, msg.obj.toString());
                        JSONObject menusResult = JSON.parseObject(msg.obj.toString());
                        // retCode 1 is success; any other code shows the server's retMsg and
                        // leaves the favorite flag unchanged.
                        int menusCode = menusResult.getInteger("retCode");
                        if (menusCode == 1) {
                            // Toggles the requested item, not the bound one, and changes the icon
                            // only when both are the same object.
                            UserFavoriteDishMenu target = requestedInfo;
                            if (target.isFavorite()) {
                                target.setFavorite(false);
                                if (target == info) {
                                    usercenterCollectionMenusMine.setImageResource(R.drawable.ic_heart);
                                }
                                Tapplication.showErrorToast("取消喜欢");
                            } else {
                                target.setFavorite(true);
                                if (target == info) {
                                    usercenterCollectionMenusMine.setImageResource(R.drawable.ic_heart_selected);
                                }
                                Tapplication.showErrorToast("喜欢成功");
                            }
                        } else {
                            Tapplication.showErrorToast(menusResult.getString("retMsg"));
                        }
                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {
            // Both the image and the name open MenuActivity for the bound item's menu id.
            switch (v.getId()) {
                case R.id.usercenter_collection_menus_image:
                case R.id.usercenter_collection_menus_name:

                    Intent intent = new Intent();
                    intent.putExtra("menusId", info.getMId());
                    intent.setClass(context, MenuActivity.class);
                    context.startActivity(intent);

                    break;
                case R.id.usercenter_collection_menus_mine:
                    // With no network nothing is sent and requestedInfo keeps its old value;
                    // otherwise the bound item is recorded before the request so the reply can
                    // find it.
                    if (Utils.isNetworkAvailable(context)) {
                        Log.e(TAG, "menusId=" + info.getMId() + ",memberId=" + Tapplication.getMemberId());
                        requestedInfo = info;
                        userCentrePresenter.requestFavoriteMenus(info.getMId(), Tapplication.getMemberId());
                    } else {
                        Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                    }
                    break;
            }

        }
    }
}
