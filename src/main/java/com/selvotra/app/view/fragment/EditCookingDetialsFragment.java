/*
 * Shows a recipe as an editable vertical timeline. A command string from the fragment arguments is
 * parsed into timed steps plus temperature and stir-speed commands. Each step is drawn as a label
 * row and a drag icon at a height proportional to its time, with two overlay views drawing the
 * temperature and stir bands. Times are kept in tenths of a second and mapped to pixels through
 * validHeight and totaltime, so the height helpers, the touch handler and the overlay callbacks
 * must all use the same top offset. Dragging a step icon rewrites its time and re-sorts
 * listAddElements together with the parallel view lists; the buttons switch edit modes and report
 * them to the host activity. goToStringCommand turns the edited lists back into a command string.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.EditMenuCommandConverter;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.EditMenuCommandBean;
import com.selvotra.app.bean.StirAndTempImformationBean;
import com.selvotra.app.custommethod.AddEditCookingStepDialog;
import com.selvotra.app.custommethod.DraggableStirView;
import com.selvotra.app.custommethod.DraggableTempView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Handles touches and clicks on the timeline and the callbacks of both drag overlays. timeIndex
 * ties an entry of listAddElements to the entries at the same position in nameList, imgViewList,
 * nameView and timeView.
 */
public class EditCookingDetialsFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CanScrollVerticallyDelegate ,DraggableStirView.stirListener,DraggableTempView.tempListener{
	private LinearLayout detials_layout;
	private RelativeLayout step_layout,icon_layout,include_layout,custom_layout;
	private RelativeLayout fragment_layout;
	private DisplayMetrics dm;
	private LinearLayout temp_layout,stir_layout;
	private DraggableTempView DraggableView;
	private DraggableStirView DraggableStirView;
	private ImageView img_line;
	private LinearLayout heard_layout;
	private Button edit_add, edit_temp, edit_stir;
	private InputMethodManager im;
	/**
	 * totalHeight is the pixel height given to every timeline column; validHeight is that height
	 * minus the top and bottom margins, and is the span that stands for totaltime.
	 */
	private float totalHeight, totalWith, validHeight;
	/**
	 * totaltime is the recipe duration in whole seconds. lastTotaltime keeps its value from the
	 * last ACTION_DOWN, so onTouch can tell when dragging the end step has changed the duration.
	 */
	private long totaltime = 0, lastTotaltime = 0;
	private float timerate = 0;
	private ScrollView mScrollView;
	/**
	 * isEditColsed is true while a step is selected, which turns the add button into a delete
	 * button; isStirColsed is true while stir-speed editing is open.
	 */
	private boolean isEditColsed,isStirColsed;
	private AlertDialog editDialog;
	private boolean isTempClosed;
	/**
	 * lastTime and lastMoveY hold the clock time and the icon's y at ACTION_DOWN; ACTION_UP
	 * compares against them to tell a tap from a drag.
	 */
	private long lastTime;
	private float lastMoveY;
	/**
	 * nameList holds the label rows and imgViewList the drag icons, one of each per entry of
	 * listAddElements and in the same order.
	 */
	private ArrayList<View> nameList = new ArrayList<>(), imgViewList = new ArrayList<>();
	private ArrayList<StirAndTempImformationBean> imformationTempBeansList = new ArrayList<>(), imformationStirBeansList = new ArrayList<>();
	private int[] locationScroll = new int[2];//滚动区域的坐标位置
	private TextView colorlump_time;
	String comand = "09004b00\r\n07000018\r\n04020000\r\n07001129\r\n04000000\r\n07000118\r\n0500000a\r\n0700001b\r\n09006400\r\n0700011b\r\n0500000f\r\n0700018a\r\n01050001\r\n07001132\r\n09004b00\r\n0700111a\r\n09006400\r\n0700111c\r\n01000101\r\n07000015\r\n0500000a\r\n0700013d\r\n09004b00\r\n070001c8\r\n01030001\r\n0700011b\r\n05000014\r\n070001eb\r\n01010001\r\n07011186\r\n01050001\r\n07001147";
	private EditMenuCommandConverter mEditMenuCommandConverter;
	private Comparator comp;
	/**
	 * Pixels drawn per second of recipe time. It is static, so the value chosen in addData is
	 * shared by every instance of this fragment.
	 */
	private static float RATE_DIS_TIME = 20.0f;
	/**
	 * Steps of the timeline, including the start and end sentinels while the fragment is
	 * displaying them; times are in tenths of a second.
	 */
	private ArrayList<EditMenuCommandBean> listAddElements = new ArrayList<EditMenuCommandBean>();
	private ArrayList<EditMenuCommandBean> listAdjustTemp = new ArrayList<EditMenuCommandBean>();
	private ArrayList<EditMenuCommandBean> listAdjustSpeed = new ArrayList<EditMenuCommandBean>();
	private boolean isTimeSmokeTouch = false;//进入调火模式监听不接收时间轴，时间烟重新布局的事件
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Command id of the last temperature entry read by initTempData, or 6 when there is none;
	 * getEditCommandList gives this id to every rebuilt temperature entry. stirCommandId plays the
	 * same part for stir speed, with 9 as its default.
	 */
	private int tempCommandId = 0;
	private int stirCommandId = 0;
	/**
	 * timeIndex is the index in listAddElements, and in the parallel view lists, of the selected
	 * step; -1 means none. timeleft is the recipe duration, in tenths of a second.
	 */
	private int timeIndex = -1, timeleft = 0;

