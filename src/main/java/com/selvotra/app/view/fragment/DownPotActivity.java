/*
 * Shows the device-and-slot picker for one recipe. The recipe and the device list arrive as
 * serializable intent extras and are passed to a DownPotFragment, which reports a chosen slot back
 * through onPotClick. The chosen device and position are forwarded to the ShoppingBasketFragment
 * instance, if one exists, and the activity closes. A slot explanation dialog opens automatically
 * the first time the screen is set up, and afterwards from the title bar's save button. Activity
 * results are relayed to the fragment.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.DeviceState;

import java.util.ArrayList;

public class DownPotActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener,DownPotFragment.resultPotListener {

    private CookbookInfo cookbookInfo;
    private ImageView back_img;
    private TextView title;
    private TextView save;
    private int deviceCount = 0;
    private DownPotFragment downPotFragment = null;
    private ArrayList<DeviceState> deviceStateList = new ArrayList<>();
    private DeviceState ds;
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_pot);
        // Sets the app-wide interfaceEntrance flag to 1 on every creation, before the extras are
        // checked.
        Tapplication.interfaceEntrance = 1;
        cookbookInfo = (CookbookInfo)getIntent().getSerializableExtra("cookbookInfo");
        // Without a recipe the activity finishes at once. Without a device list it only shows a
        // toast and stays open; initView never runs, so the back and save buttons get no listeners
        // and no fragment is added.
        if (null == cookbookInfo) {
            Tapplication.showErrorToast("没有获取到菜谱信息");
            finish();
        }else{
            deviceCount = getIntent().getIntExtra("count",0);
            deviceStateList= (ArrayList<DeviceState>)getIntent().getSerializableExtra("deviceStateList");
            if(null == deviceStateList){
                Tapplication.showErrorToast("没有获取到设备信息");
            }else{
                initView();

            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    private void initView(){
        back_img = (ImageView)findViewById(R.id.back_img);
        title = (TextView)findViewById(R.id.title);
        back_img.setOnClickListener(this);
        title.setText("我的设备");
        save = (TextView)findViewById(R.id.save);
        save.setOnClickListener(this);
        save.setVisibility(View.VISIBLE);
        save.setText("仓位说明");
        // The fragment receives the recipe both in its arguments bundle and directly through
        // setCookbookInfo, and the device list only through the bundle.
        downPotFragment = new DownPotFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("cookbookInfo", cookbookInfo);
        bundle.putSerializable("deviceStateList", deviceStateList);
        downPotFragment.setArguments(bundle);
        // Overwrites the title set just above, so the title bar ends up showing the recipe name.
        title.setText(cookbookInfo.getMenuName());
        downPotFragment.setCookbookInfo(cookbookInfo);
        Tapplication.utils.hideFragment(this,R.id.down_pot,downPotFragment);
        // Any stored value other than "true", including none, shows the dialog and then stores
        // "true", so later setups skip it unless that value is cleared.
        String isfirst = Tapplication.tapp.getSaveString("ISFIRST_SHOW_DOWNPOT");
        if(!"true".equals(isfirst)){
            showShippingSpaceDialog();
            Tapplication.tapp.setSaveString("ISFIRST_SHOW_DOWNPOT","true");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;

            case R.id.save:
                showShippingSpaceDialog();
                break;
        }
    }

    private void showShippingSpaceDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.confirmDialog).create();

        LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.shipping_space_dialog, null);
        dialog.setView(layout);
        dialog.show();
        // After show, the window content is replaced with a fresh inflation of the same layout.
        // The close icon is therefore looked up through the window, because a listener on the
        // earlier inflated layout would not reach the visible view.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        window.setContentView(R.layout.shipping_space_dialog);
        ImageView view = (ImageView)window.findViewById(R.id.delect);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPotClick(DeviceState deviceState,String position) {
        // The basket is updated only when its static instance exists, but the activity finishes
        // either way, so a pick made with no basket is dropped.
        if(null != ShoppingBasketFragment.getInstance()){
            ShoppingBasketFragment.getInstance().getPutPotData(deviceState, position);
        }
        finish();
    }

    /**
     * 将返回结果转交给 DownPotFragment
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a creation where initView never ran because the device list was
        // missing.
        if(downPotFragment != null){
            downPotFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
