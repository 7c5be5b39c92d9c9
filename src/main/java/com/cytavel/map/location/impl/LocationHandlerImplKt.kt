/*
 * Declares an empty public final class that holds no state and no behaviour.
 */
package com.cytavel.map.location.impl

public final class LocationHandlerImplKt {
}
