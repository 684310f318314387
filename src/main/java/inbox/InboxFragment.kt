/*
 * Builds a bare vertical list, collects the view model's message flow, redraws all rows on each
 * emission, and asks for a fetch. Opening a row shows its text in a dialog, then marks it opened
 * and fetches again so the flow can carry the updated state.
 */
package inbox

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.inbox.ZenvotoMessage
import app.ui.ViewModelFactory
import kotlinx.coroutines.launch
import utils.EmarsysMessageUtils

/**
 * The inbox page of the home menu: the marketing messages, newest first, those not opened yet
 * marked with a dot. Opening one shows its text and marks it opened, which lowers the unread badge.
 */
class InboxFragment : Fragment() {

    private val viewModel: InboxViewModel by viewModels { ViewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collect and fetch run in separate coroutines because collect suspends until the flow
        // ends, which would hold back a fetch placed after it.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.zenvotoMessages.collect { show(view as LinearLayout, it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.fetchMessages() }
    }

    private fun show(rows: LinearLayout, messages: List<ZenvotoMessage>) {
        rows.removeAllViews()
        // Deleted messages are dropped before sorting, with the newest receivedAt first.
        val shown = messages.filterNot { viewModel.isDeleted(it) }.sortedByDescending { it.receivedAt }
        // With nothing to show, only the empty text is added.
        if (shown.isEmpty()) rows.addView(TextView(requireContext()).apply { text = viewModel.getEmptyText() })
        shown.forEach { message ->
            rows.addView(TextView(requireContext()).apply {
                text = if (EmarsysMessageUtils.isHandled(message)) message.title else "• ${message.title}"
                tag = message.getId()
                isFocusable = true
                isClickable = true
                // This is 12 dp in pixels: at density 2.0 it is 24.
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener { open(message) }
            })
        }
    }

    private fun open(message: ZenvotoMessage) {
        AlertDialog.Builder(requireContext()).setTitle(message.title).setMessage(message.body).show()
        // The dialog appears at once, and the refetch starts only after markOpened returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.markOpened(message)
            viewModel.fetchMessages()
        }
    }

    companion object {
        const val PAGE_ID = "inbox"
    }
}
