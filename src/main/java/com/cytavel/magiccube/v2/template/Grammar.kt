package com.cytavel.magiccube.v2.template

/**
 * The DSL's expression grammar: a bound value is written "${...}". A plain path such as
 * "${order.list[0].name}" is read from the card's data; anything else inside the braces (operators,
 * calls) is a script that the card's JS engine evaluates.
 */
object Grammar {

    private const val PREFIX = "\${"
    private const val SUFFIX = "}"

    private val PATH = Regex("[A-Za-z_$][\\w$]*(\\(\\))?(\\.[\\w$]+(\\(\\))?|\\[\\d+])*")

    private val BOOLEAN_OPERATORS = listOf("==", "!=", ">", "<", "&&", "||", "!")

    /** "${...}" around the whole (trimmed) text. */
    @JvmStatic
    fun isExpression(text: String?): Boolean {
        val value = text?.trim() ?: return false
        return value.length > PREFIX.length + SUFFIX.length - 1 &&
            value.startsWith(PREFIX) && value.endsWith(SUFFIX)
    }

    /** The text inside "${...}", trimmed; a text that is no expression is returned trimmed. */
    @JvmStatic
    fun unwrapExpression(text: String): String {
        val value = text.trim()
        return if (isExpression(value)) {
            value.substring(PREFIX.length, value.length - SUFFIX.length).trim()
        } else {
            value
        }
    }

    /** An expression whose content is a plain data path. */
    @JvmStatic
    fun isValid(text: String?): Boolean {
        return isExpression(text) && PATH.matches(unwrapExpression(text!!))
    }

    /** The data path of "${a.b}" ("a.b"); "" when the text holds no plain path. */
    @JvmStatic
    fun getPath(text: String): String {
        if (!isExpression(text)) return ""
        val path = unwrapExpression(text)
        return if (PATH.matches(path)) path else ""
    }

    /** An expression that compares or combines values, so its result is a flag. */
    @JvmStatic
    fun isBooleanExpression(text: String?): Boolean {
        if (!isExpression(text)) return false
        val content = unwrapExpression(text!!)
        return BOOLEAN_OPERATORS.any { content.contains(it) }
    }

    /** The script of an expression, for the JS engine. */
    @JvmStatic
    fun extractExpression(text: String): String = unwrapExpression(text)
}
