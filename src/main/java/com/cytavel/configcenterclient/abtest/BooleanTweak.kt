/*
 * Holds a boolean result and the reason it was produced, as the A/B lookups return it.
 */
package com.cytavel.configcenterclient.abtest

class BooleanTweak : Tweak<Boolean> {
    private val match: Boolean
    private var reason: Tweak.Reason
    private var shouldCache: Boolean = true

    constructor(match: Boolean, reason: Tweak.Reason) {
        this.match = match
        this.reason = reason
    }

    /**
     * This constructor runs the two-argument one first and then overrides shouldCache, which
     * otherwise defaults to true.
     */
    constructor(match: Boolean, reason: Tweak.Reason, shouldCache: Boolean) : this(match, reason) {
        this.shouldCache = shouldCache
    }

    override fun getValue(): Boolean {
        return this.match
    }

    override fun getReason(): Tweak.Reason {
        return reason
    }

}
