/*
 * Lets the suggestions view ask its host to play an asset, resume watching, or close.
 */
package app.norvator.tv.norvator.player.suggestions

import app.norvator.tv.norvator.model.tvapi.ShortAsset

interface SuggestionCallback {
    fun playAsset(asset: ShortAsset, playlistParam:String)
    fun onKeepWatching()
    fun closeSuggestions(shouldCloseActivity:Boolean = true)
}
