/*
 * Shows a web page whose address comes from the launching Intent's "URL" extra, with a header
 * title and back controls that close the screen. initWidget reads the extra and finds the views.
 * onCreate then configures the WebView and loads the address, so it relies on initWidget having
 * run by the time super.onCreate returns.
 */
package com.oblalio.hischoolactivity.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout LinBack;
    private TextView title;
    private WebView webview;
    private String url=null;
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_web_view);
        back= (ImageView) findViewById(R.id.back);
        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title= (TextView) findViewById(R.id.title);
        title.setText("OblaLio");
        // This is null when the Intent carries no "URL" extra, and the value goes to loadUrl
        // unchanged.
        url=getIntent().getStringExtra("URL");
        Log.e("============",url+"-------------");
        webview= (WebView) findViewById(R.id.webview);
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebSettings setting=webview.getSettings();
        setSettings(setting);
        webview.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);

    }
    /**
     * Enables script, DOM storage and database support, allows pinch zoom without on-screen zoom
     * buttons, and fits wide pages to the screen width.
     */
    private void setSettings(WebSettings setting){
        setting.setJavaScriptEnabled(true);// 设置支持javascript脚本
        setting.setBuiltInZoomControls(true); // 设置显示缩放按钮
        setting.setDisplayZoomControls(false); //隐藏原生的缩放控件
        setting.setSupportZoom(true); // 支持缩放
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setLoadWithOverviewMode(true); //缩放适应屏幕
        setting.setUseWideViewPort(true); //让webView支持HTML5的viewport
    }
}
