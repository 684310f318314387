/*
 * Fetches the environment key/value pairs from Transaction and shows them as a list in an alert
 * dialog with an OK button. Constructing the class is enough: init injects the dependencies and
 * then starts the load. The dialog appears only once the coroutine gets non-null data.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.design.R as DesignR
import app.di3.Translator
import app.presentation.ListDividerDecoration
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.stopmarker.Transaction
import app.ui.R
import app.views.inflateItem
import app.views.maxHeight
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DebugInfoDialog(private val context: Context, private val scope: CoroutineScope) {
    @Inject
    lateinit var transaction: Transaction

    @Inject
    lateinit var translator: Translator

    init {
        // Injection must run before loadEnv, because transaction and translator are lateinit and
        // would throw if read first.
        ExApplication.container.getAppComponent().inject(this)
        loadEnv()
    }

    private fun showEnvDialog(env: List<Pair<String, Any>>) {
        val builder = AlertDialog.Builder(context)
        val contentView = View.inflate(builder.context, R.layout.debugInfoList, null)
        builder.setView(contentView)

        // The phone_width dimension is used as the cap passed to maxHeight for the list.
        val maxDialogHeight = builder.context.resources.getDimensionPixelSize(DesignR.dimen.phone_width)
        (contentView as? RecyclerView)?.let {
            it.maxHeight(maxDialogHeight)
            it.let { list ->
                list.layoutManager = LinearLayoutManager(list.context)
                list.adapter = EnvAdapter(env)
                list.addItemDecoration(ListDividerDecoration(list.context))
            }
        }

        val okLabel = translator.translateFormatted("sg.ui.action.ok")

        builder
            .setPositiveButton(okLabel) { dialog, _ ->
                dialog.dismiss()
            }

        builder.create()
                .show()
    }

    private fun loadEnv() {
        scope.launch {
            // When data is null, no dialog is shown. Otherwise the map entries become the rows, in
            // the map's iteration order.
            transaction.getEnvironment().data?.toList()?.let {
                showEnvDialog(it)
            }
        }
    }

    private class EnvAdapter(private val env: List<Pair<String, Any>>) : RecyclerView.Adapter<EnvAdapter.EnvViewHolder>() {
        override fun getItemCount(): Int {
            return env.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnvViewHolder {
            return EnvViewHolder(parent)
        }

        override fun onBindViewHolder(holder: EnvViewHolder, position: Int) {
            val env = env[position]
            holder.bind(env.first, env.second)
        }

        class EnvViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItem(R.layout.envItem)) {
            /**
             * Rows read "key : value", for example "region : eu". The row stays blank if the
             * envItem root is not a TextView.
             */
            fun bind(key: String, value: Any) {
                itemView.let {
                    if (it is TextView) {
                        it.text = "$key : $value"
                    }
                }
            }
        }
    }
}
