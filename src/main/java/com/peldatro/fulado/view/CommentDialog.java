/*
 * Read-only comment popup. The constructor inflates the layout, looks up the title, rating bar and
 * comment text views, and routes both buttons' clicks to onClick. Because compact is set before
 * the visibility check, only the positive button shows. Callers fill the dialog through the
 * setters before show(). A click on either button dismisses the dialog first and then forwards to
 * the listener stored for that button.
 */
package com.peldatro.fulado.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldatro.fulado.R;

/**
 * 自定义弹出框
 */
public final class CommentDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * When true, the constructor hides the negative button and the middle divider. It is read only
     * there, so changing it later does not affect the layout.
     */
    private boolean compact = false; // 紧凑式，隐藏分隔线 & negative 按钮

    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private View divider;
    private RatingBar ratingBar;
    /**
     * compact is forced to true here, so the negative button and divider are always hidden.
     */
    public CommentDialog(Context context) {
        super(context, R.style.IOSDialog);
        this.context = context;
        this.compact = true;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_comment_over, null);
        this.positiveButton = (Button) view.findViewById(R.id.btn_positive);
        this.negativeButton = (Button) view.findViewById(R.id.btn_negative);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.divider = view.findViewById(R.id.mid_divider);
        this.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        commentView = (TextView) view.findViewById(R.id.tv_comment_content);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (compact) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        setContentView(view);
    }
    private TextView commentView;


    public final void setTeacherTitle() {
        titleView.setText(R.string.comment_teacher);
    }

    public final void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    /**
     * Only relabels the negative button and stores the listener. It does not change the button's
     * visibility.
     */
    public final void setNegativeAction(View.OnClickListener listener) {
        negativeButton.setText(R.string.ok);
        negativeListener = listener;
    }

    public final void setContent(CharSequence content) {
        commentView.setText(content);
    }

    // 弹出框的两个主要的点击事件
    @Override
    public final void onClick(View v) {
        // Dismissing first closes the dialog on either button even when no listener is stored. Any
        // listener then runs after the dialog has already closed.
        dismiss();
        int id = v.getId();
        if (R.id.btn_positive == id) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (R.id.btn_negative == id) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
    }
}
