/*
 * Lists comments on a cookbook, each row showing the commenter's avatar and nickname, a formatted
 * date, the text, and a strip of thumbnails for attached images. Long-pressing a row reveals a
 * report button and tints the row. The row's discussId is then stored as "key"+discussId in
 * hashtable, so a later bind of the same comment restores that revealed state after recycling.
 * Tapping report hides the button, drops the key and opens ReportActivty. Tapping the avatar opens
 * either the app's own management screen or the other user's profile.
 */
package com.selvotra.app.view.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.CyZoomInImagePopupWindow;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookComment;
import com.selvotra.app.custommethod.ImagePagerPopupWindow;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.ReportActivty;

import java.util.Hashtable;
import java.util.List;

/**
 * 描述: 操作菜谱的评论的详情适配器
 */
public class CookbookCommentDetailsAdapter extends RecyclerView.Adapter<CookbookCommentDetailsAdapter.ViewHolder> {
    private final FragmentActivity mActivity;
    private static String TAG = "CookbookCommentDetailsAdapter";
    private AsyncBitmapLoader asyncBitmapLoader;
    /**
     * Replaced as a whole by changeData, while hashtable keeps its revealed-state keys across the
     * swap.
     */
    private List<CookbookComment> CookbookCommentList;
    private final CyZoomInImagePopupWindow PopupWindow;

    //存储这个对象的唯一标示
    private Hashtable<String ,String> hashtable=new Hashtable<String, String>();
    private LayoutInflater inflater;
    public CookbookCommentDetailsAdapter(FragmentActivity mActivity, List<CookbookComment> list) {
        this.mActivity = mActivity;

        CookbookCommentList=list;

        this.inflater = LayoutInflater.from(mActivity);
         PopupWindow   = new CyZoomInImagePopupWindow(mActivity);
    }
    /**
     * Swaps the list reference only. The adapter is not notified here, so the caller has to
     * trigger the refresh.
     */
    public  void changeData(List<CookbookComment> list){

        this.CookbookCommentList=list;

    }


