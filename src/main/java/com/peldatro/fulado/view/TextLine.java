package com.peldatro.fulado.view;

import java.util.ArrayList;

/** line data */
final class TextLine {

    final MTextView view;
    /** keys */
    public ArrayList segments;
    /** values */
    public ArrayList widths;
    /** height */
    public int lineHeight;

    TextLine(MTextView view) {
        this.view = view;
        // segments and widths are parallel lists. Entry i of one belongs with entry i of the other.
        segments = new ArrayList();
        widths = new ArrayList();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("height:" + lineHeight + "   ");
        int size = segments.size();
        // widths must hold at least as many entries as segments, or get(i) throws.
        for (int i = 0; i < size; i++) {
            builder.append(segments.get(i) + ":" + widths.get(i));
        }
        return builder.toString();
    }
}
