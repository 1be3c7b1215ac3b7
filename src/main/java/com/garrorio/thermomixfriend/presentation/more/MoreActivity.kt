/*
 * Lists every MoreMenuItem with its icon and title, and turns taps into MoreAction.DidTapMoreItem
 * on a store scoped from the intent's scope extra. The store's optionalSelected value drives
 * navigation: when it becomes present, WebViewActivity opens with the item's title and a web view
 * scope derived from the same intent. Click handlers and the subscription exist only between
 * onStart and onStop, and finishing sends ClearAction.
 */
package com.garrorio.thermomixfriend.presentation.more

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity
import com.garrorio.uicomponents.android.GarrorioTextView
import io.reactivex.disposables.CompositeDisposable
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.optional.MenuItemClickListener
import app.optional.MoreMenuItem
import app.optional.OptionalSelectedProperty
import app.webview.state.WebViewSelector
import app.webview.state.MoreAction
import app.webview.state.MoreState
import app.state.putExtra as putScope
import app.bluetooth.util.Store
import app.bluetooth.util.filterSome
import shared.mobile.app.util.observeOnMainThread
import app.bluetooth.util.resetNavigation
import shared.mobile.app.util.subscribeOnBackground
import app.bluetooth.util.visibilityFromBoolean

class MoreActivity : AppCompatActivity() {
    
    private var store: Store<MoreState, MoreAction>? = null
    private val disposables = CompositeDisposable()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.more_activity)
        
        val scope = intent.readScope()
        store = (ComponentHolder.instance as AppComponentImpl).getConnectionMonitor().scope(scope.toLocalValue, scope.toGlobalAction)

        // When store is null, onStart attaches no click listeners and no subscription.
        if (store == null) resetNavigation()
        
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        
        // Each item's row view is found by its layoutIdRes, then made visible and given the item's
        // icon as a leading drawable and its title.
        MoreMenuItem.values().forEach { menuItem ->
            val item = findViewById<View>(menuItem.layoutIdRes)
            val drawable = baseContext.getDrawable(menuItem.iconRes)
            
            item.visibilityFromBoolean(true)
            item.findViewById<GarrorioTextView>(R.id.moreText).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            item.findViewById<GarrorioTextView>(R.id.moreText).setText(menuItem.titleRes)
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
    
    override fun onStart() {
        super.onStart()
        
        // The tap sends the item's title resource together with its URL string, resolved from
        // urlResId.
        store?.let { store ->
            setItemClickListener { menuItem ->
                store.send(MoreAction.DidTapMoreItem(menuItem.titleRes, getString(menuItem.urlResId)))
            }
            
            // PresenceMatcher lets a value through only when its presence differs from the last
            // one, and filterSome then drops empty values. So None followed by Some(a) opens the
            // web view once, while a later Some(b) is swallowed until a None comes between.
            disposables.add(store.observe(MoreState::optionalSelected)
                .observeOnMainThread()
                .distinctUntilChanged(PresenceMatcher).filterSome()
                .subscribeOnBackground()
                .subscribe { state ->
                    val scope = intent.readScope().scope(WebViewSelector, MoreAction.WebViewMapper)
                    
                    val webViewIntent = Intent(this, WebViewActivity::class.java)
                    webViewIntent.putExtra("extra_toolbar_title_res_id", state.titleResId)
                    webViewIntent.putScope(scope)
                    startActivity(webViewIntent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.noop_anim).toBundle())
                })
        }
    }
    
    fun setItemClickListener(itemClickListener: (MoreMenuItem) -> Unit) =
        MoreMenuItem.values().forEach { menuItem ->
            val item = findViewById<View>(menuItem.layoutIdRes)
            
            item.setOnClickListener(MenuItemClickListener(menuItem, itemClickListener))
        }
    
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_to_right)
        store?.send(MoreAction.ClearAction)
    }
    
    override fun onStop() {
        super.onStop()
        
        // Swapping in the no-op listener keeps taps from sending actions while the screen is
        // stopped. Clearing the disposables ends the subscription, so onStart can add it again
        // without duplicates.
        setItemClickListener(NoOpItemClickListener)
        disposables.clear()
    }
}
