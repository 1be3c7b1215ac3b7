/*
 * ApiException subtype for server-side failures, wrapping the original throwable as its cause.
 */
package app.network

class ServerException(causeThrowable: Throwable) : ApiException(causeThrowable)
