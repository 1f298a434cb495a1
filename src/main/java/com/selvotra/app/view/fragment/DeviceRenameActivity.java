/*
 * Lets the user edit a device's name. The current name arrives as an intent extra and fills the
 * text field, and half a second after creation a timer fires a message that focuses the field and
 * raises the soft keyboard. Save checks the name locally and asks the remote presenter to rename
 * the device. The presenter's reply comes back through rename, which on success returns the new
 * name with result code 100 and closes. Back returns the name held in deviceName with result code
 * 1.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DeviceRenameActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener{

    private EditText newDeviceName;
    private TextView title,save;
    private ImageView back;
    private String deviceName;

    private RemotePresenter mRemotePresenter;
    /**
     * Runs its task on its own background thread, so the keyboard request goes through mHandler
     * instead of touching views directly.
     */
    private Timer timer = new Timer();
    private static final int SHOW_KEYBOARD = 0x1;


    /**
     * Built during construction with no looper argument, so it delivers messages on the
     * constructing thread's looper, the one that owns the views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_KEYBOARD:
                    newDeviceName.setFocusable(true);
                    newDeviceName.setFocusableInTouchMode(true);
                    newDeviceName.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) newDeviceName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(newDeviceName, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_rename);
        deviceName = getIntent().getStringExtra("deviceName");
        back   = (ImageView)findViewById(R.id.back_img);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
        title.setText("更改名字");
        save = (TextView)findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        newDeviceName = (EditText)findViewById(R.id.new_device_name);
        newDeviceName.setText(deviceName);
        // Fires once, 500 ms after creation; if the activity is destroyed first, the cancel in
        // onDestroy drops the pending task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SHOW_KEYBOARD);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return null;
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        // Builds a new presenter on each call and stores it in mRemotePresenter, the only place
        // that field is set; the save path reads the field, so this must have been called before
        // save is pressed.
        mRemotePresenter = new RemotePresenter(this,this);
        return mRemotePresenter;
    }


    @Override
    public void rename(JSONObject obj) {
        // The reply is turned back into text and parsed again with fastjson; a missing retCode
        // would make the int unboxing throw.
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(obj.toString());
        int returnCode = object.getInteger("retCode");
        String errorStr = object.getString("retMsg");

        // On success the name is read again from the text field at reply time and returned with
        // result code 100. Code 6 with that exact message shows the rebind hint, and any other
        // reply shows the server's retMsg.
        if(returnCode == 1){
            deviceName = newDeviceName.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("deviceName",deviceName);
            setResult(100,intent);
            finish();
        }else if(returnCode == 6 && "用户无权限".equals(errorStr)){
            Tapplication.showErrorToast(getResources().getString(R.string.operation_failure_and_rebind));
        }else{
            Tapplication.showErrorToast(object.getString("retMsg"));
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.save:
                String name = newDeviceName.getText().toString();
                // Blank or all-space input is rejected, but a name that passes is sent untrimmed.
                // The limit counts UTF-16 chars: a 9-character name is rejected and an 8-character
                // one is sent.
                if ((name == null || "".equals(name.trim()))) {
                    Tapplication.showErrorToast(getResources().getString(R.string.equipment_named));
                } else if (name.length() > 8) {
                    Tapplication.showErrorToast("设备名称长度不超过8个字");
                } else {
                    mRemotePresenter.requestRename(Tapplication.getMemberId(), Tapplication.getDevicesId(), name);
                }

                break;
        }
    }

    @Override
    public void onBackPressed(){

        // deviceName still holds the name from the intent here, because a successful rename
        // finishes from rename instead.
        Intent intent = new Intent();
        intent.putExtra("deviceName",deviceName);
        setResult(1,intent);
        finish();
    }
}
