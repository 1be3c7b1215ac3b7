package app.network;

import com.garrorio.thermomixfriend.network.RootHomeDto;

import r.a.q_2;

import x.u.f;
import x.u.x_2;

// root home api
public interface RootHomeApi {

    /**
     * Fetches the root home document from the address passed in.
     */
    @f
    q_2<RootHomeDto> fetchRootHome(@x_2 String rootHomeUrl);
}
