/*
 * Plain holder that pairs a span object with its start and end offsets and its text, bound at
 * construction to one MTextView.
 */
package com.peldatro.fulado.view;

/** span info */
final class SpanSegment {

    final MTextView view;
    public Object span;
    /** start */
    public int start;
    /** end */
    public int end;
    /** text */
    public CharSequence text;

    SpanSegment(MTextView view) {
        this.view = view;
    }
}
