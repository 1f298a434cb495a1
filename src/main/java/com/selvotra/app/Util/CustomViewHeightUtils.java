/*
 * Sizes list and grid views tall enough to show every item at once. Each method inflates adapter
 * items, measures them with no size limit, sums the heights and writes the sum into the view's own
 * layout params. The grid methods measure only the first item of each row of four and add their
 * own padding and margins. With a null adapter every method leaves the view as it is, and the grid
 * methods return 0. Each call builds item views through the adapter, so it must run after the
 * adapter is set, and its cost grows with the item count.
 */
package com.selvotra.app.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CustomViewHeightUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Adapter适配器
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
                // Passing null as the convertView makes the adapter build a new view. WRAP_CONTENT
                // params plus measure(0,0), an unspecified measure spec, then give the item's
                // natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(0,0); //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between items, so n items add n-1 divider heights. For example, 3
            // items of 50px with a 2px divider give 150+4=154. Math.max keeps an empty adapter
            // from giving a negative divider count.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            //listView.getDividerHeight()获取子项间分隔符占用的高度
            //params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    public static int setGridViewHeightBasedOnChildren(GridView listView, int initHeight) {
        // Adapter适配器
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;
        // The column count is fixed at 4 whatever the grid's own setting, so the loop measures
        // items 0, 4, 8… as one per row.
        final int gridNumColumns = 4;
        final int itemCount = listAdapter.getCount();
        // An empty grid with a positive initHeight keeps that height as a placeholder. Otherwise
        // the loop adds nothing and the height stays 0.
        if (itemCount == 0 && initHeight > 0) {
            totalHeight = initHeight;
        }
        // 每行只测量第一个子项
        for (int i = 0; i < itemCount; i += gridNumColumns) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(0,0); //计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度

            // A single row (at most 4 items) is counted twice. For example, 3 items of 100px give
            // 100+100+10=210.
            if(itemCount<=4) totalHeight += listItem.getMeasuredHeight(); //只有一排时再加一个子项的高度

            // Each row adds 10px. For example, 9 items of 100px make rows at 0, 4 and 8, giving
            // 3×110=330.
            totalHeight+=10;//内补丁
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);

        return totalHeight;
    }

    public static int setGridViewHeightBasedOnChildren(Context context, GridView listView) {
        // Adapter适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;
            final int gridNumColumns = 4;
            final int itemCount = listAdapter.getCount();
        // 每行只测量第一个子项
        for (int i = 0; i < itemCount; i += gridNumColumns) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(0,0); //计算子项View 的宽高

                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // A single row gets a bottom margin of a quarter of its height, e.g. a 120px row gets
        // 30px. More rows get fixed 10px and 20px margins.
        if(itemCount<=4)
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 0, 10, (int)(totalHeight/4));//下边距
        }else
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 20);
        }
        listView.setLayoutParams(params);

        return totalHeight;
    }

    public static int setMenuGridViewHeightBasedOnChildren(Context context, GridView listView) {
        // Adapter适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;
        final int gridNumColumns = 4;
        final int itemCount = listAdapter.getCount();
        // 每行只测量第一个子项
        for (int i = 0; i < itemCount; i += gridNumColumns) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(0,0); //计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height set on the view is 75px more than the value returned, which stays the summed
        // row height.
        params.height = totalHeight+75;
        if(itemCount<=4)
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 0, 10, (int)(totalHeight/4));//下边距
        }else
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 20);
        }
        listView.setLayoutParams(params);

        return totalHeight;
    }
}
