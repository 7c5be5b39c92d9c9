package com.cytavel.mapbundle.inter;

/** What a location request is for. */
public enum LocationType {
    ONCE
}
