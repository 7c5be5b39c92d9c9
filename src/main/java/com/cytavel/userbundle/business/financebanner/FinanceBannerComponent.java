// Stand-in for the wallet's finance banner, an ad/marketing banner service that is not rebuilt here:
// attach takes the container and the banner and page ids the wallet detail page hands it and shows no banner.
package com.cytavel.userbundle.business.financebanner;

import android.view.ViewGroup;

public class FinanceBannerComponent {

    public void attach(ViewGroup container, String bannerId, String pageId) {
    }
}
