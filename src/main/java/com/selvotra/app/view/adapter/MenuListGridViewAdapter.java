/*
 * Feeds an AdapterView with one cell per HomePageMenusInfo, showing its image, its comment and the
 * name of its menu. Cells are recycled: getView inflates the layout once, keeps its three views in
 * a ViewHolder stored as the view's tag, and rebinds that holder on reuse.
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
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageMenusInfo;

import java.util.List;

public class MenuListGridViewAdapter extends BaseAdapter {
    /**
     * getCount, getItem and getView read this list directly, so it must not be null.
     */
    private List<HomePageMenusInfo> menusInfos;
    private Context mContext;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;
    public MenuListGridViewAdapter(Context context, List<HomePageMenusInfo> menusInfos){
        this.mContext = context;
        this.menusInfos = menusInfos;
        inflater = LayoutInflater.from(mContext);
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
        // The id is the item's hashCode, so items that hash alike share an id.
        return menusInfos.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // On first use of a cell, the layout is inflated and its views are cached on the tag.
        // Later calls reuse them through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_image_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.menu_img = (ImageView) convertView.findViewById(R.id.menu_img);
            viewHolder.menu_type = (TextView) convertView.findViewById(R.id.menu_type);
            viewHolder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String image = menusInfos.get(position).getImage();
        String comment = menusInfos.get(position).getComment();
        // The name is read from the item's nested menus DTO, so each item must carry one.
        String menu_name = menusInfos.get(position).getMenusDto().getMenuName();
        // Only a null image falls back to the default drawable. Any non-null string is handed to
        // the shared loader.
        if (image != null) {
            Tapplication.mAsyncBitmapLoader.getImageLoad(image, viewHolder.menu_img);
        } else {
            viewHolder.menu_img.setImageResource(R.drawable.ic_default_img);
        }
        viewHolder.menu_name.setText(menu_name);
        viewHolder.menu_type.setText(comment);
        return convertView;
    }
    /**
     * Per-cell view cache kept in the convertView tag.
     */
    class ViewHolder {
        ImageView menu_img;
        TextView menu_type, menu_name ;
    }
}
