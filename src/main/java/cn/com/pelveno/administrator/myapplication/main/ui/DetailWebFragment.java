/*
 * Shows a web page in an ItemWebView, using the URL that getInstance put in the arguments;
 * DetailInfoFragment passes the product's "detail" field here. Network images stay blocked while
 * the page loads and are unblocked by the client's onPageFinished, so text renders first. The
 * settings object is kept in a field so that the inner client can reach it.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.view.ItemWebView;

public class DetailWebFragment extends BaseSuperFragment {
    private static final String WEBURL = "url";
    /**
     * Shared with GoodsDetailWebViewClient, which lifts the image block once loading ends.
     */
    private WebSettings webSettings;

    public static DetailWebFragment getInstance(String url) {
        DetailWebFragment fragment = new DetailWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEBURL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_webview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ItemWebView webView = (ItemWebView) view.findViewById(R.id.web_view);
        webView.setFocusable(false);

        Bundle bundle = getArguments();
        // Requires creation through getInstance; otherwise the arguments are null and this line
        // throws.
        String url = bundle.getString(WEBURL);
        webView.loadUrl(url);
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //提高渲染等级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //禁止网络图片显示
        webSettings.setBlockNetworkImage(true);
        // Together with overview mode, the page is laid out at its own declared width and then
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new GoodsDetailWebViewClient());
    }

    private class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 网页加载完毕后再设置WebView自动加载图片
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView the navigation was handled, and nothing else is
            // done, so tapped links do not load; a server redirect (nothing under the finger)
            // loads as usual.
            return view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE;
        }
    }
}
