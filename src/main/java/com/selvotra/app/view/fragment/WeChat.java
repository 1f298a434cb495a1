/*
 * Opens a page with a fixed title from activity_wechat whose only action is the back button;
 * screen reporting comes from BaseActivity.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

/**
 * "官方微信" page of the about screen: tells the user which WeChat public account to follow.
 */
public class WeChat extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);
        // Registers the screen with the application object before the views are wired.
        Tapplication.tapp.addActivity(this);
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("官方微信");
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener.
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }
}
