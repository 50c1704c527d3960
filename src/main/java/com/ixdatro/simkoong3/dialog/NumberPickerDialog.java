/*
 * Lets the user pick one integer from a NumberPicker and returns it through OnNumberSelection.
 * Both constructors call init, which inflates dialog_numberpicker, fixes the panel width, wires OK
 * and Cancel and posts a button resize. The constructors then differ only in the header: one sets
 * a title resource and hides title_age, the other hides the title and shows title_age. After
 * show(), OK reports the current picker value and Cancel reports 0, and both then dismiss.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.MainUtils;

public class NumberPickerDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
	
	private OnNumberSelection mListener = null;
	private Dialog mDialog = null;
	private View mView = null;
	
	private NumberPicker np;
	
	/**
	 * title is a string resource id. The picker range is min to max inclusive and starts at index;
	 * with wrapping off, scrolling stops at both ends instead of cycling from max back to min.
	 */
	public NumberPickerDialog(final Context context, int title, int max, int min, int index, final OnNumberSelection listener) {
		
		init(context);
		mListener = listener;
		
		TextView mtitle = (TextView)mView.findViewById(R.id.numberpicker_title);
		mtitle.setText(title);
		
		mView.findViewById(R.id.title_age).setVisibility(View.GONE);
		
		np = (NumberPicker)mView.findViewById(R.id.numberpicker);
		np.setMaxValue(max);
		np.setMinValue(min);
		np.setValue(index);
		np.setWrapSelectorWheel(false);
		np.setOnValueChangedListener(this);
	}
	
	/**
	 * Same picker setup as the titled constructor, but the header is the title_age view instead of
	 * a title string.
	 */
	public NumberPickerDialog(final Context context, int max, int min, int index, final OnNumberSelection listener) {
		
		init(context);
		mListener = listener;
		
		mView.findViewById(R.id.numberpicker_title).setVisibility(View.GONE);
		mView.findViewById(R.id.title_age).setVisibility(View.VISIBLE);
		
		np = (NumberPicker)mView.findViewById(R.id.numberpicker);
		np.setMaxValue(max);
		np.setMinValue(min);
		np.setValue(index);
		np.setWrapSelectorWheel(false);
		np.setOnValueChangedListener(this);
	}
	
	private void init(final Context context) {
		
		if ( context != null ) {
			
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_numberpicker, null);
			
			// setCancelable is not called, so a back press closes this Dialog, which is cancelable
			// by default, with no listener call.
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);
			
			// The main panel is forced to MainUtils.getWidth() pixels wide, with its height
			// following its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainUtils.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout main = (LinearLayout)mView.findViewById(R.id.numberpicker_main);
			main.setLayoutParams(params);

			mView.findViewById(R.id.numberpicker_ok).setOnClickListener(this);
			mView.findViewById(R.id.numberpicker_cancel).setOnClickListener(this);
			
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					mView = null;
				}
			});
			
			// Posted because the measured width is not known yet in init. OK and Cancel each get
			// half of it minus half of 1dp, rounded down: 720px at 2px per dp gives 360 - 1 =
			// 359px each.
			mView.post(new Runnable() {
				
				@Override
				public void run() {
					int mWidth = mView.getMeasuredWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth/2 - DisplayUtils.pxFromDp(context, 1.0F)/2, LinearLayout.LayoutParams.MATCH_PARENT);
					mView.findViewById(R.id.numberpicker_ok).setLayoutParams(params);
					mView.findViewById(R.id.numberpicker_cancel).setLayoutParams(params);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		
		// Cancel is reported as the value 0; both buttons call the listener before the dialog is
		// dismissed.
		switch(view.getId()) {
			case R.id.numberpicker_ok :
				mListener.OnNumberSelection(np.getValue());
				break;
			case R.id.numberpicker_cancel :
				mListener.OnNumberSelection(0);
				break;
		}
		
		mDialog.dismiss();
	}
	
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	public interface OnNumberSelection {
		public void OnNumberSelection(int num);
	} 

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

}
