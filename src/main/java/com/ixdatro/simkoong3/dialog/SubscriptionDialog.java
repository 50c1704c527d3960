/*
 * Builds a non-cancelable dialog that describes a subscription period and calls OnSubscription
 * when its single button is pressed. The constructor assembles the message from string resources
 * according to the item code, then wires the button; show opens it and swallows BadTokenException.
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

public class SubscriptionDialog {

    private OnSubscription mListener = null;
    private Dialog         mDialog   = null;
    private View           mView     = null;

    public interface OnSubscription {
        public void onSubscription();
    }

    /**
     * With a null context nothing is built or wired.
     */
    public SubscriptionDialog(Context context, String item, OnSubscription listener){
        if(context != null){
            mListener = listener;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_subscription, null);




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

            String subscriptions_text = context.getString(R.string.like);

            // Constant-first equals, so a null item matches no branch instead of throwing. "1M",
            // "3M" and "6M" add a count of months, "1Y" adds one year, and any other value adds no
            // period.
            if("1M".equals(item)){
                // e.g. "1M" yields the like text, then " 1", then the count and month strings,
                // with the shared content text appended after.
                subscriptions_text += " 1" + context.getString(R.string.count) + context.getString(R.string.mm);
            }else if("3M".equals(item)){
                subscriptions_text += " 3" + context.getString(R.string.count) + context.getString(R.string.mm);
            }else if("6M".equals(item)){
                subscriptions_text += " 6" + context.getString(R.string.count) + context.getString(R.string.mm);
            }else if("1Y".equals(item)){
                subscriptions_text += " 1" + context.getString(R.string.yy);
            }

            // Appended in every case, after the optional period text.
            subscriptions_text += context.getString(R.string.heartadd_subscription_content);

            TextView content = (TextView)mView.findViewById(R.id.subscription_content);
            content.setText(subscriptions_text);

            mView.findViewById(R.id.subscription_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, and the dialog closes after it returns.
                    mListener.onSubscription();
                    mDialog.dismiss();
                }
            });
        }
    }


    public void show(){
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {}
    }
}
