/*
 * Shows a page in a WebView created in code and added to mLinearLayout, with the title from the
 * intent and a back icon that finishes the activity. onDestroy detaches the WebView from the
 * layout before destroying it.
 */
package com.pridano.jianyi.web;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.pridano.jianyi.R;

/**
 * Shows the page given in EXTRA_URL under the title given in EXTRA_TITLE.
 */
public class WebActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    TextView webTitle;
    ImageView ivBack;
    LinearLayout mLinearLayout;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // A missing extra gives null, which the TextView shows as empty text.
        webTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        ivBack.setOnClickListener(v -> finish());

        mWebView = new WebView(this);
        // Links open in this view rather than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        mLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // Removing the view first means destroy runs on a WebView that is no longer attached to a
        // window.
        mLinearLayout.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }
}
