/*
 * An action bar icon built from two children: index 0 shows the image as its background and index
 * 1 is a small red "new" badge toggled by setNewly.
 */
package com.ixdatro.simkoong3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;

public class CustomActionBarIcon extends RelativeLayout{

	public CustomActionBarIcon(Context context) {
		super(context);
		init();
	}
 
	public CustomActionBarIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
 
	public CustomActionBarIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * setImage and setNewly reach children by index, so the image must be added first and the
	 * badge second.
	 */
	public void init(int type){
		TextView imageView = new TextView(getContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(imageView,param);
		
		// Hidden red badge marking new content, shown via setNewly
		View view = new View(getContext());
		view.setBackgroundColor(Color.RED);
		// Size and margins are raw pixels rather than dp, so the badge looks smaller on denser
		// screens.
		param = new RelativeLayout.LayoutParams(20, 20);
		param.addRule(ALIGN_PARENT_RIGHT);
		param.addRule(ALIGN_PARENT_TOP);
		param.rightMargin = 10;
		param.topMargin = 10;
		view.setVisibility(View.INVISIBLE);
		addView(view,param);
 
		setBackgroundResource(R.drawable.selector_action_default);
	}
 
	/**
	 * Every constructor comes here, so each icon is built with TYPE_DONE.
	 */
	public void init(){
		init(TYPE_DONE);
	}
	
	public void setImage(int resId){
		View imageView = getChildAt(0);
		imageView.setBackgroundResource(resId);
	}
	
	public void setNewly(boolean isNew){
		if(isNew){
			this.getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			this.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_DONE = 1;
}
