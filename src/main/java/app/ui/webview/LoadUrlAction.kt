/*
 * Wraps loading the given URL into the activity's WebView as a no-argument function.
 */
package app.ui.webview

import android.webkit.WebView
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity

/**
 * The WebView is looked up by id on each invocation, not at construction.
 */
class LoadUrlAction(owner: WebViewActivity,
                    url: String) : Function0<Unit> by { owner.findViewById<WebView>(R.id.webView).loadUrl(url) }
