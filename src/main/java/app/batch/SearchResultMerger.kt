package app.batch

import org.json.JSONArray

/** Joins the local and the DMP search results: the local ones first, then the DMP ones not among them. */
object SearchResultMerger {
    @JvmStatic
    fun merge(local: JSONArray?, dmp: JSONArray?): JSONArray? {
        if (local == null && dmp == null) return null
        val result = JSONArray()
        val seen = HashSet<String>()
        for (array in listOf(local, dmp)) {
            array ?: continue
            for (i in 0 until array.length()) {
                val item = array.opt(i) ?: continue
                if (seen.add(item.toString())) {
                    result.put(item)
                }
            }
        }
        return result
    }
}
