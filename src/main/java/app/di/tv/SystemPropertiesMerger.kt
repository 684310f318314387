package app.di.tv

import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Merges the provisioning document, the device profile from the TV API and the optional local
 * app configuration into one [MergedProvisionModel]. Objects are merged key by key; on a conflict
 * the profile overrides provisioning and the local configuration overrides both. The profile
 * document is also kept whole under "deviceProfile".
 */
class SystemPropertiesMerger(private val gson: Gson) {

    fun merge(provision: JSONObject, profile: JSONObject, localAppConfig: JSONObject?): MergedProvisionModel {
        val merged = JSONObject(provision.toString())
        deepMerge(merged, profile)
        localAppConfig?.let { deepMerge(merged, it) }
        merged.put(DEVICE_PROFILE, JSONObject(profile.toString()))
        val json = merged.toString()
        return gson.fromJson(json, MergedProvisionModel::class.java).copy(json = json)
    }

    private fun deepMerge(target: JSONObject, source: JSONObject) {
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val incoming = source.get(key)
            val existing = target.opt(key)
            if (incoming is JSONObject && existing is JSONObject) {
                deepMerge(existing, incoming)
            } else {
                target.put(key, copyOf(incoming))
            }
        }
    }

    private fun copyOf(value: Any): Any = when (value) {
        is JSONObject -> JSONObject(value.toString())
        is JSONArray -> JSONArray(value.toString())
        else -> value
    }

    companion object {
        private const val DEVICE_PROFILE = "deviceProfile"
    }
}
