/*
 * Fills a grid with one cell per DeviceSeasonInfo, showing its id, a remaining percentage and a
 * circular progress ring, and flags low values while the adapter's offline flag is 0. Cells are
 * recycled through a ViewHolder kept as the view tag. Taps on a ring go to whichever
 * cirbarListener is registered when the tap happens.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.bean.DeviceSeasonInfo;
import com.selvotra.app.custommethod.RateTextCircularProgressBar;

import java.util.ArrayList;

public class DeviceSeasonGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DeviceSeasonInfo> menusInfos;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Context mContext;
    /**
     * Fixed at construction. Only the value 0 lets a low season show the red dot and red ring; any
     * other value keeps the normal colour.
     */
    private int offline = 0;

    public DeviceSeasonGridViewAdapter(Context context, ArrayList<DeviceSeasonInfo> menusInfos, int offline){
        mContext = context;
        this.menusInfos = menusInfos;// 初始化
        inflater = LayoutInflater.from(mContext);
        this.offline = offline;
    }

    @Override
    public int getCount() {
        return menusInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return menusInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return menusInfos.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and its child views are looked up once. A recycled convertView
        // already carries its ViewHolder in the tag, so both branches end with a ready holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edit_device_seasion_view, null);
            viewHolder = new ViewHolder();
            viewHolder.season_id = (TextView) convertView.findViewById(R.id.season_id);
            viewHolder.timeleft = (TextView) convertView.findViewById(R.id.timeleft);
            viewHolder.cirbar = (RateTextCircularProgressBar) convertView.findViewById(R.id.cirbar);
            viewHolder.reddot_img = (ImageView) convertView.findViewById(R.id.reddot_img);
            viewHolder.cirbar.setCircleWidth(20f);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.season_id.setText(menusInfos.get(position).getSeasonId());

        // Negative amounts are shown as 0% with an empty ring. For example, -5 gives the text
        // 剩余：0% and progress 0, while 35 gives 剩余：35% and progress 35.
        if(menusInfos.get(position).getSeasonGram() < 0){
            viewHolder.timeleft.setText("剩余：0%");
            viewHolder.cirbar.setProgress(0);
        }else{
            viewHolder.timeleft.setText("剩余：" + menusInfos.get(position).getSeasonGram() + "%");
            viewHolder.cirbar.setProgress(menusInfos.get(position).getSeasonGram());
        }

        // This test uses the raw value, so a negative amount also counts as low. Both branches set
        // the dot and the colour, because a recycled cell may still show the previous item's
        // warning.
        if(menusInfos.get(position).getSeasonGram()<20 && offline == 0) {
            viewHolder.reddot_img.setVisibility(View.VISIBLE);
            viewHolder.cirbar.setPrimaryColor(mContext.getResources().getColor(R.color.red));
        }else{
            viewHolder.reddot_img.setVisibility(View.GONE);
            viewHolder.cirbar.setPrimaryColor(mContext.getResources().getColor(R.color.importance_iconColor));
        }

        // A new listener is set on each bind, so the captured position matches the item now in the
        // cell. The registered listener is read at click time, so registering after binding still
        // works.
        viewHolder.cirbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listner != null)
                    listner.cirbarOnlick(position, menusInfos.get(position).getSeasonId(), menusInfos.get(position).getSeasonGram());
            }
        });

        return convertView;
    }

    private cirbarListener listner;
    public void registercirbarListener(cirbarListener listner){
        this.listner = listner;
    }

    /**
     * Receives the cell position, the season id and the unclamped amount, which may be negative.
     */
    public interface cirbarListener{
        public void cirbarOnlick(int event, String seasonId, int seasonGram);
    }


    class ViewHolder {
        TextView season_id;
        TextView timeleft;
        RateTextCircularProgressBar cirbar;
        ImageView reddot_img;
    }

}
