/*
 * Comment entry popup. The constructor inflates a layout with a rating bar and a text input and
 * sends both button clicks to onClick. Once their setters relabel them, the positive button acts
 * as cancel and the negative button as submit. Cancel always dismisses before calling its
 * listener. Submit checks the rating, then the trimmed text, and dismisses and passes both to the
 * SubCommentListener only when both are filled.
 */
package com.peldatro.fulado.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.BaseActivity;

/**
 * 自定义弹出框
 */
public final class SubCommentDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener cancelListener;
    private SubCommentListener submitListener;

    private boolean compact = false; // 紧凑式，隐藏分隔线 & negative 按钮

    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private View divider;
    private RatingBar ratingBar;


    /**
     * compact is false, so both buttons and the divider stay visible.
     */
    public SubCommentDialog(Context context) {
        super(context, R.style.IOSDialog);
        this.context = context;
        this.compact = false;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_sub_comment, null);
        this.positiveButton = (Button) view.findViewById(R.id.btn_positive);
        this.negativeButton = (Button) view.findViewById(R.id.btn_negative);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.divider = view.findViewById(R.id.mid_divider);
        this.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        commentInput = (EditText) view.findViewById(R.id.et_comment_content);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (compact) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        setContentView(view);
    }

    private EditText commentInput;

    /**
     * Zero is also the value onClick treats as "no score", so clearing puts the dialog back into
     * the state that blocks submit.
     */
    public final void clearRating() {
        ratingBar.setRating(0);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        positiveButton.setText(R.string.cancel);
        cancelListener = listener;
    }

    /**
     * The submit listener is attached to the negative button, which this relabels with the comment
     * string.
     */
    public final void setSubmitListener(SubCommentListener listener) {
        negativeButton.setText(R.string.comment);
        submitListener = listener;
    }

    public final void setCommentText(CharSequence content) {
        commentInput.setText(content);
    }

    public final void setTeacherTitle() {
        titleView.setText(R.string.comment_teacher);
    }

    // 弹出框的两个主要的点击事件
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_positive == id) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (R.id.btn_negative == id) {
            // With no submit listener this button does nothing at all, and the dialog stays open.
            if (submitListener != null) {
                float rating = ratingBar.getRating();
                String content = commentInput.getText().toString().trim();
                // The rating is checked before the text, so when neither is given only the score
                // toast appears. The context must be a BaseActivity or the cast throws
                // ClassCastException. A failed check leaves the dialog open with its input intact.
                if (rating == 0) {
                    ((BaseActivity) context).showToastRes(R.string.sub_comment_score_empty);
                } else if (TextUtils.isEmpty(content)) {
                    ((BaseActivity) context).showToastRes(R.string.sub_comment_content_empty);
                } else {
                    dismiss();
                    submitListener.onClick(v, rating, content);
                }
            }
        }
    }
}
