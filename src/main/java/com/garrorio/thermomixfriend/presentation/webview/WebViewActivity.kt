/*
 * Shows web content driven by a scoped store. onCreate resolves that store from the scope in the
 * intent, or calls resetNavigation when none is found. It then sets up the toolbar and WebView and
 * installs the WebViewController's client. onStart turns state changes into work: a new url loads
 * a page, contentViewIndex switches the flipper, a true shouldRetry reloads, and any errorState
 * other than NONE fills and shows the error view. Loads and reloads go through subscribeWebView,
 * which waits on the controller's subject plus a one-second timer. Subscriptions are collected in
 * disposables and cleared in onStop, and finish sends ResetAction.
 */
package com.garrorio.thermomixfriend.presentation.webview

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.error.GenericErrorView

import java.util.concurrent.TimeUnit

import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.common.base.rx.applySchedulers
import app.state.getScopeExtra
import app.state.error.ErrorKind as GenericErrorState
import app.webview.WebViewAction
import app.webview.WebViewState
import app.ui.webview.ErrorStateForwarder
import app.ui.webview.LoadUrlAction
import app.ui.webview.MailtoLauncher
import app.ui.webview.ReloadAction
import app.ui.webview.WebViewClickListener
import app.ui.webview.WebViewController
import app.ui.webview.WebViewCompleteAction
import app.ui.webview.WebViewErrorConsumer
import app.ui.webview.WebViewSubscriber
import app.bluetooth.util.Store
import app.bluetooth.util.applySchedulers
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.CompletableSubject

class WebViewActivity : AppCompatActivity() {

    companion object {
        // Runs the action once subscribed and waits for the page load to complete, but at least one second
        @JvmStatic
        fun subscribeWebView(activity: WebViewActivity, action: () -> Unit) {
            val loadCompletable = activity.rxWebViewClient.run {
                // Completing the previous subject first ends any earlier wait still pending on it.
                // Storing a fresh subject then tracks only this call's load.
                if (!subject.hasComplete()) {
                    subject.onComplete()
                }
                subject = CompletableSubject.create()
                // The merge completes only when both sources complete, and an error is held until
                // the other source ends. A page done at 0.2 s completes at 1 s, and one done at 3
                // s completes at 3 s.
                Completable.mergeArrayDelayError(subject, Completable.timer(1, TimeUnit.SECONDS))
            }
            // The action is handed to WebViewSubscriber at subscription time, so nothing loads
            // until subscribe is called below.
            val disposable = with (loadCompletable.doOnSubscribe {
                WebViewSubscriber<Any>(activity, action).accept(it)
            }) {
                this.applySchedulers().subscribe({
                    // Both the success and the error path complete the current subject before
                    // handing off to the completion or error handler.
                    activity.rxWebViewClient.subject.onComplete()
                    WebViewCompleteAction(activity).run()
                }, {
                    activity.rxWebViewClient.subject.onComplete()
                    WebViewErrorConsumer<Any>(activity).accept(it)
                })
            }
            // Tied to the activity's disposables, so onStop cancels a wait still in progress.
            activity.disposables.add(disposable)
        }

        /**
         * Default for getIntExtra, so 0 means no title extra was passed and the toolbar title
         * stays unchanged.
         */
        const val DEFAULT_INT = 0
    }

    /**
     * Assigned in onCreate; subscribeWebView reads it, so using it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rxWebViewClient: WebViewController
    /**
     * Stays null when the scope gives no store; then onStart subscribes to nothing and finish
     * sends no ResetAction.
     */
    var store: Store<WebViewState, WebViewAction>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_activity)

        val scope = intent.getScopeExtra<WebViewState, WebViewAction>()
        val connectionMonitor = (ComponentHolder.getInstance() as AppComponentImpl).connectionMonitor
        val newStore = connectionMonitor.scope(scope.toLocalValue, scope.toGlobalAction)

        if (newStore != null) {
            store = newStore
        } else {
            // The null case resets navigation, yet the rest of onCreate still runs and sets up the
            // views.
            resetNavigation()
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val webView = findViewById<WebView>(R.id.webView)
        val title = intent.getIntExtra("extra_toolbar_title_res_id", DEFAULT_INT)
        if (title != DEFAULT_INT) {
            toolbar.setTitle(title)
        }
        setSupportActionBar(toolbar)

        // Setup the back button in the toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Setup the web view
        webView.settings.run {
            // Silences the lint warning for enabling JavaScript.
            @Suppress("SetJavaScriptEnabled")
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.settings.run {
            setAppCacheEnabled(true)
            setAppCachePath(webView.context.cacheDir.path)
            // LOAD_DEFAULT lets the WebView use cached content according to normal HTTP cache
            // rules.
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        webView.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus(View.FOCUS_DOWN)
        }

        rxWebViewClient = WebViewController(
            ErrorStateForwarder(this),
            MailtoLauncher(this)
        )
        // The same controller instance is the one whose subject subscribeWebView replaces and
        // completes.
        webView.webViewClient = rxWebViewClient.client
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The up arrow goes through the overridden finish, so it also plays the slide-out
            // animation and resets the store.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        this.store?.run {
            this.observe(WebViewState::url)
                .applySchedulers()
                .subscribe { url ->
                    subscribeWebView(this@WebViewActivity, LoadUrlAction(this@WebViewActivity, url))
                }.also {
                    disposables.add(it)
                }

            this.observe(WebViewState::contentViewIndex)
                .applySchedulers()
                .subscribe { contentViewIndex ->
                    findViewById<ViewFlipper>(R.id.contentFlipper).displayedChild = contentViewIndex
                }.also {
                    disposables.add(it)
                }

            this.observe(WebViewState::shouldRetry)
                .filter {
                    it
                }.applySchedulers().subscribe {
                    subscribeWebView(this@WebViewActivity, ReloadAction(this@WebViewActivity))
                }.also {
                    disposables.add(it)
                }

            this.observe(WebViewState::errorState)
                .filter {
                    // NONE means no error; any other kind configures and shows the error view.
                    it != GenericErrorState.NONE
                }.applySchedulers().subscribe {
                    findViewById<GenericErrorView>(R.id.webViewError).Builder().run {
                        this.titleRes = it.titleRes
                        this.messageRes = it.messageRes
                        this.imageRes = it.imageRes
                        this.buttonRes = it.buttonRes
                        build()
                    }!!.visibilityFromBoolean(true)
                    // This listener is removed again in onStop.
                    findViewById<GarrorioButton>(R.id.button).setOnClickListener(WebViewClickListener(this@WebViewActivity))
                }.also {
                    disposables.add(it)
                }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_to_right)
        // Sent after super.finish, so leaving the screen by any path that calls finish resets the
        // scoped state.
        this.store?.send(WebViewAction.ResetAction)
    }

    override fun onStop() {
        super.onStop()
        // Removing the listener stops the button from holding this activity after it is stopped.
        findViewById<GarrorioButton>(R.id.button).setOnClickListener(null)
        // clear keeps disposables usable for the subscriptions made in the next onStart.
        disposables.clear()
    }

    /**
     * Shared by the onStart subscriptions and by every subscribeWebView call.
     */
    val disposables = CompositeDisposable()
}
