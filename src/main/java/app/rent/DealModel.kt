/*
 * Pairs a rentable deal with whether its row is currently checked.
 */
package app.rent

import app.norvator.tv.norvator.model.tvapi.AssetDeal

data class DealModel(val deal: AssetDeal, var isChecked: Boolean)
