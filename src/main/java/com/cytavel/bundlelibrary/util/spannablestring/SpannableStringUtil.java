package com.cytavel.bundlelibrary.util.spannablestring;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece given last (the builder's
 * text, then each appended one).
 */
public class SpannableStringUtil {

    private static final int HIGHLIGHT_COLOR = 0xFFF41717;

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

        /** Marks the last piece in the highlight (alert) colour. */
        public Builder highlight() {
            return setForegroundColor(HIGHLIGHT_COLOR);
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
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
