/*
 * Shows a grid of recipe categories fetched through UserCentrePresenter and opens a search for the
 * category that is tapped. onCreate binds the views, then requestNetwork either asks the presenter
 * for menu types or, when offline, opens DefaultActivity and fetches again if that screen returns
 * result code 1. The presenter's menuTypeView callback passes the JSON to the handler. The handler
 * parses it, replaces menuTypeBeanList and rebinds the grid, and onItemClick reads that same list
 * by position to pick the keyword.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenuTypeBean;
import com.selvotra.app.view.adapter.RecipeClassifyAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecipeClassifyActivity extends BaseUserCenterActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView back_img;
    private ImageView more_img;
    private TextView titlebar;
    private GridView hotGridView;

    /**
     * Starts empty so the list exists before any response arrives. The handler swaps in a whole
     * new list rather than filling this one, so setAdapters must run after each swap to keep the
     * grid and onItemClick on the same list.
     */
    private List<MenuTypeBean> menuTypeBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_classify);
        init();
        requestNetwork();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and the search icon are set again on every resume, not just once in init.
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("编辑菜谱");
        more_img.setImageResource(R.drawable.ic_search);
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.VISIBLE);

        hotGridView = (GridView) findViewById(R.id.hotClassify);

        more_img.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    private void requestNetwork() {
        if (Utils.isNetworkAvailable(this)) {
            // The answer comes back later through menuTypeView, not as a return value.
            userCentrePresenter.requestMenuType();
        } else {
            Intent intent = new Intent(this, DefaultActivity.class);
            intent.putExtra("defaultTag", 1);
            intent.putExtra("title", "编辑菜谱");
            // Request code 1 is not checked on return; onActivityResult acts on result code 1
            // alone.
            startActivityForResult(intent, 1);
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, so any returning activity that sets result 1 starts a new fetch;
        // other codes do nothing.
        switch (resultCode) {
            case 1:
                requestNetwork();
                break;
        }
    }

    private void setAdapters() {
        // A fresh adapter is built each time because menuTypeBeanList is a new list after each
        // response.
        hotGridView.setAdapter(new RecipeClassifyAdapter(this, menuTypeBeanList));
        hotGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.more_img:
                Intent intent = new Intent();
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // tag is always 1 here, and keyword is added only when the click comes from the
        // hotClassify grid.
        intent.putExtra("tag", 1);
        switch (parent.getId()) {
            case R.id.hotClassify:
                intent.putExtra("keyword", menuTypeBeanList.get(position).getName());
                break;
            default:
                break;
        }
        intent.setClass(this, SearchResultActivity.class);
        startActivity(intent);
    }

    @Override
    public void menuTypeView(org.json.JSONObject json) {
        // Forwards the raw JSON as message 1, so parsing and grid updates run in handleMessage on
        // the handler's thread.
        handler.obtainMessage(1, json).sendToTarget();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("object", msg.obj.toString());
                    JSONObject menugObject = JSON.parseObject(msg.obj.toString());
                    // Example: a reply with retCode 1 and a retObj array fills the grid. Any other
                    // retCode shows retMsg as an error toast and leaves the previous list in
                    // place.
                    if (menugObject.getInteger("retCode") == 1) {
                        JSONArray array = menugObject.getJSONArray("retObj");
                        if (array.toJSONString() != null) {
                            menuTypeBeanList = FastJsonUtil.getObjects(array.toJSONString(), MenuTypeBean.class);
                            setAdapters();
                        }
                    } else {
                        Tapplication.showErrorToast(menugObject.getString("retMsg"));
                    }

                    break;

                default:
                    break;
            }
        }

    };
}
