package itemstyle

/** The row context of an asset list, under the name the row header holders use. */
typealias AssetItemStyle = assetadapter.AssetItemStyle
