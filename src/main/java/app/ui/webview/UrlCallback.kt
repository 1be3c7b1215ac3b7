/*
 * Adapts an optional URL handler; invoking it with a null handler does nothing.
 */
package app.ui.webview

class UrlCallback(callback: ((String) -> Unit)?) :
    Function1<String, Unit> by { url -> callback?.invoke(url) }
