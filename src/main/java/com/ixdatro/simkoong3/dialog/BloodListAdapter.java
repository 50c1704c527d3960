/*
 * Feeds BloodListDialog's ListView from the caller's ArrayList, which it keeps by reference, and
 * reuses row views through a holder stored in each row's tag.
 */
package com.ixdatro.simkoong3.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;

import java.util.ArrayList;

/**
 * Lists blood types and marks the row at selectedPosition with a check image.
 */
public class BloodListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> listData;
	private Context mContext;
	/**
	 * Fixed for the adapter's life because no method changes it; a value outside 0 to size - 1
	 * leaves every row unchecked.
	 */
	private int selectedPosition;

	public BloodListAdapter(Context context, ArrayList<String> list, int selection) {
		listData = list;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		selectedPosition = selection;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id, so ids follow positions rather than the values in them.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_selectionlist, null);
			// The holder constructor already looks up both views and stores itself under
			// R.id.id_holder; the plain tag set below is the one read back when a row is recycled.
			viewHolder = new ViewHolder(convertView);
			viewHolder.selection_text = (TextView) convertView.findViewById(R.id.selection_text);
			viewHolder.selection_img = (ImageView) convertView.findViewById(R.id.selection_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Row text is the list value immediately followed by the bloodtype suffix string.
		viewHolder.selection_text.setText(listData.get(position) + mContext.getString(R.string.bloodtype));
		
		if (selectedPosition == position) {
			viewHolder.selection_img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so row text stays aligned
			// whether the row is checked or not.
			viewHolder.selection_img.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		ImageView selection_img;
		TextView selection_text;

		public ViewHolder(View v) {
			selection_img = (ImageView) v.findViewById(R.id.selection_img);
			selection_text = (TextView) v.findViewById(R.id.selection_text);
			v.setTag(R.id.id_holder, this);
		}
	}
}
