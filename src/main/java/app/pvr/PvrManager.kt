package app.pvr

import npvr.NpvrManager

/**
 * The recordings holder that [PvrManagerFactory] builds around the [NpvrManager]; the screens
 * delete recordings through the NpvrManager itself.
 */
class PvrManager(val npvrManager: NpvrManager)
