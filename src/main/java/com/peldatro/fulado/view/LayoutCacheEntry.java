package com.peldatro.fulado.view;

import java.util.ArrayList;

/** layout cache entry */
final class LayoutCacheEntry {

    final MTextView view;
    /** fixed width */
    public int fixedWidth;
    /** height */
    public int height;
    /** width */
    public int width;
    /** id */
    public int id;
    /** text size */
    public float textSize;
    /** max line width */
    public float maxLineWidth;
    /** lines */
    ArrayList lines;

    /**
     * Every field keeps its Java default (0, 0f or null) until the caller sets it. lines stays
     * null until assigned.
     */
    LayoutCacheEntry(MTextView view) {
        this.view = view;
    }
}
