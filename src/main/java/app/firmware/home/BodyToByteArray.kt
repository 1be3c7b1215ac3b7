/*
 * Reads a Retrofit response's whole body into ByteArrayData as an RxJava mapping step; a null body
 * raises GenericError, and an oversized or mismatched length raises IOException.
 */
package app.firmware.home

import app.core.util.ByteArrayData
import app.network.ApiException as GenericError
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import okhttp3.internal.Util
import retrofit2.Response
import java.io.IOException

object BodyToByteArray : Function<Any, ByteArrayData> {
    override fun apply(apiResponse: Any): ByteArrayData {
        val body = (apiResponse as Response<*>).body() as ResponseBody?

        if (body != null) {
            // Buffers the whole body and checks it against the announced content length
            val contentLength = body.contentLength()
            // Byte arrays are Int-indexed, so larger declared lengths are refused before reading;
            // -1 (unknown) passes this check.
            if (contentLength > Int.MAX_VALUE) {
                throw IOException("Cannot buffer entire body for content length: $contentLength")
            }
            val source = body.source()
            val softBody = try {
                source.readByteArray()
            } finally {
                // Closed even if reading fails.
                Util.closeQuietly(source)
            }
            // Only a known length is compared: 100 declared but 80 read throws.
            if (contentLength != -1L && contentLength != softBody.size.toLong()) {
                throw IOException("Content-Length ($contentLength) and stream length (${softBody.size}) disagree")
            }
            return ByteArrayData(softBody)
        }
        throw GenericError(Throwable("no valid data"))
    }
}
