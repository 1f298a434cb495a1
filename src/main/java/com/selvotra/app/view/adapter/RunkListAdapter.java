/*
 * Fills ranking-list rows with an image, loaded from the entry's URL, and the entry's comment
 * text. The text colour depends on the entry's name: three fixed names map to three different
 * colours. Views are reused through a tag-held ViewHolder.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageRunkInfo;

import java.util.List;

public class RunkListAdapter extends BaseAdapter {

    private List<HomePageRunkInfo> runkInfos;
    private LayoutInflater inflater;
    private Context context;
    private AsyncBitmapLoader asyncBitmapLoader;

    public RunkListAdapter(Context context, List<HomePageRunkInfo> runkInfos) {
        this.context = context;
        this.runkInfos = runkInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return runkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return runkInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.runklist_item, null);
            viewHolder.runkListImage = (ImageView) convertView.findViewById(R.id.runklist_image);
            viewHolder.runkListText = (TextView) convertView.findViewById(R.id.runklist_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = runkInfos.get(position).getImage();

        String comment = runkInfos.get(position).getComment();
        String name = runkInfos.get(position).getName();
        // With a null URL no load starts, and the image view keeps its current drawable.
        if (imageUrl != null)

        {
            Tapplication.mAsyncBitmapLoader.getImageLoad(imageUrl, viewHolder.runkListImage);
        }
        // The three names give RGB (79,189,160), (54,54,54) and (135,135,135). Any other name
        // leaves the text colour unchanged, so a reused row keeps the colour of the entry it
        // showed before.
        if ("榜单图标1".equals(name)) {
            viewHolder.runkListText.setTextColor(Color.rgb(79, 189, 160));
        } else if ("榜单图标2".equals(name)) {
            viewHolder.runkListText.setTextColor(Color.rgb(54, 54, 54));
        } else if ("榜单图标3".equals(name)) {
            viewHolder.runkListText.setTextColor(Color.rgb(135, 135, 135));
        }
        viewHolder.runkListText.setText(comment);
        return convertView;
    }

    class ViewHolder {
        ImageView runkListImage;
        TextView runkListText;
    }
}
