/*
 * Retrofit GET that fetches a firmware home document, typed as a ScsHomeDto carrying firmware
 * links, from a URL the caller gives.
 */
package app.network.firmware;

import com.garrorio.datacomponents.android.network.home.ScsHomeDto;
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

// firmware home api
public interface FirmwareHomeApi {

    @GET
    Single<ScsHomeDto<FirmwareHomeLinksDto>> fetchFirmwareHomeLinks(@Url String firmwareHomeUrl);
}
