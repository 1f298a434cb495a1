/*
 * Gives a RecyclerView one placeholder row when there is nothing real to show. defaultTag chooses
 * between a no-network panel and a no-data panel. The row's title bar is always hidden, and tag
 * decides whether it still takes up space. Only the retry button is wired to the
 * IRecyclerItemClickListener, which gets position 0 because there is exactly one item. As with the
 * other RecyclerView adapter, the listener must be set before the holder is created.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;

public class DefaultAdapter extends RecyclerView.Adapter<DefaultAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private IRecyclerItemClickListener mItemClickListener;
    //1 显示无网络，其他显示无数据
    private int defaultTag;
    private boolean tag;//是否在三步流程中进入此界面

    public DefaultAdapter(Context context, int defaultTag, boolean tag) {
        this.context = context;
        this.defaultTag = defaultTag;
        this.inflater = LayoutInflater.from(context);
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.default_item, null, false);
        // The holder takes mItemClickListener now, so setOnItemClickListener must be called before
        // the RecyclerView first asks for a view.
        return new ViewHolder(itemView, mItemClickListener);
    }

    /**
     * item监听实例
     */
    public void setOnItemClickListener(IRecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder defaultViewHolder, int i) {
        if (defaultViewHolder != null) {
        if (tag) {
            // INVISIBLE keeps the title bar's space in the layout. GONE in the other branch
            // removes that space, so the panels below move up.
            defaultViewHolder.layout.setVisibility(View.INVISIBLE);//是三步流程中就把标题内容隐藏起来
        } else {
            defaultViewHolder.layout.setVisibility(View.GONE);//不是三步流程中就直接隐藏
        }
        // Any value other than 1, including 0 or a negative number, selects the no-data panel.
        if (defaultTag == 1) {
            defaultViewHolder.no_network.setVisibility(View.VISIBLE);
            defaultViewHolder.no_data.setVisibility(View.GONE);
        } else {
            defaultViewHolder.no_data.setVisibility(View.VISIBLE);
            defaultViewHolder.no_network.setVisibility(View.GONE);
        }
    }
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, so every retry click reports position 0.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout no_network, no_data;
        private TextView title;//标题
        private ImageView back_img;//返回键
        private Button btn_retry;//重试按钮
        private IRecyclerItemClickListener mListener;
        private RelativeLayout layout;

        public ViewHolder(View itemView, IRecyclerItemClickListener listener) {
            super(itemView);
            btn_retry = (Button) itemView.findViewById(R.id.btn_retry);
            layout = (RelativeLayout) itemView.findViewById(R.id.titlebar_layout);
            back_img = (ImageView) itemView.findViewById(R.id.back_img);
            no_network = (LinearLayout) itemView.findViewById(R.id.no_network);
            btn_retry = (Button) itemView.findViewById(R.id.btn_retry);
            no_data = (LinearLayout) itemView.findViewById(R.id.no_data);

            mListener = listener;
            // Only btn_retry is clickable, and a tap anywhere else in the row reaches no listener.
            btn_retry.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }


}
