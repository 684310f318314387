package util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes [data] for as long as the fragment's view lives; null values are skipped. */
fun <T> Fragment.observe(data: LiveData<T>, block: (T) -> Unit) {
    data.observe(viewLifecycleOwner, Observer { value -> value?.let(block) })
}
