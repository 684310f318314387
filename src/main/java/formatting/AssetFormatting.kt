package formatting

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.annotation.ColorRes
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.appendPrefixAndIcon
import app.prefs.appendRatingIcons
import app.prefs.getAgeLimit as ageLimitOf
import app.prefs.getAssetInfoText as assetInfoTextOf
import app.prefs.getSecondaryText as secondaryTextOf

// The asset texts of app.prefs (AssetExtensions) in the call forms the player controls use.

/** The age-rating icon for [pgIcon] (no prefix), at [iconSize]; null when there is none to show. */
fun Context.appendPrefixAndIconWithDefaults(pgIcon: Int, iconSize: Int): SpannableStringBuilder? =
    appendPrefixAndIcon(pgIcon = pgIcon, iconSize = iconSize)

/** Age-rating icon and content-category icons, the category icons in [textColor]. */
fun Context.appendRatingIconsWithDefaults(
    categories: List<String>?,
    pgIcon: Int,
    iconSize: Int,
    @ColorRes textColor: Int,
): SpannableStringBuilder? = appendRatingIcons(categories, pgIcon = pgIcon, iconSize = iconSize, textColorRes = textColor)

/** The minimum age of [asset]; 0 when it has none (or there is no asset). */
fun getAgeLimit(asset: ShortAsset?): Int = asset?.ageLimitOf() ?: 0

/** Info line of [asset] (year, duration, genres, ...). */
fun getAssetInfoText(asset: ShortAsset): String = asset.assetInfoTextOf().orEmpty()

/** Secondary line of [asset] (season and episode for episodes); "" when there is none. */
fun getSecondaryText(asset: ShortAsset?): String = asset?.secondaryTextOf().orEmpty()
