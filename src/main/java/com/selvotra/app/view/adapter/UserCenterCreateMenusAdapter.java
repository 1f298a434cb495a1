/*
 * Backs a RecyclerView of dish menus, one row per UserFavoriteDishMenu, showing its picture, its
 * name and a heart that reflects isFavorite. Binding copies the item and the context into the
 * ViewHolder, which handles its own clicks. Tapping the heart sends a favorite request through the
 * inherited userCentrePresenter. The reply comes back through favoriteView, which posts it to a
 * Handler that flips the flag and the icon. Tapping the picture or the name opens a menu screen,
 * chosen by comparing userId with the holder's member id.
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
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.view.fragment.MenuActivity;
import com.selvotra.app.view.fragment.UserCenterMenusActivity;

import java.util.List;

public class UserCenterCreateMenusAdapter extends RecyclerView.Adapter<UserCenterCreateMenusAdapter.ViewHolder> {

    private static final String TAG = "UserCenterCreateMenusAdapter";

    private Context context;
    private List<UserFavoriteDishMenu> infoList;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;

    /**
     * Owner of the listed menus; ViewHolder.onClick compares it with the holder's getMemberId() to
     * decide which screen a tap opens.
     */
    private int userId;

    public UserCenterCreateMenusAdapter(Context context, List<UserFavoriteDishMenu> infoList, int userId) {
        this.context = context;
        this.infoList = infoList;
        this.userId = userId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_user_center_create_menus_recyclerview_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            UserFavoriteDishMenu info = infoList.get(position);
            // An empty or null image URL shows the book icon instead, which also replaces any
            // picture left over from the row this holder showed before.
            if(!TextUtils.isEmpty(info.getImage())){
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getImage(),holder.usercenterCreateMenusImage);}
           else{
                holder.usercenterCreateMenusImage.setImageResource(R.drawable.ic_book_icon);
            }
            holder.usercenterCreateMenusName.setText(info.getMName());
            // The heart is set on every bind so that a recycled holder never keeps the previous
            // item's state.
            if (info.isFavorite()) {
                holder.usercenterCreateMenusMine.setImageResource(R.drawable.ic_heart_selected);
            } else {
                holder.usercenterCreateMenusMine.setImageResource(R.drawable.ic_heart);
            }
            // The click handler reads these fields rather than the adapter's list, so a tap acts
            // on the item most recently bound to this holder.
            holder.info = info;
            holder.context = context;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return infoList != null ? infoList.size() : 0;
    }

    public class ViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {

        private UserFavoriteDishMenu info;
        /**
         * Item that was showing when the heart was last tapped; kept apart from info because the
         * holder may be rebound to another row before the reply arrives.
         */
        private UserFavoriteDishMenu requestedInfo;
        private ImageView usercenterCreateMenusImage;
        private TextView usercenterCreateMenusName;
        private ImageView usercenterCreateMenusMine;
        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            usercenterCreateMenusName = (TextView) itemView.findViewById(R.id.usercenter_create_menus_name);
            usercenterCreateMenusMine = (ImageView) itemView.findViewById(R.id.usercenter_create_menus_mine);
            usercenterCreateMenusImage = (ImageView) itemView.findViewById(R.id.usercenter_create_menus_image);

            usercenterCreateMenusName.setOnClickListener(this);
            usercenterCreateMenusMine.setOnClickListener(this);
            usercenterCreateMenusImage.setOnClickListener(this);
        }

        /**
         * Created without a Looper argument, so it runs messages on the thread that built the
         * holder; posting through it lets the reply from favoriteView change views on that thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Prefers the item that was actually requested and falls back to info if
                        // no request was recorded.
                        UserFavoriteDishMenu target = requestedInfo != null ? requestedInfo : info;
                        Log.e(TAG, msg.obj.toString());
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(msg.obj.toString());
                        int returnCode = object.getInteger("retCode");
                        // retCode 1 means success. The flag is toggled locally rather than read
                        // back from the reply, so true becomes false with the outline heart, and
                        // false becomes true with the filled heart.
                        if (returnCode == 1) {
                            if (target.isFavorite()) {
                                target.setFavorite(false);
                                // The icon changes only while the holder still shows the requested
                                // item; otherwise only the data object is updated, and the new row
                                // keeps its own heart.
                                if (target == info) usercenterCreateMenusMine.setImageResource(R.drawable.ic_heart);
                                Tapplication.showErrorToast("取消喜欢");
                            } else {
                                target.setFavorite(true);
                                if (target == info) usercenterCreateMenusMine.setImageResource(R.drawable.ic_heart_selected);
                                Tapplication.showErrorToast("喜欢成功");
                            }
                        } else {
                            // Any other code shows the server's retMsg and leaves the flag
                            // unchanged.
                            Tapplication.showErrorToast(object.getString("retMsg"));
                        }
                        break;
                }
            }
        };

        @Override
        public void favoriteView(org.json.JSONObject object) {
            // The what value 1 must match the case handled in mHandler.
            mHandler.obtainMessage(1,object).sendToTarget();
        }

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            // Each call builds a new presenter and passes this holder as the view it reports to,
            // which is how replies reach favoriteView.
            return new UserCentrePresenter(context, this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_create_menus_mine:
                    // Without a network no request is sent and requestedInfo keeps its previous
                    // value.
                    if (Utils.isNetworkAvailable(context)) {
                        Log.e(TAG, "menusId=" + info.getMId() +",memberId="+ Tapplication.getMemberId());
                        // Recorded before the request so that the reply updates this item even if
                        // the row is rebound in the meantime.
                        requestedInfo = info;
                        userCentrePresenter.requestFavoriteMenus(info.getMId(),Tapplication.getMemberId());
                    } else {
                        Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                    }
                    break;
                case R.id.usercenter_create_menus_image:
                case R.id.usercenter_create_menus_name:
                    // The picture and the name both land here. When the list's owner equals the
                    // holder's member id, the menu opens in UserCenterMenusActivity, otherwise in
                    // MenuActivity; both get the menu id under the extra key menusId.
                    if (userId == getMemberId()) {
                        Intent intent = new Intent();
                        intent.putExtra("menusId", info.getMId());
                        intent.setClass(context, UserCenterMenusActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("menusId", info.getMId());
                        intent.setClass(context, MenuActivity.class);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
