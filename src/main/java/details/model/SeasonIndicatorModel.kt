/*
 * Holds season names and an Int marking the selected season, compared by both values.
 */
package details.model

data class SeasonIndicatorModel(val seasons: List<String>, val selectedSeason: Int)
