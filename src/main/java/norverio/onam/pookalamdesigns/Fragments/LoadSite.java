/*
 * Fills a WebView built in code with the server base URL from URL_Conlfig.
 */
package norverio.onam.pookalamdesigns.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import norverio.onam.pookalamdesigns.Common.URL_Conlfig;

/**
 * The second Home tab: the app's site in a WebView.
 */
public class LoadSite extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new URL_Conlfig().getURL());
        return webView;
    }
}
