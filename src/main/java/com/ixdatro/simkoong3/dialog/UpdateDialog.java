/*
 * Shows an update prompt whose text comes from a string resource id and reports the choice through
 * onUpdate. With type "compulsion" the cancel area is hidden, leaving only OK, which reports true.
 * Otherwise Cancel reports false. Either button dismisses the dialog after the listener runs.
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

public class UpdateDialog implements View.OnClickListener {

    private onUpdate mListener = null;
    private Dialog mDialog = null;
    private View   mView   = null;

    public UpdateDialog(Context context, int contentId, String type, onUpdate listener){
        if(context != null){
            mView       = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            mDialog     = new Dialog(context);

            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mListener = listener;

            TextView content = (TextView)mView.findViewById(R.id.content);
            // contentId must be a valid string resource id, or getString throws
            // Resources.NotFoundException.
            content.setText(context.getResources().getString(contentId));

            mView.findViewById(R.id.ok).setOnClickListener(this);
            // Constant-first equals, so a null type counts as optional and keeps Cancel.
            if("compulsion".equals(type)){
                mView.findViewById(R.id.cancel_layout).setVisibility(View.GONE);
            }else{
                mView.findViewById(R.id.cancel).setOnClickListener(this);
            }
            // Back presses and outside touches are ignored, so only the buttons close the dialog.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    mView = null;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ok        :{ mListener.onUpdate(true);  } break;
            case R.id.cancel    :{ mListener.onUpdate(false); } break;
        }
        mDialog.dismiss();
    }

    public void show(){
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {}
    }

    public interface onUpdate{
        public void onUpdate(boolean isUpdate);
    }
}
