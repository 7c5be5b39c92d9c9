package com.cytavel.ads.library_ads_base.core;

/**
 * A loaded native ad: the placement it was requested for, and a tag its template sets to mark
 * the ad as its own.
 */
public interface INativeAd {
    String getPlID();

    Object getWeakTag();

    void setWeakTag(Object tag);
}
