package unnamed

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
    // The members of a JSON object, a JSON array becoming a List
    fun toMap(json: String): Map<String, Any> {
        val obj = JSONObject(json)
        return obj.keys().asSequence().associateWith { key ->
            val value = obj.get(key)
            if (value is JSONArray) List(value.length()) { value.get(it) } else value
        }
    }
}
