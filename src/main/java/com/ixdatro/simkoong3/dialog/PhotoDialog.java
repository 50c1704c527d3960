/*
 * Shows a non-cancelable photo-action menu and reports the tapped row to OnPhoto as a number: 0
 * album, 1 camera, 2 main, 3 delete, 4 cancel. The camera row is hidden. The mode and isPhoto
 * arguments decide which of the main and delete rows appear and respond to taps. Every tap routed
 * to onClick, cancel included, calls the listener first and then dismisses the dialog.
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

public class PhotoDialog implements View.OnClickListener {
    public interface OnPhoto {
        void OnPhoto(int choice);
    }

    private OnPhoto mListener = null;
    private Dialog mDialog = null;
    private View mView = null;

    public PhotoDialog(Context context, String mode, boolean isPhoto, OnPhoto listener) {
        if (context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
            mListener = listener;

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After dismissal mView is null, so the view must not be touched once the
                    // dialog has closed.
                    mView = null;
                }
            });

            ((TextView) mView.findViewById(R.id.photo_title)).setText(R.string.photo);

            mView.findViewById(R.id.photo_album).setOnClickListener(this);
            mView.findViewById(R.id.photo_cancel).setOnClickListener(this);
            mView.findViewById(R.id.photo_camera).setVisibility(View.GONE);
            LinearLayout mMain = (LinearLayout) mView.findViewById(R.id.photo_main);
            LinearLayout mDelete = (LinearLayout) mView.findViewById(R.id.photo_delete);

            // With mode "default" or no existing photo, only the album and cancel rows remain.
            // "sub" adds the main row, and "etc" adds both main and delete. Any other mode, null
            // included, leaves both rows as the layout sets them and gives them no click listener.
            if ("default".equals(mode) || !isPhoto) {
                mMain.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            } else if ("sub".equals(mode)) {
                mMain.setOnClickListener(this);
                mDelete.setVisibility(View.GONE);
            } else if ("etc".equals(mode)) {
                mMain.setOnClickListener(this);
                mDelete.setOnClickListener(this);
            }
        }
    }

    public void show() {
        // A BadTokenException from a window that is no longer valid is swallowed, so show then
        // does nothing.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_album:
                mListener.OnPhoto(0);
                break;
            case R.id.photo_camera:
                mListener.OnPhoto(1);
                break;
            case R.id.photo_main:
                mListener.OnPhoto(2);
                break;
            case R.id.photo_delete:
                mListener.OnPhoto(3);
                break;
            case R.id.photo_cancel:
                mListener.OnPhoto(4);
                break;
        }

        // Runs after the switch, so each row wired to this listener closes the dialog once its
        // choice number has been sent.
        mDialog.dismiss();
    }
}
