/*
 * Backs an inbox screen. fetchMessages loads the inbox from the push helper into a shared flow
 * that screens collect through zenvotoMessages. Deleted and seen ids live only in in-memory lists,
 * so they reset with the view model, and isDeleted also counts filtered messages as deleted.
 * Opening or seeing a message removes a state tag through the helper. Opening an unhandled message
 * also pushes a decremented badge count into the injected badge flow.
 */
package inbox

import android.util.Log
import androidx.lifecycle.ViewModel
import app.di3.Translator
import app.presenter.factory.AssetLabels
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.zenvoto.ZenvotoMessageState
import app.zenvoto.PushZenvotoHelper
import helpers.firstValue
import kotlinx.coroutines.flow.MutableStateFlow as BadgeEvents
import kotlinx.coroutines.flow.Flow as Flow2
import flows.FlowFactory
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import utils.EmarsysMessageUtils
import java.util.Locale
import app.inbox.ZenvotoMessage as EmarsysMessage

class InboxViewModel(
    private val zenvotoHelper: PushZenvotoHelper,
    private val translator: Translator,
    private val assetLabelsProvider: AssetLabels,
    private val _badgeEvent: BadgeEvents<Int>,
    private var preferredLocale: PreferredLocaleFlow<Locale>
) : ViewModel() {

    private val _zenvotoMessages = FlowFactory.createSharedFlow<List<EmarsysMessage>>(1)
    val zenvotoMessages: Flow2<List<EmarsysMessage>> = _zenvotoMessages

    /**
     * Duplicates are allowed here, since only presence is checked, so marking the same id twice
     * just adds it twice.
     */
    private val seenTags = ArrayList<String>()
    private val deletedTags = ArrayList<String>()
    fun addDeletedTag(deletedTagId: String) {
        deletedTags.add(deletedTagId)
    }

    suspend fun fetchMessages() {
        _zenvotoMessages.emit(zenvotoHelper.getInbox())
    }

    val emptyDescription: String
        get() = translator.translateFormatted("sg.ui.inbox.empty.desc")

    fun getEmptyText(): String {
        return translator.translateFormatted("sg.ui.inbox.empty")
    }

    suspend fun getHighlightLabel(): AssetLabel? {
        val labelsState = assetLabelsProvider.labelsFlow.firstValue()
        return labelsState.getSpecificLabel("highlight")
    }

     fun getPreferredLocale(): PreferredLocaleFlow<Locale> {
        return preferredLocale
    }

    /**
     * Uses the component title when its label has no translation, or the generic inbox key when
     * that title is blank. For example, an untranslated label with a blank title yields the
     * translation of sg.ui.inbox.
     */
    fun getNavigationTitle(navigationComponent: NavigationComponent): String {
        return translator.translateOrElse(navigationComponent.label) {
            navigationComponent.title.takeIf { it.isNotBlank() } ?: translator.translateFormatted(
                "sg.ui.inbox"
            )
        }
    }

    fun isDeleted(msg: EmarsysMessage): Boolean {
        if(EmarsysMessageUtils.isFiltered(msg)){
            return true
        }
        return deletedTags.contains(msg.getId())
    }

    fun isSeen(messageId: String): Boolean {
        return seenTags.contains(messageId)
    }

    /**
     * The badge count is read from the helper and reduced by one before the tag is removed, so a
     * count of 3 emits 2. Handled messages leave the badge untouched. The return value is the
     * helper's tag-removal result.
     */
    suspend fun markOpened(selectedMessage: EmarsysMessage): Boolean {
        if (!EmarsysMessageUtils.isHandled(selectedMessage)) {
            val newBadgeCount = zenvotoHelper.getBadgeCount() - 1
            _badgeEvent.emit(newBadgeCount)
        }
        return zenvotoHelper.removeTag(selectedMessage.getId(), ZenvotoMessageState.OPENED)
    }

    /**
     * The id is recorded locally before the helper call, so isSeen becomes true even when
     * removeTag returns false.
     */
    suspend fun markSeen(messageId: String): Boolean {
        seenTags.add(messageId)
        Log.e("zenvoto", "Added seen tag to " + messageId)
        return zenvotoHelper.removeTag(messageId, ZenvotoMessageState.SEEN)
    }
}
