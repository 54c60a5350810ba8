package com.peldatro.fulado.view;

import java.util.Comparator;

/** span offsetComparator */
final class SpanOffsetComparator implements Comparator {

    final MTextView view;

    SpanOffsetComparator(MTextView view) {
        this.view = view;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SpanInfo span1 = (SpanInfo) o1;
        SpanInfo span2 = (SpanInfo) o2;
        return span1.offset - span2.offset;
    }
}
