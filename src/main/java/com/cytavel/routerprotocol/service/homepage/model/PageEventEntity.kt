/*
 * Holds a page event's data as a mutable string-keyed map, empty at creation.
 */
package com.cytavel.routerprotocol.service.homepage.model

class PageEventEntity {
    var eventData = hashMapOf<String, Any>()
}
