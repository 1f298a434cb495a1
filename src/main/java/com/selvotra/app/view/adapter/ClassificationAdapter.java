/*
 * Shows a vertical list of classification entries, each row holding a title, a tip line, an
 * optional "more" link and a grid of child categories capped at six cells. onBindViewHolder fills
 * a row from a ClassifyVO and gives the row's GridView a new inner ImageAdapter over that entry's
 * child list. Grid cells load thumbnails through the loader on Tapplication and take their size
 * from Tapplication.tapp.screenWidth. Tapping the "more" link opens SecondClassificationActivity
 * for the row's type, and tapping a child image opens SubClassificationActivity for that child.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.SecondClassificationActivity;
import com.selvotra.app.view.fragment.SubClassificationActivity;

import java.util.List;

/**
 * 描述: 分类适配器
 */
public class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.ViewHolder> {

    private static String TAG = "ClassificationAdapter";
    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller: getItemCount reads its size, and setList appends to
     * this same list object.
     */
    private List<ClassifyVO> classifyVOList;
    private final FragmentActivity mActivity;
    private AsyncBitmapLoader asyncBitmapLoader;
    private IRecyclerItemClickListener mItemClickListener;
    private Fragment secondClassificationFragment;

    /**
     * The list reference is kept as given, so entries added through setList also appear in the
     * caller's list.
     */
    public ClassificationAdapter(FragmentActivity mActivity, List<ClassifyVO> classifyVOList) {
        super();
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        this.classifyVOList = classifyVOList;
    }

    @Override
    public int getItemCount() {

        return classifyVOList.size();
    }

