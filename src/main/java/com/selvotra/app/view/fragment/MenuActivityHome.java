/*
 * Shows a single menu, whose id comes from the launching intent, and lets the user replace the
 * menu's cover image. onCreate binds the views and calls requestNetword, which asks
 * HomePagePresenter for the menu. The reply reaches getMenusView and is passed to the main-thread
 * handler as UPDATE_DATA; the handler parses it, keeps the first MenusBean, shows a report or a
 * delete icon depending on who created the menu, and rebuilds the adapter. An image change moves
 * through activity results: the bottom dialog (request 11), then the camera or the gallery, then
 * CropActivity (CUT_IMAGE), then an OSS upload. The upload callback posts UPDATE_IMAGE, which
 * saves the menu with the new image path; UPDATE_INFO follows 500 ms later and reloads the menu.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.ImageUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenusBean;
import com.selvotra.app.bean.UserImageBgBean;
import com.selvotra.app.custommethod.LoadMoreSwipeListView;
import com.selvotra.app.view.adapter.MenuInformationAdapter;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The OSS client calls getOSSListeners because init registers this activity with it.
 * HomePagePresenter delivers its replies through the IHomePageView methods; of those shown here,
 * only getMenusView has a body.
 */
public class MenuActivityHome extends BaseUserCenterActivity implements View.OnClickListener,OSSListeners,IHomePageView{

    private static final String TAG = "MenuActivity";
    private List<MenusBean> menusBeans = new ArrayList<>();
    /**
     * Starts as an empty bean so that setAdapter can still build an adapter offline before any
     * data has arrived. UPDATE_DATA replaces it with the first parsed result.
     */
    private MenusBean menusBean = new MenusBean();
    private LoadMoreSwipeListView recyclerView;
    private Activity activity;
    private MenuInformationAdapter menuInformationAdapter;


    private TextView titlebar;
    private ImageView back_img,more_img;
    private RelativeLayout titlebarLayout;
    private ImageView del_imges;
    private RelativeLayout xlistview_header_content;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout network_broken_tip_layout;


    /**
     * Read from the "menusId" intent extra and 0 when that extra is absent; it is sent with every
     * menu request and used as the report id.
     */
    private long menusId;
    private SharedPreferences sp;
    /**
     * Stored in SharedPreferences as an int and widened to long here; it defaults to 0 when no
     * member is saved.
     */
    private long memberId;
    //更新数据
    private static final int UPDATE_DATA = 1;
    /**
     * UPDATE_IMAGE carries the uploaded image path in msg.obj; UPDATE_INFO is scheduled 500 ms
     * after it.
     */
    private static final int UPDATE_IMAGE = 5;
    private static final int UPDATE_INFO = 6;
    private static final int UPDATE_DEL_PU = 7;
    private static final int UPDATE_DEL_MENU = 8;

    private PopupWindow pop;//举报窗口
    private TextView report;
    private RelativeLayout reportWindow;

    private HomePagePresenter homePagePresenter;
    private File tempFile;
    /**
     * Request codes that onActivityResult switches on; the bottom dialog uses the literal 11
     * instead of a constant.
     */
    private static final int PICK_IMAGE = 100;
    private static final int CAMERA_REQUEST_CODE = 300;//相机
    private static final int CUT_IMAGE = 200;//裁剪图片
    private static String sheariamgepath = "";                       //分享图片路径
    /**
     * Static, so the camera output path set in getPhotoByCamere is still held when
     * CAMERA_REQUEST_CODE returns, across instances in the same process.
     */
    private static String photographpath = "";
    private Uri outPutUri;
    public static final int OTHER = 400;
    /**
     * Set only when CropActivity cannot be started; once set, an OK crop result without data no
     * longer reopens the gallery.
     */
    private boolean flag;

