/*
 * Shows a URL in a WebView hosted as a dialog fragment, with an optional title bar, a progress bar
 * and a load-failure panel with a retry button. newInstance stores the url, title and hide-title
 * flag as arguments, and checkArguments reads them back and rejects an empty url. The retry button
 * and PageClient share the reloading and loadFailed flags, which decide whether the web view or
 * the failure panel is visible. A JSInterface built through JsBridge is injected into the page,
 * and activity results are forwarded to it.
 */
package com.ss.union.game.sdk.core.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

import app.common.util.DisplayUtils;
import app.common.util.NotchUtils;
import app.common.ui.StatusBarBuilder;

/**
 * Webview H5
 */
public class BrowserFragment extends BaseFragment {
    static final String FRAGMENT_TAG = "BrowserFragment";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_HIDE_TITLE_LAYOUT = "extra_hide_title_layout";
    private View loadFailLayout;
    private View reloadButton;
    private View backButton;
    private View titleLayout;

    private WebView webView;
    private String url;
    private TextView titleView;
    private String title;
    private View browserContainer;
    private JSInterface jsInterface;
    private ProgressBar progressBar;
    private boolean hideTitleLayout;

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_browser";
    }

    @Override
    protected boolean checkArguments(Bundle arguments) {
        if (arguments != null) {
            url = arguments.getString(EXTRA_URL);
            title = arguments.getString(EXTRA_TITLE);
            hideTitleLayout = arguments.getBoolean(EXTRA_HIDE_TITLE_LAYOUT, false);
            return !TextUtils.isEmpty(url);
        }
        return false;
    }

    /**
     * Set by the retry button and cleared by showLoadFailed. While it is true, onPageStarted
     * leaves a visible failure panel in place.
     */
    boolean reloading = false;
    /**
     * Set when the main frame fails to load. onPageFinished then keeps the web view hidden, so the
     * failure panel stays up even after the error page finishes.
     */
    boolean loadFailed = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        StatusBarBuilder.from(getActivity())
                .setImmersive(true)
                .attachTo(webView);
        WebSettings webSettings = webView.getSettings();
        try {
            // JavaScript must be on for the injected bridge to be callable; a failure to enable it
            // is ignored.
            webSettings.setJavaScriptEnabled(true);
        } catch (Throwable ignored) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an HTTPS page may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent so the page can detect that it runs in this
        // SDK.
        webView.getSettings().setUserAgentString(userAgent + ";/android_ohayoo_sdk");

        webView.setWebViewClient(
                new PageClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        attachJsInterface(webView);
    }

    class PageClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load each navigated URL instead of handing
            // it elsewhere.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!loadFailed) {
                loadFailLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page start hides the failure panel unless a retry is in progress. During a
            // retry the panel stays until onPageFinished or showLoadFailed decides.
            if (loadFailLayout.getVisibility() == View.VISIBLE) {
                if (!reloading) {
                    loadFailLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and above, the request-based overload below handles errors and its super
            // call reaches this method, so returning here avoids a second showLoadFailed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            showLoadFailed();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures show the panel; a failed image or script leaves the page
            // visible.
            if (request.isForMainFrame()) {
                showLoadFailed();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    }

    private void showPageLoading() {
        // Used on retry: the web view and progress bar are shown again, and updateProgress hides
        // the bar once progress reaches 100.
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        webView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        reloading = false;
        loadFailed = true;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {

        // A null or empty title shows a blank title. ProgressChromeClient later replaces it
        // whenever the page reports its own title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        if (hideTitleLayout) {
            titleLayout.setVisibility(View.GONE);
        }
        // Uses titleView, titleLayout and webView, so bindViews must have run before this method.
        setUpWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initData() {
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before reload so the callbacks for the new load see a retry in
                // progress and no failure.
                reloading = true;
                loadFailed = false;
                webView.reload();
                showPageLoading();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back first steps through the page history and pops the fragment only when
                    // there is none. Errors are ignored.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        popFragment();
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    protected void bindViews() {
        browserContainer = findViewByName("lg_browser_container");
        applyPadding(browserContainer);
        titleLayout = findViewByName("lg_browser_title_container");
        titleView = (TextView) findViewByName("lg_browser_title");
        backButton = findViewByName("lg_browser_back");
        webView = (WebView) findViewByName("lg_browser_web_view");
        loadFailLayout = findViewByName("lg_browser_loading_fail_container");
        reloadButton = findViewByName("lg_browser_loading_fail_reload");
        progressBar = (ProgressBar) findViewByName("lg_browser_progress_bar");

        // Sets the back-button margin for the current orientation; this has to come after
        // backButton is bound above.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        } else {
            onLandscape();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Activity activity = getActivity();
            if (null == activity)
                return;
            // jsInterface exists only after setUpWebView has run. JSInterface passes the result on
            // to every handler it holds.
            if (jsInterface != null) {
                jsInterface.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Tears down the WebView and detaches it from its parent when the view is destroyed.
            // Any error during teardown is ignored.
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Consumes the back press while the page has history; returning false leaves the press to
        // the host.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onLandscape() {
        super.onLandscape();
        // The cast requires the back button's parent to be a RelativeLayout. In landscape the left
        // margin equals the notch width so the button clears the cutout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.leftMargin = NotchUtils.getNotchWidth();
        backButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPortrait() {
        super.onPortrait();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // In portrait a fixed 12dp margin is used instead of the notch width.
        layoutParams.leftMargin = DisplayUtils.dipToPx(12.0F);
        backButton.setLayoutParams(layoutParams);
    }

    public static void showDialog(String url, String title, boolean hideTitleLayout) {
        BrowserFragment fragment = newInstance(url, title, hideTitleLayout);
        // Shows the fragment as a cancelable dialog.
        new DialogBuilder(fragment).setCancelable(true).show();
    }

    public static BrowserFragment newInstance(String data) {
        // No title, and the title bar stays visible.
        return newInstance(data, null, false);
    }

    public static void showDialog(String url) {
        showDialog(url, null, false);
    }

    public static BrowserFragment newInstance(String data, String title, boolean hideTitleLayout) {
        Bundle bundle = new Bundle();
        BrowserFragment fragment = new BrowserFragment();
        bundle.putString(EXTRA_URL, data);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putBoolean(EXTRA_HIDE_TITLE_LAYOUT, hideTitleLayout);
        fragment.setArguments(bundle);
        return fragment;
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress is reported from 0 to 100.
            updateProgress(progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title reported by the page overrides the title given in the arguments.
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
        }
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Progress of 100 or more hides the bar; only showPageLoading shows it again.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void attachJsInterface(WebView webView) {
        // The builder registers this fragment and the default handlers, then injects the interface
        // into the page. The result is kept so activity results can be forwarded to it.
        jsInterface = new JsBridge.JsBridgeBuilder(webView)
                .setFragment(this)
                .addDefaultHandler()
                .build()
                .injectJsInterface();
    }

}
