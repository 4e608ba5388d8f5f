package app.batch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Joins the local search's results with the DMP search's: the local ones first, then the DMP ones
 * whose path the local search did not find. Null when neither search gave a result.
 */
object SearchResultMerger {
    @JvmStatic
    fun mergeSearchResult(local: JSONArray?, dmp: JSONArray?): JSONArray? {
        if (local == null) {
            return dmp
        }
        if (dmp == null) {
            return local
        }
        val merged = JSONArray()
        val paths = HashSet<String>()
        for (i in 0 until local.length()) {
            val item = local.opt(i)
            (item as? JSONObject)?.optString("path")?.let { paths.add(it) }
            merged.put(item)
        }
        for (i in 0 until dmp.length()) {
            val item = dmp.opt(i)
            val path = (item as? JSONObject)?.optString("path")
            if (path == null || paths.add(path)) {
                merged.put(item)
            }
        }
        return merged
    }
}