    /**
     * Folder for camera shots, created on demand before the camera starts and again when its
     * result arrives.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory()
            + "/selvotra" + "/avator/";
    private String oldimgpath = "";
    private boolean isModifyingImg = false;

    private TextView usercenterMenusCollectionText;
    private ImageView usercenterMenusCollectionImage;
    private LinearLayout usercenterMenusCollection;
    private LinearLayout usercenterToolbar;
    private Button usercenterMenusEdit;
    private RemotePresenter mRemotePresenter;

    /**
     * Handles the result of the requestUserImageViewBg call made in UPDATE_DATA. When retCode is
     * 1, it passes the dark value of the first UserImageBgBean in retObj to the adapter and
     * redraws; any other retCode is ignored.
     */
    @Override
    public void requestUserImageViewBgOnSuccess(org.json.JSONObject response) {
        // Bridges the org.json reply into fastjson by turning it into a string and parsing that
        // again.
        JSONObject obj = JSON.parseObject(response.toString());
        if (obj.getInteger("retCode") == 1) { // 数据请求成功
            // 请求背景图片成功
            JSONArray array = obj.getJSONArray("retObj");
            if (array.toJSONString() != null) {
                // Takes element 0, so it relies on retObj holding at least one entry.
                UserImageBgBean userImageBgBean = FastJsonUtil
                        .getObjects(array.toJSONString(),
                                UserImageBgBean.class).get(0);
                // The adapter stays null until setAdapter has run once; until then the dark value
                // is dropped.
                if (menuInformationAdapter != null) {
                    menuInformationAdapter.setBackgroundDark(userImageBgBean.getDark());
                    menuInformationAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds a fresh adapter around the current menusBean on each call, registers the retry and
     * item listeners, reapplies the layout manager and animator, and makes the list visible. It
     * runs after a successful load and also when offline, so the list appears even with an empty
     * bean.
     */
    private void setAdapter(){
        menuInformationAdapter = new MenuInformationAdapter(activity,menusBean);
        menuInformationAdapter.registerRetryListener(retryListener);
        menuInformationAdapter.registerListener(deviceItemListener);
        recyclerView.setAdapter(menuInformationAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Each call builds a new presenter, passing this activity for both arguments.
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_menu2);
        homePagePresenter = new HomePagePresenter(this,this);
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // An absent extra yields 0, which is then sent to the server as the menu id.
        menusId = getIntent().getLongExtra("menusId",0L);
        Log.e(TAG,"receiving parameters menuId="+menusId);
        memberId = sp.getInt("memberId", 0);
        // Both init and initView must run before requestNetword, which touches
        // network_broken_tip_layout (bound in init) and refreshLayout (bound in initView).
        init();
        initView();

        // The list is hidden until setAdapter makes it visible again.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // onLoadMore is empty, so only onEnd's "content loaded" toast reacts to scrolling.
        recyclerView.setLoadMoreListener(new LoadMoreSwipeListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onEnd() {
                Tapplication.showErrorToast(MenuActivityHome.this.getResources().getString(R.string.content_has_load));
            }
        });
        requestNetword();
        // Created after the first request is issued; the handler checks it for null before using
        // it.
        mRemotePresenter = new RemotePresenter(this,this);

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
     * When online, it hides the network tip, disables pull-to-refresh and requests the menu. When
     * offline, it shows the tip and builds the adapter around whatever menusBean holds, which is
     * the empty bean on a first load.
     */
    private void requestNetword(){
        if(Utils.isNetworkAvailable(MenuActivityHome.this)) {
            network_broken_tip_layout.setVisibility(View.GONE);
            // Prevents a second pull while the request is pending; UPDATE_DATA re-enables it, as
            // does the 3 s timer after a pull.
            refreshLayout.setEnabled(false);
            homePagePresenter.requestMenus(menusId,memberId);
        }else{
            network_broken_tip_layout.setVisibility(View.VISIBLE);
            setAdapter();
        }
    }


    /**
     * Binds the title bar, the list and the network tip, and routes their clicks to onClick.
     */
    private void init(){
        titlebarLayout = (RelativeLayout) findViewById(R.id.layout);
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("菜单");
        more_img = (ImageView) findViewById(R.id.more_img);
        del_imges = (ImageView) findViewById(R.id.del_imges);
        more_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        recyclerView = (LoadMoreSwipeListView) findViewById(R.id.menu_recycler_view);
        more_img.setOnClickListener(this);
        del_imges.setOnClickListener(this);
        network_broken_tip_layout = (LinearLayout) findViewById(R.id.network_broken_tip_layout);
        network_broken_tip_layout.setOnClickListener(this);
        // Without this registration, upload completions would never reach getOSSListeners and the
        // new image would not be saved.
        Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
    }
    /**
     * A pull reloads the menu and hides the spinner at once; the refresh gesture stays off until
     * the reload or a 3000 ms timer turns it back on. Refresh starts disabled until the first data
     * arrives.
     */
    private void initView(){
        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.menu_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestNetword();
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                // Created on the main thread during the pull, so the runnable touches the views on
                // that thread.
                Handler handler=new Handler();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3000);
            }
        });
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        finish();
        if(menuInformationAdapter != null)
        MobclickAgent.onEvent(this,"Event_BackDepth","菜谱返回的深度"+menuInformationAdapter.getPosition());
    }

