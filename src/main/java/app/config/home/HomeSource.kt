/*
 * ScsHomeLoader both implements this and uses one for its root.
 */
package app.config.home

import io.reactivex.Single

/**
 * A home document of the backend; each subscription to load fetches it again.
 */
interface HomeSource<T> {
    val load: Single<T>
}
