package app.views

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/** Applies the text appearance of [styleRes] (size, colour, font) to this text view. */
fun TextView.applyStyle(@StyleRes styleRes: Int) {
    TextViewCompat.setTextAppearance(this, styleRes)
}

/** Inflates [layoutId] into this group, attached to it when [attach] is true (merge layouts need it). */
fun ViewGroup.applyLayout(@LayoutRes layoutId: Int, attach: Boolean) =
    LayoutInflater.from(context).inflate(layoutId, this, attach)
