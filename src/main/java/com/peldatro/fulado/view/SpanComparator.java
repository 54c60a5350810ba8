/*
 * Orders SpanSegment objects by start offset, earliest first.
 */
package com.peldatro.fulado.view;

import java.util.Comparator;

/** span offsetComparator */
final class SpanComparator implements Comparator {

    final MTextView view;

    SpanComparator(MTextView view) {
        this.view = view;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SpanSegment span1 = (SpanSegment) o1;
        SpanSegment span2 = (SpanSegment) o2;
        // Starts 3 and 7 give -4, so the span at 3 sorts first; equal starts compare as equal.
        return span1.start - span2.start;
    }
}
