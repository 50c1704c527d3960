/*
 * Shows a fixed, non-cancelable message dialog from dialog_simsa. Its single button only dismisses
 * it, and no result goes back to the caller. show swallows BadTokenException, so nothing appears
 * if the window cannot be attached.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixdatro.simkoong3.R;

public class SimsaDialog implements View.OnClickListener {

    private Dialog mDialog = null;
    private View   mView   = null;

    public SimsaDialog(Context context){
        if(context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_simsa, null);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches are ignored, so one_btn is the only way to close
            // the dialog.
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Drops the content view once the dialog is gone.
                    mView = null;
                }
            });
            mView.findViewById(R.id.one_btn).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }

    public void show(){
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {}
    }
}
