/*
 * Shows a payment step chosen from intent extras. The "url" extra holds one of several things: a
 * JSON order for the WeChat SDK, an order string for the Alipay SDK, an http address, HTML markup,
 * or an alipay scheme link. When "title" is "app", the native SDK is called and the WebView is
 * left empty. Otherwise the WebView loads the content, and its client keeps http(s) navigation
 * inside the WebView while handing other schemes to outside apps. The first onResume is ignored
 * through isFrist; a later resume, after the user comes back from a payment app, swaps the loading
 * animation for result buttons. Both buttons and the back key call the statically registered
 * listener so its owner can query the payment status.
 */
package com.ls2021.locaitonpeople.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ls2021.locaitonpeople.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付H5页面
 */
public class PayWebActivity extends BaseActivity {
    private WebView mPayWeb;
    private String payUrl;
    private ImageView mIvLoading;
    /**
     * True from onCreate until the end of the first onResume, so onResume can tell the initial
     * display apart from a return to this screen.
     */
    private boolean isFrist;
    private Button btn_err, btn_ok;
    private TextView tv_hint;
    /**
     * Static, so it outlives any one instance and stays registered until setOnItemClickListener
     * replaces it.
     */
    private static OnItemClickListener mOnItemClickListener;
    /**
     * Static as well, so a newer instance's onCreate overwrites the values that an older
     * instance's anonymous callbacks still read.
     */
    private static String type, title;
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dailogfragment_layout);
        // initView calls endsWith on payUrl with no null check, so this extra is required.
        payUrl = getIntent().getStringExtra("url");
        // Several paths call type.equals, so type must be non-null whenever title is "app" or
        // payUrl starts with "http".
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        isFrist = true;
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate nothing changes; on any later resume the loading
        // image is hidden and the pay_err hint plus both buttons are shown.
        if (!isFrist) {
            btn_err.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(R.string.pay_err);
            mIvLoading.setVisibility(View.GONE);
        }
        isFrist = false;
    }


    private void initView() {
        mPayWeb = findViewById(R.id.pay_web);
        mIvLoading = findViewById(R.id.iv_loading);
        btn_err = findViewById(R.id.btn_err);
        btn_ok = findViewById(R.id.btn_ok);
        tv_hint = findViewById(R.id.tv_hint);
        // Throws ClassCastException unless iv_loading's background is an AnimationDrawable.
        AnimationDrawable drawable = (AnimationDrawable) mIvLoading.getBackground();
        drawable.start();
        WebSettings settings = mPayWeb.getSettings();
        // A payUrl ending in ".html" may be served from cache, while any other address or content
        // is always fetched fresh.
        if (payUrl.endsWith(".html")) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存加载数据
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);//设置是否可以支持JS
        settings.setAllowFileAccess(true);//设置可以在webview中加载本地h5文件
        settings.setBuiltInZoomControls(true);//设置是否支持缩放
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);// 设置是否支持DomStorage（即H5页面本地存储）
        settings.setDatabaseEnabled(true);// 设置是否支持数据库存储
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小

        // "app" means payUrl carries an SDK order rather than something for the WebView to show.
        if ("app".equals(title)) {
            if (type.equals("WeiXin")) {
                Log.e("xxx", "pay===" + payUrl);
                try {
                    // Here payUrl is JSON; if any key read below is missing, getString throws
                    // JSONException, the catch prints it, and no request is sent.
                    JSONObject jsonObject = new JSONObject(payUrl);
                    String appid = jsonObject.getString("appId");
                    String noncestr = jsonObject.getString("nonceStr");
                    String packages = jsonObject.getString("packageValue");
                    String partnerid = jsonObject.getString("partnerId");
                    String prepayid = jsonObject.getString("prepayId");
                    // The value is not kept, but reading it makes the "sign" key mandatory for the
                    // request to go out.
                    jsonObject.getString("sign");
                    String timestamp = jsonObject.getString("timeStamp");
                    String extData = jsonObject.getString("extData");
                    // The API object is created and registered with the order's own appId before
                    // sendReq.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
                    api.registerApp(appid);
                    PayReq req = new PayReq();
                    req.appId     = appid;
                    req.partnerId = partnerid;
                    req.prepayId  = prepayid;
                    req.packageValue   = packages;
                    req.nonceStr  = noncestr;
                    req.timeStamp = timestamp;
                    req.sign      = "MD5";
                    req.extData   = extData;
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A separate if rather than else-if, but the two type strings differ, so at most one
            // branch runs.
            if (type.equals("AliPay")) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayWebActivity.this);
                        // payV2 blocks until the payment UI returns, which is why it runs on its
                        // own thread; its result is not read here, and the status comes later
                        // through payStatusQuery.
                        alipay.payV2(payUrl, true);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } else {
            if (payUrl.startsWith("http")) {
                if (type.equals("WeiXin")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    // WeChat pages are loaded with a fixed Referer header; the client below adds
                    // the same header to later http(s) navigations.
                    extraHeaders.put("Referer", "http://payreferer.example");
                    mPayWeb.loadUrl(payUrl, extraHeaders);
                } else if (type.equals("AliPay")) {
                    mPayWeb.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                } else {
                    mPayWeb.loadUrl(payUrl);
                }
            } else {
                // A non-http payUrl whose type is not "AliPay" loads nothing, so only the loading
                // animation shows until the user resumes or goes back.
                if (type.equals("AliPay")) {
                    if (payUrl.startsWith("alipays:") || payUrl.startsWith("alipay")) {
                        try {
                            // If no installed app handles the scheme, the exception is printed and
                            // the screen stays on the loading animation.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // Any other Alipay string is treated as HTML markup and rendered with no
                        // base URL.
                        mPayWeb.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                    }
                }
            }
        }



        // Both shouldOverrideUrlLoading overloads share one routing rule: the request-based one is
        // used by newer WebView versions and the String one by older ones.
        mPayWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url == null)
                    return false;
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (type.equals("WeiXin")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://payreferer.example");
                            webView.loadUrl(url, extraHeaders);
                        } else {
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                    if (type.equals("AliPay")) {
                        // The inner catch means a failed launch of the Alipay app still returns
                        // true, so the WebView never tries to load the scheme itself.
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            try {
                                startActivity(browsableIntent(url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    Intent intent = browsableIntent(url);
                    startActivity(intent);
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url == null)
                    return false;
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (type.equals("WeiXin")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://payreferer.example");
                            webView.loadUrl(url, extraHeaders);
                        } else {
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                    if (type.equals("AliPay")) {
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            try {
                                startActivity(browsableIntent(url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    Intent intent = browsableIntent(url);
                    startActivity(intent);
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });


        // The error and OK buttons act the same way: notify the listener so it can check the real
        // status, then close.
        btn_err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // 查询支付状态
                    mOnItemClickListener.payStatusQuery();
                }
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // 查询支付状态
                    mOnItemClickListener.payStatusQuery();
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the listener is still notified
        // after that.
        super.onBackPressed();
        if (mOnItemClickListener != null) {
            // 查询支付状态
            mOnItemClickListener.payStatusQuery();
        }
    }


    /**
     * CATEGORY_BROWSABLE limits resolution to activities that accept links from a browser.
     * Clearing the component and selector means the intent resolves only through its action, data
     * and category.
     */
    private static Intent browsableIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Implemented by whoever starts the payment, to re-check the order once this screen closes.
     */
    public interface OnItemClickListener {
        public abstract void payStatusQuery();
    }

    //ac传入点击事件的监听器
    public static void setOnItemClickListener(OnItemClickListener listener) {
        // Kept in a static field, so it also applies to instances started after this call.
        mOnItemClickListener = listener;
    }


}
