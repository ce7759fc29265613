package com.landedor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;

public class ShareAppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        final WebView webView = (WebView) findViewById(R.id.share_web_view);
        // LOAD_NO_CACHE makes the page load from the network each time instead of using cached
        // copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("https://" + getResources().getString(R.string.download_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        ((ImageView) findViewById(R.id.share_title_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAppActivity.this.finish();
                    }
                }
        );
    }
}
