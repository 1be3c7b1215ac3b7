/*
 * Retrofit GET calls to URLs given at call time with @Url, each emitted once as a Single.
 */
package app.firmware.home;

import com.garrorio.thermomixfriend.network.download.DownloadHomeLinksDto;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

// download home api
public interface DownloadHomeApi {

    @GET
    Single<Response<DownloadHomeLinksDto>> fetchDownloadHomeLinks(@Url String downloadHomeUrl);

    /**
     * The raw ResponseBody holds the downloaded file bytes, and the Response wrapper keeps the
     * HTTP status available for checks.
     */
    @GET
    Single<Response<ResponseBody>> fetchDownloadHomeFile(@Url String firmwareFileUrl);
}
