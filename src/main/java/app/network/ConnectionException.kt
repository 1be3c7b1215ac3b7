/*
 * ApiException subtype for connection failures, keeping the original throwable as its cause.
 */
package app.network

class ConnectionException(causeThrowable: Throwable) : ApiException(causeThrowable)
