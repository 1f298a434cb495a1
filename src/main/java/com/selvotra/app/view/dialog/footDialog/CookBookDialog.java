/*
 * Builds and drives a full-screen AlertDialog for adding or editing one food-material entry: name,
 * amount, unit, preparation method, remark, basket slot A/B/C, and before/after photos. One shared
 * instance from getInstance is reused, but each showCookBookDialog call creates a new dialog,
 * looks up its views, fills the unit and method lists, and then wires the listeners.
 * setCoookMaterialDto can then prefill the dialog for editing. List taps come back through
 * listItemCallBack and are written into a CookBookDialogBean. The confirm button gathers the
 * fields into that bean and passes it, with the edit flag and the chosen slot id, to the caller's
 * CookBookDialogBtnInterface. That interface also receives the photo, delete and dismiss clicks.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookBookDialogBean;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.UnitBean;
import com.selvotra.app.view.adapter.foodUnitAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：美食汇的备菜工具里面的添加备菜的狂Dialog
 *
 */
public class CookBookDialog implements foodUnitAdapter.foodUnitAdapterInterface {

	/**
	 * The single shared instance, created lazily in getInstance; its fields carry over from one
	 * show to the next.
	 */
	private static CookBookDialog cookBookDialog = null;
	private TextView tvChooseUnit, dialogComfirm, dialogDismiss, tvDeleteFood;
	private EditText edFood, edGram, edRemark;
	private RadioGroup shopping_space_group;
	private RadioButton shopping_space_a, shopping_space_b, shopping_space_c;
	/**
	 * Holds the three slot buttons, refilled in doTherThing, and is passed to
	 * Tapplication.utils.getIsSelected whenever the checked slot changes.
	 */
	private ArrayList<View> selectShippSpaceList = new ArrayList<View>();
	private ListView food_unit_list, food_manage_list;
	private RelativeLayout food_unit_layout, unit_manager_layout;
	private List<String> unitList;
	private foodUnitAdapter unitAdapter, managerAdapter;
	private List<String> mangerList;
	private ArrayList<View> selectList = new ArrayList<View>();
	private boolean isEditMode = false;
	/**
	 * Tags given to the two adapters, so the shared listItemCallBack can tell which list a tap
	 * came from.
	 */
	private final int UNIT = 0, MANAGER = 1;
	private AlertDialog add_food_material_dialog;
	private Context context;
	/**
	 * A new bean is made on every show; it collects the user's choices and is the object handed to
	 * dialogComfirmListener.
	 */
	private CookBookDialogBean bean;
	private ImageView before_manage_img_icon, after_manage_img_icon,
			before_manage_img, after_manage_img, menuDelete;
	private CookBookDialogBtnInterface callBack;
	private View view;
	/**
	 * The view id of the chosen slot button, or -1 until a slot is confirmed or prefilled.
	 */
	private int positionSelected = -1;
	private CookbookMaterialDto foodMaterialBean;
	private RelativeLayout deleteLayout;
	private TextView tvManagerText;
	private List<UnitBean> unitBeanList;
	/**
	 * Maps unit name to unit id; if two units share a name, the id of the later one wins.
	 */
	private Map<String, Long> unitMap = new HashMap<String, Long>();
	private UnitBean unitBean;

	/** 单例模式 */
	private CookBookDialog() {
	}

