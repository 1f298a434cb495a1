package com.selvotra.app.view.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Rows of the given layout showing each file's name (Menu_name) and last change (Menu_time).
 * isRoot tells whether the files are in a root folder; it does not change the rows.
 */
public class FileListAdapter extends ArrayAdapter<File> {

    private int resource;

    public FileListAdapter(Context context, int resource, List<File> files, boolean isRoot) {
        super(context, resource, files);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        File file = getItem(position);
        ((TextView) convertView.findViewById(R.id.Menu_name)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.Menu_time)).setText(
                DateUtil.format(new Date(file.lastModified()), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
