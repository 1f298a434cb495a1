/*
 * Shows a paged list of home-page entries in a RecyclerView, first from a serialized file in the
 * app cache directory and then from the network through HomePagePresenter. Presenter callbacks
 * post raw JSON to mHandler, which parses it on the handler's thread and either replaces the list
 * with page 1 or appends a later page, then writes page 1 back to the cache. CacheThread reads or
 * writes that file off the main thread and reports back through the same handler with READCACHE or
 * SHOW_NETWORK_BROKEN. Pull-to-refresh, load-more, the retry button and the "login_sucess"
 * broadcast all reach networkRequest, which always starts a cache read before requesting. pageNo,
 * totalPage, homePageV3List, indexList and isShowCache are shared between the handler and the
 * cache threads.
 */
package com.selvotra.app.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageV3VO;
import com.selvotra.app.custommethod.LoadMoreRecyclerView;
import com.selvotra.app.view.adapter.HomePageCookMenuV3Adapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment3rd extends BaseHomePageFragment implements View.OnClickListener {

    private static String TAG = "HomeFragment3rd";

    /**
     * Kept across onCreateView calls so the inflated view and its list are reused instead of
     * rebuilt.
     */
    private View rootView;// 缓存页面

    private static final int HOMEPAGE_DATA_PART = 2; // 请求网络数据
    private static final int SHOW_NETWORK_BROKEN = 6; // 显示网络中断布局

    private static final int READCACHE = 5;// 读取本地缓存
    /**
     * Static, so it is shared by every instance and by the cache threads; it is looked up once and
     * stays null if the lookup throws.
     */
    private static volatile     String cacheDir      = null;
    /**
     * Static, so one read thread and one write thread are tracked across all instances; readCache
     * and writeCache stop and join the previous one before starting another.
     */
    private static volatile CacheThread readCacheThread = null;
    private static volatile CacheThread writeCacheThread = null;

    private SharedPreferences sp;

    private RelativeLayout        networkBrokenLayout;//网络中断的layout（网络故障）
    private RelativeLayout        xlistview_header_content;
    private LoadMoreRecyclerView recyclerView;
    private HomePageCookMenuV3Adapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private LinearLayout    networkBrokenTip;

    private Button    btn_retry;//网络重连按钮

    private HomePagePresenter homePagePresenter;
    /**
     * indexList holds the first page as read from or written to the cache, while homePageV3List
     * backs the adapter and grows as later pages are appended.
     */
    private List<HomePageV3VO>   indexList     = new ArrayList<HomePageV3VO>();
    private List<HomePageV3VO> homePageV3List= new ArrayList<HomePageV3VO>();

    /**
     * These paging values are overwritten from each successful response, so the server's numbers
     * win over the defaults.
     */
    private int pageNo = 1; // 暂定加载的页数
    private int pageSize=  30; // 暂定的每页加载的数量。
    private int        totalPage = 1;// 总页数
    private int        total     = 1;// 总条目数
    /**
     * Set by the read thread and the READCACHE case; when true and cached entries exist, a
     * first-page response is reposted 500 ms later instead of being shown.
     */
    private boolean isShowCache = true;//是否显示缓存菜系列表

    private ImageView home_titlebar_image;  //顶部标题壁纸

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isFirstTime = false;

        // Inflation and the first data load happen only once; later calls return the same view.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.home_page_fragment_found_3rd, null);

            init(rootView);

            isFirstTime = true;

        } else {

            // A reused view must be detached from its old parent first, otherwise adding it to the
            // new container throws IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();

            if (viewGroup != null) {

                viewGroup.removeView(rootView);
            }
        }

        homePagePresenter = new HomePagePresenter(getActivity() , this);
        sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        receiverInit();
        if (cacheDir == null) {
            try {
                cacheDir =  getContext().getCacheDir().getAbsolutePath();
            }
            catch (Exception e) {
                cacheDir = null;
            }
        }

        if (isFirstTime) {

            initData();
        }

        return rootView;

    }

    /***
     * 初始化组件
     */
    private void init(View v) {

        recyclerView = (LoadMoreRecyclerView) v.findViewById(R.id.dynamic_update_recyclerview);
        //网络中断提示layout
        networkBrokenTip = (LinearLayout) v.findViewById(R.id.network_broken_tip_layout);
        networkBrokenTip.setOnClickListener(this);
        //网络中断的layout
        networkBrokenLayout = (RelativeLayout) v.findViewById(R.id.network_broken_layout);
        btn_retry = (Button) v.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(this);

        // The list stays hidden until setAdapter finds at least one entry.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        home_titlebar_image = (ImageView) v.findViewById(R.id.home_titlebar_image);
        home_titlebar_image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed.
                startActivity(new Intent(getActivity(), StatusActivity.class));
                return false;
            }
        });
        xlistview_header_content = (RelativeLayout)v.findViewById(R.id.xlistview_header_content);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.dynamic_update_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once; the layout is instead disabled for 4 seconds
                // so repeated pulls cannot start overlapping reloads.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                xlistview_header_content.setVisibility(View.GONE);
                // Resetting to 1 makes the response take the replace path in mHandler rather than
                // the append path.
                pageNo=1;
                initData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 4000);
            }
        });

        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no further page the load is reported finished immediately.
                if(pageNo >= totalPage){
                    recyclerView.notifyMoreFinish(false);
                }else {

                    // The next page is requested, but pageNo is only advanced by the response.
                    pageNo++;
                    initData();
                    // The request reads pageNo synchronously, so on page 2 of 5 it asks for page 3
                    // and pageNo falls back to 2 until the response sets it to 3.
                    pageNo--;
                    // After 4 seconds the load is marked finished whether or not the response has
                    // arrived.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            recyclerView.notifyMoreFinish(false);
                        }
                    }, 4000);

                }

            }

            @Override
            public void onEnd() {
                // The toast appears only after paging past the first page and reaching the last
                // one.
                if(pageNo > 1){
                    if(pageNo >= totalPage){
                        Tapplication.showErrorToast(getResources().getString(R.string.content_has_load));
                    }

                }

            }
        });

        refreshLayout.setEnabled(true);

    }

    //设置适配器
    private void setAdapter(){
        // A new adapter is built on every call, including after each appended page, so the list is
        // rebound rather than notified of changes.
        if(homePageV3List != null && homePageV3List.size() >= 1){
            adapter=new HomePageCookMenuV3Adapter(getActivity(),homePageV3List);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
        }

    }


    //判断如果网络未连接，显示网络故障页面
    private void judgeNetworkBroken(boolean isCache){
        // Offline with entries shown: the small tip appears and the full layout is hidden. Offline
        // with nothing shown: only the full layout appears. Online: both are hidden.
        if(!Utils.isNetworkAvailable(getActivity())) {//如果网络故障，则显示网络故障页面
            if (isCache) {
                networkBrokenTip.setVisibility(View.VISIBLE);
            } else {
                networkBrokenLayout.setVisibility(View.VISIBLE);
                return;
            }
        }else {
            networkBrokenTip.setVisibility(View.GONE);
        }
        networkBrokenLayout.setVisibility(View.GONE);
    }

    /***
     * 联网获取数据
     */
    private void initData() {

        networkRequest();

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the one added in receiverInit.
            if ("login_sucess".equals(intent.getAction())) {
                networkRequest();
            }
        }
    };

    private void networkRequest(){
        // The cache read starts first; its READCACHE result fills the list only if it is still
        // empty when it arrives.
        readCache();
        if (Utils.isNetworkAvailable(getActivity())) {
            homePagePresenter.requestHomePageV3(pageNo, pageSize);
            homePagePresenter.requestDeviceList();
        }
    }

    /**
     * 广播注册
     */
    private void receiverInit() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_sucess");
        // Registered on the application object, so it outlives the view and is unregistered in
        // onDestroy.
        Tapplication.tapp.registerReceiver(receiver, filter);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment;
     * all view updates from presenter callbacks and cache threads pass through here.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HOMEPAGE_DATA_PART:

                    Log.e(TAG, "========back======================");

                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);

                    try {

                        // msg.obj is an org.json.JSONObject; its text form is parsed again with
                        // fastjson.
                        JSONObject result = JSON.parseObject(msg.obj.toString());

                        // 1 接口返回成功
                        int code = result.getInteger("retCode");
                        switch (code){

                            // 请求成功
                            case 1:

                                JSONArray array = result.getJSONArray("retObj");
                                // Only the first element of retObj is read; it carries the paging
                                // fields and the list.
                                result = JSON.parseObject(array.get(0).toString());
                                total = result.getInteger("total");
                                //当前页数
                                pageNo = result.getInteger("pageNo");
                                //每页最大个数
                                pageSize = result.getInteger("pageSize");
                                //总页数
                                totalPage = result.getInteger("totalPage");

                                JSONArray jsonArray = result.getJSONArray("list");

                                //如果是翻页请求
                                if(pageNo != 1 && pageNo != 0){
                                    if(jsonArray != null && jsonArray.size()>0){
                                        List<HomePageV3VO> mList=  FastJsonUtil.getObjects(jsonArray.toJSONString(), HomePageV3VO.class);
                                        homePageV3List.addAll(mList);
                                        setAdapter();
                                        // Example: 30 shown plus 30 new gives 60, so it scrolls to
                                        // 60 - 30 - 5 = 25, five rows above the first new entry,
                                        // then nudges down 30 pixels.
                                        recyclerView.scrollToPosition(homePageV3List.size() - mList.size() - 5);
                                        recyclerView.smoothScrollBy(0,30);
                                    }
                                }else{
                                    //判断缓存是否有数据
                                    if(indexList != null && indexList.size()>0 && isShowCache){
                                        // A copy waits for the cache to be shown: msg itself is still in use here.
                                        mHandler.sendMessageDelayed(Message.obtain(msg), 500);
                                    }else {
                                        if(jsonArray != null && jsonArray.size()>0){
                                            // The first page replaces the list outright, dropping
                                            // any earlier appended pages.
                                            homePageV3List =  FastJsonUtil.getObjects(jsonArray.toJSONString(), HomePageV3VO.class);
                                            // indexList is a separate copy of the first page, so
                                            // later page appends do not touch the list that
                                            // writeCache serializes.
                                            indexList = new ArrayList<HomePageV3VO>(homePageV3List);
                                            setAdapter();
                                            // Only page 1 is written to the cache file.
                                            writeCache();
                                        }

                                    }
                                }

                                break;
                            // 请求失败
                            default:
                                // Any retCode other than 1 shows the server's retMsg.
                                Tapplication.showErrorToast(result.getString("retMsg"));
                                break;
                        }

                    } catch (Exception e) {
                        // Parse errors and missing fields, such as a null Integer being unboxed,
                        // are only logged and the response is dropped.
                        Log.e(TAG, e.toString());


                    }

                    break;
                case READCACHE:

                    // Cached entries are applied only when nothing is loaded yet; both fields then
                    // refer to the same list object.
                    if(homePageV3List == null || homePageV3List.size() < 1){
                        isShowCache = true;
                        indexList = (List<HomePageV3VO>) msg.obj;
                        homePageV3List = indexList;
                        setAdapter();
                        isShowCache = false;
                    }else {
                        isShowCache = false;
                    }

                    // Whether anything is shown decides between the small tip and the full
                    // network-broken layout.
                    if(homePageV3List == null || homePageV3List.size() < 1){
                        judgeNetworkBroken(false);
                    }else {
                        judgeNetworkBroken(true);
                    }

                    break;
                case SHOW_NETWORK_BROKEN:
                    //网络中断
                    judgeNetworkBroken(false);

                    break;

                default:
                    break;
            }
        };
    };


    /**
     * 刷新首页数据
     **/
    @Override
    public void getIndexView(org.json.JSONObject result) {

        // Posting hands the response to mHandler so parsing and view updates run on its thread.
        mHandler.obtainMessage(HOMEPAGE_DATA_PART, result).sendToTarget();

    }

    //获得动态
    @Override
    public void getDynamicView(org.json.JSONObject result) {

        mHandler.obtainMessage(1,result).sendToTarget();

    }

    //获得分页动态
    @Override
    public void getDynamicPageView(org.json.JSONObject result) {

        // Paged responses take the same handler path as the first page; pageNo in the response
        // decides append or replace.
        mHandler.obtainMessage(HOMEPAGE_DATA_PART,result).sendToTarget();

    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //重新获取数据
            case R.id.btn_retry:
                initData();
                break;
            //网络开关设置
            case R.id.network_broken_tip_layout:
                // Opens the system settings screen so the user can turn networking on.
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                break;
            default:
                break;
        }
    }

    /**
     * 处理首页壁纸事件
     */
    @Override
    public void getHomePagePicView(org.json.JSONObject homePagePic) {

        super.getHomePagePicView(homePagePic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in receiverInit.
        Tapplication.tapp.unregisterReceiver(receiver);
        adapter = null;
        XLog.d(TAG, "首页onDestory。。。");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name includes the activity's string form, so start and end match only within
        // the same activity.
        MobclickAgent.onPageEnd("首页配置动态页面：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页配置动态页面：" + getActivity());
    }

    /**
     * 读写缓存线程
     *
     */
    class CacheThread extends Thread {
        private boolean isRead = false;
        /**
         * Volatile because shutdown sets it from another thread; the read path checks it only
         * before posting, so a shut-down read still finishes the file read but posts nothing.
         */
        private volatile boolean isShowdown = false;

        public CacheThread(boolean isRead) {
            this.isRead = isRead;
        }

        public void run() {
            if (isRead) {
                FileInputStream inStream = null;
                try {

                    // Both directions use the same file name in cacheDir.
                    inStream = new FileInputStream(cacheDir + File.separator
                            + "homenew.data");
                    ObjectInputStream in = new ObjectInputStream(inStream);
                    Object obj = in.readObject();
                    in.close();

                    // Set before posting so the handler sees cached data as pending display.
                    isShowCache = true;
                    if (!isShowdown) {
                        mHandler.obtainMessage(READCACHE, (List<HomePageV3VO>) obj)
                                .sendToTarget();
                    }

                }
                catch (Exception e) {
                    // Any failure, including a missing file on first launch, posts
                    // SHOW_NETWORK_BROKEN, which shows the full layout only when offline.
                    mHandler.obtainMessage(SHOW_NETWORK_BROKEN).sendToTarget();
                    isShowCache = false;
                    Log.e(TAG, "");
                }
                finally {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                }

            }
            else {
                // Deletes a differently named file before writing homenew.data.
                removeCacheImage();
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(cacheDir + File.separator
                            + "homenew.data");
                    ObjectOutputStream out = new ObjectOutputStream(outStream);

                    // Serializing requires HomePageV3VO to be Serializable; otherwise
                    // NotSerializableException, an IOException, is caught below.
                    out.writeObject(indexList);
                    out.flush();
                    out.close();
                }
                catch (FileNotFoundException e) {
                    Log.e(TAG, "");
                }
                catch (IOException e) {
                    Log.e(TAG, "");
                }
                finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                }
            }
        }

        private void removeCacheImage() {
            File homeData = new File(cacheDir + File.separator
                    + "home.data");
            if (homeData != null) {
                // The result of delete is ignored, so a missing file is not an error.
                homeData.delete();
            }
        }

        /**
         * Only sets the flag; nothing is interrupted, so a join waits for the file work to finish.
         */
        public void shutdown() {
            isShowdown = true;
        }
    }

    private void readCache() {

        // A live earlier reader is flagged and joined on the calling thread before a new one
        // starts.
        if (readCacheThread == null || !readCacheThread.isAlive()) {
            readCacheThread = new CacheThread(true);
        }
        else {
            try {
                readCacheThread.shutdown();
                readCacheThread.join();
            }
            catch (InterruptedException e) {

            }
            finally {
                // The field is cleared even if the join is interrupted, and reassigned just after.
                readCacheThread = null;
            }
            readCacheThread = new CacheThread(true);
        }
        readCacheThread.start();
    }

    private void writeCache() {

        // A running writer ignores the shutdown flag, so joining it blocks the calling thread
        // until its file write completes.
        if (writeCacheThread == null || !writeCacheThread.isAlive()) {
            writeCacheThread = new CacheThread(false);
        }
        else {
            try {
                writeCacheThread.shutdown();
                writeCacheThread.join();
            }
            catch (InterruptedException e) {
            }
            finally {
                writeCacheThread = null;
            }
            writeCacheThread = new CacheThread(false);
        }
        writeCacheThread.start();
    }

    /**
     * Nothing beyond the superclass behaviour happens on stop.
     */
    @Override
    public void onStop() {
        super.onStop();
    }



}
