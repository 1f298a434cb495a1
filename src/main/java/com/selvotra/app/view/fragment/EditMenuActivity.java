/*
 * Builds a recipe as three groups of ingredient entries in an expandable list, each group starting
 * with a placeholder row. Clicking a placeholder, or the adapter's edit callback, opens a dialog
 * that appends or overwrites an entry, and the next button forwards the nested list to
 * RemoteControlModeActivity. Meanwhile a background thread polls device online status through
 * mRemotePresenter, and every reply is routed into onlineHandler, where parseUUidOnlineState
 * updates the shared flags. Pressing back starts a switch sequence: an untrust request, then a
 * one-second DELAY message chain that finishes the activity when status 0 arrives, or gives up
 * after about 31 seconds. A status of 0 seen while not switching starts a trust re-request with
 * its own 30-second thread.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.EditCookbook;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.EditMenuExpandAdapter;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter view callbacks of its base class; only the online-state and
 * previous-trust callbacks do work, by forwarding their replies to onlineHandler.
 */
public class EditMenuActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener,
        EditMenuExpandAdapter.EditMenuExpandListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{

    private TextView title;
    private ImageView back_img;
    private ExpandableListView expand_edit_menu;
    private Button edit_next;
    private RadioButton typeChunk,typeSilk,typeSilce,typeDing,typeNoprocess;

    private RadioGroup typeGroup;
    private EditText edFood,edGram, edRemark;
    private TextView dialogDismiss, dialogComfirm;
    private EditMenuExpandAdapter mEditMenuExpandAdapter;
    /**
     * Reassigned once per group in initData, so afterwards it refers only to the last group's
     * list.
     */
    private ArrayList<EditCookbook> chlidList;
    /**
     * One inner list per group, with the placeholder at index 0; the adapter is given this list,
     * and the whole structure is sent on by the next button.
     */
    private ArrayList<ArrayList<EditCookbook>> editList = new ArrayList<>();
    private ArrayList<String> groupList = new ArrayList<>();
    /**
     * Filled in showDialog with the dialog's five radio buttons and passed whole to getIsSelected
     * together with the chosen button.
     */
    private ArrayList<View> selectList = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * selectParentPosition is the group whose placeholder was clicked (used when adding); the two
     * slectEdit positions are set by editMenuOnclik and locate the entry being edited.
     */
    private int selectParentPosition = 0,slectEditGroupPosition = 0,slectEditChlidPosition = 0;
    /**
     * Decides in addParmsList between overwriting the selected entry and appending a new one;
     * cleared whenever the dialog is dismissed.
     */
    private boolean isEditMode = false;
    private ProgressDialog mProgressDialog;
    /**
     * isConnectSocket mirrors whether the last status entry read was 0; isChangeRemote, once true,
     * makes delay arm a three-second countdown to closing the service client.
     */
    private boolean isConnectSocket = false, isChangeRemote = false;
    /**
     * Second at which delay closes the service client; 0 means the countdown is not armed.
     */
    private int delayAdd = 0;
    /**
     * isComplete stops the progress dialog and the DELAY chain once changeView has run;
     * RemoteChange, set by back, turns status 0 into finishing instead of re-trusting; TrustChange
     * marks a re-trust in progress so status 0 does not start a second one.
     */
    private boolean isComplete = false, RemoteChange=false, TrustChange = false;

    private RemotePresenter mRemotePresenter;

    /**
     * Message codes dispatched in onlineHandler's switch.
     */
    private final static int JUDGEDEVICE_ONLINE = 1;
    private final static int JUDGEDEVICE_CHANGE = 2;
    private final static int DISMISS_DIALOG = 3;
    private final static int DELAY = 4;
    private final static int NO_SERVICE = 5;
    private final static int UN_TRUST = 6;
    private final static int RE_TRUST = 7;
    private final static int PREV_TRUST_OK = 8;
    private final static int PREV_TRUST_BACK = 9;
    private final static int DELAY_LOCAL = 10;
    private final static int TRUST_TIMEOUT = 11;
    private final static int PREVTRUST_FAILED = 12;

    /**
     * At most one thread of each kind is kept; a live one is shut down and joined before being
     * replaced.
     */
    private CheckDeviceStatusThread checkDeviceStatusThread = null;
    private RequsetTrustThread requsetTrustThread = null;

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Builds a new presenter on every call instead of caching one.
        return new UserCentrePresenter(this,this);
    }

    @Override
    public void getHttpCookbookListDataView(JSONObject response) {
    }

    @Override
    public void getHttpCookbookList() {
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        // Returns null; this activity uses its own mRemotePresenter field, created in init.
        return null;
    }

    @Override
    public void getDeviceInfoListView(JSONObject object) {
    }

    @Override
    public void getDeviceOnlineState(JSONObject object) {
        // Handing the reply to onlineHandler makes parsing and the dialog and finish calls run on
        // the handler's thread.
        onlineHandler.obtainMessage(JUDGEDEVICE_ONLINE, object).sendToTarget();
    }

    @Override
    public void unbind(JSONObject object) {
    }

    @Override
    public void rename(JSONObject object) {
    }

    @Override
    public void setLocalStateView(JSONObject object) {
        // The reply is parsed by parsePrevTrustJson on the handler's thread.
        onlineHandler.obtainMessage(PREV_TRUST_BACK,object).sendToTarget();
    }

    @Override
    public void onTrust(int result) {
        // Only result 10 has an effect; the flag makes the next delay step arm the countdown to
        // shutdownClient.
        if (result == 10) {
            isChangeRemote = true;
        }
    }

    @Override
    public void getImage(byte[] binaryData) {
    }

    @Override
    public void getMakeFood(JSONObject object) {
    }

    @Override
    public void stop(JSONObject object) {
    }

    @Override
    public void getHttpTimeOutView(JSONObject object) {
    }

    @Override
    public void showLocalDevices(List<DeviceSimpleState> list) {
    }

    @Override
    public void getUploadMenuJsonDataView(JSONObject object) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_menu);
        // Without a running service the activity finishes 500 ms later through NO_SERVICE; init
        // and initData still run in the meantime.
        if (KeloomService.getIntance() == null) {
            onlineHandler.sendEmptyMessageDelayed(NO_SERVICE,500);
            Tapplication.showErrorToast("监听服务未启动");
        }
        // init must come first, because initData needs expand_edit_menu; the receiver registered
        // last is unregistered in onDestroy.
        init();
        initData();
        receiveBroadcast();
    }

    private void initData() {
        // Each of the three labels gets its own list holding one placeholder entry; onChildClick
        // treats child 0 as that placeholder, and isEnabledEditBtn counts a group with size 1 as
        // empty.
        groupList.add("1仓");
        groupList.add("2仓");
        groupList.add("3仓");
        for (int i = 0; i < groupList.size(); i++) {
            chlidList = new ArrayList<>();
            EditCookbook edit = new EditCookbook();
            edit.setAddfood("添加食材");
            chlidList.add(edit);
            editList.add(chlidList);
        }
        // notifyAdapter creates the adapter on this first call, so registerListener must come
        // after it.
        notifyAdapter();
        mEditMenuExpandAdapter.registerListener(this);
        // With every group still collapsed, getCount equals the group count (3), so the loop
        // expands all three.
        int groupCount = expand_edit_menu.getCount();
        for (int i = 0; i < groupCount; i++) {
            expand_edit_menu.expandGroup(i);
        }
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText("编辑菜谱");

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);

        expand_edit_menu = (ExpandableListView) findViewById(R.id.expand_edit_menu);

        edit_next = (Button) findViewById(R.id.edit_next);

        back_img.setOnClickListener(this);
        edit_next.setOnClickListener(this);
        expand_edit_menu.setOnGroupClickListener(this);
        expand_edit_menu.setOnChildClickListener(this);
        mRemotePresenter = new RemotePresenter(this,this);
        // In onCreate the field is still null, so the else branch runs; both branches start a
        // fresh poll thread with a 5000 ms interval.
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {

            } finally {
                checkDeviceStatusThread = null;
            }
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 5000);
        } else {
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 5000);
        }
        checkDeviceStatusThread.start();
        // Result code 0 is reported to any caller that started this activity for a result.
        setResult(0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open until changeView finishes it;
        // RemoteChange also blocks RE_TRUST, DELAY_LOCAL and PREVTRUST_FAILED handling.
        RemoteChange=true;
        judgeSocketConnect();
    }

    /**
     * retCode 1 stores the key of the first retObj element and posts PREV_TRUST_OK; any other code
     * posts PREVTRUST_FAILED after one second, which asks again only while TrustChange is set and
     * RemoteChange is not. A missing or empty retObj, or a missing key, throws JSONException,
     * which is printed and drops the reply without a retry.
     */
    private void parsePrevTrustJson(Object object) {
        try {
            JSONObject json = new JSONObject(object.toString());
            if (json.getInt("retCode") == 1) {
                JSONArray jsonArray = json.getJSONArray("retObj");
                if (jsonArray != null && jsonArray.getJSONObject(0).getString("key") != null) {
                    Tapplication.setTrustKey(jsonArray.getJSONObject(0).getString("key"));
                }
                onlineHandler.sendEmptyMessage(PREV_TRUST_OK);
                Log.d("DeviceListFragment",json.getString("retMsg"));
            }else {
                onlineHandler.sendEmptyMessageDelayed(PREVTRUST_FAILED,1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The 30 * 1000 ms window gives the trust thread 300 slices of 100 ms, that is 30 DELAY_LOCAL
     * steps.
     */
    private void startRequestTrust() {
        if (requsetTrustThread != null && requsetTrustThread.isAlive()) {
            try {
                requsetTrustThread.shutdown();
                requsetTrustThread.join();
            } catch (InterruptedException e) {
            } finally {
                requsetTrustThread = null;
            }
            requsetTrustThread = new RequsetTrustThread(30 * 1000);
        } else {
            requsetTrustThread = new RequsetTrustThread(30 * 1000);
        }
        requsetTrustThread.start();
    }

    /**
     * Scans the three groups in order and enables the button at the first group holding a real
     * entry (size above 1), then stops. Example: sizes [1,2,1] disable at i=0 and then enable and
     * break at i=1; sizes [1,1,1] leave it disabled.
     */
    private void isEnabledEditBtn() {
        for (int i = 0; i < 3; i++) {
            if (editList.get(i).size() <= 1) {
                if (edit_next.isEnabled()) {
                    edit_next.setEnabled(false);
                }
            }else {
                if (!edit_next.isEnabled()) {
                    edit_next.setEnabled(true);
                }
                break;
            }
        }
    }

    private void receiveBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvotra.app.RECEIVER");
        registerReceiver(MsgReceiver, intentFilter);
    }

    /**
     * A payload that fails to decode leaves response null, so the instanceof test fails and that
     * intent only reaches the connection checks.
     */
    BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvotra.app.RECEIVER")) {
                if (intent.getStringExtra("readData")!=null) {
                    String dataMsg = intent.getStringExtra("readData");
                    BaseResponse response = null;
                    try {
                        response = CookerDatagramCodec.decodeResponse(dataMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((response instanceof ConfigResponse) && RemoteChange) {
                        ConfigResponse res = (ConfigResponse) response;
                        if (res.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
                        }
                    }
                }
                // The two connection extras are checked independently, so a single intent can show
                // both toasts.
                if (intent.getStringExtra("COONECTCLOSE")!=null) {
                    Tapplication.showErrorToast("设备与手机断开连接");
                }
                if (intent.getStringExtra("COONECT")!=null) {
                    Tapplication.showErrorToast("设备已连接手机");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The dialog ids reach this method because showDialog sets this activity as the listener
        // on those views.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.dialog_dismiss://关闭对话框
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.dialog_comfirm:
                addParmsList();
                break;
            case R.id.edit_next:
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                // The full nested list, placeholders included, travels as the "list" extra; finish
                // keeps this screen off the back stack.
                bundle.putSerializable("list", editList);
                it.putExtras(bundle);
                it.setClass(EditMenuActivity.this, RemoteControlModeActivity.class);
                startActivity(it);
                finish();
                break;
        }
    }

    /*
        刷新适配器
     */
    private void notifyAdapter() {
        // The first call creates and attaches the adapter; later calls pass it the same lists and
        // current group through changeData and then refresh.
        if (mEditMenuExpandAdapter == null) {
            mEditMenuExpandAdapter = new EditMenuExpandAdapter(EditMenuActivity.this, editList, groupList, selectParentPosition);
            expand_edit_menu.setAdapter(mEditMenuExpandAdapter);
        } else {
            mEditMenuExpandAdapter.changeData(EditMenuActivity.this, editList,groupList, selectParentPosition);
            mEditMenuExpandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires non-empty food and gram text plus a checked radio (-1 means none). Each radio id is
     * mapped to a fixed label, with the no-process choice stored as an empty string; showDialog
     * maps those five labels back to buttons.
     */
    private void addParmsList() {
        if (!edFood.getText().toString().equals("")
                && !edGram.getText().toString().equals("")
                && typeGroup.getCheckedRadioButtonId() != -1) {
            // Edit mode overwrites the fields of the existing entry at slectEditGroupPosition /
            // slectEditChlidPosition.
            if (isEditMode) {
                editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_id(edFood.getText().toString());
                editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_grams(edGram.getText().toString());
                if (typeGroup.getCheckedRadioButtonId() == R.id.type_chunk) {
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切块");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_silk) {
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切丝");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_silce) {
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切片");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_ding) {
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切丁");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_Noprocess) {
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("");
                }else {
                    // Only reads the value, so the stored label stays as it was.
                    editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli();
                }
                editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_beizhu(edRemark.getText().toString());
            } else {
                EditCookbook edit = new EditCookbook();
                edit.setChlid_id(edFood.getText().toString());
                edit.setChlid_grams(edGram.getText().toString());
                if (typeGroup.getCheckedRadioButtonId() == R.id.type_chunk) {
                    edit.setChlid_chuli("切块");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_silk) {
                    edit.setChlid_chuli("切丝");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_silce) {
                    edit.setChlid_chuli("切片");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_ding) {
                    edit.setChlid_chuli("切丁");
                }else if (typeGroup.getCheckedRadioButtonId() == R.id.type_Noprocess) {
                    edit.setChlid_chuli("");
                }
                edit.setChlid_beizhu(edRemark.getText().toString());
                // New entries go through the adapter's addChild for the group whose placeholder
                // was clicked.
                mEditMenuExpandAdapter.addChild(selectParentPosition, edit);
            }
            // Dismissing here also fires the dismiss listener, which clears isEditMode.
            mEditMenuExpandAdapter.notifyDataSetChanged();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // On missing input nothing is saved and the dialog stays open.
            Tapplication.showErrorToast("食材、份量和处理不能为空！");
        }
    }

    /**
     * A new AlertDialog is built on every call. setContentView on its window replaces the view
     * given to setView, so widgets are looked up through window.findViewById, and the edFood,
     * edGram and typeGroup fields then point at this dialog's views for addParmsList.
     */
    private void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.edit_menu_dialog, null);
        dialog.setView(dialogView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        window.setContentView(R.layout.edit_menu_dialog);
        dialogDismiss = (TextView) window.findViewById(R.id.dialog_dismiss);
        dialogComfirm = (TextView) window.findViewById(R.id.dialog_comfirm);
        edFood = (EditText) window.findViewById(R.id.ed_food);
        edGram = (EditText) window.findViewById(R.id.ed_gram);
        edRemark = (EditText) window.findViewById(R.id.ed_remark);
        typeGroup = (RadioGroup) window.findViewById(R.id.type_group);
        typeChunk = (RadioButton) window.findViewById(R.id.type_chunk);
        typeSilk = (RadioButton) window.findViewById(R.id.type_silk);
        typeSilce = (RadioButton) window.findViewById(R.id.type_silce);
        typeDing = (RadioButton) window.findViewById(R.id.type_ding);
        typeNoprocess = (RadioButton) window.findViewById(R.id.type_Noprocess);
        // Rebuilt from the current dialog's buttons so that buttons from an earlier dialog are
        // dropped.
        selectList.clear();
        selectList.add(typeChunk);
        selectList.add(typeSilk);
        selectList.add(typeSilce);
        selectList.add(typeDing);
        selectList.add(typeNoprocess);
        // Prefills from the entry being edited and maps its stored label back to a radio button; a
        // label matching none of the five selects nothing.
        if (isEditMode) {
            edFood.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_id());
            edGram.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_grams());
            edRemark.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_beizhu());
            if ("切块".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())) {
                Tapplication.utils.getIsSelected(typeChunk,selectList);
            }else if ("切丝".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())) {
                Tapplication.utils.getIsSelected(typeSilk,selectList);
            }else if ("切片".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())) {
                Tapplication.utils.getIsSelected(typeSilce,selectList);
            }else if ("切丁".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())) {
                Tapplication.utils.getIsSelected(typeDing,selectList);
            }else if ("".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
                // This check runs before the change listener below is attached, so it does not
                // trigger that listener.
                typeGroup.check(R.id.type_Noprocess);
                Tapplication.utils.getIsSelected(typeNoprocess,selectList);
            }
        }

        dialogDismiss.setOnClickListener(this);
        dialogComfirm.setOnClickListener(this);
        // Each selection change passes the chosen button and the full list to getIsSelected.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.type_chunk:
                        Tapplication.utils.getIsSelected(typeChunk,selectList);
                        break;
                    case R.id.type_silk:
                        Tapplication.utils.getIsSelected(typeSilk,selectList);
                        break;
                    case R.id.type_silce:
                        Tapplication.utils.getIsSelected(typeSilce,selectList);
                        break;
                    case R.id.type_ding:
                        Tapplication.utils.getIsSelected(typeDing,selectList);
                        break;
                    case R.id.type_Noprocess:
                        Tapplication.utils.getIsSelected(typeNoprocess,selectList);
                        break;
                }
            }
        });

        // Any dismissal (close, confirm, or a touch outside) resets isEditMode, so the next
        // placeholder click adds an entry instead of editing one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isEditMode = false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /*
        修改数据
     */
    @Override
    public void editMenuOnclik(boolean isEdit,int group, int chlid) {
        isEditMode = isEdit;
        slectEditGroupPosition = group;
        slectEditChlidPosition = chlid;
        showDialog();
    }

    /**
     * Adapter callback that recomputes the next button's enabled state.
     */
    @Override
    public void isEnableEdit() {
        isEnabledEditBtn();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Returning false keeps the list's default expand and collapse behavior.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Only the placeholder row opens the add dialog, and it records its group for
        // addParmsList; other rows rely on the adapter's edit callback.
        if (childPosition == 0) {
            selectParentPosition = groupPosition;
            showDialog();
        }
        return false;
    }

    //弹出Dialog
    public void showProgressDialog(String progressMsg) {
        if (!isComplete) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this, R.style.confirmDialog);
                mProgressDialog.setMessage(progressMsg);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage(progressMsg);
                }
            }
        }
    }

    /**
     * One step of a self-rescheduling one-second timer. The handler increments seq before calling,
     * so seq runs 1, 2, 3 and so on; at 31 it posts JUDGEDEVICE_CHANGE and the chain ends. If
     * isChangeRemote turns true at seq 5, delayAdd becomes 8, and at seq 8 the client is shut
     * down, delayAdd resets to 0, and no further DELAY is posted.
     */
    private void delay(Integer seq) {
        if (!isComplete) {
            if (seq > 30) {
                isChangeRemote = true;
                onlineHandler.obtainMessage(JUDGEDEVICE_CHANGE).sendToTarget();
            } else {
                if (isChangeRemote) {
                    if (delayAdd == 0) {
                        delayAdd = seq + 3;
                    }
                    if (seq >= delayAdd) {
                        delayAdd = 0;
                        if (KeloomService.getIntance() != null) {
                            KeloomService.getIntance().shutdownClient();
                        }
                        isChangeRemote = true;
                    } else {
                        Message message = new Message();
                        message.what = DELAY;
                        message.obj = seq;
                        onlineHandler.sendMessageDelayed(message, 1 * 1000);
                    }
                } else {
                    Message message = new Message();
                    message.what = DELAY;
                    message.obj = seq;
                    onlineHandler.sendMessageDelayed(message, 1 * 1000);
                }
            }
        }
    }

    /**
     * Clears isComplete so the progress dialog and the timer work again, schedules UN_TRUST after
     * 500 ms, and starts the DELAY chain at 0 one second later.
     */
    private void judgeSocketConnect() {
        isComplete = false;
        showProgressDialog("正在切换到远程模式：0秒");
        onlineHandler.sendEmptyMessageDelayed(UN_TRUST, 500);
        Message message = new Message();
        message.what = DELAY;
        message.obj = 0;
        onlineHandler.sendMessageDelayed(message, 1 * 1000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; the
     * worker threads and presenter callbacks post here.
     */
    Handler onlineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JUDGEDEVICE_ONLINE:
                    parseUUidOnlineState(msg.obj);
                    break;
                case JUDGEDEVICE_CHANGE:
                    isConnnect();
                    break;
                case DISMISS_DIALOG:
                    Tapplication.tapp.dismissDialog();
                    break;
                case DELAY:
                    // The counter travels as the message object; delay runs before the text
                    // update, so once isComplete is set both are skipped.
                    Integer delaySeq = (Integer) msg.obj;
                    delaySeq++;
                    delay(delaySeq);
                    showProgressDialog("正在切换到远程模式：" + delaySeq + "秒");
                    break;
                case NO_SERVICE:
                    finish();
                    break;
                // Disconnects the local service, requests untrust, then queries status at once;
                // with RemoteChange set, a status 0 in that reply finishes the activity.
                case UN_TRUST:
                    if (KeloomService.getIntance() != null) {
                        KeloomService.getIntance().disConnect();
                    }
                    mRemotePresenter.requestUnTrust();
                    mRemotePresenter.requestDeviceOnlineStatus();
                    break;
                // Requests the previous trust, whose reply stores the key in parsePrevTrustJson,
                // and starts the 30-second thread whose DELAY_LOCAL steps retry requestTrust with
                // that key.
                case RE_TRUST:
                    if (!RemoteChange) {
                        mRemotePresenter.requestPrevTrust();
                        showProgressDialog("失去托管权限，正在重新申请托管：0秒");
                        startRequestTrust();
                    }
                    break;
                case PREVTRUST_FAILED:
                    if (!RemoteChange){
                        if (TrustChange){
                            mRemotePresenter.requestPrevTrust();
                        }
                    }
                    break;
                case PREV_TRUST_BACK:
                    parsePrevTrustJson(msg.obj);
                    break;
                case DELAY_LOCAL:
                    if (!RemoteChange) {
                        Integer seq = (Integer) msg.obj;
                        mRemotePresenter.requestTrust(Tapplication.getTrustKey());
                        showProgressDialog("失去托管权限，正在重新申请托管：" + seq + "秒");
                    }
                    break;
                // Clearing TrustChange lets a later status 0 start another re-trust; if the last
                // status read was 0, the activity finishes with a toast.
                case TRUST_TIMEOUT:
                    TrustChange = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    if (Tapplication.localDeviceOnlineStatus == 0) {
                        changeView();
                        Tapplication.showErrorToast("失去权限，强制停止");
                    }
                    break;
            }
        }
    };

    /**
     * Runs at the 31-second mark: finishes if the last status was 0; otherwise it closes both
     * dialogs and shows a toast, and the activity stays open with RemoteChange still set.
     */
    private void isConnnect() {
        if (isConnectSocket) {
            changeView();
        } else {
            Tapplication.tapp.dismissDialog();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Tapplication.showErrorToast("切换失败，请再次切换");
        }
    }

    /**
     * Guarded by isComplete so it runs once per switch attempt; judgeSocketConnect clears the
     * guard for the next attempt.
     */
    private void changeView() {
        if (!isComplete) {
            isComplete = true;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (KeloomService.getIntance() != null) {
                KeloomService.getIntance().disConnect();
            }
            finish();
        }
    }

    /**
     * Each retObj entry overwrites Tapplication.localDeviceOnlineStatus, so the last entry decides
     * the global value. Status 0 either finishes (while switching) or starts one re-trust; 1 only
     * clears isConnectSocket; 3 also cancels a running re-trust's dialog, and RequsetTrustThread
     * stops on it. Other values only update the global, and an entry without onlineStatus throws
     * and ends the loop.
     */
    private void parseUUidOnlineState(Object obj) {
        try {
            JSONObject json = new JSONObject(obj.toString());
            JSONArray jsonArray = json.getJSONArray("retObj");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject mJsonObject = jsonArray.getJSONObject(i);
                Tapplication.localDeviceOnlineStatus =mJsonObject.getInt("onlineStatus");
                if (mJsonObject.getInt("onlineStatus") == 0) {
                    isConnectSocket = true;
                    if (RemoteChange) {
                        changeView();
                    }else {
                        if (!TrustChange){
                            onlineHandler.sendEmptyMessage(RE_TRUST);
                            TrustChange = true;
                        }
                    }
                } else if (mJsonObject.getInt("onlineStatus") == 1) {
                    isConnectSocket = false;
                    if (RemoteChange) {

                    }
                } else if (mJsonObject.getInt("onlineStatus") == 3) {
                    isConnectSocket = false;
                    if (TrustChange) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        TrustChange = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both threads are stopped and joined so that none keeps calling the presenter after
     * destruction; the receiver from receiveBroadcast is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
            }
        }
        if (requsetTrustThread != null && requsetTrustThread.isAlive()) {
            try {
                requsetTrustThread.shutdown();
                requsetTrustThread.join();
            } catch (InterruptedException e) {
            }
        }
        unregisterReceiver(MsgReceiver);
    }

    /**
     * Queries status immediately and then every time ms, sleeping in 100 ms slices so shutdown
     * takes effect within one slice; 5000 ms gives 50 slices per round.
     */
    private class CheckDeviceStatusThread extends Thread {
        boolean isCheck = false;
        int time;

        public CheckDeviceStatusThread(boolean isCheck, int time) {
            this.isCheck = isCheck;
            this.time = time;
        }

        public void shutdown() {
            this.isCheck = false;
        }

        @Override
        public void run() {
            isCheck = true;
            mRemotePresenter.requestDeviceOnlineStatus();
            while (isCheck) {
                for (int i = 0; i < this.time / 100; i++) {
                    if (!this.isCheck) {
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mRemotePresenter.requestDeviceOnlineStatus();
            }
        }
    }

    /**
     * Runs 300 slices of 100 ms for 30 seconds. After the sleep at i = 0, 10, ..., 290 it posts
     * DELAY_LOCAL with i / 10, that is seconds 0 to 29. Shutdown or a status of 3 ends it early
     * with TRUST_TIMEOUT, and finishing the loop posts TRUST_TIMEOUT as well.
     */
    private class RequsetTrustThread extends Thread{
        boolean isCheck = false;
        int time;

        public RequsetTrustThread(int time) {
            this.isCheck = true;
            this.time = time;
        }

        public void shutdown() {
            this.isCheck = false;
        }

        @Override
        public void run() {
            isCheck = true;
            for (int i = 0; i < this.time / 100; i++) {
                if (!isCheck || Tapplication.localDeviceOnlineStatus == 3) {
                    onlineHandler.sendEmptyMessage(TRUST_TIMEOUT);
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i % 10 == 0) {
                    if (!isCheck || Tapplication.localDeviceOnlineStatus == 3) {
                        onlineHandler.sendEmptyMessage(TRUST_TIMEOUT);
                        return;
                    }
                    Message message = new Message();
                    message.what = DELAY_LOCAL;
                    message.obj = (i / 10);
                    onlineHandler.sendMessage(message);
                }
            }
            onlineHandler.sendEmptyMessage(TRUST_TIMEOUT);
        }
    }
}
