/*
 * Shows the recipes in a shopping basket as an expandable list, where each CookbookInfo is a group
 * row and its material entries are the child rows. Group rows load the first recipe image. When
 * Tapplication.diffViewState is set, they mark the recipe that matches Tapplication's current menu
 * id as cooking. A long press shows a delete button and a tap hides it. Deleting reports the
 * recipe's menu id to the registered ShoppingItemListener, removes the recipe from the held list
 * and refreshes; tapping the image or the name reports the group index instead. The list and the
 * listener are set from outside through the constructor, changeData and registerListener.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookImageDto;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.CookbookMaterialDto;

import java.util.List;

public class ShoppingBaskExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private static int menuId;//返回外部的menuId
	
	private List<CookbookInfo> cookbookInfoList;
	
	/**
	 * Receives the delete and enter callbacks from group rows and is set through registerListener.
	 */
	private ShoppingItemListener itemListener;//接口
	
	public ShoppingBaskExpandAdapter(Context context,List<CookbookInfo> cookbookInfoList){
		this.mContext = context;
		this.cookbookInfoList = cookbookInfoList;
		inflater = LayoutInflater.from(context);
	}
	
	/*
	 * 菜单删除和添加改变数据方法
	 */
	public void changeData(Context context,List<CookbookInfo> cookbookInfoList){
		this.mContext = context;
		this.cookbookInfoList = cookbookInfoList;
	}

	//返回父列表个数
	@Override
	public int getGroupCount() {
		return cookbookInfoList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each recipe's material list supplies its children, so that list has to be non-null for
		// any group the list shows.
		return cookbookInfoList.get(groupPosition).getMaterial().size();
	}

	//返回列表数据
	@Override
	public Object getGroup(int groupPosition) {
		return cookbookInfoList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cookbookInfoList.get(groupPosition).getMaterial().get(childPosition);
	}

	//父列表id，返回父列表在组中的序号
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so after a deletion the ids of all
		// later groups shift down by one.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	//ID 是否稳定
	@Override
	public boolean hasStableIds() {
		return false;
	}

	private class GroupViewHolder{
		TextView group_cookbook,delect_cookbook_btn;//菜谱名称,删除按钮
		LinearLayout group_layout;//父列表配置项
		ImageView cookbook_img;//菜谱图片
		ImageView cooking_img;//正在烹饪的图片
		ImageView Expand_img;//列表展开和收起图片
	}
	
	//父列表，holder模式实现
	@Override
	public View getGroupView(final int groupPosition,boolean isExpanded,View convertView,
			ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.shopping_basket_group_adapter, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.group_cookbook = (TextView) convertView.findViewById(R.id.group_cookbook);
			groupViewHolder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
			groupViewHolder.cookbook_img = (ImageView)convertView.findViewById(R.id.cookbook_img);
			groupViewHolder.cooking_img = (ImageView)convertView.findViewById(R.id.cooking_img);
			groupViewHolder.Expand_img = (ImageView) convertView.findViewById(R.id.Expand_img);
			groupViewHolder.delect_cookbook_btn = (TextView) convertView.findViewById(R.id.delect_cookbook_btn);
			// The holder is stored as the tag so that a recycled row skips the findViewById
			// lookups and takes the else branch.
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder)convertView.getTag();
		}
		
		//加载菜谱图片
		if(cookbookInfoList.get(groupPosition).getMenuImageDto() != null && cookbookInfoList.get(groupPosition).getMenuImageDto().size() > 0){
			String imgUrl = ((CookbookImageDto) cookbookInfoList.get(groupPosition).getMenuImageDto().get(0)).getSrc();
			
			Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl, groupViewHolder.cookbook_img);
		}else{
			groupViewHolder.cookbook_img.setImageResource(R.drawable.ic_menus);
		}
		
		groupViewHolder.group_cookbook.setText(cookbookInfoList.get(groupPosition).getName());
		
		//选中的菜谱如果正在烹饪的情况则显示"正在炒菜:菜名"
		if(Tapplication.diffViewState && cookbookInfoList.get(groupPosition).getMenuId() == Tapplication.getMenuId()){
			groupViewHolder.cooking_img.setVisibility(View.VISIBLE);
			groupViewHolder.group_layout.setBackgroundColor(0xffebedec);
			groupViewHolder.group_cookbook.setTextColor(0xffc9cace);
			groupViewHolder.group_cookbook.setText("正在炒菜:"+cookbookInfoList.get(groupPosition).getName());
		}else{
			groupViewHolder.cooking_img.setVisibility(View.GONE);
			groupViewHolder.group_layout.setBackgroundColor(Color.TRANSPARENT);
			groupViewHolder.group_cookbook.setTextColor(mContext.getResources().getColor(R.color.importance_fontColor));
			groupViewHolder.group_cookbook.setText(cookbookInfoList.get(groupPosition).getName());
		}
		
		//设置列表展开和收起图标
		if(isExpanded){
			groupViewHolder.Expand_img.setImageResource(R.drawable.ic_pull_icon);
		}else{
			groupViewHolder.Expand_img.setImageResource(R.drawable.ic_forword_icon);
		}
		
		// Captured as final so that the anonymous listeners below can reach this row's delete
		// button.
		final TextView delect = groupViewHolder.delect_cookbook_btn;
		//单击父列表隐藏删除按钮
		groupViewHolder.group_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain tap only fades out and hides the delete button if it is showing.
				if(delect.getVisibility() == View.VISIBLE){
					delect.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.delected_fade_out));
					delect.setVisibility(View.GONE);
				}
			}
		});
		
		//长按父列表显示删除按钮
		groupViewHolder.group_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns true only when the long press revealed the button, so a long press on a
				// row whose button is already visible is not consumed.
				boolean isShow = false;
				if(delect.getVisibility() == View.GONE){
					delect.setVisibility(View.VISIBLE);
					delect.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.delected_fade_in));
					isShow = true;
				}
				return isShow;
			}
		});
		
		//删除菜谱并通知监听器
		groupViewHolder.delect_cookbook_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// groupPosition is the position captured when this row was last bound. The menu id
				// is read before the removal, because afterwards the same index points at the next
				// recipe.
				if(delect.getVisibility() == View.VISIBLE){
					delect.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.delected_fade_out));
					delect.setVisibility(View.GONE);
				}
				
				if(itemListener != null){
					itemListener.delectedOnClick(cookbookInfoList.get(groupPosition).getMenuId());
				}
				
				// Removes the recipe from the caller's list object, since the adapter holds that
				// same list. The refresh then rebinds the rows, so every captured position is
				// renewed.
				cookbookInfoList.remove(groupPosition);
				ShoppingBaskExpandAdapter.this.notifyDataSetChanged();
			}
		});
		//单击跳转菜谱详情
		groupViewHolder.cookbook_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image or the name hands the group index, not the menu id, to the
				// listener.
				itemListener.enterOnClick(groupPosition);
			}
		});
		
		groupViewHolder.group_cookbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.enterOnClick(groupPosition);
			}
		});
		return convertView;
	}
	
  //选中菜单id
	public static int getMenuId(){
		return menuId;
	}

	//子列表Holder模式
	private class ChildViewHolder{
		TextView child_id,child_grams,unit,child_state,child_type;//材料名称，材料用量,材料单位，加工方式,备注
	}
	//子列表 
	@Override
	public View getChildView(int groupPosition,int childPosition,boolean isLastChild,
			View convertView,ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if(convertView == null){
			 convertView = inflater.inflate(R.layout.shopping_basket_child_adapter, null);
			 childViewHolder = new ChildViewHolder();
			 childViewHolder.child_id = (TextView) convertView.findViewById(R.id.child_id);
			 childViewHolder.child_grams = (TextView) convertView.findViewById(R.id.child_grams);
			 childViewHolder.child_state = (TextView) convertView.findViewById(R.id.child_state);
			 childViewHolder.child_type = (TextView) convertView.findViewById(R.id.child_type);
			 childViewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
			 convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// Each child row fills its name, count, unit, making method and comment from the same
		// CookbookMaterialDto. The count is joined to an empty string so that the TextView
		// receives text.
		childViewHolder.child_id.setText(((CookbookMaterialDto) cookbookInfoList.get(groupPosition).getMaterial().get(childPosition)).getName());
		childViewHolder.child_grams.setText(""+((CookbookMaterialDto) cookbookInfoList.get(groupPosition).getMaterial().get(childPosition)).getCount());
		
		String unit = ((CookbookMaterialDto) cookbookInfoList.get(groupPosition).getMaterial().get(childPosition)).getUnit();
		childViewHolder.unit.setText(""+ unit);
		
		childViewHolder.child_state.setText(((CookbookMaterialDto) cookbookInfoList.get(groupPosition).getMaterial().get(childPosition)).getMakeMethod());
		childViewHolder.child_type.setText(((CookbookMaterialDto) cookbookInfoList.get(groupPosition).getMaterial().get(childPosition)).getComment());
		return convertView;
	}

	//设置子列表的 可单击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click and selection events from the
		// ExpandableListView.
		return true;
	}
	//注册接口
	public void registerListener(ShoppingItemListener itemListener){
		// Only one listener is kept, so a later registration replaces the earlier one.
		this.itemListener = itemListener;
	}
	
	//内部委托接口
	public static interface ShoppingItemListener{
		 //删除父列表中的菜谱时回调
		void delectedOnClick(long menuId);//返回菜谱ID
		 //单击跳转菜谱详情时回调
		void enterOnClick(int index);
	} 

}
