/*
 * Reloads the activity's WebView, which is looked up by id each time the function is invoked.
 */
package app.ui.webview

import android.webkit.WebView
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity

class ReloadAction(owner: WebViewActivity) :
    Function0<Unit> by { owner.findViewById<WebView>(R.id.webView).reload() }
