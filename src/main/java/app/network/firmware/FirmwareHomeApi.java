package app.network.firmware;

import com.garrorio.datacomponents.android.network.home.ScsHomeDto;
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto;

import r.a.q_2;

import x.u.f;
import x.u.x_2;

// firmware home api
public interface FirmwareHomeApi {

    /**
     * Links arrive wrapped in ScsHomeDto, parameterised by FirmwareHomeLinksDto.
     */
    @f
    q_2<ScsHomeDto<FirmwareHomeLinksDto>> fetchFirmwareHomeLinks(@x_2 String firmwareHomeUrl);
}
