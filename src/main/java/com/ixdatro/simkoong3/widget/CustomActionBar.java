/*
 * A LinearLayout that inflates a fixed action bar layout and exposes its menu icon, title,
 * subtitle and an actions row. Icons added through setActionItem take their drawable id as view
 * id, which is how getActionItem finds them again.
 */
package com.ixdatro.simkoong3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;

public class CustomActionBar extends LinearLayout{
	
	private LinearLayout mMenu_Title = null;
	private CustomActionBarIcon mMenu = null;
	private TextView mTitle = null;
	private TextView mSubTitle = null;
	public LinearLayout mActions = null;
 
	public CustomActionBar(Context context) {
		super(context);
		init();
	}
	
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

 
	/**
	 * Inflating with a null root and then adding the view makes the inflated layout this bar's
	 * single child; the fields point inside it.
	 */
	public void init(){
		View view = inflate(getContext(), R.layout.my_actionbar, null);
		mMenu_Title = (LinearLayout) view.findViewById(R.id.menu_title);
		mMenu = (CustomActionBarIcon) view.findViewById(R.id.action_menu);
		mTitle = (TextView) view.findViewById(R.id.action_title);
		mSubTitle = (TextView) view.findViewById(R.id.action_subtitle);
		mActions = (LinearLayout) view.findViewById(R.id.action_actions);
		addView(view);
	}
 
	/**
	 * Getting the title also makes it visible as a side effect.
	 */
	public TextView getActionTitle() {
		mTitle.setVisibility(VISIBLE);
		return mTitle;
	}
 
	public TextView getActionSubTitle() {
		mSubTitle.setVisibility(VISIBLE);
		return mSubTitle;
	}
 
	public LinearLayout getBtn() {
		return mMenu_Title;
	}
 
	public CustomActionBarIcon getNavMenu() {
		return mMenu;
	}
 
	public void setActionItem(int resId,OnClickListener click){
		CustomActionBarIcon button = new CustomActionBarIcon(getContext());
		button.setImage(resId);
		button.setOnClickListener(click);
 	
		// index를 id로 대체
		button.setId(resId);

		Bitmap bitmap;
		// LayoutParams here is LinearLayout.LayoutParams. These buttons are sized to the pixel
		// size of the decoded boast_btn_normal bitmap.
		if(R.drawable.reok_btn == resId || R.drawable.boast_btn == resId) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boast_btn_normal);
			LayoutParams params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());;
			mActions.addView(button,params);
		}else if(R.drawable.edit_btn == resId || R.drawable.edit_btn_normal == resId) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_btn);
			LayoutParams params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());;
			params.rightMargin = DisplayUtils.pxFromDp(getContext(), 19);
			mActions.addView(button,params);
		}else {
			// Any other button reuses the menu icon's layout params.
			mActions.addView(button,mMenu.getLayoutParams());
		}
	}
	
	/**
	 * If two buttons share a drawable id, the first one added is returned. Returns null when no id
	 * matches.
	 */
	public CustomActionBarIcon getActionItem(int id) {
		if(mActions != null) {
			for(int i=0; i<mActions.getChildCount(); i++) {
				if(mActions.getChildAt(i).getId() == id) {
					return (CustomActionBarIcon) mActions.getChildAt(i);
				}
			}
		}
		return null;
	}
}
