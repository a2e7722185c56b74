/*
 * Builds styled text with nested spans: openSpan pushes the current length as the span's start,
 * and closeSpan pops the most recently opened span and applies it up to the current end. For
 * example, openSpan(A), append("ab"), openSpan(B), append("c"), closeSpan(), append("d"),
 * closeSpan() gives B over 2 to 3 and A over 0 to 4.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SpanBuilder {
    public final SpannableStringBuilder text;
    public final Deque<OpenSpan> spanStack;

    public static final class OpenSpan {
        public final Object span;
        public final int start;

        public OpenSpan(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }

    public SpanBuilder() {
        this.text = new SpannableStringBuilder();
        this.spanStack = new ArrayDeque<>();
    }

    public SpanBuilder append(String str) {
        this.text.append(str);
        return this;
    }

    public SpanBuilder openSpan(Object span) {
        this.spanStack.addLast(new OpenSpan(this.text.length(), span));
        return this;
    }

    public SpanBuilder closeSpan() {
        // Throws NoSuchElementException when no span is open.
        OpenSpan openSpan = this.spanStack.removeLast();
        this.text.setSpan(openSpan.span, openSpan.start, this.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!this.spanStack.isEmpty()) {
            closeSpan();
        }
        return this.text;
    }
}
