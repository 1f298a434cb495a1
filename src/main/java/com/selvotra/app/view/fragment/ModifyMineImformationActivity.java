/*
 * Lets a member edit nickname, position and avatar, starting from the MemberInfo passed in the
 * intent extra "memberInfo". Tapping the editor text opens FootDialog, whose result chooses camera
 * or album; both routes go through cutImage, and the cropped result is previewed, resolved to a
 * file path and uploaded through the shared OSS client, whose callback writes the uploaded address
 * into memberInfo. Tapping save posts message 1 to mHandler, which checks the fields and sends
 * them through the presenter. The presenter's reply comes back in modifymineImformationUrlV3 and
 * is posted again as message 2 for parsing, and only retCode 1 returns RESULT_OK and closes the
 * screen.
 */
package com.selvotra.app.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.ImageUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MemberInfo;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的信息Activity
 */
public class ModifyMineImformationActivity extends BaseUserCenterActivity implements View.OnClickListener,OSSListeners {

    private TextView title;
    /**返回键*/
    private ImageView backImg;

    /**保存键*/
    private TextView save;

    private TextView editorTv;
    /**头像图片的布局*/
    private LinearLayout usercenterImageLayout;
    /**头像图片控件*/
    private RoundImageView usercenterImage;

    private EditText userNameEt;

    private EditText postionEt;

    private boolean errorFlag = false;

    //本地相册图片选择请求码
    private static final int PICK_IMAGE = 100;
    //裁剪图片请求码
    private static final int CUT_IMAGE = 200;
    //相机拍照请求码
    private static final int CAMERA_REQUEST_CODE = 300;

    /**
     * Static, so the capture path chosen in getPhotoByCamere can still be read when the camera
     * result arrives in onActivityResult; it holds only the latest capture.
     */
    private static String photographpath="";

    /**
     * Handler message codes: 1 is sent by the save button, and 2 carries the presenter's JSON
     * reply.
     */
    private static final int REQUEST_MODIFY_IMFORMATION = 1;
    private static final int PARSE_MODIFY_IMFORMATION = 2;


    private String sheariamgepath = "";

    /**
     * Folder for camera captures on external storage; getPhotoByCamere and the camera result both
     * create it if it is missing.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory()+"/selvotra/avator/";

    /**
     * Edited in place: nickname and position on save, the image address on upload. On success it
     * is handed back to the signed-in fragment.
     */
    private MemberInfo memberInfo;

    private Uri uri;

    private File tempFile;

    /**
     * Set when CropActivity cannot be started; while it is true, a crop result without data does
     * not reopen the album.
     */
    private boolean flag;

    private String oldimgpath = "";

    private boolean isModifyingImg = false;

    /**
     * Builds a new presenter on every call, so each save request goes through a fresh instance
     * with this activity as its view.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(ModifyMineImformationActivity.this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mine_imformation);
        initData();
    }

    /**
     * Views are bound only when a member was passed in. The result defaults to cancelled, so
     * leaving without a successful save reports RESULT_CANCELED.
     */
    private void initData() {
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        if (memberInfo != null) {
            init();
        }
        this.setResult(RESULT_CANCELED);
    }

