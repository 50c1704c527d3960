/*
 * Reuses the two-button layout to ask for a review and reports the user's answer as a boolean. The
 * constructor builds the dialog through init, sets the title and a styled message, and shows the
 * out_ok/out_cancel buttons. It hides the layout's own ok/cancel pair. Part or all of the given
 * message is colored with text_red. Either answer calls onReview and then closes the dialog.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;

public class ReviewDialog implements View.OnClickListener {
    public interface onReview {
        void onReview(boolean select);
    }

    private onReview mListener = null;
    private Dialog mDialog = null;
    private View mView = null;

    public ReviewDialog(Context context, String content, onReview listener) {
        init(context);

        mListener = listener;

        TextView mTitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mTitle.setText(R.string.review_alarm_title);

        TextView mContent = (TextView) mView.findViewById(R.id.content);
        // The red span starts at 0 and so covers the whole message, unless the content equals one
        // of two known review messages, which use fixed start offsets of 29 and 16. Those messages
        // must be at least that long, since setSpan throws when the start passes the end.
        int start = 0;
        if (context.getString(R.string.review_alarm_content2).equals(content))
            start = 29;
        else if (context.getString(R.string.review_alarm_content3).equals(content))
            start = 16;

        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        // getString on a color resource returns its value as text, which Color.parseColor turns
        // into an int.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(sp);

        TextView mCancel = (TextView) mView.findViewById(R.id.out_cancel);
        mCancel.setText(R.string.cancel);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setOnClickListener(this);

        TextView mOk = (TextView) mView.findViewById(R.id.out_ok);
        mOk.setText(R.string.ok);
        mOk.setVisibility(View.VISIBLE);
        mOk.setOnClickListener(this);

        // Only the out_ buttons are wired to onClick, so hiding this pair leaves just the wired
        // buttons visible.
        mView.findViewById(R.id.ok).setVisibility(View.GONE);
        mView.findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    private void init(final Context context) {
        if (context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_twobtn, null);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            // Neither outside touches nor the back key close it, so the dialog ends only through a
            // button that calls onReview.
            mDialog.setCancelable(false);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After dismissal mView is null, so the view is only usable while the dialog
                    // is open.
                    mView = null;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.out_ok:
                mListener.onReview(true);
                break;
            case R.id.out_cancel:
                mListener.onReview(false);
                break;
        }

        // Any click routed here closes the dialog after the listener has run.
        mDialog.dismiss();
    }

    public void show() {
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
