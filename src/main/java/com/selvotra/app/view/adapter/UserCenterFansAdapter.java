/*
 * Backs a RecyclerView of fans, one UserFansInfo per row, showing an avatar, a nickname, two
 * counts and a follow button whose look depends on getIsFans. The adapter only binds data; each
 * ViewHolder handles its own clicks. A tap on the button sends a follow request through the
 * inherited userCentrePresenter. The reply arrives through fansView, which posts it to a Handler
 * that updates the button, changes the stored isFans value and calls the OnReloadListener. Taps on
 * the avatar or the name open either the current user's main screen or another user's page.
 */
package com.selvotra.app.view.adapter;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserFansInfo;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;

import java.util.List;

public class UserCenterFansAdapter extends RecyclerView.Adapter<UserCenterFansAdapter.ViewHolder> {

    /**
     * class.toString() yields the word class followed by the full class name.
     */
    private static final String TAG = UserCenterFansAdapter.class.toString();

    private Activity activity;
    private List<UserFansInfo> infoList;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;

    /**
     * Called after every successful follow or unfollow so that the owner can react to the change.
     */
    public interface OnReloadListener{
        void onReload();
    }

    private OnReloadListener onReloadListener;

    public UserCenterFansAdapter(Activity activity, List<UserFansInfo> infoList,OnReloadListener onReloadListener) {
        this.activity = activity;
        this.infoList = infoList;
        this.inflater = LayoutInflater.from(activity);
        this.onReloadListener = onReloadListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_user_center_fans_recyclerview_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            UserFansInfo info = infoList.get(position);
            holder.usercenterFansName.setText(info.getNickname());
            // Joins the created-recipe and cooked-dish counts into one line; for example,
            // createCount 3 and cookedCount 5 fill the two numbers of the fixed sentence.
            holder.usercenterFansInfo.setText("创建" + info.getCreateCount() + "菜谱，做过" + info.getCookedCount() + "道菜");

            if(!TextUtils.isEmpty(info.getMemberImg())){
                // The URL is passed through Utils.replaceOssPicUrlToThumbnail with 180 before
                // loading. An empty URL falls back to the default head, so a recycled holder loses
                // the old picture.
                Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(info.getMemberImg(),180),holder.usercenterFansImage);
            }else{
                holder.usercenterFansImage.setImageResource(R.drawable.ic_user_head_default);
            }
            // Both views are made visible first, because the branches below may hide them and a
            // recycled holder may still be GONE from an earlier row.
            holder.usercenterFansState.setVisibility(View.VISIBLE);
            holder.usercenterFansStateImage.setVisibility(View.VISIBLE);
            // isFans 1 or 2 shows the followed state with no plus icon; 0 or -1 shows the follow
            // state with the plus icon; any other value hides the whole button.
            if(info.getIsFans()==2||info.getIsFans()==1){
                holder.usercenterFansState.setBackgroundResource(R.drawable.new_ic_follow_selected);
                holder.usercenterFansStateImage.setVisibility(View.GONE);
                holder.usercenterFansStateText.setText("已关注");
                holder.usercenterFansStateText.setTextColor(activity.getResources().getColor(R.color.importance_iconColor));
            } else if( info.getIsFans()==0||info.getIsFans()==-1){
                holder.usercenterFansState.setBackgroundResource(R.drawable.new_ic_follow);
                holder.usercenterFansStateImage.setImageResource(R.drawable.new_ic_me_add_follow);
                holder.usercenterFansStateText.setText("关注");
                holder.usercenterFansStateText.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.usercenterFansState.setVisibility(View.GONE);
            }
            holder.info = info;
        }
    }

    @Override
    public int getItemCount() {
        return infoList != null ? infoList.size() : 0;
    }

    public class ViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {
        private UserFansInfo info;
        private RoundImageView usercenterFansImage;
        private TextView usercenterFansName;
        private TextView usercenterFansInfo;
        private ImageView usercenterFansStateImage;
        private TextView usercenterFansStateText;
        private LinearLayout usercenterFansState;

        public ViewHolder(View itemView) {
            super(itemView);
            usercenterFansImage = (RoundImageView) itemView.findViewById(R.id.usercenter_fans_image);
            usercenterFansName = (TextView) itemView.findViewById(R.id.usercenter_fans_name);
            usercenterFansInfo = (TextView) itemView.findViewById(R.id.usercenter_fans_info);
            usercenterFansStateImage = (ImageView) itemView.findViewById(R.id.usercenter_fans_state_image);
            usercenterFansStateText = (TextView) itemView.findViewById(R.id.usercenter_fans_state_text);
            usercenterFansState = (LinearLayout) itemView.findViewById(R.id.usercenter_fans_state);
            usercenterFansState.setOnClickListener(this);
            usercenterFansImage.setOnClickListener(this);
            usercenterFansName.setOnClickListener(this);
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The reply is parsed before what is checked, and any retCode other than 1 only
                // shows the server's retMsg.
                JSONObject object = JSON.parseObject(msg.obj.toString());
                Log.e(TAG, msg.obj.toString());
                if (object.getInteger("retCode") == 1) {
                    switch (msg.what) {
                        case 1:
                            // Toggles using the holder's current info: 1 becomes 0 and 2 becomes
                            // -1 on unfollow, while 0 or -1 becomes 1 on follow. So a row that
                            // started at 2, is unfollowed and then followed again ends at 1, not
                            // 2.
                            if(info.getIsFans()==1||info.getIsFans()==2){
                                usercenterFansState.setBackgroundResource(R.drawable.ic_btn_fill);
                                usercenterFansStateImage.setVisibility(View.VISIBLE);
                                usercenterFansStateImage.setImageResource(R.drawable.new_ic_me_add_follow);
                                usercenterFansStateText.setText("关注");
                                usercenterFansStateText.setTextColor(activity.getResources().getColor(R.color.white));
                                if(info.getIsFans()==1){
                                    info.setIsFans(0);
                                } else {
                                    info.setIsFans(-1);
                                }
                                // Runs after isFans is updated, so the listener sees the new
                                // value.
                                onReloadListener.onReload();
                                Tapplication.showErrorToast("取消成功");
                            }  else if(info.getIsFans()==0||info.getIsFans()==-1){
                                usercenterFansState.setBackgroundResource(R.drawable.new_ic_follow_selected);
                                usercenterFansStateImage.setVisibility(View.GONE);
                                usercenterFansStateText.setText("已关注");
                                usercenterFansStateText.setTextColor(activity.getResources().getColor(R.color.importance_iconColor));
                                info.setIsFans(1);
                                onReloadListener.onReload();
                                Tapplication.showErrorToast("关注成功");
                            }
                            break;
                    }
                } else {
                    Tapplication.showErrorToast(object.getString("retMsg"));
                }
            }
        };

        @Override
        public void fansView(org.json.JSONObject object) {
            // The what value 1 is the only case handled in mHandler.
            mHandler.obtainMessage(1, object).sendToTarget();
        }

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            // Passes this holder as the view for the new presenter, which is how replies reach
            // fansView.
            return new UserCentrePresenter(activity, this);
        }

        /**
         * Compares the row's id with Tapplication.getMemberId(). For the current user it sets
         * navTag to 4, opens FragmentManagement and finishes the hosting activity. For anyone else
         * it opens ExamineUserActivity with the long id under lookUp, and an id of -1 does
         * nothing.
         */
        private void toUser () {
            long memberId = info.getMemberId();
            if (memberId == Tapplication.getMemberId()) {
                Tapplication.navTag = 4;
                Intent intent = new Intent();
                intent.setClass(activity, FragmentManagement.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                if(memberId!=-1){
                    Intent intent=new Intent(activity, ExamineUserActivity.class);
                    intent.putExtra("lookUp",memberId);
                    activity.startActivity(intent);}
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.usercenter_fans_image:
                    toUser();
                    break;
                case R.id.usercenter_fans_state:
                    // With no network nothing is sent and isFans stays unchanged.
                    if (Utils.isNetworkAvailable(activity)) {
                        Log.e(TAG, "memberId="+info.getMemberId()+",userId="+getMemberId());
                        // Following oneself is refused locally. This comparison uses the inherited
                        // getMemberId(), and requestFans takes the row's member id first and that
                        // id second.
                        if(info.getMemberId()==getMemberId()){
                            Tapplication.showErrorToast("不能关注自己..");
                        }else
                        userCentrePresenter.requestFans(info.getMemberId(), getMemberId());
                    } else {
                        Tapplication.showErrorToast("网络不可用,请检查网络连接..");
                    }
                    break;
                case R.id.usercenter_fans_name:
                    toUser();
                    break;
            }
        }
    }
}
