/*
 * Lists the draft folder (draftsPath plus "/caipu/") as a browsable file list. Only subfolders and
 * files ending in .txt or .text, checked without regard to case, are shown. Tapping a folder lists
 * its contents; tapping a file opens it in EditCookingActivity and closes this list.
 */
package com.selvotra.app.view.fragment;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class GetDraftsActivity extends ListActivity {
    private TextView currentFolder;
    private FileListAdapter fileList;
    /**
     * The name is lower-cased before matching, so "Recipe.TXT" is accepted while "a.txt.bak" is
     * not.
     */
    private static final FileFilter BOOKS_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            return f.isDirectory()
                    || f.getName().toLowerCase().matches("^.*?\\.(txt|text)$");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getdrafts);
        // A missing or unreadable folder makes listFiles return null, which fill turns into an
        // empty list.
        fill(new File(Utils.draftsPath + "/caipu/"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // get the file selected
        File file = fileList.getItem(position);

        if (file.isDirectory()) {
            // Replaces the adapter with the chosen folder's contents.
            fill(file);
        } else {
            // open the selected draft in the editor

            Intent intent = new Intent();
            // The editor gets the draft's absolute path under the "path" extra.
            intent.putExtra("path", file.getAbsolutePath());
            intent.setClass(this, EditCookingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private int getDraftCount() {
        int count = 0;
        // Rechecks the write permission and stores it in the shared Tapplication field before
        // touching storage.
        Tapplication.hasWriteExternalStoragePermission = Utils
                .hasWriteExternalStoragePermission(this);
        if (Tapplication.hasWriteExternalStoragePermission) {
            List<File> files = new ArrayList<File>();
            String path = Utils.draftsPath + "/caipu/";
            File file = new File(path);
            // Creates the draft folder if it is absent, so a first run lists an empty folder.
            if (!file.exists())
                file.mkdirs();
            File[] filterFiles = file.listFiles(BOOKS_FILTER);
            if (filterFiles != null && filterFiles.length > 0) {
                for (File draft : filterFiles) {
                    files.add(draft);
                }
            }
            fileList = new FileListAdapter(this, R.layout.getdrafts_item,
                    files, false);
            setListAdapter(fileList);
        }
        return count;
    }

    private void fill(File folder) {
        // isRoot is true only for a filesystem root and is passed to the adapter with the list.
        boolean isRoot = folder.getParent() == null;
        List<File> files = new ArrayList<File>();
        File[] filterFiles = folder.listFiles(BOOKS_FILTER);
        if (filterFiles != null && filterFiles.length > 0) {
            for (File file : filterFiles) {
                files.add(file);
            }
        }
        fileList = new FileListAdapter(this, R.layout.getdrafts_item,
                files, isRoot);
        setListAdapter(fileList);
    }

}
