package inbox

import android.graphics.Color
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.presenter.factory.AssetLabels

/** Background of the inbox highlight badge. */
private val HIGHLIGHT_BACKGROUND = Color.rgb(0xE6, 0x00, 0x7E)

/**
 * The badge for label [key] when the account carries it (as a user label of any asset), else
 * null. The badge text is the label key; the screen translates it.
 */
fun AssetLabels.Labels.getSpecificLabel(key: String): AssetLabel? =
    userLabels.firstOrNull { it.label.equals(key, ignoreCase = true) }?.let { AssetLabel(it.label, HIGHLIGHT_BACKGROUND) }
