/*
 * Click callback that ignores every tap, used while the More screen is stopped.
 */
package com.garrorio.thermomixfriend.presentation.more

import app.optional.MoreMenuItem

internal object NoOpItemClickListener: (MoreMenuItem) -> Unit {

    override fun invoke(item: MoreMenuItem) {}
}
