package com.garrorio.thermomixfriend.presentation.webview

import app.webview.WebViewState

// The names the web view screen reads its state by.

/** The content flipper's child: 0 loading, 1 the page, 2 the error view. */
val WebViewState.contentViewIndex: Int get() = state
