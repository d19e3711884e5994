/*
 * Converts a JSON object's top-level entries to a map, turning arrays into lists. Nested objects
 * stay JSONObject, and malformed input throws JSONException.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
    fun toMap(json: String): Map<String, Any> {
        val obj = JSONObject(json)
        return obj.keys().asSequence().associateWith { key ->
            val value = obj.get(key)
            if (value is JSONArray) List(value.length()) { value.get(it) } else value
        }
    }
}
