package app.screen

/**
 * Marks a fragment as a full screen of its own (shown in place of the previous one, with its own
 * toolbar), as opposed to a part of a page.
 */
interface ScreenFlags
