package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.model.asset.AssetLabel

/**
 * Shows [label] as this view's badge, or hides the view when there is none. The hidden view keeps
 * no space (GONE), so rows without a badge close up.
 */
fun TextView.fix(label: AssetLabel?) = bindAssetLabel(label, View.GONE)
