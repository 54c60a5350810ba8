/*
 * Confirmation popup with a positive button and an optional negative button. The constructor
 * inflates the layout and, when singleButton is true, hides the negative button and the divider.
 * Callers then set the content text and the labelled listeners before show(). Every click on
 * either button dismisses the dialog first and then calls the listener stored for that button, if
 * there is one.
 */
package com.peldatro.fulado.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldatro.fulado.R;

/**
 * 自定义弹出框
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Read only in the constructor, so it must be chosen at construction. Both buttons are shown
     * when it is false.
     */
    private boolean singleButton = false; // 单按钮

    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private TextView contentView;
    private View divider;

    public ConfirmDialog(Context context, boolean singleButton) {
        super(context, R.style.IOSDialog);
        this.context = context;
        this.singleButton = singleButton;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_ios_confirm, null);
        this.positiveButton = (Button) view.findViewById(R.id.btn_positive);
        this.negativeButton = (Button) view.findViewById(R.id.btn_negative);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.contentView = (TextView) view.findViewById(R.id.tv_content);
        this.divider = view.findViewById(R.id.mid_divider);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (this.singleButton) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        setContentView(view);
    }

    /**
     * labelId goes to setText(int), so it must be a string resource id, not a plain number.
     */
    public final void setPositiveListener(int labelId, View.OnClickListener listener) {
        positiveButton.setText(labelId);
        positiveListener = listener;
    }

    /**
     * The label is always the cancel string; the caller chooses only the listener.
     */
    public final void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setText(R.string.cancel);
        negativeListener = listener;
    }

    public final void setContent(CharSequence content) {
        contentView.setText(content);
    }

    // 弹出框的两个主要的点击事件
    @Override
    public final void onClick(View v) {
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
