/*
 * Shows a list of MaterialInfoV3 ingredients in an AdapterView, one recycled row per ingredient
 * with an image, a name and a quantity line. getView reuses a tagged holder when a row is
 * recycled, loads the image through the application-wide bitmap loader and sizes it to about a
 * quarter of the screen width.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MaterialInfoV3;

import java.util.List;

public class IngredientsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MaterialInfoV3> materialInfoV3List;


    public IngredientsAdapter(Context context, List<MaterialInfoV3> materialInfoV3List) {
        mContext = context;
        // The list is kept by reference, so getCount and getView read the caller's current
        // contents.
        this.materialInfoV3List = materialInfoV3List;
        if (null != context) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return materialInfoV3List.size();
    }

    @Override
    public Object getItem(int position) {
        return materialInfoV3List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the ingredient's material id rather than its position.
        return materialInfoV3List.get(position).getMaterialId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGridViewHolder orderListViewHolder;
        // A new row is inflated and its views are looked up only once; the holder is stored as the
        // view's tag and read back when the view is recycled.
        if (convertView == null) {
            orderListViewHolder = new ViewGridViewHolder();
            convertView = inflater.inflate(R.layout.material_item,null);
            orderListViewHolder.typeImg = (ImageView)convertView.findViewById(R.id.item_image);
            orderListViewHolder.typeName = (TextView)convertView.findViewById(R.id.item_name);
            orderListViewHolder.typeComment = (TextView)convertView.findViewById(R.id.item_comment);
            convertView.setTag(orderListViewHolder);
        }else {
            orderListViewHolder = (ViewGridViewHolder) convertView.getTag();
        }
        orderListViewHolder.info = materialInfoV3List.get(position);
        if (!TextUtils.isEmpty(orderListViewHolder.info.getImage())) {
            // Any exception thrown by the loader is caught and dropped, so getView still returns
            // the row.
            try {
                Tapplication.mAsyncBitmapLoader.getImageLoad(orderListViewHolder.info.getImage(),orderListViewHolder.typeImg);
            }catch (Exception e){

            }
        } else {
            orderListViewHolder.typeImg.setImageResource(R.drawable.backet_nothing_cache);
        }
        orderListViewHolder.typeName.setText(orderListViewHolder.info.getName());
        // Concatenating with an empty string turns the unit into a String.
        String suUint = orderListViewHolder.info.getUnit()+"";
        // With a preparation method the line reads count, unit, slash and method, e.g. 200, "g"
        // and "sliced" give "200g/sliced"; otherwise it is only "200g".
        if (!"".equals(orderListViewHolder.info.getMakeMethod()) && null != orderListViewHolder.info.getMakeMethod()){
            orderListViewHolder.typeComment.setText(orderListViewHolder.info.getCount()+ suUint + "/" +orderListViewHolder.info.getMakeMethod());
        }else{
            orderListViewHolder.typeComment.setText(orderListViewHolder.info.getCount()+suUint);
        }
        //设置图片宽高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth / 4 - 18, Tapplication.tapp.screenWidth / 4 - 18);
        // The square side is a quarter of the screen width minus 18 px, e.g. 1080 / 4 - 18 = 252
        // px.
        orderListViewHolder.typeImg.setLayoutParams(lp);
        return convertView;
    }

    class ViewGridViewHolder {
        TextView typeName;
        ImageView typeImg;
        TextView typeComment;
        private MaterialInfoV3 info;
    }
}
