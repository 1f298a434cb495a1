/*
 * Supplies a two-row RecyclerView for a user's liked or created menus: row 0 shows a grid of menus
 * under a header with more and create links, and row 1 shows a grid of single menus. Both grids
 * read from the shared info object, and their inner adapters are built once and cached in fields.
 * Each holder measures its grid after its first layout pass. The row 1 holder then sums all stored
 * heights and reports the total through the registered listener, so row 0's values count only if
 * its layout callback ran first.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterFavAndCreateInfoV3;
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.view.fragment.ExamineUserCreateFragment;
import com.selvotra.app.view.fragment.moreMenusCreateActivity;

import org.json.JSONObject;

/**
 * 收藏adapter
 */

public class UserCenterCollectionAdapter extends RecyclerView.Adapter<BaseUserCenterViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private UserCenterFavAndCreateInfoV3 info;
    private long userId;
    /**
     * 1 means liked content; any other value is treated as created content, which changes the
     * headers, the list titles and whether the create link can show.
     */
    private int type;
    private static final String TAG = UserCenterCollectionAdapter.class.getSimpleName();
    /**
     * Receives the computed total height and clicks on the create link; it may stay null, and
     * every use checks for that.
     */
    private heightListenter listener;
    /**
     * Read only in created mode on the user's own profile, where it must be true for the create
     * controls to show.
     */
    private boolean isCreateMenu = false;
    /**
     * Built on the first bind that has data and then reused, so later binds skip creating a grid
     * adapter.
     */
    private UserCenterLoveMenusAdapter userCenterLoveMenusAdapter = null;
    private UserCenterLoveMenuAdapter userCenterLoveMenuAdapter = null;


    public UserCenterCollectionAdapter(Context context, UserCenterFavAndCreateInfoV3 info, long userId, int type) {
        this.context = context;
        this.info = info;
        this.userId = userId;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Same as the four-argument form, but also sets whether create controls may be shown.
     */
    public UserCenterCollectionAdapter(Context context, UserCenterFavAndCreateInfoV3 info, long userId, int type, boolean isCreateMenu) {
        this.context = context;
        this.info = info;
        this.userId = userId;
        this.type = type;
        inflater = LayoutInflater.from(context);
        this.isCreateMenu = isCreateMenu;
    }

    @Override
    public BaseUserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseUserCenterViewHolder holder;
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.activity_user_center_collection_top, null, false);
            holder = new MenusViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.activity_user_center_collection_recyclerview_item, null, false);
            holder = new MenuViewHolder(view);
        }

        return holder;
    }

    /**
     * Pixel heights filled by the holders' layout callbacks and summed by setFragmentHeight; each
     * stays 0 until its callback has run.
     */
    private int menusGridViewHeight = 0;
    private int menuGridViewHeight = 0;
    private int menuHeight = 0;
    private int menusHeight = 0;

    @Override
    public void onBindViewHolder(BaseUserCenterViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof MenusViewHolder) {
                MenusViewHolder hl = (MenusViewHolder) holder;
                // With no menus the whole header block, grid included, is hidden.
                if (info.getMenusList() == null || info.getMenusList().size() == 0) {
                    hl.menusLayout.setVisibility(View.GONE);
                } else {
                    XLog.i("zmm", "喜欢菜单的个数--->" + info.getMenusCount());
                    // Uses the reported menu count, not the list size: the more link shows only
                    // above two, and INVISIBLE rather than GONE keeps its space in the header.
                    if (info.getMenusCount() > 2) {
                        hl.more.setVisibility(View.VISIBLE);
                    } else hl.more.setVisibility(View.INVISIBLE);
                    hl.menusLayout.setVisibility(View.VISIBLE);
                    hl.menusGridView.setFocusable(false);//这里实现时，gridview先失去焦点。
                    hl.menusGridView.setFocusableInTouchMode(false);
                    // The adapter is created and set on the first bind that has data; later binds
                    // skip this block.
                    if (userCenterLoveMenusAdapter == null) {
                        if (info.getMenusList().size() > 0) {
                            userCenterLoveMenusAdapter = new UserCenterLoveMenusAdapter(context, info.getMenusList(), userId);
                            hl.menusGridView.setAdapter(userCenterLoveMenusAdapter);
                        }
                    }

                }
            }
            if (holder instanceof MenuViewHolder) {
                MenuViewHolder hl = (MenuViewHolder) holder;
                // A null or empty list hides only the grid, since this row has no header of its
                // own.
                if (info.getMenuList() == null || info.getMenuList().size() == 0) {
                    hl.menuGridView.setVisibility(View.GONE);
                } else {
                    hl.menuGridView.setVisibility(View.VISIBLE);
                    hl.menuGridView.setFocusable(false);//这里实现时，gridview先失去焦点。
                    hl.menuGridView.setFocusableInTouchMode(false);
                    if (userCenterLoveMenuAdapter == null) {
                        if (info.getMenuList().size() > 0) {
                            userCenterLoveMenuAdapter = new UserCenterLoveMenuAdapter(context, info.getMenuList());
                            hl.menuGridView.setAdapter(userCenterLoveMenuAdapter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Row 1 holder: a grid of single menus whose measured height triggers the total height report.
     */
    public class MenuViewHolder extends BaseUserCenterViewHolder {

        UserFavoriteDishMenu info;
        private final GridView menuGridView;

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuGridView = (GridView) itemView.findViewById(R.id.menu_gridView);
            menuGridView.setSelector(new ColorDrawable(0));
            // Runs once after the first layout pass: it removes itself, measures every row of the
            // grid (mode 2 means all items), then reports the summed height if a listener is
            // registered.
            menuGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menuGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    menuGridViewHeight = setListViewHeightBasedOnChildren(menuGridView, 2);
                    if (listener != null) {
                        listener.OnGetHeight(setFragmentHeight());
                    }
                }
            });
        }
    }

    /**
     * Row 0 holder: the menus grid plus both header labels, the more link and the create link.
     */
    public class MenusViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {

        private final GridView menusGridView;
        private final TextView favMenusTx;
        private final TextView more;
        private final TextView favMenuTx;
        private final TextView moreCreate;
        private final LinearLayout menusLayout;
        private final RelativeLayout menusLayoutTx;
        private final RelativeLayout menuLayout;

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        public MenusViewHolder(View itemView) {
            super(itemView);
            menusGridView = (GridView) itemView.findViewById(R.id.menus_gridView);
            favMenusTx = (TextView) itemView.findViewById(R.id.fav_menus_tx);
            more = (TextView) itemView.findViewById(R.id.more);
            favMenuTx = (TextView) itemView.findViewById(R.id.fav_menu_tx);
            moreCreate = (TextView) itemView.findViewById(R.id.more_create);
            menusLayout = (LinearLayout) itemView.findViewById(R.id.menus_layout);
            menusLayoutTx = (RelativeLayout) itemView.findViewById(R.id.menus_layout_tx);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.menu_layout);
            menusGridView.setSelector(new ColorDrawable(0));
            // Type 1 labels the headers as liked and never shows the create link; any other type
            // labels them as created.
            if (type == 1) {//喜欢
                favMenusTx.setText("喜欢的菜单");
                favMenuTx.setText("喜欢的菜谱");
                moreCreate.setVisibility(View.GONE);
            } else {
                favMenusTx.setText("创建的菜单");
                favMenuTx.setText("创建的菜谱");
                XLog.d("quanxian","=======================adapter的权限"+isCreateMenu+"=======================");
                // On the user's own profile the create link and the menu block show only when the
                // examine fragment instance exists and create rights were passed in; otherwise
                // only the link is hidden.
                if (userId == Tapplication.getMemberId()) {
                    if (ExamineUserCreateFragment.getInstance() != null && isCreateMenu == true) {
                        menuLayout.setVisibility(View.VISIBLE);
                        moreCreate.setVisibility(View.VISIBLE);
                    } else {
                        moreCreate.setVisibility(View.GONE);
                    }
                } else {
                    // For another user the create link stays hidden, and the menu block shows only
                    // if that user has single menus.
                    moreCreate.setVisibility(View.GONE);
                    if (info.getMenuList() != null && info.getMenuList().size() > 0) {
                        menuLayout.setVisibility(View.VISIBLE);
                    } else {
                        menuLayout.setVisibility(View.GONE);
                    }
                }
            }
            more.setOnClickListener(this);
            moreCreate.setOnClickListener(this);
            // Measures only one row of the menus grid (mode 1) and records both header heights; it
            // does not report, leaving that to the row 1 callback.
            menusGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menusGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    menusGridViewHeight = setListViewHeightBasedOnChildren(menusGridView, 1);
                    menusHeight = menusLayoutTx.getHeight();
                    menuHeight = favMenuTx.getHeight();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The more link opens the full menu list for this user and type; the create link is
            // handed to the listener, if one is set.
            switch (v.getId()) {
                case R.id.more:
                    Intent intent = new Intent(context, moreMenusCreateActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("type", type);
                    // The title uses 我 on the signed-in user's own profile and ta for anyone else,
                    // then liked or created by type.
                    if (userId == Tapplication.getMemberId()) {
                        if (type == 1) {//喜欢
                            intent.putExtra("title", "我喜欢的菜单");
                        } else {
                            intent.putExtra("title", "我创建的菜单");
                        }
                    } else {
                        if (type == 1) {//喜欢
                            intent.putExtra("title", "ta喜欢的菜单");
                        } else {
                            intent.putExtra("title", "ta创建的菜单");
                        }
                    }

                    context.startActivity(intent);
                    break;
                case R.id.more_create:
                    if (listener != null) {
                        listener.OnEnterOnClick();
                    }
                    break;
            }
        }


        @Override
        public void mineImformationInfoV3(JSONObject data) {

        }

        @Override
        public void othersImformationInfoV3(JSONObject data) {

        }
    }


    /**
     * Sums both grid heights, both header heights and a fixed 40dp margin. Example: grids of 215
     * and 645 px, headers of 60 and 50 px, and 40dp as 120 px on a 3x screen give 1090.
     */
    private int setFragmentHeight() {
        int height = 0;
        height = menusGridViewHeight + menuGridViewHeight + menusHeight + menuHeight + Utils.dip2px(context, 40);
        return height;
    }

    /**
     * Sets the grid's height from its measured items and returns it. Items sit two per row, so one
     * item is measured per row. Each row adds its height plus 15 px, and 10dp is added at the end.
     * Example: 5 items of 200 px in mode 2 measure items 0, 2 and 4, giving 645 px plus 10dp. With
     * no adapter the grid is left alone and 0 is returned.
     */
    private int setListViewHeightBasedOnChildren(GridView listView, int type) {//type=1是根据一行给出高度，其他按全部数据项
        int height = 0;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return height;
        }
        // listAdapte.getCount()返回数据项的数目
        int count = 0;
        // With a count of 1 the loop runs once and measures only item 0, so the grid shows one
        // row.
        if (type == 1) {//喜欢的菜单
            count = 1;
        } else {
            count = (listAdapter.getCount());
        }
        int totalHeight = 0;
        for (int i = 0; i < count; i = i + 2) { // 每行两列，每行取一个子项
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height, not
            // one limited by the grid's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight() + 15; // 统计所有子项的总高度 15是他的行距
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Writing the height into the layout params is what resizes the grid; the returned value
        // is the same number.
        params.height = totalHeight + Utils.dip2px(context, 10);
        listView.setLayoutParams(params);
        // params.height最后得到整个ListView完整显示需要的高度
        height = params.height;
        return height;
    }


    @Override
    public int getItemCount() {
        // Always two rows, the menus header row and the single-menu grid row, whatever the data
        // holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the two rows never share a holder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void regsiterHeightListener(heightListenter listener) {
        this.listener = listener;
    }

    /**
     * Callback for the host: OnGetHeight receives the total pixel height from setFragmentHeight,
     * and OnEnterOnClick fires on the create link.
     */
    public interface heightListenter {
        void OnGetHeight(int height);

        void OnEnterOnClick();
    }
}
