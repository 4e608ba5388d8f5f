package app.batch

import app.share.SolleToLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Applies a processor to every object of a JSON array, sequentially or in parallel chunks
 */
class BatchEventProcessor {

    companion object {
        /**
         * lazy defaults to synchronized initialization, so concurrent get() calls share one
         * instance.
         */
        private val instance = lazy { BatchEventProcessor() }

        fun get(): BatchEventProcessor = instance.value
    }

    /**
     * Processes all objects of the array with the given processor, blocking until done
     */
    fun <T> processAll(jsonArray: JSONArray?, processor: (Int, JSONObject) -> T): List<T?> = runBlocking {
        if (jsonArray == null) return@runBlocking emptyList()

        val size = jsonArray.length()

        when {
            size <= 1000 -> processSequential(jsonArray, processor) // Small batch, sequential
            size <= 5000 -> processMedium(jsonArray, processor) // Medium batch, 200-item chunks
            else -> processLarge(jsonArray, processor) // Large batch, 500-item chunks
        }
    }

    /**
     * Sequential processing for small batches
     */
    private fun <T> processSequential(jsonArray: JSONArray, processor: (Int, JSONObject) -> T): List<T?> {
        val results = mutableListOf<T?>()
        val size = jsonArray.length()

        for (i in 0 until size) {
            try {
                // Elements that are not JSON objects are skipped. The result can then be shorter
                // than the array, and list positions need not match the index given to the
                // processor. A JSONException thrown by the processor is dropped the same way.
                val jsonObject = jsonArray.getJSONObject(i)
                val result = processor.invoke(i, jsonObject)
                results.add(result)
            } catch (jsonException: JSONException) {
                // Skip invalid items
            }
        }

        return results
    }

    /**
     * Chunked processing for medium batches
     */
    private suspend fun <T> processMedium(jsonArray: JSONArray, listener: (Int, JSONObject) -> T): List<T?> {
        return processBatchWithChunked(
            jsonArray = jsonArray,
            chunkSize = 200,
            maxConcurrency = Runtime.getRuntime().availableProcessors() / 2,
            processor = listener
        )
    }

    /**
     * Chunked processing for large batches
     */
    private suspend fun <T> processLarge(jsonArray: JSONArray, listener: (Int, JSONObject) -> T): List<T?> {
        return processBatchWithChunked(
            jsonArray = jsonArray,
            chunkSize = 500,
            maxConcurrency = Runtime.getRuntime().availableProcessors(),
            processor = listener
        )
    }

    /**
     * Processes the array in chunks that run in parallel on the default dispatcher
     */
    suspend fun <T> processBatchWithChunked(
        jsonArray: JSONArray,
        chunkSize: Int,
        maxConcurrency: Int,
        processor: (Int, JSONObject) -> T
    ): List<T?> {
        val totalSize = jsonArray.length()
        // Only reported in the log; every chunk gets its own job
        val actualConcurrency = minOf(
            maxConcurrency,
            (totalSize + chunkSize - 1) / chunkSize
        )

        SolleToLog.logDebug(
            "BatchEventProcessor",
            "processBatchWithChunked size=$totalSize, batchSize=$chunkSize, concurrency=$actualConcurrency"
        )

        // Every chunk starts at once on the default dispatcher, whose pool bounds real
        // parallelism. awaitAll returns results in job order, so output keeps array order
        // whichever chunk finishes first. A failure in one chunk cancels the rest and is rethrown.
        return withContext(Dispatchers.Default) {
            // Create parallel processing jobs
            val jobs = (0 until totalSize step chunkSize).map { startIndex ->
                async {
                    // Clips the last chunk: 1200 items with chunk size 500 give ranges 0-500,
                    // 500-1000 and 1000-1200.
                    val endIndex = minOf(startIndex + chunkSize, totalSize)
                    processRange(jsonArray, startIndex, endIndex, processor)
                }
            }

            // Wait for all jobs to complete and combine results
            jobs.awaitAll().fold(mutableListOf<T?>()) { acc, results ->
                acc.addAll(results)
                acc
            }
        }
    }

    /**
     * Process a range of JSON objects
     */
    private fun <T> processRange(
        jsonArray: JSONArray,
        startIndex: Int,
        endIndex: Int,
        processor: (Int, JSONObject) -> T
    ): List<T?> {
        val results = mutableListOf<T?>()

        for (i in startIndex until endIndex) {
            try {
                // Same skipping rule as the sequential path, so chunked output may also be shorter
                // than the array.
                val jsonObject = jsonArray.getJSONObject(i)
                val result = processor.invoke(i, jsonObject)
                results.add(result)
            } catch (jsonException: JSONException) {
                // Skip invalid items
            }
        }

        return results
    }
}
