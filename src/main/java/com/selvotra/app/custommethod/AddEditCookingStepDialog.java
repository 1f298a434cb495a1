/*
 * Shows a full-screen dialog where the user picks one of seven seasonings or one of three slots
 * and enters an amount, then hands the choice to a listener. onCreate inflates the layout and
 * calls init, which routes every option view and the close icon to this class's onClick; the
 * confirm button is added once the input holds text. Tapping an option goes through
 * setEditSeasionGram, which records spaceIndex and spaceMasterIndex and sets up the input through
 * EditTextHint. Confirm passes both indices and the text to OnCustomDialogListener.addOnclick and
 * closes the dialog.
 */
package com.selvotra.app.custommethod;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;

import java.util.ArrayList;

public class AddEditCookingStepDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView oil, soy, vinegar, wine, water, salt, sugar, master1,
			master2, master3;
	private EditText edit_add;
	private LinearLayout gram_layout;
	private ImageView img_btn;
	/**
	 * Filled in init with oil, soy, vinegar, wine, water, salt and sugar, then the three slots,
	 * and passed whole to the shared selection helper on each tap.
	 */
	private ArrayList<View> selectedViewList = new ArrayList<View>();
	private OnCustomDialogListener customDialogListener;
	/**
	 * Caller-supplied labels: a label containing "1仓", "2仓" or "3仓" disables and greys out the
	 * matching slot option.
	 */
	private TextView[] nameView;
	private ImageView dialog_dismiss;

	/**
	 * edit_add EditText添加数据的位置：1、油  2、生抽  3、醋  4、料酒 5、水  6、盐  7、糖
	 */
	private int spaceIndex = 0;

    /**
     * edit_add EditText添加数据的位置：1、添加味料1  2、添加味料2  3、添加味料3
     */
    private int spaceMasterIndex = 0;

	/**
	 * Starts at -1, so the first option tapped always clears the input.
	 */
	private long lastClickId = -1;

	public AddEditCookingStepDialog(Context context, int theme,
			TextView[] nameView, OnCustomDialogListener customDialogListener) {
		super(context, theme);
		mContext = context;
		this.nameView = nameView;
		this.customDialogListener = customDialogListener;
	}

	/**
	 * Leaves the listener, nameView and mContext null, so init skips the slot check and confirm
	 * neither sends nor closes.
	 */
	public AddEditCookingStepDialog(Context context) {
		super(context);
	}

	protected AddEditCookingStepDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_editcooking_step);
		getWindow().setGravity(Gravity.FILL);

		setCanceledOnTouchOutside(false);

		init();
	}

	private void init() {
		oil = (TextView) findViewById(R.id.oil);
		soy = (TextView) findViewById(R.id.soy);
		vinegar = (TextView) findViewById(R.id.vinegar);
		wine = (TextView) findViewById(R.id.wine);
		water = (TextView) findViewById(R.id.water);
		salt = (TextView) findViewById(R.id.salt);
		sugar = (TextView) findViewById(R.id.sugar);
		master1 = (TextView) findViewById(R.id.master1);
		master2 = (TextView) findViewById(R.id.master2);
		master3 = (TextView) findViewById(R.id.master3);
		gram_layout = (LinearLayout) findViewById(R.id.gram_layout);
		edit_add = (EditText) findViewById(R.id.edit_add);
		img_btn = (ImageView) findViewById(R.id.img_btn);
		dialog_dismiss = (ImageView) findViewById(R.id.dialog_dismiss);
		edit_add.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The confirm button gets its listener only once the input has text, and it is
				// disabled whenever the input empties. Setting the slot text programmatically also
				// fires this and enables confirm.
				if (s.length() > 0) {
					img_btn.setEnabled(true);
					img_btn.setOnClickListener(AddEditCookingStepDialog.this);
					img_btn.setImageResource(R.drawable.ic_addstep_complete);
				} else {
					img_btn.setEnabled(false);
					img_btn.setImageResource(R.drawable.ic_drag_icon_unenabled);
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
		/* 禁用已添加的味料仓 */
		if (nameView != null) {
			for (int i = 0; i < nameView.length; i++) {
				if (nameView[i].getText().toString().contains("1仓")) {
					master1.setEnabled(false);
					master1.setTextColor(mContext.getResources().getColor(
							R.color.ordinary_dividerColor));
				}

				if (nameView[i].getText().toString().contains("2仓")) {
					master2.setEnabled(false);
					master2.setTextColor(mContext.getResources().getColor(
							R.color.ordinary_dividerColor));
				}

				if (nameView[i].getText().toString().contains("3仓")) {
					master3.setEnabled(false);
					master3.setTextColor(mContext.getResources().getColor(
							R.color.ordinary_dividerColor));
				}
			}
		}

		selectedViewList.add(oil);
		selectedViewList.add(soy);
		selectedViewList.add(vinegar);
		selectedViewList.add(wine);
		selectedViewList.add(water);
		selectedViewList.add(salt);
		selectedViewList.add(sugar);
		selectedViewList.add(master1);
		selectedViewList.add(master2);
		selectedViewList.add(master3);

		for (int i = 0; i < selectedViewList.size(); i++) {
			selectedViewList.get(i).setOnClickListener(this);
		}

		dialog_dismiss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn:
			if (customDialogListener != null) {

				// Seasonings (spaceIndex 1 to 7) must pass Utils.isNumber. Slots leave spaceIndex
				// at 0 and skip the check, because their input holds fixed text.
				if(spaceIndex > 0 && !Utils.isNumber(getEditText())){
					Toast.makeText(mContext, "请输入数字", Toast.LENGTH_SHORT).show();
					return;
				}

				// Picking a seasoning does not reset spaceMasterIndex, so tapping master2 and then
				// oil sends (1, 2, text).
				customDialogListener.addOnclick(spaceIndex,spaceMasterIndex,
						getEditText());
				dismiss();
			}

			break;

		case R.id.dialog_dismiss:
			dismiss();
			break;
		default:
			setEditSeasionGram(v);
			break;
		}
	}

	private String getEditText() {
		String content = edit_add.getText().toString();
		return content;
	}

	private void setEditSeasionGram(View v) {
		Tapplication.utils.getIsSelected(v, selectedViewList);
		gram_layout.setVisibility(View.VISIBLE);
		// Places the amount row at the tapped option's Y position, measured within that option's
		// parent.
		gram_layout.setY(v.getY());
		EditTextHint(v);
		switch (v.getId()) {
		case R.id.oil:
			spaceIndex = 1;
			break;
		case R.id.soy:
			spaceIndex = 2;
			break;
		case R.id.vinegar:
			spaceIndex = 3;
			break;
		case R.id.wine:
			spaceIndex = 4;
			break;
		case R.id.water:
			spaceIndex = 5;
			break;
		case R.id.salt:
			spaceIndex = 6;
			break;
		case R.id.sugar:
			spaceIndex = 7;
			break;
		case R.id.master1:
			spaceIndex = 0;
			spaceMasterIndex = 1;
			break;
		case R.id.master2:
			spaceIndex = 0;
			spaceMasterIndex = 2;
			break;
		case R.id.master3:
			spaceIndex = 0;
			spaceMasterIndex = 3;
			break;
		default:
			break;
		}

		// Switching to a different option clears the input and runs EditTextHint again. The second
		// call matters for slots, because the clear would otherwise wipe their fixed text. Tapping
		// oil twice keeps a typed "20".
		if (lastClickId != v.getId()) {
			edit_add.setText("");
			EditTextHint(v);
			lastClickId = v.getId();
		}

	}

	private void EditTextHint(View v) {
		// Salt and sugar take grams and the other seasonings millilitres. Both allow at most 5
		// characters on the phone keypad.
		if (v.getId() == R.id.salt || v.getId() == R.id.sugar) {
			edit_add.setEnabled(true);
			edit_add.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			edit_add.setInputType(InputType.TYPE_CLASS_PHONE);
			edit_add.setHint("份量 g");
		} else if (v.getId() == R.id.master1 || v.getId() == R.id.master2 ||
                v.getId() == R.id.master3) {
            // Slots take no amount: the field is locked and filled with fixed text.
            edit_add.setEnabled(false);
            edit_add.setText("全部材料");
        } else {
			edit_add.setEnabled(true);
			edit_add.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			edit_add.setInputType(InputType.TYPE_CLASS_PHONE);
			edit_add.setHint("份量 ml");
		}
	}

	public interface OnCustomDialogListener {
		/**
		 * edit_add EditText添加数据的位置：1、油  2、生抽  3、醋  4、料酒 5、水  6、盐  7、糖
		 *spaceMasterIndex  1、添加味料1  2、添加味料2  3、添加味料3
		 */
		public void addOnclick(int spaceIndex,int spaceMasterIndex, String editText);

	}

}
