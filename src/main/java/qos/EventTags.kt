package qos

/**
 * Free-form tags sent with a quality-of-service event ("tags" in the payload). Gson writes it as
 * one JSON object; blank keys are ignored and a null value removes the tag.
 */
class EventTags : LinkedHashMap<String, String>() {

    fun tag(key: String, value: String?): EventTags {
        if (key.isBlank()) return this
        if (value == null) remove(key) else put(key, value)
        return this
    }

    fun tags(values: Map<String, String?>): EventTags {
        values.forEach { (key, value) -> tag(key, value) }
        return this
    }
}
