/*
 * Lets the user pick one of three charge options and reports the pick through OnCount. Each option
 * is shown with a heart amount and a random count. The constructor builds the dialog through init,
 * writes the three option texts from CommonUtils data and selects the first option. Tapping a tab
 * stores its code in mType and calls onState to move the check mark. OK reports true with that
 * code, Cancel reports false with an empty string, and both close the dialog.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;

import java.util.ArrayList;

public class RandomCountDialog implements View.OnClickListener{
    public interface OnCount{
        void onCount(boolean select, String type);
    }

    private OnCount mListener = null;
    private Dialog mDialog = null;
    private View mView = null;
    /**
     * Code of the selected option: "USE0034", "USE0035" or "USE0039" for tabs one to three. After
     * the constructor has run it is never null.
     */
    private String mType = null;

    private ImageView img1, img2;
    private TextView content, vs;

    public RandomCountDialog(Context context, OnCount listener) {
        init(context);

        mListener = listener;

        ArrayList<DataInfoList> result = new ArrayList<>();
        // The texts below read entries 0, 1 and 2 of this list, so it must hold at least three
        // items or get throws IndexOutOfBoundsException.
        ArrayList<DataInfoList> mRandomList = CommonUtils.getRandomList(context);

        TextView content1 = (TextView)mView.findViewById(R.id.randomcount_content1);
        // Each line joins the heart amount for one code, the count label, " = ", that entry's
        // random value, and the random_count and charge labels. Entry 0 pairs with USE0034, entry
        // 1 with USE0035 and entry 2 with USE0039, matching the tab codes set in onClick.
        content1.setText(CommonUtils.getHeart(context, "USE0034") + context.getString(R.string.count) + " = " + mRandomList.get(0).getRandom() + context.getString(R.string.random_count) + " " + context.getString(R.string.charge));
        TextView content2 = (TextView)mView.findViewById(R.id.randomcount_content2);
        content2.setText(CommonUtils.getHeart(context, "USE0035") + context.getString(R.string.count) + " = " + mRandomList.get(1).getRandom() + context.getString(R.string.random_count) + " " + context.getString(R.string.charge));
        TextView content3 = (TextView)mView.findViewById(R.id.randomcount_content3);
        content3.setText(CommonUtils.getHeart(context, "USE0039") + context.getString(R.string.count) + " = " + mRandomList.get(2).getRandom() + context.getString(R.string.random_count) + " " + context.getString(R.string.charge));

        // Starts with the first option selected, so OK works without any tab tap and then reports
        // USE0034.
        mType = "USE0034";
        onState();

        mView.findViewById(R.id.randomcount_tab1).setOnClickListener(this);
        mView.findViewById(R.id.randomcount_tab2).setOnClickListener(this);
        mView.findViewById(R.id.randomcount_tab3).setOnClickListener(this);
        mView.findViewById(R.id.randomcount_cancel).setOnClickListener(this);
        mView.findViewById(R.id.randomcount_ok).setOnClickListener(this);
    }

    /**
     * Makes exactly one of the three check marks visible. Any mType other than the first two codes
     * falls to the last branch, so the third mark is shown for any unrecognized code as well.
     */
    private void onState() {
        if ("USE0034".equals(mType)) {
            mView.findViewById(R.id.randomcount_check1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.randomcount_check2).setVisibility(View.GONE);
            mView.findViewById(R.id.randomcount_check3).setVisibility(View.GONE);
        } else if ("USE0035".equals(mType)) {
            mView.findViewById(R.id.randomcount_check1).setVisibility(View.GONE);
            mView.findViewById(R.id.randomcount_check2).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.randomcount_check3).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.randomcount_check1).setVisibility(View.GONE);
            mView.findViewById(R.id.randomcount_check2).setVisibility(View.GONE);
            mView.findViewById(R.id.randomcount_check3).setVisibility(View.VISIBLE);
        }
    }

    private void init(final Context context) {
        if(context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_randomcount, null);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            // Because outside touches and the back key cannot close the dialog, a user always
            // leaves through OK or Cancel, and each of those calls onCount.
            mDialog.setCancelable(false);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After dismissal mView is null, so onState and the posted resize are only
                    // usable while the dialog is open.
                    mView = null;
                }
            });

            // Same even split as the payment dialog: a 900px-wide view with 1dp = 2px gives each
            // button 900/2 - 2/2 = 449px.
            mView.post(new Runnable() {

                @Override
                public void run() {
                    // split the width evenly between the two buttons, leaving room for the divider
                    int mWidth = mView.getMeasuredWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth/2 - DisplayUtils.pxFromDp(context, 1.0F)/2,LinearLayout.LayoutParams.MATCH_PARENT);
                    mView.findViewById(R.id.randomcount_cancel).setLayoutParams(params);
                    mView.findViewById(R.id.randomcount_ok).setLayoutParams(params);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.randomcount_tab1:
                mType = "USE0034";
                onState();
                break;
            case R.id.randomcount_tab2:
                mType = "USE0035";
                onState();
                break;
            case R.id.randomcount_tab3:
                mType = "USE0039";
                onState();
                break;
            case R.id.randomcount_cancel:
                // Cancel reports an empty type rather than the last selected code.
                mListener.onCount(false, "");
                mDialog.dismiss();
                break;
            case R.id.randomcount_ok:
                mListener.onCount(true, mType);
                mDialog.dismiss();
                break;
        }
    }

    public void show() {
        // A BadTokenException from a window that is no longer valid is swallowed, so show then
        // does nothing.
        try {
            mDialog.show();
        } catch(WindowManager.BadTokenException e) {}
    }
}
