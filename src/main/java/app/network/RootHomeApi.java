/*
 * Retrofit GET of a root home document from a URL supplied on each call.
 */
package app.network;

import com.garrorio.thermomixfriend.network.RootHomeDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

// root home api
public interface RootHomeApi {

    @GET
    Single<RootHomeDto> fetchRootHome(@Url String rootHomeUrl);
}
