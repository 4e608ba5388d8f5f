package app.accessory

import kotlinx.coroutines.flow.FlowCollector

class CreatedStatusCollectorB(
    private val collector: FlowCollector<AccessPointStatus>
) : FlowCollector<AccessPointStatus> {
    /**
     * Any other status is dropped and never reaches the collector.
     */
    override suspend fun emit(value: AccessPointStatus) {
        if (value == AccessPointStatus.ACCESS_POINT_CREATED_STATUS) {
            collector.emit(value)
        }
    }
}
