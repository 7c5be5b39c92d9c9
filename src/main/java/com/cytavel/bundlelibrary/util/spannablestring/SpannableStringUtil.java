package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece given last (the builder's
 * text, then each appended one).
 */
public class SpannableStringUtil {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int start;

        Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text == null ? "" : text);
            return this;
        }

        /** color is a colour value (ARGB), not a resource id. */
        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            return span(clickSpan);
        }

        public SpannableStringBuilder create() {
            return builder;
        }

        private Builder span(Object what) {
            builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
