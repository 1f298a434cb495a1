/*
 * Click callback for a list item, giving the clicked view and its position.
 */
package com.selvotra.app.Interface;

import android.view.View;

public interface IRecyclerItemClickListener {

    void onItemClick(View view, int position);
}
