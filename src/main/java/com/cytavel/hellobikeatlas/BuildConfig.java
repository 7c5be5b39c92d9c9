package com.cytavel.hellobikeatlas;

/**
 * The app's build constants, as the Android build would generate them; only the fields the code reads.
 */
public final class BuildConfig {
    /** Name of the app this build is; "hitchdriver" is the separate driver app. */
    public static final String ATLAS_APP_NAME = "hellobikeatlas";
}
