/*
 * Shows the FAQ in a web view, loading an English or Chinese image address chosen from the current
 * language, with a bound back image that closes the screen. Web view setup and loading happen in
 * initDatas, and onDestroy destroys the web view after the base class teardown.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.utils.LanguageUtils;

public class FQActivity extends BaseActivity {
    @BindView(R.id.iv_fq_back)
    ImageView imageView;
    private WebView webView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fq;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned only in initDatas, so this relies on initDatas having run.
        webView.destroy();
    }

    @Override
    protected void initDatas() {
        webView = findViewById(R.id.webView_fq);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode zooms the loaded content out to the screen width, which
        // fits a single large image on screen.
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口。
        webSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式。
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FQActivity.this.finish();
            }
        });
        // Only an exact "en" picks the English image; every other language value gets the Chinese
        // one.
        if(LanguageUtils.getLanguage().equals("en")){
            webView.loadUrl("http://docs.example:15202/article/Pumpkii/en/faq.png");//加载需要显示的网页
        }else {
            webView.loadUrl("http://docs.example:15202/article/Pumpkii/cn/faq.png");//加载需要显示的网页
        }
    }
}
