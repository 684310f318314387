/*
 * Maps a video-on-demand film or episode from the API's JSON. Its constructor fields replace the
 * getter defaults that ShortAsset provides, and it implements EpisodeAsset by turning its integer
 * season and episode numbers into text. seriesTitle is the only mutable property.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A video-on-demand asset (film or episode) in short form. Episodes carry their series title and
 * season/episode numbers.
 */
data class ShortVod(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("seriesTitle") override var seriesTitle: String? = null,
    @SerializedName("seasonNumber") val seasonNumber: Int? = null,
    @SerializedName("episodeNumber") val episodeNumber: Int? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    @SerializedName("ratingCategories") override val ratingCategories: List<String>? = null,
    @SerializedName("gameClock") val gameClock: String? = null,
    @SerializedName("sportEvent") val sportEvent: Boolean = false,
    @SerializedName("seriesId") override val seriesId: String? = null,
    @SerializedName("trailer") val trailer: Boolean = false,
    @SerializedName("year") val year: Int = 0,
    @SerializedName("age") val age: Int = 0,
    @SerializedName("countries") val countries: List<String>? = null,
    @SerializedName("owner") override val owner: String? = null,
    @SerializedName("assetOwner") override val assetOwner: AssetOwner? = null,
    @SerializedName("description") override val description: String? = null,
    @SerializedName("deals") override val deals: List<AssetDeal>? = null,
    @SerializedName("qualities") override val qualities: List<String>? = null,
    @SerializedName("credits") override val credits: List<CreditData>? = null,
    @SerializedName("genres") override val genres: List<AssetInfo>? = null,
    @SerializedName("downloadAvailable") override val downloadAvailable: Boolean = false,
) : ShortAsset(), EpisodeAsset, VodAsset {
    // An empty seriesTitle still counts, but a seriesId alone does not. Example: seriesId "s1"
    // with no title and no episode number gives false here, while hasSeries gives true.
    val isEpisode: Boolean get() = seriesTitle != null || episodeNumber != null

    // EpisodeAsset keeps numbers as text, so seasonNumber 3 becomes "3"; a missing number stays
    // null.
    override val seriesSeason: String? get() = seasonNumber?.toString()
    // Same conversion for the episode: episodeNumber 12 becomes "12", and null stays null.
    override val seriesEpisode: String? get() = episodeNumber?.toString()

    /** Whether the VOD belongs to a series. */
    val hasSeries: Boolean get() = !seriesId.isNullOrBlank() || !seriesTitle.isNullOrBlank()
}