    /**
     * Appends after the existing rows rather than replacing them, so passing the same data twice
     * gives duplicate rows. No adapter notification is made here, so new rows show only once the
     * caller triggers a refresh.
     */
    public void setList(List<ClassifyVO> classifyVOList) {
        this.classifyVOList.addAll(classifyVOList);


    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClassifyVO info = classifyVOList.get(position);
        if (info != null) {
            holder.title_layout.setVisibility(View.VISIBLE);

        }

        holder.homepageCookbookTitle.setText(info.getTypeName());
        holder.homepage_cookbook_tips.setText(info.getComment());
        // Kept on the holder so its onClick reads the type name and id of the entry currently
        // bound to this recycled holder.
        holder.info = info;
        // Only rows with at least one child set up the grid and the more link. For other rows
        // the grid is emptied and the more link hidden.
        if (info.getChild() != null && info.getChild().size() >= 1) {
            // The more link shows only when the entry's typeCount is above 6, the grid's cell cap:
            // typeCount 9 shows it, typeCount 6 hides it. INVISIBLE keeps the link's layout space.
            if (info.getTypeCount() > 6) {
                holder.homepageCookbookMore.setVisibility(View.VISIBLE);
            } else {
                holder.homepageCookbookMore.setVisibility(View.INVISIBLE);
            }
            // A new ImageAdapter is built on every bind, so a recycled holder never keeps the
            // previous row's children.
            holder.gridView.setAdapter(new ImageAdapter(mActivity, info.getChild()));
            // A transparent selector removes the default highlight when a grid cell is pressed.
            holder.gridView.setSelector(new ColorDrawable(0));
            // The grid gets a fixed height of two thirds of the screen width. For example, a width
            // of 1080 gives 720 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tapplication.tapp.screenWidth * 2 / 3);
            holder.gridView.setLayoutParams(lp);
        } else {
            holder.homepageCookbookMore.setVisibility(View.INVISIBLE);
            // A null adapter clears the cells left from whatever row this holder showed before.
            holder.gridView.setAdapter(null);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        // Inflated with a null root, so the item layout's own root layout attributes are not
        // resolved against the RecyclerView.
        View v = inflater.inflate(R.layout.classification_page_fragment_item, null, false);
        return new ViewHolder(v);
    }

    /**
     * Only the more link gets this listener, so onClick's switch handles just that id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView homepageCookbookTitle;
        private TextView homepageCookbookMore;
        private TextView homepage_cookbook_tips;
        private ImageView image_title;
        private GridView gridView;
        private LinearLayout title_layout;
        private ClassifyVO info;

        public ViewHolder(View itemView) {
            super(itemView);
            homepageCookbookTitle = (TextView) itemView.findViewById(R.id.homepage_cookbook_title);
            homepageCookbookMore = (TextView) itemView.findViewById(R.id.homepage_cookbook_more);
            homepage_cookbook_tips = (TextView) itemView.findViewById(R.id.homepage_cookbook_tips);
            image_title = (ImageView) itemView.findViewById(R.id.image_title);
            gridView = (GridView) itemView.findViewById(R.id.gridView);
            title_layout = (LinearLayout) itemView.findViewById(R.id.calss_title_layout);


            homepageCookbookMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.homepage_cookbook_more:
                    // Passes the row's type name as "typeName" and its type id as "type".
                    Intent intent = new Intent(mActivity, SecondClassificationActivity.class);
                    intent.putExtra("typeName", info.getTypeName());
                    intent.putExtra("type", info.getTypeId());
                    mActivity.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Grid adapter over one entry's child list. It uses the outer adapter's inflater and activity.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<ClassifyVO> classifyVOList;

        public ImageAdapter(Context context, List<ClassifyVO> classifyVOList) {
            mContext = context;
            this.classifyVOList = classifyVOList;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: 10 children show 6, and 4 children show 4.
            return (classifyVOList.size() <= 6) ? classifyVOList.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return classifyVOList.get(position);// 返回position位置的元素。
        }

        @Override
        public long getItemId(int position) {
            // The id is the child's typeId, so two children with the same typeId report the same
            // id.
            return classifyVOList.get(position).getTypeId();// 返回position的id。
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewGridViewHolder holder;
            // 当该元素不在缓存中才生成新的view，否则从缓存中取
            if (convertView == null) {
                holder = new ViewGridViewHolder();
                convertView = inflater.inflate(R.layout.classification_page_fragment_item_item, null);
                holder.typeImg = (RoundImageView) convertView.findViewById(R.id.item_image);
                holder.mask_image = (RoundImageView) convertView.findViewById(R.id.mask_image);
                holder.typeName = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewGridViewHolder) convertView.getTag();
            }
            holder.info = classifyVOList.get(position);

            // A load is made only for a non-empty image URL. Otherwise the image view is left
            // untouched, which on a reused cell means its earlier picture.
            if (!TextUtils.isEmpty(holder.info.getTypeImg())) {
                // The URL is first passed through Utils.replaceOssPicUrlToThumbnail with 180, and
                // the result is loaded into the cell image.
                Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(holder.info.getTypeImg(), 180), holder.typeImg);
            }
            holder.typeName.setText(holder.info.getTypeName());
            // Square side is screenWidth/3 - 18. For a width of 1080 that is 342 pixels. The image
            // and its mask share this one params object, so they stay the same size.
            RelativeLayout.LayoutParams lp = new
                    RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth / 3 - 18, Tapplication.tapp.screenWidth / 3 - 18);
            holder.typeImg.setLayoutParams(lp);
            holder.mask_image.setLayoutParams(lp);
            // Copied into final locals so the new listener set on each bind captures this
            // position's id and name.
            final String name = holder.info.getTypeName();
            final int id = holder.info.getTypeId();
            holder.typeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SubClassificationActivity.class);
                    intent.putExtra("type", id);
                    intent.putExtra("rankName", name);
                    mActivity.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Cached in the cell view's tag so reused cells skip the findViewById lookups.
     */
    class ViewGridViewHolder {
        RoundImageView typeImg;
        RoundImageView mask_image;
        TextView typeName;
        private ClassifyVO info;

    }
}
