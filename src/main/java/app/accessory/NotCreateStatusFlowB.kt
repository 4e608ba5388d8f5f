package app.accessory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes downstream only the ACCESS_POINT_NOT_CREATE_STATUS values from upstream.
 */
class NotCreateStatusFlowB(
    private val upstream: Flow<AccessPointStatus>
) : Flow<AccessPointStatus> {
    override suspend fun collect(collector: FlowCollector<AccessPointStatus>) {
        upstream.collect(
            NotCreateStatusCollectorB(collector)
        )
    }
}
