package com.cytavel.hotfix.track

/**
 * Where the hotfix's events go; the host hands one to TrackComponent.
 */
interface IEventTracker {
    fun trackEvent(eventId: String, categoryId: String?, props: HashMap<String, String>?)
}
