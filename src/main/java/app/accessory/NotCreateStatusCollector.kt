package app.accessory

import kotlinx.coroutines.flow.FlowCollector

class NotCreateStatusCollector(
    private val collector: FlowCollector<AccessPointStatus>
) : FlowCollector<AccessPointStatus> {
    /**
     * Any other status is dropped and never reaches the collector.
     */
    override suspend fun emit(value: AccessPointStatus) {
        if (value == AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS) {
            collector.emit(value)
        }
    }
}
