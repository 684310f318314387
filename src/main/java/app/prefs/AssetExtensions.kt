/*
 * Extension functions that turn TV assets (channels, EPG programs, recordings, VOD, series,
 * trailers) into display data: rich text built from icon spans, glyph-code lists, labels, and time
 * or validity strings. Type checks on the asset subtype decide which field each accessor reads,
 * and subtypes with no match fall back to null, 0 or false. The append* builders share one
 * pattern: each can continue an existing SpannableStringBuilder, appends a non-breaking space, and
 * puts an IconSpan on that last character. Translations and the locale come from the application
 * component, so it must be initialised before these helpers are called.
 */
package app.prefs

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetLanguage
import app.norvator.tv.norvator.model.tvapi.AssetTrack
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.norvator.tv.norvator.model.utils.distinctOrNull
import assettext.AssetTexts
import attrs.ColorIds
import colors.getColorFromAttr
import com.google.gson.Gson
import dateformat.CountryDateFormat
import dateformat.DateStyle
import dimens.DimenRes
import flavor.FlavorConstants
import app.prefs.factory.LocaleParser
import npvr.RecordingType
import org.joda.time.Duration
import parental.RatingCategories
import presentation.IconSpan
import app.presentation.ParentalRatingIcons
import presentation.TimeFormatter
import subtitles.SeriesVodSubtitle
import theme.getChameleonColor
import tv.norvator.norvator_components.fontDrawable
import java.util.Date

private const val MIN_MINUTES = 2L
private const val DURATION_LIMIT = 2L
private const val EIGHT_DAYS = 8L
private const val HALF_YEAR_LIMIT = 182L
private const val DAY_IN_HOURS = 24L
private const val HD = "HD"
private const val UHD = "UHD"
private const val SPACING = "   " // 3 regular spaces

/**
 * Gson serialises the genre list as is, so a null genre list becomes the JSON text "null".
 */
fun ShortAsset.genresToJson(): String = Gson().toJson(AssetTexts.genres(this))

fun ShortAsset.landscapeImage(): AssetImage? = this.images.filter { it.type == AssetImageType.LANDSCAPE }.sdkBasedQuality()
fun ShortAsset.liveThumbnailImage(): AssetImage? = this.images.filter { it.type == AssetImageType.LIVE_THUMBNAIL }.sdkBasedQuality()

/**
 * A blank or missing language code falls back to the parser's default locale, so this always
 * yields a locale.
 */
private fun currentLocale() = ExApplication.appComponent()
        .languageSettings().languageCode
        ?.takeIf { it.isNotBlank() }
        ?.let { LocaleParser.parse(it) }
        ?: LocaleParser.defaultLocale()

/**
 * A null list stays null; each string becomes an AssetInfo whose first field is null.
 */
fun List<String>?.toAssetInfoList(): List<AssetInfo>? = this?.map { AssetInfo(null, it) }

/**
 * Each genre's label is preferred over its title, and genres with neither are dropped; for example
 * Drama, Comedy, Crime gives "Drama, Comedy".
 */
fun ShortAsset.maxTwoGenresText() = AssetTexts.genres(this)?.mapNotNull { it.label ?: it.title }?.take(2)?.joinToString(", ")

