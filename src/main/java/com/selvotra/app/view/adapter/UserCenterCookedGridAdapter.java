/*
 * Fills a grid of menu cells, each showing a square image half the screen width across and the
 * menu's name. Images load asynchronously through Tapplication.mAsyncBitmapLoader from a thumbnail
 * URL. An entry with no image falls back to a default drawable. Tapping an image starts
 * CookbookActivity with the entry's getMId() as the menuId extra.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterCookedListV3;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;

import java.util.List;

public class UserCenterCookedGridAdapter extends BaseAdapter {
    private List<UserCenterCookedListV3> GridList;
    private Context mcontext;
    private final LayoutInflater inflater;
    private WindowManager wm;
    /**
     * Read once from the default display in the constructor; every cell is sized from it.
     */
    private int screenWidth;

    /**
     * Swaps the list and context. The grid shows the new data only after notifyDataSetChanged is
     * called.
     */
    public void changeData(Context context, List<UserCenterCookedListV3> list) {
        mcontext = context;
        GridList = list;
    }

    public UserCenterCookedGridAdapter(Context context, List<UserCenterCookedListV3> list) {
        super();
        mcontext = context;
        GridList = list;
        inflater = LayoutInflater.from(context);
        wm = (WindowManager) mcontext.getSystemService(mcontext.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return GridList.size();
    }

    @Override
    public Object getItem(int position) {
        return GridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its entry if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder v = null;
        // a fresh item view is always inflated; recycled views are not reused
        if (true) {
            v = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_user_center_menu_item, null);
            v.menuItemLayout = (RelativeLayout) convertView.findViewById(R.id.menu_item_layout);
            v.menuTitle = (TextView) convertView.findViewById(R.id.usercenter_cooked_menu_title);
            v.menuImage = (RoundImageView) convertView.findViewById(R.id.usercenter_cooked_menu_image);
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }
        // Each cell is a square of half the screen width, for example 540 by 540 px on a 1080 px
        // display. Replacing the params drops any RelativeLayout rules the XML gave the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        v.menuImage.setLayoutParams(params);
        final UserCenterCookedListV3 favoriteInfo = GridList.get(position);
        if (!TextUtils.isEmpty(favoriteInfo.getImage())) {
            // Requests a thumbnail URL built with the size argument 310 instead of the full image.
            Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(favoriteInfo.getImage(),310),v.menuImage);
        } else {
            v.menuImage.setImageResource(R.drawable.user_menu_default_img);
        }
        v.menuTitle.setText(favoriteInfo.getmName());
        // The listener captures this position's entry, so a click opens the menu shown in this
        // cell.
        v.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("menuId",favoriteInfo.getMId());
                intent.setClass(mcontext, CookbookActivity.class);
                mcontext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout menuItemLayout;
        TextView menuTitle;
        RoundImageView menuImage;
    }
}
