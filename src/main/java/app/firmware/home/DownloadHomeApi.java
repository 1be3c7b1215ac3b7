package app.firmware.home;

import com.garrorio.thermomixfriend.network.download.DownloadHomeLinksDto;

import r.a.q_2;

import u.g0;

import x.o_2;
import x.u.f;
import x.u.x_2;

// download home api
public interface DownloadHomeApi {

    /**
     * Links and the firmware file are each fetched from a caller-given address.
     */
    @f
    q_2<o_2<DownloadHomeLinksDto>> fetchDownloadHomeLinks(@x_2 String downloadHomeUrl);

    @f
    q_2<o_2<g0>> fetchDownloadHomeFile(@x_2 String firmwareFileUrl);
}
