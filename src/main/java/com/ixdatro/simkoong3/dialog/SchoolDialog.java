/*
 * Edits a school name in a single text field and saves it through OnSave. The field is prefilled
 * with the given content unless that content equals the choice placeholder string. OK accepts an
 * empty entry or one that MainUtils.checkFormValid approves, reports it and closes the dialog. Any
 * other entry shows a toast and leaves the dialog open for correction.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.MainUtils;

public class SchoolDialog implements View.OnClickListener {
    public interface OnSave{
        void OnSave(String content);
    }

    private OnSave mListener = null;
    private Context mContext = null;
    private Dialog mDialog = null;
    private View mView = null;
    private EditText mContent;

    public SchoolDialog(Context context, String content, OnSave listener) {
        if(context != null) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_school, null);

            mContent = (EditText)mView.findViewById(R.id.content);
            // A caller passing the placeholder text gets an empty field, so the placeholder is
            // never saved back as a name.
            if(!context.getString(R.string.choice).equals(content))
                mContent.setText(content);

            // The cancelable settings stay at the Dialog defaults, so the back key can close this
            // dialog without calling OnSave.
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);

            mListener = listener;

            mView.findViewById(R.id.ok).setOnClickListener(this);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mView = null;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.ok:
                String content = mContent.getText().toString();
                // An empty entry skips the validity check and is saved as empty, so the user can
                // clear the value.
                if("".equals(content) || MainUtils.checkFormValid(content)) {
                    mListener.OnSave(content);
                    mDialog.dismiss();
                } else {
                    MainUtils.showToast(mContext, R.string.setting_school_error);
                }
                break;
        }
    }

    public void show() {
        try {
            // A BadTokenException from a window that is no longer valid is swallowed, so show then
            // does nothing.
            mDialog.show();
        } catch(WindowManager.BadTokenException e) {}
    }

}
