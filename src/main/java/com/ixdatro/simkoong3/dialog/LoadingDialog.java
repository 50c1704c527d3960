package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixdatro.simkoong3.R;

/**
 * The modal spinner shown while a request runs. It can be shown again after hide and after
 * dismiss.
 */
public class LoadingDialog {

    private Dialog mDialog = null;

    public LoadingDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_loading);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public void show() {
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {}
    }

    /** Hides the spinner and keeps its window for the next show. */
    public void hide() {
        mDialog.hide();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** False after hide too, although the dialog keeps its window then. */
    public boolean isShowing() {
        return mDialog.isShowing() && mDialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }
}
