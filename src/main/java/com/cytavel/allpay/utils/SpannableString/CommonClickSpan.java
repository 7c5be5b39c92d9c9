/*
 * Base for clickable text spans: subclasses supply the click action, and this class paints the
 * text anti-aliased in a colour resource with optional underline. The shorter constructors default
 * to pay_base_color_D1 and no underline.
 */
package com.cytavel.allpay.utils.SpannableString;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import com.cytavel.hellobikeatlas.R;

public abstract class CommonClickSpan extends ClickableSpan {

  private Context context;
  private int colorRes;
  private boolean underlined;

  public CommonClickSpan(Context context) {
    this(context, R.color.pay_base_color_D1, false);
  }

  public CommonClickSpan(Context context, int colorRes) {
    this(context, colorRes, false);
  }

  public CommonClickSpan(Context context, int colorRes, boolean underlined) {
    this.context = context;
    this.colorRes = colorRes;
    this.underlined = underlined;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // The colour is resolved through the context on every draw, so colorRes must be a colour
    // resource ID, not an ARGB value.
    ds.setColor(ContextCompat.getColor(context, colorRes));
    ds.setAntiAlias(true);
    ds.setUnderlineText(underlined);
  }
}
