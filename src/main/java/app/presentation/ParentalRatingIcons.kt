/*
 * Maps a minimum age to a parental rating drawable for the icon family chosen in AppPreferences.
 * getRatingIcon reads the icon type on every call and hands off to one of four lookup tables. Each
 * table covers ages 2 through 18 and returns null for any other age. The two flags are computed
 * once, when the object is first used, so they keep the icon type seen at that moment. Preferences
 * are fetched from the application component on each access, so that component must exist before
 * the object is first touched.
 */
package app.presentation

import app.di2.DrawableIds
import app.prefs.AppPreferences
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.parentalControl.PGIconType

object ParentalRatingIcons {
    /**
     * This is a getter, not a stored value: each access goes back to the application component.
     */
    private val sharedPrefs: AppPreferences get() = ExApplication.Companion.appComponent().appPreferences()

    /**
     * True for every icon type except Nicam.
     */
    val isRatingIconsTextType: Boolean = sharedPrefs.getPgIconType() != PGIconType.Nicam
    /**
     * True only for Vietnam. Unlike getRatingIcon, neither flag follows later changes to the icon
     * type.
     */
    val isPgIconsTextType: Boolean = sharedPrefs.getPgIconType() == PGIconType.Vietnam

    /**
     * Example: 12 gives ic_pg_cnc_12, while 0, 1, 19 or any negative age gives null.
     */
    private fun cncIconRes(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.ic_pg_cnc_2
            3 -> DrawableIds.ic_pg_cnc_3
            4 -> DrawableIds.ic_pg_cnc_4
            5 -> DrawableIds.ic_pg_cnc_5
            6 -> DrawableIds.ic_pg_cnc_6
            7 -> DrawableIds.ic_pg_cnc_7
            8 -> DrawableIds.ic_pg_cnc_8
            9 -> DrawableIds.ic_pg_cnc_9
            10 -> DrawableIds.ic_pg_cnc_10
            11 -> DrawableIds.ic_pg_cnc_11
            12 -> DrawableIds.ic_pg_cnc_12
            13 -> DrawableIds.ic_pg_cnc_13
            14 -> DrawableIds.ic_pg_cnc_14
            15 -> DrawableIds.ic_pg_cnc_15
            16 -> DrawableIds.ic_pg_cnc_16
            17 -> DrawableIds.ic_pg_cnc_17
            18 -> DrawableIds.ic_pg_cnc_18
            else -> null
        }
    }

    /**
     * Uses the same 2 to 18 range as the CNC table; ages outside it return null.
     */
    private fun fskIconRes(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.ic_pg_fsk_2
            3 -> DrawableIds.ic_pg_fsk_3
            4 -> DrawableIds.ic_pg_fsk_4
            5 -> DrawableIds.ic_pg_fsk_5
            6 -> DrawableIds.ic_pg_fsk_6
            7 -> DrawableIds.ic_pg_fsk_7
            8 -> DrawableIds.ic_pg_fsk_8
            9 -> DrawableIds.ic_pg_fsk_9
            10 -> DrawableIds.ic_pg_fsk_10
            11 -> DrawableIds.ic_pg_fsk_11
            12 -> DrawableIds.ic_pg_fsk_12
            13 -> DrawableIds.ic_pg_fsk_13
            14 -> DrawableIds.ic_pg_fsk_14
            15 -> DrawableIds.ic_pg_fsk_15
            16 -> DrawableIds.ic_pg_fsk_16
            17 -> DrawableIds.ic_pg_fsk_17
            18 -> DrawableIds.ic_pg_fsk_18
            else -> null
        }
    }

    /**
     * A null result means the caller has no Nicam icon to show for that age.
     */
    private fun nicamIconRes(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.ic_pg_nicam_2
            3 -> DrawableIds.ic_pg_nicam_3
            4 -> DrawableIds.ic_pg_nicam_4
            5 -> DrawableIds.ic_pg_nicam_5
            6 -> DrawableIds.ic_pg_nicam_6
            7 -> DrawableIds.ic_pg_nicam_7
            8 -> DrawableIds.ic_pg_nicam_8
            9 -> DrawableIds.ic_pg_nicam_9
            10 -> DrawableIds.ic_pg_nicam_10
            11 -> DrawableIds.ic_pg_nicam_11
            12 -> DrawableIds.ic_pg_nicam_12
            13 -> DrawableIds.ic_pg_nicam_13
            14 -> DrawableIds.ic_pg_nicam_14
            15 -> DrawableIds.ic_pg_nicam_15
            16 -> DrawableIds.ic_pg_nicam_16
            17 -> DrawableIds.ic_pg_nicam_17
            18 -> DrawableIds.ic_pg_nicam_18
            else -> null
        }
    }

    /**
     * Vietnam ages follow the same range, so 18 is the highest age with an icon.
     */
    private fun vietnamIconRes(minimumAge: Int): Int? {
        return when (minimumAge) {
            2 -> DrawableIds.ic_pg_vietnam_2
            3 -> DrawableIds.ic_pg_vietnam_3
            4 -> DrawableIds.ic_pg_vietnam_4
            5 -> DrawableIds.ic_pg_vietnam_5
            6 -> DrawableIds.ic_pg_vietnam_6
            7 -> DrawableIds.ic_pg_vietnam_7
            8 -> DrawableIds.ic_pg_vietnam_8
            9 -> DrawableIds.ic_pg_vietnam_9
            10 -> DrawableIds.ic_pg_vietnam_10
            11 -> DrawableIds.ic_pg_vietnam_11
            12 -> DrawableIds.ic_pg_vietnam_12
            13 -> DrawableIds.ic_pg_vietnam_13
            14 -> DrawableIds.ic_pg_vietnam_14
            15 -> DrawableIds.ic_pg_vietnam_15
            16 -> DrawableIds.ic_pg_vietnam_16
            17 -> DrawableIds.ic_pg_vietnam_17
            18 -> DrawableIds.ic_pg_vietnam_18
            else -> null
        }
    }

    /**
     * The when has no else branch, so adding a PGIconType value requires a new branch here before
     * this compiles. Example: FSK with age 16 returns ic_pg_fsk_16.
     */
    fun getRatingIcon(minimumAge: Int): Int? =
        when (sharedPrefs.getPgIconType()) {
            PGIconType.CNC -> cncIconRes(minimumAge)
            PGIconType.FSK -> fskIconRes(minimumAge)
            PGIconType.Nicam -> nicamIconRes(minimumAge)
            PGIconType.Vietnam -> vietnamIconRes(minimumAge)
        }
}
