/*
 * Lists remote-control records in a ListView. Each row shows a Remote's action, item and time. The
 * first row is drawn in the highlight colour and all other rows in ordinary colours. changeDatea
 * replaces the backing list.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.bean.Remote;

import java.util.ArrayList;

public class RemoteControlModeAdapter extends BaseAdapter {
    private ArrayList<Remote> remoteList;
    private LayoutInflater inflater;
    private Context context;

    public RemoteControlModeAdapter(Context context, ArrayList<Remote> remoteList) {
        this.context = context;
        this.remoteList = remoteList;
        inflater = LayoutInflater.from(context);
    }

   /**
    * Only swaps the list reference. Rows change on the next redraw, which the caller triggers with
    * notifyDataSetChanged.
    */
   public void changeDatea( ArrayList<Remote> remoteList){
       this.remoteList = remoteList;
   }

    @Override
    public int getCount() {
        return remoteList.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A row is inflated, and its three text views are cached in a tag-held ViewHolder, only
        // when no reusable view is passed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.remote_item, null);
            viewHolder.record_tx = (TextView) convertView.findViewById(R.id.record_tx);
            viewHolder.food_seasion = (TextView) convertView.findViewById(R.id.food_seasion);
            viewHolder.remote_time = (TextView) convertView.findViewById(R.id.remote_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three colours, because a reused view may have been row 0 before.
        // In the other rows the middle text uses a different colour from the two outer texts.
        if (position == 0) {
            viewHolder.record_tx.setTextColor(context.getResources().getColor(R.color.importance_iconColor));
            viewHolder.food_seasion.setTextColor(context.getResources().getColor(R.color.importance_iconColor));
            viewHolder.remote_time.setTextColor(context.getResources().getColor(R.color.importance_iconColor));
        } else {
            viewHolder.record_tx.setTextColor(context.getResources().getColor(R.color.ordinary_fontColor));
            viewHolder.food_seasion.setTextColor(context.getResources().getColor(R.color.importance_fontColor));
            viewHolder.remote_time.setTextColor(context.getResources().getColor(R.color.ordinary_fontColor));
        }
        // The same list entry is read three times, so position must be below the list size.
        viewHolder.record_tx.setText(remoteList.get(position).getAction());
        viewHolder.food_seasion.setText(remoteList.get(position).getWhat());
        viewHolder.remote_time.setText(remoteList.get(position).getTime());

        return convertView;
    }

    private class ViewHolder {
        TextView record_tx;
        TextView food_seasion;
        TextView remote_time;
    }
}
