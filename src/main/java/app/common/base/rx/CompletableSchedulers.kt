package app.common.base.rx

import app.core.util.IoToMainCompletableTransformer
import io.reactivex.Completable

/**
 * The Completable form of the Observable applySchedulers: works on io, reports on the main thread.
 */
fun Completable.applySchedulers(): Completable = compose(IoToMainCompletableTransformer)
