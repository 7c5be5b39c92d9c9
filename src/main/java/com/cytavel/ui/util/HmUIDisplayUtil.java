package com.cytavel.ui.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which pages have been created (pageNames, filled by each page in onCreate) and which page is
 * in front now: a page calls onPageResume when it comes to the front and onPagePause when it leaves.
 */
public final class HmUIDisplayUtil {

    public static final List<String> pageNames = new ArrayList<>();

    private static String displayedPage;

    private HmUIDisplayUtil() {
    }

    public static void onPageResume(Activity activity, Application application) {
        displayedPage = activity.getLocalClassName();
    }

    public static void onPagePause(Activity activity, Application application) {
        // Only the page that is in front clears it, so a late pause of a page below changes nothing.
        if (activity.getLocalClassName().equals(displayedPage)) {
            displayedPage = null;
        }
    }
}
