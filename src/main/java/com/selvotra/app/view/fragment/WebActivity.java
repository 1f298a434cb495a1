package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

/**
 * Shows the web page in the "url" extra, with the "name" extra as its title (the user agreement,
 * and the "url" type of home-page ads).
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Tapplication.tapp.addActivity(this);
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this page instead of in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }
}
