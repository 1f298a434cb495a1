/*
 * Lets the user fill three ingredient bins shown as an expandable list, where each group holds
 * EditCookbook rows and its first row is an add-ingredient entry. Clicking that first child
 * records the group and opens a dialog, and the adapter's editMenuOnclik callback opens the same
 * dialog in edit mode, filled in from the chosen row. Confirming checks that food, grams and a
 * processing type are all given, then either updates the selected row in place or hands a new row
 * to the adapter, refreshes the list and closes the dialog. The nested lists come from the
 * masterList argument or are built fresh, and getEditList returns them to the host.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.EditCookbook;
import com.selvotra.app.view.adapter.EditMenuExpandAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * 
 * 编辑菜谱选料页面
 * 
 */
public class EditTextCookingFoodFragment extends BaseFragment implements
		View.OnClickListener, EditMenuExpandAdapter.EditMenuExpandListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,CanScrollVerticallyDelegate {
/**========食材规格的UI========**/
	private AlertDialog dialog;
	/**
	 * These dialog views are looked up again on every showDialog call, because each call builds a
	 * new dialog.
	 */
	private TextView dialog_dismiss,dialog_comfirm;
	private EditText ed_food, ed_gram, ed_remark;
	private ExpandableListView expand_edit_menu;
	private EditMenuExpandAdapter mEditMenuExpandAdapter;
	private RadioGroup type_group;
	private RadioButton type_chunk,type_silk,type_silce,type_ding,type_Noprocess;
	/**
	 * Group labels are rebuilt in initData, and their count sets how many default groups are
	 * created.
	 */
	private ArrayList<String> groupList = new ArrayList<>();
	private ArrayList<EditCookbook> chlidList;
	/**
	 * Holds the radio buttons of the current dialog and is passed, with the chosen button, to
	 * Tapplication.utils.getIsSelected.
	 */
	private ArrayList<View> selectList = new ArrayList<>();
	/**
	 * Subtracted from the screen height to size the list, and stays 0 when no arguments were
	 * given.
	 */
	private int tabHeight;
	/**
	 * selectParentPosition is the group that receives newly added rows and defaults to 0; the two
	 * edit positions index into editList while in edit mode.
	 */
	private int selectParentPosition = 0 ,slectEditGroupPosition=0,slectEditChlidPosition=0;
	/**
	 * One inner list per group, and this same reference is passed to the adapter's constructor.
	 */
	private ArrayList<ArrayList<EditCookbook>> editList;
	/**
	 * Decides between updating a row and adding one in addParmsList, and between a prefilled and a
	 * blank dialog in showDialog.
	 */
	private boolean isEditMode = false;
	private ScrollView mScrollView;
	private DisplayMetrics dm ;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here so the one-shot layout listener can read the screen height later.
		dm= getResources().getDisplayMetrics();
		View view = inflater.inflate(R.layout.activity_editcookingfood, null);
		initView(view);
		initData();
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑菜谱主料仓信息页面："+getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑菜谱主料仓信息页面："+getActivity());
	}
	private void initView(View view) {
		Bundle bundle=getArguments();
		if(bundle!=null){
			// getInt returns 0 when the key is absent.
			tabHeight=bundle.getInt("tabHeight");
			// If no list was passed, editList stays null and initData builds the default groups.
			editList=(ArrayList<ArrayList<EditCookbook>>) bundle.getSerializable("masterList");
		}
		expand_edit_menu = (ExpandableListView) view.findViewById(R.id.expand_edit_menu);
		expand_edit_menu.setOnGroupClickListener(this);
		expand_edit_menu.setOnChildClickListener(this);
		expand_edit_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removes itself first so this runs only once, because setLayoutParams
						// triggers another layout pass that would fire it again.
						expand_edit_menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						ViewGroup.LayoutParams lp = expand_edit_menu.getLayoutParams();
						// For example, a screen 1920 px high with tabHeight 150 gives a list 1770
						// px high.
						lp.height=dm.heightPixels-tabHeight;
						expand_edit_menu.setLayoutParams(lp);
					}
				});
	}

	// 初始化Adapter数据
	private void initData() {
		groupList.clear();
		groupList.add("1仓");
		groupList.add("2仓");
		groupList.add("3仓");
		// Defaults are built only when no list arrived, and each of the three groups gets one row
		// that has only its add-food text set.
		if(editList==null){
		editList = new ArrayList<ArrayList<EditCookbook>>();
		for (int i = 0; i < groupList.size(); i++) {
			chlidList = new ArrayList<EditCookbook>();
			EditCookbook editCookbook =  new EditCookbook();
			editCookbook.setAddfood("添加食材");
			chlidList.add(editCookbook);
			editList.add(chlidList);
		}
		}
		// The listener is registered after notifyAdapter because that call replaces the adapter.
		notifyAdapter();
		mEditMenuExpandAdapter
				.registerListener((EditMenuExpandAdapter.EditMenuExpandListener) EditTextCookingFoodFragment.this);
		// 设置全部为默认展开效果
		int groupCount = expand_edit_menu.getCount();
		for (int i = 0; i < groupCount; i++) {
			expand_edit_menu.expandGroup(i);
		}
	}

	/**
	 * Builds a new adapter each time with the current selectParentPosition, so any listener must
	 * be registered on it again.
	 */
	private void notifyAdapter() {
		mEditMenuExpandAdapter = new EditMenuExpandAdapter(getActivity(), editList,
				groupList, selectParentPosition);
		expand_edit_menu.setAdapter(mEditMenuExpandAdapter);
	}

	private void addParmsList() {
		// Food, grams and a checked type are required, while the remark may be empty.
		if (!ed_food.getText().toString().equals("")
				&& !ed_gram.getText().toString().equals("")
				&& type_group.getCheckedRadioButtonId() !=-1) {
			if(isEditMode){
				// In edit mode the stored row object is changed in place at the remembered group
				// and child positions.
				editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_id(ed_food.getText().toString());
				editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_grams(ed_gram.getText().toString());
				if(type_group.getCheckedRadioButtonId() == R.id.type_chunk){
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切块");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_silk){
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切丝");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_silce){
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切片");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_ding){
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("切丁");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_Noprocess){
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_chuli("");
				}else{
					editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli();
				}
				editList.get(slectEditGroupPosition).get(slectEditChlidPosition).setChlid_beizhu(ed_remark.getText().toString());
			}else{
				EditCookbook editCookbook =  new EditCookbook();
				// 创建一个子item的对象参数，并将对象添加到list集合中
				editCookbook.setChlid_id(ed_food.getText().toString());
				editCookbook.setChlid_grams(ed_gram.getText().toString());
				if(type_group.getCheckedRadioButtonId() == R.id.type_chunk){
					editCookbook.setChlid_chuli("切块");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_silk){
					editCookbook.setChlid_chuli("切丝");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_silce){
					editCookbook.setChlid_chuli("切片");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_ding){
					editCookbook.setChlid_chuli("切丁");
				}else if(type_group.getCheckedRadioButtonId() == R.id.type_Noprocess){
					editCookbook.setChlid_chuli("");
				}
				editCookbook.setChlid_beizhu(ed_remark.getText().toString());
				// The row goes to the group last chosen through a first-child click, or to group 0
				// if none was chosen.
				mEditMenuExpandAdapter.addChild(selectParentPosition, editCookbook);
			}
			// The list is refreshed before the dialog is dismissed, and dismissing also clears
			// edit mode.
			mEditMenuExpandAdapter.notifyDataSetChanged();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		} else {
			// On failed checks the dialog stays open so the user can finish the entry.
			Tapplication.showErrorToast("食材、份量和处理不能为空！");
		}
	}
	private void showDialog() {
		// A new dialog each call means every field below refers to the newest dialog.
		dialog = new AlertDialog.Builder(getActivity()).create();
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.edit_menu_dialog, null);
		dialog.setView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_animation); // 添加进入动画效果
		// Views are then looked up from the window, whose content this call replaces after show.
		window.setContentView(R.layout.edit_menu_dialog);
		dialog_dismiss = (TextView) window.findViewById(R.id.dialog_dismiss);
		dialog_comfirm = (TextView) window.findViewById(R.id.dialog_comfirm);
		ed_food = (EditText) window.findViewById(R.id.ed_food);
		ed_gram = (EditText) window.findViewById(R.id.ed_gram);
		ed_remark = (EditText) window.findViewById(R.id.ed_remark);
		type_group = (RadioGroup) window.findViewById(R.id.type_group);
		type_chunk = (RadioButton) window.findViewById(R.id.type_chunk);
		type_silk = (RadioButton) window.findViewById(R.id.type_silk);
		type_silce = (RadioButton) window.findViewById(R.id.type_silce);
		type_ding = (RadioButton) window.findViewById(R.id.type_ding);
		type_Noprocess = (RadioButton) window.findViewById(R.id.type_Noprocess);
		// Refilled because the buttons belong to the newly built dialog.
		selectList.clear();
		selectList.add(type_chunk);
		selectList.add(type_silk);
		selectList.add(type_silce);
		selectList.add(type_ding);
		selectList.add(type_Noprocess);
		// Fills the fields from the stored row and matches its stored processing label to one
		// radio button.
		if(isEditMode){
			ed_food.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_id());
			ed_gram.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_grams());
			ed_remark.setText(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_beizhu());
			if("切块".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
				Tapplication.utils.getIsSelected(type_chunk, selectList);
			}else if("切丝".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
				Tapplication.utils.getIsSelected(type_silk, selectList);
			}else if("切片".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
				Tapplication.utils.getIsSelected(type_silce, selectList);
			}else if("切丁".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
				Tapplication.utils.getIsSelected(type_ding, selectList);
			}else if("".equals(editList.get(slectEditGroupPosition).get(slectEditChlidPosition).getChlid_chuli())){
				type_group.check(R.id.type_Noprocess);
				Tapplication.utils.getIsSelected(type_Noprocess, selectList);
			}
		}
		dialog_dismiss.setOnClickListener(this);
		dialog_comfirm.setOnClickListener(this);
		type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.type_chunk:
					Tapplication.utils.getIsSelected(type_chunk, selectList);
					break;

				case R.id.type_silk:
					Tapplication.utils.getIsSelected(type_silk, selectList);
					break;

				case R.id.type_silce:
					Tapplication.utils.getIsSelected(type_silce, selectList);
					break;
				case R.id.type_ding:
					Tapplication.utils.getIsSelected(type_ding, selectList);
					break;
				case R.id.type_Noprocess:
					Tapplication.utils.getIsSelected(type_Noprocess, selectList);
					break;
				}
			}
		});
		// Clears edit mode on any dismissal, whether by cancel, confirm or an outside touch, so
		// the next first-child click opens in add mode.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isEditMode=false;					
				}
			});
		
	}
	
