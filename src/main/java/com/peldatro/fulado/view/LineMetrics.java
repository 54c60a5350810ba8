package com.peldatro.fulado.view;

import java.util.ArrayList;

/** line metrics */
final class LineMetrics {

    final MTextView view;
    /** line count */
    public int lineCount;
    /** start index */
    public int startIndex;
    /** end index */
    public int endIndex;
    /** max width */
    public int maxWidth;
    /** start offset */
    public float startOffset;
    /** end offset */
    public float endOffset;
    /** spans */
    ArrayList spans;

    /**
     * Every field keeps its Java default (0, 0f or null) until the caller sets it. spans stays
     * null until assigned.
     */
    LineMetrics(MTextView view) {
        this.view = view;
    }
}
