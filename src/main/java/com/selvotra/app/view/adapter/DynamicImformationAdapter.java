/*
 * Shows a feed of user activity entries. Each row has the actor's avatar, an action sentence, a
 * date and a title and picture. The title and picture come from a single recipe when menuId is
 * above 0, and otherwise from a menu. onBindViewHolder fills a row and stores its entry in the
 * ViewHolder. The holder's click handler reads that entry back to open the recipe page, the menu
 * page, the signed-in member's own screen or another member's profile. The list given to the
 * constructor is kept and grown by setList, and the FragmentActivity given there starts every
 * activity.
 */
package com.selvotra.app.view.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DynamicBean;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.MenuActivity;

import java.util.List;

public class DynamicImformationAdapter extends RecyclerView.Adapter<DynamicImformationAdapter.ViewHolder> {
    private final FragmentActivity mActivity;
    private LayoutInflater inflater;
    private IRecyclerItemClickListener mItemClickListener;
    private List<DynamicBean> dynamicBeanList;
    private AsyncBitmapLoader asyncBitmapLoader;
    private static String TAG="DynamicImformationAdapter";
    /**
     * Each holder listens to its own title, image and avatar views. Because info is set at the end
     * of every bind, a click acts on the entry last bound to this row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private DynamicBean info;
        private TextView usercenterCookedMenuTitle;
        private TextView usercenterCookedMenuDate;
        private ImageView usercenterCookedMenuCreator;
        private ImageView usercenterCookedMenuImage;
        private TextView usercenterCookedMenuComment;
        private TextView usercenterCookedMenuNoComment;
        private TextView usercenterCookedMenuOperation;

        public ViewHolder(View itemView) {
            super(itemView);
            usercenterCookedMenuTitle = (TextView) itemView.findViewById(R.id.usercenter_cooked_menu_title);
            usercenterCookedMenuDate =(TextView) itemView.findViewById(R.id.usercenter_cooked_menu_date);
            usercenterCookedMenuCreator = (ImageView) itemView.findViewById(R.id.usercenter_cooked_menu_creator);
            usercenterCookedMenuImage = (ImageView) itemView.findViewById(R.id.usercenter_cooked_menu_image);
            usercenterCookedMenuComment = (TextView) itemView.findViewById(R.id.usercenter_cooked_menu_comment);
            usercenterCookedMenuNoComment = (TextView) itemView.findViewById(R.id.usercenter_cooked_menu_no_comment);
            usercenterCookedMenuOperation = (TextView) itemView.findViewById(R.id.usercenter_cooked_menu_operation);

            usercenterCookedMenuImage.setOnClickListener(this);
            usercenterCookedMenuCreator.setOnClickListener(this);
            usercenterCookedMenuTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.usercenter_cooked_menu_title:
                case R.id.usercenter_cooked_menu_image:
                {
                    // The title and the picture open the same target. A positive menuId means a
                    // single recipe, passed as the menuId extra; zero or negative means a menu,
                    // passed as menusId.
                    if (info.getMenuId() > 0) {
                        Log.e(TAG, "transfer parameters menuId=" + info.getMenuId());
                        Intent intent = new Intent();
                        intent.putExtra("menuId", info.getMenuId());
                        intent.setClass(mActivity, CookbookActivity.class);
                        mActivity.startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("menusId",info.getMenusId());
                        intent.setClass(mActivity,MenuActivity.class);
                        mActivity.startActivity(intent);
                    }
                    break;
                }

                case R.id.usercenter_cooked_menu_creator:
                {
                    // When the id equals the signed-in member's, the avatar opens
                    // FragmentManagement, with Tapplication.navTag written as 4 before the start.
                    // An id of -1 opens nothing. Any other id opens that member's profile under
                    // the lookUp extra.
                    long memberId = info.getMemberId();
                    if (memberId == Tapplication.getMemberId()) {
                        Tapplication.navTag = 4;
                        Intent intent = new Intent();
                        intent.setClass(mActivity, FragmentManagement.class);
                        mActivity.startActivity(intent);
                    } else if (memberId != -1) {
                        Intent intent = new Intent(mActivity,ExamineUserActivity.class);
                        intent.putExtra("lookUp", memberId);
                        mActivity.startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    public DynamicImformationAdapter(FragmentActivity mActivity,List<DynamicBean> dynamicBeanList){
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        this.dynamicBeanList = dynamicBeanList;
    }

    @Override
    public int getItemCount() {
        return dynamicBeanList.size();
    }

    /**
     * Appends to the list held since construction, which is the caller's own list object, rather
     * than replacing it. Nothing is notified here, so the new rows appear only once the caller
     * invokes one of the adapter's notify methods.
     */
    public void setList(List<DynamicBean> dynamicBeanList){
        this.dynamicBeanList.addAll(dynamicBeanList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DynamicBean info = dynamicBeanList.get(position);
        String typeStr="";
        // Maps the type code to an action phrase. Codes without a case, such as 3 or 9, leave the
        // phrase empty, so the row reads only the nickname followed by a space.
        int type = info.getDynamicType();
        switch (type)
        {
            case 0:
            {
                typeStr = "创建了菜单";
                break;
            }
            case 1:{
                typeStr = "发布了菜谱";
                break;
            }
            case 2:{
                typeStr = "菜单添加菜谱";
                break;
            }
            case 6: {
                typeStr = "喜欢了菜谱";
                break;
            }
            case 7: {
                typeStr = "评论了菜谱";
                break;
            }
            case 8: {
                typeStr = "关注了菜单";
                break;
            }
            case 10: {
                typeStr = "做了一道菜";
                break;
            }
            default:
                break;
        }
        // Type 2 uses its own sentence naming the menu, so the phrase chosen for 2 above is never
        // shown.
        if(type == 2){
            holder.usercenterCookedMenuOperation.setText(info.getNickName()+"给菜单"+info.getMenusName()+"增加了菜谱");
        }else {
            holder.usercenterCookedMenuOperation.setText(info.getNickName() + " " + typeStr);
        }
        // The same menuId test as in the click handler picks the title and picture, so the row
        // matches the page a tap opens. An empty image URL falls back to a local placeholder,
        // which also replaces the picture left by a previous row in a recycled holder.
        if (info.getMenuId()>0) {
            holder.usercenterCookedMenuTitle.setText(info.getMenuName());
            if (!TextUtils.isEmpty(info.getMenuImg())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getMenuImg(),holder.usercenterCookedMenuImage);
            } else {
                holder.usercenterCookedMenuImage.setImageResource(R.drawable.ic_pic_icon);
            }
        }else{
            holder.usercenterCookedMenuTitle.setText(info.getMenusName());
            if (!TextUtils.isEmpty(info.getMenusImg())){
                Tapplication.mAsyncBitmapLoader.getImageLoad(info.getMenusImg(),holder.usercenterCookedMenuImage);
            }else{
                holder.usercenterCookedMenuImage.setImageResource(R.drawable.ic_pic_icon);
            }
        }
        if (!TextUtils.isEmpty(info.getMemberImg())) {
            Tapplication.mAsyncBitmapLoader.getImageLoad(info.getMemberImg(), holder.usercenterCookedMenuCreator);
        }else{
            holder.usercenterCookedMenuCreator.setImageResource(R.drawable.ic_user_icon);
        }
        holder.usercenterCookedMenuDate.setText(Utils.formatDate(info.getDynamicDate()));
        // The comment text is still set, but this view stays hidden on every row.
        holder.usercenterCookedMenuComment.setVisibility(View.GONE);
        holder.usercenterCookedMenuComment.setText(info.getDynamicContent());
        // Stored last so that this holder's click handler reads the entry just bound.
        holder.info = info;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        // Rows are inflated without a parent view, and every holder comes from this one layout
        // whatever the view type.
        View v = inflater.inflate(R.layout.activity_user_center_cooked_recyclerview_item, null, false);
        return new ViewHolder(v);
    }
}
