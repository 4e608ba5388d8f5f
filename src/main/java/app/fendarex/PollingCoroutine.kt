package app.fendarex

import kotlinx.coroutines.delay

/** 仅在协程里使用 */
suspend fun pollingCoroutine() {
    // Returns once the probe stops running, checking every 300 ms. The delay is also where
    // cancellation takes effect.
    while (FendaRexHelper.probeStatus().isRunning()) {
        // 延迟后检查下一次
        delay(300)
    }
}
