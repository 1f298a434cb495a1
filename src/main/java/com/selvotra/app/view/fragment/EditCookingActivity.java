/*
 * Screen for editing a recipe before it is saved as a local draft or uploaded. It collects a name,
 * description, tip, a cooking time carried in from the launching intent, one cover photo, and
 * ingredients that sit in positions "1", "2" and "3" (shown as A, B and C). Photos go from a
 * FootDialog choice (camera or gallery) through CropActivity back into onActivityResult, then to
 * mAliyunOSSClientUitl.run, whose result arrives in getOSSListeners; PHOTOTYPE and the isChoose*
 * flags decide which image slot a result fills. Ingredient edits first fetch units through
 * CookBookUnitRequest, then open the shared CookBookDialog, whose confirm and delete callbacks
 * rebuild the per-position lists, CookbookMaterialList and the adapter data. Upload and reply
 * parsing are posted to ayncHnadler, and the draft file named by revisionIngName is rewritten when
 * a text field loses focus, after cover and ingredient dialog actions, and on back.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotra.app.Interface.ICookBookUnitInterface;
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.CustomViewHeightUtils;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.FileUtil;
import com.selvotra.app.Util.ImageUtil;
import com.selvotra.app.Util.JsonUtil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookBookDialogBean;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.GenerateMenuDataBean;
import com.selvotra.app.bean.MenuCommandDto;
import com.selvotra.app.bean.MenuDetailsImageInfo;
import com.selvotra.app.bean.MenuDetailsMemberDto;
import com.selvotra.app.bean.MenuPositionDescDto;
import com.selvotra.app.bean.MenuTypeBean;
import com.selvotra.app.bean.Remote;
import com.selvotra.app.bean.UnitBean;
import com.selvotra.app.com.king.photo.util.Bimp;
import com.selvotra.app.com.king.photo.util.ImageItem;
import com.selvotra.app.com.king.photo.util.Res;
import com.selvotra.app.custommethod.CommonPopupWindow;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.request.CookBookUnitRequest;
import com.selvotra.app.view.adapter.AddFoodMaterialAdapter;
import com.selvotra.app.view.adapter.FragmentPagerAdapterExt;
import com.selvotra.app.view.dialog.footDialog.CookBookDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.ScrollableLayout;

/**
 * 编辑食谱
 */
