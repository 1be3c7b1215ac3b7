/*
 * Gives the more screen fixed names for its menu entry fields, the web view mapper, the opened web
 * view and its scope.
 */
package com.garrorio.thermomixfriend.presentation.more

import android.content.Intent
import app.bluetooth.util.toOption
import app.optional.MoreMenuItem
import app.state.Scope
import app.state.getScopeExtra
import app.webview.state.MoreAction
import app.webview.state.MoreState

// The names the more screen reads its menu entries, its state and its scope by.

val MoreMenuItem.layoutIdRes: Int get() = menuId

/**
 * Returns urlRes unchanged, just as layoutIdRes above returns menuId.
 */
val MoreMenuItem.urlResId: Int get() = urlRes

/** Wraps a web view action into a more action. */
val MoreAction.Companion.WebViewMapper get() = mapper.review

/** The opened web view as an Option, so a stream of it can tell opened (Some) from none (None). */
internal val MoreState.optionalSelected get() = selected.toOption()

/** The more screen's scope, as the overview put it into the launching intent. */
internal fun Intent.readScope(): Scope<MoreState, MoreAction> = getScopeExtra()
