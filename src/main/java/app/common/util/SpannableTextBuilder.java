/*
 * Wraps a SpannableStringBuilder so that color, underline and click spans can be chained over
 * character ranges. Null text becomes empty, and ranges that do not fit are skipped.
 */
package app.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * 富文本构建：越界的区间不加样式
 */
public class SpannableTextBuilder {

    private final SpannableStringBuilder builder;

    private SpannableTextBuilder(CharSequence text) {
        builder = new SpannableStringBuilder(text == null ? "" : text);
    }

    public static SpannableTextBuilder create(CharSequence text) {
        return new SpannableTextBuilder(text);
    }

    private SpannableTextBuilder span(Object what, int start, int end) {
        // Only 0 <= start < end <= length is accepted. For text of length 5, (2,5) is styled while
        // (3,3), (4,6) and (-1,2) are ignored. Exclusive on both ends means text inserted later at
        // an edge does not take the span.
        if (start >= 0 && end <= builder.length() && start < end) {
            builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableTextBuilder foregroundColor(int color, int start, int end) {
        return span(new ForegroundColorSpan(color), start, end);
    }

    public SpannableTextBuilder underline(int start, int end) {
        return span(new UnderlineSpan(), start, end);
    }

    public SpannableTextBuilder clickable(ClickableSpan span, int start, int end) {
        return span(span, start, end);
    }

    public CharSequence build() {
        // Returns the live builder, not a copy, so later chained calls still change text already
        // handed out.
        return builder;
    }
}
