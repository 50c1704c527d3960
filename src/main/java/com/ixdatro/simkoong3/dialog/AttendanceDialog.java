/*
 * Shows a non-cancelable attendance popup with two profile images whose addresses come from
 * UserInfoPreference, and a message naming the heart value for code CHG0004. The mode picks one of
 * two layouts: "bdate" shows a single button and clears the main attendance flag in preferences,
 * while any other value shows a finish title with cancel and ok buttons, where cancel broadcasts
 * action_finish. init() must run before the rest of the constructor because it inflates the view
 * and assigns the image and text fields that the constructor then fills.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttendanceDialog {

    private Dialog mDialog                      = null;
    private View mView                          = null;

    private TextView vs;
    private TextView content;
    private ImageView img1;
    private ImageView img2;

    /**
     * mode is compared by equals on the literal, so a null mode falls into the finish branch.
     */
    public AttendanceDialog(final Context context, String mode) {
        init(context);

        ImageLoader.getInstance().displayImage(UserInfoPreference.getInstance(context).getCheckAttendImg1(), img1, DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());
        ImageLoader.getInstance().displayImage( UserInfoPreference.getInstance(context).getCheckAttendImg2(), img2, DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());

        TextView title = (TextView) mView.findViewById(R.id.attendance_title);
        if ("bdate".equals(mode)) {
            title.setText(R.string.alarm_attent_title);
            mView.findViewById(R.id.attendance_btn).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.two_btn).setVisibility(View.GONE);

            // Only this branch writes to preferences, so showing the finish variant leaves the
            // main attendance flag as it was.
            UserInfoPreference.getInstance(context).setCheckAttendMain(false);

            String temp = context.getString(R.string.alarm_attent_content_1) + " " + CommonUtils.getHeartAdd(context, "CHG0004") + context.getString(R.string.alarm_attent_content_2);
            int size = context.getString(R.string.alarm_attent_content_1).length();

            SpannableStringBuilder sp = new SpannableStringBuilder(temp);
            // Colours the last four characters of the first string red: for a prefix of length 10
            // the span runs from index 6 to 10. A prefix shorter than four characters gives a
            // negative start, which setSpan rejects with an exception.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), size - 4, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.setText(sp);

        } else {
            title.setText(R.string.finish_title);
            mView.findViewById(R.id.attendance_btn).setVisibility(View.GONE);
            mView.findViewById(R.id.two_btn).setVisibility(View.VISIBLE);

            // Same construction as the bdate branch, with the exit prefix in place of the first
            // one, so the red span covers that prefix's last four characters.
            String temp = context.getString(R.string.alarm_attent_content_exit) + " " + CommonUtils.getHeartAdd(context, "CHG0004") + context.getString(R.string.alarm_attent_content_2);
            int size = context.getString(R.string.alarm_attent_content_exit).length();

            SpannableStringBuilder sp = new SpannableStringBuilder(temp);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), size - 4, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.setText(sp);
        }

    }

    private void init(final Context context) {
        if (context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_attendance, null);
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

            // Sizes use integer division: on a 1080 px wide screen the vs label is 216 px square
            // and each image 216 + 216 / 5 = 259 px square, about 1.2 times the label.
            int width = DisplayUtils.getSystemWidth(context) / 5;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            vs = (TextView) mView.findViewById(R.id.attendance_vs);
            vs.setLayoutParams(params);

            width = width +  width / 5;

            params = new LinearLayout.LayoutParams(width, width);
            img1 = (ImageView) mView.findViewById(R.id.attendance_img1);
            img1.setLayoutParams(params);

            img2 = (ImageView) mView.findViewById(R.id.attendance_img2);
            img2.setLayoutParams(params);

            content = (TextView) mView.findViewById(R.id.attendance_content);

            mView.findViewById(R.id.attendance_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mDialog.dismiss();

                }
            });

            mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the cancel button sends action_finish, and it does so before
                    // dismissing; ok and attendance_btn just dismiss.
                    context.sendBroadcast(new Intent("action_finish"));
                    mDialog.dismiss();


                }
            });

            mView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mDialog.dismiss();
                }


            });


            // Posting defers the resize until the view has been measured, since getMeasuredWidth
            // returns 0 before that. Each button gets half the width minus half of 1 dp in pixels:
            // 900 px and 3 px per dp give 450 - 1 = 449 px. Both buttons share one LayoutParams
            // instance.
            mView.post(new Runnable() {

                @Override
                public void run() {
                    int mWidth = mView.getMeasuredWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth / 2 - DisplayUtils.pxFromDp(context, 1) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                    mView.findViewById(R.id.cancel).setLayoutParams(params);
                    mView.findViewById(R.id.ok).setLayoutParams(params);
                }
            });
        }
    }

    public void show() {
        try {
            // A BadTokenException here is swallowed, so an invalid window token means the popup is
            // silently not shown.
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }

}
