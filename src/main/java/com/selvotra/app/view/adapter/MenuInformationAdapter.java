/*
 * Renders one menu as a RecyclerView list with a header row showing the menu's title, memo, cover,
 * creator and like icon, then one row per entry of the menu's list, then a trailing footer row.
 * All rows read from the single MenusBean given at construction, and the header's like toggle
 * writes its new state back into that same bean. Each holder builds its own UserCentrePresenter
 * with itself as the second argument. The header holder gets the like result through favoriteView
 * and applies it on its Handler. Taps are passed out through three listener interfaces that the
 * host registers, and the retry, edit and cover taps expect the matching listener to be registered
 * first.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenusBean;
import com.selvotra.app.bean.MenusInfo;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MenuInformationAdapter extends RecyclerView.Adapter<BaseUserCenterViewHolder> {

    private final static String TAG = "MenuInformationAdapter";
    /**
     * Holds the position given to the most recent onBindViewHolder call, whichever row that was.
     * getPosition derives the analytics depth figure from it.
     */
    private int index = 0;//下标值
    /**
     * Fixed in the constructor. It is true only when the bean and its menu list exist and the list
     * has at least one entry, and it decides whether the footer shows the logo layout.
     */
    private boolean isShowFootItem = true;//是否展示底部，样式
    /**
     * Only compared with 1. The value 1 selects the icon set for a dark background, and any other
     * value selects the light set.
     */
    private int backgrounddark = 0;//背景色是否是深色,如果是深色,收藏图标换成白色
    private MenusBean menusBean;
    private AsyncBitmapLoader asyncBitmapLoader;
    private MenuDelectItemListener delectedItemListener;

    public MenuInformationAdapter(Context context, MenusBean menusBean) {
        this.context = context;
        this.menusBean = menusBean;
        inflater = LayoutInflater.from(context);
        // An empty list still yields a footer row, since getItemCount gives 2. With this flag
        // false, that footer shows neither the logo nor the detail layout.
        if (menusBean == null || menusBean.getMenu() == null || menusBean.getMenu().size() == 0) {
            isShowFootItem = false;
        } else {
            isShowFootItem = true;
        }
    }


    public MenusBean getMenusBean() {
        return menusBean;
    }

    /**
     * Public and null until registerListener or registerRetryListener is called. The header holder
     * calls both without a null check.
     */
    public DeviceItemListener deviceItemListener;
    public RetryListener retryListener;
    /**
     * Used for inflating, network checks and starting activities from both holders.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Only affects icons chosen later, at the next header bind or the next like response. Icons
     * already on screen are not redrawn.
     */
    public void setBackgroundDark(int dark) {
        backgrounddark = dark;
    }

    public BaseUserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseUserCenterViewHolder viewHolder;
        View view;
        // getItemViewType returns the position itself, so viewType 0 is always the header. Every
        // other position, the footer included, gets the menu item layout. Because each position is
        // its own type, a holder is only ever rebound to its own position.
        if (viewType == 0) {
            // Inflated with a null parent, so the layout root's own layout attributes are not
            // resolved against the RecyclerView.
            view = inflater.inflate(R.layout.activity_user_center_menus_topv3, null, false);
            viewHolder = new MenusViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.activity_menus_recyclerview_item, null, false);
            viewHolder = new MenuViewHolder(view);
        }
        return viewHolder;
    }

    public void onBindViewHolder(BaseUserCenterViewHolder holder, int position) {

        if (holder != null) {
            // Position 0 is the header. The cast relies on onCreateViewHolder having built a
            // MenusViewHolder for view type 0.
            if (position == 0) {//添加头部
                MenusViewHolder hv = (MenusViewHolder) holder;
                hv.usercenterMenusName.setText(menusBean.getMenusName());
                if (menusBean.getMenusMemos() != null && menusBean.getMenusMemos().length() > 0) {
                    hv.usercenterMenusMemos.setText(menusBean.getMenusMemos());
                } else {
                    hv.usercenterMenusMemos.setText("");
                }
                //添加内容封面图片
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
                hv.img_bg.setLayoutParams(lp2);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
                hv.usercenterMenusImage.setLayoutParams(lp3);

                hv.usercenterMenusEdit.setVisibility(View.GONE);
                String imgurl;
                if (!TextUtils.isEmpty(menusBean.getCreaterImg())) {
                    imgurl = menusBean.getCreaterImg();
                    // The avatar URL is passed through replaceOssPicUrlToThumbnail with 180 before
                    // loading. Without a creator image, the default head drawable is shown
                    // instead.
                    Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(imgurl, 180), hv.usercenterImage);
                } else {
                    hv.usercenterImage.setImageResource(R.drawable.ic_user_head_default);
                }
                // Without a menu image, the cover view keeps whatever it already shows.
                if (!TextUtils.isEmpty(menusBean.getMenusImg())) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(menusBean.getMenusImg(), hv.img_bg);
                }
                // Picks one of four drawables from two inputs: the bean's collection flag and
                // whether backgrounddark is 1. The Handler below repeats the same mapping after a
                // like response, so both places must change together.
                if (!menusBean.isCollection()) {
                    if (backgrounddark == 1) {
                        hv.usercenterMenusCollectionImage.setImageResource(R.drawable.new_like_normal);
                    } else {
                        hv.usercenterMenusCollectionImage.setImageResource(R.drawable.user_btn_like_orange_a);
                    }
                } else {
                    if (backgrounddark == 1) {
                        hv.usercenterMenusCollectionImage.setImageResource(R.drawable.user_btn_like_white_a);
                    } else {
                        hv.usercenterMenusCollectionImage.setImageResource(R.drawable.new_like_click);
                    }
                }
                hv.usercenterMenusCreator.setText(menusBean.getCreaterName());
                //编辑权限
                if (menusBean.getCreaterId() == Tapplication.getMemberId()) {
                    hv.usercenterMenusCreator.setVisibility(View.VISIBLE);
                    hv.usercenterMenusEdit.setVisibility(View.VISIBLE);
                } else {
                    hv.usercenterMenusCreator.setVisibility(View.VISIBLE);
                    hv.usercenterMenusEdit.setVisibility(View.GONE);
                }

                //网络异常
                if (Utils.isNetworkAvailable(context)) {
                    hv.networkBrokenLayout.setVisibility(View.GONE);
                } else {
                    if (StringUtils.isEmpty(menusBean.getMenusName())) {
                        hv.networkBrokenLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else {//添加条目
                // The footer sits one past the last entry. With 3 entries, the rows are 0 header,
                // 1 to 3 entries and 4 footer, so position 4 equals 3 + 1.
                if (menusBean.getMenu() != null && position == menusBean.getMenu().size() + 1) {
                    MenuViewHolder hv = (MenuViewHolder) holder;
                    if (isShowFootItem) {//判断是否展示底部，样式
                        hv.selvotraLogo.setVisibility(View.VISIBLE);
                    }
                    // The footer reuses the item layout and hides its detail section, so only the
                    // optional logo block remains.
                    hv.re.setVisibility(View.GONE);
                } else {
                    XLog.d("item", "条目数::" + position);
                    if (menusBean.getMenu() != null) {
                        MenuViewHolder hv = (MenuViewHolder) holder;
                        hv.selvotraLogo.setVisibility(View.GONE);
                        hv.re.setVisibility(View.VISIBLE);
                        // Positions are shifted by one for the header, so position 1 binds entry 0
                        // and position 3 binds entry 2.
                        MenusInfo menusInfo = menusBean.getMenu().get(position - 1);
                        // The entry image is made square at the screen width, the same as the
                        // header cover.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
                        hv.homepageMenuImage.setLayoutParams(lp);
                        if (menusInfo != null && !TextUtils.isEmpty(menusInfo.getMenuImg())) {
                            Tapplication.mAsyncBitmapLoader.getImageLoad(menusInfo.getMenuImg(), hv.homepageMenuImage);
                        }
                        hv.homepageCookbookTitle.setText(menusInfo.getMenuName());
                        hv.homepage_cookbook_tips.setText(menusInfo.getComment());
                        if (menusInfo != null && menusInfo.getCreater() != null && !TextUtils.isEmpty(menusInfo.getCreater().getImage())) {
                        Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(menusInfo.getCreater().getImage(), 180), hv.image_user);
                        } else {
                            hv.image_user.setImageResource(R.drawable.ic_user_head_default);
                        }
                        // Stored so that onClick can read the menu id and creator of the row that
                        // was tapped.
                        hv.info = menusInfo;//点击时用于获取菜谱和创建者信息
                    }
                }
            }
            // Runs for every row type, the header and footer included.
            index = position;//绑定数据时记录当前条目的下标
        }
    }

    /**
     * Returns the last bound position plus one, e.g. after row 4 was bound this gives 5.
     */
    public int getPosition() {
        return index + 1;
    }//当前条目下标+1,用于统计跳转深度

    @Override
    public int getItemCount() {
        // Counts header plus entries plus footer. Three entries give 5 rows, an empty list gives
        // 2, a null list gives only the header (1), and a null bean gives 0.
        return menusBean != null ? (menusBean.getMenu() != null ? menusBean.getMenu().size() + 2 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Makes each position its own view type, while onCreateViewHolder only tells 0 apart from
        // the rest.
        return position;
    }

    /**
     * Holder for the header row. Its views are filled in onBindViewHolder, and its clicks handle
     * the creator avatar, the like icon and the cover image.
     */
    public class MenusViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {
        private TextView usercenterMenusName;//标题
        private TextView usercenterMenusMemos;//描述
        private ImageView usercenterMenusEdit;//编辑
        private ImageView usercenterMenusImage;//菜单编辑后的封面
        private ImageView img_bg;//菜品的图片
        private LinearLayout networkBrokenLayout;
        private Button btnRetry;
        private ImageView usercenterMenusCollectionImage;//菜单收藏图标
        private TextView usercenterMenusCreator;//菜单用户名
        private RoundImageView usercenterImage;//菜单用户头像


        /**
         * Creates a new presenter on every call, passing the adapter's context and this holder.
         */
        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        public MenusViewHolder(View itemView) {
            super(itemView);
            usercenterMenusName = (TextView) itemView.findViewById(R.id.usercenter_menus_name);
            usercenterMenusMemos = (TextView) itemView.findViewById(R.id.usercenter_menus_memos);
            usercenterMenusEdit = (ImageView) itemView.findViewById(R.id.usercenter_menus_edit);
            usercenterMenusImage = (ImageView) itemView.findViewById(R.id.usercenter_menus_image);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);
            networkBrokenLayout = (LinearLayout) itemView.findViewById(R.id.network_broken_layout);
            btnRetry = (Button) itemView.findViewById(R.id.btn_retry);
            // Calls retryListener directly, so registerRetryListener must have been called before
            // this button can be tapped.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryListener.retry();
                }
            });

            usercenterMenusCollectionImage = (ImageView) itemView.findViewById(R.id.usercenter_menus_collection_image);
            usercenterMenusCreator = (TextView) itemView.findViewById(R.id.usercenter_menus_creator);
            usercenterImage = (RoundImageView) itemView.findViewById(R.id.usercenter_image);

            usercenterImage.setOnClickListener(this);
            usercenterMenusCollectionImage.setOnClickListener(this);
            img_bg.setOnClickListener(this);
            // Needs deviceItemListener to be registered before the tap. The icon itself is visible
            // only to the menu's creator.
            usercenterMenusEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceItemListener.edit();
                }
            });

        }

        @Override
        public void requestWashDeviceOnSuccess(JSONObject response) {
        }

        @Override
        public void mineImformationInfoV3(JSONObject jsonObject) {

        }

        @Override
        public void othersImformationInfoV3(JSONObject jsonObject) {

        }


        /**
         * Built with the no-argument Handler constructor, so handleMessage runs on the looper of
         * the thread that constructed this holder. favoriteView posts the like response here as a
         * message with what set to 1.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e(TAG, msg.obj.toString());
                        // msg.obj is the org.json response from favoriteView. It is turned into a
                        // string and reparsed with fastjson to read retCode and retMsg.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                        int retCode = jsonObject.getInteger("retCode");
                        // retCode 1 counts as accepted. The local flag is then flipped rather than
                        // read from the response, so the bean's collection state and the icon both
                        // switch to the opposite of what they were.
                        if (retCode == 1) {
                            if (menusBean.isCollection()) {
                                menusBean.setCollection(false);
                                if (backgrounddark == 1) {
                                    usercenterMenusCollectionImage.setImageResource(R.drawable.new_like_normal);
                                } else {
                                    usercenterMenusCollectionImage.setImageResource(R.drawable.user_btn_like_orange_a);
                                }
                                Tapplication.showErrorToast("取消喜欢");
                            } else {
                                menusBean.setCollection(true);
                                if (backgrounddark == 1) {
                                    usercenterMenusCollectionImage.setImageResource(R.drawable.user_btn_like_white_a);
                                } else {
                                    usercenterMenusCollectionImage.setImageResource(R.drawable.new_like_click);
                                }
                                Tapplication.showErrorToast("喜欢成功");
                            }

                        } else {
                            // Any other retCode shows the server's retMsg and leaves the like
                            // state unchanged.
                            String retMsg = jsonObject.getString("retMsg");
                            Tapplication.showErrorToast(retMsg);
                        }
                        break;
                }
            }
        };


        /**
         * Only forwards the response object to mHandler; all parsing and view changes happen in
         * handleMessage.
         */
        @Override
        public void favoriteView(JSONObject jsonObject) {
            mHandler.obtainMessage(1, jsonObject).sendToTarget();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_image:
                    long memberId = menusBean.getCreaterId();
                    // Tapping your own avatar sets navTag to 4 and opens FragmentManagement.
                    // Another member's avatar opens ExamineUserActivity with their id as lookUp,
                    // and an id of -1 does nothing.
                    if (memberId == Tapplication.getMemberId()) {
                        Tapplication.navTag = 4;
                        Intent intent = new Intent();
                        intent.setClass(context, FragmentManagement.class);
                        context.startActivity(intent);
                    } else {
                        if (memberId != -1) {
                            Intent intent = new Intent(context, ExamineUserActivity.class);
                            intent.putExtra("lookUp", memberId);
                            context.startActivity(intent);
                        }
                    }
                    break;

                case R.id.usercenter_menus_collection_image:
                    // The like request is sent only when a network is available, and its result
                    // comes back through favoriteView. Without a network, a toast is shown and
                    // nothing is sent.
                    if (Utils.isNetworkAvailable(context)) {

                        XLog.d("MenuInformationAdapter", "menusId=" + menusBean.getMenusId() + ",memberId=" + Tapplication.getMemberId());
                        userCentrePresenter.requestFavoriteMenus(menusBean.getMenusId(), Tapplication.getMemberId());

                    } else {
                        Tapplication.showErrorToast(Tapplication.tapp.getResources().getString(R.string.donot_worry_net_slow_try_again));
                    }
                    break;

                case R.id.img_bg:
                    Log.e("img_bg", "img_bg==getCreaterId==img_bg " + (menusBean.getCreaterId() == Tapplication.getMemberId()));
                    // A cover tap is reported to deviceItemListener.click only for the creator.
                    // For anyone else it is only logged.
                    if (menusBean.getCreaterId() == Tapplication.getMemberId()) {
                        deviceItemListener.click();
                    }
                    break;
            }
        }

    }

    /**
     * Holder shared by entry rows and the footer row, which use one layout. Binding fills its
     * detail views only for entry rows.
     */
    public class MenuViewHolder extends BaseUserCenterViewHolder implements View.OnClickListener {
        private TextView homepageCookbookTitle;//菜品标题
        private ImageView homepageMenuImage;//菜品的图片
        private TextView homepage_cookbook_tips;//菜品的描述：例如：一道营养丰富的汤 4*20道菜
        private LinearLayout homepage_menu_backlayout;//菜单的详情
        private RoundImageView image_user;//菜单的创建者头像
        private RelativeLayout selvotraLogo;//菜单底部占位布局
        private RelativeLayout re;//菜单的详情布局
        private TextView delected_tx2;//删除菜单按钮
        /**
         * The entry last bound to this holder. It stays null for the footer row, whose bind never
         * sets it.
         */
        private MenusInfo info;

        @Override
        public UserCentrePresenter getUserCentrePresenter() {
            return new UserCentrePresenter(context, this);
        }

        public MenuViewHolder(View itemView) {
            super(itemView);
            homepageCookbookTitle = (TextView) itemView.findViewById(R.id.homepage_cookbook_title);
            homepageMenuImage = (ImageView) itemView.findViewById(R.id.homepage_menu_image);
            homepage_cookbook_tips = (TextView) itemView.findViewById(R.id.homepage_cookbook_tips);
            homepage_menu_backlayout = (LinearLayout) itemView.findViewById(R.id.homepage_menu_backlayout);
            image_user = (RoundImageView) itemView.findViewById(R.id.image_user);
            selvotraLogo = (RelativeLayout) itemView.findViewById(R.id.selvotra_logo);
            re = (RelativeLayout) itemView.findViewById(R.id.re);
            delected_tx2 = (TextView) itemView.findViewById(R.id.delected_tx2);
            image_user.setOnClickListener(this);
            homepageMenuImage.setOnClickListener(this);
            delected_tx2.setOnClickListener(this);
            if (homepageMenuImage != null) {
                homepageMenuImage.setOnClickListener(this);
            }
        }

        @Override
        public void requestWashDeviceOnSuccess(JSONObject response) {

        }


        @Override
        public void onClick(View v) {
            // Read before the switch, so every click needs info to be set. A missing creator
            // gives -1.
            long memberId = info.getCreater() != null ? info.getCreater().getCreaterId() : -1;
            switch (v.getId()) {
                // Opens CookbookActivity with the entry's menu id, then reports the depth to
                // MobclickAgent.
                case R.id.homepage_menu_image:
                    Intent intent = new Intent();
                    intent.putExtra("menuId", info.getMenuId());
                    intent.setClass(context, CookbookActivity.class);
                    context.startActivity(intent);
                    //去菜单
                    int inp = getPosition() + 1;
                    MobclickAgent.onEvent(context, "Event_GotoDepth", "菜单跳入菜谱的深度:" + String.valueOf(inp));
                    break;
                case R.id.image_user:
                    // Routes the same way as the header avatar, but uses the entry creator's id,
                    // which is -1 when the entry has no creator.
                    if (memberId == Tapplication.getMemberId()) {
                        Tapplication.navTag = 4;
                        intent = new Intent();
                        intent.setClass(context, FragmentManagement.class);
                        context.startActivity(intent);

                    } else {
                        if (memberId != -1) {
                            Intent intent2 = new Intent(context, ExamineUserActivity.class);
                            intent2.putExtra("lookUp", memberId);
                            context.startActivity(intent2);
                        }
                    }
                    break;
                case R.id.delected_tx2:
                    Log.d("memberId", memberId + ":" + Tapplication.getMemberId() + "memberId=> " + (memberId == Tapplication.getMemberId()));
                    // Deletion is allowed for the owner of the whole menu, read from menusBean,
                    // not for the entry's creator that the log line above compares.
                    if (menusBean.getCreaterId() == Tapplication.getMemberId()) {
                        int pIndex = getAdapterPosition();
                        // Turns the adapter position into an index in the menu list by removing
                        // the header row, so tapping row 2 passes 1.
                        pIndex = pIndex - 1;
                        // Without a registered MenuDelectItemListener, the tap does nothing.
                        if (delectedItemListener != null) {
                            delectedItemListener.delOnClick(pIndex);
                        }
                    } else {
                        Tapplication.showErrorToast("不能编辑别人的菜单");
                    }
                    break;

            }
        }

    }

    //跳转监听
    public void registerListener(DeviceItemListener deviceItemListener) {
        // Replaces any earlier DeviceItemListener; the header's edit and cover taps go to it.
        this.deviceItemListener = deviceItemListener;
    }

    public void registerRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    //菜单删除条目监听
    public interface MenuDelectItemListener {
        /**
         * Receives the zero-based index, in menusBean's menu list, of the entry whose delete
         * button was tapped.
         */
        void delOnClick(int position);
    }

    /**
     * Carries the header actions: edit comes from the edit icon and click from the cover image.
     * click fires only for the menu's creator.
     */
    public interface DeviceItemListener {
        //编辑
        void edit();

        //查看封面大图
        void click();
    }

    /**
     * Called from the retry button inside the header's broken-network layout.
     */
    public interface RetryListener {
        //重试
        void retry();
    }

    /**
     * This registerListener overload is picked by argument type and sets the delete listener,
     * which is stored apart from deviceItemListener.
     */
    public void registerListener(MenuDelectItemListener deviceItemListener) {
        this.delectedItemListener = deviceItemListener;
    }


}