public class EditCookingActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener, EditCookingDetialsFragment.BtnEnableListener, OSSListeners,
        AddFoodMaterialAdapter.AddFoodMaterialAdapterCallBack, AdapterView.OnItemSelectedListener, CookBookDialog.CookBookDialogBtnInterface, ICookBookUnitInterface {
    private ScrollableLayout scrollable_layout;
    private ViewPager fragmentViewPager; // 用于放置fragment的ViewPager
    private EditCookingBaseFragment mEditCookingBaseFragment;
    private EditCookingDetialsFragment mEditCookingDetialsFragment;
    private EditTextCookingFoodFragment mEditTextCookingFoodFragment;
    private myAdapter adapter;
    private DisplayMetrics dm;
    private LinearLayout btn_layout;
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(); // 用于存储fragment的ArrayList
    private ArrayList<TextView> idSelectList = new ArrayList<TextView>();
    /**
     * Cooking command, taken from the "command" extra or from the first MenuCommandDto of a loaded
     * draft; it is copied into the single command entry built by addMenuCommand.
     */
    private String command;
    /**
     * Cooking time from the "totalTime" extra or from a draft. It is shown through
     * DateUtil.parseTime and written as usetime on both the recipe and its command entry.
     */
    private long totalTime = 0;
    private TextView time_consuming;
    private int fragmentTag = 0;
    private RemotePresenter mRemotePresenter;
    /**
     * foodType is compared with "RemoteControl" in doTherThing. MenuTime holds the yyyyMMddHHmm
     * stamp that saveCookBook built most recently.
     */
    private String foodType, MenuTime;
    private ArrayList<ArrayList<CookbookMaterialDto>> groupList;
    /**
     * Rebuilt with exactly three entries, in position order 1, 2, 3, each time before it is handed
     * to the adapter; a position with no ingredients gets a new empty list so the indexes stay
     * fixed.
     */
    private ArrayList<ArrayList<CookbookMaterialDto>> masterList = new ArrayList<ArrayList<CookbookMaterialDto>>();//A区，B区，C区数据集合
    /**
     * Draft parsed from the file at path; set only when the screen was opened from a draft.
     */
    private GenerateMenuDataBean fromSaveMenuBean;
    private ArrayList<ImageItem> menuImageList = new ArrayList<ImageItem>();
    private ArrayList<Remote> stepList;
    /**
     * Draft file passed in the "path" extra. When it is non-empty, doTherThing loads that draft
     * and deletes the file, and a "yes" in showEditCookDialog deletes it too.
     */
    private String path = "";
    /**
     * Cover image keys without the CAIPU prefix. generateMenuDataToJson uses them for the upload
     * request; getOSSListeners and getSaveCookBookUrl keep it at a single entry.
     */
    private ArrayList<String> ossList = new ArrayList<String>();
    /**
     * The same cover keys with the CAIPU prefix, used for draft JSON so that getSaveCookBookUrl
     * can find the cover again by that prefix when the draft is reopened.
     */
    private ArrayList<String> savrOssList = new ArrayList<String>();

    private boolean errorFlag = false;
    private boolean isModifyingImg = false;
    private RelativeLayout camera_layout;
    private ImageView camera_icon, head_img;
    private ImageView camera_img, back_img;
    /**
     * File path the camera app is asked to write to. getPhotoByCamere sets it and the
     * CAMERA_REQUEST_CODE result reads it back to crop that file.
     */
    private static String photographpath = "";
    private final String avatorpath = Environment.getExternalStorageDirectory() + "/selvotra/avator/";
    private int offset;
    private int one;
    private Date d1;
    private SimpleDateFormat format;
    private int lineWidth;
    private LinearLayout edit_layout;
    private EditText edit_name, base_describe, tips_describe;
    private TextView title, release;
    private ArrayAdapter<String> unitAdapter;
    /**
     * Fallback unit built in ICookBookUnitInterfaceOnSuccess when no units come back.
     */
    private UnitBean unitBean;
    private boolean isEditMode = false;

    /**
     * Index of the ingredient being edited inside the list for its position (callBackPositon).
     * deleteFoodMaterial and confirmAddFoodMaterial remove that index only if it is within the
     * list's size.
     */
    private int positionEditMode;
    /**
     * Name of the draft file this screen currently owns. saveCookBook deletes the file with this
     * name before it picks a fresh name and writes again, so each save replaces the previous draft
     * instead of adding one.
     */
    private String revisionIngName;
    /**
     * Scratch bean that is refilled by setFoodMaterialList each time an ingredient is copied in or
     * confirmed.
     */
    private CookbookMaterialDto foodMaterialBean;
    /**
     * Ingredient handed over by changeFoodPosition; it is shown in the dialog once units have
     * loaded.
     */
    private CookbookMaterialDto changeFoodMaterialBean;
    /**
     * Ingredients for positions "1", "2" and "3" in these three lists; their order here is the
     * order they take in CookbookMaterialList and in the JSON.
     */
    private ArrayList<CookbookMaterialDto> foodMaterialBeansAList = new ArrayList<CookbookMaterialDto>();
    private ArrayList<CookbookMaterialDto> foodMaterialBeansBList = new ArrayList<CookbookMaterialDto>();
    private ArrayList<CookbookMaterialDto> foodMaterialBeansCList = new ArrayList<CookbookMaterialDto>();
    private ListView food_material_list;
    private AddFoodMaterialAdapter addFoodMaterialAdapte;

    private RelativeLayout add_food_material_btn;
    private TextView dialogDismiss, dialogComfirm;//对话框取消，确定
    private EditText edFood, edGram;//食材名称，食材重量
    private Spinner foodUnitSpinner;//食材单位
    private ArrayList<View> selectList = new ArrayList<View>();
    private ArrayList<View> selectShippSpaceList = new ArrayList<View>();
    /**
     * Position string ("1", "2" or "3") of the ingredient being edited; it selects which
     * per-position list loses its old entry.
     */
    private String callBackPositon;
    private AlertDialog add_food_material_dialog;
    private EditText edRemark;
    private ImageView before_manage_img, after_manage_img, menuDelete;
    private String shipping_space_string, manage_type_string;
    private RadioGroup shopping_space_group, typeGroup;
    private RadioButton shopping_space_a, shopping_space_b, shopping_space_c, typeNoprocess, typeChunk, typeDing, typeSilce, typeSilk;
    private ArrayList<String> shipping_space_list = new ArrayList<String>();
    private ArrayList<String> manage_type_list = new ArrayList<String>();

    private String foodMaterialUnit;
    private long foodMaterialPosition;
    private boolean hadFinish = false;
    /**
     * Set when a cropped cover image is sent for upload; getOSSListeners clears it and, only while
     * it is set, stores the returned key as the cover.
     */
    private boolean isChooseCookPhoto = false;
    /**
     * Set while a new before/after photo has been chosen for the dialog, so that
     * confirmAddFoodMaterial keeps the path filled by getOSSListeners instead of the URL the
     * dialog bean carries.
     */
    private boolean isChooseBeforePhoto;
    private boolean isChooseAfterPhoto;
    /**
     * what-codes for ayncHnadler: 1 runs uploading, 2 runs parseJson.
     */
    private static final int UPLOADING = 1;
    private static final int PARSEJSON = 2;
    /**
     * Before/after image keys for the ingredient being added or edited; an empty string means no
     * image.
     */
    private String before_manage_img_path = "";
    private String after_manage_img_path = "";
    private String saveMenuName;
    /**
     * Request codes for the gallery pick, the crop screen and the camera capture, matched in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 100;
    private static final int CUT_IMAGE = 200;
    private static final int CAMERA_REQUEST_CODE = 300;
    private File tempFile;
    private Uri uri;
    /**
     * All ingredients flattened in position order 1, 2, 3. This list goes into the JSON through
     * addMenuData, and uploading refuses to send when it is empty.
     */
    private List<CookbookMaterialDto> CookbookMaterialList = new ArrayList<CookbookMaterialDto>();

    /**
     * Handler created together with the activity, so uploading and parseJson run on that thread's
     * looper even when the presenter reply arrives elsewhere.
     */
    Handler ayncHnadler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://上传
                    uploading();
                    break;
                case 2://解析json
                    parseJson(msg.obj);
                    break;
            }
        }
    };
    private static final String TAG = EditCookingActivity.class.toString();
    /**
     * Modes for showEditCookDialog: save under the recipe name, or first delete the draft named by
     * saveMenuName.
     */
    private final int SAVEMENU = 1000;
    private final int SAMEMENU = 2000;
    private String menuName = "";
    private String edNmae = "";
    private boolean flag;
    /**
     * Values of PHOTOTYPE, telling a crop result or upload result whether it belongs to the cover,
     * the after image or the before image.
     */
    private final int CAMERA = 10000;
    private final int AFTERPHOTO = 20000;
    private final int BEFOREPHOTO = 30000;
    private int PHOTOTYPE = CAMERA;
    /**
     * Names of the files already in the drafts "caipu" folder, read once in initData.
     */
    private ArrayList<String> flieNameList;
    /**
     * Shared CookBookDialog instance used to add or edit one ingredient.
     */
    private CookBookDialog cookBookDialogManager;
    private String BEFORE = "shicai_before_";
    private String AFTER = "shicai_after_";
    /**
     * Prefix that marks the cover image key inside draft image sources; getSaveCookBookUrl cuts it
     * off again.
     */
    private String CAIPU = "caipu_";
    /**
     * Units handed to the ingredient dialog; it is refilled on every unit reply.
     */
    private List<UnitBean> usingUnitBeanList = new ArrayList<UnitBean>();
    private int current_index;
    /**
     * Whether the next unit reply should open the dialog for a new ingredient or for editing
     * changeFoodMaterialBean.
     */
    private final int CREATEFOOD = 0;
    private final int CHANGEEFOOD = 1;
    private int type = CREATEFOOD;

    /**
     * The order matters here: initData reads the extras that init and doTherThing rely on, and
     * init finds the views that doTherThing resizes and fills, so swapping these calls would hit
     * null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcooking);
        dm = getResources().getDisplayMetrics();
        Res.init(this);
        Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
        initData();
        init();
        doTherThing();
    }

    /**
     * Makes the cover image square at the screen's width, loads a draft if one was passed in,
     * writes an initial draft in the "RemoteControl" case, and saves a draft whenever one of the
     * three text fields loses focus.
     */
    private void doTherThing() {
        WindowManager wm1 = this.getWindowManager();
        int width1 = wm1.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams para = camera_img.getLayoutParams();
        para.height = width1;
        para.width = width1;
        camera_img.setLayoutParams(para);
        cookBookDialogManager = CookBookDialog.getInstance();
        XLog.d("zmm", "path:::" + path);
        // Opened from a draft: the screen is filled from it, the old file is deleted, and
        // saveCookBook writes it again under a name built from the current recipe name and time,
        // so the draft is replaced rather than duplicated.
        if (StringUtils.isNotEmpty(path)) {
            String saveJson = FileUtil.ReadTxtFile(path);
            Type type = new TypeToken<GenerateMenuDataBean>() {
            }.getType();
            fromSaveMenuBean = (GenerateMenuDataBean) JsonUtil.gsonForJson(saveJson, type);
            //刷新保存的数据
            showBean(fromSaveMenuBean);
            //删除草稿文件
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            //重新保存草稿
            saveCookBook();
        }
        // Writes a draft straight away under "草稿--" plus the current milliseconds. Because
        // revisionIngName is set to that name, the next saveCookBook deletes this file before
        // writing its own.
        if (StringUtils.isNotEmpty(foodType) && "RemoteControl".equals(foodType)) {
            int size = flieNameList.size();
            XLog.d("caogao", "已有草稿条目：：" + size);
            revisionIngName = "草稿--" + System.currentTimeMillis();
            Utils.saveDraftsToLocal(this, generateMenuDataToJson(savrOssList), revisionIngName);
        }
        // Losing focus saves a draft; text made only of spaces is cleared first, so a blank field
        // is stored as empty.
        base_describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                } else {
                    // Only plain spaces are removed for this test, so a field holding a tab or
                    // newline is kept as typed.
                    if (base_describe.getText().toString().replaceAll(" ", "").length() == 0) {
                        base_describe.setText("");
                    }
                    saveCookBook();
                }
            }
        });
        tips_describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                } else {
                    if (tips_describe.getText().toString().replaceAll(" ", "").length() == 0) {
                        tips_describe.setText("");
                    }
                    saveCookBook();
                }
            }
        });
        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                } else {
                    if (edit_name.getText().toString().replaceAll(" ", "").length() == 0) {
                        edit_name.setText("");
                    }
                    saveCookBook();
                }
            }
        });
    }

    /**
     * Not used by this screen, so no user-centre presenter is provided.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return null;
    }

    /**
     * Builds a new presenter on every call; initData stores one in mRemotePresenter and the rest
     * of the code uses that instance.
     */
    @Override
    public RemotePresenter getmRemotePresenter() {
        return new RemotePresenter(this, this);
    }

    /**
     * Reads the launch extras; when there is no bundle the fields keep their defaults (path stays
     * "" and totalTime stays 0).
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            command = bundle.getString("command");
            path = bundle.getString("path");
            totalTime = bundle.getLong("totalTime");
            foodType = bundle.getString("foodType");
        }
        flieNameList = new ArrayList<String>();
        // Lists the draft folder; listFiles returns null when the folder is missing, and then
        // flieNameList stays empty.
        File f = new File(Utils.draftsPath + "/caipu/");
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {//files.length 取出来目录下的文件总数
                File file = files[i];
                flieNameList.add(file.getName());//取出文件的名字
            }
        }
        mRemotePresenter = getmRemotePresenter();
    }

    /**
     * Fills the screen from a saved draft. The bean must carry a name and at least one
     * position-description entry and one command entry, because get(0) on an empty list throws.
     * command and totalTime are replaced with the draft's values.
     */
    private void showBean(GenerateMenuDataBean bean) {
        XLog.d("zmm", "从草稿箱进来的");
        long time = (long) bean.getUsetime();
        String name = bean.getName();
        List<CookbookMaterialDto> cookbookMaterialDtoList = bean.getMenuMaterialDto();
        List<MenuDetailsImageInfo> imageInfosList = bean.getMenuImageDto();
        // Also records the cover key in ossList and savrOssList, so a re-upload or re-save keeps
        // the same cover.
        String saveCookBookurl = getSaveCookBookUrl(imageInfosList);
        List<MenuPositionDescDto> positionDescList = bean.getMenuPositionDescDto();
        if (StringUtils.isNotEmpty(saveCookBookurl)) {
            XLog.d("zmm", "saveCookBookurl：：" + saveCookBookurl);
            Tapplication.mAsyncBitmapLoader.getImageLoad(saveCookBookurl, camera_img);
        }
        String comment = bean.getComment();
        edit_name.setText(name);
        edit_name.setSelection(name.length());
        time_consuming.setText(DateUtil.parseTime(time));
        base_describe.setText(comment);
        tips_describe.setText(positionDescList.get(0).getRemark());
        command = bean.getMenuCommandDto().get(0).getCommand();
        XLog.d("zmm", "command：：" + command);
        totalTime = bean.getMenuCommandDto().get(0).getUsetime();
        setCookBookMaterial(cookbookMaterialDtoList);
    }

    /**
     * Copies each saved ingredient into a new bean sorted by position and rebuilds masterList for
     * the adapter. Example: positions "1", "3", "1" give A two items, B none and C one, so
     * masterList becomes [A, empty, C]. A null or empty input leaves everything unchanged.
     */
    private void setCookBookMaterial(List<CookbookMaterialDto> cookbookMaterialDtoList) {
        if (cookbookMaterialDtoList != null && cookbookMaterialDtoList.size() != 0) {
            for (int i = 0; i < cookbookMaterialDtoList.size(); i++) {
                foodMaterialBean = new CookbookMaterialDto();
                CookbookMaterialDto dto = cookbookMaterialDtoList.get(i);
                if ("1".equals(dto.getPosition())) {
                    // The count goes through text and back through Integer.parseInt in
                    // setFoodMaterialList. untreatedImage fills the before slot and image fills
                    // the after slot.
                    foodMaterialBean = setFoodMaterialList(foodMaterialBean, dto.getPosition(), dto.getName(), dto.getCount() + "", dto.getUnit(), dto.getUnitId(), dto.getMakeMethod(), dto.getComment(), dto.getUntreatedImage(), dto.getImage());
                    foodMaterialBeansAList.add(foodMaterialBean);
                } else if ("2".equals(dto.getPosition())) {
                    foodMaterialBean = setFoodMaterialList(foodMaterialBean, dto.getPosition(), dto.getName(), dto.getCount() + "", dto.getUnit(), dto.getUnitId(), dto.getMakeMethod(), dto.getComment(), dto.getUntreatedImage(), dto.getImage());
                    foodMaterialBeansBList.add(foodMaterialBean);
                } else if ("3".equals(dto.getPosition())) {
                    foodMaterialBean = setFoodMaterialList(foodMaterialBean, dto.getPosition(), dto.getName(), dto.getCount() + "", dto.getUnit(), dto.getUnitId(), dto.getMakeMethod(), dto.getComment(), dto.getUntreatedImage(), dto.getImage());
                    foodMaterialBeansCList.add(foodMaterialBean);
                }
                // The bean is added to the flat list whatever its position, in the order it was
                // saved.
                CookbookMaterialList.add(foodMaterialBean);
            }
            masterList.clear();
            if (foodMaterialBeansAList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansAList);
            }
            if (foodMaterialBeansBList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansBList);
            }
            if (foodMaterialBeansCList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansCList);
            }
            addFoodMaterialAdapte.addData(masterList);
            addFoodMaterialAdapte.notifyDataSetChanged();
            // The list sits inside a scrolling layout, so its height is recalculated from its
            // children after the data changes.
            CustomViewHeightUtils.setListViewHeightBasedOnChildren(food_material_list);
        }
    }

    /**
     * Returns the first image source containing CAIPU, cut after the prefix, and records both
     * forms of the key. Example: "caipu_123.jpg" has index 0 and the cut starts at 0 + 6, giving
     * "123.jpg"; that goes to ossList and the full string to savrOssList. It returns "" when
     * nothing matches.
     */
    private String getSaveCookBookUrl(List<MenuDetailsImageInfo> imageInfosList) {
        String cookBookUrl = "";
        if (imageInfosList != null && imageInfosList.size() > 0) {
            int index;
            for (int x = 0; x < imageInfosList.size(); x++) {
                String saveurl = imageInfosList.get(x).getSrc();
                if (saveurl.contains(CAIPU)) {
                    index = imageInfosList.get(x).getSrc().indexOf(CAIPU);
                    cookBookUrl = imageInfosList.get(x).getSrc().
                            substring(CAIPU.length() + index, saveurl.length());
                    ossList.add(cookBookUrl);
                    savrOssList.add(saveurl);
                    XLog.d("zmm", "切割的字符串：：" + cookBookUrl);
                    return cookBookUrl;
                }
            }
        }
        return cookBookUrl;
    }

    /**
     * Finds the views and wires the click handlers; the ingredient list starts empty until a draft
     * or the dialog fills it.
     */
    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText("编辑菜谱");
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        camera_layout = (RelativeLayout) findViewById(R.id.camera_layout);
        camera_icon = (ImageView) findViewById(R.id.camera_icon);
        camera_img = (ImageView) findViewById(R.id.camera_img);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        edit_name = (EditText) findViewById(R.id.edit_name);
        base_describe = (EditText) findViewById(R.id.base_describe);
        tips_describe = (EditText) findViewById(R.id.tips_describe);
        time_consuming = (TextView) findViewById(R.id.time_consuming);
        time_consuming.setText(DateUtil.parseTime(totalTime));
        head_img = (ImageView) findViewById(R.id.head_img);
        release = (TextView) findViewById(R.id.release);
        release.setVisibility(View.VISIBLE);
        food_material_list = (ListView) findViewById(R.id.food_material_list);
        addFoodMaterialAdapte = new AddFoodMaterialAdapter(this, this);
        food_material_list.setAdapter(addFoodMaterialAdapte);
        CustomViewHeightUtils.setListViewHeightBasedOnChildren(food_material_list);
        add_food_material_btn = (RelativeLayout) findViewById(R.id.add_food_material_btn);
        add_food_material_btn.setOnClickListener(this);


        //对话框
        dialogDismiss = (TextView) findViewById(R.id.dialog_dismiss);
        dialogComfirm = (TextView) findViewById(R.id.dialog_comfirm);
        release.setOnClickListener(this);
        camera_icon.setOnClickListener(this);
    }

    /**
     * 按返回健时触发的动作
     */
    @Override
    public void onBackPressed() {
        // Saves the current state as a draft and closes; super.onBackPressed is not called, and
        // finish does the closing.
        saveCookBook();
        finish();
    }

    /**
     * Closes the ingredient dialog and empties the shared Bimp.tempSelectBitmap list and the cover
     * key lists, so a later screen does not see this one's images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCookBookDialog();
        Bimp.tempSelectBitmap.clear();
        ossList.clear();
        savrOssList.clear();
    }

    /**
     * 点击事件对应的处理
     */
    @Override
    public void onClick(View v) {
        // The camera icon and both ingredient image callbacks open the same FootDialog with
        // request 11. onActivityResult tells them apart only by PHOTOTYPE, so it must be set
        // before the dialog is started.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.camera_icon://点击上传图片
                PHOTOTYPE = CAMERA;
                Intent intent = new Intent(this, FootDialog.class);
                FootDialogInfo info = new FootDialogInfo();
                String menu[] = {"拍照", "从相册选择", "取消"};
                info.setMenu(menu);
                intent.putExtra("info", info);
                startActivityForResult(intent, 11);
                break;
            // New ingredient: before/after state is reset and type is set to CREATEFOOD; the unit
            // request then answers in ICookBookUnitInterfaceOnSuccess, which opens the dialog.
            case R.id.add_food_material_btn:
                isChooseBeforePhoto = false;
                isChooseAfterPhoto = false;
                after_manage_img_path = "";
                before_manage_img_path = "";
                type = CREATEFOOD;
                new CookBookUnitRequest(this, this);
                break;
            // The name checks run in order: empty, longer than 10 characters, blank after trim,
            // then the network. Example: "   " passes the first two and is caught by the trim
            // check.
            case R.id.release:
                if ("".equals(edit_name.getText().toString())) {
                    Tapplication.showErrorToast(getResources().getString(R.string.take_a_name_to_the_menu));
                } else if (edit_name.getText().toString().length() > 10) {
                    Tapplication.showErrorToast("菜谱名称长度不能超过10哦");
                } else if ("".equals(edit_name.getText().toString().trim())) {
                    Tapplication.showErrorToast("菜谱名称不能取空名字哦！");
                } else if (!Utils.isNetworkAvailable(this)) {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                } else {
                    if (edit_name.getText().toString().matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")) {
                    } else {
                        Tapplication.showErrorToast("存在非法字符");
                    }
                    putOSSImage();
                }
                break;
        }
    }

    /**
     * Deletes the draft named by revisionIngName, then writes a new one named "name--yyyyMMddHHmm"
     * (or "草稿--yyyyMMddHHmm" when the name is only spaces). The JSON uses savrOssList, so the
     * stored cover keeps its CAIPU prefix.
     */
    private void saveCookBook() {
        File file = new File(Utils.draftsPath + "/caipu/" + revisionIngName);
        if (file.exists()) {//如果文件存在则删除
            file.delete();
        }
        format = new SimpleDateFormat("yyyyMMddHHmm");
        d1 = new Date(System.currentTimeMillis());
        MenuTime = format.format(d1);
        if (StringUtils.isNotEmpty(edit_name.getText().toString().replaceAll(" ", ""))) {
            revisionIngName = edit_name.getText().toString() + "--" + MenuTime;
        } else {
            revisionIngName = "草稿--" + MenuTime;
        }
        Utils.saveDraftsToLocal(this, generateMenuDataToJson(savrOssList), revisionIngName);

    }

    /**
     * 删除食材
     */
    private void deleteFoodMaterial() {
        // Removes the ingredient at positionEditMode from the list chosen by callBackPositon, then
        // rebuilds the flat list in position order 1, 2, 3. An out-of-range index removes nothing.
        CookbookMaterialList.clear();
        if ("1".equals(callBackPositon)) {
            if (positionEditMode < foodMaterialBeansAList.size()) {
                foodMaterialBeansAList.remove(positionEditMode);
            }
        } else if ("2".equals(callBackPositon)) {
            if (positionEditMode < foodMaterialBeansBList.size()) {
                foodMaterialBeansBList.remove(positionEditMode);
            }
        } else if ("3".equals(callBackPositon)) {
            if (positionEditMode < foodMaterialBeansCList.size()) {
                foodMaterialBeansCList.remove(positionEditMode);
            }
        }
        if (foodMaterialBeansAList.size() > 0) {
            CookbookMaterialList.addAll(foodMaterialBeansAList);
        }
        if (foodMaterialBeansBList.size() > 0) {
            CookbookMaterialList.addAll(foodMaterialBeansBList);
        }
        if (foodMaterialBeansCList.size() > 0) {
            CookbookMaterialList.addAll(foodMaterialBeansCList);
        }
        addFoodMaterialAdapte.notifyDataSetChanged();
    }

    /**
     * @Description 显示修改菜谱信息对话框
     */
    private void showEditCookDialog(String title, String contant, String yesBtn, String noBtn, int type) {

        // "Yes" first deletes the draft at path. SAVEMENU requires a non-empty name and then saves
        // the draft under the bare recipe name; SAMEMENU first deletes the draft named by
        // saveMenuName. "No" drops the image state and leaves without saving.
        CustomConfirmDialog dialog = new CustomConfirmDialog(this, R.style.confirmDialog, title, contant, yesBtn, noBtn, new CustomConfirmDialog.OnCustomDialogListener() {

            @Override
            public void btnYesOnclick() {
                if (StringUtils.isNotEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {//如果文件存在则删除
                        file.delete();
                    }
                }
                switch (type) {
                    case SAVEMENU:
                        if ("".equals(edit_name.getText().toString())) {
                            Tapplication.showErrorToast("先给菜谱起个名字吧！");
                        } else {
                            Utils.saveDraftsToLocal(EditCookingActivity.this, generateMenuDataToJson(savrOssList), edit_name.getText().toString());
                            dismissCookBookDialog();
                            finish();
                        }
                        break;
                    case SAMEMENU:
                        String fileName = saveMenuName;
                        File file = new File(Utils.draftsPath + "/caipu/" + fileName);
                        if (file.exists()) {//如果文件存在则删除
                            file.delete();
                        }
                        Utils.saveDraftsToLocal(EditCookingActivity.this, generateMenuDataToJson(savrOssList), edit_name.getText().toString());
                        dismissCookBookDialog();
                        finish();
                        break;
                }
            }

            @Override
            public void btnNoOnclick() {
                Bimp.tempSelectBitmap.clear();
                ossList.clear();
                savrOssList.clear();
                dismissCookBookDialog();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 拍照、相册选图及裁剪图片后的回调处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes every result started from this screen: FootDialog choices (11), before/after
        // picks from Bimp (19, 20), the gallery pick, the crop result and the camera capture.
        super.onActivityResult(requestCode, resultCode, data);
        getContentResolver();
        String status = Environment.getExternalStorageState();
        switch (requestCode) {
            // FootDialog answers with result code 3 for the camera and 4 for the gallery.
            case 11:
                if (resultCode == 3) {
                    getPhotoByCamere();
                } else if (resultCode == 4) {
                    errorFlag = false;
                    selectImage();
                }
                break;
            // A before-image pick arrives through Bimp.tempSelectBitmap with result code 18; the
            // first item is compressed, shown, cropped and uploaded. An empty list resets the slot
            // to the camera placeholder, and code 30 clears isChooseBeforePhoto.
            case 19:
                if (resultCode == 18) {
                    if (Bimp.tempSelectBitmap != null) {
                        if (Bimp.tempSelectBitmap.size() > 0) {
                            XLog.d("zmm", "存储处理前before的图片");
                            before_manage_img_path = Bimp.tempSelectBitmap.get(0).getImagePath();
                            Bitmap bitmap = ImageUtil.compressImage(Bimp.tempSelectBitmap.get(0).getBitmap(), Bimp.tempSelectBitmap.get(0).getImagePath(), "");
                            cutImage(Uri.parse(before_manage_img_path));
                            XLog.d("edit", "显示原图片");
                            Bimp.tempSelectBitmap.get(0).setBitmap(bitmap);
                            cookBookDialogManager.setBeforeImg(bitmap);
                            Tapplication.mAliyunOSSClientUitl.run(false, Bimp.tempSelectBitmap.get(0).getImagePath(), Bimp.tempSelectBitmap.get(0).getImageName());
                        } else {
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera_bg);
                            cookBookDialogManager.setBeforeImg(bmp);
                            before_manage_img_path = "";
                        }
                    }
                } else if (resultCode == 30) {
                    isChooseBeforePhoto = false;
                }
                break;
            // Same flow for the after image, except that the slot only gets its bitmap once the
            // crop result comes back.
            case 20:

                if (resultCode == 18) {
                    if (Bimp.tempSelectBitmap != null) {
                        if (Bimp.tempSelectBitmap.size() > 0) {
                            XLog.d("zmm", "存储处理后after的图片");
                            after_manage_img_path = Bimp.tempSelectBitmap.get(0).getImagePath();
                            ImageUtil.compressImage(Bimp.tempSelectBitmap.get(0).getBitmap(), Bimp.tempSelectBitmap.get(0).getImagePath(), "");
                            cutImage(Uri.parse(after_manage_img_path));
                        } else {
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera_bg);
                            cookBookDialogManager.setAfterImg(bmp);
                            after_manage_img_path = "";
                        }
                    }
                } else if (resultCode == 30) {
                    isChooseAfterPhoto = false;
                }
                break;
            case PICK_IMAGE:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        cutImage(uri);
                    }
                }
                break;
            // A crop result without data reopens the gallery unless flag was set when CropActivity
            // could not be started. A result with data is handled only while external storage is
            // mounted.
            case CUT_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        if (!flag) {
                            selectImage();
                        }
                    } else if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
                        uri = data.getData();
                        if (uri != null) {
                            Bitmap photo = ImageUtil.getBitmapFromBigImagByUri(this,uri);
                            isModifyingImg = true;
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // Resolves the content Uri to a file path through the DATA column;
                            // managedQuery hands the cursor to the activity, and it is closed here
                            // only below SDK 14.
                            Cursor cursor = managedQuery(uri, proj, null, null, null);
                            String path = null;
                            if (cursor != null) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();

                                path = cursor.getString(column_index);
                                if (Build.VERSION.SDK_INT < 14) {
                                    cursor.close();
                                }
                            }
                            if (path != null) {
                                switch (PHOTOTYPE) {
                                    // Cover: shows it, marks isChooseCookPhoto so getOSSListeners
                                    // stores the key, registers the listener again, uploads under
                                    // the file's own name and saves a draft.
                                    case CAMERA:
                                        camera_img.setImageBitmap(photo);
                                        isChooseCookPhoto = true;
                                        Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
                                        XLog.d("zmm", "存储菜谱图片");
                                        Tapplication.mAliyunOSSClientUitl.run(false, path, ImageUtil.getFileName(path));
                                        saveCookBook();
                                        break;
                                    // Before/after images are shown in the dialog and uploaded;
                                    // getOSSListeners later stores the returned key in the
                                    // matching path field according to PHOTOTYPE.
                                    case AFTERPHOTO:
                                        XLog.d("edit", "after_manage_img_path:=" + after_manage_img_path);
                                        cookBookDialogManager.setAfterImg(photo);
                                        Tapplication.mAliyunOSSClientUitl.run(false, path, ImageUtil.getFileName(path));
                                        break;
                                    case BEFOREPHOTO:
                                        cookBookDialogManager.setBeforeImg(photo);
                                        Tapplication.mAliyunOSSClientUitl.run(false, path, ImageUtil.getFileName(path));
                                        break;
                                }
                            }
                        }
                    } else {
                        Tapplication.showErrorToast("未找到存储卡，无法存储照片！");
                    }
                }
                break;
            // The camera wrote to photographpath; that file is cropped next.
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    File fileDir = new File(avatorpath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    cutImage(Uri.fromFile(new File(photographpath)));
                }
                break;
        }
    }

    /**
     * Posts the upload to ayncHnadler instead of running it at once.
     */
    private void putOSSImage() {
        ayncHnadler.sendEmptyMessage(UPLOADING);
    }

    /**
     * Upload results are ignored once the activity is finishing. The cover key replaces both cover
     * lists with a single entry, bare and prefixed. Example: key "k.jpg" gives ossList ["k.jpg"]
     * and savrOssList ["caipu_k.jpg"]. Then PHOTOTYPE picks the before or after slot.
     */
    @Override
    public void getOSSListeners(boolean isComplete, String path) {
        if (!isFinishing()) {
            XLog.d("zmm", "=============存储菜谱图片完成=============");
            if (isChooseCookPhoto) {
                isChooseCookPhoto = false;
                ossList.clear();
                ossList.add(path);
                savrOssList.clear();
                savrOssList.add(CAIPU + path);
            }
            switch (PHOTOTYPE) {
                case AFTERPHOTO:
                    after_manage_img_path = path;
                    XLog.d("edit", "啊里云返回的after_manage_img_path::" + after_manage_img_path);
                    break;
                case BEFOREPHOTO:
                    before_manage_img_path = path;
                    XLog.d("edit", "啊里云返回的before_manage_img_path::" + before_manage_img_path);
                    break;
            }
        }
    }

    /**
     * Opens CropActivity asking for 300 by 300 output; its result comes back as CUT_IMAGE. If the
     * crop screen cannot be started, flag is set so a data-less crop result does not reopen the
     * gallery.
     */
    private void cutImage(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(uri);
                intent.putExtra("outputX", 300); // 输出图片大小
                intent.putExtra("outputY", 300);
                this.startActivityForResult(intent, CUT_IMAGE);
            } catch (ActivityNotFoundException e) {
                flag = true;
                if (tempFile != null) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                ImageUtil.getBitmapFromBigImagByUri(this, uri);
            }
        }
    }


    /**
     * Gallery pick for any image type; its result comes back as PICK_IMAGE and is sent on to
     * cutImage.
     */
    private void selectImage() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intentFromGallery, PICK_IMAGE);
    }

    /**
     * The output file is set only when external storage is mounted; it is named "sximage" plus the
     * current milliseconds plus ".jpg" inside avatorpath.
     */
    private void getPhotoByCamere() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(avatorpath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            photographpath = avatorpath + "sximage" + (new Date().getTime()) + ".jpg";
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath)));
        }
        this.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * Not used by this screen.
     */
    @Override
    public void btnOnclick(Boolean status) {
    }

    /**
     * Pager adapter over fragmentList: it returns the fragment at the given index and reports the
     * list's size.
     */
    private class myAdapter extends FragmentPagerAdapterExt {
        public myAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 把菜谱数据生成json字符串
     *
     * @param list 图片地址列表
     * @return 菜谱json
     */
    private String generateMenuDataToJson(List<String> list) {
        // Callers pick the image list: uploads pass ossList (bare keys) and drafts pass
        // savrOssList (CAIPU-prefixed keys), so only drafts can be read back by
        // getSaveCookBookUrl.
        return FastJsonUtil.createJsonString(addMenuData(list));
    }

    /**
     * Builds the recipe bean from the screen. All spaces are removed from the name, and the
     * description is set only when non-empty, trimmed and with its spaces removed. The ingredient
     * list is CookbookMaterialList itself, in position order.
     */
    private GenerateMenuDataBean addMenuData(List<String> list) {
        GenerateMenuDataBean generateData = new GenerateMenuDataBean();

        // 创建菜谱默认为0
        generateData.setMenuId(0);
        generateData.setName(edit_name.getText().toString().replaceAll(" ", ""));
        generateData.setMakeCount(0);
        generateData.setUsetime(totalTime);
        if (StringUtils.isNotEmpty(base_describe.getText().toString())) {
            generateData.setComment(base_describe.getText().toString().trim().replaceAll(" ", ""));
        }
        generateData.setMemberDto(addMenuDetailsMember());
        generateData.setMenuTypeDto(addMenuType());
        generateData.setMenuTypeId(addMenuTypeId());
        generateData.setMenuCommandDto(addMenuCommand(command, totalTime, edit_name.getText().toString().replaceAll(" ", "")));
        generateData.setMenuImageDto(addMenuDetailsImage(list));
        generateData.setMenuMaterialDto(CookbookMaterialList);
        generateData.setMenuPositionDescDto(addMenuPositionDescDto());
        return generateData;

    }

    /**
     * A single entry for position 1 carries the tip text, or "" when empty; showBean reads it back
     * with get(0).
     */
    private List<MenuPositionDescDto> addMenuPositionDescDto() {
        List<MenuPositionDescDto> list = new ArrayList<MenuPositionDescDto>();
        MenuPositionDescDto menuPositionDescDto = new MenuPositionDescDto();
        menuPositionDescDto.setPosition(1);
        menuPositionDescDto.setPositionId(0);
        if (StringUtils.isNotEmpty(tips_describe.getText().toString())) {
            menuPositionDescDto.setRemark(tips_describe.getText().toString());
        } else {
            menuPositionDescDto.setRemark("");
        }
        list.add(menuPositionDescDto);
        return list;
    }

    /**
     * The recipe is tied to the member id from Tapplication.
     */
    private MenuDetailsMemberDto addMenuDetailsMember() {
        MenuDetailsMemberDto menuDetailsMember = new MenuDetailsMemberDto();
        menuDetailsMember.setMemberId(Tapplication.getMemberId());

        return menuDetailsMember;
    }

    /**
     * addMenuType and addMenuTypeId both hard-code the same type id 5.
     */
    private List<MenuTypeBean> addMenuType() {
        List<MenuTypeBean> list = new ArrayList<MenuTypeBean>();
        MenuTypeBean menuType = new MenuTypeBean();
        menuType.setId(5);
        list.add(menuType);

        return list;
    }

    private List<Long> addMenuTypeId() {
        List<Long> list = new ArrayList<Long>();
        list.add((long) 5);

        return list;
    }

    /**
     * Exactly one command entry, with id, sort and type 0, carrying the command, time and name.
     */
    private List<MenuCommandDto> addMenuCommand(String command, long totalTime, String name) {
        List<MenuCommandDto> list = new ArrayList<MenuCommandDto>();
        MenuCommandDto menuCommand = new MenuCommandDto();
        menuCommand.setCommandId(0);
        menuCommand.setCommand(command);
        menuCommand.setSort(0);
        menuCommand.setRemark("");
        menuCommand.setType(0);
        menuCommand.setUsetime(totalTime);
        menuCommand.setName(name);
        list.add(menuCommand);
        return list;
    }

    /**
     * One entry per image key, each with id and sort 0. An empty list still yields one entry with
     * src "", so the list written to JSON is never empty. Example: [] gives [src ""];
     * ["caipu_a.jpg"] gives one entry.
     */
    private List<MenuDetailsImageInfo> addMenuDetailsImage(List<String> ossList) {
        List<MenuDetailsImageInfo> list = new ArrayList<MenuDetailsImageInfo>();
        for (int i = 0; i < ossList.size(); i++) {
            MenuDetailsImageInfo menuDetailsImage = new MenuDetailsImageInfo();
            menuDetailsImage.setSrc(ossList.get(i));
            menuDetailsImage.setImageId(0);
            menuDetailsImage.setSort(0);
            list.add(menuDetailsImage);
        }
        if (ossList.size() == 0) {
            MenuDetailsImageInfo menuDetailsImage = new MenuDetailsImageInfo();
            menuDetailsImage.setSrc("");
            menuDetailsImage.setImageId(0);
            menuDetailsImage.setSort(0);
            list.add(menuDetailsImage);
        }
        return list;
    }


    /**
     * 上传菜谱返回结果的回调
     */
    @Override
    public void getUploadMenuJsonDataView(JSONObject object) {
        // Hands the reply to ayncHnadler so parseJson runs on its looper.
        Message msg = Message.obtain();
        msg.what = PARSEJSON;
        msg.obj = object;
        ayncHnadler.sendMessage(msg);
    }

    /**
     * The waiting dialog is closed before parsing. retCode 1 clears the cover keys, sets result
     * code 40 and finishes; any other code shows retMsg in a popup. A JSONException is only
     * logged.
     */
    private void parseJson(Object object) {
        try {
            dismissDialog();
            JSONObject obj = new JSONObject(object.toString());
            XLog.i("zmm_test", "判断retCode--->" + obj.getInt("retCode"));
            XLog.i("zmm_test", "判断retCode--->" + obj);
            if (obj.getInt("retCode") == 1) {
                Tapplication.showErrorToast("菜谱上传成功");
                hadFinish = true;
                ossList.clear();
                savrOssList.clear();
                EditCookingActivity.this.setResult(40);
                EditCookingActivity.this.finish();
            } else {
                new CommonPopupWindow(EditCookingActivity.this, null, "创建失败", obj.getString("retMsg"), "我知道了")
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            XLog.e(TAG, e.toString());
        }
    }

    /**
     * At least one ingredient is required. The waiting dialog is shown before the request, and
     * parseJson or getHttpTimeOutView closes it again.
     */
    private void uploading() {
        if (CookbookMaterialList.size() == 0 || CookbookMaterialList == null) {
            XLog.d("zmm_test", "食材没选");
            Tapplication.showErrorToast(getResources().getString(R.string.please_add_at_least_one_food_information));
            return;
        }
        if (mRemotePresenter != null) {
            showWaitingDialog("菜谱正在上传，请稍候...");
            mRemotePresenter.setUploadMenuJsonData(generateMenuDataToJson(ossList));
        }
    }

    /**
     * Marks the next image as the before image and clears its old path, then opens the same
     * FootDialog as the cover with request 11.
     */
    @Override
    public void beforeManageImgListner(ImageView before_manage_img_icon) {
        PHOTOTYPE = BEFOREPHOTO;
        isChooseBeforePhoto = true;
        before_manage_img_path = "";
        Intent intent = new Intent(this, FootDialog.class);
        FootDialogInfo info = new FootDialogInfo();
        String menu[] = {"拍照", "从相册选择", "取消"};
        info.setMenu(menu);
        intent.putExtra("info", info);
        startActivityForResult(intent, 11);
    }

    /**
     * Same as the before image, but for the after slot.
     */
    @Override
    public void afterManageImgListner(ImageView after_manage_img_icon) {
        PHOTOTYPE = AFTERPHOTO;
        isChooseAfterPhoto = true;
        after_manage_img_path = "";
        Intent intent = new Intent(this, FootDialog.class);
        FootDialogInfo info = new FootDialogInfo();
        String menu[] = {"拍照", "从相册选择", "取消"};
        info.setMenu(menu);
        intent.putExtra("info", info);
        startActivityForResult(intent, 11);
    }

    @Override
    public void dialogDismissListener() {
        dismissCookBookDialog();
    }

    /**
     * The draft is written before confirmAddFoodMaterial runs, so it holds the ingredient list as
     * it was before this confirmation.
     */
    @Override
    public void dialogComfirmListener(boolean isEditMode, int checkedRadioButtonId, CookBookDialogBean bean) {
        XLog.d("zmm", "确定键回调");
        saveCookBook();
        confirmAddFoodMaterial(isEditMode, checkedRadioButtonId, bean);

    }

    /**
     * The draft is saved after the deletion, so it no longer holds the removed ingredient.
     */
    @Override
    public void menuDeleteListener() {
        deleteFoodMaterial();
        dismissCookBookDialog();
        saveCookBook();
    }

    /**
     * The unit list is stored in usingUnitBeanList, and type decides how the dialog opens. A
     * non-null empty list from the caller gets the fallback unit (id 1) added to it.
     */
    @Override
    public void ICookBookUnitInterfaceOnSuccess(List<UnitBean> UnitBeanList) {
        //解析失败，默认显示克
        if (UnitBeanList == null || UnitBeanList.size() == 0) {
            if (UnitBeanList == null) {
                UnitBeanList = new ArrayList<UnitBean>();
            }
            unitBean = new UnitBean();
            unitBean.setUnitId(1);
            unitBean.setUnitName("克");
            UnitBeanList.add(unitBean);
        }
        // Clearing and copying keeps the same list object that the dialog was given earlier.
        usingUnitBeanList.clear();
        usingUnitBeanList.addAll(UnitBeanList);
        switch (type) {
            case CREATEFOOD:
                cookBookDialogManager.showCookBookDialog(this, usingUnitBeanList, this);
                cookBookDialogManager.setEditMode(false);
                break;
            // Editing: the instance is fetched again and edit mode is set before showing, then the
            // dialog is filled from changeFoodMaterialBean.
            case CHANGEEFOOD:
                cookBookDialogManager = CookBookDialog.getInstance();
                cookBookDialogManager.setEditMode(true);
                cookBookDialogManager.showCookBookDialog(this, usingUnitBeanList, this);
                cookBookDialogManager.setCoookMaterialDto(changeFoodMaterialBean);
                break;
        }
    }

    /**
     * Closes the waiting dialog and shows retMsg from the reply; a reply without retMsg only logs
     * the exception.
     */
    @Override
    public void getHttpTimeOutView(JSONObject object) {
        dismissDialog();
        try {
            Tapplication.showErrorToast(new JSONObject(object.toString()).getString("retMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
            XLog.e(TAG, e.toString());
        }
    }

    @Override
    public void showLocalDevices(List<DeviceSimpleState> list) {

    }

    @Override
    public void onTrust(int result) {

    }

    /**
     * @Description 修改食材位置
     */
    @Override
    public void changeFoodPosition(CookbookMaterialDto foodMaterialBean, int position) {
        // Records which ingredient is edited: its position string picks the list, and position is
        // the index inside that list. The dialog opens after units load, with type set to
        // CHANGEEFOOD.
        type = CHANGEEFOOD;
        isChooseBeforePhoto = false;
        isChooseAfterPhoto = false;
        positionEditMode = position;
        callBackPositon = foodMaterialBean.getPosition();
        changeFoodMaterialBean = foodMaterialBean;
        //先去获取食材单位
        new CookBookUnitRequest(this, this);
    }

    /**
     * 确认添加食材
     */
    private void confirmAddFoodMaterial(boolean isEditMode, int checkedRadioButtonId, CookBookDialogBean bean) {
        // Checks that a radio button is checked (-1 means none) and that the name, amount, unit
        // and processing type are non-empty. In edit mode the old entry is removed first and the
        // new one is appended to the chosen position, so an edited item moves to the end of its
        // list.
        foodMaterialBean = new CookbookMaterialDto();
        if (checkedRadioButtonId == -1 || bean.getFoodName().equals("") || bean.getGram().equals("") || bean.getUnit().equals("") || bean.getManagerType().equals("")) {

            Tapplication.showErrorToast("仓位、食材、份量和处理不能为空！");

        } else {
            shipping_space_string = bean.getPosition();
            manage_type_string = bean.getManagerType();
            String food_material_name = bean.getFoodName();
            String food_material_count = bean.getGram();
            String food_material_remark = bean.getRemark();
            masterList.clear();
            CookbookMaterialList.clear();
            //只是编辑数据，把原先数据移除，插入新的数据
            if (isEditMode) {
                if ("1".equals(callBackPositon)) {
                    if (positionEditMode < foodMaterialBeansAList.size()) {
                        foodMaterialBeansAList.remove(positionEditMode);
                    }
                } else if ("2".equals(callBackPositon)) {
                    if (positionEditMode < foodMaterialBeansBList.size()) {
                        foodMaterialBeansBList.remove(positionEditMode);
                    }
                } else if ("3".equals(callBackPositon)) {
                    if (positionEditMode < foodMaterialBeansCList.size()) {
                        foodMaterialBeansCList.remove(positionEditMode);
                    }
                }
                // Unless a new photo was picked while the dialog was open, the image URLs the
                // dialog carried are kept.
                if (!isChooseBeforePhoto) {
                    before_manage_img_path = bean.getBeforeImgUrl();
                }
                if (!isChooseAfterPhoto) {
                    after_manage_img_path = bean.getAfterImgUrl();
                }
            }
            // Position letters map to stored positions: A to "1", B to "2", C to "3". Example:
            // editing item 0 of A [x, y] and choosing B leaves A [y] and appends the new x to B.
            if ("A".equals(shipping_space_string)) {
                foodMaterialBean = setFoodMaterialList(foodMaterialBean, "1", food_material_name, food_material_count, bean.getUnit(), bean.getUnitId(), manage_type_string, food_material_remark, before_manage_img_path, after_manage_img_path);
                foodMaterialBeansAList.add(foodMaterialBean);
            }
            if ("B".equals(shipping_space_string)) {
                foodMaterialBean = setFoodMaterialList(foodMaterialBean, "2", food_material_name, food_material_count, bean.getUnit(), bean.getUnitId(), manage_type_string, food_material_remark, before_manage_img_path, after_manage_img_path);
                foodMaterialBeansBList.add(foodMaterialBean);
            }
            if ("C".equals(shipping_space_string)) {
                foodMaterialBean = setFoodMaterialList(foodMaterialBean, "3", food_material_name, food_material_count, bean.getUnit(), bean.getUnitId(), manage_type_string, food_material_remark, before_manage_img_path, after_manage_img_path);
                foodMaterialBeansCList.add(foodMaterialBean);
            }

            // Rebuilds masterList and the flat list in position order, leaving an empty
            // placeholder list for any position without items.
            if (foodMaterialBeansAList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansAList);
                CookbookMaterialList.addAll(foodMaterialBeansAList);
            }
            if (foodMaterialBeansBList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansBList);
                CookbookMaterialList.addAll(foodMaterialBeansBList);
            }
            if (foodMaterialBeansCList.size() == 0) {
                masterList.add(new ArrayList<CookbookMaterialDto>());
            } else {
                masterList.add(foodMaterialBeansCList);
                CookbookMaterialList.addAll(foodMaterialBeansCList);
            }

            addFoodMaterialAdapte.addData(masterList);
            addFoodMaterialAdapte.addData(masterList);
            addFoodMaterialAdapte.notifyDataSetChanged();
            CustomViewHeightUtils.setListViewHeightBasedOnChildren(food_material_list);
            dismissCookBookDialog();
        }
    }

    /**
     * Fills the given bean and returns that same object. The amount must be a decimal integer
     * string: "150" gives 150, while "1.5" or "" throws NumberFormatException. type is always 0.
     */
    private CookbookMaterialDto setFoodMaterialList(CookbookMaterialDto bean, String position, String food_material_name, String food_material_count, String unit, long foodMaterialPosition, String food_material_manage, String food_materila_remark, String before_manage_img, String after_manage_img) {
        bean.setName(food_material_name);
        bean.setCount(Integer.parseInt(food_material_count));
        bean.setType(0);
        bean.setUnitId(foodMaterialPosition);
        bean.setUnit(unit);
        bean.setPosition(position);
        bean.setMakeMethod(food_material_manage);
        bean.setComment(food_materila_remark);
        bean.setUntreatedImage(before_manage_img);
        bean.setImage(after_manage_img);
        return bean;
    }

    /**
     * 下拉框监听
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Unit id is the spinner index plus one, so the first item gives id 1.
        foodMaterialUnit = unitAdapter.getItem(position);
        foodMaterialPosition = position + 1L;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fetches the shared instance when the field is still null, so the call also works before
     * doTherThing has set it, for example from onDestroy.
     */
    private void dismissCookBookDialog() {
        if (cookBookDialogManager == null) {
            cookBookDialogManager = CookBookDialog.getInstance();
        }
        cookBookDialogManager.dismissCookBookDialog();
    }
}
