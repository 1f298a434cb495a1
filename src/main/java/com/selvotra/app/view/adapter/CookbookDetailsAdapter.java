/*
 * Single-row adapter that shows the cookbook description taken from the shared
 * Tapplication.menuDetailsBean. It keeps the last holder it created so getEditHeight can measure
 * that holder's two text views.
 */
package com.selvotra.app.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenuDetailsBean;

/**
 * 描述: 操作菜谱的详情
 */
public class CookbookDetailsAdapter extends RecyclerView.Adapter<CookbookDetailsAdapter.ViewHolder> {
    private final FragmentActivity mActivity;
    private static String TAG = "CookbookDetailsAdapter";
    private LayoutInflater inflater;
    /**
     * Set in onCreateViewHolder and read by getEditHeight. It stays null until the first row is
     * created.
     */
    private ViewHolder viewHolder;
    public CookbookDetailsAdapter(FragmentActivity mActivity) {
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }


    /**
     * Returns 500 before any holder exists. Otherwise it returns the describe height plus the
     * intro height plus 73, so heights of 200 and 120 give 393. Before layout both heights read 0,
     * giving 73.
     */
    public int getEditHeight()  {
        if(viewHolder == null){
            return 500;
        }else{

            int editHeight = viewHolder.cook_describe.getHeight();
            int introHeight = viewHolder.intro.getHeight();

            return editHeight   + introHeight + 73;

        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // With no menuDetailsBean set, the description keeps whatever text it already had.
        if(Tapplication.menuDetailsBean!=null) {
            MenuDetailsBean menuDetailsBean = Tapplication.menuDetailsBean;
            viewHolder.cook_describe.setText(menuDetailsBean.getMenuDto().getComment());
            }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int psotion) {
        View v = inflater.inflate(R.layout.cookbook_details_fragment, null, false);
        Log.i(TAG,"onCreateViewHolder ");

        viewHolder = new ViewHolder(v);
        return viewHolder;
    }




    public class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView cook_describe;
        public final TextView intro;


        public ViewHolder(View v) {
            super(v);
            cook_describe=(TextView)v.findViewById(R.id.cook_describe);
            intro = (TextView) v.findViewById(R.id.intro);

        }



    }
}
