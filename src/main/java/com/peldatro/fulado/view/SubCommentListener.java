/*
 * Callback for a submitted comment. It receives the clicked view, a nonzero rating and the
 * trimmed, non-empty text.
 */
package com.peldatro.fulado.view;

import android.view.View;

/**
 * 提交评论的listener
 */
public interface SubCommentListener {

    void onClick(View v, float rating, String comment);
}
