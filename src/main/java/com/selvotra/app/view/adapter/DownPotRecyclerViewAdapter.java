/*
 * Builds a list of up to four rows for putting ingredients into the pot. Rows 0, 1 and 2 show,
 * over a badge image, a ShoppingBasketGridAdapter grid of the ingredient group whose first item is
 * at position A, B or C. An optional row 3 shows a tip. The tip text is fixed in the constructor
 * from the first PositionDescBean, and getItemCount reports 4 only when that tip is non-empty.
 * Each bind scans all ingredient groups to find the one for its row.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.CustomViewHeightUtils;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.PositionDescBean;

import java.util.List;

/**
 * 下锅多条件GridView listView  adapter
 */
public class DownPotRecyclerViewAdapter extends RecyclerView.Adapter<DownPotRecyclerViewAdapter.viewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<List<CookbookMaterialDto>> list;
    private List<PositionDescBean> positionDescList;
    private String foodName;
    private CookbookInfo cookbookInfo;
    /**
     * Badge images indexed by row number, so indexes 0, 1 and 2 belong to A, B and C; only rows
     * below 3 read this array.
     */
    private Integer[] img = new Integer[]{R.drawable.new_ic_btn_a,R.drawable.new_ic_btn_b, R.drawable.new_ic_btn_c};
    private String positionTip;

    public DownPotRecyclerViewAdapter(Context context, List<List<CookbookMaterialDto>> list, List<PositionDescBean> positionDescList, CookbookInfo cookbookInfo) {
        this.mContext = context;
        this.list = list;
        this.positionDescList = positionDescList;
        this.cookbookInfo = cookbookInfo;
        inflater = LayoutInflater.from(mContext);
        // Only the first description is used. A null or empty list, or an empty first description,
        // leaves the tip empty and so removes row 3.
        if (positionDescList!=null&&positionDescList.size()>0){
            if (StringUtils.isNotEmpty(positionDescList.get(0).getPositionDesc())){
                positionTip = "小贴士："+ positionDescList.get(0).getPositionDesc();
            }else {
                positionTip = "";
            }
        }else{
            positionTip = "";
        }

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.down_pot_recycleview_item, null);
        viewHolder holder = new viewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        if (holder == null) {
            return;
        }else{
            // These defaults set visibility from the position alone: rows 0 to 2 show the grid and
            // the badge, and row 3 shows only the tip. The loop below can only switch the grid and
            // badge back on.
            holder.food_tip.setVisibility(position==3?View.VISIBLE:View.GONE);
            holder.food_tip.setText(position==3?positionTip:"");
            holder.Gridview.setVisibility(position<3?View.VISIBLE:View.GONE);
            holder.imgBg.setVisibility(position<3?View.VISIBLE:View.GONE);
            // Clearing the adapter first stops a recycled holder from showing the grid of its
            // earlier row when no group matches this row.
            holder.Gridview.setAdapter(null);
            // Every group is checked and nothing breaks the loop, so if two groups start with the
            // same position letter, the later one ends up in the grid. Groups that are null or
            // empty, or that start with a null item, are skipped.
            for (int i = 0; i < list.size(); i++) {
                List<CookbookMaterialDto> info = list.get(i);
                if (info != null && info.size() > 0 && info.get(0) != null) {
                    XLog.d("xiaguo", "仓位信息"+info.toString());
                    XLog.d("xiaguo", "仓位position"+position);
                    if (position==0){
                        if ("A".equals(info.get(0).getPosition())) {
                            holder.Gridview.setVisibility(View.VISIBLE);
                            holder.imgBg.setVisibility(View.VISIBLE);
                            holder.gridAdapter = new ShoppingBasketGridAdapter(mContext, info, 1);
                            holder.Gridview.setAdapter(holder.gridAdapter);
                        } 
                        // The height is recomputed for each non-empty group, matched or not. The
                        // last call therefore comes after every adapter change in the loop.
                        CustomViewHeightUtils.setGridViewHeightBasedOnChildren(mContext, holder.Gridview);
                    }else if (position==1){
                        if ("B".equals(info.get(0).getPosition())) {
                            holder.Gridview.setVisibility(View.VISIBLE);
                            holder.imgBg.setVisibility(View.VISIBLE);
                            holder.gridAdapter = new ShoppingBasketGridAdapter(mContext, info, 1);
                            holder.Gridview.setAdapter(holder.gridAdapter);
                        }
                        CustomViewHeightUtils.setGridViewHeightBasedOnChildren(mContext, holder.Gridview);
                    }else if(position==2){
                        if ("C".equals(info.get(0).getPosition())) {
                            holder.Gridview.setVisibility(View.VISIBLE);
                            holder.imgBg.setVisibility(View.VISIBLE);
                            holder.gridAdapter = new ShoppingBasketGridAdapter(mContext, info, 1);
                            holder.Gridview.setAdapter(holder.gridAdapter);
                        }
                        CustomViewHeightUtils.setGridViewHeightBasedOnChildren(mContext, holder.Gridview);
                    }else if(position==3){
                        holder.Gridview.setVisibility(View.GONE);
                        holder.imgBg.setVisibility(View.GONE);
                        holder.food_tip.setVisibility(View.VISIBLE);
                        holder.food_tip.setText(positionTip);
                    }
                }
            }
            // For example, position 1 takes img[1], the B badge. Row 3 is excluded because the
            // array has only three entries.
            if (position<3){
                holder.imgBg.setImageResource(img[position]);
            }
        }

        return;
    }

    @Override
    public int getItemCount() {
        // The row count follows the tip alone: 4 with a tip, otherwise 3, whatever the number of
        // groups in list.
        return StringUtils.isNotEmpty(positionTip)?4:3;
    }

    /**
     * Holds one row's views plus the grid adapter last set on it. Each matching bind makes a new
     * grid adapter rather than reusing this one.
     */
    public class viewHolder extends RecyclerView.ViewHolder{
        private TextView tv_tips;
        private GridView Gridview;
        private ImageView imgBg;
        private ShoppingBasketGridAdapter gridAdapter;
        private TextView food_tip;

        public viewHolder(View itemView) {
            super(itemView);
            Gridview = (GridView) itemView.findViewById(R.id.down_pot_Gridview);
            imgBg = (ImageView)itemView.findViewById(R.id.img_bg);
            food_tip = (TextView)itemView.findViewById(R.id.food_tip);
        }
    }
}
