package debug

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the player's debug messages (newest last) for the on-screen debug overlay. Messages may be
 * added from any thread; the list is changed on the main thread only. At most [maxMessages] are
 * kept, the oldest being dropped first.
 */
class DebugViewAdapter(private val maxMessages: Int = DEFAULT_MAX_MESSAGES) :
    RecyclerView.Adapter<DebugViewAdapter.MessageHolder>() {

    private val messages = ArrayList<String>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    fun addMessage(message: String) {
        val line = "${synchronized(timeFormat) { timeFormat.format(Date()) }} $message"
        if (Looper.myLooper() == Looper.getMainLooper()) append(line) else mainHandler.post { append(line) }
    }

    fun clear() {
        mainHandler.post {
            val count = messages.size
            messages.clear()
            notifyItemRangeRemoved(0, count)
        }
    }

    fun messages(): List<String> = ArrayList(messages)

    private fun append(line: String) {
        messages.add(line)
        notifyItemInserted(messages.size - 1)
        var removed = 0
        while (messages.size > maxMessages) {
            messages.removeAt(0)
            removed++
        }
        if (removed > 0) notifyItemRangeRemoved(0, removed)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.text.text = messages[position]
    }

    override fun getItemCount() = messages.size

    class MessageHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val DEFAULT_MAX_MESSAGES = 200
    }
}
