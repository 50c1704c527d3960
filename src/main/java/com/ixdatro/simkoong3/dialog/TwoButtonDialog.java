/*
 * Shows a non-cancelable dialog built from dialog_twobtn and reports a yes/no answer through
 * OnSelection. The layout holds three button sets: the cancel/ok pair, a second out_cancel/out_ok
 * pair, and one_btn, shown when the two_btn group is hidden. Each constructor calls init, fills
 * the title and content, and wires one set to onClick. onClick maps either cancel button to false
 * and any ok or single button to true, then dismisses. Some constructors color part of the content
 * red when it exactly equals a known resource-built string.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

public class TwoButtonDialog implements View.OnClickListener {

    private OnSelection mListener = null;
    private Dialog mDialog = null;
    private View mView = null;


    /**
     * Fixed text from the setting_out resources, answered through the out_ button pair.
     */
    public TwoButtonDialog(Context context, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(context.getString(R.string.setting_outtitle));

        TextView text = (TextView) mView.findViewById(R.id.content);

        String content = context.getString(R.string.setting_outcontent1) + "\n\n" + context.getString(R.string.setting_outcontent2);
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        // The red span starts right after the first paragraph and runs to the end, covering the
        // blank line and the second paragraph; e.g. a 10-character first part colors index 10 to
        // content.length(). The color is parsed from the color resource's string form.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))),
                context.getString(R.string.setting_outcontent1).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(sp);

        // Hides the default pair so only the out_ pair is visible and clickable.
        mView.findViewById(R.id.cancel).setVisibility(View.GONE);
        mView.findViewById(R.id.ok).setVisibility(View.GONE);

        TextView ok = (TextView) mView.findViewById(R.id.out_ok);
        TextView cancel = (TextView) mView.findViewById(R.id.out_cancel);

        ok.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        ok.setText(R.string.ok);
        cancel.setText(R.string.cancel);
    }

    /**
     * Title-only form: the content area is hidden, and the default cancel/ok pair answers.
     */
    public TwoButtonDialog(Context context, String title, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(title);
        mView.findViewById(R.id.content_layout).setVisibility(View.GONE);

        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.ok).setOnClickListener(this);
    }

    public TwoButtonDialog(Context context, String title, String content, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(title);
        TextView mcontent = (TextView) mView.findViewById(R.id.content);
        // Only when content exactly equals the profilestep3_next_content string are characters
        // from index 20 to the end colored red; any other text is shown plain.
        if (context.getString(R.string.profilestep3_next_content).equals(content)) {
            SpannableStringBuilder sp = new SpannableStringBuilder(content);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), 20, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mcontent.setText(sp);
        } else {
            mcontent.setText(content);
        }


        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.ok).setOnClickListener(this);
    }

    /**
     * Single-button form: two_btn is hidden, and one_btn, labeled with ok, always reports true.
     */
    public TwoButtonDialog(Context context, String title, String content, String ok, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(title);

        TextView mContent = (TextView) mView.findViewById(R.id.content);
        mContent.setText(content);


        mView.findViewById(R.id.two_btn).setVisibility(View.GONE);
        TextView one_btn = (TextView) mView.findViewById(R.id.one_btn);

        one_btn.setVisibility(View.VISIBLE);
        one_btn.setText(ok);
        one_btn.setOnClickListener(this);
    }

    /**
     * mode true uses the default cancel/ok pair and false uses the out_ pair; the labels are the
     * same in both cases. A content string matching one of the two messages rebuilt here gets a
     * red span.
     */
    public TwoButtonDialog(Context context, String title, String content, String cancel, String ok, Boolean mode, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(title);

        TextView mContent = (TextView) mView.findViewById(R.id.content);

        // reView and attent are rebuilt from resources and heart amounts, and a span is applied
        // only on an exact match.
        String heart = CommonUtils.getHeartAdd(context, "CHG0016");
        String reView = context.getString(R.string.review_event_content1) + " " + heart + context.getString(R.string.review_event_content2);
        String attent = context.getString(R.string.alarm_attent_content_1) + " " + CommonUtils.getHeartAdd(context, UserInfoPreference.getInstance(context).getHeartAttend()) + context.getString(R.string.alarm_attent_content_2);
        if (reView.equals(content)) {
            SpannableStringBuilder sp = new SpannableStringBuilder(content);
            // Span from fixed index 12 to 19 plus the heart text length; e.g. a heart text of
            // length 2 gives indexes 12 to 21.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), 12, 19 + heart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContent.setText(sp);
        } else if (attent.equals(content)) {
            SpannableStringBuilder sp = new SpannableStringBuilder(content);
            // Span starts 14 plus the attendance heart text length in and runs to the end; e.g.
            // length 3 starts at index 17.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), 14 + CommonUtils.getHeartAdd(context, UserInfoPreference.getInstance(context).getHeartAttend()).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContent.setText(sp);
        } else {
            mContent.setText(content);
        }

        // mode is unboxed here, so it must not be null.
        if (mode) {
            TextView mCancel = (TextView) mView.findViewById(R.id.cancel);
            mCancel.setText(cancel);
            mCancel.setOnClickListener(this);

            TextView mOk = (TextView) mView.findViewById(R.id.ok);
            mOk.setText(ok);
            mOk.setOnClickListener(this);
        } else {
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            mView.findViewById(R.id.ok).setVisibility(View.GONE);

            TextView mOk = (TextView) mView.findViewById(R.id.out_ok);
            TextView mCancel = (TextView) mView.findViewById(R.id.out_cancel);

            mOk.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);

            mOk.setOnClickListener(this);
            mCancel.setOnClickListener(this);

            mOk.setText(ok);
            mCancel.setText(cancel);
        }
    }

    /**
     * Adds a visible subtitle under the title and labels the default cancel/ok pair.
     */
    public TwoButtonDialog(Context context, String title, String title_sub, String content, String cancel, String ok, OnSelection listener) {
        init(context);
        mListener = listener;

        TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
        mtitle.setText(title);
        TextView mtitle_sub = (TextView) mView.findViewById(R.id.twobtn_title_sub);
        mtitle_sub.setText(title_sub);
        mtitle_sub.setVisibility(View.VISIBLE);

        TextView mContent = (TextView) mView.findViewById(R.id.content);
        mContent.setText(content);

        TextView mCancel = (TextView) mView.findViewById(R.id.cancel);
        mCancel.setText(cancel);
        mCancel.setOnClickListener(this);

        TextView mOk = (TextView) mView.findViewById(R.id.ok);
        mOk.setText(ok);
        mOk.setOnClickListener(this);
    }

    /**
     * Shared setup for every constructor; with a null context nothing is created.
     */
    private void init(Context context) {
        if (context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_twobtn, null);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    mView = null;
                }
            });


            // Runs after layout so the measured width is nonzero. Each button in both pairs gets
            // half of it minus half of 1 dp, at full height; e.g. 720 px with 1 dp = 3 px gives
            // 359 px. one_btn keeps its own layout.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    int mWidth = mView.getMeasuredWidth();

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (mWidth / 2) - (DisplayUtils.pxFromDp(context, 1f) / 2),
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    mView.findViewById(R.id.cancel).setLayoutParams(params);
                    mView.findViewById(R.id.ok).setLayoutParams(params);

                    mView.findViewById(R.id.out_cancel).setLayoutParams(params);
                    mView.findViewById(R.id.out_ok).setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Grouped labels fall through: cancel and out_cancel send false; ok, out_ok and one_btn
        // send true. The dismiss below runs after the listener returns.
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.out_cancel: {
                mListener.onSelection(false);
            }
            break;
            case R.id.ok:
            case R.id.out_ok:
            case R.id.one_btn: {
                mListener.onSelection(true);
            }
            break;
        }
        mDialog.dismiss();
    }

    /**
     * BadTokenException is swallowed, so nothing is shown if the window cannot be attached.
     */
    public void show() {
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Reflects the wrapped Dialog: false before show and after dismissal.
     */
    public boolean isShowing(){
        return mDialog.isShowing();
    }

    /**
     * isSelected is true for ok, out_ok or one_btn and false for either cancel button.
     */
    public interface OnSelection {
        public void onSelection(boolean isSelected);
    }
}
