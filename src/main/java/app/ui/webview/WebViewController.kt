package app.ui.webview

import app.network.ApiException
import io.reactivex.subjects.CompletableSubject

class WebViewController {
    val client: ErrorWebViewClient
    /**
     * The lambdas below read this property on each call, so assigning a new subject redirects
     * later events.
     */
    var subject: CompletableSubject = CompletableSubject.create()

    /**
     * Both callbacks may be null, and errors or mailto taps are then dropped.
     */
    constructor(onError: ((ApiException) -> Unit)?, onMailto: ((String) -> Unit)?) {
        client = ErrorWebViewClient({
            // Completes the subject when the page has loaded, unless it already failed
            val hasError = subject.hasThrowable()

            if (!hasError) {
                subject.onComplete()
            }
        }, { error ->
            // Errors go to the subject while it is observed, otherwise to the callback
            if (!subject.hasComplete() && subject.hasObservers()) {
                subject.onError(error)
            } else {
                onError?.invoke(error)
            }
        }, UrlCallback(onMailto))
    }
}
