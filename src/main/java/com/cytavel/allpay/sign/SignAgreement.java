/*
 * Launches Alipay flows by putting a fixed prefix in front of a caller-supplied string and firing
 * an ACTION_VIEW intent. Each public entry point picks a prefix and delegates to
 * openAlipayWithPrefix. That method opens the alipays URI directly when Alipay is installed, and
 * otherwise wraps it in a web fallback page URL.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.utils.SystemUtils;

public class SignAgreement {

  private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
  private static final String START_APP_URL_PREFIX = "alipays://platformapi/startapp?appId=60000157&url=";
  private static final String H5_FALLBACK_URL_PREFIX = "http://d.alipay.com/i/index.htm?iframeSrc=";
  private static final String START_APP_SIGN_PARAMS_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";

  public static void openAlipaySign(Context context, String uriStr) {
    openAlipayWithPrefix(context, uriStr, START_APP_URL_PREFIX);
  }

  private static void openAlipayWithPrefix(Context context, String uriStr, String prefix) {
    String fullUri = prefix + uriStr;
    Intent intent;
    if (SystemUtils.isAlipayInstalled(context)) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUri));
    } else {
      // The whole prefixed URI is encoded so that its own '?', '&' and '=' stay inside the
      // fallback's iframeSrc value instead of splitting the outer URL.
      Uri uri = Uri.parse(H5_FALLBACK_URL_PREFIX + Uri.encode(fullUri));
      intent = new Intent(Intent.ACTION_VIEW, uri);
    }
    context.startActivity(intent);
  }

  public static void openAlipayRaw(Context context, String uriStr) {
    // An empty prefix means uriStr must already be a complete URI, used as is or inside the
    // fallback.
    openAlipayWithPrefix(context, uriStr, "");
  }

  public static void openAlipaySignParams(Context context, String sign_params) {
    openAlipayWithPrefix(context, sign_params, START_APP_SIGN_PARAMS_PREFIX);
  }

}
