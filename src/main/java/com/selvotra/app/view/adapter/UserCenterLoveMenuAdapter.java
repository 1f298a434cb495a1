/*
 * Supplies grid cells for a list of UserCenterMenuListV3 menus, each with a title and a square
 * picture sized from the screen width. Tapping a cell opens that menu in CookbookActivity. The
 * screen width is read once in the constructor and reused for every cell.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterMenuListV3;
import com.selvotra.app.view.fragment.CookbookActivity;

import java.util.List;

public class UserCenterLoveMenuAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final WindowManager wm;
    /**
     * Width in pixels of the default display, taken once when the adapter is built.
     */
    private final int screenWidth;
    private List<UserCenterMenuListV3> menusList;
    private int type;

    public UserCenterLoveMenuAdapter(Context context, List<UserCenterMenuListV3> list) {
        this.context = context;
        this.menusList = list;

        this.inflater = LayoutInflater.from(context);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // menusList must be non-null.
        return menusList.size();
    }

    @Override
    public Object getItem(int i) {
        return menusList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh item view is always inflated; convertView is not reused.
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_user_center_menu_item, null);
            holder.menuItemLayout = (RelativeLayout) convertView.findViewById(R.id.menu_item_layout);
            holder.menuTitle = (TextView) convertView.findViewById(R.id.usercenter_cooked_menu_title);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.usercenter_cooked_menu_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A square of half the screen width; for example, a 1080 px wide screen gives 540 by 540.
        // It is set on every call because each cell is freshly inflated.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        holder.menuImage.setLayoutParams(params);

        final UserCenterMenuListV3 favoriteInfo = menusList.get(position);
        if (!TextUtils.isEmpty(favoriteInfo.getImage())) {
            // A non-empty URL goes through replaceOssPicUrlToThumbnail with 180 first; an empty or
            // null one shows the default picture.
            Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(favoriteInfo.getImage(), 180),holder.menuImage);}
        else{
            holder.menuImage.setImageResource(R.drawable.user_menu_default_img);
        }
        holder.menuTitle.setText(favoriteInfo.getmName());

        // The click captures this position's item through the final favoriteInfo and passes its id
        // under the key menuId.
        holder.menuItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("menuId", favoriteInfo.getMId());
                intent.setClass(context, CookbookActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder{
        RelativeLayout menuItemLayout;
        ImageView menuImage;
        TextView menuTitle;
    }
}
