/*
 * Builds a non-cancelable popup that states the heart value looked up for code CHG0001 and reports
 * a tap on its confirm button through the onCheck callback. The constructor does all setup, show()
 * displays it, and any click dismisses it.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.CommonUtils;

public class AssessmentDialog implements View.OnClickListener {

    /**　콜백　리스너　*/
    private onCheck mListener 					= null;

    private Dialog mDialog                      = null;
    private View mView                          = null;

    /**
     * All setup is skipped for a null context, leaving mDialog and mListener null.
     */
    public AssessmentDialog(Context context, onCheck listener) {

        if (context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_assessment, null);
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Clears the view reference once the dialog is gone; the Dialog itself stays
                    // referenced.
                    mView = null;
                }
            });

            mListener = listener;

            String heartCount = CommonUtils.getHeartAdd(context, "CHG0001");
            TextView count = (TextView) mView.findViewById(R.id.heart_count);
            // The count label is the heart value followed directly by the count suffix string,
            // with no space between.
            count.setText(heartCount + context.getString(R.string.count));

            TextView content = (TextView) mView.findViewById(R.id.heart_content);
            content.setText(context.getString(R.string.assessment_dialog_content1)+ " " + heartCount + context.getString(R.string.assessment_dialog_content2));

            mView.findViewById(R.id.assessment_ok).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button reports to the listener, always with true; any other clicked
            // view just dismisses.
            case R.id.assessment_ok :
                mListener.onCheck(true);
                break;
        }
        mDialog.dismiss();
    }

    public interface onCheck {
        public void onCheck(boolean check);
    }


    public void show() {
        // BadTokenException, thrown when the window token is no longer valid, is swallowed, so the
        // dialog simply does not appear.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

}
