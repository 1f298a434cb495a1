/*
 * Tracks one cooking run on a device screen. It starts a recipe from intent extras or resumes the
 * one in Tapplication, sends the first command, counts the remaining time down every second, and
 * polls device status every five seconds on a background thread. Network callbacks and the timer
 * post messages to a main-thread Handler, which advances the command index, parses status JSON and
 * redraws the countdown, paused and finished views. Run state is shared through Tapplication
 * static fields and the "friedDish" SharedPreferences, which the finish button, onBackPressed and
 * onDestroy write back so a later visit can resume or clear the run. onCreate must call init
 * before addHeader, because the header is added to the list view that init looks up.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookImageDto;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.MenuCommandDto;
import com.selvotra.app.custommethod.CommonPopupWindow;
import com.selvotra.app.view.adapter.MenuCommandListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class CookingActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener {

 
	/**
	 * Handler message codes: send a command request, the command reply, a device status reply, and
	 * the once-per-second timer tick.
	 */
	private final static int COOK_COMMON_SEND=1;
	private final static int COOK_COMMON_RETURN=2;
	private final static int DEVICE_STATUS_RETURN=3;
	private final static int REFRESH_STATUS=4;
	private final static String  TAG=CookingActivity.class.getSimpleName();
	private RemotePresenter  mRemotePresenter;
	private RelativeLayout cookingLayout;
	private ImageView cookingImage,seasoningImage,pauseImage,backImg,menuImage;
	private Button cookOpt;
	private TextView cookLeftTime,title,menuName;
	private Animation anim;
	private ListView commandlList ;
	/**
	 * Index into commandList of the next command. sendNextCookCommand moves it past commands whose
	 * type is not 0, and each successful command reply moves it up by one.
	 */
	private int  currentCookCommand=0;
	private List<MenuCommandDto> commandList;
	private MenuCommandListAdapter menuCommandListAdapter;
    private volatile Date cookStartTime=null;
	/**
	 * Only while this is true does the countdown go down. Status replies set it from the device
	 * work status (1 sets true, 2 sets false).
	 */
	private boolean isCooking=true;
	private CookbookInfo ckInfo=null;
	/**
	 * Timer ticks since a status reply last reset it. When isStart is 2, parseJsonDeviceStatus
	 * waits for at least six ticks before it accepts a low device time.
	 */
	private int count=0;
	/**
	 * Set once a status reply has been applied; after that, every reply overwrites the countdown.
	 */
	private boolean isServerOk=false;
	private CheckDeviceStatusThread checkDeviceStatusThread = null;
    private ArrayList<Integer> gramList=new ArrayList<>(); // 每个烹饪机的剩余调料量
    private AlertDialog  seasonLackDialog;
    private String deviceName="";
    private String deviceStatus="";
    private int lastErrorCode=0;
    /**
     * Launch mode from the "isStart" extra. 1 starts a new run and sends a command, 2 starts with
     * no time left, and other values resume when Tapplication holds a recipe.
     */
    private int isStart=0;
    private int workStatus=1;
    private int errorStatus=0;
    private long menuId;
    private String uuid = null;
    private SharedPreferences sp;
    private CommonPopupWindow commonPopupWindow=null;
    /**
     * Seconds remaining shown in the header. The timer decrements it and status replies replace
     * it; it can drop below zero.
     */
    private long currentCookLeftTime;
    private boolean isCookingFinish;
    /**
     * isCookingFinish marks the run as over. This flag makes the switch to the finished view
     * happen on one tick only.
     */
    private boolean isFinishDealed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooking);
		// Order matters: addHeader adds to the list that init finds, and initData fills views
		// created by both.
		init();
		addHeader();
		initData();
	}
	@Override
	public UserCentrePresenter getUserCentrePresenter() {	
		return null;
	}
	@Override
	public RemotePresenter getmRemotePresenter() {
		  // Builds a new presenter on each call; init keeps the one it gets.
		  return new RemotePresenter(this, this);
		 
	}	
	private void addHeader() {

		View view = getLayoutInflater().inflate(
				R.layout.activity_cooking_top, null);
		cookingImage = (ImageView) view.findViewById(R.id.cooking_image);
		cookingLayout=(RelativeLayout) view.findViewById(R.id.cooking_layout);
		seasoningImage = (ImageView) view.findViewById(R.id.seasoning_image);
		pauseImage = (ImageView) view.findViewById(R.id.pause_image);
		menuImage = (ImageView) view.findViewById(R.id.menu_image);
		menuName = (TextView) view.findViewById(R.id.menu_name);
		cookLeftTime = (TextView) view.findViewById(R.id.cook_left_time);
		anim = AnimationUtils.loadAnimation(this, R.anim.animation);
		seasoningImage.startAnimation(anim);
		// The header becomes the first row of the command list, so it scrolls with the commands.
		commandlList.addHeaderView(view);
	}
    
	private void init() {
		commandlList=(ListView) findViewById(R.id.menu_command_list);
		cookOpt=(Button) findViewById(R.id.cook_opt);
		backImg=(ImageView) findViewById(R.id.back_img);
		title=(TextView) findViewById(R.id.title);
		title.setText("炒菜中");
		backImg.setOnClickListener(this);
		cookOpt.setOnClickListener(this);	
        mRemotePresenter = getmRemotePresenter();
        // Stops any earlier poller and waits for it to exit, then starts a fresh one that polls
        // every 5000 ms.
        if(checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()){
        	try {
        		checkDeviceStatusThread.shutdown();
				checkDeviceStatusThread.join();
			} catch (InterruptedException e) {
			}finally{
				checkDeviceStatusThread = null;
			}

        	checkDeviceStatusThread = new CheckDeviceStatusThread(true,5000);
        }else{
        	checkDeviceStatusThread = new CheckDeviceStatusThread(true,5000);
        }
        checkDeviceStatusThread.start();
        
        // The default result; the finish paths replace it with RESULT_CANCELED+100.
        setResult(RESULT_CANCELED);
	}
    @Override
    protected void onResume() {
        super.onResume();
    }
	
	private  void initData(){
		this.isStart=getIntent().getIntExtra("isStart",0);
		uuid=getIntent().getStringExtra("deviceId");
		deviceName=getIntent().getStringExtra("deviceName");
		// Starts a new run when asked to, or when Tapplication has no recipe or one whose menu id
		// is below 1; otherwise resumes.
		if(isStart==1||Tapplication.cookbookInfo==null||Tapplication.cookbookInfo.getMenuId()<1){
			Intent intent=getIntent();
			this.ckInfo=(CookbookInfo) getIntent().getSerializableExtra("cookbookInfo");
			String deviceId=intent.getStringExtra("deviceId");
			Tapplication.setDevicesId(deviceId);
			// Persists device name, id, status 1, menu id and time left so the run can be found
			// after this screen is gone.
			sp = getSharedPreferences("friedDish",0);
            sp.edit().putString("deviceName",deviceName).commit();
            sp.edit().putString("uuid",deviceId).commit();
			sp.edit().putInt("status", 1).commit();
            if(ckInfo!=null){
                menuId=ckInfo.getMenuId();
                sp.edit().putLong("menuid", menuId).commit();
            }
			if(ckInfo!=null){
					currentCookCommand=0;
					count=0;	
					Tapplication.cookbookInfo=ckInfo;
					cookStartTime=new Date();
					isCookingFinish=false;
					// The extra second is used up by the refreshLeftTime call further down in
					// initData, which subtracts one.
					currentCookLeftTime=(long) (ckInfo.getUsetime()+1);
					// When the recipe gives no total, the per-command use times are added. For
					// example, usetime -1 gives a start of 0, and commands of 30 and 20 then give
					// 50.
					if(currentCookLeftTime<=0){
						for (int i = 0; i < ckInfo.getCommand().size(); i++) {
							
							currentCookLeftTime+=ckInfo.getCommand().get(i).getUsetime();
						}
					}
					// Floor of 60 seconds: 50 becomes 60, while 90 stays 90.
					currentCookLeftTime=currentCookLeftTime<60?60:currentCookLeftTime;
					sp.edit().putLong("timeleft", currentCookLeftTime).commit();
			}
		}else {
			if(cookStartTime==null){
				cookStartTime=new Date();
			}
			// Resumes from the time that onDestroy saved.
			currentCookLeftTime=Tapplication.cookingLeftTime;
		}

		// With zero time, the first tick marks the run finished unless a status reply replaces the
		// time before that tick.
		if(isStart==2){
			currentCookLeftTime=0;
		}
		if(Tapplication.cookbookInfo!=null){
			Tapplication.lastMenuid=Tapplication.cookbookInfo.getMenuId();
			commandList=Tapplication.cookbookInfo.getCommand();
			refreshLeftTime();
			refreshLeftTimeTip();
			if(commandList!=null){
				menuCommandListAdapter=new MenuCommandListAdapter(this, commandList,cookStartTime);
				commandlList.setAdapter(menuCommandListAdapter);
			}
			
			List<CookbookImageDto> menuImageDto=Tapplication.cookbookInfo.getMenuImageDto();
			if(menuImageDto!=null&&menuImageDto.size()>0){
				Tapplication.mAsyncBitmapLoader.getImageLoad(menuImageDto.get(0).getSrc(),menuImage);
			}
			menuName.setText(Tapplication.cookbookInfo.getName());
			// Sends the first command only for a new run and only while diffViewState is false;
			// the COOK_COMMON_SEND handling sets it true.
			if(!Tapplication.diffViewState&&isStart==1){
				sendNextCookCommand();
			}
			startTimer();
		}
		   
	}
	Timer makeCook=null;
	/**
	 * A repeating one-second timer whose first run is immediate. It only posts REFRESH_STATUS, so
	 * all view work happens in the handler. Calling this while a timer exists does nothing.
	 */
	private void startTimer(){
		if(makeCook==null){
			makeCook=new Timer();
			makeCook.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.obtainMessage(REFRESH_STATUS).sendToTarget();
				}
			}, 0,1*1000);

		}
	}
	private void cancelTimer(){
		if(makeCook!=null){
			makeCook.cancel();
			makeCook=null;
		}
	}
	/**
	 * 错误码处理
	 * @param errorCode
	 */
	private  void ErrorCheckTip(int errorCode){
		// Returns silently for code 0, codes outside 1..30, a closing or finished screen, no
		// status yet, or a popup already showing.
		if(errorCode==0){
			return;
		}
		if(this.isFinishing()||isCookingFinish){
			return;
		}
		if(errorCode>0&&errorCode<31){
			if(deviceState==null){
				return;
			}
			if(commonPopupWindow!=null&&commonPopupWindow.isShowing())return;


			String uuid=Tapplication.getDevicesId();
			// Keeps the first eight characters of the device id for the message.
			if(uuid.length()>8){
				uuid=uuid.substring(0, 8);
			}
			// When the device reports work status 2, the popup has two buttons. One clears
			// diffViewState and the other calls setPause(false). Otherwise it has a single button
			// with an empty listener.
			if(deviceState.getWorkStatus()==2){
				commonPopupWindow = new CommonPopupWindow(CookingActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Tapplication.diffViewState=false;
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mRemotePresenter.setPause(false);
					}
				}, "设备停止", uuid+"因为\""+ Utils.Errors[errorCode]+"\"终止,请前往设备查看","我知道了","已处理完");
				commonPopupWindow.show();

			}else{

				commonPopupWindow = new CommonPopupWindow(CookingActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				},  "设备停止", uuid+"因为\""+ Utils.Errors[errorCode]+"\"终止,请前往设备查看","我知道了");
				commonPopupWindow.show();
			}



		}
	}

	/**
     * 显示调料缺少弹出窗口
     */
	private ImageView dialog_delected,device_img;
	private TextView device_name,device_num;
	private Button dialog_add_btn;
    /**
     * The dialog is shown first and its window content is set afterwards, so its views are looked
     * up through the window. onDismiss clears the field so the next call builds a fresh dialog.
     */
    private void showSeasonLackDialog(){
        seasonLackDialog  = new AlertDialog.Builder(CookingActivity.this).create();
        LinearLayout layout = (LinearLayout)((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seasonlackdialog, null);
        seasonLackDialog.setView(layout);
        seasonLackDialog.show();
        seasonLackDialog.setCanceledOnTouchOutside(false);
        Window window = seasonLackDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        // 设置窗口的内容页面
        window.setContentView(R.layout.seasonlackdialog);
        dialog_delected =  (ImageView) window.findViewById(R.id.dialog_delected);
        device_img = (ImageView) window.findViewById(R.id.device_img);
        device_name = (TextView) window.findViewById(R.id.device_name);
        device_num = (TextView) window.findViewById(R.id.device_num);
        dialog_add_btn= (Button) window.findViewById(R.id.dialog_add_btn);

        device_name.setText(Tapplication.getDevicesId());
        device_num.setText(Tapplication.getDeviceNum());
        dialog_delected.setOnClickListener(this);
        dialog_add_btn.setOnClickListener(this);
        seasonLackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				seasonLackDialog=null;
			}
		});
    }

   private DeviceState deviceState;
	/**
	 * Created as a field on the main thread, so the timer, poller and presenter callbacks all have
	 * their work run here on the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			 case COOK_COMMON_SEND:         
				  Tapplication.diffViewState=true;   
				  mRemotePresenter.requestMakeFood();
				
				break;	
			case COOK_COMMON_RETURN:
				// A reply with retCode 1 moves the index on without sending another command. Any
				// other code shows retMsg as a toast.
				JSONObject obj=JSON.parseObject(msg.obj.toString());
				int returnCode=obj.getInteger("retCode");
				if(returnCode==1){
					currentCookCommand++;
					
				}else{
					String retMsg=obj.getString("retMsg");
					Tapplication.showErrorToast(retMsg);
				}
				break;
			case DEVICE_STATUS_RETURN:

				parseJsonDeviceStatus(msg.obj);
				break;
		
			case REFRESH_STATUS:
				refreshStatus();
				// Counted after each tick and reset by accepted status replies.
				count++;
				break;

			default:
				break;
			}

		}
	};
	private void refreshStatus(){
		// After the finished view is drawn once, ticks change nothing more, although the timer
		// keeps firing.
		if(!isFinishDealed){
			refreshLeftTime();
			if(currentCookLeftTime<=0){
				isCookingFinish  =true;
			}
			// Finished hides the cooking views and relabels the button and texts. While cooking,
			// the animation layout and countdown show. When paused, the pause image shows at alpha
			// 100 on the 0..255 drawable scale.
			if(isCookingFinish){
				 cookingImage.setVisibility(View.GONE);
		         pauseImage.setVisibility(View.GONE);
		         cookingLayout.setVisibility(View.GONE);
		         cookOpt.setText("完成");
		         cookLeftTime.setText("已完成");
		         title.setText("炒菜完成");
				if(menuCommandListAdapter!=null){
					menuCommandListAdapter.finishCooking();

				}
				isFinishDealed=true;
			}else if(isCooking){
				cookingLayout.setVisibility(View.VISIBLE);
	            pauseImage.setVisibility(View.GONE);
	            refreshLeftTimeTip();
			}else{

	            cookingLayout.setVisibility(View.GONE);
	            cookingImage.setVisibility(View.GONE);
	            pauseImage.setVisibility(View.VISIBLE);
	            pauseImage.getBackground().setAlpha(100);


			}

		}
			

	}
	private void refreshLeftTime(){
	
		// Counts down only while cooking and forces zero without a recipe. Negative values are
		// kept; refreshStatus treats anything at or below zero as finished.
		if(isCooking){
			if(Tapplication.cookbookInfo!=null){
				currentCookLeftTime -=1;
			}else{
				currentCookLeftTime=0;
			}
				
		}
	}
	private void refreshLeftTimeTip(){
		// DateUtil.parseTime turns the second count into display text.
		cookLeftTime.setText("烹饪时间剩余："+DateUtil.parseTime(currentCookLeftTime));
	}
	/**
    *发送下个菜单的命令
    */	
	private void sendNextCookCommand(){
		
		MenuCommandDto menuCommandDto=null;
		if(commandList!=null&&commandList.size()>=1){
			// Advances past commands whose type is not 0 and stops on the first type-0 command,
			// leaving the index on it. For example, types [1,1,0] from index 0 leave index 2. If
			// none match, nothing is sent, but the menu id is still recorded.
			for(int i=currentCookCommand;i<commandList.size();i++){
		
				menuCommandDto=commandList.get(currentCookCommand);
				if(menuCommandDto.getType()==0)break;
				menuCommandDto=null;
				currentCookCommand++;
			}
		}else {
			// A missing or empty list returns before the menu id is set.
			Tapplication.showErrorToast("菜谱没有命令，不能下锅");
			return;
		}
		
		if(Tapplication.cookbookInfo!=null){
			Tapplication.setMenuId(Tapplication.cookbookInfo.getMenuId());
		}
		if(menuCommandDto==null){
			return;
		}
		Tapplication.setCommendId(menuCommandDto.getCommandId());
		handler.obtainMessage(COOK_COMMON_SEND).sendToTarget();
		
	}
	private void parseJsonDeviceStatus(Object jsonObject){
		// The same reply is parsed twice. org.json fills the grams, uuid and moveStatus, then
		// fastjson builds the DeviceState list.
		parseDynamicDeviceState(jsonObject);
		JSONObject obj=JSON.parseObject(jsonObject.toString());
		int returnCode=obj.getInteger("retCode");
		if(returnCode==1){
			JSONArray array=obj.getJSONArray("retObj");
			if(array.toJSONString()!=null){
				Tapplication.tapp.deviceStateList= FastJsonUtil.getObjects(array.toJSONString(),DeviceState.class);
				// Only the last device in the reply is used.
				deviceState = Tapplication.tapp.deviceStateList.get(Tapplication.tapp.deviceStateList.size()-1);
				// Reacts only when the error code changes. Codes 14 and 16 broadcast "temp_error"
				// and the others go to ErrorCheckTip. A repeated code shows nothing new until the
				// device reports a different one.
				if(deviceState.getErrorStatus()!=0&&lastErrorCode!=deviceState.getErrorStatus()){
					if(deviceState.getErrorStatus()==14||deviceState.getErrorStatus()==16){
						sendBroadcast(new Intent("temp_error"));
					}else{
						ErrorCheckTip(deviceState.getErrorStatus());
					}
					
				}
		
				lastErrorCode = deviceState.getErrorStatus();
				// The device time is adopted when a reply was already applied or the device
				// reports more than 10. Otherwise the reply is dropped, except with isStart 2
				// after six ticks. For example, with isStart 2 and timeLeft 8, count 3 is dropped
				// but count 6 is applied.
				if(isServerOk||deviceState.getTimeLeft()>10){
					count=0;
				}else{
					if(isStart==2){
						if(count<6){
							return;
						}
					}else {
						return;
					}
				}
				isServerOk=true;
				// The device value divided by ten becomes the countdown in seconds; 1200 gives
				// 120.
				currentCookLeftTime=deviceState.getTimeLeft()/10;
				uuid=deviceState.getUuid();
				workStatus=deviceState.getWorkStatus();
				// Work statuses other than 1 and 2 keep the previous isCooking.
				switch (workStatus) {
				case 1:
					isCooking=true;   
				
					break;
				case 2:
					isCooking=false;
					
					break;
				default:
					break;
				}


				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.cook_opt:

			// A finished run clears the Tapplication state, stops circulation checks, writes
			// status 0, stops the timer, sets the result, broadcasts "cookComplete" with the last
			// menu id and closes. Otherwise a confirmation popup opens; confirming marks the run
			// finished and broadcasts, but the screen stays and the next tick draws the finished
			// view.
			if(isCookingFinish){

                Tapplication.cookbookInfo = null;
                cookStartTime = null;
                isCookingFinish=true;
            	Tapplication.diffViewState=false;
                Tapplication.cookingLeftTime = 0;
                Tapplication.tapp.deviceStateList.clear();
                if(Tapplication.cookbookInfo!=null){
                	Utils.removeMenuFromShopping(Tapplication.cookbookInfo.getMenuId());
                }


                Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
                sp = getSharedPreferences("friedDish", 0);
                sp.edit().putInt("status", 0).commit();
                cancelTimer();
                setResult(RESULT_CANCELED+100);
                sendReceiver("menuid", Tapplication.lastMenuid);
            
                finish();
			
			}else{

				// Dismisses any open popup so only one is showing.
				if(commonPopupWindow!=null&&commonPopupWindow.isShowing()){
					commonPopupWindow.dismiss();
				}
				commonPopupWindow = new CommonPopupWindow(CookingActivity.this, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isCookingFinish=true;
						Tapplication.cookingLeftTime=0;
						Tapplication.diffViewState = false;
						setResult(RESULT_CANCELED+100);
	                    sendReceiver("menuid",Tapplication.lastMenuid);
						
					}
				},"确认停止", "停止炒菜后您会失去烹饪此菜的信息，无法继续您确认停止么？");
				commonPopupWindow.show();
			}
			
			break;
		case R.id.dialog_delected:
		    if(seasonLackDialog!=null&&seasonLackDialog.isShowing()){
		    	seasonLackDialog.dismiss();
		    }
		    break;
		case R.id.dialog_add_btn:
		    if(seasonLackDialog!=null&&seasonLackDialog.isShowing()){
		    	seasonLackDialog.dismiss();
		    }
		    if(gramList!=null){
		        // Opens the device manager with the latest DeviceState, which is still null before
		        // any status reply.
		        Intent intent = new Intent();
		        Bundle bundle = new  Bundle();
		        bundle.putSerializable("deviceState", deviceState);
		        intent.putExtras(bundle);
		        intent.setClass(CookingActivity.this, DeviceManagerActivity.class);
		        startActivity(intent);
		    }
		    break;
		default:
		    break;
		}
	}
    private void parseDynamicDeviceState(Object params){
    	// Cleared on every reply. Seven values are stored per device entry in order, so device i's
    	// grams sit at 7*i to 7*i+6. A JSONException is logged and leaves whatever was added
    	// before it.
    	gramList.clear();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(params.toString());
            if(jsonObject.getInt("retCode")==1){
                org.json.JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                for(int i=0;i<jsonArray.length();i++){
                    org.json.JSONObject js = jsonArray.getJSONObject(i);
                    gramList.add(Integer.valueOf(js.getString("surplusGrams1")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams2")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams3")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams4")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams5")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams6")));
                    gramList.add(Integer.valueOf(js.getString("surplusGrams7")));
                    uuid=js.getString("uuid");

                    deviceStatus=js.getString("moveStatus");
                }
              
            }

        }catch (JSONException e) {
            e.printStackTrace();
            Log.e("CookingActivity",e.toString());
        }
    }
	


	@Override
	public void getHttpCookbookListDataView(org.json.JSONObject jsonarray) {}

	@Override
	public void getDeviceOnlineState(org.json.JSONObject jo) {
		handler.obtainMessage(DEVICE_STATUS_RETURN,jo).sendToTarget();

	}
	@Override
	public void getMakeFood(org.json.JSONObject jo) {
		handler.obtainMessage(COOK_COMMON_RETURN,jo).sendToTarget();
	}
	@Override
	public void showLocalDevices(List<DeviceSimpleState> jsonarray) {}
	@Override
	public void onTrust(int what) {}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown only clears the flag; the poller notices it within about 100 ms. The time left
		// is saved for a later resume unless the run finished or isStart is 2.
		checkDeviceStatusThread.shutdown();
		cancelTimer();
		if(!isCookingFinish&&isStart!=2){
			Tapplication.cookingLeftTime=currentCookLeftTime;
		}else {
			Tapplication.cookingLeftTime = 0;
		}


	}
	/**
	 * Broadcasts the "cookComplete" action with one long extra keyed by type.
	 */
	private void sendReceiver(String type, long menuId){
        Intent intent = new Intent();
        intent.setAction("cookComplete");
        intent.putExtra(type, menuId);
        sendBroadcast(intent);
    }
	@Override
	public void onBackPressed() {

		// Back on a finished run clears state as the finish button does and also writes timeleft
		// 0. On an unfinished run it just closes, and onDestroy saves the remaining time.
		if(isCookingFinish){

			Tapplication.cookbookInfo = null;
			Tapplication.cookingLeftTime = 0;
			cookStartTime = null;
			isCookingFinish=true;
			Tapplication.diffViewState=false;
			Tapplication.tapp.deviceStateList.clear();

			if(Tapplication.cookbookInfo!=null){
				Utils.removeMenuFromShopping(Tapplication.cookbookInfo.getMenuId());
			}


			Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
			sp = getSharedPreferences("friedDish", 0);
			sp.edit().putInt("status", 0).commit();
			sp.edit().putLong("timeleft", 0).commit();
			cancelTimer();
			setResult(RESULT_CANCELED+100);
			sendReceiver("menuid", Tapplication.lastMenuid);
		}
		finish();

	}
	private class CheckDeviceStatusThread extends Thread{
    	/**
    	 * volatile because shutdown is called from the main thread while run reads the flag.
    	 */
    	volatile boolean isCheck = false;
    	int time ;
    	public CheckDeviceStatusThread(boolean isCheck, int time) {
			super();
			this.isCheck = isCheck;
			this.time = time;
		}
    	 
    	public void shutdown(){
    		isCheck = false;
    	}
		@Override
		public void run() {
			isCheck = true;
			// Requests status at once, then every time ms. The wait is split into 100 ms sleeps
			// (5000 gives 50) so shutdown takes effect quickly. Interrupts are logged and the loop
			// continues.
			mRemotePresenter.requestDeviceOnlineStatus();

			while(isCheck){
				for(int i = 0;i < time/100;i++){
					if(!isCheck){
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.d(TAG,e.toString());
					}
				}

				mRemotePresenter.requestDeviceOnlineStatus();

			}
		}
	}

}
