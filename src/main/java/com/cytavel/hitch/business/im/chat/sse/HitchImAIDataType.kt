package com.cytavel.hitch.business.im.chat.sse
// The numbers below are the codes the server sends and the callers compare against; no file in the project gives them, so they are assumed.

/**
 * The kinds of data the chat's AI reply stream delivers. [value] is the aiType a chat message
 * carries when it holds that kind of AI content.
 */
enum class HitchImAIDataType(val value: Int) {
    REPLY(1),
    SUGGESTION(2),
    SUMMARY_AND_DEFAULT_RECOMMENDATION(3),
    DEFAULT_RECOMMENDATION(4),
    RECOMMENDATION_REPLY(5),
    RECOMMENDATION_SUGGESTION(6),
    RECOMMENDATION_REWRITE(7),
    CLEAR_RECOMMENDATION(8),
    QUEUE(9),
    COPILOT(10),
    COPILOT_AFTER(11);

    companion object {
        fun of(value: Int): HitchImAIDataType? = values().firstOrNull { it.value == value }
    }
}
