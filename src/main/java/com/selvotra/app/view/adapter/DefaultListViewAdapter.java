/*
 * Gives a ListView one placeholder row built from the default_item layout. It shows the no-network
 * panel when sign is 1 and the no-data panel otherwise, and the title bar is always INVISIBLE.
 * There is no click handling. getItem returns null because there is no backing data.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;

public class DefaultListViewAdapter extends BaseAdapter {

    private int sign;//1 显示无网络，其他显示无数据
    private Context context;
    private LayoutInflater inflater;

    class ViewHolder {
        ImageView back_img;
        LinearLayout no_network, no_data;
        TextView title;//标题
        Button btn_retry;//重试按钮
        RelativeLayout layout;
    }

    ;

    public DefaultListViewAdapter(Context context, int sign) {
        this.context = context;
        this.sign = sign;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // There is always exactly one placeholder row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // holder starts as null on every call, so the branch below always runs: a fresh view is
        // inflated each time, convertView is never reused and it is never tagged.
        DefaultListViewAdapter.ViewHolder holder = null;
        // 每次都重新加载布局
        if (holder == null) {
            holder = new DefaultListViewAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.default_item, null);
            holder.btn_retry = (Button) convertView.findViewById(R.id.btn_retry);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.titlebar_layout);//标题
            holder.back_img = (ImageView)  convertView.findViewById(R.id.back_img);
            holder.no_network = (LinearLayout) convertView.findViewById(R.id.no_network);
            holder.btn_retry = (Button) convertView.findViewById(R.id.btn_retry);
            holder.no_data = (LinearLayout) convertView.findViewById(R.id.no_data);
        }
        // INVISIBLE keeps the title bar's height, unlike GONE, so the panel sits below an empty
        // band.
        holder.layout.setVisibility(View.INVISIBLE);
        if (sign == 1) {
            holder.no_network.setVisibility(View.VISIBLE);
            holder.no_data.setVisibility(View.GONE);
        } else {
            holder.no_network.setVisibility(View.GONE);
            holder.no_data.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
