/*
 * Feeds a grid of recipe ingredients, one cell per CookbookMaterialDto, showing an image, the
 * name, the amount with its unit and an optional making method. The type given at construction
 * decides, for the whole adapter, whether cells show the untreated image or the processed one.
 * Each cell's image view stores in its tag the URL it last requested. getView shows the
 * placeholder and starts a new load through the application-wide loader only when that tag is
 * missing or differs from the requested URL.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookMaterialDto;

import java.util.List;

public class ShoppingBasketGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	private List<CookbookMaterialDto> list;
	/**
	 * 0 selects getUntreatedImage for every cell, and any other value selects getImage.
	 */
	private int type = 0 ;

	
	public ShoppingBasketGridAdapter(Context context, List<CookbookMaterialDto> list){
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * type 为 0 时加载未处理的食材图片，否则加载处理后的图片
	 * @param context
	 * @param list
	 * @param type
	 */
	public ShoppingBasketGridAdapter(Context context, List<CookbookMaterialDto> list, int type){
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		this.type = type;
	}
	
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void changeData(Context context, List<CookbookMaterialDto> list){
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shoppintg_basket_gridview_item, null);
			holder.materialImg = (ImageView) convertView.findViewById(R.id.material_img);
			holder.materialName = (TextView) convertView.findViewById(R.id.material_name);
			holder.materialGram = (TextView) convertView.findViewById(R.id.material_gram);
			holder.materialMethod = (TextView) convertView.findViewById(R.id.material_method);
			
			// Cells are squares of a quarter of the screen width minus 20 px, for example 1080 / 4
			// - 20 = 250 px on a 1080 px wide screen. Integer division drops any remainder.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(Tapplication.tapp.screenWidth/4-20,
							Tapplication.tapp.screenWidth/4-20);
			holder.materialImg.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CookbookMaterialDto info = list.get(position);
		if (type == 0) {
			// When the tag already equals this URL the image is left alone, which avoids a reload
			// and a flash of the placeholder. Otherwise the placeholder is set first so the old
			// ingredient is not shown while the new one loads, and the tag is updated to the
			// requested URL.
			if (holder.materialImg.getTag()!=null) {
				if (!info.getUntreatedImage().equals(holder.materialImg.getTag().toString())) {
					holder.materialImg.setImageResource(R.drawable.backet_nothing_cache);
					Tapplication.mAsyncBitmapLoader.getImageLoadForIngredients(info.getUntreatedImage(), holder.materialImg);
					holder.materialImg.setTag(info.getUntreatedImage());
				}
				
			}else {
				holder.materialImg.setImageResource(R.drawable.backet_nothing_cache);
				Tapplication.mAsyncBitmapLoader.getImageLoadForIngredients(info.getUntreatedImage(), holder.materialImg);
				holder.materialImg.setTag(info.getUntreatedImage());
			}
		}else {
			if (holder.materialImg.getTag()!=null) {
				if (!info.getImage().equals(holder.materialImg.getTag().toString())) {
					holder.materialImg.setImageResource(R.drawable.backet_nothing_cache);
					Tapplication.mAsyncBitmapLoader.getImageLoadForIngredients(info.getImage(), holder.materialImg);
					holder.materialImg.setTag(info.getImage());
				}
				
			}else {
				holder.materialImg.setImageResource(R.drawable.backet_nothing_cache);
				Tapplication.mAsyncBitmapLoader.getImageLoadForIngredients(info.getImage(), holder.materialImg);
				holder.materialImg.setTag(info.getImage());
			}
		}
		
		
		holder.materialName.setText(info.getName());
		// Count and unit are joined as text, so a count of 200 with the unit g shows as 200g.
		holder.materialGram.setText(info.getCount()+info.getUnit());
		
		// A null or empty making method clears the text, which matters on recycled cells. Any
		// other value gets a slash in front, so sliced shows as /sliced.
		if(!"".equals(info.getMakeMethod()) && info.getMakeMethod() != null){
			holder.materialMethod.setText("/"+info.getMakeMethod());
		}else{
			holder.materialMethod.setText("");
		}

		return convertView;
	}
	
	class ViewHolder{
		ImageView materialImg;
		TextView materialName,materialGram,materialMethod;
	}
	
	/**
	 * Like changeData, this only swaps the list and does not notify the view; unlike changeData,
	 * it leaves the context as it is.
	 */
	public void setMaterialList(List<CookbookMaterialDto> material){
		this.list = material;
	}

}