	/**
	 * synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized CookBookDialog getInstance() {
		if (cookBookDialog == null) {
			cookBookDialog = new CookBookDialog();
		}
		return cookBookDialog;
	}

	public void showCookBookDialog(Context context,
			List<UnitBean> unitBeanList, CookBookDialogBtnInterface callBack) {
		// A null or empty list is replaced by a single default unit with id 1. This guarantees
		// that doTherThing can always read unitList.get(0).
		if (unitBeanList == null || unitBeanList.size() == 0) {
			unitBeanList = new ArrayList<UnitBean>();
			unitBean = new UnitBean();
			unitBean.setUnitId(1L);
			unitBean.setUnitName("克");
			unitBeanList.add(unitBean);
		}
		this.unitBeanList = unitBeanList;
		this.callBack = callBack;
		this.context = context;
		// The order is required: initView creates the dialog and finds the views that doTherThing
		// and initListener both use.
		initView(context);
		doTherThing(context);
		initListener();
	}

	@Override
	public void listItemCallBack(int position, int type) {
		// position indexes the list named by type. For example, position 1 with type UNIT sets the
		// label, the bean's unit and its id from entry 1 of unitList.
		switch (type) {
		/** 单位列表 */
		case UNIT:
			food_unit_list.setVisibility(View.GONE);
			tvChooseUnit.setText(unitList.get(position));
			bean.setUnit(unitList.get(position));
			// The id is found by name through unitMap, so with duplicate names it resolves to the
			// last unit of that name.
			bean.setUnitId(unitMap.get(unitList.get(position)));
			break;
		/** 制作方法列表 */
		case MANAGER:
			food_manage_list.setVisibility(View.GONE);
			// The overlay view is shown and hidden together with the method list.
			view.setVisibility(View.GONE);
			tvManagerText.setText(mangerList.get(position));
			bean.setManagerType(mangerList.get(position));
			break;
		}

	}

	private void initListener() {

		/** 单位列表的显示与取消 */
		food_unit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) Tapplication.tapp
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before toggling, so the list is not covered; each tap flips
				// the list between GONE and VISIBLE.
				imm.hideSoftInputFromWindow(edGram.getWindowToken(), 0);
				if (food_unit_list.getVisibility() == View.GONE) {
					food_unit_list.setVisibility(View.VISIBLE);
				} else {
					food_unit_list.setVisibility(View.GONE);
				}
			}
		});

		/** 制作方法列表的显示与取消 */
		unit_manager_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) Tapplication.tapp
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edGram.getWindowToken(), 0);
				if (food_manage_list.getVisibility() == View.GONE) {
					food_manage_list.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
				} else {
					food_manage_list.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
				}
			}
		});

		/** 显示删除按钮 */
		menuDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting takes two taps: this one swaps the icon for deleteLayout, and only
				// tvDeleteFood then calls menuDeleteListener.
				menuDelete.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
			}
		});

		/** 彻底删除后的回调 */
		tvDeleteFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.menuDeleteListener();
			}
		});

		/** 备加工的照片 */
		before_manage_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The small icon views go to the caller, while setBeforeImg and setAfterImg draw
				// on the larger image views.
				callBack.beforeManageImgListner(before_manage_img_icon);
			}
		});

		/** 已加工的照片 */
		after_manage_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.afterManageImgListner(after_manage_img_icon);
			}
		});

		/** 获取的到dialog的关闭 */
		dialogDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyBoard();
				callBack.dialogDismissListener();
			}
		});

		/** 获取的到dialog的确定 */
		dialogComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the buttons' selected state in the order A, B, C, and the first match
				// wins. If none is selected, the slot prefilled by setCoookMaterialDto, or the
				// earlier value, stays.
				if (shopping_space_a.isSelected()) {
					positionSelected = R.id.shopping_space_a;
					bean.setPosition("A");
				} else if (shopping_space_b.isSelected()) {
					positionSelected = R.id.shopping_space_b;
					bean.setPosition("B");
				} else if (shopping_space_c.isSelected()) {
					positionSelected = R.id.shopping_space_c;
					bean.setPosition("C");
				}
				bean.setFoodName(edFood.getText().toString());
				bean.setGram(edGram.getText().toString());
				bean.setRemark(edRemark.getText().toString());
				// Unit and method are read back from the labels, so text prefilled by
				// setCoookMaterialDto is kept; unitId is not re-derived here.
				bean.setUnit(tvChooseUnit.getText().toString());
				bean.setManagerType(tvManagerText.getText().toString());
				// Only in edit mode, with an entry loaded, are that entry's stored image URLs
				// copied into the bean.
				if (isEditMode && foodMaterialBean != null) {
					bean.setBeforeImgUrl(foodMaterialBean.getUntreatedImage());
					bean.setAfterImgUrl(foodMaterialBean.getImage());
				}
				closeKeyBoard();
				callBack.dialogComfirmListener(isEditMode, positionSelected,
						bean);
			}

		});

		/** 购物篮的空间选择 */
		shopping_space_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// 为了保证只有一个RadioButton被选中，所以把所有的RadioButton都设置为非选中状态
						shopping_space_a
								.setBackgroundResource(R.drawable.editcook_a_radio);
						shopping_space_c
								.setBackgroundResource(R.drawable.editcook_c_radio);
						shopping_space_b
								.setBackgroundResource(R.drawable.editcook_b_radio);
						// 为了保证每个Button状态的不同显示不同的颜色，所以把选中的RadioButton的遍历出来设置为选中状态
						switch (checkedId) {
						// Only the three slot ids are handled; any other checked id only resets
						// the backgrounds.
						case R.id.shopping_space_a:
							Tapplication.utils.getIsSelected(
									shopping_space_a, selectShippSpaceList);
							break;
						case R.id.shopping_space_b:
							Tapplication.utils.getIsSelected(
									shopping_space_b, selectShippSpaceList);
							break;
						case R.id.shopping_space_c:
							Tapplication.utils.getIsSelected(
									shopping_space_c, selectShippSpaceList);
							break;
						default:
							break;
						}

					}
				});

		add_food_material_dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any dismissal, including a touch outside the dialog, clears edit mode,
						// so the next show starts as an add.
						isEditMode = false;
					}
				});

	}

	private void doTherThing(Context context) {

		// The delete icon starts hidden for a new entry; setCoookMaterialDto shows it.
		menuDelete.setVisibility(View.GONE);
		unitList = new ArrayList<String>();
		mangerList = new ArrayList<String>();
		unitList.clear();
		unitMap.clear();
		// Builds the display names and the name-to-id map in the same order as the list.
		for (int x = 0; x < unitBeanList.size(); x++) {
			unitList.add(unitBeanList.get(x).getUnitName());
			unitMap.put(unitBeanList.get(x).getUnitName(), unitBeanList.get(x)
					.getUnitId());
		}
		// Five fixed method names; the first one becomes the default.
		mangerList.add("切块");
		mangerList.add("切丝");
		mangerList.add("切片");
		mangerList.add("切丁");
		mangerList.add("其他");
		unitAdapter = new foodUnitAdapter(context, unitList, this, UNIT);
		food_unit_list.setAdapter(unitAdapter);
		food_unit_list.setVisibility(View.GONE);
		managerAdapter = new foodUnitAdapter(context, mangerList, this, MANAGER);
		food_manage_list.setAdapter(managerAdapter);
		food_manage_list.setVisibility(View.GONE);
		bean = new CookBookDialogBean();
		selectShippSpaceList.clear();
		selectShippSpaceList.add(shopping_space_a);
		selectShippSpaceList.add(shopping_space_b);
		selectShippSpaceList.add(shopping_space_c);
		// Defaults to the first unit and the first method. index 0 exists because
		// showCookBookDialog never leaves the unit list empty.
		bean.setUnit(unitList.get(0));
		bean.setUnitId(unitMap.get(unitList.get(0)));
		bean.setManagerType(mangerList.get(0));
		tvChooseUnit.setText(unitList.get(0));
		tvManagerText.setText(mangerList.get(0));
	}

	private void initView(Context context) {
		add_food_material_dialog = new AlertDialog.Builder(context,
				R.style.Dialog_Fullscreen).create();
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.add_food_material_menu_dialog, null);
		add_food_material_dialog.setView(layout);
		// The dialog is shown before window.setContentView. All views below are looked up from the
		// window afterwards, so they belong to the layout set there, and every handler is attached
		// to those views.
		add_food_material_dialog.show();
		add_food_material_dialog.setCanceledOnTouchOutside(true);
		Window window = add_food_material_dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_animation);
		window.setContentView(R.layout.add_food_material_menu_dialog);
		dialogDismiss = (TextView) window.findViewById(R.id.dialog_dismiss);
		dialogComfirm = (TextView) window.findViewById(R.id.dialog_comfirm);
		shopping_space_group = (RadioGroup) window
				.findViewById(R.id.shopping_space_group);
		shopping_space_a = (RadioButton) window
				.findViewById(R.id.shopping_space_a);
		shopping_space_b = (RadioButton) window
				.findViewById(R.id.shopping_space_b);
		shopping_space_c = (RadioButton) window
				.findViewById(R.id.shopping_space_c);
		edFood = (EditText) window.findViewById(R.id.ed_food);
		edGram = (EditText) window.findViewById(R.id.ed_gram);
		edRemark = (EditText) window.findViewById(R.id.ed_remark);
		tvManagerText = (TextView) window.findViewById(R.id.manager_text);
		tvChooseUnit = (TextView) window.findViewById(R.id.choose_unit);
		tvDeleteFood = (TextView) window
				.findViewById(R.id.delete_food_material);
		menuDelete = (ImageView) window
				.findViewById(R.id.delete_food_material_imges);
		after_manage_img_icon = (ImageView) window
				.findViewById(R.id.after_manage_img_icon);
		before_manage_img_icon = (ImageView) window
				.findViewById(R.id.before_manage_img_icon);
		before_manage_img = (ImageView) window
				.findViewById(R.id.before_manage_img);
		after_manage_img = (ImageView) window
				.findViewById(R.id.after_manage_img);
		food_unit_list = (ListView) window.findViewById(R.id.food_unit_list);
		food_manage_list = (ListView) window
				.findViewById(R.id.food_manage_list);
		food_unit_layout = (RelativeLayout) window
				.findViewById(R.id.food_unit);
		unit_manager_layout = (RelativeLayout) window
				.findViewById(R.id.unit_manager_layout);
		deleteLayout = (RelativeLayout) window.findViewById(R.id.layout7);
		view = (View) window.findViewById(R.id.view);
	}

	/**
	 * Must follow showCookBookDialog, since it writes into the views and the bean created there.
	 * Position "1", "2" and "3" map to A, B and C; for example, "2" gives slot B its selected
	 * background, sets bean position "B" and sets positionSelected to shopping_space_b. Any other
	 * value leaves the slot as it was.
	 */
	public void setCoookMaterialDto(CookbookMaterialDto foodMaterialBean) {
		this.foodMaterialBean = foodMaterialBean;
		menuDelete.setVisibility(View.VISIBLE);
		String spacePosition = foodMaterialBean.getPosition();
		XLog.d("zmm", "selectShippSpaceList长度：：" + selectShippSpaceList.size());
		XLog.d("zmm", "spacePosition：：" + spacePosition
				+ "\n==================================");
		if ("1".equals(spacePosition)) {
			shopping_space_a.setBackgroundResource(R.drawable.editor_btn_a_sel);
			bean.setPosition("A");
			positionSelected = R.id.shopping_space_a;
		} else if ("2".equals(spacePosition)) {
			shopping_space_b.setBackgroundResource(R.drawable.editor_btn_b_sel);
			bean.setPosition("B");
			positionSelected = R.id.shopping_space_b;
		} else if ("3".equals(spacePosition)) {
			shopping_space_c.setBackgroundResource(R.drawable.editor_btn_c_sel);
			bean.setPosition("C");
			positionSelected = R.id.shopping_space_c;
		}
		edFood.setText(foodMaterialBean.getName());
		edFood.setSelection(foodMaterialBean.getName().length());
		tvChooseUnit.setText(foodMaterialBean.getUnit());
		// The count is turned into text and the cursor goes to its end; for example, 250 becomes
		// "250" with the cursor at 3.
		edGram.setText(foodMaterialBean.getCount() + "");
		edGram.setSelection((foodMaterialBean.getCount() + "").length());
		String MakeMethod = foodMaterialBean.getMakeMethod();
		XLog.d("zmm", "MakeMethod::" + MakeMethod);
		tvManagerText.setText(MakeMethod);
		edRemark.setText(foodMaterialBean.getComment());
		edRemark.setSelection(foodMaterialBean.getComment().length());
		// The stored image URLs are loaded into the two large image views through
		// Tapplication.mAsyncBitmapLoader.
		Tapplication.mAsyncBitmapLoader.getImageLoad(
				foodMaterialBean.getUntreatedImage(), before_manage_img);
		Tapplication.mAsyncBitmapLoader.getImageLoad(foodMaterialBean.getImage(),
				after_manage_img);
	}

	/**
	 * @desc 外部消失
	 */
	public void dismissCookBookDialog() {
		// Acts only while the dialog is showing: it dismisses the dialog, clears edit mode and
		// drops the reference.
		if (null != add_food_material_dialog
				&& add_food_material_dialog.isShowing()) {
			add_food_material_dialog.dismiss();
			isEditMode = false;
			add_food_material_dialog = null;
		}
	}

	/**
	 * @desc 外部设置状态
	 * @param b
	 */
	public void setEditMode(boolean b) {
		// The caller sets this before confirming; it reaches the confirm callback and controls the
		// copying of image URLs, and dismissal resets it.
		this.isEditMode = b;
	}

	/**
	 * @desc 当前dialog的状态
	 * @return
	 */
	public boolean getEditState() {
		return isEditMode;
	}

	public void setBeforeImg(Bitmap bitmap) {
		before_manage_img.setImageBitmap(bitmap);
	}

	public void setAfterImg(Bitmap bitmap) {
		after_manage_img.setImageBitmap(bitmap);
	}

	/** 关闭软键盘 */
	private void closeKeyBoard() {
		// Uses the context from the most recent showCookBookDialog call.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edGram.getWindowToken(), 0);
	}

	/**
	 * Implemented by the caller to receive the confirm, dismiss, photo and delete actions of the
	 * dialog.
	 */
	public interface CookBookDialogBtnInterface {
		public void dialogComfirmListener(boolean isEditMode,
				int positionSelected, CookBookDialogBean bean);

		public void dialogDismissListener();

		public void beforeManageImgListner(ImageView imageView);

		public void afterManageImgListner(ImageView imageView);

		public void menuDeleteListener();
	}

}
