/*
 * Shows a web page in a WebView under the app title bar, loading the intent's url by GET, or by
 * POST when a params string is supplied. The title-bar back button and the hardware back key both
 * step back through WebView history and finish only when there is none. Refresh reloads the page,
 * and the close button ends the activity at once. After each page finishes, the close button is
 * shown or hidden depending on whether history exists, and the title area's margins are widened to
 * match. When shouldSetResult is true, leaving through close or the back key reports RESULT_OK.
 */
package com.qh.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.qh2298seller.R;
import com.qh.widget.MyActivity;

import org.apache.http.util.EncodingUtils;

public class WebActivity extends MyActivity {
    private TextView titleView;
    private WebView webView;
    private boolean showPageTitle = false; //是否显示文章标题
    private ImageView closeButton = null;
    private ProgressBar progressBar = null;
    private boolean shouldSetResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("url");
        final String params = intent.getStringExtra("params");
        // Only the value 1 enables page titles; a missing extra reads as 0, so the intent title
        // stays.
        showPageTitle = intent.getIntExtra("pageTitle", 0) == 1;
        titleView = setTitleText(title);
        showBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The back arrow pops WebView history first, so the activity finishes only when
                // there is no page to return to.
                if (webView.canGoBack())
                    webView.goBack();
                else if (!webView.canGoBack()) {
                    finish();
                }
            }
        });

        ImageView refreshButton = (ImageView) findViewById(R.id.btnTitleButton1);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(R.drawable.icon_title_web_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bar is shown again here and hidden in onPageFinished once the reload
                // completes.
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        closeButton = (ImageView) findViewById(R.id.btnTitleButton2);
        // Hidden until onPageFinished finds history to return to.
        closeButton.setVisibility(View.GONE);
        closeButton.setImageResource(R.drawable.icon_title_web_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without this flag, finish returns the activity's default result, which Android
                // reports as RESULT_CANCELED.
                if(shouldSetResult) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.pbLoadWeb);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                return false;//返回false, 用WebView本身来显示
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                RelativeLayout layAction = (RelativeLayout) findViewById(R.id.btnTitleAction);

                // The cast assumes btnTitleAction sits in a RelativeLayout, and the params are
                // edited in place and then reapplied.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layAction.getLayoutParams();

                if(webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);

                    // The dimension is truncated to int before doubling, so a width of 44.5 px
                    // gives 44 and then 88 px on each side. Equal left and right margins keep the
                    // title area centred.
                    params.leftMargin = (int)WebActivity.this.getResources().getDimension(R.dimen.title_bar_button_width) * 2;
                    params.rightMargin = (int)WebActivity.this.getResources().getDimension(R.dimen.title_bar_button_width) * 2;
                }
                else {
                    closeButton.setVisibility(View.GONE);

                    params.leftMargin = (int)WebActivity.this.getResources().getDimension(R.dimen.title_bar_button_width);
                    params.rightMargin = (int)WebActivity.this.getResources().getDimension(R.dimen.title_bar_button_width);
                }

                layAction.setLayoutParams(params);

                // Hidden after every finished page, including reloads started by the refresh
                // button.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title is ignored, so the previous title stays visible.
                if(showPageTitle && title.length() > 0) {
                    titleView.setText(title);
                }
            }
        });

        // With params, the page is POSTed with the string's UTF-8 bytes as the body; otherwise it
        // is loaded by GET and the url is logged.
        if(params != null) {
            webView.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
        }
        else {
            webView.loadUrl(url);
            Log.d("WebActivity", url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history, so the activity stays open.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            if(shouldSetResult) {
                setResult(RESULT_OK);
            }
            finish();

            return true;
        }

        // Every other key returns false without calling super, so the activity's own default key
        // handling is not run for it.
        return false;
    }
}
