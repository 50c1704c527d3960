/*
 * Adapts a list of DataInfoList items to rows that show a name and a tick image; the list dialogs
 * use it. A row's tick is visible when its code id equals any of the three codes given at
 * construction, or when the item's own check flag is set. Otherwise the image is made invisible.
 * Rows are recycled through a ViewHolder kept in the row's tag.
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
import com.ixdatro.simkoong3.model.DataInfoList;

import java.util.ArrayList;

public class SelectionListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<DataInfoList> listData;
    private String checkedCode1;
    private String checkedCode2;
    private String checkedCode3;

    private class ViewHolder {
        ImageView selection_img;
        TextView selection_text;

        public ViewHolder(View v) {
            selection_img = (ImageView)v.findViewById(R.id.selection_img);
            selection_text = (TextView)v.findViewById(R.id.selection_text);
            v.setTag(R.id.id_holder, this);
        }
    }

    /**
     * code1 to code3 must be non-null, because getView calls equals on each of them.
     */
    public SelectionListAdapter(Context context, ArrayList<DataInfoList> list, String code1, String code2, String code3) {
        listData = list;
        mLayoutInflater = LayoutInflater.from(context);

        checkedCode1 = code1;
        checkedCode2 = code2;
        checkedCode3 = code3;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because the count is read directly
        // from it.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row stores its holder both under R.id.id_holder and as the plain tag. Recycled
        // rows read it back from the plain tag.
        if(converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_selectionlist, null);
            holder = new ViewHolder(converView);
            holder.selection_text = (TextView) converView.findViewById(R.id.selection_text);
            holder.selection_img = (ImageView) converView.findViewById(R.id.selection_img);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder)converView.getTag();
        }

        String codeId = listData.get(position).getCodeId();
        holder.selection_text.setText(listData.get(position).getCodeNm());

        // For example, with code1 "A" and empty code2 and code3, an item with code id "A" shows
        // the tick, as does any item whose isCheck is true. An item "B" with isCheck false does
        // not.
        if(checkedCode1.equals(codeId) || checkedCode2.equals(codeId) || checkedCode3.equals(codeId) || listData.get(position).isCheck())
            holder.selection_img.setVisibility(View.VISIBLE);
        else
            holder.selection_img.setVisibility(View.INVISIBLE);

        return converView;
    }

}
