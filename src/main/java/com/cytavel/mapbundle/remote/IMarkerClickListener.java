/*
 * Marker-click listener type; declares no methods, so an anonymous instance of it is empty.
 */
package com.cytavel.mapbundle.remote;

public interface IMarkerClickListener {
}
