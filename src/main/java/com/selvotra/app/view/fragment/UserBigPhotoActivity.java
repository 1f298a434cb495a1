/*
 * Shows one image full-screen. The URL comes from the "imgUrl" intent extra and is loaded into an
 * ImageView through the application's shared async bitmap loader. A tap anywhere on the
 * surrounding layout closes the screen. onDestroy removes the image from the view.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

public class UserBigPhotoActivity extends BaseUserCenterActivity implements View.OnClickListener{
    private String imgUrl;
    private ImageView userImgInfo;
    private RelativeLayout userImgInfoLayout;

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Returns no presenter, and this screen makes no presenter calls.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_photo_activity);
        imgUrl = getIntent().getStringExtra("imgUrl");
        userImgInfo = (ImageView) findViewById(R.id.userImgInfo);
        userImgInfoLayout = (RelativeLayout) findViewById(R.id.userImgInfoLayout);
        // Loading runs through the shared loader, which sets the image on userImgInfo.
        Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl, userImgInfo);
        userImgInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The layout fills the screen, so a tap anywhere closes the screen.
            case R.id.userImgInfoLayout:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the image drops the view's reference to the bitmap when the screen is
        // destroyed.
        if(userImgInfo.getDrawable()!=null) {
            userImgInfo.setImageBitmap(null);
            userImgInfo.setImageDrawable(null);
        }
    }
}
