/*
 * Combining function that returns the Result as given and ignores the Long argument.
 */
package app.firmware.home

import app.store.result.Result
import io.reactivex.functions.BiFunction

object ResultWithLongSelector : BiFunction<Result<*, *>, Long, Result<*, *>> {
    override fun apply(result: Result<*, *>, t2: Long) = result
}
