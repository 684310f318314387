package app.norvator.tv.norvator.model.tvapi

private val PLACEHOLDER = Regex("\\{(\\d+)\\}|%(\\d+)\\\$[sd]|%[sd]")

/**
 * Fills placeholders in a template. Indexed placeholders ({0}, %1$s) take the argument at that
 * index; plain %s / %d take the arguments in order. Placeholders without a matching argument are
 * left as they are.
 */
fun String.insertArgs(vararg args: Any?): String {
    if (args.isEmpty()) return this
    var next = 0
    return PLACEHOLDER.replace(this) { match ->
        val index = when {
            match.groupValues[1].isNotEmpty() -> match.groupValues[1].toInt()
            match.groupValues[2].isNotEmpty() -> match.groupValues[2].toInt() - 1
            else -> next++
        }
        if (index in args.indices) args[index]?.toString().orEmpty() else match.value
    }
}

/**
 * Call form without a receiver; same rules as [String.insertArgs].
 */
@JvmName("insertArgsInto")
fun insertArgs(template: String, vararg args: Any?): String = template.insertArgs(*args)
