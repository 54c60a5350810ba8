package com.peldatro.fulado.view;

import java.util.ArrayList;

/** line data */
final class LineData {

    final MTextView view;
    /** keys */
    public ArrayList keys;
    /** values */
    public ArrayList values;
    /** height */
    public int height;

    LineData(MTextView view) {
        this.view = view;
        // keys and values are parallel lists. Entry i of one belongs with entry i of the other.
        keys = new ArrayList();
        values = new ArrayList();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("height:" + height + "   ");
        int size = keys.size();
        // values must hold at least as many entries as keys, or get(i) throws.
        for (int i = 0; i < size; i++) {
            builder.append(keys.get(i) + ":" + values.get(i));
        }
        return builder.toString();
    }
}