//****实现接口*
	@Override
	public void editMenuOnclik(boolean isEditMode, int slectEditGroupPosition,int slectEditChlidPosition) {		
		  // The positions must be stored before showDialog, because it reads them to prefill the
		  // fields.
		  this.isEditMode=isEditMode;
		  this.slectEditGroupPosition=slectEditGroupPosition;
		  this.slectEditChlidPosition=slectEditChlidPosition;
		  showDialog();
	}		

	@Override
	public void isEnableEdit() {
	}
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
			// Returning false keeps the default expand and collapse behaviour.
			return false;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View child,
				int groupPosition, int childPosition, long id) {
			// Only the first child, the add entry, opens the add dialog, and returning false lets
			// the list go on with its default handling.
			if (childPosition ==0){
				selectParentPosition = groupPosition;
				showDialog();
			}
			return false;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Cancel only dismisses the dialog, and its dismiss listener resets edit mode.
			case R.id.dialog_dismiss:if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
				break;
			case R.id.dialog_comfirm: addParmsList();
				break;
			}			
		}
		/**
		 * Returns the same nested list that the edits and additions were made on.
		 */
		public ArrayList<ArrayList<EditCookbook>> getEditList(){
			return editList;		
		}
		@Override
		public boolean canScrollVertically(int mDirection) {
			// Always false, so the enclosing container never treats this page as having inner
			// scroll room.
			return false;
		}
	}