    @Override
    public int getItemCount() {
        return CookbookCommentList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int  position) {
        if(!TextUtils.isEmpty(CookbookCommentList.get(position).getMemberImg())){
            Tapplication.mAsyncBitmapLoader.getImageLoad(CookbookCommentList.get(position).getMemberImg(),viewHolder.Uesr_Icon);
        }else{
            viewHolder.Uesr_Icon.setImageResource(R.drawable.ic_user_head_default);
        }

        viewHolder.Uesr_Id.setText(CookbookCommentList.get(position).getNickName());
        viewHolder.comment_time.setText(Utils.formatDate(CookbookCommentList.get(position).getCreateDate()));
        viewHolder.comment_details.setText(CookbookCommentList.get( position).getContent());
        // Clears thumbnails added by an earlier bind, because the holder may be recycled from
        // another comment.
        viewHolder.comment_layout.removeAllViews();
        for(int i=0;i<CookbookCommentList.get( position).getImages().size();i++){
            ImageView view=new ImageView(mActivity);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            // Each thumbnail is fixed at 130 by 130 pixels, with 10 pixels of right padding for
            // spacing.
            params.height=130;
            params.width=130;
            view.setLayoutParams(params);
            view.setPadding(0,0,10,0);
            // Set inside the loop, so the strip is made visible only when there is at least one
            // image.
            viewHolder.comment_layout.setVisibility(View.VISIBLE);
            viewHolder.comment_layout.addView(view);
            String url = CookbookCommentList.get( position).getImages().get(i);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Tapplication.mAsyncBitmapLoader.getImageLoad(url,view);
        }
        // Only rows with images get the click listener that opens ImagePagerPopupWindow over the
        // full image list.
        if(CookbookCommentList.get( position).getImages().size()==0){
            viewHolder.comment_layout.setVisibility(View.GONE);
        }else{
            viewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new ImagePagerPopupWindow(mActivity).show(CookbookCommentList.get( position).getImages());
                }
            });
        }
        // Revealed state is looked up by key: discussId 42 checks "key42". Only the key's presence
        // matters, not the stored value.
        final long discussId=CookbookCommentList.get( position).getDiscussId();
        if(hashtable.get("key"+discussId)!=null){

            viewHolder.report.setVisibility(View.VISIBLE);

            viewHolder.cook_comment_layout.setBackgroundResource(R.color.weak_ContentbottomColor);

        }else{

            viewHolder.report.setVisibility(View.GONE);

            // Stops any fade left on a recycled holder before the button is hidden.
            viewHolder.report.clearAnimation();
            viewHolder.cook_comment_layout.setBackgroundResource(R.color.white);
        }
        // On a long press the button is shown, faded in and the row tinted, and the comment's key
        // is recorded. Returning false reports the long click as not consumed.
        viewHolder.cook_comment_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                viewHolder.report.setVisibility(View.VISIBLE);

                viewHolder.report.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.delected_fade_in));
                viewHolder.cook_comment_layout.setBackgroundResource(R.color.weak_ContentbottomColor);
                long did = CookbookCommentList.get( position).getDiscussId();
                hashtable.put("key"+did, "value"+did);
                return false;
            }
        });

        viewHolder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){


                    // The listener is set only on the report view, so this is the only case the
                    // switch reaches.
                    case R.id.cook_comment_report:
                        long discussId= CookbookCommentList.get( position).getDiscussId();
                        viewHolder.report.setVisibility(View.GONE);
                        viewHolder.report.clearAnimation();

                        viewHolder.cook_comment_layout.setBackgroundResource(R.color.white);
                        // Removing the key means the row comes back unrevealed the next time it is
                        // bound.
                        hashtable.remove("key" + discussId);
                        Log.d(TAG, "discussId=" + discussId);
                        Intent intent = new Intent();
                        intent.putExtra("type", "discuss");
                        // The id is cast from long to int, so a discussId beyond int range is
                        // truncated.
                        intent.putExtra("id", (int) discussId);
                        intent.setClass(mActivity, ReportActivty.class);
                        mActivity.startActivity(intent);


                        break;
                }
            }
        });
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        View v = inflater.inflate(R.layout.cookbook_comment_details_fragment, null, false);
        Log.i(TAG,"onCreateViewHolder ");
        return new ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView Uesr_Id;
        private final TextView comment_time;
        private final TextView comment_details;
        private final LinearLayout comment_layout;
        private final ImageView Uesr_Icon;
        private final RelativeLayout cook_comment_layout;

        private final TextView report;

        public ViewHolder(View v) {
            super(v);
            cook_comment_layout=(RelativeLayout)v.findViewById(R.id.cook_comment_layout);
            comment_layout=(LinearLayout)v.findViewById(R.id.comment_layout);
            Uesr_Icon=(ImageView)v.findViewById(R.id.Uesr_Icon);
            Uesr_Id=(TextView)v.findViewById(R.id.Uesr_Id);
            comment_time=(TextView)v.findViewById(R.id.comment_time);
            comment_details=(TextView)v.findViewById(R.id.comment_details);

            report= (TextView) v.findViewById(R.id.cook_comment_report);
            Uesr_Icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            skip();
        }
        /**
         * getAdapterPosition is read at click time, so the lookup uses the holder's current
         * position rather than the one it was bound with.
         */
        private void skip(){
            String memberNmae = CookbookCommentList.get(getAdapterPosition()).getNickName();
            long memberId = CookbookCommentList.get(getAdapterPosition()).getMemberId();
            // For the logged-in member's own id, this sets Tapplication.navTag to 4 and starts
            // FragmentManagement. Any other id except -1 opens ExamineUserActivity with it as
            // "lookUp". A memberId of -1 that is not the current member's id does nothing.
            if (memberId == Tapplication.getMemberId()) {
                Tapplication.navTag = 4;
                Intent intent = new Intent();
                intent.setClass(mActivity, FragmentManagement.class);
                mActivity.startActivity(intent);
            } else if (memberId != -1) {
                Intent intent = new Intent(mActivity, ExamineUserActivity.class);
                intent.putExtra("lookUp", memberId);
                mActivity.startActivity(intent);
            }
        }

    }
}