	/**
	 * True when the next quick tap on a step icon should select it, false when it should clear the
	 * selection.
	 */
	private boolean isMoveEvent = true;
	/**
	 * Implemented by the host activity, which is told whether an edit mode is open so it can
	 * enable or disable its own controls.
	 */
	public interface BtnEnableListener{
		public void btnOnclick(Boolean isEditColsed);
	}
	private BtnEnableListener listener;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// The display metrics and the input method manager are cached here because init and the
		// dialogs read them.
		dm = getResources().getDisplayMetrics();
		im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = inflater.inflate(R.layout.activity_editcookingdetials, null);
		init(view);
		return view;
	}


	/**
	 * Does nothing until layout has produced a non-zero width and height and addData has produced
	 * a non-zero duration. An empty command therefore leaves the timeline blank. The step rows are
	 * built first, and then the overlays.
	 */
	protected void DataLoad(){
		if (Float.floatToRawIntBits(totalHeight) == 0 || Float.floatToRawIntBits(totalWith) == 0
				|| totaltime == 0|| listAddElements == null
				|| listAdjustTemp == null|| listAdjustSpeed == null)return;
		initTimeSmokeData();
		reDataLoad();

	}
	/**
	 * Rebuilds the temperature and stir segments from the command lists and hands them to both
	 * overlays with the current heights. onTouch also calls it when the duration changes, so that
	 * the bands rescale.
	 */
	protected void reDataLoad(){
		initTempData();
		initStirData();
		if (DraggableView!=null){
			DraggableView.setImformation(imformationTempBeansList);
			DraggableView.setTotalHeight(totalHeight,validHeight);
			DraggableView.registerTempListener(this);
		}
		if (DraggableStirView!=null){
			DraggableStirView.setImformation(imformationStirBeansList);
			DraggableStirView.setTotalHeight(totalHeight,validHeight);
			DraggableStirView.registerStirListener(this);
		}

	}
	/**
	 * Reads the "command", "tabHeight" and "navHeight" arguments, finds the views, and sizes the
	 * step column to one third of the screen width. Loading is deferred to the first global
	 * layout, when view sizes are known.
	 */
	private void init(View v) {//只加载计算出来的时间高度，并把顶部和底部指定移除高度
		Bundle bundle = getArguments();
		if (bundle != null) {
			command = bundle.getString("command");
			tabHeight = bundle.getInt("tabHeight");
			navHeight = bundle.getInt("navHeight");
		}
		detials_layout = (LinearLayout) v.findViewById(R.id.detials_layout);//把菜谱 主料和辅料等描述整个控件加载到一起
		edit_add = (Button) v.findViewById(R.id.edit_add);
		edit_temp = (Button) v.findViewById(R.id.edit_temp);
		edit_stir = (Button) v.findViewById(R.id.edit_stir);
		View temp_include = v.findViewById(R.id.tempInclude_layout);
		View stir_include = v.findViewById(R.id.stirInclude_layout);
		temp_layout = (LinearLayout) temp_include.findViewById(R.id.temp_layout);
		stir_layout = (LinearLayout) stir_include.findViewById(R.id.stir_layout);
		fragment_layout = (RelativeLayout) v.findViewById(R.id.fragment_layout);
		step_layout = (RelativeLayout) v.findViewById(R.id.step_layout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		lp.width = dm.widthPixels / 3 ;
		lp.setMargins(0, 0,Utils.dip2px(getActivity() ,5), 0);
		step_layout.setLayoutParams(lp);
		icon_layout = (RelativeLayout) v.findViewById(R.id.icon_layout);
		include_layout = (RelativeLayout) v.findViewById(R.id.include_layout);
		custom_layout = (RelativeLayout) v.findViewById(R.id.custom_layout);
		DraggableView = (DraggableTempView) v.findViewById(R.id.DraggableTempView);
		heard_layout = (LinearLayout) v.findViewById(R.id.heard_layout);
		img_line = (ImageView) v.findViewById(R.id.img_line);
		DraggableStirView = (DraggableStirView) v.findViewById(R.id.DraggableStirView);
		colorlump_time = (TextView) v.findViewById(R.id.colorlump_time);
		mScrollView = (ScrollView) v.findViewById(R.id.mScrollView);
		detials_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener on the first callback keeps addData and DataLoad from
				// running on every later layout pass.
				detials_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);//onGlobalLayout方法可能会被调用多次
				addData();
				DataLoad();
			}
		});
		edit_add.setOnClickListener(this);
		edit_temp.setOnClickListener(this);
		edit_stir.setOnClickListener(this);
		// Time zero is drawn 45dp below the top of the columns, with 30dp of space left below the
		// end. effectHeight (17dp) shifts the rows and icons up, so they are centred on the point
		// that stands for their time.
		removeTopHeight = Utils.dip2px(getActivity(),45);
		removeBottomHeight = Utils.dip2px(getActivity(),30);
		effectHeight = Utils.dip2px(getActivity(),17);
	}

	/**
	 * Pixel offset from the top of each column to the y that stands for time zero; every y-to-time
	 * conversion subtracts it first.
	 */
	private int removeTopHeight = 0;
	private int removeBottomHeight = 0;
	private int effectHeight = 0;//影响到移动中的时间轴位移时的无效距离

	private String command;
	/**
	 * Parses the command through EditMenuCommandConverter and stores the three command lists, then
	 * sizes the columns for the parsed duration. An empty or null command returns at once, leaving
	 * totaltime at 0.
	 */
	private void addData() {
		if (command == null||command.equals("")) {
			return;
		}
		mEditMenuCommandConverter = new EditMenuCommandConverter();
		comp = new SortComparator();
		mEditMenuCommandConverter.getParamsList(command, new EditMenuCommandConverter.ConverterListener() {
			@Override
			public void onSuccess(int time,
								  ArrayList<EditMenuCommandBean> listAddElements,
								  ArrayList<EditMenuCommandBean> listAdjustTemp,
								  ArrayList<EditMenuCommandBean> listAdjustSpeed) {
				// The converter reports time in tenths of a second; adding 0.5 rounds to whole
				// seconds. For example, 1234 becomes 123 and 1235 becomes 124.
				totaltime = (int)((time)/10F + 0.5);//10个time相当于1秒钟为了保持精度放大10倍
				// The band checks pick a rate from the duration, and the final check then sets 10
				// for any duration under 50000 seconds. For example, 200 seconds first gives 100
				// and then 10.
				if (totaltime < 100){
					RATE_DIS_TIME = 500;
				}else if (totaltime < 300){
					RATE_DIS_TIME = 100;
				}else if (totaltime < 3000){
					RATE_DIS_TIME = 50;
				}else if (totaltime < 10000){
					RATE_DIS_TIME = 20;
				}
				if (totaltime < 50000){
					RATE_DIS_TIME = 10;
				}

				// timeleft keeps the raw duration in tenths; the end sentinel and the command
				// string both use it.
				timeleft = time;//剩余时间
				EditCookingDetialsFragment.this.listAddElements = listAddElements;
				// Sentinel steps with command ids -1 and -2 mark the start at time 0 and the end
				// at the full duration. The touch handling and diffBunker recognise them by these
				// ids, and addNewTextView and goToStringCommand by their titles.
				EditMenuCommandBean startBean = new EditMenuCommandBean(0,-1,0,0,0);
				startBean.setTitle("开始炒菜");
				EditMenuCommandBean endBean = new EditMenuCommandBean(time,-2,0,0,0);
				endBean.setTitle("完成炒菜");
				EditCookingDetialsFragment.this.listAddElements.add(0,startBean);
				EditCookingDetialsFragment.this.listAddElements.add(EditCookingDetialsFragment.this.listAddElements.size(), endBean);
				EditCookingDetialsFragment.this.listAdjustTemp = listAdjustTemp;
				EditCookingDetialsFragment.this.listAdjustSpeed = listAdjustSpeed;

			}
			@Override
			public void onFailed(int errorcode, String info) {
			}
		});
		// totalHeight reads totaltime as left by onSuccess. If onFailed ran instead, totaltime is
		// still 0 and DataLoad returns early.
		totalWith = include_layout.getWidth();
		totalHeight = (int) (totaltime * RATE_DIS_TIME) + removeBottomHeight + removeTopHeight;

		setTotalHeight(totalHeight);
		// The scroll view's screen position becomes the reference edge that scrollHandle compares
		// the dragged icon against.
		mScrollView.getLocationOnScreen(locationScroll);//获取滚动的坐标位置
	}
	
	/**
	 * Gives the same height to the step column, the icon column, the line image and both overlays,
	 * so that they scroll as one. For example, 300 seconds at rate 10 with margins of 135 and 90
	 * px gives a totalHeight of 3225 and a validHeight of 3000.
	 */
	public void setTotalHeight(float tHeight){
		ViewGroup.LayoutParams txLp = step_layout.getLayoutParams();
		txLp.height = (int)tHeight;
		step_layout.setLayoutParams(txLp);

		ViewGroup.LayoutParams lp_icon = icon_layout.getLayoutParams();
		lp_icon.height = (int)tHeight;
		icon_layout.setLayoutParams(lp_icon);

		ViewGroup.LayoutParams lp_img = img_line.getLayoutParams();
		lp_img.height = (int)tHeight;
		img_line.setLayoutParams(lp_img);

		ViewGroup.LayoutParams lp_temp = DraggableView.getLayoutParams();
		lp_temp.height = (int)tHeight;
		DraggableView.setLayoutParams(lp_temp);

		ViewGroup.LayoutParams lp_stir = DraggableStirView.getLayoutParams();
		lp_stir.height = (int)tHeight;
		DraggableStirView.setLayoutParams(lp_stir);

		this.totalHeight = (int)tHeight;
		validHeight = totalHeight - removeBottomHeight -removeTopHeight;
	}

	/**
	 * Turns each temperature command into a band lasting until the next command, or until the end
	 * for the last one. Id 5 takes its value from params2 and id 6 from params1. tempCommandId is
	 * left holding the id of the last entry.
	 */
	private void initTempData() {
		imformationTempBeansList.clear();
		for (int i = 0; i < listAdjustTemp.size(); i++) {
			tempCommandId = listAdjustTemp.get(i).getComandid();
			if (listAdjustTemp.get(i).getComandid() == 5) {
				if (i != listAdjustTemp.size() - 1) {

					initTempData(listAdjustTemp.get(i).getTime(),
							listAdjustTemp.get(i + 1).getTime(),
							listAdjustTemp.get(i).getParams2(), totalWith, validHeight);
				} else {

					initTempData(listAdjustTemp.get(i).getTime(),
							totaltime*10, listAdjustTemp.get(i).getParams2(),totalWith,validHeight);
				}
			}
			if (listAdjustTemp.get(i).getComandid() == 6) {
				if (i != listAdjustTemp.size() - 1) {

					initTempData(listAdjustTemp.get(i).getTime(),
							listAdjustTemp.get(i + 1).getTime(),
							listAdjustTemp.get(i).getParams1(),totalWith, validHeight);
				} else {

					initTempData(listAdjustTemp.get(i).getTime(),
							totaltime*10, listAdjustTemp.get(i).getParams1(),totalWith,validHeight);
				}

			}
		}
		// With no temperature commands, a single band of value 0 covers the whole recipe, and
		// later rebuilds use id 6.
		if (listAdjustTemp.size() == 0){
			tempCommandId = 6;
			initTempData(0,
					totaltime*10, 0,totalWith,validHeight);

		}

	}

	/**
	 * Same as initTempData for stir speed: every entry becomes a band up to the next entry's time,
	 * with its value taken from params1.
	 */
	private void initStirData() {
		imformationStirBeansList.clear();
		for (int i = 0; i < listAdjustSpeed.size(); i++) {
			stirCommandId = listAdjustSpeed.get(i).getComandid();
			if (i != listAdjustSpeed.size() - 1) {

				initStirData(listAdjustSpeed.get(i).getTime(),
						listAdjustSpeed.get(i + 1).getTime(),
						listAdjustSpeed.get(i).getParams1(),totalWith, validHeight);
			} else {

				initStirData(listAdjustSpeed.get(i).getTime(),
						totaltime*10, listAdjustSpeed.get(i).getParams1(),totalWith,validHeight);
			}

		}
		if (listAdjustSpeed.size() == 0){
			stirCommandId = 9;
			initStirData(0,
					totaltime*10, 0,totalWith,validHeight);
		}

	}

	/**
	 * Converts a band's start and end, given in tenths, to y positions shifted down by
	 * removeTopHeight. For example, with validHeight 3000 and a duration of 300 seconds, times 0
	 * and 600 give y = 135 and y = 735 when the top offset is 135. The totalHeight parameter
	 * receives validHeight from both callers.
	 */
	private void initTempData(float startTime, float endTime, int temperature,float totalWith,float totalHeight) {
		float startY = calculateHeightRate(startTime);
		float endY = calculateHeightRate(endTime);
		int temp = temperature;
		StirAndTempImformationBean bean = new StirAndTempImformationBean();
		bean.setStartY(removeTopHeight + startY);//加上启动ImageView的高度
		bean.setEndY(removeTopHeight + endY);
		bean.setTemp(temp);
		bean.setTotalWith(totalWith);
		bean.setTotalHeight(totalHeight);
		imformationTempBeansList.add(bean);
	}
	/**
	 * Mirrors the temperature overload, but adds the band to the stir list.
	 */
	private void initStirData(float startTime, float endTime, int temperature,float totalWith,float totalHeight) {
		float startY = calculateHeightRate(startTime);
		float endY = calculateHeightRate(endTime);
		int temp = temperature;
		StirAndTempImformationBean bean = new StirAndTempImformationBean();
		bean.setStartY(removeTopHeight + startY);//加上启动ImageView的高度
		bean.setEndY(removeTopHeight + endY);
		bean.setTemp(temp);
		bean.setTotalWith(totalWith);
		bean.setTotalHeight(totalHeight);
		imformationStirBeansList.add(bean);
	}

	private TextView[] timeView;//为了动态修改另一个时间轴
	/**
	 * Step labels, indexed like timeView; the add-step dialog receives this array.
	 */
	private TextView[] nameView;

	/**
	 * Clears and rebuilds every row and icon from listAddElements. Views, lists and arrays are
	 * recreated together so that their indices keep matching the step list. Both the rebuild of a
	 * step list and a change to validHeight need this call.
	 */
	private void initTimeSmokeData() {
		step_layout.removeAllViewsInLayout();
		icon_layout.removeAllViewsInLayout();
		nameList.clear();
		imgViewList.clear();

		timeView = new TextView[listAddElements.size()];
		nameView = new TextView[listAddElements.size()];

		for (int i = 0; i < listAddElements.size(); i++) {
			timerate = calculateHeightRate(listAddElements.get(i).getTime());
			// The time-to-pixel offset, plus the top margin, minus effectHeight. For example, a
			// step at 1500 tenths with validHeight 3000 and 300 seconds sits at 1500 + 135 - 51
			// px, if effectHeight is 51.
			final float currentTimerate = timerate + removeTopHeight - effectHeight;//加上启动TextView的高度
			TextView txName = new TextView(getActivity());
			txName.setTextColor(getResources().getColor(R.color.importance_fontColor));
			txName.setTextSize(16);

			// Returns null for command ids other than 1, 4, -1 and -2; the null checks below then
			// leave the row without a name label.
			txName = diffBunker(listAddElements.get(i).getComandid(), txName,
					listAddElements.get(i).getParams0(), listAddElements
							.get(i).getParams1());

			nameView[i] = txName;

			TextView txTime = new TextView(getActivity());
			txTime.setTextColor(getResources().getColor(R.color.ordinary_fontColor));
			txTime.setTextSize(15);
			txTime.setText(initTimeConvert(listAddElements.get(i).getTime()));
			timeView[i] = txTime;

			LinearLayout tx_layout = new LinearLayout(getActivity());
			tx_layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams txLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txLp.gravity = Gravity.RIGHT;
			if (txName != null){
				tx_layout.addView(txName,txLp);
			}
			if (txTime != null){
				tx_layout.addView(txTime,txLp);
			}
			tx_layout.setY(currentTimerate);
			nameList.add(tx_layout);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//全屏显示
			step_layout.addView(tx_layout,lp);
			final ImageView view = new ImageView(getActivity());
			view.setBackgroundResource(R.drawable.ic_drag_icon);
			view.setY(currentTimerate);
			icon_layout.addView(view);
			imgViewList.add(view);
			view.setOnTouchListener(this);
			// Captured for the click listener, because txName is reassigned on every loop pass.
			final TextView nameTX = txName;
			/**
			 * 点击改变主料加入进去的克数
			 */
			tx_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap on a row only opens the amount dialog when that row belongs to the
					// step selected through its icon. Rows for bins 1 to 3 are refused with a
					// toast.
					if (timeIndex >= 0){
						if (nameList.get(timeIndex) == v){
							if (nameTX.getText().toString().contains("1仓")|| nameTX.getText().toString().contains("2仓") || nameTX.getText().toString().contains("3仓")){
								Tapplication.showErrorToast("主料仓位不能编辑！");
								return;
							}
							editStepGram(nameTX);
						}
					}
				}
			});
		}
		// The icons are raised above the rows so that they keep receiving drags. The start and end
		// icons at the ends of the list are skipped.
		for (int j = 0; j < imgViewList.size(); j++) {// 把所有Icon放到最顶层便于拖动
			if (j != 0 && j != imgViewList.size() - 1) {
				imgViewList.get(j).bringToFront();
			}
		}
	}
	/**
	 * Opens a dialog for changing the amount in a seasoning step. The ingredient and its unit are
	 * picked by matching the label text, and the digits already in the label become the starting
	 * value. For example, "加入酱油15ml" gives 酱油, ml and 15.
	 */
	private void editStepGram(final TextView v){
		editDialog = new AlertDialog.Builder(getActivity()).create();
		LinearLayout layout = (LinearLayout) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edittimesmoke,null);
		editDialog.setView(layout);
		editDialog.show();
		editDialog.setCanceledOnTouchOutside(true);
		Window window = editDialog.getWindow();
		WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
		params.width = dm.widthPixels -50;//显示dialog的宽度控制
		editDialog.getWindow().setAttributes(params);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setContentView(R.layout.dialog_edittimesmoke);
		final TextView step_name = (TextView) window.findViewById(R.id.step_name);
		final EditText gram_size = (EditText) window.findViewById(R.id.gram_size);
		final TextView unit = (TextView) window.findViewById(R.id.unit);
		// While the amount field is empty the dialog cannot be cancelled by the back key or an
		// outside touch, and a toast asks for a value.
		gram_size.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0){
					editDialog.setCancelable(true);
					editDialog.setCanceledOnTouchOutside(true);
				}else{
					editDialog.setCancelable(false);
					editDialog.setCanceledOnTouchOutside(false);
					Tapplication.showErrorToast("调料量不能为空！");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Copied now because the selection can change before the dialog is dismissed.
		final int stepIndex = timeIndex;
		// On dismiss the label is rebuilt from the ingredient, amount and unit. A numeric amount
		// is stored in params1 of the step captured at open time; a value that does not parse is
		// ignored.
		editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				v.setText("加入"+step_name.getText() + gram_size.getText().toString().trim() +unit.getText());
				String amount = gram_size.getText().toString().trim();
				if (stepIndex >= 0 && stepIndex < listAddElements.size() && amount.length() > 0){
					try {
						listAddElements.get(stepIndex).setParams1(Integer.parseInt(amount));
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		// "油" is also part of "酱油", so the first test excludes it and soy sauce falls through to
		// the second branch.
		if (v.getText().toString().contains("油") && !v.getText().toString().contains("酱油")){
			step_name.setText("油");
			unit.setText("ml");
		}else if (v.getText().toString().contains("酱油")){
			step_name.setText("酱油");
			unit.setText("ml");
		}else if (v.getText().toString().contains("醋")){
			step_name.setText("醋");
			unit.setText("ml");
		}else if (v.getText().toString().contains("料酒")){
			step_name.setText("料酒");
			unit.setText("ml");
		}else if (v.getText().toString().contains("水")){
			step_name.setText("水");
			unit.setText("ml");
		}else if (v.getText().toString().contains("鸡精")){
			step_name.setText("鸡精");
			unit.setText("g");
		}else if (v.getText().toString().contains("糖")){
			step_name.setText("糖");
			unit.setText("g");
		}
		// Keeps only the ASCII digits 0-9 of the label, so "加入水200ml" yields "200".
		String str = "";
		for (int i = 0; i < v.getText().toString().trim().length(); i++){
			if (v.getText().charAt(i) >= 48 && v.getText().charAt(i) <= 57 ){
				str += v.getText().charAt(i); 
			}
		}
		gram_size.setText(str);
		gram_size.requestFocus();
		gram_size.setFocusable(true);
		im.showSoftInput(gram_size, 0);
	}
	/**
	 * Labels a step by its command id: 1 is a seasoning with amount data, 4 is a food bin, and -1
	 * and -2 are the start and finish sentinels. Any other id returns null.
	 */
	private TextView diffBunker(int id, TextView v, int index, int data) {
		TextView view = null;
		if (id == 1) {
			view = setSeasionType(index, v, data);
		}

		if (id == 4) {
			view = setMasterType(index, v);
		}
		if (id == -1) {
			v.setText("开始炒菜");
			view = v;
		}
		if (id == -2) {
			v.setText("完成炒菜");
			view = v;
		}

		return view;
	}

	/**
	 * Maps seasoning index 1 to 7 to a label with its amount in ml or g. Other indexes leave the
	 * label's text unchanged.
	 */
	private TextView setSeasionType(int index, TextView v, int data) {
		switch (index) {
		case 1:
			v.setText("加入油" + data+"ml");
			break;
		case 2:
			v.setText("加入酱油" + data+"ml");
			break;
		case 3:
			v.setText("加入醋" + data+"ml");
			break;
		case 4:
			v.setText("加入料酒" + data+"ml");
			break;
		case 5:
			v.setText("加入水" + data+"ml");
			break;
		case 6:
			v.setText("加入鸡精" + data+"g");
			break;
		case 7:
			v.setText("加入糖" + data+"g");
			break;
		default:
			break;
		}
		return v;

	}

	/**
	 * Labels food bins 1 to 3; other indexes leave the text unchanged.
	 */
	private TextView setMasterType(int index, TextView v) {

		switch (index) {
		case 1:
			v.setText("加入1仓食材");
			break;
		case 2:
			v.setText("加入2仓食材");
			break;
		case 3:
			v.setText("加入3仓食材");
			break;
		default:
			break;
		}
		return v;

	}

	/**
	 * Returns the position of v in imgViewList, or -1, and updates the highlight. Each
	 * non-matching icon checked before the match clears all highlights, and the match then
	 * highlights v alone.
	 */
	private int isSelectedTimerShaft(View v) {
		int timeIndex = -1;
		 if(imgViewList != null){
	        	for (int i = 0; i < imgViewList.size();i++) {
	    			if (v == imgViewList.get(i)){
	    				 timeIndex = i;
	    				 getIsSelected(v, imgViewList);
	    				 break;
	    			}else{
	    				getIsSelected(null, imgViewList);
	    			}
	    		}
	        }else{
	        	return -1;
	        }
		return timeIndex;
	}

	/**
	 * Highlights the icon equal to v and its row and raises them to the front; every other icon is
	 * dimmed and its row background removed. A null v dims all of them. nameList must line up with
	 * the list passed in.
	 */
	private void getIsSelected(View v, ArrayList<View> getViewList) {
		if (getViewList == null)
			return;

		for (int i = 0; i < getViewList.size(); i++) {
			View getView = getViewList.get(i);
			if (getView == v){
				getView.bringToFront();
				nameList.get(i).bringToFront();
				getView.setBackgroundResource(R.drawable.ic_drag_icon);
				nameList.get(i).setBackgroundResource(R.drawable.ic_btn_gray);
			}else{
				getView.setBackgroundResource(R.drawable.ic_drag_icon_unenabled);
				nameList.get(i).setBackground(null);
			}

		}
	}

	private int lastY;
	private float currentTime;
	/**
	 * Runs after a touch ends, whatever the message code. It sorts the steps by time, moves the
	 * view lists into the new order, and finds the selected step's new index by matching the time
	 * just written by onTouch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A snapshot of the old order is needed so that reorderStepViews can find where each
			// bean used to be.
			ArrayList<EditMenuCommandBean> unsorted = new ArrayList<>(listAddElements);
			Collections.sort(listAddElements, comp);
			reorderStepViews(unsorted);
			for (int i = 0; i < listAddElements.size(); i++) {
				if (timeIndex != -1&&(int)currentTime == listAddElements.get(i).getTime()) {
					EditCookingDetialsFragment.this.timeIndex = i;
				}
			}

		}
	};
	/**
	 * Puts the step views in the same order as the sorted listAddElements.
	 */
	private void reorderStepViews(ArrayList<EditMenuCommandBean> unsorted){
		// Rebuilds the view lists and arrays so that position i holds the views of the bean that
		// is now at position i. If any size differs from the step list, the views are left as they
		// are.
		int size = listAddElements.size();
		if (nameList.size() != size || imgViewList.size() != size || nameView == null
				|| nameView.length != size || timeView.length != size) return;
		ArrayList<View> names = new ArrayList<>(), imgs = new ArrayList<>();
		TextView[] nameArr = new TextView[size], timeArr = new TextView[size];
		// Matching is by object identity, so two steps with equal times still keep their own
		// views. The search is quadratic in the number of steps.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (unsorted.get(j) == listAddElements.get(i)) {
					names.add(nameList.get(j));
					imgs.add(imgViewList.get(j));
					nameArr[i] = nameView[j];
					timeArr[i] = timeView[j];
					break;
				}
			}
		}
		nameList = names;
		imgViewList = imgs;
		nameView = nameArr;
		timeView = timeArr;
	}
	/**
	 * Orders steps by ascending time. Collections.sort is stable, so steps with equal times keep
	 * their relative order.
	 */
	public class SortComparator implements Comparator{//封装比较类
		@Override
		public int compare(Object lhs, Object rhs) {
			EditMenuCommandBean a = (EditMenuCommandBean) lhs;
			EditMenuCommandBean b = (EditMenuCommandBean) rhs;
			return a.getTime() - b.getTime();
		}
	}
	private int navHeight;
	private int tabHeight;
	/**
	 * Drives step-icon drags. DOWN selects the icon and enters edit mode, MOVE moves the icon and
	 * its row with clamping and auto-scroll, and UP either toggles the selection on a tap or
	 * stores the new time and queues a re-sort. All touches are ignored while temperature or stir
	 * editing is open.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isTimeSmokeTouch) {
			return false;
		}
		boolean isEndStep = false;
		// The start sentinel's icon consumes touches but never moves.
		if (imgViewList.get(0) == v) {
			return true;
		} 
		if (imgViewList.get(imgViewList.size() - 1) == v) {
			isEndStep = true;
		}
		// If the last drag of the end step changed the duration, the overlays are rescaled on the
		// next non-move event.
		if (event.getAction() != MotionEvent.ACTION_MOVE){
			if (totaltime != lastTotaltime ){
				reDataLoad();
			}
		}
		switch (event.getAction()) {
		// After recording tap-detection values and selecting the touched icon, any touch
		// immediately switches the buttons, the activity and both overlays into step-edit mode.
		case MotionEvent.ACTION_DOWN:
			lastTotaltime = totaltime;
			lastTime = System.currentTimeMillis();
			lastMoveY = v.getY();
			lastY = (int) event.getRawY();
			timeIndex = isSelectedTimerShaft(v);
			if (lastMoveView != v){
				isMoveEvent = true;
			}
			isEditColsed = true;
			editCookingBg(isEditColsed);
			listener.btnOnclick(isEditColsed);
			if (DraggableView!= null){
				DraggableView.activateTempEditStatus(isEditColsed);
			}
			if (DraggableStirView != null){
				DraggableStirView.activateStirEditStatus(isEditColsed);
			}
			// Remembers the selected row and its time label, so that MOVE can drag them along with
			// the icon.
			if (timeIndex != -1 && nameList.size() > 0 && timeView.length > 0){
				SelectTimerShaftView = nameList.get(timeIndex);
				SelectTimerShaftTimeView = timeView[timeIndex];
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动中动态设置位置
			if (timeIndex == -1) {
				return true;
			}
			int dy = (int) event.getRawY() - lastY;
			int y = (int) v.getY() + dy;

			Log.d("Scroll","+++++++++++++++++ Y ++++++++++++++++++++  :"+y
					+"+++++++++++++++++ scrollY ++++++++++++++++++++  :"+mScrollView.getScrollY()+
					"，  height "+mScrollView.getHeight());
			// When the icon reaches an edge of the scroll view, the view scrolls and the icon is
			// moved with it, so that it stays under the finger.
			if (scrollHandle(v,dy) == 1){
				y+=40;
			}else if (scrollHandle(v,dy) == -1){
				y-=45;
			}
			// The end step may not rise above 20 px below the lowest other step. Its position then
			// sets a new duration and resizes every column.
			if (isEndStep) {//结束步骤的移动处理
				if (isEndStep && y < (getMaxYInList()+20)){
					y = (int)getMaxYInList()+20;//结束步骤不能高于其它步骤
				}
				// At a rate of 10, validHeight equals totaltime * 10, so the new duration is the
				// offset divided by 10. For example, an offset of 3500 px gives 350 seconds.
				totaltime = (long) calculateTimeRate(y - removeTopHeight + effectHeight);
				//增长高度，以滚动区域来控制时间烟，这里就要以同步来更新
				setTotalHeight((int) (totaltime * RATE_DIS_TIME) + removeBottomHeight + removeTopHeight);

			}else{//普通步骤的拖动处理
				// Ordinary steps stay at least 20 px above the bottom of the valid area, so they
				// never pass the end.
				if (y > validHeight + removeTopHeight - effectHeight -20){
					y = (int)(validHeight + removeTopHeight - effectHeight -20);//普通步骤不能低于有效区域的底部
				}

			}
			// No icon may rise above the point that stands for time zero.
			if (y < removeTopHeight - effectHeight){
				y = removeTopHeight - effectHeight;
			}
			v.setY(y);
			if (SelectTimerShaftView != null){
				SelectTimerShaftView.setY(y);
			}
			if (SelectTimerShaftTimeView != null){
				// The time label follows the drag, showing the time that matches the icon's
				// current offset.
				final String str = selectedCurrentTimeConvert( y - removeTopHeight + effectHeight);
				SelectTimerShaftTimeView.setText(str);
			}
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A release within 300 ms and 10 px of the press counts as a tap. It toggles between
			// selecting this step and clearing the selection, and the edit mode is updated to
			// match.
			if (Math.abs(lastTime -System.currentTimeMillis()) < 300 && Math.abs(lastMoveY - v.getY()) < 10){
				if (timeIndex != -1){
					if (isMoveEvent ){
						isMoveEvent = false;
						getIsSelected(v, imgViewList);
					}else{
						isMoveEvent = true;
						getIsSelected(null, imgViewList);
						timeIndex = -1;
					}
					isEditColsed = !isMoveEvent;
					editCookingBg(isEditColsed);
					listener.btnOnclick(isEditColsed);
					if (DraggableView!= null){
						DraggableView.activateTempEditStatus(isEditColsed);
					}
					if (DraggableStirView != null){
						DraggableStirView.activateStirEditStatus(isEditColsed);
					}
				}
			}else{
				isMoveEvent = false;
			}
			if (!isMoveEvent){
				lastMoveView = v;
			}
			// Converts the icon's offset to tenths of a second. For example, at rate 10 an offset
			// of 1200 px gives 120 seconds, which is 1200.
			currentTime = calculateTimeRate(v.getY() - removeTopHeight + effectHeight) * 10;
			if (timeIndex != -1){
				listAddElements.get(timeIndex).setTime((int) currentTime);
			}
			// Sorting runs later on the main looper, after this touch has been handled.
			handler.sendEmptyMessage(0);
			break;
		// Cancel and outside events also post a message, which re-sorts the list without changing
		// any time.
		case MotionEvent.ACTION_CANCEL:
			handler.sendEmptyMessage(10);//没有事件
			break;
		case MotionEvent.ACTION_OUTSIDE:
			handler.sendEmptyMessage(10);//没有事件
			break;
		default:
			break;
		}
		return true;
	}

	private View SelectTimerShaftView = null;
	private TextView SelectTimerShaftTimeView = null;
	private View lastMoveView = null;
	/**
	 * Compares the icon's screen y with the scroll view's screen top. Within 100 px of the bottom
	 * it scrolls down 60 and returns 1; above the top it scrolls up 60 and returns -1; otherwise
	 * it returns 0.
	 */
	private int scrollHandle(View v,int dy){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int height = mScrollView.getHeight();
		if (location[1] >= (locationScroll[1] + height - 100) ){
			mScrollView.smoothScrollBy(0, 60);
			return 1;
		}  if (location[1] < locationScroll[1]){
			mScrollView.smoothScrollBy(0, -60);
			return -1;
		}
		return 0;
	}
	/**
	 * Returns the largest y among all icons except the last, which is the end step, so the result
	 * includes the start icon.
	 */
	private float getMaxYInList(){
		if (imgViewList == null)
			return -1;
		float curY = imgViewList.get(0).getY();
		for (int i = 1; i < imgViewList.size() - 1; i++) {
			if (curY < imgViewList.get(i).getY()) {
				curY = imgViewList.get(i).getY();
			}
		}
		return curY;
	}
	/**
	 * The add dialog receives the current labels; a non-empty entry is turned into a new step.
	 */
	private void showEditDialog() {
		AddEditCookingStepDialog dialog = new AddEditCookingStepDialog(getActivity(),
				R.style.confirmDialog, nameView,
				new AddEditCookingStepDialog.OnCustomDialogListener() {

					@Override
					public void addOnclick(int index,
							int spaceMasterIndex, String content) {
						if (content != null && !"".equals(content)){
							addNewTextView(index, spaceMasterIndex, content);//加入Item
						}
					}
				});
		dialog.show();
	}

	/**
	 * Builds a step from the dialog values. A seasoning index gives id 1 with the parsed amount; a
	 * non-zero bin index overrides this with id 4. The step starts at 1 second and is inserted
	 * just after the start sentinel, then the views are rebuilt with it selected.
	 */
	private void addNewTextView(int index, int spaceMasterIndex, String content) {
		EditMenuCommandBean EditMenuCommandBean = new EditMenuCommandBean();
		if (index == 0 || "".equals(content)){
		}else{
			EditMenuCommandBean.setComandid(1);
			EditMenuCommandBean.setParams0(index);
			EditMenuCommandBean.setParams1(Integer.parseInt(content));
		}
		if (spaceMasterIndex != 0){
			EditMenuCommandBean.setParams0(spaceMasterIndex);
			EditMenuCommandBean.setComandid(4);
		}
		// 10 tenths is 1 second.
		EditMenuCommandBean.setTime(10);
		if (listAddElements.size() > 0){
			listAddElements.add(1, EditMenuCommandBean);
		}else{
			listAddElements.add(EditMenuCommandBean);
		}
		// Restores sentinels removed by goToStringCommand. The end sentinel takes timeleft, the
		// current recipe duration.
		if (!"开始炒菜".equals(listAddElements.get(0).getTitle())){
			EditMenuCommandBean startBean = new EditMenuCommandBean(0,-1,0,0,0);
			startBean.setTitle("开始炒菜");
			listAddElements.add(0,startBean);
		}
		if (!"完成炒菜".equals(listAddElements.get(listAddElements.size() - 1).getTitle())){
			EditMenuCommandBean endBean = new EditMenuCommandBean(timeleft,-2,0,0,0);
			endBean.setTitle("完成炒菜");
			listAddElements.add(listAddElements.size(), endBean);
		}

		// After the rebuild, index 1 is the new step when the start sentinel was already present.
		initTimeSmokeData();
		if (imgViewList.size() > 1){
			getIsSelected(imgViewList.get(1), imgViewList);
		}
		timeIndex = 1;
	}

	/**
	 * Rebuilds the temperature and stir lists from the overlays, strips the start and end
	 * sentinels, and asks the converter for the command string. The step list stays without
	 * sentinels until addNewTextView restores them.
	 */
	public String goToStringCommand() {
		//去掉“开始炒菜”和“完成炒菜”
		getEditCommandList();//重新更新了ArrayList
		if (listAddElements.size() >= 2){//防止移除时数组越界了
			if ("开始炒菜".equals( listAddElements.get(0).getTitle())){
				listAddElements.remove(0);
			}
			if ("完成炒菜".equals(listAddElements.get(listAddElements.size() - 1).getTitle())){
				// The end sentinel's time, which dragging the end icon may have changed, becomes
				// the duration written into the command.
				timeleft = listAddElements.get(listAddElements.size() - 1).getTime();
				listAddElements.remove(listAddElements.size() - 1);
			}
		}

		String strCommand = mEditMenuCommandConverter.getCommandCollectionString(timeleft, listAddElements, listAdjustTemp, listAdjustSpeed);
		return strCommand;
	}

	/**
	 * Deletes the selected step, leaves step-edit mode and rebuilds the views; with no selection
	 * it does nothing.
	 */
	private void removeStep(){
		if (timeIndex == -1)return;
		for (int i = 0; i < listAddElements.size(); i++) {
			if (timeIndex == i){
				XLog.d("removeStep===>timeIndex===>"+timeIndex);
				listAddElements.remove(i);
				timeIndex = -1;
				isEditColsed = false;
				isMoveEvent = true;
				editCookingBg(isEditColsed);
				listener.btnOnclick(isEditColsed);
				initTimeSmokeData();
				return;
			}	
		}
		
	}

	/**
	 * Replaces both command lists with entries read back from the overlays. Each band's startY
	 * minus removeTopHeight is converted to tenths, and its value is stored under the saved
	 * command id.
	 */
	private void getEditCommandList(){
		if (DraggableView != null && listAdjustTemp != null) {
			listAdjustTemp.clear();
			final ArrayList<StirAndTempImformationBean> tempList = DraggableView.getTempList();

			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				float time = calculateTimeRate( tempList.get(i).getStartY() - removeTopHeight) * 10;//时间
				int wattage = tempList.get(i).getTemp();
				EditMenuCommandBean bean = new EditMenuCommandBean();
				bean.setTime((int) time);//坐标y值除以总高度在乘总时间
				bean.setComandid(tempCommandId);
				// Id 5 keeps its value in params2 and id 6 in params1, matching how initTempData
				// read them.
				if (tempCommandId == 5){
					bean.setParams2(wattage);
				}else if (tempCommandId == 6){
					bean.setParams1(wattage);
				}
				listAdjustTemp.add(bean);
			}
		}

		if (DraggableStirView != null && listAdjustSpeed != null) {
			listAdjustSpeed.clear();
			final ArrayList<StirAndTempImformationBean> stirList = DraggableStirView.getTempList();

			for (int i = 0; stirList != null && i < stirList.size(); i++) {
				float time = calculateTimeRate(stirList.get(i).getStartY() - removeTopHeight) * 10;//时间
				int wattage = stirList.get(i).getTemp();
				EditMenuCommandBean bean = new EditMenuCommandBean();
				bean.setTime((int) time);//坐标y值除以总高度在乘总时间
				bean.setComandid(stirCommandId);
				bean.setParams1(wattage);
				listAdjustSpeed.add(bean);
			}
		}
	}

	//把以0.1秒为单位的时间转换为时:分:秒
	private String initTimeConvert(long time) {
		String tempTime = getTimeString(time/10);
		return tempTime;
	}

	/**
	 * Formats seconds as zero-padded hours, minutes and seconds. For example, 3725 gives
	 * "01:02:05".
	 */
	private String getTimeString(long seconds) {
		String tempTime = String.format("%02d:%02d:%02d", seconds / 3600,
				(seconds % 3600) / 60, (seconds % 60));
		return tempTime;
	}

	/**
	 * Converts a pixel offset into whole seconds, scales them to tenths and formats them. For
	 * example, 1200 px at rate 10 gives "00:02:00".
	 */
	private String selectedCurrentTimeConvert( int getY) {
		final long currentSelectedTime = (long) (calculateTimeRate(getY));
		return initTimeConvert(currentSelectedTime*10);
	}
	
	/**
	 * Offset in pixels to time in whole seconds. With totaltime 300 and validHeight 3000, an
	 * offset of 1500 gives 150.
	 */
	private float calculateTimeRate(float coord) {//根据Y值计算时间
		return (totaltime * coord / validHeight)  ;
	}

	/**
	 * Time in tenths to an offset in pixels; this is the inverse of calculateTimeRate. With
	 * totaltime 300 and validHeight 3000, 1500 tenths gives 1500 px.
	 */
	private float calculateHeightRate(float time) {//根据总时间算出某点时间对应的Y轴坐标
		return (validHeight * time / (totaltime*10) );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button deletes the selected step while a step is selected, and otherwise opens
		// the add dialog.
		case R.id.edit_add:
			if (isEditColsed)
				removeStep();//移除步骤本身
			else {
				showEditDialog();
			}
			editCookingBg(isEditColsed);
			break;
		// Toggles temperature editing. Opening it shows the temperature panel, hides the stir
		// panel, lets the temperature overlay take touches, blocks step dragging and disables
		// adding; closing it reverses this and leaves step-edit mode.
		case R.id.edit_temp:
			if (stir_layout != null){
				stir_layout.setVisibility(View.INVISIBLE);
				DraggableView.setVisibility(View.VISIBLE);
			}
			if (isTempClosed) {
				isTempClosed = false;
				if (temp_layout != null){
					temp_layout.setVisibility(View.INVISIBLE);
					DraggableView.isNotOntouch = false;
					isEditColsed = isTempClosed;
					editCookingBg(isEditColsed);
				}
			} else {
				// Keeps the scroll view from taking over touches meant for the overlay.
				mScrollView.requestDisallowInterceptTouchEvent(true);
				isTempClosed = true;
				if (temp_layout != null){
					temp_layout.setVisibility(View.VISIBLE);
					DraggableView.isNotOntouch = true;
				}
			}
			isTimeSmokeTouch = isTempClosed;
			if (DraggableView != null){
				DraggableView.setThumbIconVisible(isTempClosed);
			}
			btnIsEnabled(isTempClosed);
			listener.btnOnclick(isTempClosed);//修改为统一
			editTempBg(isTempClosed);
			colorLumpIsShow();
			break;
		// Toggles stir-speed editing in the same way as the temperature branch, with the two sets
		// of views swapped.
		case R.id.edit_stir:
			if (temp_layout != null){
				temp_layout.setVisibility(View.INVISIBLE);
				DraggableStirView.setVisibility(View.VISIBLE);
			}
			if (isStirColsed) {
				isStirColsed = false;
				if (stir_layout != null){
					stir_layout.setVisibility(View.INVISIBLE);
					DraggableStirView.isNotOntouch = false;
					isEditColsed = isStirColsed;
					editCookingBg(isEditColsed);
				}
			} else {
				isStirColsed = true;
				if (stir_layout != null){
					stir_layout.setVisibility(View.VISIBLE);
					DraggableStirView.isNotOntouch = true;
				}
			}
			isTimeSmokeTouch = isStirColsed;

			if (DraggableStirView != null){
				DraggableStirView.setThumbIconVisible(isStirColsed);
			}
			btnIsEnabled(isStirColsed);
			listener.btnOnclick(isStirColsed);//修改为统一
			editStirBg(isStirColsed);
			colorLumpIsShow();
			break;
		}
	}
	
	/**
	 * The add button is disabled and greyed while an overlay edit mode is open.
	 */
	private void btnIsEnabled(boolean status){//switch监听散开事件，实现UI的变化
		edit_add.setEnabled(!status);
		if (!status) {
			edit_add.setBackgroundResource(R.drawable.ic_btn_fill);
		}else{
			edit_add.setBackgroundResource(R.drawable.ic_bt_grey);
		}		
	}
	/**
	 * True shows the delete look. False shows the add look and also clears timeIndex, so every
	 * caller that leaves edit mode drops the selection.
	 */
	private void editCookingBg(boolean status) {
		if (edit_add != null){
			if (status) {
				edit_add.setText("删除");
				edit_add.setBackgroundResource(R.drawable.ic_bt_black);
				Drawable drawable= getResources().getDrawable(R.drawable.ic_delected_trash_icon);  
				//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				edit_add.setCompoundDrawables(drawable, null, null, null); //设置左图标
			}  else{
				timeIndex = -1;
				edit_add.setText("添加");
				edit_add.setBackgroundResource(R.drawable.ic_btn_fill);
				Drawable drawable= getResources().getDrawable(R.drawable.ic_add_small);  
				//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				edit_add.setCompoundDrawables(drawable, null, null, null);
			}
		}

	}
	/**
	 * Dims every step label and icon while an overlay is being edited, and restores them
	 * otherwise; row highlights are always removed. nameView and timeView must have as many
	 * entries as imgViewList.
	 */
	private  void unUpdatingTime(boolean status){
		for (int i = 0; i < imgViewList.size();i++) {
			if (!status){
				nameView[i].setTextColor(getResources().getColor(R.color.bastWeak_color));
				timeView[i].setTextColor(getResources().getColor(R.color.bastWeak_color));
				imgViewList.get(i).setBackgroundResource(R.drawable.ic_drag_icon_translucence);
			} else{
				nameView[i].setTextColor(getResources().getColor(R.color.importance_fontColor));
				timeView[i].setTextColor(getResources().getColor(R.color.ordinary_fontColor));
				imgViewList.get(i).setBackgroundResource(R.drawable.ic_drag_icon);
			}
			nameList.get(i).setBackground(null);
		}
	}

	/**
	 * Only the overlay being edited stays visible, and an overlay shown again is put back into its
	 * non-editing state. Steps return to full colour only when neither mode is open.
	 */
	private  void colorLumpIsShow(){
		if (isTempClosed){
			DraggableStirView.setVisibility(View.INVISIBLE);
		}else{
			DraggableStirView.setVisibility(View.VISIBLE);
			DraggableStirView.activateStirEditStatus(false);
		}
		if (isStirColsed){
			DraggableView.setVisibility(View.INVISIBLE);
		}else{
			DraggableView.setVisibility(View.VISIBLE);
			DraggableView.activateTempEditStatus(false);
		}
		if (!isTempClosed&&!isStirColsed){
			unUpdatingTime(true);
		}else {
			unUpdatingTime(false);
		}

	}
	/**
	 * While temperature editing is open, its button reads as done and the stir button is disabled.
	 * Closing it restores both buttons and hides the time badge.
	 */
	private void editTempBg(boolean status) {
		if (edit_temp != null){
			if (status) {
				edit_temp.setText("完成编辑");
				edit_temp.setTextColor(getResources().getColor(R.color.importance_iconColor));
				Drawable drawable= getResources().getDrawable(R.drawable.ic_yes_small);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				edit_temp.setCompoundDrawables(drawable, null, null, null); //设置左图标
				editStirBgIsEnabled(false);
			} else{
				edit_temp.setText("编辑火候");
				edit_temp.setTextColor(getResources().getColor(R.color.importance_fontColor));
				Drawable drawable= getResources().getDrawable(R.drawable.ic_fire_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

				edit_temp.setCompoundDrawables(drawable, null, null, null);
				editStirBgIsEnabled(true);
				colorlump_time.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Mirror of editTempBg for the stir button.
	 */
	private void editStirBg(Boolean status) {

		if (edit_stir != null){
			if (status) {
				edit_stir.setText("完成编辑");
				edit_stir.setTextColor(getResources().getColor(R.color.importance_iconColor));
				Drawable drawable= getResources().getDrawable(R.drawable.ic_yes_small);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				edit_stir.setCompoundDrawables(drawable, null, null, null); //设置左图标
				editTempBgIsEnabled(false);
			} else{
				edit_stir.setText("编辑炒速");
				edit_stir.setTextColor(getResources().getColor(R.color.importance_fontColor));
				Drawable drawable= getResources().getDrawable(R.drawable.ic_shape_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				edit_stir.setCompoundDrawables(drawable, null, null, null); //设置左图标
				editTempBgIsEnabled(true);
				colorlump_time.setVisibility(View.GONE);
			}

		}

	}
	/**
	 * Switches the temperature button between its enabled and disabled look and state.
	 */
	private void editTempBgIsEnabled(boolean bool ){
		if (bool) {
			edit_temp.setEnabled(bool);
			edit_temp.setTextColor(getResources().getColor(R.color.importance_fontColor));
			Drawable drawable= getResources().getDrawable(R.drawable.ic_fire_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			edit_temp.setCompoundDrawables(drawable, null, null, null); //设置左图标
		} else{
			edit_temp.setEnabled(bool);
			edit_temp.setTextColor(getResources().getColor(R.color.ordinary_fontColor));
			Drawable drawable= getResources().getDrawable(R.drawable.ic_fire_unenabled);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			edit_temp.setCompoundDrawables(drawable, null, null, null);
		}
	}
	private void editStirBgIsEnabled(boolean bool ){
		if (bool) {
			edit_stir.setEnabled(bool);
			edit_stir.setTextColor(getResources().getColor(R.color.importance_fontColor));
			Drawable drawable= getResources().getDrawable(R.drawable.ic_shape_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			edit_stir.setCompoundDrawables(drawable, null, null, null); //设置左图标
		} else {
			edit_stir.setEnabled(bool);
			edit_stir.setTextColor(getResources().getColor(R.color.ordinary_fontColor));
			Drawable drawable= getResources().getDrawable(R.drawable.ic_shape_unenabled);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			edit_stir.setCompoundDrawables(drawable, null, null, null);
		}
	}
	/**
	 * Tells the scrollable host that this content never scrolls vertically itself.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return false;
	}
	/**
	 * The host activity must implement BtnEnableListener, or the cast throws.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (BtnEnableListener)activity;
	}

    /**
     * Shows the time badge beside the tapped stir band. The time comes from y minus the top
     * offset, and the badge is drawn 10dp above y.
     */
    @Override
    public void StirOnclick(float y) {
		mScrollView.requestDisallowInterceptTouchEvent(true);
        if(colorlump_time.getVisibility() == View.GONE){
        	colorlump_time.setVisibility(View.VISIBLE);
        }
		String strTime =
		selectedCurrentTimeConvert(((int)y - removeTopHeight));
        colorlump_time.setText(strTime );
        colorlump_time.setY(y-Utils.dip2px(getActivity() ,10));
    }

    /**
     * Hides the time badge when the stir overlay reports that a band was released.
     */
    @Override
    public void StirRemoveOnclick() {
    	mScrollView.requestDisallowInterceptTouchEvent(true);
		if (colorlump_time.getVisibility() == View.GONE){
		}else {
			colorlump_time.setVisibility(View.GONE);
		}
    }
	/**
	 * Auto-scrolls while a stir band is being dragged.
	 */
	@Override
	public void StirOnMove(float y) {
		DraggViewscrollHandle(y);
	}

	@Override
	public void StirOnHorizontalThumb(float y) {
		DraggViewHonScrollHandle(y);
	}

	/**
	 * Temperature counterpart of StirOnclick.
	 */
	@Override
    public void tempOnclick(float y) {
		mScrollView.requestDisallowInterceptTouchEvent(true);
        if(colorlump_time.getVisibility() == View.GONE){
        	colorlump_time.setVisibility(View.VISIBLE);
        }
		String strTime =
		selectedCurrentTimeConvert(((int)y - removeTopHeight));
        colorlump_time.setText(strTime );
        colorlump_time.setY(y-Utils.dip2px(getActivity() ,10));
    }

    @Override
    public  void tempTemoveOnlick() {
		mScrollView.requestDisallowInterceptTouchEvent(true);
		if (colorlump_time.getVisibility() == View.GONE){
		}else {
			colorlump_time.setVisibility(View.GONE);
		}
	}
	/**
	 * Auto-scrolls while a temperature band is being dragged.
	 */
	@Override
	public void onMove(float y) {
		DraggViewscrollHandle(y);
	}

	@Override
	public void OnHorizontalThumb(float y) {
		DraggViewHonScrollHandle(y);
	}

	/**
	 * If y lies outside the visible window, scrolls until y is centred. For example, with scrollY
	 * 0, height 1000 and y 2500, it scrolls by 2000.
	 */
	private void DraggViewHonScrollHandle(float y){
		int scrollY = mScrollView.getScrollY();
		int height = mScrollView.getHeight();
		if (y < scrollY || y > (scrollY + height)){
			mScrollView.smoothScrollBy(0, (int) (y - (height/2) - scrollY));
		}

	}
	/**
	 * Scrolls 50 px down when y is within 120 px of the visible bottom, or 50 px up when y is
	 * within 50 px of the top and the view is already scrolled. Returns whether it scrolled.
	 */
	private boolean DraggViewscrollHandle(float y) {
		boolean isScroll = false;
		int scrollY = mScrollView.getScrollY();
		int height = mScrollView.getHeight();
		if (y >= (scrollY + height - 120) ){
			mScrollView.smoothScrollBy(0, 50);
			isScroll = true;
		} else if (scrollY > 0 && y < (scrollY + 50) ){
			mScrollView.smoothScrollBy(0, -50);
			isScroll = true;
		}
		return isScroll;
	}
	/**
	 * Ends MobclickAgent page tracking for this screen; onResume starts it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑菜谱详细信息页面：" + getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑菜谱详细信息页面：" + getActivity());
	}
}
