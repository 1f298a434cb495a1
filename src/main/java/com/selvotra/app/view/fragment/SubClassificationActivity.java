/*
 * Shows a paged list for the classification id passed in the "type" intent extra. onCreate looks
 * up the views, hides the list and asks HomePagePresenter for page 1. Responses from getMenusView
 * or getIndexRankView are posted to the handler as message 1, and the handler parses them on the
 * thread that built the activity. It copies the server's paging numbers into pageNo, pageSize and
 * totalPage, then replaces or extends the shared ClassifyVO and rebuilds the adapter.
 * Pull-to-refresh resets pageNo to 1, and load-more raises it while it is below totalPage.
 * Pull-to-refresh is switched off during a request and switched on again by the handler or by a
 * 3-second timer.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IHomePageView;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.custommethod.LoadMoreRecyclerView;
import com.selvotra.app.view.adapter.SubClassificationAdapter;
import com.umeng.analytics.MobclickAgent;

public class SubClassificationActivity extends BaseUserCenterActivity implements View.OnClickListener, IHomePageView {
    /**
     * Log tag under which the handler logs each raw response.
     */
    private static final String TAG = "SubClassification";
    private RelativeLayout titlebarLayout;
    private RelativeLayout reportWindow;
    private ImageView back_img, more_img;
    private TextView titlebar;
    private TextView report;
    private LoadMoreRecyclerView recyclerView;
    private PopupWindow pop;
    private SharedPreferences sp;
    private Activity activity;
    /**
     * Holds every item loaded so far: a page-1 response replaces it, and a later page's items are
     * appended to its menu list.
     */
    private ClassifyVO subClassificationBean = new ClassifyVO();
    private HomePagePresenter homePagePresenter;
    private SubClassificationAdapter subClassificationAdapter;
    /**
     * The request sends the page held here, and each successful response overwrites it. With
     * pageNo and totalPage both starting at 1, load-more does nothing before the first response.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    /**
     * Set from the server's totalPage field; load-more stops once pageNo reaches it.
     */
    private int totalPage = 1;
    /**
     * Read from the "type" extra, defaulting to 1, and sent unchanged with every page request.
     */
    private int typeId;
    private int total = 1;
    private int memberId;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout networkBrokenLayout,networkBrokenTip;
    private Button btnRetry;
    private RelativeLayout xlistview_header_content;

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the anonymous listeners and the handler can pass this activity as a
        // Context.
        activity = this;
        setContentView(R.layout.activity_subclassify);
        homePagePresenter = new HomePagePresenter(this, this);
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // init must run before initView, because initView attaches the load-more listener to
        // recyclerView, which init looks up.
        init();
        initView();

        // The list stays hidden and without an adapter until the handler receives the first
        // successful page.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // typeId must be set before the first request reads it.
        typeId = getIntent().getIntExtra("type", 1);
        requestNetword();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * 获取分页信息
     */
    private void requestNetword() {
        if (Utils.isNetworkAvailable(this)) {
            networkBrokenLayout.setVisibility(View.GONE);
            networkBrokenTip.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            homePagePresenter.requestSubClassify(typeId, pageNo, pageSize);
        } else{ // 无网络连接
            networkBrokenLayout.setVisibility(View.VISIBLE);
            networkBrokenTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the title bar, the list and the network-error views. It sets the fixed title, hides
     * the more icon and routes clicks on the back icon, the retry button and the error tip to
     * onClick.
     */
    private void init() {
        titlebarLayout = (RelativeLayout) findViewById(R.id.layout);
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("菜谱分类");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        back_img.setOnClickListener(this);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.menu_recycler_view);
        more_img.setOnClickListener(this);
        networkBrokenTip= (LinearLayout) findViewById(R.id.network_broken_tip_layout);
        networkBrokenTip.setOnClickListener(this);
        networkBrokenLayout= (LinearLayout) findViewById(R.id.network_broken_layout);
        btnRetry= (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
    }


    /**
     * Wires pull-to-refresh and load-more, both of which go through requestNetword with a changed
     * pageNo.
     */
    private void initView() {
        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.menu_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 1. Only a response whose pageNo is 1
                // replaces the list; other pages are appended.
                pageNo = 1;
                requestNetword();
                // The spinner stops at once, so progress only shows through the header view.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                // Three seconds later pull-to-refresh is switched on again even if no response has
                // arrived. A response that comes first does the same in the handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);

                    }
                }, 3000);
            }
        });
        // Load-more is triggered automatically when the list is scrolled to its end.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 3 of 3, this only ends the loading state. After page 1 of 3,
                // pageNo becomes 2 and page 2 is requested.
                if (pageNo >= totalPage) {
                    recyclerView.notifyMoreFinish(false);
                } else {
                    pageNo++;
                    requestNetword();
                    // Clears the load-more state after 3 seconds whether or not the page has
                    // arrived.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            recyclerView.notifyMoreFinish(false);
                        }
                    }, 3000);
                }

            }

            @Override
            public void onEnd() {
                // Shows the "all content loaded" toast only when the last page has already been
                // loaded.
                if (pageNo >= totalPage) {
                    Tapplication.showErrorToast(getResources().getString(R.string.content_has_load));
                }

            }
        });
        // Pull-to-refresh stays off until a response, the 3-second timer or a retry path switches
        // it on.
        refreshLayout.setEnabled(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The finish call comes first. The back-depth analytics event is sent only if a response has
     * built the adapter, and it carries the adapter's position.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (subClassificationAdapter != null) {
            MobclickAgent.onEvent(this, "Event_BackDepth", "菜谱返回的深度" + subClassificationAdapter.getPosition());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.more_img:
                setTitlebareportPopupWindow(v);
                break;
            // Tapping the popup's full-screen layout closes it. pop is assigned only when the
            // popup is built.
            case R.id.reportwindow_layout:
                pop.dismiss();
                break;
            case R.id.btn_retry:
                // Retry requests the same pageNo that was being loaded.
                requestNetword();
                break;
            case R.id.network_broken_tip_layout:
                // Opens the system Settings screen so the user can turn on a network.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * Creates a new popup on each call, filling the screen with the report layout. It is focusable
     * and closes on outside touches, and it is anchored to the bottom of the window of the clicked
     * view.
     */
    private void setTitlebareportPopupWindow(View v) {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.report_popupwindow, null);
        // Drawable alpha runs from 0 to 255, so 230 leaves the background about 90% opaque.
        view.getBackground().setAlpha(230);
        report = (TextView) view.findViewById(R.id.reportwindow_tx);
        report.setText("举报此菜单");
        reportWindow = (RelativeLayout) view.findViewById(R.id.reportwindow_layout);
        reportWindow.setOnClickListener(this);
        report.setOnClickListener(this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Starts the slide-in animation on the report text only, not on the whole popup.
        report.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void getHomePagePicView(org.json.JSONObject response) {

    }

    @Override
    public void getHomePageMenusView(org.json.JSONObject response) {
    }

    @Override
    public void getHomePageRunkListView(org.json.JSONObject response) {
    }

    @Override
    public void getHomePageImageView(byte[] data) {

    }

    @Override
    public void getMenuInfoView(org.json.JSONObject result) {

    }

    @Override
    public void getMenusView(org.json.JSONObject response) {
        // Posting what 1 moves parsing and view updates onto the handler's thread, which is the
        // thread that built the activity.
        handler.obtainMessage(1, response).sendToTarget();

    }


    @Override
    public void getDynamicView(org.json.JSONObject result) {

    }

    @Override
    public void getDynamicPageView(org.json.JSONObject result) {

    }

    @Override
    public void getIndexView(org.json.JSONObject result) {

    }

    @Override
    public void favoriteView(org.json.JSONObject result) {
        handler.obtainMessage(2, result).sendToTarget();

    }

    @Override
    public void getClassifyView(org.json.JSONObject result) {


    }


    @Override
    public void getIndexRankView(org.json.JSONObject result) {
        // Index-rank responses follow the same path as menu responses, so both must have the same
        // JSON shape.
        handler.obtainMessage(1, result).sendToTarget();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Handles only message 1; any other what value falls through without effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The header is hidden and pull-to-refresh is switched on for every response,
                    // successful or not.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    ClassifyVO lMenuInfoListPage = null;
                    Log.e(TAG,msg.obj.toString());
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // A retCode of 1 means success; any other value only shows the server's retMsg
                    // as a toast.
                    if (jsonObject.getInteger("retCode") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        // A missing or empty retObj leaves the list and the paging fields
                        // unchanged.
                        if (null != jsonArray && jsonArray.size() > 0) {
                            // Only the first element is read. It carries the paging fields and a
                            // nested menuType object.
                            jsonObject = JSON.parseObject(jsonArray.get(0).toString());
                            // Server values replace the local ones, so later load-more checks use
                            // the server's totalPage.
                            pageNo = jsonObject.getInteger("pageNo");
                            pageSize = jsonObject.getInteger("pageSize");
                            totalPage = jsonObject.getInteger("totalPage");
                            jsonObject = jsonObject.getJSONObject("menuType");
                            // A page-1 response, from the first load or from a refresh, replaces
                            // the whole bean. Other pages append their menu items to the existing
                            // list.
                            if (pageNo == 1) {
                                subClassificationBean = FastJsonUtil.getObject(jsonObject.toJSONString(), ClassifyVO.class);
                            } else {
                                lMenuInfoListPage = FastJsonUtil.getObject(jsonObject.toJSONString(), ClassifyVO.class);
                                subClassificationBean.getMenu().addAll(lMenuInfoListPage.getMenu());
                            }
                            // A new adapter is built over the whole accumulated bean each time, so
                            // the list is redrawn from the start.
                            subClassificationAdapter = new SubClassificationAdapter(activity, subClassificationBean);
                            recyclerView.setAdapter(subClassificationAdapter);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setVisibility(View.VISIBLE);
                            if (pageNo != 1) {
                                // Example: 30 rows were shown and 30 arrive, so the size is 60.
                                // The list scrolls to 60 − 30 − 5 = 25, five rows before the first
                                // new item, then moves down 30 pixels. lMenuInfoListPage is set
                                // here because pageNo is not 1.
                                recyclerView.scrollToPosition(subClassificationBean.getMenu().size() - lMenuInfoListPage.getMenu().size() - 5);
                                recyclerView.smoothScrollBy(0, 30);
                            }
                        }

                    } else {
                        Tapplication.showErrorToast(jsonObject.getString("retMsg"));
                    }
                }
                break;
            }

        }
    };

}
