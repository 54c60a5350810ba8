package com.peldatro.fulado;

/**
 * Styleable arrays of the scroll table views, backed by the ScrollTableView declare-styleable.
 * Indexes: 0 margin, 1 height, 2 width, 3 row height, 4 circle radius, 5 indicator width, 6 text
 * size, 7 text colour, 8 title text colour, 9 indicator colour, 10 table text colour.
 */
public final class StyleableAttrs {
	public static final int[] ScrollTableView = R.styleable.ScrollTableView;
	public static final int[] TOP_TITLE_VIEW = R.styleable.ScrollTableView;
}
