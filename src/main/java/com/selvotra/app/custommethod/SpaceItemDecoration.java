/*
 * Spaces out RecyclerView rows by giving every item except adapter position 0 a top offset of
 * space pixels.
 */
package com.selvotra.app.custommethod;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表间距：除第一项外，每项顶部留出 space 像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first row keeps no gap, so the list starts flush with its top.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
