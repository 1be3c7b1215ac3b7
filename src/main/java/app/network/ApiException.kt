/*
 * Open base type for API failures that keeps the underlying throwable as its cause, so one catch
 * covers both subclasses.
 */
package app.network

open class ApiException(causeThrowable: Throwable) : Throwable(causeThrowable)
