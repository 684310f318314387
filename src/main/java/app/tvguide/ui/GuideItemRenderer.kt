/*
 * Common contract letting each guide row holder fill itself from one program item.
 */
package app.tvguide.ui

interface GuideItemRenderer {

    fun bind(item: SlotMachineGuideProgramItem)
}
