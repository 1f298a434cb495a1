/*
 * Fills a grid of cookbook ingredients (CookbookMaterialDto): each cell shows a rounded image, the
 * name, the amount with its unit and an optional cooking method. The image comes either from a
 * remote address or from a local file path. Tapping a cell passes its item and position to the
 * FoodGrideViewCallBack supplied to the constructor.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.custommethod.BitmapFillet;

import java.util.ArrayList;

public class FoodMaterialAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CookbookMaterialDto> list;

	private BitmapDrawable drawBitmap;
	private Bitmap bitmap;

	public FoodMaterialAdapter(Context c, ArrayList<CookbookMaterialDto> list,
			FoodGrideViewCallBack foodGrideViewCallBack) {
		mContext = c;
		this.list = list;
		this.foodGrideViewCallBack = foodGrideViewCallBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index list directly.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shoppintg_basket_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.materialImg = (ImageView) convertView
					.findViewById(R.id.material_img);
			holder.materialName = (TextView) convertView
					.findViewById(R.id.material_name);
			holder.materialCount = (TextView) convertView
					.findViewById(R.id.material_gram);
			holder.materialMethod = (TextView) convertView
					.findViewById(R.id.material_method);
			// The image is a square sized to a quarter of the screen width minus 20 px; for
			// example, a 1080 px screen gives 1080 / 4 - 20 = 250 px per side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					Tapplication.tapp.screenWidth / 4 - 20,
					Tapplication.tapp.screenWidth / 4 - 20);
			holder.materialImg.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CookbookMaterialDto foodMaterialBean = list.get(position);

		holder.materialName.setText(foodMaterialBean.getName());
		holder.materialCount.setText(foodMaterialBean.getCount()
				+ foodMaterialBean.getUnit());
		// An empty method shows nothing; any other value is prefixed with "/" so it reads after
		// the amount, for example "200g/sliced".
		if ("".equals(foodMaterialBean.getMakeMethod())) {
			holder.materialMethod.setText("");
		} else {
			holder.materialMethod
					.setText("/" + foodMaterialBean.getMakeMethod());
		}
		XLog.d("zmm", "url===>" + foodMaterialBean.getUntreatedImage());
		if (StringUtils.isNotEmpty(foodMaterialBean.getUntreatedImage())) {
			// A path containing "http" goes to the remote variant of BitmapFillet.fillet; any
			// other path is decoded from local storage first.
			if (foodMaterialBean.getUntreatedImage().contains("http")) {
				bitmap = BitmapFillet.fillet(347120,
						foodMaterialBean.getUntreatedImage(), "", 40);
			} else {
				bitmap = BitmapFillet.fillet(347120,
						BitmapFactory.decodeFile(foodMaterialBean
								.getUntreatedImage()), 40);
			}
			// A null bitmap from either source falls back to the placeholder background. The image
			// drawable is cleared so a recycled cell does not keep an old picture.
			if (bitmap != null) {
				holder.materialImg.setBackground(null);
				holder.materialImg.setImageBitmap(bitmap);
				// The shared field is cleared after use so a later position does not pick up this
				// bitmap.
				bitmap = null;
			} else {
				holder.materialImg.setImageDrawable(null);
				holder.materialImg.setBackgroundResource(R.drawable.backet_nothing_cache);
			}

		} else {
			holder.materialImg.setImageDrawable(null);
			holder.materialImg
					.setBackgroundResource(R.drawable.backet_nothing_cache);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is called without a null check, so the constructor must be given a
				// non-null FoodGrideViewCallBack.
				foodGrideViewCallBack.changeFoodPosition(list.get(position),
						position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		// 食材图标
		ImageView materialImg;
		// 食材名称
		TextView materialName;
		// 食材重量
		TextView materialCount;
		// 食材烹饪方法
		TextView materialMethod;
	}

	private FoodGrideViewCallBack foodGrideViewCallBack;

	/**
	 * 
	 * 食材信息回调
	 * 
	 */
	public interface FoodGrideViewCallBack {
		public void changeFoodPosition(
				CookbookMaterialDto foodMaterial, int position);
	}
}
