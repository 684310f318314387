/*
 * Bottom sheet that lists the languages of a LanguagesModel and returns the one the user taps. The
 * secondary constructor puts the model in the fragment arguments, so it survives when the system
 * recreates the fragment through the no-argument constructor. onViewCreated injects the
 * translator, fills in the texts, expands the sheet and builds the adapter. A tap posts the chosen
 * code as a fragment result under the key "select_lang" and closes the sheet, and onDestroyView
 * detaches the adapter.
 */
package app.ui.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.di3.Translator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.expand
import extensions.setup
import javax.inject.Inject

class LanguagePickerDialog() : BottomSheetDialogFragment() {

    @Inject lateinit var translator: Translator
    private var recyclerView: RecyclerView? = null

    constructor(model: LanguagesModel) : this() {
        arguments = bundleOf(ARG_MODEL to model)
    }

    override fun getTheme() = ThemeIds.bottomSheetDialogTheme
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.dialogLanguagePicker, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()
        setup(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run before the translator lookups below, because reading the lateinit
        // property earlier would throw.
        ExApplication.appComponent().inject(this)

        view.findViewById<View>(ResourceIds.closeButton).setOnClickListener { dismiss() }
        view.findViewById<TextView>(ResourceIds.title).text = translator["sg.ui.language"]
        view.findViewById<TextView>(ResourceIds.description).text = translator["sg.ui.language.desc"]
        expand(this)

        // Throws if the fragment was built with the no-argument constructor alone, since it then
        // has no arguments.
        val languagesModel = requireArguments().get(ARG_MODEL) as LanguagesModel
        recyclerView = view.findViewById(ResourceIds.languageList)
        recyclerView?.let {
            it.adapter = LanguageListAdapter(languagesModel.availableLanguages, clickListener)
        }
    }

    private val clickListener = LanguageListAdapter.OnLanguageClickListener { langCode: String ->
        setFragmentResult("select_lang", bundleOf("result_chosen_lang" to langCode))
        dismiss()
    }

    companion object {
        private const val ARG_MODEL = "arg_model"
    }
}
