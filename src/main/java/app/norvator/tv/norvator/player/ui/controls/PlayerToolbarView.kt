/*
 * Builds the player's top bar: a title and subtitle sit between a left group (back and
 * picture-in-picture icons) and a right Toolbar whose menu holds cast, expert mode, bookmark,
 * favorite and quality items. bindPlayerData fills the titles and menu state from a
 * PlayerDataModel. The MenuItem fields exist only after setupMenu has run, so earlier updates to
 * those items do nothing apart from stored state. setupMenu uses the cached model and cast flag to
 * reapply that state when the menu is created late. Clicks go out through the ControlItemsCallback
 * set by bindControlItemsCallback.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import callbacks.ControlItemsCallback
import cast.CastIconHelper
import casting.CastState
import colors.ColorIds
import design.DimenRes
import design.ViewIds
import ui.TintMode
import expertmode.ExpertModeHelper
import flavor.FlavorConstants
import formatting.appendPrefixAndIconWithDefaults
import formatting.appendRatingIconsWithDefaults
import formatting.getAgeLimit
import formatting.getAssetInfoText
import formatting.getSecondaryText
import javax.inject.Inject
import quality.qualityIcon
import app.presentation.ParentalRatingIcons
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.icon
import tv.norvator.norvator_components.tint
import utils.ActivityUtils
import utils.colorFor

/**
 * Dependencies are injected at the start of init, so translator and flavorConstants can be used
 * from construction onward.
 */
class PlayerToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var flavorConstants: FlavorConstants

    private val title: TextView
    private val subtitle: TextView
    private val backIcon: FontImageView
    private val pipIcon: FontImageView
    private val leftIcons: LinearLayout
    private val rightToolbar: Toolbar
    /**
     * This view is optional in the inflated layout; when it is present, alignOnLayout leaves the
     * title margins as the layout defines them.
     */
    private var guideline: Guideline? = null
    /**
     * Stays null until bindControlItemsCallback runs; until then, menu clicks and
     * notifyControlItemsActive reach no one.
     */
    private var controlItemsCallback: ControlItemsCallback? = null
    /**
     * Cached so that setupMenu can work out trailer, channel and expert mode state if the menu is
     * created after binding.
     */
    private var playerDataModel: PlayerDataModel? = null
    private val castIconHelper = CastIconHelper()
    /**
     * Each of these menu items is null until setupMenu looks it up by id.
     */
    private var castItem: MenuItem? = null
    private var expertModeItem: MenuItem? = null
    private var bookmarkItem: MenuItem? = null
    private var favItem: MenuItem? = null
    private var qualityItem: MenuItem? = null
    /**
     * List order (cast, expert mode, bookmark, favorite, quality) decides which visible items get
     * icon slots first in updateOverflowItems.
     */
    private val overflowItems = mutableListOf<MenuItem?>()
    /**
     * Keeps the last requested cast visibility so setupMenu can apply it even when updateCastItem
     * ran before the menu existed.
     */
    private var isCastItemVisible: Boolean = false
    /**
     * Holds the current subtitle listener so it can be removed on the next bind; otherwise
     * listeners would build up and truncate with stale text.
     */
    private var subtitleLayoutListener: View.OnLayoutChangeListener? = null

    init {
        ExApplication.appComponent.inject(this)
        // Inflation must come before the findViewById calls below, and alignOnLayout needs all of
        // those views to be assigned.
        inflate(context, LayoutIds.layoutPlayerToolbar, this)
        title = findViewById(ResourceIds.toolbarTitle)
        subtitle = findViewById(ResourceIds.toolbarSubtitle)
        backIcon = findViewById(ResourceIds.backIcon)
        pipIcon = findViewById(ResourceIds.pipIcon)
        leftIcons = findViewById(ResourceIds.leftIcons)
        rightToolbar = findViewById(ResourceIds.rightToolbar)
        guideline = findViewById(ResourceIds.guideline)
        alignOnLayout()

        rightToolbar.overflowIcon = icon(context, "e91c")
        // The helper may report a null icon name; a fixed default glyph is used in that case.
        castIconHelper.setOnIconChange { iconName -> setCastConnectionIcon(iconName ?: "e92b") }
    }

    /**
     * Does nothing until setupMenu has assigned qualityItem.
     */
    fun updateQualityIcon(level: Int, size: Int) {
        qualityItem?.icon = qualityIcon(context, level, size)
    }

    /**
     * Two flags differ here: isFav means the asset is a channel, which controls whether the
     * favorite item is visible, while isFavStar is the model's favorite state, which picks the
     * icon. Expert mode is checked on the episode when there is one, otherwise on the asset.
     */
    fun bindPlayerData(playerDataModel: PlayerDataModel) {
        this.playerDataModel = playerDataModel
        bindTitles(playerDataModel.asset, playerDataModel.episode)
        applyMenuState(
            hasBookmark = playerDataModel.hasBookmark,
            isOfflineContent = playerDataModel.asset is DownloadAsset,
            isFav = playerDataModel.asset is ShortChannel,
            isFavStar = playerDataModel.isFav,
            isTrailer = playerDataModel.asset is ShortTrailer,
            isExpertMode = ExpertModeHelper.isExpertModeEnabled(playerDataModel.episode ?: playerDataModel.asset)
        )
    }

    /**
     * The flag is stored even when castItem is still null; for example, shouldShow=true with
     * isTrailer=true hides the item. The overflow split is recomputed only when the item exists.
     */
    fun updateCastItem(shouldShow: Boolean, isTrailer: Boolean) {
        isCastItemVisible = shouldShow && !isTrailer
        castItem?.let {
            it.isVisible = shouldShow && !isTrailer
            updateOverflowItems()
        }
    }

    fun bindControlItemsCallback(controlItemsCallback: ControlItemsCallback, isTrailer: Boolean) {
        this.controlItemsCallback = controlItemsCallback
        setupControlItems(controlItemsCallback, isTrailer)
    }

    private fun setupControlItems(callback: ControlItemsCallback, isTrailer: Boolean) {
        setBackIconListener(callback)
        setupPipIcon(callback, isTrailer)
    }

    private fun setBackIconListener(callback: ControlItemsCallback) {
        backIcon.setOnClickListener { callback.onBackClick() }
    }

    /**
     * The PiP click listener is attached only on API 26 and higher; on older versions the icon is
     * always GONE. On newer versions it is shown only when ActivityUtils allows PiP and the
     * content is not a trailer.
     */
    private fun setupPipIcon(callback: ControlItemsCallback, isTrailer: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipIcon.setOnClickListener { callback.onPipClick() }
            pipIcon.visibility = if (ActivityUtils.isPipAllowed(context, flavorConstants) && !isTrailer) VISIBLE else GONE
        } else {
            pipIcon.visibility = GONE
        }
    }

    /**
     * Each side aligns at once if it is already laid out with no layout pending; otherwise a
     * one-shot listener aligns it on its next layout change. alignTitlesToIcons may therefore run
     * twice, each time using the current widths.
     */
    private fun alignOnLayout() {
        if (guideline != null) return
        if (leftIcons.isLaidOut && !leftIcons.isLayoutRequested) alignTitlesToIcons()
        else {
            leftIcons.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    leftIcons.removeOnLayoutChangeListener(this)
                    alignTitlesToIcons()
                }
            })
        }

        if (rightToolbar.isLaidOut && !rightToolbar.isLayoutRequested) alignTitlesToIcons()
        else {
            rightToolbar.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    rightToolbar.removeOnLayoutChangeListener(this)
                    alignTitlesToIcons()
                }
            })
        }
    }

    /**
     * Gives both titles the same left and right margin, equal to the wider icon group. Example:
     * leftIcons is 96px and rightToolbar is 144px, so each title gets 144px on both sides. The
     * layout params must be ConstraintLayout.LayoutParams.
     */
    private fun alignTitlesToIcons() {
        val maxWidth = maxOf(leftIcons.width, rightToolbar.width)
        val updateViewMargins = { view: View ->
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(maxWidth, 0, maxWidth, 0)
            view.layoutParams = layoutParams
        }
        updateViewMargins(title)
        updateViewMargins(subtitle)
    }

    private fun bindTitles(shortAsset: ShortAsset, episodeAsset: ShortAsset?) {
        title.text = getDisplayTitle(shortAsset, episodeAsset)
        updateSubtitle(shortAsset, episodeAsset)
    }

    /**
     * If the episode is a ShortVod, the title comes from the main asset. Otherwise the episode
     * title is used, falling back to the asset title when the episode or its title is null.
     */
    private fun getDisplayTitle(shortAsset: ShortAsset, episodeAsset: ShortAsset?): String? {
        return if (episodeAsset is ShortVod) shortAsset.title
        else episodeAsset?.title ?: shortAsset.title
    }

    /**
     * Builds the plain-text first part. VOD and download episodes show their secondary text, a
     * space and the episode title; any other case shows asset info for the episode or, when there
     * is none, for the main asset. Two trailing spaces separate this text from the rating part.
     */
    private fun updateSubtitle(shortAsset: ShortAsset, episodeAsset: ShortAsset?) {
        val textSize = subtitle.textSize
        val sb = StringBuilder()
        if (episodeAsset is ShortVod || episodeAsset is DownloadAsset) {
            sb.append(getSecondaryText(episodeAsset) + " " + episodeAsset?.title + "  ")
        } else {
            sb.append((getAssetInfoText(episodeAsset ?: shortAsset)) + "  ")
        }

        val firstPart = sb.toString()

        val iconSize = resources.getDimension(DimenRes.subtitleIconSize).toInt()
        // The rating part is either a text-type prefix with an icon or a row of rating-category
        // icons, depending on the global ParentalRatingIcons mode; both use the age limit of the
        // episode, or of the asset when there is no episode.
        val secondPart = if (ParentalRatingIcons.isRatingIconsTextType)
            context.appendPrefixAndIconWithDefaults(getAgeLimit(episodeAsset ?: shortAsset), iconSize = iconSize)
        else
            context.appendRatingIconsWithDefaults(
                episodeAsset?.ratingCategories ?: shortAsset.ratingCategories,
                getAgeLimit(episodeAsset ?: shortAsset),
                iconSize = iconSize,
                textColor = ColorIds.subtitleText
            )
        // concat keeps the spans of the rating part; a null rating part adds nothing.
        subtitle.text = TextUtils.concat(SpannableStringBuilder(firstPart), secondPart ?: "")
        subtitleLayoutListener?.let { subtitle.removeOnLayoutChangeListener(it) }
        // Runs on every layout change of the subtitle, re-truncating against the firstPart,
        // secondPart and text size captured at bind time.
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            truncateTextToFit(subtitle, firstPart, secondPart, iconSize, textSize)
        }
        subtitleLayoutListener = listener
        subtitle.addOnLayoutChangeListener(listener)
    }

    /**
     * Shortens only the plain-text part, one character at a time from the end, until text plus
     * ellipsis plus estimated rating width fits the view. When everything already fits, the text
     * is left unchanged.
     */
    private fun truncateTextToFit(
        view: TextView,
        textString: String,
        secondSpan: SpannableStringBuilder?,
        iconSize: Int,
        textSize: Float
    ) {
        // Estimates the rating width as iconSize × span length × 2. Example: iconSize 40 with a
        // 3-character span gives 240px.
        val secondSpanSize = iconSize * ((secondSpan?.length ?: 0) * AMOUNT_BORDER_LEFT_PLUS_RIGHT)
        val dotsWidth = measureTextWidth(DOTS, textSize)
        if (view.width < measureTextWidth(textString, textSize) + secondSpanSize + dotsWidth) {
            var finalText = textString
            // The width > 0 check means an unmeasured view is not shortened at all; the fallback
            // below then keeps the full text, followed by the ellipsis and the rating part.
            while (view.width < measureTextWidth(finalText, textSize) + secondSpanSize + dotsWidth && view.width > 0 && finalText.isNotEmpty()) {
                finalText = finalText.dropLast(1)
            }
            // Falls back to the untruncated text when no shortened variant fits
            val fits = view.width >= measureTextWidth(finalText, textSize) + secondSpanSize + dotsWidth
            view.text = SpannableStringBuilder().apply {
                append(if (fits) finalText else textString)
                append(DOTS)
                secondSpan?.let { append(it) }
            }
        }
    }

    /**
     * Uses a new Paint with only the size set, so the measurement uses the default typeface rather
     * than the TextView's own paint.
     */
    private fun measureTextWidth(text: String, textSize: Float): Int {
        val paint = Paint().apply { this.textSize = textSize }
        return paint.measureText(text).toInt()
    }

    fun notifyControlItemsActive(isActive: Boolean) {
        controlItemsCallback?.setControlsActive(isActive)
    }

    /**
     * The right toolbar becomes GONE, while the titles become INVISIBLE so they keep their space
     * in the layout.
     */
    fun setAdContainerVisible(isAdContainerVisible: Boolean) {
        rightToolbar.visibility = if (isAdContainerVisible) GONE else VISIBLE
        title.visibility = if (isAdContainerVisible) INVISIBLE else VISIBLE
        subtitle.visibility = if (isAdContainerVisible) INVISIBLE else VISIBLE
    }

    private fun setCastConnectionIcon(iconName: String) {
        castItem?.setIcon(icon(context, iconName))
    }

    /**
     * Optional icons are enabled only when the menu is a MenuBuilder. Returning true follows the
     * options-menu convention of showing the menu.
     */
    fun setupMenu(menu: Menu, isOfflineContent: Boolean, hasBookmark: Boolean, isFav: Boolean): Boolean {
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        castItem = menu.findItem(ViewIds.menuCast).apply {
            setIcon(icon(context, "e912"))
        }

        expertModeItem = menu.findItem(ViewIds.menuExpertMode).apply {
            setIcon(icon(context, "e9e9"))
        }

        bookmarkItem = menu.findItem(ViewIds.menuBookmark).apply {
            setIcon(icon(context, "e96b"))
            setTitle(translator.translateFormatted("sg.ui.action.bookmark"))
        }

        favItem = menu.findItem(ViewIds.menuFav).apply {
            setIcon(icon(context, "e916"))
            setTitle(translator.translateFormatted("sg.ui.channels.favorite"))
        }

        qualityItem = menu.findItem(ViewIds.menuQuality).apply {
            setIcon(qualityIcon(context))
            setTitle(translator.translateFormatted("sg.ui.player.videoquality"))
        }

        // The list is cleared first so that calling setupMenu again does not add duplicate items.
        overflowItems.clear()
        overflowItems.addAll(listOf(castItem, expertModeItem, bookmarkItem, favItem, qualityItem))

        // These calls reapply state that may have been set before the menu existed. Without a
        // cached model, the trailer and channel checks are false, so the favorite item stays
        // hidden.
        updateCastItem(isCastItemVisible, playerDataModel?.asset is ShortTrailer) // apply cast
        updateBookmarkItem(hasBookmark, isOfflineContent, playerDataModel?.asset is ShortTrailer) // apply bookmark
        updateFavItem(playerDataModel?.asset is ShortChannel, isFav) // apply favorite
        // Apply expert mode
        val episodeAsset = playerDataModel?.episode
        val isInExpertMode = ExpertModeHelper.isExpertModeEnabled(episodeAsset ?: playerDataModel?.asset)
        setupExpertModeIcon(isInExpertMode)

        setQualityIcon(isOfflineContent)
        // A final pass is needed because updateBookmarkItem, setupExpertModeIcon and
        // setQualityIcon change visibility without recomputing the icon/overflow split themselves.
        updateOverflowItems()

        return true
    }

    /**
     * Returns true for the cast, expert mode, bookmark and favorite ids; the quality id and any
     * other id fall through to false.
     */
    fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            ViewIds.menuCast -> {
                controlItemsCallback?.onCastClick()
                true
            }
            ViewIds.menuExpertMode -> {
                // The new mode is the inverse of the item's checked state; the callback's result,
                // or false when there is no callback, becomes the controls-active flag.
                val isExpertModeOn = expertModeItem?.isChecked ?: false
                notifyControlItemsActive(controlItemsCallback?.setExpertMode(!isExpertModeOn) ?: false)
                true
            }

            ViewIds.menuBookmark -> {
                controlItemsCallback?.onBookmarkClick()
                true
            }
            ViewIds.menuFav -> {
                controlItemsCallback?.onFavClick()
                true
            }
            else -> false
        }
    }

    /**
     * The helper reports icon changes through the listener set in init, which calls
     * setCastConnectionIcon.
     */
    fun setCastIcon(castState: CastState) {
        castIconHelper.update(castState)
    }

    /**
     * The filled or outline glyph and the SRC_IN tint color both follow isFav.
     */
    fun setFavIcon(isFav: Boolean) {
        favItem?.let {
            val favIcon = icon(
                context,
                if (isFav) "e917" else "e916"
            )
            context.colorFor(isFav).let { favIcon.apply { tint(it, TintMode.SRC_IN) } }
            it.icon = favIcon
        }
    }

    /**
     * Sets visibility and the icon only; it does not update the overflow split.
     */
    fun setupExpertModeIcon(isEnabled: Boolean) {
        expertModeItem?.let { menuItem ->
            menuItem.isVisible = isEnabled
            menuItem.icon = icon(context, "e9e9")
        }
    }

    /**
     * The item is hidden for offline content and trailers, and the glyph and tint follow
     * hasBookmark.
     */
    fun updateBookmarkItem(hasBookmark: Boolean, isOfflineContent: Boolean, isTrailer: Boolean) {
        bookmarkItem?.let {
            it.isVisible = !isOfflineContent && !isTrailer
            val bookmarkIcon = icon(
                context,
                if (hasBookmark) "e96c" else "e96b"
            )
            context.colorFor(hasBookmark).let { bookmarkIcon.apply { tint(it, TintMode.SRC_IN) } }
            it.icon = bookmarkIcon
        }
    }

    /**
     * showFavWithStar is true only for channel assets, as passed by bindPlayerData and setupMenu.
     */
    private fun updateFavItem(showFavWithStar: Boolean, isFav: Boolean) {
        setFavIcon(isFav)
        favItem?.let {
            it.isVisible = showFavWithStar
            updateOverflowItems()
        }
    }

    /**
     * The quality item is hidden whatever isOfflineContent is.
     */
    private fun setQualityIcon(isOfflineContent: Boolean) {
        qualityItem?.isVisible = false
    }

    /**
     * If more than three items are visible, only the first two keep icon slots, leaving room for
     * the overflow icon. Example: with 5 visible items, items 0–1 are IF_ROOM and items 2–4 are
     * NEVER; with exactly 3, all are IF_ROOM.
     */
    private fun updateOverflowItems() {
        val visibleMenuItems = overflowItems.filter { it?.isVisible == true }
        val isMoreIconNeeded = visibleMenuItems.size > MAX_ICONS_COUNT
        val iconsCountToDisplay = MAX_ICONS_COUNT - if (isMoreIconNeeded) 1 else 0

        visibleMenuItems.forEachIndexed { index, menuItem ->
            val showAsAction = if (index < iconsCountToDisplay) MenuItem.SHOW_AS_ACTION_IF_ROOM else MenuItem.SHOW_AS_ACTION_NEVER
            menuItem?.setShowAsAction(showAsAction)
        }
    }

    /**
     * The bookmark, quality and expert mode updates do not recompute the overflow split; the
     * favorite update does.
     */
    private fun applyMenuState(
        hasBookmark: Boolean,
        isOfflineContent: Boolean,
        isFav: Boolean,
        isFavStar: Boolean,
        isTrailer: Boolean,
        isExpertMode: Boolean
    ) {
        updateBookmarkItem(hasBookmark, isOfflineContent, isTrailer)
        setQualityIcon(isOfflineContent)
        updateFavItem(isFav, isFavStar)
        setupExpertModeIcon(isExpertMode)
    }

    /**
     * Exposes the right-side Toolbar view to callers.
     */
    val toolbar: Toolbar get() = rightToolbar
    companion object {
        /**
         * This is the number of action slots before the overflow icon takes one of them.
         */
        private const val MAX_ICONS_COUNT = 3
        /**
         * Factor applied per rating-span character in the truncation width estimate.
         */
        private const val AMOUNT_BORDER_LEFT_PLUS_RIGHT = 2
        /**
         * An ellipsis followed by a space, placed between the shortened text and the rating part.
         */
        private const val DOTS = "\u2026 "
    }
}
