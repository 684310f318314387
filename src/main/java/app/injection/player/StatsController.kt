package app.injection.player

import app.telrofen.session.ExpertModeStatsController

/**
 * Holds the two statistics collectors of the player screen: one for the main player and one for
 * the expert-mode player. The second pair of names is the one the player controller reads.
 */
class StatsController(
    private val mainStats: ExpertModeStatsController,
    private val expertStats: ExpertModeStatsController
) {
    fun mainPlayerStats(): ExpertModeStatsController = mainStats

    fun expertPlayerStats(): ExpertModeStatsController = expertStats

    fun getStatistics(): ExpertModeStatsController = mainStats

    fun getExpertModeStats(): ExpertModeStatsController = expertStats
}
