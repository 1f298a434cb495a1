/*
 * getView binds the text and a click listener for each position. The list, callback and type are
 * set once in the constructor and are not reassigned after it.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string. Tapping a row calls listItemCallBack with its position and the type
 * the adapter was built with, so one callback can serve several lists.
 */
public class foodUnitAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;
    private foodUnitAdapterInterface callBack;
    /**
     * Fixed for each adapter, so every tap from this adapter reports the same value.
     */
    private int type;

    public interface foodUnitAdapterInterface {
        void listItemCallBack(int position, int type);
    }

    public foodUnitAdapter(Context context, List<String> list, foodUnitAdapterInterface callBack, int type) {
        this.list = list;
        this.callBack = callBack;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows, not the one it was inflated for. For example, a view first used for row 0 and
        // rebound to row 7 reports 7.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.listItemCallBack(position, type);
            }
        });
        return convertView;
    }
}