    @Override
    public void onClick(View v) {
        // The reportwindow ids belong to the popup inflated in setTitlebareportPopupWindow, so pop
        // is set whenever they fire. The network tip opens the system settings screen.
        switch (v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.more_img:
                setTitlebareportPopupWindow(v);
                break;
            case R.id.network_broken_tip_layout:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.reportwindow_tx:
                pop.dismiss();
                Intent intent1 = new Intent();
                // ReportActivty receives the type "menus" together with this menu's id.
                intent1.putExtra("type","menus");
                intent1.putExtra("id",menusId);
                intent1.setClass(this, ReportActivty.class);
                startActivity(intent1);
                break;
            case R.id.reportwindow_layout:
                pop.dismiss();
                break;
            default:
                break;
        }
    }

    //举报窗口
    private void setTitlebareportPopupWindow(View v){
        // Builds a new full-screen popup on each tap. Focusable plus outside-touchable lets taps
        // outside dismiss it, and tapping the dimmed layout dismisses it through onClick.
        pop = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.report_popupwindow, null);
        // An alpha of 230 out of 255 leaves the background about 10% transparent.
        view.getBackground().setAlpha(230);
        report = (TextView) view.findViewById(R.id.reportwindow_tx);
        report.setText("举报此菜单");
        reportWindow = (RelativeLayout) view.findViewById(R.id.reportwindow_layout);
        reportWindow.setOnClickListener(this);
        report.setOnClickListener(this);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        report.startAnimation(anim);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void getHomePagePicView(org.json.JSONObject homePagePicResponse) {

    }

    @Override
    public void getHomePageMenusView(org.json.JSONObject menusResponse) {

    }

    @Override
    public void getHomePageRunkListView(org.json.JSONObject rankListResponse) {

    }

    @Override
    public void getHomePageImageView(byte[] image) {

    }

    @Override
    public void getMenuInfoView(org.json.JSONObject surroundingsResponse) {

    }

    @Override
    public void getMenusView(org.json.JSONObject menuResponse) {
        // Passes the raw reply to the handler so that parsing and view updates run in
        // handleMessage on the main thread.
        handler.obtainMessage(UPDATE_DATA,menuResponse).sendToTarget();
    }

    @Override
    public void getIndexRankView(org.json.JSONObject recommendResponse) {

    }

    @Override
    public void getDynamicView(org.json.JSONObject dynamicViewResponse) {

    }

    @Override
    public void getDynamicPageView(org.json.JSONObject dynamicPageResponse) {

    }

    @Override
    public void getIndexView(org.json.JSONObject indexResponse) {

    }

    @Override
    public void favoriteView(org.json.JSONObject favoriteResponse) {

    }

    @Override
    public void getClassifyView(org.json.JSONObject classifyView) {

    }

