/*
 * Shows a non-cancelable list dialog of DataInfoList rows and reports the user's choice through
 * OnSelectionSelection. Both constructors first call init, which inflates the layout, wires OK and
 * Cancel to onClick, builds the Dialog and sizes the two buttons after layout. Each constructor
 * then installs its own adapter and row-tap logic. The first keeps a single choice in each row's
 * check flag. The second tracks choices in mSelectionList, index-aligned with mProfileInfoLists,
 * and swaps in its own OK handler. show must follow construction, and dismissal clears the content
 * view reference.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;

import java.util.ArrayList;

public class SelectionListDialog implements View.OnClickListener {

    private OnSelectionSelection mListener = null;
    private Context              mContext  = null;
    private Dialog              mDialog   = null;
    private View                 mView     = null;
    private ListView             mList     = null;
    /**
     * init replaces this list with the caller's list, so the check flags set later change the
     * caller's own row objects.
     */
    private ArrayList<DataInfoList> mProfileInfoLists = new ArrayList<DataInfoList>();
    /**
     * One flag per row at the same index as mProfileInfoLists; only the second constructor fills
     * it, and it is passed to the listener on OK.
     */
    private ArrayList<Boolean>      mSelectionList    = new ArrayList<Boolean>();
    private int mMax   = 3;
    /**
     * Number of selected flags, recounted from scratch on every row tap in the second constructor.
     */
    private int mCount = 0;

    private SelectionListAdapter mAdapter;



    /**
     * Single-choice form: checks the row whose code id equals selection and shows the sub text; if
     * no code id matches, every row starts unchecked.
     */
    public SelectionListDialog(Context context, int title, int sub, ArrayList<DataInfoList> result, String selection, OnSelectionSelection listener){
        init(context, title, result);
        mListener = listener;

        TextView msub = (TextView)mView.findViewById(R.id.selectionlist_sub);
        msub.setText(sub);
        msub.setVisibility(View.VISIBLE);

        // getCodeId must not return null, since equals is called on it; a null selection simply
        // matches no row.
        for(int i=0; i<mProfileInfoLists.size(); i++){
            String codeId = mProfileInfoLists.get(i).getCodeId();
            if(codeId.equals(selection)){
                mProfileInfoLists.get(i).setCheck(true);
            }else{
                mProfileInfoLists.get(i).setCheck(false);
            }
        }



        mAdapter = new SelectionListAdapter(mContext,mProfileInfoLists, "", "", "");
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other row, so exactly one row is checked after a tap; tapping
                // position 2 leaves only index 2 checked.
                for(int i=0; i<mProfileInfoLists.size(); i++){
                    if(i == position){
                        mProfileInfoLists.get(i).setCheck(true);
                    }else{
                        mProfileInfoLists.get(i).setCheck(false);
                    }
                }
                // Redraws the rows so the adapter shows the new check flags.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared setup for both constructors; with a null context it creates nothing, and every later
     * step relies on the mView, mList and mDialog built here.
     */
    private void init(Context context, int title, ArrayList<DataInfoList> result){
        if(context != null){
            mContext    = context;
            mProfileInfoLists = result;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_selectionlist, null);
            mList = (ListView)mView.findViewById(R.id.selectionlist);

            TextView mtitle = (TextView)mView.findViewById(R.id.selectionlist_title);
            mtitle.setText(title);

            mView.findViewById(R.id.selection_ok).setOnClickListener(this);
            mView.findViewById(R.id.selection_cancel).setOnClickListener(this);

            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches are ignored, so the dialog closes only through its
            // buttons.
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    mView = null;
                }
            });

            // Posted to the view's queue so the width is read after layout; an unmeasured view
            // reports 0.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    int mWidth = mView.getMeasuredWidth();

                    // Each button gets half the measured width minus half of 1 dp in pixels, using
                    // integer division; e.g. 720 px with 1 dp = 3 px gives 360 - 1 = 359 px per
                    // button, 58 dp tall.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (mWidth / 2) - (DisplayUtils.pxFromDp(context, 1f) / 2),
                            DisplayUtils.pxFromDp(context, 58f));

                    mView.findViewById(R.id.selection_ok).setLayoutParams(params);
                    mView.findViewById(R.id.selection_cancel).setLayoutParams(params);
                }
            });
        }
    }




    /**
     * Flag-based form: in "secede" mode every row starts unselected; in any other mode rows
     * matching the stored profile body start selected. The tap handler then keeps at most one new
     * choice at a time.
     */
    public SelectionListDialog(Context context, int title,  ArrayList<DataInfoList> result, String mode, OnSelectionSelection listener){

        init(context, title, result);
        mListener = listener;

        SelectionListAdapter adapter;


        // Constant-first equals, so a null mode takes the else branch instead of throwing.
        if("secede".equals(mode)){
            for(int i=0; i<mProfileInfoLists.size(); i++){
                mSelectionList.add(i, false);
            }


            adapter = new SelectionListAdapter(mContext, mProfileInfoLists, "", "", "");




        }else{
            // Every row whose code id equals the stored profile body is preselected; the same
            // value is also handed to the adapter.
            ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(mContext);
            for(int i=0; i<mProfileInfoLists.size(); i++){
                String codeId = mProfileInfoLists.get(i).getCodeId();
                if(codeId.equals(mProfileInfoPreference.getProfile_Body())){
                    mSelectionList.add(i, true);
                }else{
                    mSelectionList.add(i, false);
                }
            }

            adapter = new SelectionListAdapter(mContext, mProfileInfoLists, mProfileInfoPreference.getProfile_Body(), "", "");
        }


        if(adapter != null){
            mList.setAdapter(adapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isSelection = false;

                    // Counts the selected rows and notes whether the tapped row is one of them.
                    mCount = 0;
                    for(int i=0; i<mProfileInfoLists.size(); i++){
                        if(mSelectionList.get(i)){
                            mCount++;
                            if(position == i){
                                isSelection = true;
                            }
                        }
                    }

                    // Refuses a new choice while another row is selected; e.g. with row 1
                    // selected, tapping row 4 shows the error and changes nothing, while tapping
                    // row 1 falls through and deselects it.
                    if(mCount >= 1 &&
                       !isSelection) {
                        MainUtils.showToast(mContext, R.string.SelectionListDialog_error1);
                        return;
                    }

                    // Toggles the flag and the check image directly on the tapped row view,
                    // without notifying the adapter.
                    if(mSelectionList.get(position)){
                        mSelectionList.set(position, false);
                        view.findViewById(R.id.selection_img).setVisibility(View.INVISIBLE);
                    }else{
                        mSelectionList.set(position, true);
                        view.findViewById(R.id.selection_img).setVisibility(View.VISIBLE);
                    }
                }
            });

            // Replaces the OK listener set in init. It reports and dismisses only when at least
            // one row is selected. Cancel still goes through onClick and dismisses.
            mView.findViewById(R.id.selection_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelection = false;

                    // Stops at the first selected flag; an empty list counts as nothing selected.
                    for(int i=0; i<mProfileInfoLists.size(); i++){
                        if(mSelectionList.get(i)){
                            isSelection = true;
                            break;
                        }
                    }

                    if(isSelection){
                        mListener.OnSelectionSelection(mSelectionList, mProfileInfoLists);
                        mDialog.dismiss();
                    }else{
                        MainUtils.showToast(mContext, R.string.SelectionListDialog_error2);
                    }
                }
            });
        }

    }

    /**
     * BadTokenException is swallowed, so if the window cannot be added (for example, the activity
     * is no longer running) the dialog simply does not appear.
     */
    public void show(){
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {}
    }

    /**
     * OK reports the flags and rows, Cancel reports nothing, and both dismiss. The second
     * constructor rewires OK, so there only Cancel reaches this method.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.selection_ok      :{ mListener.OnSelectionSelection(mSelectionList, mProfileInfoLists);   } break;
            case R.id.selection_cancel  :{              } break;
        }
        mDialog.dismiss();
    }



    /**
     * SelectionList and lists share indexes, so SelectionList.get(i) tells whether lists.get(i)
     * was chosen.
     */
    public interface OnSelectionSelection{
        public void OnSelectionSelection(ArrayList<Boolean> SelectionList, ArrayList<DataInfoList> lists);
    }
}
