/*
 * Shows a web page in a WebView under the app's top bar. Depending on intent extras, it offers a
 * button to share the page's item or to add a product to the user's store. onCreate reads the
 * extras into share-mode flags and JSON strings, and may start a background task whose reply
 * reaches handler. handler stores the returned JSON, loads pages and reveals the share or add
 * button. onShare picks a share method by flag; each builds an OnekeyShare through setshareParam
 * and shows it through setShareFrameBtnVisibility. loadUrl appends stored login and store
 * parameters and records mOriginalUrl, which onBackPressed compares against to choose between
 * history back and leaving.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.demo.Laiwang;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.task.AddProductShareAsyncTask;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GetInformationTask;
import com.jalravex.henanyupinhui.task.GetProductTask;
import com.jalravex.henanyupinhui.task.ShowPromotionsTask;
import com.jalravex.henanyupinhui.task.getGetIntegralListAsyncTask;
import com.jalravex.henanyupinhui.util.Apk;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ShareCreditSettingHelper;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, add and share bar items all route to onClick.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private ClipboardManager clip;
    /**
     * Created from the layout in onCreate; onDestroy detaches, destroys and nulls it, so nothing
     * may use it after that.
     */
    WebView webview;
    private final String TAG = WebActivity.class.getSimpleName();
    private TextView tvTopTitle = null;
    private LinearLayout ivAdd = null;
    private LinearLayout ivShare = null;
    private LinearLayout ll_back = null;
    private LinearLayout Top = null;
    private LinearLayout rLayout = null;
    /**
     * Page address from the 'url' extra. loadUrl receives it and appends the query suffix to its
     * own copy, so this field keeps the plain form. ShareReflash and reply 122 reassign it.
     */
    private String url;
    /**
     * 添加页面标签，分享时使用网址
     */
    private String share_url = "";
    private String img;
    private String info;
    /**
     * When it contains the subtype text, onCreate loads it as is, without the query suffix. The
     * page client then shows or hides the top bar based on each loaded URL.
     */
    private String preview_url = null;
    /**
     * A literal marker searched for in preview_url and in each finished page's URL.
     */
    private String subtype = "subtype";

    private boolean setcredit = false;
    /**
     * Taken from the extra; '-1' is replaced by the stored 'storeid' preference. Only shareBanner
     * passes it on as the store id.
     */
    private String storeId = null;
    private String productinfo = null;
    private String productId = null;
    private getGetIntegralListAsyncTask integraltask = null;
    private AddProductShareAsyncTask addtask = null;
    private AddProductsTask addProductsTask = null;
    private ShowPromotionsTask mPromotionsTask = null;
    private GetInformationTask mGetInformationTask = null;
    private ShareCreditSettingHelper shareCreditSet = null;
    /**
     * onClick starts an add request only while this is true and addGoodRet is false.
     */
    private boolean addGood = false;
    /**
     * Set once an add succeeds; localOnBackPressed then returns the product id with RESULT_OK.
     */
    private boolean addGoodRet = false;
    private String rebate = "0";
    Apk apk = null;
    // 商店商品信息的json对象
    private String goodjson = null;
    /**
     * Store JSON. shareAppGoods reads 'id' and an optional 'Summary'; shareAppShop reads
     * storeName, storeLogo, storeUrl and a numeric id. Reply 122 replaces it with an object
     * holding only id.
     */
    private String storejson = null;
    // 促销
    private String salesjson = null;

    /**
     * Share-mode flags. onShare checks them in the order goods, sales, news, banner and falls back
     * to shop sharing when none is set, so an earlier true flag wins.
     */
    private Boolean TAG_GOODS = false;
    private Boolean TAG_SALES = false;
    private Boolean TAG_NEWS = false;
    private Boolean TAG_BANNER = false;
    /**
     * When true, the share button stays hidden in goods mode, both in onCreate and after reply
     * 122.
     */
    private Boolean tagPreference = false;
    private Boolean TAG_RECOMMEND = false;

    /**
     * True when the page address must first be fetched with GetProductTask instead of taken from
     * the 'url' extra.
     */
    private boolean mGetProduct = false;
    private GetProductTask mGetProductTask = null;
    /**
     * In this mode, loadUrl passes the URL string as HTML content to a blank origin instead of
     * navigating, and back always leaves the screen.
     */
    private boolean TAG_FROM_GOODSDETAIL = false;

    /**
     * 标记是否显示分享红豆
     */
    private Boolean showShareCredit = true;
    /**
     * Used only for banner sharing, where share type '4' hands it to OnekeyShare.
     */
    private String activityid = null;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Order matters here. initTopBar must bind ll_back, ivAdd and ivShare before the extra
     * handling changes their visibility. sharedPreferencesHelper must exist before getStoreID
     * runs. The WebView is configured only after all flags are read.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_web);
        // Points the WebView's static config callback at the application window manager instead of
        // this activity's; onDestroy resets it to null.
        setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        // Initialising the SDK and registering the platform are both undone in onDestroy.
        ShareSDK.initSDK(this);
        ShareSDK.registerPlatform(Laiwang.class);

        TAG_FROM_GOODSDETAIL = getIntent().getBooleanExtra("TAG_FROM_GOODSDETAIL", false);

        initTopBar();
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);

        clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        url = getIntent().getStringExtra("url");
        Log.i("wh", "webctivity商品的详细URL：" + url);
        // Assumes getExtras() is non-null; a missing key yields an empty string, which later
        // triggers the url fallback.
        share_url = getIntent().getExtras().getString("share_url", "");
        img = getIntent().getStringExtra("img");
        info = getIntent().getStringExtra("info");
        Log.i("wh", "webctivity商品的详细info：" + info);
        storeId = getIntent().getStringExtra("storeId");
        preview_url = getIntent().getStringExtra("preview_url");
        showShareCredit = getIntent().getBooleanExtra("showShareCredit", true);
        // A store id of '-1' means the store id saved in preferences is used instead.
        if ("-1".equals(storeId)) {
            getStoreID();
        }
        setcredit = getIntent().getBooleanExtra("setcredit", false);
        productId = getIntent().getStringExtra("productId");
        productinfo = getIntent().getStringExtra("productinfo");
        addGood = getIntent().getBooleanExtra("addgoods", false);
        tagPreference = getIntent().getBooleanExtra("tagPreference",
                false);
        TAG_RECOMMEND = getIntent().getBooleanExtra("recommend", false);
        if (addGood) {
            ll_back.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        }

        // The extra blocks below are independent and run in order, so several can apply. A later
        // block overrides what an earlier one set; for example, sharegood plus shareshop ends with
        // TAG_GOODS false.
        if (getIntent().getBooleanExtra("sharegood",
                false)) {
            TAG_GOODS = true;
            if (!tagPreference) {
                ivShare.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
            }
            goodjson = getIntent().getStringExtra("jsongoods");
            storejson = getIntent().getStringExtra(
                    "storeinfo");
        }

        if (getIntent().getBooleanExtra("shareshop",
                false)) {
            TAG_GOODS = false;
            ivShare.setVisibility(View.VISIBLE);
            storejson = getIntent().getStringExtra("storeinfo");
        }
        if (getIntent().getBooleanExtra("sharesales",
                false)) {
            TAG_SALES = true;
            // With load_info, the promotion JSON comes from the server, and only reply 118 fills
            // salesjson and reveals share.
            if (getIntent().getBooleanExtra("load_info", false)) {
                if (mPromotionsTask == null) {
                    String id = getIntent().getExtras().getString("id", "");
                    // An empty id starts no task, so this path never reveals share.
                    if(!"".equals(id)){
                        mPromotionsTask = new ShowPromotionsTask(
                                this, handler);
                        mPromotionsTask.execute(id);
                    }
                }
            } else {
                salesjson = getIntent().getStringExtra(
                        "jsongoods");
                ivShare.setVisibility(View.VISIBLE);
            }
        }
        // Share is hidden first. Only reply 120 reveals it, after the title and image arrive;
        // without load_info it stays hidden.
        if (getIntent().getBooleanExtra("sharenews", false)) {
            ivShare.setVisibility(View.GONE);
            TAG_NEWS = true;
            if (getIntent().getBooleanExtra("load_info", false)) {
                if (mGetInformationTask == null) {
                    String id = getIntent().getExtras().getString("id", "");
                    if (!"".equals(id)) {
                        mGetInformationTask = new GetInformationTask(
                                this, handler);
                        mGetInformationTask.execute(id);
                    }
                }
            } else {
                ivShare.setVisibility(View.GONE);
            }

        }
        // Recommend supplies goods and store JSON without setting TAG_GOODS or showing share;
        // ShareReflash shows share for it after an add.
        if (getIntent().getBooleanExtra("recommend",
                false)) {
            goodjson = getIntent().getStringExtra("jsongoods");
            storejson = getIntent().getStringExtra(
                    "storeinfo");
        }
        if (getIntent().getBooleanExtra("sharebanner",
                false)) {
            ivShare.setVisibility(View.VISIBLE);
            TAG_BANNER = true;
            activityid = getIntent().getStringExtra("activityid");
        }
        webview = (WebView) this.findViewById(R.id.webview);

        // Enables JavaScript, a wide viewport with overview mode so pages fit the screen width,
        // and pinch zoom with built-in controls.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // 默认是false
        webview.getSettings().setUseWideViewPort(true);

        webview.getSettings().setLoadWithOverviewMode(true);

        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else {
                    if (preview_url != null && preview_url.contains(subtype)) {
                        Top.setVisibility(View.GONE);
                    } else {
                        Top.setVisibility(View.VISIBLE);
                    }
                    view.loadUrl(url);
                }

                return true;
            }

            // In preview mode, the bar shows only when the finished page's URL itself contains the
            // subtype marker.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (preview_url != null && preview_url.contains(subtype)) {
                    Top.setVisibility(url.contains(subtype) ? View.VISIBLE
                            : View.GONE);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String title1 = getIntent().getStringExtra("web_title");
                if (title1 != null) {
                    tvTopTitle.setText(title1);
                } else {
                    tvTopTitle.setText(getString(R.string.app_name));
                }
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            // Downloads are not done in the WebView; the URL is handed to another app through
            // ACTION_VIEW.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // 从服务器获取，添加商品到我的店铺的页面url
        mGetProduct = this.getIntent().getExtras().getBoolean("getProduct", false);
        if (mGetProduct) {
            if (mGetProductTask == null) {
                // With an empty productId, onCreate returns here and no page is loaded at all.
                if ("".equals(productId)) {
                    return;
                }
                mGetProductTask = new GetProductTask(this, handler);
                mGetProductTask.execute(productId);
            }
        } else {
            // Preview URLs are loaded as given; all other URLs go through loadUrl to get the query
            // suffix.
            if (preview_url != null && preview_url.contains(subtype)) {
                webview.loadUrl(preview_url);
            } else {
                loadUrl(url);
            }

            webview.invalidate();

        }
    }

    /**
     * The last URL that passed through loadUrl, suffix included. onBackPressed leaves the screen
     * when the WebView is back on it.
     */
    private String mOriginalUrl;

    /**
     * Adds the suffix, records the result in mOriginalUrl, then navigates to it or, in
     * goods-detail mode, shows the string as page content.
     */
    private void loadUrl(String url) {
        url = addEndUrl(url);
        mOriginalUrl = url;
        Log.i(TAG, "final url = " + url);
        if (TAG_FROM_GOODSDETAIL) {
            Log.i("zzzz", "url:" + url);
            webview.loadDataWithBaseURL("about:blank", url, "text/html", "utf-8", null);
        } else {
            webview.loadUrl(url);
        }
    }

    /**
     * Appends token, storeMasterId and storeId from preferences, plus target=android. If the URL
     * already has '?', the parameters join with '&'; otherwise '?&' starts them, e.g. 'a/b'
     * becomes 'a/b?&token=T&storeMasterId=M&storeId=S&target=android'. A missing preference gives
     * an empty value, not an omitted key.
     */
    private String addEndUrl(String url) {
        String token = sharedPreferencesHelper.getStringValue("token", "");
        String storeMasterId = sharedPreferencesHelper.getStringValue("storeMasterId", "");
        // This local shadows the storeId field and comes from the 'storeid' preference, not from
        // the intent extra.
        String storeId = sharedPreferencesHelper.getStringValue("storeid", "");
        StringBuilder sb = new StringBuilder();

        if (url.contains("?")) {
            sb.append(url).append("&token=").append(token).append("&storeMasterId=")
                    .append(storeMasterId).append("&storeId=").append(storeId).append("&target=android");
        } else {
            sb.append(url).append("?").append("&token=").append(token).append("&storeMasterId=")
                    .append(storeMasterId).append("&storeId=").append(storeId).append("&target=android");
        }
        return sb.toString();
    }

    /**
     * Binds the bar views that onCreate and handler later show or hide. Back is always made
     * visible; add and share keep their layout visibility until an extra or reply changes it.
     */
    private void initTopBar() {
        Top = (LinearLayout) this.findViewById(R.id.view_top);
        tvTopTitle = (TextView) this.findViewById(R.id.tv_top_title);
        rLayout = (LinearLayout) this.findViewById(R.id.rLayout);
        String title = getIntent().getStringExtra("web_title");
        if (title != null) {
            Log.i("test", "title=====" + title);
            tvTopTitle.setText(title);
        } else {
            tvTopTitle.setText(getString(R.string.app_name));
            Log.i("test", "nonotitle=====" + getString(R.string.app_name));
        }

        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);

        ivAdd = (LinearLayout) this.findViewById(R.id.img_add);
        ivAdd.setOnClickListener(this);

        ivShare = (LinearLayout) this.findViewById(R.id.img_share);
        ivShare.setOnClickListener(this);
    }

    /**
     * Uses the one-argument getter, so what a missing key returns depends on
     * SharedPreferencesHelper.
     */
    private void getStoreID() {
        storeId = sharedPreferencesHelper.getStringValue("storeid");

    }

    public void onClick(View v) {
        Log.i("", "webAct-onClick");
        switch (v.getId()) {
            case R.id.ll_back:
                localOnBackPressed();
                break;
            case R.id.img_share:
                onShare();
                break;
            case R.id.img_add:
                // The task field also acts as a guard: repeated taps while a request is running
                // start nothing, and handler replies clear the field.
                if (!addGoodRet && (addGood)) {
                    if (addProductsTask == null) {
                        ProgressDialogOperate.showProgressDialog(WebActivity.this, handler);
                        addProductsTask = new AddProductsTask(WebActivity.this, handler);
                        addProductsTask.execute(productId);
                    }
                }
                break;
        }
    }

    /**
     * After an add, rewrites the page URL to the user's own store. It keeps the part before the
     * last '0/0/1' and appends storeId + '/0/1.html', e.g. '.../p/0/0/1.html' with store 7 becomes
     * '.../p/7/0/1.html'. It then reloads and updates goodjson's url so sharing points at the new
     * page. Any exception cancels all tasks; a URL without '0/0/1' gives lastIndex -1, and
     * substring then throws.
     */
    private void ShareReflash() throws JSONException {
        try {
            JSONObject json;
            // After a successful add, sharing always takes the goods path.
            TAG_GOODS = true;

            // 重新刷新界面
            Log.i("lihe", "添加后的url:" + url);
            int lastIndex = url.lastIndexOf("0/0/1");
            String storejson = sharedPreferencesHelper.getStringValue("myshop");
            // The 'myshop' preference must hold JSON with an 'id' key, or the catch below cancels
            // all tasks.
            String storeId = new JSONObject(storejson).getString("id");
            url = url.substring(0, lastIndex) + storeId + "/0/1.html";
            loadUrl(url);
            Log.i("lihe", "load的url:" + url);
            webview.invalidate();
            json = new JSONObject(goodjson);
            json.remove("url");
            json.put("url", url);
            goodjson = json.toString();
            // 刷新之后的操作code
            if (TAG_RECOMMEND) {
                ivShare.setVisibility(View.VISIBLE);
            }
            if (mGetProduct) {
                JSONObject jo = new JSONObject(goodjson);
                jo.put("url", url);
                goodjson = jo.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stopAllTask();
        }

    }

    /**
     * Chooses one share method by flag precedence: goods, then sales, news and banner, and
     * otherwise shop.
     */
    public void onShare() {
        try {

            if (TAG_GOODS) {
                shareAppGoods();
            } else if (TAG_SALES) {
                shareSalse();
            } else if (TAG_NEWS) {
                shareNews();
            } else if (TAG_BANNER) {
                shareBanner();
            } else {
                shareAppShop();
            }
        } catch (Exception e) {
            Toast.makeText(WebActivity.this, getString(R.string.MyShopActivity_task_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * goodjson must have id, productImage, url, productName and productPrice, and storejson must
     * have id; a missing key throws, and the dialog is not shown. rebates falls back to '0'. flag
     * true puts the url into the share text, and the non-empty id marks the caller as goods
     * sharing.
     */
    private void shareAppGoods() {
        try {
            JSONObject json;

            json = new JSONObject(goodjson);
            String rebates = "0";
            try {
                // A missing rebates key is ignored so the default '0' stays.
                rebates = json.getString("rebates");
            } catch (Exception e) {
            }
            String id = json.getString("id");
            // These two values are read only so that a missing key aborts the share.
            json.getString("productName");
            String img = json.getString("productImage");
            String url = json.getString("url");
            json.getString("productPrice");


            json = new JSONObject(storejson);
            String storeid = json.getString("id");
            String summary = json.optString("Summary");
            // 集成分享代码
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                public void onClick(int which) {
                }
            };
            OnekeyShare oks = setshareParam(summary, img, url,
                    shareDialogOnClickListener, true, storeid, id, rebates,
                    null, "product", "", "");
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            oks.setReducePrice("null");
            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareAppGoods(String integ) {
    }

    /**
     * The title is the welcome start text, the storeName and the welcome end text. getInt requires
     * a numeric id, which is then turned back into a string for the store id.
     */
    private void shareAppShop() {
        try {
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                public void onClick(int which) {
                }
            };
            JSONObject json;
            json = new JSONObject(storejson);
            OnekeyShare oks = setshareParam(
                    getString(R.string.MyShopActivity_welcome_start) + json.getString("storeName")
                            + getString(R.string.MyShopActivity_welcome_end), json.getString("storeLogo"),
                    json.getString("storeUrl"), shareDialogOnClickListener,
                    false, String.valueOf(json.getInt("id")), "", "", "", "product", "", "");
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is the description plus '!', then the discount, start time and end time, each
     * ending with ';'. A null img becomes empty, so setshareParam uses its default image.
     */
    private void shareSalse() {
        try {
            // 集成分享代码
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                public void onClick(int which) {
                }
            };
            JSONObject json;
            json = new JSONObject(salesjson);
            String title = json.getString("offersDescription") + "!";
            String tv_dis = getString(R.string.fragment_mysales_discount)
                    + json.getString("discount") + ";";
            String start = getString(R.string.fragment_mysales_start)
                    + json.getString("effectiveTime") + ";";
            String end = getString(R.string.fragment_mysales_end)
                    + json.getString("endTime") + ";";
            String url = json.getString("url");
            if (img == null) {
                img = "";
            }
            OnekeyShare oks = setshareParam(title + tv_dis + start + end, img,
                    url, shareDialogOnClickListener, false,
                    "", "", "", "",
                    "product", "", "");
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享店铺动态
     */
    private void shareNews() {
        try {
            // 集成分享代码

            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                public void onClick(int which) {
                }
            };
            if (img == null) {
                img = "";
            }
            String s;
            // An empty share_url means the page's own url is shared.
            if ("".equals(share_url)) {
                s = url;
            } else {
                s = share_url;
            }
            String title = info + "!";
            OnekeyShare oks = setshareParam(title, img, s,
                    shareDialogOnClickListener, false, "", "", "",
                    "", "product", "", "");
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享相应banner消息
     */
    private void shareBanner() {
        try {
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                public void onClick(int which) {
                }
            };
            if (img == null) {
                img = "";
            }
            String s;
            if ("".equals(share_url)) {
                s = url;
            } else {
                s = share_url;
            }
            String title = info + "!";
            // Share type '4' makes setshareParam also pass preview_url as the banner share URL and
            // activityid. The product id, rebate and integral are all '0'.
            OnekeyShare oks = setshareParam(title, img, s,
                    shareDialogOnClickListener, false,
                    storeId, "0", "0",
                    "0", "4",
                    preview_url, activityid);
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享参数注入
     */
    public OnekeyShare setshareParam(String info, String img, String url,
                                     MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag,
                                     String sid, String pid, String rebates, String integ, String shareType, String shareurl, String activityid) {
        // Only builds the share object; every caller then passes it to setShareFrameBtnVisibility,
        // which shows it.
        OnekeyShare oks = new OnekeyShare();
        oks.setMyShopActvity(this);
        oks.setShareDialogOnClickListener(shareDialogOnClickListener);
        // 设置标题：分享到QQ空间使用 、分享到微信好友使用
        oks.setNotification(R.mipmap.ic_launcher, getResources().getString(
                R.string.app_name));
        oks.setTitle(info);
        oks.setTitleUrl(url);// 分享到微信朋友圈使用
        // 微信、微信朋友圈分享的内容
        if (flag) {
            oks.setText(this.getString(R.string.MyShopActivity_share_msg) + " " + url);
        } else {
            oks.setText(this.getString(R.string.myshop_share_text));
        }
        //添加页面不调用分享红豆，只分享基本信息
        if (!showShareCredit) {
            oks.setShowShareCredit(false);
        }
        oks.setFlag(flag);
        // A null or empty img, or a GIF, is replaced by a fixed launcher image address.
        if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif"))
            oks.setImageUrl(img);
        else
            oks.setImageUrl("http://app.example/images/ic_launcher.png");
        oks.setUrl(url);
        // 分享到QQ空间使用
        oks.setSite(getResources().getString(R.string.app_name));
        // 分享到QQ空间使用
        oks.setSiteUrl(url);
        oks.setComment(this.getString(R.string.MyShopActivity_share_des));
        // 店铺的id以及产品的ID
        oks.setProductId(pid);
        oks.setStoreId(sid);

        oks.setSilent(false);
        // Marks the caller as goods sharing only when a product id is given; shop, sales and news
        // pass an empty id.
        if (pid != null && !pid.equals("")) {
            oks.setCaller("shareAppGoods");
        }
        // 金额，积分
        oks.setRebate(rebates);
        oks.setReducePrice("null");
        oks.setIntegral(integ);
        // 设置分享类型
        oks.setShareType(shareType);
        // Assumes shareType is non-null; every caller here passes a literal.
        if (shareType.equals("4")) {
            oks.setActivityid(activityid);
            oks.setBannerShareurl(shareurl);
        }
        // 定制可以获取更多参数的分享内容对象
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(

        ));
        return oks;

    }

    /**
     * 隐藏一些控件
     */
    public void setShareFrameBtnVisibility(OnekeyShare oks,
                                           boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
                                           boolean isBtnEditHidden, boolean isBtnDelHidden) {

        // 不显示编辑界面右上角的复制按钮
        oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
        // 不显示照片预览控件和左右翻页：
        oks.setBtnPreHidden(isBtnPreHidden);
        // 不显示编辑界面右上角的编辑按钮
        oks.setBtnEditHidden(isBtnEditHidden);
        // 不显示编辑界面右上角的删除按钮
        oks.setBtnDelHidden(isBtnDelHidden);
        // Shows the dialog with this activity as context after the four buttons are configured.
        oks.show(this);
    }

    /**
     * 防止泄漏
     */
    public void onDestroy() {
        // SDK shutdown errors are swallowed so that the WebView teardown below still runs.
        try {
            ShareSDK.unregisterPlatform(Laiwang.class);
            ShareSDK.stopSDK(this);
        } catch (Exception e) {
        }

        // The WebView is detached from its parent and cleared before destroy, then the field is
        // nulled so the view can be collected.
        rLayout.removeView(webview);
        webview.removeAllViews();
        webview.removeAllViewsInLayout();
        webview.destroyDrawingCache();
        webview.destroy();
        webview = null;

        getResources().flushLayoutCache();
        System.gc();

        // Cancels any tasks still held so they do not report to a destroyed screen.
        stopAllTask();
        // Undoes the window manager swap made in onCreate.
        setConfigCallback(null);
        super.onDestroy();
    }

    // 判断远程文件资源是否存在
    public static boolean exists(String URLName) {
        boolean result = false;
        try {
            // setFollowRedirects is static and affects every HttpURLConnection in the process.
            // With it off, a redirect answer is not 200 and counts as absent.
            HttpURLConnection.setFollowRedirects(false);
            // 注意此处也是从HttpURLConnection而不是URLConnection
            HttpURLConnection con = (HttpURLConnection) new URL(URLName)
                    .openConnection();
            con.setRequestMethod("HEAD");
            // Only status 200 to a HEAD request counts as existing; any exception leaves the
            // result false.
            result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Leaves the screen when nothing went through loadUrl, when the WebView has no URL, in
     * goods-detail mode, or when the current URL equals mOriginalUrl. Otherwise it steps back in
     * the WebView history. Pages reached by links differ from the suffixed mOriginalUrl, so back
     * walks toward it first.
     */
    @Override
    public void onBackPressed() {
        String currentUrl = webview.getUrl();
        if (mOriginalUrl == null || "".equals(mOriginalUrl) || currentUrl == null || "".equals(currentUrl)) {
            localOnBackPressed();
            return;
        }
        if (TAG_FROM_GOODSDETAIL) {
            localOnBackPressed();
            return;
        }
        if (mOriginalUrl.equals(currentUrl)) {
            localOnBackPressed();
        } else {
            webview.goBack();
        }
    }

    /**
     * Sets the result before super.onBackPressed finishes the activity, so the caller gets
     * add_goods_id only after a successful add.
     */
    private void localOnBackPressed() {
        Log.i("addGood", "addGoodRet=" + addGoodRet
                + ",productId=" + productId);
        if (addGoodRet) {
            Intent backintent = new Intent();
            backintent.putExtra("add_goods_id", productId);
            setResult(RESULT_OK, backintent);
        }
        super.onBackPressed();
    }

    /**
     * Created during activity construction on the main thread, so replies run there and may touch
     * views. Every reply first dismisses the progress dialog. A JSONException from parsing or a
     * missing key shows a timeout toast and cancels all tasks.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            ProgressDialogOperate.dismissProgressDialog();
            JSONObject jsonObject = null;
            try {
                // A reply with a null obj leaves jsonObject null; the cases that read it assume
                // obj was set.
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());// 接受到的参数
                }

                switch (msg.what) {
                    // Clears the add task, shows the timeout toast and cancels the rest.
                    case 0:
                        addProductsTask = null;
                        Toast.makeText(
                                WebActivity.this,
                                WebActivity.this
                                        .getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();

                        stopAllTask();
                        break;
                    case 60:
                        integraltask = null;
                        Log.i("", "GET_INTEGRALLIST_SUCCESS" + "productid=" + productId);
                        shareAppGoods(msg.obj.toString());
                        break;
                    case 61:
                        integraltask = null;
                        Toast.makeText(
                                WebActivity.this,
                                WebActivity.this
                                        .getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();

                        stopAllTask();
                        break;
                    // Clears the task field and hides the add button.
                    case 62:
                        addtask = null;
                        ivAdd.setVisibility(View.GONE);

                        break;
                    case 63:
                        addtask = null;
                        Toast.makeText(
                                WebActivity.this,
                                WebActivity.this
                                        .getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();

                        stopAllTask();
                        break;
                    // Records the add for the activity result, hides the add button and shows the
                    // server's Message. It then reloads the page on the user's store through
                    // ShareReflash.
                    case 124:
                        addProductsTask = null;
                        addGoodRet = true;
                        ivAdd.setVisibility(View.GONE);
                        Toast.makeText(WebActivity.this,
                                jsonObject.getString("Message"),
                                Toast.LENGTH_SHORT).show();

                        ShareReflash();
                        break;
                    case 125:
                        addProductsTask = null;
                        Toast.makeText(WebActivity.this,
                                jsonObject.getString("Message"),
                                Toast.LENGTH_SHORT).show();

                        stopAllTask();
                        break;
                    // Stores the fetched promotion as salesjson and only then reveals share.
                    case 118:
                        mPromotionsTask = null;
                        salesjson = jsonObject.toString();
                        ivShare.setVisibility(View.VISIBLE);
                        break;
                    case 119:
                        mPromotionsTask = null;
                        stopAllTask();
                        break;
                    // Uses the title as the share text and the first image's offersImages as the
                    // share image; with no images, img keeps its extra value.
                    case 120:
                        mGetInformationTask = null;
                        info = jsonObject.getString("title");
                        JSONArray array = jsonObject.getJSONArray("Images");
                        if (array.length() > 0) {
                            img = array.getJSONObject(0).getString(
                                    "offersImages");
                        }
                        ivShare.setVisibility(View.VISIBLE);
                        break;
                    case 121:
                        mGetInformationTask = null;
                        stopAllTask();
                        break;
                    // Loads previewUrl through loadUrl. A flage of 0 offers adding; any other
                    // value offers goods sharing unless tagPreference is set. storejson becomes an
                    // object holding only id, enough for shareAppGoods but not for shareAppShop.
                    case 122:
                        mGetProductTask = null;
                        url = jsonObject.getString("previewUrl");
                        loadUrl(url);
                        webview.invalidate();

                        int flage = jsonObject.getInt("flage");
                        if (flage == 0) {
                            addGood = true;
                            ll_back.setVisibility(View.VISIBLE);
                            ivAdd.setVisibility(View.VISIBLE);
                        } else {
                            TAG_GOODS = true;
                            if (!tagPreference) {
                                ivShare.setVisibility(View.VISIBLE);
                            } else {
                                ivShare.setVisibility(View.GONE);
                            }
                        }
                        goodjson = jsonObject.toString();
                        JSONObject json = new JSONObject();
                        json.put("id", jsonObject.getString("storeid"));
                        storejson = json.toString();
                        break;
                    case 123:
                        mGetProductTask = null;
                        stopAllTask();
                        break;
                    case 155:
                        stopAllTask();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(WebActivity.this,
                        getString(R.string.common_network_timeout),
                        Toast.LENGTH_SHORT).show();
                stopAllTask();
            }

        }

    };

    /**
     * Cancels each non-null task with interruption and nulls its field. onCreate and onClick start
     * a task only while its field is null, so they can start one again afterwards.
     */
    private void stopAllTask() {
        if (integraltask != null) {
            integraltask.cancel(true);
            integraltask = null;
        }
        if (addtask != null) {
            addtask.cancel(true);
            addtask = null;
        }
        if (addProductsTask != null) {
            addProductsTask.cancel(true);
            addProductsTask = null;
        }
        if (mPromotionsTask != null) {
            mPromotionsTask.cancel(true);
            mPromotionsTask = null;
        }
        if (mGetInformationTask != null) {
            mGetInformationTask.cancel(true);
            mGetInformationTask = null;
        }
        if (mGetProductTask != null) {
            mGetProductTask.cancel(true);
            mGetProductTask = null;
        }
    }

    /**
     * @param windowManager 不是null时表示设置成功，为null表示重置
     */
    public void setConfigCallback(WindowManager windowManager) {

        try {

            // Walks WebView's internal mWebViewCore, mBrowserFrame and static sConfigCallback
            // fields to replace the window manager kept there. Where these fields do not exist,
            // the lookup throws and the empty catch ends the call without effect.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);

            // The receiver is null because sConfigCallback is static; when the callback is null,
            // there is nothing to update.
            Object configCallback = field.get(null);
            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);

        } catch (Exception e) {
        }
    }

}
