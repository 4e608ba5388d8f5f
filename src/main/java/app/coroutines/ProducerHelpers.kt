package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the channel closes, then runs block.
 */
suspend fun ProducerScope<*>.awaitClose2(block: () -> Unit) {
    // The calling continuation must run in this producer's own job
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        // Resumes only when the channel closes. If this job is cancelled, the wait ends with an
        // exception instead.
        suspendCancellableCoroutine<Unit> {
            this.invokeOnClose { _ -> it.resume(Unit) }
        }
    } finally {
        // Runs both when the channel closes and when the job is cancelled.
        block.invoke()
    }
}

fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)
    val newContext = this.newCoroutineContext(context)
    val coroutine = ProducerCoroutine<E>(newContext, channel)
    // Registered before start, so even an immediate completion reaches the callback.
    onCompletion?.let { coroutine.invokeOnCompletion(it) }
    coroutine.start(start, coroutine, block)
    return coroutine
}
