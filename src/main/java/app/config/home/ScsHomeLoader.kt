/*
 * load is a getter, so each read builds a new chain. The root is fetched first, then mapper picks
 * and loads the second home; if either step fails, the Single fails.
 */
package app.config.home

import com.garrorio.datacomponents.android.network.home.ScsDto
import com.garrorio.datacomponents.android.network.home.ScsHomeDto
import io.reactivex.Single

/**
 * Loads the root home document, then the home whose link mapper follows from it.
 */
class ScsHomeLoader<Links : ScsDto, Root : ScsDto>(
    private val rootSource: HomeSource<Root>,
    private val mapper: (Root) -> Single<ScsHomeDto<Links>>
) : HomeSource<ScsHomeDto<Links>> {

    override val load: Single<ScsHomeDto<Links>>
        get() = rootSource.load.flatMap { root -> mapper(root) }
}