fun Context.appendPrefixAndIcon(
    pgIcon: Int = 0,
    prefix: String? = null,
    iconSize: Int = resources.getDimension(DimenRes.iconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null
): SpannableStringBuilder? {
    // Returns oldBuilder unchanged, possibly null, when there is neither an icon nor a prefix to
    // add, so callers can chain calls without creating empty builders.
    if (pgIcon == 0 && prefix.isNullOrEmpty()) return oldBuilder

    val builder = oldBuilder ?: SpannableStringBuilder()

    prefix?.apply(builder::append)

    if (pgIcon != 0) {
        // An icon is added only when the age exceeds the user's parental limit; a zero resource id
        // or a failed drawable still leaves the prefix in place.
        getAgeRatingIcon(pgIcon)?.takeIf { it != 0 }?.let {
            VectorDrawableCompat.create(resources, it, null)?.apply {
                setBounds(0, 0, iconSize, iconSize)
                // The non-breaking space is the character the IconSpan replaces, so the span must
                // cover exactly the last character just appended.
                with(builder) { append("\u00a0").setSpan(IconSpan(this@apply), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
            }
        }
    }

    return builder
}

/**
 * Gives null when the rating does not exceed the limit; with a limit of 12, age 16 returns an icon
 * and age 12 returns null.
 */
fun getAgeRatingIcon(minimumAge: Int): Int? =
    if (minimumAge > ExApplication.coreComponent().userSettings().parentalAgeLimit()) ParentalRatingIcons.getRatingIcon(minimumAge) else null

/**
 * Deals without a price are skipped, and a null deal list gives an empty list.
 */
fun ShortAsset.getDealPrices(): List<Int> = deals?.mapNotNull { it.price } ?: emptyList()

fun Context.appendCategoryIcons(
    categories: List<String>?,
    iconSize: Int = resources.getDimension(DimenRes.iconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null,
    prefix: String? = null,
    @ColorRes colorRes: Int? = null
): SpannableStringBuilder? {
    // Null or empty categories return oldBuilder as is, which may be null.
    if (categories.isNullOrEmpty()) return oldBuilder

    val builder = oldBuilder ?: SpannableStringBuilder()

    prefix?.apply(builder::append)

    // Process each category
    categories.forEach { category ->
        // Get the rating category and its icon
        val iconData = RatingCategories.getCategory(category) ?: return@forEach
        // Categories that are unknown or have no icon code are skipped silently.
        val iconCode = iconData.icon ?: return@forEach

        // Convert to a font drawable
        val drawable = fontDrawable(this@appendCategoryIcons, iconCode) {
            setWidth(iconSize)
            if (colorRes != null)
                setColor(ContextCompat.getColor(this@appendCategoryIcons, colorRes))
            else
                setColor(getChameleonColor(android.R.attr.textColorPrimary, getColorFromAttr(ColorIds.titleColor)))
        }

        // Add spacing, if needed
        if (builder.isNotEmpty()) {
            // A plain space separates this icon from any earlier text, including a prefix or a
            // previous icon.
            builder.append(" ")
        }

        with(builder) {
            append("\u00a0")
            setSpan(IconSpan(drawable), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

/**
 * Chains the PG icon and the category icons into one builder; the prefix goes only to the first
 * call, so it is never written twice.
 */
fun Context.appendRatingIcons(
    categories: List<String>?,
    pgIcon: Int = 0,
    prefix: String? = null,
    iconSize: Int = resources.getDimension(DimenRes.iconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null,
    @ColorRes textColorRes: Int? = null
): SpannableStringBuilder? {
    // First add PG icon and prefix
    val builderWithPgIcon = appendPrefixAndIcon(pgIcon, prefix, iconSize, oldBuilder)

    // Then add category (rating) icons and return result
    return appendCategoryIcons(categories, iconSize, builderWithPgIcon, null, textColorRes)
}

fun ShortAsset.getSecondaryText() = AssetTexts.secondaryText(this, getResourceProvider()) ?: ""

/**
 * Only all-digit season strings count; an empty or overflowing digit string still gives null
 * through toIntOrNull.
 */
fun ShortAsset.getSeasonNumber() = (this as? EpisodeAsset)?.seriesSeason?.takeIf { TextUtils.isDigitsOnly(it) }?.toIntOrNull()

fun ShortAsset.getSeriesId2() = when {
    // Series types are checked first, so a series asset returns its own id even if it is also an
    // EpisodeAsset.
    isSeries() -> id
    this is EpisodeAsset -> this.seriesId
    else -> null
}

fun ShortAsset.getSeriesInfo() = when (this) {
    is EpisodeAsset -> seriesTitle?.let { title -> seriesId?.let { id -> SeriesInfo(title, id) } }
    else -> null
}

fun ShortAsset.getSeriesTitle2() = when {
    isSeries() -> title
    this is EpisodeAsset -> seriesTitle
    // For a channel, the series title comes from its current program when that program is an
    // episode.
    this is ShortChannel -> (now as? EpisodeAsset)?.seriesTitle
    else -> null
}

fun ShortAsset.getAssetInfoText() = AssetTexts.infoText(this, getResourceProvider())

fun PastAsset.getStartTimeText() = TimeFormatter.formatTime(startTime, DateStyle.SHORT)

fun PastAsset.formatStartTime() = UProgram.TIME_FORMAT.format(Date(startTime))

fun ShortAsset.getInfoLabels() = AssetTexts.formats(this)?.mapNotNull { it.label ?: it.title }
fun ShortAsset.getGenreLabels() = AssetTexts.genres(this)?.mapNotNull { it.label ?: it.title }

/**
 * Only VOD types carry the trailer flag; all other assets count as not trailers.
 */
fun ShortAsset.isTrailer() = when (this) {
    is ShortVod -> trailer
    is ShortSeriesVod -> trailer
    else -> false
}

private fun getResourceProvider() = ExApplication.appComponent().translations()

/**
 * The receiver is not read; the result depends only on the tracks, giving the audio-description
 * glyph code if any track has it and null otherwise.
 */
fun ShortAsset.hasAudioDescription(languages: List<AssetLanguage>): String? {
    return languages.flatMap { it.tracks }.any { track ->
        track.audioDescription == true
    }.takeIf { it }?.let { "e9e0" }
}

/**
 * The trailer year is tried first, then the VOD year; any other asset gives 0.
 */
fun ShortAsset.getYear2() = (this as? ShortTrailer)?.year ?: (this as? ShortVod)?.year ?: 0

/**
 * Returns the SDH subtitle glyph code if any track of any language has subtitle purpose "SDH".
 */
fun ShortAsset.getSdhSubtitleIcon(languages: List<AssetLanguage>): String? {
    return languages.any { language ->
        language.tracks.any { track ->
            track.subtitlePurpose == "SDH"
        }
    }.takeIf { it }?.let { "e9df" }
}

fun hasAnyLiveThumbnail(vararg asset: ShortAsset?) = asset.any { it?.liveThumbnailImage() != null }

/**
 * For each language the SDH glyph is added before the audio-description glyph, so repeats can
 * occur until distinctOrNull runs at the end.
 */
fun getAccessibilityIcons(languages: List<AssetLanguage>): List<String>? {
    val accessibilityIcons = mutableListOf<String>()

    languages.forEach { language ->
        // Check for SDH subtitles
        if (language.tracks.any { it.subtitlePurpose == "SDH" }) {
            accessibilityIcons.add("e9df")
        }

        // Check for audio description
        if (language.tracks.any { it.audioDescription == true }) {
            accessibilityIcons.add("e9e0")
        }
    }

    return accessibilityIcons.distinctOrNull()
}

fun ShortAsset.isAlwaysEpisodeOriented() = this is ShortEpg || this is ShortPvr || this is ShortSeriesEpg || this is ShortSeriesPvr

fun getAudioQualityIcons(languages: List<AssetLanguage>): List<String>? {
    val audioIcons = mutableListOf<String>()

    languages.forEach { language ->
        // Audio quality icons - ONLY from AUDIO type languages
        if (language.type == AssetLanguage.AssetLanguageType.AUDIO) {
            language.tracks.forEach { track ->
                when (track.audioQuality) {
                    AssetTrack.AssetTrackAudioQuality.DOLBY_ATMOS -> audioIcons.add("e9de")
                    AssetTrack.AssetTrackAudioQuality.DOLBY_DIGITAL -> audioIcons.add("e9dd")
                    AssetTrack.AssetTrackAudioQuality.STEREO -> audioIcons.add("e9e1")
                    // Qualities with no mapped glyph add nothing.
                    AssetTrack.AssetTrackAudioQuality.MONO -> audioIcons.add("e9e2")
                    else -> {}
                }
            }
        }
    }

    return audioIcons.distinctOrNull()
}

fun ShortAsset.isAvailableInFuture() = this is PastAsset && isFuture()

/**
 * Only exact "UHD" and "HD" entries produce glyphs, in the order the qualities list them.
 */
fun ShortAsset.getQualityIcons(): List<String>? {
    val qualityIcons = mutableListOf<String>()

    qualities?.forEach { quality ->
        when (quality) {
            UHD -> qualityIcons.add("e9bf") // UHD icon
            HD -> qualityIcons.add("e97a") // HD icon
        }
    }

    return qualityIcons.distinctOrNull()
}

fun ShortAsset.hasValidDeal(): Boolean {
    // A null deal list means no valid deal, but an empty list passes the check below and returns
    // true.
    val validDeals = deals ?: return false

    // First check if any deal has both times
    val hasBothTimes = validDeals.any { it.startTime != null && it.endTime != null }

    // If no deals have both times, we consider them valid
    if (!hasBothTimes) return true

    // Otherwise at least one deal has to be valid
    return validDeals.any { it.isDealNotNullAndValid() }
}

/**
 * Looks only at the first track of the first audio language that has tracks; only the two Dolby
 * qualities give a glyph, and stereo or mono give null.
 */
fun getFirstAudioIcon(languages: List<AssetLanguage>): String? {
    return languages.find {
        it.type == AssetLanguage.AssetLanguageType.AUDIO && it.tracks.isNotEmpty()
    }?.tracks?.first()?.audioQuality?.let {
        when (it) {
            AssetTrack.AssetTrackAudioQuality.DOLBY_ATMOS -> "e9de"
            AssetTrack.AssetTrackAudioQuality.DOLBY_DIGITAL -> "e9dd"
            else -> null
        }
    }
}

/**
 * Past-asset types must also be neither upcoming nor live; other types depend only on the two
 * flags.
 */
fun ShortAsset.canDownload(flavorConstants: FlavorConstants) = downloadAvailable && flavorConstants.isDownloadEnabled() && if (this is PastAsset) !isFutureOrLive() else true

/**
 * Only the first entry containing "HD" is examined; if that entry is not exactly "UHD" or "HD",
 * the result is null even when a later entry would match.
 */
fun ShortAsset.getQualityIcon(): String? = qualities?.find { it.contains("UHD") || it.contains("HD") }?.let {
    when (it) {
        "UHD" -> "e9bf" // UHD icon
        "HD" -> "e97a" // HD icon
        else -> null
    }
}

fun ShortAsset.isEpisode() = this is EpisodeAsset && seriesEpisode != null && seriesId != null

/**
 * Types without an age field report 0, which never exceeds a parental limit in getAgeRatingIcon.
 */
fun ShortAsset.getAgeLimit() = when (this) {
    is PastAsset -> age
    is ShortVod -> age
    is ShortSeriesVod -> age
    is ShortSeriesEpg -> age
    is ShortSeriesPvr -> age
    is DownloadAsset -> age
    is ShortTrailer -> age
    else -> 0
}

/**
 * Strict comparison: a program starting exactly at the current time is not future.
 */
fun PastAsset.isFuture() = startTime > currentTvApiTime

fun ShortAsset.getAnyImage(): AssetImage? = images.sdkBasedQuality()

fun PastAsset.isFutureOrLive() = isFuture() || isLiveStream()
fun ShortAsset.getTypeWithTitle() = "${type.type}, $title"

/**
 * A ShortVod needs the series flag, a positive episode number and a non-blank season; series VOD
 * always qualifies.
 */
fun ShortAsset.isPartOfVodSeries() = when (this) {
    is ShortVod -> hasSeries && seriesEpisode?.toInt()?.let { it > 0 } == true && seriesSeason?.isNotBlank() == true
    is ShortSeriesVod -> true
    else -> false
}

/**
 * Returns the end time of the user's latest-ending offered deal that is still running, or null.
 */
fun ShortAsset.getActiveDealEndTime(offers: List<OfferEntitlement>): Long? {
    // Early return if no deals
    if (deals.isNullOrEmpty()) return null

    // If ShortEpg and future or live type, don't show deals
    if (this is ShortEpg && this.isFutureOrLive()) {
        return null
    }

    // Find the latest-ending deal of the user's offers that has not ended yet
    return deals
        ?.filter { it.isInUserOffer(offers) }
        ?.sortedByDescending { it.endTime }
        ?.find {
            // Deals without an end time count as 0, so they never pass the check; descending sort
            // puts them last.
            val endTime = it.endTime ?: 0L
            endTime - now > 0
        }?.endTime
}

fun PastAsset.isPast() = endTime < currentTvApiTime

fun ShortAsset.getValidityText(offers: List<OfferEntitlement>) = getActiveDealEndTime(offers)?.formatValidity()

/**
 * The PastAsset cast holds because of the ShortEpg check; a program that has started but not ended
 * passes through the !isPast branch.
 */
fun ShortAsset.canRecordNpvr(pvrVariant: RecordingType) = (this is ShortEpg) && pvrVariant == RecordingType.NPVR && isNpvrAvailable && ((this as PastAsset).isFuture() || !this.isPast())

/**
 * The order of branches matters: the half-year case wins first, then anything under 24 hours, then
 * under 8 days, else a localized date.
 */
fun Long.formatValidity(): String {
    val duration = Duration(this - now)
    val standardDays = duration.standardDays
    val standardHours = duration.standardHours

    return when {
        // For example, 200 days left gives the six-month text, and 30 hours (1 day) gives the days
        // text with 1.
        standardDays >= HALF_YEAR_LIMIT -> getResourceProvider().translate("sg.ui.period.validity.until.months", 6)
        // Under an hour, or an already passed time, gives negative or zero hours, shown as 1 hour
        // by coerceAtLeast.
        standardHours < DAY_IN_HOURS -> getResourceProvider().translate("sg.ui.period.validity.hours", standardHours.coerceAtLeast(1L))
        standardDays < EIGHT_DAYS -> getResourceProvider().translate("sg.ui.period.validity.days", standardDays)
        else -> getResourceProvider().translate(
            "sg.ui.period.validity.until.date",
            CountryDateFormat.forLocale(currentLocale().toString())
                .parseDateToCountryFormat(this, getResourceProvider(), DateStyle.LONG)
        )
    }
}

fun PastAsset.getTimeLabel() = getStartTimeText()

/**
 * Channels are excluded even when live; only live program-like assets qualify.
 */
fun ShortAsset.isRestartable() = isLiveStream() && this !is ShortChannel

fun ShortAsset.getChannelId2() = when (this) {
    is ShortAssetWithChannel -> channelId
    is ShortChannel -> id
    else -> null
}

/**
 * A channel is restartable now only when both the channel and its current EPG program allow
 * restart.
 */
fun ShortAsset.canRestartNow() = (this is ShortEpg && isRestartAvailable) || (this is ShortChannel && isRestartAvailable && (now as? ShortEpg)?.isRestartAvailable == true)

fun ShortAsset.getChannelIdIfPresent() = when {
    this is ShortChannel -> id
    // Unlike getChannelId2, the channel id is returned only when hasChannelId is set.
    this is ShortAssetWithChannel -> channelId.takeIf { hasChannelId }
    else -> null
}

fun ShortAsset.isSeries() = type == AssetType.EPG_SERIES || type == AssetType.VOD_SERIES || type == AssetType.PVR_SERIES

fun ShortAsset.getChannelTitleOrOwner() = when (this) {
    is ShortChannel -> title
    is VodAsset -> assetOwner?.name
    is ShortAssetWithChannel -> channelTitle
    else -> null
}

/**
 * Series recordings are matched by recordedId, other assets by their series id; null recordings
 * give false.
 */
fun ShortAsset.isSeriesScheduled(npvrRecordings: NpvrRecordings?) = npvrRecordings?.scheduledSeries?.any { it.seriesId == if (this is ShortSeriesPvr) recordedId else getSeriesId2() } ?: false
fun ShortAsset.getOwnerOrTitle() = when (this) {
    is ShortChannel -> title
    is VodAsset -> owner
    is ShortAssetWithChannel -> channelTitle
    else -> null
}

/**
 * Any argument that is not NpvrRecordings gives false.
 */
fun <T> ShortAsset.isScheduledInRecordings(recordings: T) = if (recordings is NpvrRecordings) this.isSeriesScheduled(recordings) else false


/**
 * Both lookups agree except for VodAsset, where a null owner falls back to the asset owner's name.
 */
fun ShortAsset.getDisplayName() = getOwnerOrTitle() ?: getChannelTitleOrOwner()

fun ShortAsset.matchesRecording(recording: ShortRecording): Boolean {
    // Matches when the recording lies within the program on the same channel; a 10:00–11:00
    // program matches a 10:00–11:00 recording but not one starting at 9:58.
    return when (this) {
        is ShortEpg -> recording.channelId == channelId && recording.start >= startTime && recording.end <= endTime
        is ShortPvr -> recording.channelId == channelId && recording.start >= startTime && recording.end <= endTime
        else -> false
    }
}

fun ShortAsset.getCountries2() = when (this) {
    is ShortVod -> countries
    is ShortEpg -> countries
    else -> null
}

fun ShortAsset.hasMatchingRecording(npvrRecordings: NpvrRecordings?): Boolean {
    val recordings = npvrRecordings?.recordings ?: return false
    return recordings.any { matchesRecording(it) }
}

fun <T> ShortAsset.hasMatchingRecordingIn(recordings: T): Boolean {
    return if (recordings is NpvrRecordings) this.hasMatchingRecording(recordings) else false
}


// Width and height of the icon glyph with the given code
private fun getIconSizes(icon: String, context: Context): Pair<Int, Int> {
    // Codes not listed here use the default dimensions; sizes are read as whole pixels.
    val (widthResId, heightResId) = when (icon) {
        "e97a" -> DimenRes.hdIconWidth to DimenRes.hdIconHeight
        "e9bf" -> DimenRes.uhdIconWidth to DimenRes.uhdIconHeight
        "e9e0" -> DimenRes.defaultIconWidth to DimenRes.defaultIconHeight
        "e9e1" -> DimenRes.stereoIconWidth to DimenRes.stereoIconHeight
        "e9e2" -> DimenRes.monoIconWidth to DimenRes.monoIconHeight
        "e9dd" -> DimenRes.dolbyDigitalIconWidth to DimenRes.dolbyDigitalIconHeight
        "e9de" -> DimenRes.dolbyAtmosIconWidth to DimenRes.dolbyAtmosIconHeight
        "e9df" -> DimenRes.defaultIconWidth to DimenRes.defaultIconHeight
        else -> DimenRes.defaultIconWidth to DimenRes.defaultIconHeight
    }

    return Pair(
        context.resources.getDimensionPixelSize(widthResId),
        context.resources.getDimensionPixelSize(heightResId)
    )
}

fun needsSpacing(builder: SpannableStringBuilder, iconCode: String, index: Int?): Boolean {
    // No spacing before the first icon in the list, into an empty builder, or before the stereo
    // glyph.
    return builder.isNotEmpty() && iconCode != "e9e1" && index != 0
}

fun ShortAsset.getDurationText() = AssetTexts.durationText(this, getResourceProvider())

/**
 * Only the four EPG and PVR data classes are copied with the channel fields; a null channel clears
 * both fields, and other types are returned unchanged.
 */
fun <T : ShortAsset> T.setChannelData(shortChannel: ShortChannel?): T = when (this) {
    is ShortEpg -> copy(channelId = shortChannel?.id, channelTitle = shortChannel?.title) as T
    is ShortSeriesEpg -> copy(channelId = shortChannel?.id, channelTitle = shortChannel?.title) as T
    is ShortPvr -> copy(channelId = shortChannel?.id, channelTitle = shortChannel?.title) as T
    is ShortSeriesPvr -> copy(channelId = shortChannel?.id, channelTitle = shortChannel?.title) as T
    else -> this
}

fun ShortAsset.getDetailsText() = AssetTexts.detailsText(this, getResourceProvider())

/**
 * Non-past types other than those listed count as current, because the null-safe check is not true
 * for them.
 */
fun ShortAsset.isCurrentOrUpcoming() = when (this) {
    is ShortChannel, is ShortTrailer -> true
    is ShortVod -> false
    else -> (this as? PastAsset)?.isPast() != true
}

/**
 * Credits are grouped by role label, or by role when the label is null.
 */
fun ShortAsset.getGroupedCredits() = credits?.groupBy { it.roleLabel ?: it.role }

fun ShortAsset.isLiveForImageType(adapterImageType: AdapterImageType) =
    adapterImageType != AdapterImageType.CIRCLE && this is PastAsset && isLiveStream()

fun Context.appendIcons(
    iconCodes: List<String>,
    prefix: String? = null,
    oldBuilder: SpannableStringBuilder? = null,
    @ColorRes colorRes: Int? = null,
    fromDetailsWithSpacing: Boolean = false
): SpannableStringBuilder {
    val builder = oldBuilder ?: SpannableStringBuilder()

    prefix?.apply(builder::append)

    for (code in iconCodes) {
        // Size is looked up per glyph code, so each icon kind can have its own width and height.
        val (width, height) = getIconSizes(code, this)

        val drawable = fontDrawable(this, code) {
            setWidth(width)
            setHeight(height)
            if (colorRes != null) {
                setColor(ContextCompat.getColor(this@appendIcons, colorRes))
            } else {
                setColor(getChameleonColor(android.R.attr.textColorPrimary, getColorFromAttr(ColorIds.titleColor)))
            }
        }

        // fromDetailsWithSpacing forces the three-space gap before every icon, including the
        // first; indexOf gives the first occurrence, so a repeat of the first code is also treated
        // as first.
        if (fromDetailsWithSpacing || needsSpacing(builder, code, iconCodes.indexOf(code))) {
            builder.append(SPACING)
        }

        drawable?.let {
            with(builder) {
                append("\u00a0")
                setSpan(IconSpan(it), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    return builder
}

suspend fun ShortAsset.getSeriesSubtitle(
    isSeriesGrouped: Boolean,
    isDeletable: Boolean,
    seriesVodSubtitleProvider: SeriesVodSubtitle?
): String? {
    return when {
        // Series VOD uses the injected provider when present; everything else uses the shared
        // subtitle text with the current locale.
        this is ShortSeriesVod && seriesVodSubtitleProvider != null ->
            seriesVodSubtitleProvider.getSubtitle(this, isDeletable)

        else -> AssetTexts.subtitle(this, getResourceProvider(), currentLocale(), isSeriesGrouped)
    }
}

/**
 * The trailer keeps the asset's id, texts, images and credits; the default duration of -1 is
 * passed on, and the segment starts at startingPosition.
 */
fun ShortAsset.toTrailer(
    startingPosition: Long = 0,
    duration: Long = -1
) = ShortTrailer(
    id,
    title,
    label,
    description,
    images,
    null,
    ratingCategories,
    credits,
    qualities,
    statsAssetTitle,
    true,
    null,
    null,
    duration.toInt(),
    0,
    getYear2(),
    (this as? VodAsset)?.owner,
    AssetTexts.genres(this),
    trailer_isSegment = true,
    trailer_segmentStartPosition = startingPosition
)
