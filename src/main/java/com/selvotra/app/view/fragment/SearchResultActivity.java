/*
 * Results screen for a search described by the "tag" and "keyword" intent extras (1 recipe, 2
 * member, 3 menus). onCreate binds the views and asks userCentrePresenter for the matching search,
 * or shows a placeholder list that retries when the network is down. The presenter calls back
 * through searchMenuView, searchMenusView and searchMemberView. Each posts its JSON to mHandler,
 * which parses the "retObj" array into the list for that kind and calls setAdapter. setAdapter
 * picks the list by tag, and a tap on an item opens a detail screen chosen the same way.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.SearchMemberInfo;
import com.selvotra.app.bean.SearchMenuInfo;
import com.selvotra.app.bean.SearchMenusInfo;
import com.selvotra.app.view.adapter.DefaultAdapter;
import com.selvotra.app.view.adapter.SearchMemberAdapter;
import com.selvotra.app.view.adapter.SearchMenuAdapter;
import com.selvotra.app.view.adapter.SearchMenusAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseUserCenterActivity implements View.OnClickListener, IRecyclerItemClickListener {

    private ImageView back_img, iv_search;
    private TextView tv_result, tv_suffix, result_explain;
    private RecyclerView lv_result;

    /**
     * Opened from the "UserInfo" preferences; here it is read only for the member id passed to
     * member searches.
     */
    private SharedPreferences sp;
    /**
     * Stays 0 when the extra is missing, in which case no request is sent and no header text is
     * set.
     */
    private int tag = 0;
    private String keyword = "";
    private List<SearchMenuInfo> menuInfoList = new ArrayList<>();
    private List<SearchMenusInfo> menusInfoList = new ArrayList<>();
    private List<SearchMemberInfo> memberInfoList = new ArrayList<>();
    private SearchMenuAdapter menuAdapter = null;
    private SearchMenusAdapter menusAdapter = null;
    private SearchMemberAdapter memberAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        tag = intent.getIntExtra("tag", 0);
        keyword = intent.getStringExtra("keyword");

        // init must run first because both request branches and the offline placeholder use
        // lv_result and the presenter's callbacks later fill it.
        init();
        requestNetword();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Header text is set on every resume; the quoted keyword is followed by a suffix naming
        // the result kind.
        if (tag == 1) {
            tv_result.setText("“" + keyword + "”");
            tv_suffix.setText("的菜谱结果");
        } else if (tag == 2) {
            tv_result.setText("“" + keyword + "”");
            tv_suffix.setText("的用户结果");
        } else if (tag == 3) {
            tv_result.setText("“" + keyword + "”");
            tv_suffix.setText("的菜单结果");
        }

    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_suffix = (TextView) findViewById(R.id.tv_suffix);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        lv_result = (RecyclerView) findViewById(R.id.lv_result);
        result_explain = (TextView) findViewById(R.id.result_explain);

        back_img.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    /**
     * 执行网络请求
     */
    private void requestNetword() {
        // The network is checked on each call, so a retry from the placeholder tries the request
        // again only if a connection is now available.
        if (Utils.isNetworkAvailable(SearchResultActivity.this)) {
            Log.e("值------------>", tag + "===========" + keyword);
            if (tag == 1) {
                userCentrePresenter.requestSearchMenu(keyword);
            } else if (tag == 2) {
                // Falls back to 0 when no member id has been stored.
                int memberId = sp.getInt("memberId", 0);
                userCentrePresenter.requestSearchMember(keyword, memberId);
            } else if (tag == 3) {
                userCentrePresenter.requestSearchMenus(keyword);
            }
        } else {
            // Placeholder list built with argument 1, while noData uses 2; tapping its item calls
            // requestNetword again.
            DefaultAdapter defaultAdapter = new DefaultAdapter(SearchResultActivity.this, 1, true);
            lv_result.setAdapter(defaultAdapter);
            lv_result.setHasFixedSize(true);
            lv_result.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
            lv_result.setItemAnimator(new DefaultItemAnimator());
            defaultAdapter.setOnItemClickListener(new IRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.e("回调-0---->", "dfdfdf");
                    requestNetword();
                }
            });
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));

        }
    }

    /**
     * 没有数据
     */
    private void noData() {
        // Same list setup as the offline placeholder, but with argument 2 and a "no data" toast.
        DefaultAdapter defaultAdapter = new DefaultAdapter(SearchResultActivity.this, 2, true);
        lv_result.setAdapter(defaultAdapter);
        lv_result.setHasFixedSize(true);
        lv_result.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
        lv_result.setItemAnimator(new DefaultItemAnimator());
        Tapplication.showErrorToast("貌似没有数据哦..");
    }

    /**
     * The list is chosen by tag, not by which callback arrived. Each call builds a new adapter and
     * layout manager, and an empty list shows the noData placeholder instead.
     */
    private void setAdapter() {
        if (tag == 1) {
            if (menuInfoList.size() <= 0) {
                noData();
            } else {
                menuAdapter = new SearchMenuAdapter(SearchResultActivity.this, menuInfoList);
                lv_result.setAdapter(menuAdapter);
                lv_result.setHasFixedSize(true);
                lv_result.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                lv_result.setItemAnimator(new DefaultItemAnimator());
                menuAdapter.setOnItemClickListener(this);
            }
        } else if (tag == 2) {
            if (memberInfoList.size() <= 0) {
                noData();
            } else {
                memberAdapter = new SearchMemberAdapter(SearchResultActivity.this, memberInfoList);
                lv_result.setAdapter(memberAdapter);
                lv_result.setHasFixedSize(true);
                lv_result.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                lv_result.setItemAnimator(new DefaultItemAnimator());
                memberAdapter.setOnItemClickListener(this);
            }
        } else if (tag == 3) {
            if (menusInfoList.size() <= 0) {
                noData();
            } else {
                menusAdapter = new SearchMenusAdapter(SearchResultActivity.this, menusInfoList);
                lv_result.setAdapter(menusAdapter);
                lv_result.setHasFixedSize(true);
                lv_result.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                lv_result.setItemAnimator(new DefaultItemAnimator());
                menusAdapter.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_search:
                // Reopens the search screen and closes this one, but only while the network is
                // available.
                if (Utils.isNetworkAvailable(SearchResultActivity.this)) {
                    Intent refresh = new Intent();
                    refresh.setClass(SearchResultActivity.this, SearchActivity.class);
                    startActivity(refresh);
                    finish();
                } else {
                    Tapplication.showErrorToast("貌似与网络断开了，请检查网络连接...");
                }
                break;
        }
    }

    /**
     * Message codes differ from tag for two kinds: what 1 is recipes (tag 1), what 2 is menus (tag
     * 3), and what 3 is members (tag 2). Each reply is an org.json object that is turned into a
     * string and re-parsed with fastjson. A retCode other than 1 leaves the list unchanged and
     * does not call setAdapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            switch (msg.what) {
                case 1:
                    //搜索菜谱
                    jsonObject = JSON.parseObject(msg.obj.toString());
                    if (jsonObject.getInteger("retCode") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        // The field is replaced with a new list rather than filled in place;
                        // setAdapter then hands this list to a new adapter.
                        menuInfoList = FastJsonUtil.getObjects(jsonArray.toJSONString(), SearchMenuInfo.class);
                        setAdapter();
                    }
                    break;
                case 2:
                    //搜索菜单
                    jsonObject = JSON.parseObject(msg.obj.toString());
                    if (jsonObject.getInteger("retCode") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        menusInfoList = FastJsonUtil.getObjects(jsonArray.toJSONString(), SearchMenusInfo.class);
                        setAdapter();
                    }
                    break;
                case 3:
                    //搜索会员
                    jsonObject = JSON.parseObject(msg.obj.toString());
                    if (jsonObject.getInteger("retCode") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        memberInfoList = FastJsonUtil.getObjects(jsonArray.toJSONString(), SearchMemberInfo.class);
                        setAdapter();
                    }
                    break;
            }
        }
    };

    @Override
    public void searchMemberView(org.json.JSONObject jsonObject) {
        // Posting through mHandler moves the parsing and view updates onto the thread that owns
        // mHandler.
        mHandler.obtainMessage(3, jsonObject).sendToTarget();
    }

    @Override
    public void searchMenuView(org.json.JSONObject jsonObject) {
        mHandler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public void searchMenusView(org.json.JSONObject jsonObject) {
        mHandler.obtainMessage(2, jsonObject).sendToTarget();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the same tag-selected list the adapter was built from, so tag must not
        // change between setAdapter and a click.
        if (tag == 1) {
            long menuId = menuInfoList.get(position).getMenuId();
            Intent intent = new Intent(SearchResultActivity.this, CookbookActivity.class);
            intent.putExtra("menuId", menuId);
            startActivity(intent);
        } else if (tag == 3) {
            long menusId = menusInfoList.get(position).getMenusId();
            Intent intent = new Intent(SearchResultActivity.this, MenuActivity.class);
            intent.putExtra("menusId", menusId);
            startActivity(intent);
        } else if (tag == 2) {
            String nickName = memberInfoList.get(position).getNickname();
            long memberId = memberInfoList.get(position).getMemberId();
            // The signed-in user's own entry sets Tapplication.navTag to 4 and opens
            // FragmentManagement; any other id except -1 opens ExamineUserActivity with "lookUp"
            // and "nickName". An id of -1 opens nothing.
            if (memberId==Tapplication.getMemberId()){
                Tapplication.navTag=4;
                Intent n = new Intent();
                n.setClass(SearchResultActivity.this, FragmentManagement.class);
                startActivity(n);
            }else if(memberId!=-1) {
                Intent intent = new Intent(SearchResultActivity.this, ExamineUserActivity.class);
                intent.putExtra("lookUp", memberId);
                intent.putExtra("nickName", nickName);
                startActivity(intent);
            }
        }
    }
}
