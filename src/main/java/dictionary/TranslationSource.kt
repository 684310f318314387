package dictionary

/**
 * Supplies the currently loaded translation dictionary (key to text). An empty map means no
 * dictionary has been loaded yet.
 */
interface TranslationSource {
    fun getTranslationMap(): Map<String, String>
}