    /**
     * Created while the activity is being constructed, so its messages run on the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_DATA:
                    // Refresh is re-enabled whatever the reply contains.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    Log.e(TAG,msg.obj.toString());
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // A retCode of 1 means success; any other value shows the server's retMsg as a
                    // toast.
                    if(object.getInteger("retCode") == 1){
                        JSONArray jsonArray = object.getJSONArray("retObj");
                        List<MenusBean> cookings = FastJsonUtil.getObjects(jsonArray.toJSONString(),MenusBean.class);
                        if(cookings != null && cookings.size() > 0) {

                            // Only the first bean of retObj is used.
                            menusBean = cookings.get(0);
                            if(mRemotePresenter != null){
                                // The background darkness is fetched only when online and when the
                                // menu has an image; two fixed colour strings are sent with it.
                                if(Utils.isNetworkAvailable(MenuActivityHome.this) && !TextUtils.isEmpty(menusBean.getMenusImg())) {
                                    mRemotePresenter.requestUserImageViewBg(menusBean.getMenusImg(), "ffffff", "f46341");
                                }
                            }
                            // The creator sees the delete icon instead of the report icon. The
                            // check compares against Tapplication.getMemberId, not the memberId
                            // field.
                            if (menusBean.getCreaterId() == Tapplication.getMemberId()) {
                                more_img.setVisibility(View.GONE);
                                del_imges.setVisibility(View.VISIBLE);
                            } else {
                                more_img.setVisibility(View.VISIBLE);
                                del_imges.setVisibility(View.GONE);
                            }
                            setAdapter();

                        }else{
                            // An empty result hides the list but leaves the previous adapter in
                            // place.
                            recyclerView.setVisibility(View.GONE);
                        }

                    }else{
                        String errorInfo = object.getString("retMsg");
                        Tapplication.showErrorToast(errorInfo);
                    }
                    break;
                case UPDATE_IMAGE:
                    // Saves the menu under the same menusId, keeping the current name and memos,
                    // with the uploaded path as the new image.
                    userCentrePresenter.createMenus(menusId,getMemberId(),menusBean.getMenusName(),
                            menusBean.getMenusMemos(),(String)msg.obj);
                    // The success toast and the reload are queued on a fixed 500 ms delay, not on
                    // a reply from createMenus.
                    this.sendEmptyMessageDelayed(UPDATE_INFO,500);
                    break;
                case UPDATE_INFO:
                    Tapplication.showErrorToast("图片修改成功");
                    requestNetword();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * click opens FootDialog with three choices, which come back as request 11. edit opens the
     * editor with the current fields and expects OTHER back, which triggers a reload.
     */
    MenuInformationAdapter.DeviceItemListener deviceItemListener = new MenuInformationAdapter.DeviceItemListener() {
        @Override
        public void click(){
            Intent mIntent = new Intent(MenuActivityHome.this, FootDialog.class);
            FootDialogInfo mDialogInfo = new FootDialogInfo();
            // onActivityResult maps result codes 3, 4 and 5 to these three entries, in this order.
            String[] menu = new String[] { "拍照", "从相册选择", "取消" };
            mDialogInfo.setMenu(menu);//底部弹出菜单
            mIntent.putExtra("info", mDialogInfo);
            startActivityForResult(mIntent, 11);
        }
        @Override
        public void edit() {
            Intent intent = new Intent();
            intent.putExtra("menusId", menusBean.getMenusId());
            intent.putExtra("menusName", menusBean.getMenusName());
            intent.putExtra("menusMemos", menusBean.getMenusMemos());
            intent.putExtra("menusImage", menusBean.getMenusImg());
            intent.setClass(MenuActivityHome.this, UserCenterMenusEditActivity.class);
            startActivityForResult(intent,OTHER);
        }
    };

