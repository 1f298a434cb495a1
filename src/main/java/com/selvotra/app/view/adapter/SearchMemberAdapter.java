/*
 * Shows member search results in a RecyclerView: an avatar, a nickname, and a line with the
 * created-recipe and cooked-dish counts. A tap on a row goes to an IRecyclerItemClickListener with
 * that row's position. Avatars load through the shared Tapplication loader.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.SearchMemberInfo;

import java.util.List;

public class SearchMemberAdapter extends RecyclerView.Adapter<SearchMemberAdapter.ViewHolder> {

    private List<SearchMemberInfo> memberInfoList;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Context context;

    private IRecyclerItemClickListener mItemClickListener;

    public SearchMemberAdapter(Context context, List<SearchMemberInfo> memberInfoList) {
        this.context = context;
        this.memberInfoList = memberInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's XML layout parameters are not resolved
        // against the list.
        View view = inflater.inflate(R.layout.member_item, null, false);

        // The listener is passed in at creation time. setOnItemClickListener must therefore run
        // before the list creates its holders; holders made earlier keep the listener they were
        // given, possibly null.
        return new ViewHolder(view, mItemClickListener);//创建ViewHolder
    }

    //给RecyclerView设置监听器
    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            SearchMemberInfo memberInfo = memberInfoList.get(position);
            String imgUrl = memberInfo.getMemberImg();
            // With no avatar URL, no load starts, and the default avatar is shown.
            if (imgUrl != null && imgUrl.length() > 0) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl, holder.userImg);
            } else {
                holder.userImg.setImageResource(R.drawable.ic_user_head_default);
            }
            holder.userName.setText(memberInfo.getNickname());
            // Both counts are placed into one fixed sentence: 3 created and 7 cooked put 3 in the
            // first slot and 7 in the second.
            holder.userInfo.setText("创建" + memberInfo.getCreateCount() + "菜谱，做过" + memberInfo.getCookedCount() + "道菜");

        }
    }

    @Override
    public int getItemCount() {
        return memberInfoList.size();
    }

    //自定义ViewHolder，需继承RecyclerView.ViewHolder和通过view的构造函数
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView userImg;
        private TextView userName;
        private TextView userInfo;
        private IRecyclerItemClickListener mListener;

        public ViewHolder(View view, IRecyclerItemClickListener listener) {
            super(view);
            userImg = (ImageView) view.findViewById(R.id.user_img);
            userName = (TextView) view.findViewById(R.id.user_name);
            userInfo = (TextView) view.findViewById(R.id.user_info);
            this.mListener = listener;

            // The whole row view is clickable, so a tap anywhere in the item reports the row.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a click is ignored.
            if (mListener != null) {
//                默认getPosition()是被点击的item的position。点哪个拿到哪个
                //与ListView的onItemClick(adapterview,view,position,id)中的position一样
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
