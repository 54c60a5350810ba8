package com.peldatro.fulado.view;

/** span info */
final class SpanInfo {

    final MTextView view;
    public Object tag;
    /** offset */
    public int offset;
    /** length */
    public int length;
    /** text */
    public CharSequence text;

    /**
     * Fields stay at their defaults until the caller fills them in.
     */
    SpanInfo(MTextView view) {
        this.view = view;
    }
}