    MenuInformationAdapter.RetryListener retryListener = new MenuInformationAdapter.RetryListener() {
        @Override
        public void retry() {
            requestNetword();

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getContentResolver();
        String State = Environment.getExternalStorageState();
        switch (requestCode) {
            case 11:  //点击底部 提示框的 响应事件
            {
                switch (resultCode) {
                    case 3:                 //拍照
                        getPhotoByCamere();
                        break;
                    case 4:                 //从相册选择
                        selectImage();
                        break;
                    case 5:                 //取消
                        break;
                }

            }
            break;
            case PICK_IMAGE:            //从相册选择图片返回
                // A cancelled pick, or one with no data, ends the flow silently.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    cutImage(uri);
                }
                break;

            case CUT_IMAGE:             //裁剪 图片 返回
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The cropped image is used only while external storage is mounted;
                        // otherwise a toast says no storage card was found.
                        if (State.equals(Environment.MEDIA_MOUNTED)) {
                            Uri uri = data.getData();
                            if(uri != null) {
                                ImageUtil.getBitmapFromBigImagByUri(this, uri);
                                isModifyingImg = true;
                                // Resolves the content Uri to a file path through the MediaStore
                                // DATA column, taken from the first row.
                                String[] proj = {MediaStore.Images.Media.DATA};
                                Cursor actualimagecursor = managedQuery(uri, proj,
                                        null, null, null);
                                int actual_image_column_index = actualimagecursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                actualimagecursor.moveToFirst();

                                String img_path = actualimagecursor
                                        .getString(actual_image_column_index);
                                // On API 14 and later the cursor is left to the activity, because
                                // managedQuery registers it as a managed cursor.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                    actualimagecursor.close();
                                // The upload is named after the file's own name; its completion
                                // arrives in getOSSListeners.
                                Tapplication.mAliyunOSSClientUitl.run(true,img_path, ImageUtil.getFileName(img_path));


                            }
                        } else {
                            Tapplication.showErrorToast("未找到存储卡，无法存储照片！");
                        }
                    } else {
                        // An OK result without data reopens the gallery, unless launching the crop
                        // screen has failed earlier.
                        if (!flag)
                            selectImage();
                    }
                }
                break;

            case CAMERA_REQUEST_CODE:               //拍照返回的图片
                if (resultCode == RESULT_OK) {
                    File file = new File(avatorpath);
                    if (!file.exists()) {
                        // 创建文件夹的时候先创建外层文件夹再创建内层文件夹
                        file.mkdirs();
                    }

                    // This local variable shadows the tempFile field. The path is the one that
                    // getPhotoByCamere stored in the static photographpath.
                    File tempFile = new File(photographpath);

                    cutImage(Uri.fromFile(tempFile));
                    // 获取uri并且截取图片
                }
                break;
            case OTHER:
                // Reloads whatever the editor's resultCode is.
                requestNetword();
                break;
        }
    }



    /**
     * 从相机中获取图片
     */
    private void getPhotoByCamere() {

        // If storage is mounted, the shot is written to avatorpath as "sximage" plus the current
        // milliseconds plus ".jpg", and that path is kept in photographpath. Otherwise the camera
        // starts with no output file, and photographpath keeps its previous value.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(avatorpath);
            if (!file.exists()) {
                // 创建文件夹的时候先创建外层文件夹再创建内层文件夹
                file.mkdirs();
            }

            photographpath = avatorpath + "sximage" + new Date().getTime()
                    + ".jpg";
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(photographpath)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * 从相册获取图片
     */
    private void selectImage() {
        // The result comes back as PICK_IMAGE carrying the chosen image's Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * 裁剪图片
     */
    private void cutImage(Uri uri) {

        // A null Uri is ignored. The crop screen is asked for a 300 by 300 output and replies with
        // CUT_IMAGE.
        if (uri != null) {
            try {

                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(uri);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                startActivityForResult(intent, CUT_IMAGE); // 启动裁剪程序

            } catch (ActivityNotFoundException e) {

                // If no crop activity can be started, flag is set so a later empty crop result
                // does not reopen the gallery, and the image is decoded directly.
                flag = true;
                if (tempFile != null && tempFile.exists())
                    tempFile.delete();

                ImageUtil.getBitmapFromBigImagByUri(this, uri);
            }
        }
    }

    @Override
    public void getOSSListeners(boolean isComplete, String path) {
        // Only a completed upload posts UPDATE_IMAGE; a failed one is ignored. Posting through the
        // handler moves the save onto the main thread.
        if(isComplete){
            Message msg = new Message();
            msg.what = UPDATE_IMAGE;
            msg.obj = path;
            handler.sendMessage(msg);
        }
    }

}
