/*
 * Binds one ActionType onto a FontImageView and the download progress bar that sits beside it. The
 * icon is drawn either as a font drawable or through setIcon, and tapping it runs the action's
 * clickAction. The progress bar shows only when the action reports progress, and the bar's parent
 * background switches between a downloading and an idle drawable to match. When the action has a
 * label key and the view's context is a TvApiDetailsActivity, TextStyler attaches that label using
 * the activity's details container.
 */
package app.details.sheet

import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView.ActionType

import app.di2.DrawableIds
import downloads.DrawableIds as DownloadingDrawableIds

import app.di3.Translator

import flavor.FlavorConstants

import app.presentation.TextStyler

import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.IconUtils

fun FontImageView.bindActionView(
    translator: Translator,
    flavorConstants: FlavorConstants,
    actionType: ActionType,
    downloadProgressBar: ProgressBar
) {
    // Font-drawable actions get a new drawable, with colour and size applied only when the action
    // supplies them; every other type goes through setIcon.
    if (actionType is ActionType.FontDrawableType) {
        setImageDrawable(IconUtils.fontDrawable(context, actionType.icon()) {
            actionType.iconColor()?.let { setColor(it.toInt()) }
            actionType.iconSize()?.let { setSize(it.toInt()) }
        })
    } else {
        actionType.iconSize()?.toInt()?.let { setIconSize(it) }
        setIcon(actionType.icon(), color = actionType.iconColor())
    }
    setOnClickListener { onActionIconClicked(actionType, it) }
    // Visibility must be set here before it is read back below, because the background choice
    // depends on it.
    downloadProgressBar.setVisibility(if (actionType.showsProgress()) View.VISIBLE else View.GONE)
    // The parent's background follows the progress bar's visibility
    val background = if (downloadProgressBar.getVisibility() == View.VISIBLE) {
        DownloadingDrawableIds.drawableDownloading
    } else {
        DrawableIds.drawableIdle
    }
    (downloadProgressBar.getParent() as? View)?.let {
        it.background = ContextCompat.getDrawable(
            context, background
        )
    }
    // Progress is written only when non-null, so otherwise a reused bar keeps whatever value it
    // held before.
    actionType.progress()?.toInt()?.let { downloadProgressBar.setProgress(it) }
    visibility = View.VISIBLE
    isClickable = true
    // Label styling is skipped without error when the context is not a TvApiDetailsActivity.
    actionType.labelKey()?.let {
        val activity: TvApiDetailsActivity? =
            context as? TvApiDetailsActivity
        if (activity is TvApiDetailsActivity) {
            TextStyler.attach(
                it,
                translator,
                flavorConstants,
                this,
                activity.detailsContainer()
            )
        }
    }
}

private fun onActionIconClicked(actionType: ActionType, it: View?) {
    actionType.clickAction().invoke()
}
