/*
 * Groups of cookbook entries (EditCookbook) are shown in an expandable list: group titles come
 * from groupList, and each group's rows come from the list at the same index in clidList, so both
 * lists must stay index-aligned. Each row shows an ingredient summary and an add-food line, plus a
 * delete icon and a tappable dish label. Deleting or adding a child changes clidList in place.
 * Both edits then notify the registered EditMenuExpandListener through isEnableEdit, and tapping
 * the dish label reports the group and child position through editMenuOnclik.
 */
package com.selvotra.app.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.bean.EditCookbook;

import java.util.ArrayList;

public class EditMenuExpandAdapter extends BaseExpandableListAdapter {
	private ArrayList<ArrayList<EditCookbook>> clidList;
	private ArrayList<String> groupList;
	private LayoutInflater inflater;
	private Context context;
	private Dialog dialog;
	private EditText company;
	private EditText handle;
	private EditText ingredients;
	private EditText remarks;
	private EditText weight;
	/**
	 * Group whose add-food rows show their real text; at the default -1 no group matches, so every
	 * add-food row shows "+".
	 */
	private int selectParentPosition = -1;
	private EditMenuExpandListener mEditMenuExpandListener;

	public EditMenuExpandAdapter(Context mContext,
			ArrayList<ArrayList<EditCookbook>> clidList,
			ArrayList<String> groupList, int selectParentPosition) {
		this.clidList = clidList;
		this.groupList = groupList;
		this.context = mContext;
		this.selectParentPosition = selectParentPosition;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps the backing lists and the selected group without calling notifyDataSetChanged, so the
	 * caller must refresh the list afterwards for the change to show.
	 */
	public void changeData(Context mContext,
			ArrayList<ArrayList<EditCookbook>> clidList,
			ArrayList<String> groupList, int selectParentPosition) {
		this.context = mContext;
		this.clidList = clidList;
		this.groupList = groupList;
		this.selectParentPosition = selectParentPosition;
	}

	/**
	 * groupPosition must already be a valid index into clidList; a null slot there is replaced by
	 * a new empty list before the add. This method does not call notifyDataSetChanged itself.
	 */
	public void addChild(int groupPosition, EditCookbook cdata) {
		if (this.clidList.get(groupPosition) == null) {
			ArrayList<EditCookbook> tempDatas = new ArrayList<>();
			this.clidList.set(groupPosition, tempDatas);
		}
		this.clidList.get(groupPosition).add(cdata);

		if (mEditMenuExpandListener != null) {
			mEditMenuExpandListener.isEnableEdit();
		}
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int i) {
		// Assumes clidList has a non-null list at index i; addChild is the only shown path that
		// fills a null slot.
		return clidList.get(i).size();
	}

	@Override
	public Object getGroup(int i) {
		return groupList.get(i);
	}

	@Override
	public Object getChild(int i, int j) {
		return clidList.get(i).get(j);
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int i, int j) {
		// Child ids are only the position within the group, so they repeat across groups;
		// hasStableIds returning false keeps the list from relying on them.
		return j;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup container) {


		GroupViewHolder groupViewHolder = null;

		// The holder is created once per inflated row and stored in the view tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.edit_menu_group_adpter,
					container, false);
			groupViewHolder.group_cookbook = ((TextView) convertView
					.findViewById(R.id.group_cookbook));
			groupViewHolder.Expand_img = (ImageView) convertView
					.findViewById(R.id.Expand_img);

			convertView.setTag(groupViewHolder);
		} else {

			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.group_cookbook.setText(groupList.get(groupPosition));
		// The arrow image follows the expanded state on every bind, since a recycled group view
		// may come from a group in the other state.
		if (isExpanded) {
			groupViewHolder.Expand_img
					.setBackgroundResource(R.drawable.ic_pull_icon);
		} else {
			groupViewHolder.Expand_img
					.setBackgroundResource(R.drawable.ic_forword_icon);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup container) {

		final ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.edit_menu_child_adapter,
					container, false);

			childViewHolder.editMenu_del = (ImageView) convertView
					.findViewById(R.id.editMenu_del);
			childViewHolder.edit_dish = (TextView) convertView
					.findViewById(R.id.edit_dish);
			childViewHolder.edit_food_layout = (LinearLayout) convertView
					.findViewById(R.id.edit_food_layout);
			childViewHolder.add_food = (TextView) convertView
					.findViewById(R.id.add_food);
			childViewHolder.child_id = (TextView) convertView
					.findViewById(R.id.child_id);
			childViewHolder.child_grams = (TextView) convertView
					.findViewById(R.id.child_grams);
			childViewHolder.delLayout = (RelativeLayout) convertView
					.findViewById(R.id.delLayout);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// 显示加菜
		if (selectParentPosition == groupPosition) {
			if ((clidList.get(groupPosition).get(childPosition).getAddfood()) != null) {
				childViewHolder.edit_food_layout.setVisibility(View.VISIBLE);
				childViewHolder.add_food.setText(clidList.get(groupPosition)
						.get(childPosition).getAddfood());

			} else {
				childViewHolder.edit_food_layout.setVisibility(View.GONE);
			}
		} else {


			if ((clidList.get(groupPosition).get(childPosition).getAddfood()) != null) {
				childViewHolder.edit_food_layout.setVisibility(View.VISIBLE);
				childViewHolder.add_food.setText("+");
			} else {
				childViewHolder.edit_food_layout.setVisibility(View.GONE);
			}
		}


		// A non-null child id means an ingredient is attached; its chuli and beizhu values must
		// then be non-null, because equals is called on both.
		if ((clidList.get(groupPosition).get(childPosition).getChlid_id()) != null) {

			childViewHolder.delLayout.setVisibility(View.VISIBLE);
			childViewHolder.child_id.setText(clidList.get(groupPosition).get(childPosition).getChlid_id());
			String getChlid_grams = (clidList.get(groupPosition).get(childPosition).getChlid_grams() + "克");
			String getChlid_chuli = (clidList.get(groupPosition).get(childPosition).getChlid_chuli());
			String getChlid_beizhu = clidList.get(groupPosition).get(childPosition).getChlid_beizhu();

			// Empty parts are left out of the summary; for example grams 150, chuli "diced" and an
			// empty beizhu give "150克 / diced".
			if (!getChlid_chuli.equals("") && !getChlid_beizhu.equals("")) {
				childViewHolder.child_grams.setText(getChlid_grams
						+ " / " + getChlid_chuli
						+ " / " + getChlid_beizhu);
			} else if (!getChlid_chuli.equals("") && getChlid_beizhu.equals("")) {
				childViewHolder.child_grams.setText(getChlid_grams
						+ " / " + getChlid_chuli);
			} else if (getChlid_chuli.equals("") && !getChlid_beizhu.equals("")) {
				childViewHolder.child_grams.setText(getChlid_grams
						+ " / " + getChlid_beizhu);
			} else {
				childViewHolder.child_grams.setText(getChlid_grams);
			}
		} else {
			childViewHolder.delLayout.setVisibility(View.GONE);
		}


		// The listeners capture the positions at bind time; after a removal, notifyDataSetChanged
		// rebinds every visible row, so each listener gets its current position again.
		childViewHolder.editMenu_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clidList.get(groupPosition).remove(childPosition);
				notifyDataSetChanged();
				if (mEditMenuExpandListener != null) {
					mEditMenuExpandListener.isEnableEdit();
				}
			}
		});


		childViewHolder.edit_dish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mEditMenuExpandListener != null) {
					mEditMenuExpandListener.editMenuOnclik(true, groupPosition, childPosition);
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	private class GroupViewHolder {
		ImageView Expand_img;
		TextView group_cookbook;

	}

	private class ChildViewHolder {
		ImageView editMenu_del;
		TextView edit_dish;
		LinearLayout edit_food_layout;
		TextView add_food;
		TextView child_id;
		TextView child_grams;
		RelativeLayout delLayout;
	}

	/**
	 * The host implements this interface: editMenuOnclik receives taps on a dish, and isEnableEdit
	 * is called after each add or delete.
	 */
	public interface EditMenuExpandListener {
		void editMenuOnclik(boolean isChild, int groupPosition, int childPosition);

		void isEnableEdit();
	}

	public void registerListener(EditMenuExpandListener mListener) {
		this.mEditMenuExpandListener = mListener;
	}
}
