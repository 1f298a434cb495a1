/*
 * Binds a list of ClassifyVO categories into a RecyclerView, one card per entry, each showing a
 * thumbnail and a name. onBindViewHolder pushes the image URL, the name and the whole item into
 * the holder. The holder loads the thumbnail through the application-wide bitmap loader. It keeps
 * the item so that a tap on the image can open SubClassificationActivity with that item's type id.
 * The adapter also records the last bound position, and getPosition returns that position plus
 * one.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.view.fragment.SubClassificationActivity;

import java.util.List;

/**
 * 第二界面=>第一界面 对应菜系的适配器
 */
public class SecondClassificationAdapter extends RecyclerView.Adapter<SecondClassificationAdapter.ViewHolder> {

    private static final String TAG = "SecondClassificationAdapter";

    /**
     * The caller's list is held by reference, so changes made to it appear once the RecyclerView
     * is notified.
     */
    private List<ClassifyVO> secondClassificationBeans;
    private Context context;
    private LayoutInflater inflater;

    private AsyncBitmapLoader asyncBitmapLoader;//加载图片

    public SecondClassificationAdapter(Context context, List<ClassifyVO> secondClassificationBeans) {

        this.context = context;
        this.secondClassificationBeans = secondClassificationBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout width and height are not turned into
        // layout params here.
        View v = inflater.inflate(R.layout.classification_page_fragment_item_item, null, false);
        return new ViewHolder(v);
    }

    /**
     * Holds whichever position was bound most recently, which follows scroll order rather than
     * item order.
     */
    private int index = 0;//上一个位置

    /**
     * 绑定列表项数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            ClassifyVO info = secondClassificationBeans.get(position);

            holder.setImg(info.getTypeImg());

            holder.setName(info.getTypeName());

            holder.setInfo(info);
            index = position;
        }
    }

    /**
     * 返回上一个绑定位置的下一个下标
     *
     * @return
     */
    public int getPosition() {
        // Example: after position 4 was bound, this returns 5.
        return index + 1;
    }

    /**
     * 返回列表项数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return secondClassificationBeans.size();
    }

    /**
     * 获取类型
     *
     * @param position
     * @return 下标索引
     */
    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }

    /**
     * 从第二页=》第一页列表项
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundImageView typeImg, maskImg;
        private TextView typeName;//菜名

        private ClassifyVO info;

        public ViewHolder(View itemView) {
            super(itemView);

            typeImg = (RoundImageView) itemView.findViewById(R.id.item_image);//显示的菜系图片
            maskImg = (RoundImageView) itemView.findViewById(R.id.mask_image);
            typeName = (TextView) itemView.findViewById(R.id.item_text);//显示的菜系名

            //设置图片的长宽比
            int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, itemView.getResources().getDisplayMetrics());
            // 120dp is converted to pixels for the screen density, for example 240 px at density
            // 2.0. One LayoutParams object sizes both the image and the mask as the same square.
            android.view.ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            typeImg.setLayoutParams(lp);
            maskImg.setLayoutParams(lp);

            // Only the image gets a click listener; the name and the mask get none here.
            typeImg.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // info is the item last passed to setInfo during binding, and the intent carries its
            // type id under the key type.
            switch (v.getId()) {
                case R.id.item_image:
                    Intent intent = new Intent(v.getContext(), SubClassificationActivity.class);
                    intent.putExtra("type", info.getTypeId());
                    v.getContext().startActivity(intent);
                    break;
            }
        }

        public void setInfo(ClassifyVO info) {
            this.info = info;
        }

        public void setImg(String img) {
            // An empty or null URL leaves the image view as it is. Otherwise the URL goes through
            // Utils.replaceOssPicUrlToThumbnail with 180 before the shared loader fetches it into
            // typeImg.
            if (!TextUtils.isEmpty(img)) {
                	Tapplication.mAsyncBitmapLoader.getImageLoad(
                            Utils.replaceOssPicUrlToThumbnail(img, 180), typeImg);
            }
        }

        public void setName(String name) {
            typeName.setText(name);
        }

    }


}
