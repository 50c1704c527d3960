/*
 * Shows a non-cancelable two-button prompt with a caller-supplied title and message, colours a run
 * of the message red, and reports the choice through OnBoast: cancel gives false, ok gives true.
 * init() inflates the two-button layout and must run first, since the constructor then looks up
 * views in it.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;

public class BoastDialog implements View.OnClickListener {

	/** 콜백 리스너 */
	private OnBoast mListener = null;

	private Dialog mDialog = null;
	private View mView = null;

	public BoastDialog(final Context context, String title, String content, String nickNm, OnBoast listener) {
		init(context);

		mListener = listener;

		TextView mtitle = (TextView) mView.findViewById(R.id.twobtn_title);
		mtitle.setText(title);

		TextView mContent = (TextView) mView.findViewById(R.id.content);

		// The red span's offsets are computed from the nickname length instead of being searched
		// for in content, so content must be laid out to match. A 3-character nickname and heart
		// value "10" give start 3 + 22 + 1 = 26 and end 26 + 1 + 2 + 3 = 32. If content is shorter
		// than end, setSpan throws.
		int start = nickNm.length() + 22 + 1;
		int end = start + 1 + CommonUtils.getHeartAdd(context, "CHG0023").length() + 3;

		SpannableStringBuilder sp = new SpannableStringBuilder(content);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_red))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mContent.setText(sp);

		TextView mCancel = (TextView) mView.findViewById(R.id.cancel);
		mCancel.setText(context.getString(R.string.cancel));
		mCancel.setOnClickListener(this);

		TextView mOk = (TextView) mView.findViewById(R.id.ok);
		mOk.setText(context.getString(R.string.ok));
		mOk.setOnClickListener(this);
	}

	private void init(final Context context) {

		if (context != null) {
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_twobtn, null);
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);

			mDialog.setCanceledOnTouchOutside(false);
			// Back and outside taps are ignored, so the two buttons are the only way to close it.
			mDialog.setCancelable(false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					mView = null;
				}
			});

			// Runs after measurement so the width is known; all four buttons in the layout,
			// including out_cancel and out_ok, share one LayoutParams of half the width minus half
			// of 1 dp.
			mView.post(new Runnable() {

				@Override
				public void run() {
					int mWidth = mView.getMeasuredWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth / 2 - DisplayUtils.pxFromDp(context, 1) / 2, LinearLayout.LayoutParams.MATCH_PARENT);

					mView.findViewById(R.id.cancel).setLayoutParams(params);
					mView.findViewById(R.id.ok).setLayoutParams(params);
					mView.findViewById(R.id.out_cancel).setLayoutParams(params);
					mView.findViewById(R.id.out_ok).setLayoutParams(params);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			mListener.onBoast(false);
			break;
		case R.id.ok:
			mListener.onBoast(true);
			break;
		}
		// Every click dismisses, after the listener has been called for cancel or ok.
		mDialog.dismiss();

	}

	public interface OnBoast {
		public void onBoast(boolean isOk);
	}

	public void show() {
		try {
			mDialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}
}
