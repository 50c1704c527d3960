/*
 * Shows a non-cancelable payment-type dialog with a title, a count, a type label and OK/Cancel
 * buttons. The constructor builds the view through init, then fills the texts and wires every
 * button to onClick. The type label starts as the pay_google string, and a nested PayType2Dialog
 * can replace it. OK hands the label's current text to onPayType and closes the dialog, while
 * Cancel closes it without calling back. A posted runnable resizes the two bottom buttons once the
 * layout has been measured.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;

public class PayTypeDialog implements View.OnClickListener {
    public interface onPayType {
        void onPayType(String type);
    }

    /**
     * Called only when OK is tapped, so a cancelled dialog gives the caller no callback.
     */
    private onPayType mListener = null;
    /**
     * Kept so onClick can open the nested type picker on the same context.
     */
    private Context mContext;
    private Dialog mDialog = null;
    private View mView = null;
    /**
     * Holds the chosen payment type. OK reports its displayed text, not a code.
     */
    private TextView mType;

    public PayTypeDialog(Context context, String title, String count, onPayType listener) {
        init(context);

        mListener = listener;

        TextView mTitle = (TextView) mView.findViewById(R.id.paytype_title);
        mTitle.setText(title);
        TextView mCount = (TextView) mView.findViewById(R.id.paytype_count);
        mCount.setText(count);
        mType = (TextView) mView.findViewById(R.id.paytype_type);
        mType.setText(R.string.pay_google);

        mView.findViewById(R.id.paytype_type_btn).setOnClickListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.ok).setOnClickListener(this);
    }

    /**
     * Builds a titleless dialog that neither outside touches nor the back key can close, so the
     * user can leave only through OK or Cancel.
     */
    private void init(final Context context) {
        if (context != null) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_paytype, null);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After dismissal mView is null, so code that reads mView has to run while the
                    // dialog is still open.
                    mView = null;
                }
            });

            // Posted so the width is read after the first layout pass, when it has been measured.
            // For example, 600px wide with 1dp = 3px gives 600/2 - 3/2 = 300 - 1 = 299px per
            // button, at the parent's full height.
            mView.post(new Runnable() {

                @Override
                public void run() {
                    // split the width evenly between the two buttons, leaving room for the divider
                    int mWidth = mView.getMeasuredWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth / 2 - DisplayUtils.pxFromDp(context, 1.0F) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                    mView.findViewById(R.id.ok).setLayoutParams(params);
                    mView.findViewById(R.id.cancel).setLayoutParams(params);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paytype_type_btn:
                // The picker's reported string replaces the label text, so a later OK sends the
                // newly picked value. This dialog stays open underneath while the picker is shown.
                PayType2Dialog dialog = new PayType2Dialog(mContext, new PayType2Dialog.onPayType2() {
                    @Override
                    public void onPayType2(String type) {
                        mType.setText(type);
                    }
                });
                dialog.show();
                break;
            case R.id.ok:
                mListener.onPayType(mType.getText().toString());
                mDialog.dismiss();
                break;
            case R.id.cancel:
                mDialog.dismiss();
                break;
        }
    }

    public void show() {
        // BadTokenException is raised when the context's window is no longer valid, for example
        // after its activity has finished. It is swallowed here, so show then does nothing.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
