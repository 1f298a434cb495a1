/*
 * Shows a user's cooked entries in groups. Each RecyclerView row takes one inner list, titles it
 * with the first entry's title and fills a GridView through a new UserCenterCookedGridAdapter. The
 * grids sit inside a scrolling list, so each grid's height is set by hand from the measured height
 * of its cells. When a row's header layout first lays out, its grid height is added to the shared
 * menuGridViewHeight, the header height is stored in menusHeight, and an estimated total is pushed
 * to the registered heightListenter. regsiterHeightListener must therefore be called before rows
 * lay out for the listener to receive these reports.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterCookedListV3;
import com.selvotra.app.bean.UserCookedInfo;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;

import java.util.List;

public class UserCenterCookedAdapter extends RecyclerView.Adapter<UserCenterCookedAdapter.ViewHolder> {

    private static final String TAG = "UserCenterCookedAdapter";
    /**
     * One inner list per row. The outer list's size is the item count, so it must not be null.
     */
    private List<List<UserCenterCookedListV3>> list;
    private LayoutInflater inflater;
    private Context mcontext;
    private long userId = 0;
    private AsyncBitmapLoader asyncBitmapLoader;
    /**
     * Holds only the grid adapter of the row bound most recently; each bind replaces it.
     */
    private UserCenterCookedGridAdapter UserCenterCookedGridAdapter=null;

    private boolean menuFrist=true;
    /**
     * Height of the last header layout measured; setFragmentHeight applies this one value to every
     * row.
     */
    private int menusHeight;
    /**
     * Running sum of grid heights, added to once per ViewHolder on its first layout and never
     * reset here.
     */
    public int menuGridViewHeight;
    private heightListenter listener;
    /**
     * Measures only the even positions, taking each pair of cells as one row of a two-column grid,
     * and adds 15 per measured row to a separate total. The grid's height is set to the summed
     * heights plus Utils.dip2px(mcontext, 20), and the returned value adds the 15-per-row extra on
     * top. Example: five cells measure positions 0, 2 and 4; at 200 px each the grid gets 600 plus
     * the padding, and the method returns that plus 45. Without an adapter nothing changes and 0
     * is returned.
     */
    private int setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        int totalHeight2=0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i+=2) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
                totalHeight2+=15;
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // params.height设置ListView完全显示需要的高度
            params.height = totalHeight + Utils.dip2px(mcontext, 20);
            listView.setLayoutParams(params);
            return (params.height+totalHeight2);
        }else{
            return 0;
        }
    }
    /**
     * The list is kept by reference, so changes to it appear after the adapter is notified.
     */
    public UserCenterCookedAdapter(Context context, List<List<UserCenterCookedListV3>> list, long userId) {
        super();
        mcontext = context;
        this.list = list;
        inflater = LayoutInflater.from(mcontext);
        this.userId = userId;
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void regsiterHeightListener(heightListenter listener) {
        this.listener = listener;
    }

    public interface heightListenter {
        public void OnGetHeight(int height);
    }

    @Override
    public UserCenterCookedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.activity_user_center_collection_top, null, false);
        UserCenterCookedAdapter.ViewHolder holder = new UserCenterCookedAdapter.ViewHolder(view);
        return holder;
    }
    /**
     * Total = summed grid heights + (header height + Utils.dip2px(mcontext, 14)) for each group +
     * Utils.dip2px(mcontext, 40). Example: with 3 groups, menuGridViewHeight 900 and menusHeight
     * 60, the result is 900 + 3 × (60 + the 14 dip value) + the 40 dip value.
     */
    private int setFragmentHeight() {
        return menuGridViewHeight+(menusHeight+Utils.dip2px(mcontext, 14))*list.size() +Utils.dip2px(mcontext, 40);
    }

    @Override
    public void onBindViewHolder(final UserCenterCookedAdapter.ViewHolder holder, int position) {
        if (holder != null) {
            List<UserCenterCookedListV3> list1 = list.get(position);
            // An empty group hides its grid and returns early; the title text is cleared on this
            // path.
            if (list1.size() == 0) {
                holder.favMenusTx.setText("");
                holder.menusGridView.setVisibility(View.GONE);
                return;
            } else {
                holder.menusGridView.setVisibility(View.VISIBLE);
                // Focus is turned off on each bind as well as in the ViewHolder constructor, which
                // keeps the grid from taking focus.
                holder.menusGridView.setFocusable(false);
                holder.menusGridView.setFocusableInTouchMode(false);
                // The title comes from the first entry only; the other entries' titles are not
                // read.
                holder.favMenusTx.setText(list1.get(0).getTitle().toString());
                UserCenterCookedGridAdapter=new UserCenterCookedGridAdapter(mcontext,list1);
                holder.menusGridView.setAdapter(UserCenterCookedGridAdapter);
                // Sizes the grid now. The returned height is ignored here and is counted only in
                // the layout listener.
                setListViewHeightBasedOnChildren(holder.menusGridView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final RelativeLayout menusLayoutTX;
        private final TextView favMenuTx;
        private final GridView menusGridView;
        private final TextView favMenusTx;
        private final TextView more;
        private UserCookedInfo info;
        private int totalHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            menusGridView = (GridView) itemView.findViewById(R.id.menus_gridView);
            menusGridView.setFocusable(false);
            favMenusTx = (TextView) itemView.findViewById(R.id.fav_menus_tx);
            more = (TextView) itemView.findViewById(R.id.more);
            more.setVisibility(View.GONE);
            favMenuTx = (TextView) itemView.findViewById(R.id.fav_menu_tx);
            favMenuTx.setVisibility(View.GONE);
            menusLayoutTX = (RelativeLayout) itemView.findViewById(R.id.menus_layout_tx);
            // Runs once per holder: the listener removes itself first, then adds this row's grid
            // height to the shared total and reports the new estimate.
            menusLayoutTX.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menusLayoutTX.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Measures the grid again, so its layout params are set a second time.
                    menuGridViewHeight += setListViewHeightBasedOnChildren(menusGridView);
                    menusHeight=menusLayoutTX.getHeight();
                    if (listener != null) {
                        listener.OnGetHeight(setFragmentHeight());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_cooked_menu_image:
                    Log.e(TAG,"transfer parameters menuId="+info.getMenuId());
                    Intent intent = new Intent();
                    intent.putExtra("menuId",info.getMenuId());
                    intent.setClass(mcontext, CookbookActivity.class);
                    mcontext.startActivity(intent);
                    break;
                case R.id.usercenter_cooked_menu_creator:
                    // Opens the member's profile only when the id differs from
                    // Tapplication.getMemberId() and is not -1.
                    if(info.getMemberId()!=Tapplication.getMemberId()&&info.getMemberId()!=-1) {
                        long memberId = info.getMemberId();
                        Intent intent1 = new Intent(mcontext, ExamineUserActivity.class);
                        intent1.putExtra("lookUp", memberId);
                        mcontext.startActivity(intent1);
                    }
                    break;
            }
        }
    }
}
