/*
 * Lists the draft files in Utils.draftsPath + "/caipu/" in a swipe list. Tapping an entry opens
 * EditCookingActivity with that file and closes this screen; the delete action asks for
 * confirmation first. Names and paths are kept in two parallel lists, so index i refers to the
 * same file in both, and a deletion removes that index from each.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.view.adapter.SwipeAdapter;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.io.File;
import java.util.ArrayList;

public class MenuDraftActivity extends BaseUserCenterFragmentActivity implements SwipeAdapter.MyItemClickListener, View.OnClickListener{

    private SwipeListView mListView;
    private SwipeAdapter mAdapter;
    private WindowManager wm;
    private int mScreenWidth;
    private ImageView back_img;
    private ArrayList<String> fliePathList;
    private ArrayList<String> flieNameList;

    /**
     * This screen uses neither presenter, so both getters return null.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return null;
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getdrafts);
        initView();
        initListener();
        doTherThing();
    }

    private void initView() {
        mListView = (SwipeListView) findViewById(R.id.fileListView);
        back_img = (ImageView) findViewById(R.id.back_img);
    }

    private void initListener() {
        back_img.setOnClickListener(this);
    }

    /**
     * listFiles returns null when the folder is missing or unreadable, which leaves both lists
     * empty. Entries keep the order listFiles returns; they are not sorted.
     */
    private void doTherThing() {
        flieNameList = new ArrayList<>();
        fliePathList = new ArrayList<>();
        //获取草稿文件夹下文件
        File f = new File(Utils.draftsPath + "/caipu/");
        File[] files = f.listFiles();
        if(files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                flieNameList.add(file.getName());
                fliePathList.add(file.getAbsolutePath());
            }
        }
        //获取屏幕参数
        wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mAdapter = new SwipeAdapter(this, flieNameList, mListView, fliePathList, this);
        mListView.setAdapter(mAdapter);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());

        // The left offset is the screen width minus 88 dp, both in pixels.
        mListView.setOffsetLeft(mScreenWidth - Utils.dip2px(this, 88));// 设置距左边的距离
    }

    @Override
    public void onDeleteClick(View v, int position) {
        showDeletDialog(position);
    }

    /**
     * Passes the chosen path and every draft name to the editor, then finishes so that going back
     * skips this list.
     */
    @Override
    public void onClick(View v, int position) {
        Intent intent = new Intent();
        intent.putExtra("path", fliePathList.get(position));
        intent.putStringArrayListExtra("flieNameList", flieNameList);
        intent.setClass(MenuDraftActivity.this, EditCookingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 删除草稿提示dialog
     */
    private void showDeletDialog(final int postion) {

        CustomConfirmDialog dialog = new CustomConfirmDialog(this, R.style.confirmDialog, "删除草稿", "您确认要删除这个草稿吗？", "取消", "确定", new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnNoOnclick() {
                String fileName = flieNameList.get(postion);
                File file = new File(Utils.draftsPath + "/caipu/"+fileName);
                if(file.exists()) {
                    file.delete();
                }
                // Each list is checked on its own, so a shorter path list is never indexed past
                // its end.
                if(postion < flieNameList.size()) {
                    flieNameList.remove(postion);
                }
                if(postion < fliePathList.size()) {
                    fliePathList.remove(postion);
                }
                mAdapter.setFlieNameList(flieNameList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void btnYesOnclick() {

            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }
}
