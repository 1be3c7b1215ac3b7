/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding whatever the function returns.
 */
package app.bluetooth.util

import io.reactivex.functions.Consumer

class InvokingConsumer<T>(
    private val callback: (T) -> Any?
) : Consumer<T> {

    override fun accept(value: T) {
        callback(value)
    }
}
