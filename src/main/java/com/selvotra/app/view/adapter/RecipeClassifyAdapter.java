/*
 * Backs a grid with one centred text cell per MenuTypeBean, labelled with the bean's name; the
 * cells are read straight from the list given at construction.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvotra.app.bean.MenuTypeBean;

import java.util.List;

/**
 * Grid cells showing the name of each recipe type.
 */
public class RecipeClassifyAdapter extends BaseAdapter {

    private List<MenuTypeBean> list;
    private LayoutInflater inflater;

    public RecipeClassifyAdapter(Context context, List<MenuTypeBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 root is itself a TextView, which is why the view
            // is cast directly; centring is set only when a cell is inflated, because recycled
            // cells keep it.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setGravity(Gravity.CENTER);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
