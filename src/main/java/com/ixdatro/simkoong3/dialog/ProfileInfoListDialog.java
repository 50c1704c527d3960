/*
 * Shows a single-choice list of DataInfoList items, reports the tapped row's position to
 * OnProfileInfo and then closes. The two constructors differ only in whether a subtitle row is
 * shown. Each builds the view through init first, then sets the title, plugs a
 * SelectionListAdapter into the list and attaches the same item-click handling. The position
 * passed back indexes the caller's result list, because the adapter shows that list in order.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;

import java.util.ArrayList;

public class ProfileInfoListDialog {
    public interface OnProfileInfo{
        void OnProfileInfo(int position);
    }

    private OnProfileInfo mListener = null;
    private Dialog mDialog = null;
    private View mView = null;
    private ListView mList = null;

    /**
     * title and sub are string resource ids, not texts. Only this constructor makes the subtitle
     * view visible.
     */
    public ProfileInfoListDialog(Context context, int title, int sub, ArrayList<DataInfoList> result, String selectedCode, OnProfileInfo listener) {
        init(context);

        TextView mtitle = (TextView)mView.findViewById(R.id.stringlist_title);
        mtitle.setText(title);

        TextView msub = (TextView)mView.findViewById(R.id.stringlist_sub);
        msub.setText(sub);
        msub.setVisibility(View.VISIBLE);

        mListener = listener;
        // Only selectedCode and each item's own check flag decide which rows show the tick. The other two
        // selection slots are left blank.
        SelectionListAdapter adapter = new SelectionListAdapter(context, result, selectedCode, "", "");
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index into result, because the adapter draws row n from
                // listData.get(n).
                mListener.OnProfileInfo(position);
                mDialog.dismiss();
            }
        });
    }

    public ProfileInfoListDialog(Context context, int title, ArrayList<DataInfoList> result, String selectedCode, OnProfileInfo listener) {
        init(context);

        TextView mtitle = (TextView)mView.findViewById(R.id.stringlist_title);
        mtitle.setText(title);

        mListener = listener;
        SelectionListAdapter adapter = new SelectionListAdapter(context, result, selectedCode, "", "");
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.OnProfileInfo(position);
                mDialog.dismiss();
            }
        });
    }

    /**
     * The cancelable settings stay at the Dialog defaults, so the back key can close this dialog
     * without any OnProfileInfo call.
     */
    private void init(final Context context) {
        if(context != null) {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_stringlist, null);
            mList = (ListView)mView.findViewById(R.id.stringlist);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After dismissal mView is null, so the view is only usable while the dialog
                    // is open.
                    mView = null;
                }
            });
        }
    }

    public void show() {
        try {
            // A BadTokenException from a window that is no longer valid is swallowed, so show then
            // does nothing.
            mDialog.show();
        } catch(WindowManager.BadTokenException e) {}
    }
}