    private void init() {
        backImg = (ImageView) findViewById(R.id.back_img);
        editorTv = (TextView)findViewById(R.id.editor_user_info);
        title = (TextView)findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("个人信息");
        save = (TextView)findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        save.setTextColor(getResources().getColor(R.color.importance_iconColor));
        save.setText("完成");
        usercenterImageLayout = (LinearLayout)findViewById(R.id.usercenter_image_layout);
        usercenterImage = (RoundImageView)findViewById(R.id.usercenter_image);
        userNameEt = (EditText)findViewById(R.id.user_name_et);
        postionEt = (EditText)findViewById(R.id.postion_et);
        // Fields start from the member's stored values, and the avatar loads asynchronously
        // through the shared loader.
        userNameEt.setText(memberInfo.getNickname());
        postionEt.setText(memberInfo.getPostion());
        Tapplication.mAsyncBitmapLoader.getImageLoad(memberInfo.getImage(), usercenterImage);
        backImg.setOnClickListener(this);
        save.setOnClickListener(this);
        editorTv.setOnClickListener(this);
        usercenterImage.setOnClickListener(this);
        usercenterImageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Tapping the avatar itself shows the current stored image full size; it does not
            // start an edit.
            case R.id.usercenter_image:
                Intent it = new Intent(this,UserBigPhotoActivity.class);
                it.putExtra("imgUrl",memberInfo.getImage());
                startActivity(it);
                break;
            case R.id.editor_user_info:
                // Request code 11 is matched in onActivityResult. There the dialog's result code 3
                // means camera and 4 means album, following the menu order.
                Intent intent = new Intent(this,FootDialog.class);

                FootDialogInfo info = new FootDialogInfo();
                String[] arrayStrings = {"拍照","从相册选择","取消"};
                info.setMenu(arrayStrings);
                intent.putExtra("info",info);
                startActivityForResult(intent,11);
                break;
            case R.id.save:

                // Saving runs through the handler as message 1 (REQUEST_MODIFY_IMFORMATION).
                mHandler.sendEmptyMessage(1);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri;
        String[] proj;

        getContentResolver();
        //判断sd卡是否挂载
        String state = Environment.getExternalStorageState();
        switch (requestCode) {
            case 11:
                // Any other result code, such as choosing cancel, does nothing.
                if (resultCode == 3){
                    getPhotoByCamere();
                }else if (resultCode == 4){
                    errorFlag = false;
                    selectImage(); //从相册选取照片的方法
                }
                break;
            /**
             * 选择图片后的回调
             */
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        imageUri = data.getData();
                        cutImage(imageUri);//裁剪图片
                    }
                }
                break;
            case CUT_IMAGE:
                if (resultCode == RESULT_OK) {  //裁剪有异常时续接resultCode也等于RESULT_OK,data为空
                    // When data is null after a crop, the album opens again, unless the crop
                    // screen could not be launched at all.
                    if (data == null) { //裁剪图片失败
                        if (!flag) {
                            selectImage();
                        }
                    } else {
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            //找到了SDcard
                            uri = data.getData();
                            if (uri != null) {
                                /**展示到ImageView上*/
                                Bitmap photo = ImageUtil.getBitmapFromBigImagByUri(this, uri);
                                // The preview is set before the upload starts and does not depend
                                // on it.
                                usercenterImage.setImageBitmap(photo);
                                isModifyingImg = true;
                                // The content URI is resolved to a file path through the media
                                // DATA column, because the upload takes a path and a file name.
                                proj = new String[]{MediaStore.Images.Media.DATA};
                                @SuppressWarnings("deprecation")
                                Cursor cursor = managedQuery(uri, proj, null, null, null);
                                if (cursor != null) {
                                    int column_index = cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    String path = cursor.getString(column_index);
                                    // Only a resolved path is uploaded. The activity registers as
                                    // OSS listener before run, so the callback reaches
                                    // getOSSListeners and sets memberInfo's image. A null path
                                    // leaves the preview changed but the stored image unchanged.
                                    if (path != null) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                            cursor.close();
                                        }
                                        // 上传裁剪后的头像到阿里OSS
                                        Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
                                        Tapplication.mAliyunOSSClientUitl.run(true,path,ImageUtil.getFileName(path));
                                    }
                                }
                            }
                        } else {
                            Tapplication.showErrorToast("未找到存储卡，无法存储照片！");
                        }


                    }
                }

                break;
            /**
             * 相机拍照后的回调
             */
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The folder is recreated if missing before the captured file at
                    // photographpath is handed to the crop screen.
                    File imgFile = new  File(avatorpath);
                    if(!imgFile.exists()){
                        imgFile.mkdirs();
                    }
                    cutImage(Uri.fromFile(new File(photographpath)));

                }
                break;
        }


    }

    /**
     * 打开照相机的方法
     */
    private void getPhotoByCamere() {
        Intent intetfromcapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An output file is requested only when storage is mounted. Its name is "sximage", then
        // the current time in milliseconds, then ".jpg", so each capture gets its own file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 判断存储卡是否可以用，可用进行存储
            File imgFile = new File(avatorpath);
            if(!imgFile.exists()){
                imgFile.mkdirs();
            }

            photographpath = avatorpath + "sximage" + new Date().getTime() + ".jpg";
            intetfromcapture
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath)));
        }
        startActivityForResult(intetfromcapture,
                CAMERA_REQUEST_CODE);
    }

    /**
     * 从相册选择相片的方法
     */
    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }


    /**
     * 打开裁剪页面裁剪指定的图片
     *
     * @param uri
     */
    private void cutImage(Uri uri) {
        // A null URI opens nothing. The crop screen is asked for a 300 by 300 output and answers
        // under CUT_IMAGE.
        if (uri != null) {
            try {

                Intent intent = new Intent(ModifyMineImformationActivity.this,CropActivity.class);
                intent.setData(uri);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);

                startActivityForResult(intent, CUT_IMAGE);

            } catch (ActivityNotFoundException e) {
                // If the crop screen cannot be started, flag stops a later empty crop result from
                // reopening the album, and any existing temp file is deleted.
                flag = true;
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                ImageUtil.getBitmapFromBigImagByUri(this, uri);

            }
        }
    }

    /**
     * Created while the activity is constructed, so save handling and reply parsing both run on
     * the main thread and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_MODIFY_IMFORMATION:

                    // The trimmed nickname must not be empty; otherwise an error toast is shown
                    // and nothing is sent.
                    String userName = userNameEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(userName) && userName.length() >= 1){
                        memberInfo.setNickname(userName);

                    } else{
                        Tapplication.showErrorToast(getResources().getString(R.string.nickname_for_yourself));
                        return;
                    }
                    // A blank position is sent as a single space, and a non-blank one is sent
                    // untrimmed. The request then carries the member id, nickname, image and
                    // position, with every other field as an empty string.
                    if(postionEt.getText().toString().trim().equals("")) {
                        memberInfo.setPostion(" ");
                    }else{
                        memberInfo.setPostion(postionEt.getText().toString());
                    }
                    // 提交修改用户信息
                    getUserCentrePresenter().requsetModifyMineImformationInfoV3(memberInfo.getMemberId(),
                            memberInfo.getNickname(), "", "", "", "", "", memberInfo.getImage(), "", memberInfo.getPostion(), "","");

                    break;

                case PARSE_MODIFY_IMFORMATION:
                    parseModifyImfortion(msg.obj);

                    break;
            }
        }
    };
    /**
     * Presenter callback for the save request. The reply goes to mHandler as message 2, so parsing
     * and UI changes happen on the handler's thread.
     */
    @Override
    public void modifymineImformationUrlV3(JSONObject jsonObject) {
        super.modifymineImformationUrlV3(jsonObject);

        mHandler.obtainMessage(2,jsonObject).sendToTarget();

    }
    /**
     * 处理消息解析与页面数据的加载
     */
    private void parseModifyImfortion(Object obj){

        // retCode 1 means saved, and 2 means the input has illegal characters; any other code
        // shows the server's retMsg. Only retCode 1 closes the screen.
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(obj.toString());
        if(json.getInteger("retCode") == 1){
            Tapplication.showErrorToast("修改成功");
            // The signed-in user centre fragment, if it exists, gets the edited member, and the
            // caller also receives the image address in the result extra "img".
            if (UserCentreSignedFragment.getInstance() != null && memberInfo != null) {
                UserCentreSignedFragment.getInstance().getModifyImformation(memberInfo);
            }
            Intent intent = new Intent();
            intent.putExtra("img",memberInfo.getImage());
            setResult(RESULT_OK,intent);
            finish();
        } else if(json.getInteger("retCode") == 2){
            Tapplication.showErrorToast("修改失败，存在非法字符");
        }else {
            Tapplication.showErrorToast(json.getString("retMsg"));
        }

    }

    /**
     * 阿里OSS上传图片回调，设置图片地址
     */
    @Override
    public void getOSSListeners(boolean isComplete, String path) {
        // Stores the returned path whatever isComplete says; the address reaches the server only
        // on the next save.
        memberInfo.setImage(path);
    }


}
