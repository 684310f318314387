package app.tvapi

import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Lets Gson read and write the [ShortAsset] family. The TV API names each asset's kind in its
 * "type" field; a list of abstract ShortAssets is read into the subclass that kind maps to, and a
 * written asset carries its kind again. Fields the JSON leaves out that Kotlin declares non-null
 * with a default (the image list) are filled in, since Gson bypasses the constructor defaults.
 */
class ShortAssetAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        if (!ShortAsset::class.java.isAssignableFrom(raw)) return null
        val elements = gson.getAdapter(JsonElement::class.java)
        val factory = this

        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<ShortAsset>() {
            override fun write(out: JsonWriter, value: ShortAsset?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val delegate = gson.getDelegateAdapter(factory, TypeToken.get(value.javaClass))
                val tree = delegate.toJsonTree(value)
                val kind = typeOf(value)
                if (tree is JsonObject && kind != null) tree.addProperty(TYPE_FIELD, kind.value)
                elements.write(out, tree)
            }

            override fun read(reader: JsonReader): ShortAsset? {
                val tree = elements.read(reader)
                if (tree == null || tree.isJsonNull) return null
                if (!tree.isJsonObject) throw JsonParseException("An asset must be a JSON object, not $tree")
                val json = tree.asJsonObject
                val target: Class<out ShortAsset> = if (classes.values.any { it == raw }) {
                    raw as Class<out ShortAsset>
                } else {
                    val kind = json.get(TYPE_FIELD)?.takeIf { it.isJsonPrimitive }?.asString
                    val mapped = classes[AssetType.fromValue(kind)]
                        ?: throw JsonParseException("Unknown asset type '$kind' of asset ${json.get("id")}")
                    if (!raw.isAssignableFrom(mapped)) {
                        throw JsonParseException("Asset type '$kind' is not a ${raw.simpleName}")
                    }
                    mapped
                }
                if (!json.has(IMAGES_FIELD) || json.get(IMAGES_FIELD).isJsonNull) json.add(IMAGES_FIELD, JsonArray())
                return gson.getDelegateAdapter(factory, TypeToken.get(target)).fromJsonTree(json)
            }
        }.nullSafe() as TypeAdapter<T>
    }

    companion object {
        private const val TYPE_FIELD = "type"
        private const val IMAGES_FIELD = "images"

        /** The subclass each asset kind is read into. */
        private val classes: Map<AssetType, Class<out ShortAsset>> = mapOf(
            AssetType.CHANNEL to ShortChannel::class.java,
            AssetType.EPG to ShortEpg::class.java,
            AssetType.EPG_SERIES to ShortSeriesEpg::class.java,
            AssetType.VOD to ShortVod::class.java,
            AssetType.VOD_SERIES to ShortSeriesVod::class.java,
            AssetType.PVR to ShortPvr::class.java,
            AssetType.PVR_SERIES to ShortSeriesPvr::class.java,
            AssetType.TRAILER to ShortTrailer::class.java,
            AssetType.NAV to ShortNav::class.java,
        )

        /** The kind an asset object is, by its class; null for classes no kind is read into. */
        @JvmStatic
        fun typeOf(asset: ShortAsset): AssetType? =
            classes.entries.firstOrNull { it.value == asset.javaClass }?.key
    }
}
