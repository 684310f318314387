package app.tvguide.ui

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.ShortEpg

/** Badge a program shows in the guide rows: the program's own label. */
val ShortEpg.tvGuideAssetLabel: AssetLabel?
    get() = label
