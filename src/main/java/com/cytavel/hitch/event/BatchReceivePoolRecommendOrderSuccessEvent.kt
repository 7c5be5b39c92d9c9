/*
 * Marker event with no fields; receivers react only to its type.
 */
package com.cytavel.hitch.event

class BatchReceivePoolRecommendOrderSuccessEvent
