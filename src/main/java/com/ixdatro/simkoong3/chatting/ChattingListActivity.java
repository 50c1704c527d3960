/*
 * Shows the signed-in user's chat rooms and lets the user pick rooms to leave. onResume fetches
 * the room list into mChattingList, which every adapter built here wraps, so a refresh only needs
 * notifyDataSetChanged on the current adapter. Edit mode swaps in an edit adapter and trades the
 * edit action item for the exit item. Checks are counted into mCheckCount, which gates the exit
 * dialog. Confirming removes the checked rooms locally, sends their ids to the close endpoint and
 * restores the normal adapter, and the back button ends edit mode before it will finish the
 * screen.
 */
package com.ixdatro.simkoong3.chatting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.model.ChattingListInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingListActivity extends DefaultActivity {

    private final static String TAG = "ChattingList";

    private ListView mList;
    private AdapterChattingList mAdapter;
    /**
     * Shared backing list for both the normal and the edit adapter; getData refills it in place
     * rather than replacing it.
     */
    private ArrayList<ChattingListInfo> mChattingList;

    /**
     * Number of checked rows, recounted on every checkbox tap; the exit action item does nothing
     * while it is 0.
     */
    private int mCheckCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initeLayout();
    }

    private void initeLayout() {
        mList = (ListView) findViewById(R.id.chattinglist);
        mChattingList = new ArrayList<>();
        setAdapter();
        mList.setAdapter(mAdapter);

        // An empty list can't enter edit mode. The edit adapter's short-click callback is empty,
        // so in edit mode tapping an unlocked row does nothing and only the checkbox changes
        // state.
        mActionBar.setActionItem(R.drawable.edit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChattingList.size() > 0) {
                    mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.GONE);
                    mActionBar.getActionItem(R.drawable.edit_btn_normal).setVisibility(View.VISIBLE);

                    mAdapter = new AdapterChattingList(ChattingListActivity.this,
                            R.layout.item_chattinglist, mChattingList, true, new AdapterChattingList.OnItemClick() {
                        @Override
                        public void onItemShortClick(ChattingListInfo item) {

                        }

                        @Override
                        public void onItemCheck(int position) {
                            // Toggles the tapped row, then recounts every row instead of adjusting
                            // the count, so mCheckCount always matches the list. Example: rows 0
                            // and 2 are checked; tapping 2 gives a count of 1 and the icon stays
                            // pressed; tapping 0 then gives 0 and the normal icon returns.
                            if (mChattingList.get(position).isCheck()) {
                                mChattingList.get(position).setCheck(false);
                            } else {
                                mChattingList.get(position).setCheck(true);
                            }

                            mCheckCount = 0;
                            for (int i = 0; i < mChattingList.size(); i++) {
                                if (mChattingList.get(i).isCheck()) {
                                    mCheckCount++;
                                }
                            }

                            if (mCheckCount==0) {
                                mActionBar.getActionItem(R.drawable.edit_btn_normal).setImage(R.drawable.edit_btn_normal);
                            } else {
                                mActionBar.getActionItem(R.drawable.edit_btn_normal).setImage(R.drawable.edit_btn_pressed);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    mList.setAdapter(mAdapter);
                    mList.requestLayout();
                }
            }
        });
        // Hidden until getData finds at least one room.
        mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.GONE);

        mActionBar.setActionItem(R.drawable.edit_btn_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap with no checked row is ignored. Only the dialog's right-hand choice
                // (isRight) removes rooms; the other choice changes nothing here.
                if(mCheckCount>0){
                    TwoButtonDialog dialog = new TwoButtonDialog(ChattingListActivity.this,getString(R.string.chatting_exit_title),getString(R.string.chatting_exit_content),getString(R.string.cancel),getString(R.string.exit),true
                            ,new TwoButtonDialog.OnSelection(){
                        @Override
                        public void onSelection(boolean isRight) {
                            if(isRight){

                                mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.VISIBLE);
                                mActionBar.getActionItem(R.drawable.edit_btn_normal).setVisibility(View.GONE);

                                ArrayList<String> removeitems = new ArrayList<>();
                                // Walks backward so removing index i doesn't shift the rows still
                                // to be visited. Example: with five rows and checks at 1 and 3,
                                // row 3 goes first, then row 1, leaving the rows that were at 0, 2
                                // and 4.
                                for (int i = mChattingList.size()-1; i >= 0 ; i--) {
                                    if(mChattingList.get(i).isCheck()){
                                        removeitems.add(mChattingList.get(i).getRoomId());
                                        mChattingList.remove(i);
                                    }
                                }
                                // The rows leave the local list here, before the server answers.
                                removeItem(removeitems);

                                // A fresh non-edit adapter over the same list ends edit mode.
                                setAdapter();
                                mList.setAdapter(mAdapter);
                                mList.requestLayout();
                                mActionBar.getActionItem(R.drawable.edit_btn_normal).setImage(R.drawable.edit_btn_normal);
                                mCheckCount = 0;


                            }
                        }
                    });
                    dialog.show();

                }
            }
        });
        mActionBar.getActionItem(R.drawable.edit_btn_normal).setVisibility(View.GONE);

        mActionBar.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the screen is not in edit mode (edit item visible) or the
                // list is empty; otherwise the back tap ends edit mode.
                if (mActionBar.getActionItem(R.drawable.edit_btn).getVisibility() == View.VISIBLE || mChattingList.size()==0) {
                    finish();
                } else {
                    // Leave edit mode instead of closing the screen
                    for (int i = 0; i < mChattingList.size(); i++) {
                        mChattingList.get(i).setCheck(false);
                    }
                    setAdapter();
                    mList.setAdapter(mAdapter);
                    mList.requestLayout();

                    mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.VISIBLE);
                    mActionBar.getActionItem(R.drawable.edit_btn_normal).setVisibility(View.GONE);
                    mActionBar.getActionItem(R.drawable.edit_btn_normal).setImage(R.drawable.edit_btn_normal);

                    // Resetting mCheckCount stops a later exit tap from opening the dialog when no
                    // rows are checked.
                    if(mCheckCount>0){
                        for (int i = 0; i < mChattingList.size(); i++) {
                            if(mChattingList.get(i).isCheck()){
                                mChattingList.get(i).setCheck(false);
                            }
                        }

                        mCheckCount = 0;
                    }
                }
            }
        });
    }


    /**
     * Sends the given room ids to the close endpoint as one comma-joined roomIds parameter,
     * together with the stored access token. It is called from the exit dialog with the ids of the
     * rows just removed.
     */
    private void removeItem(ArrayList<String> items){
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(ChattingListActivity.this).getToken());

        String roomIds = "";
        // A comma goes only between ids: ["r1","r2","r3"] gives "r1,r2,r3", and a single id gets
        // no comma.
        for (int i = 0; i < items.size(); i++) {
            roomIds += items.get(i);
            if(i!=items.size() - 1){
                roomIds+=",";
            }
        }

        params.put("roomIds",roomIds );
        MyClient.getInstance().request("https://www.chat-service.example/chat/close", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // hideLoading runs first, so the loading view goes away even when parsing
                    // below throws.
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");

                        // Any status other than "T" hands the response's code to
                        // MainUtils.onErrorCode; success needs no further work because the rows
                        // are already gone locally.
                        if (!"T".equals(status)) {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ChattingListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    // JSON and runtime errors are only printed, and the screen stays as it was.
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String requst, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                // On a network failure, the request, its params and this same callback are handed
                // to MainUtils.dialogNetError.
                if(ChattingListActivity.this !=null) {
                    AlertDialog dialog = MainUtils.dialogNetError(ChattingListActivity.this, requst, error, params, cb);
                    dialog.show();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData(){
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(ChattingListActivity.this).getToken());
        MyClient.getInstance().request("https://www.chat-service.example/chat/list", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        // The list is cleared before the status is checked, so a response whose
                        // status is not "T" leaves it empty. The new items come unchecked, so the
                        // check count and the exit icon start over too.
                        mChattingList.clear();
                        mCheckCount = 0;
                        mActionBar.getActionItem(R.drawable.edit_btn_normal).setImage(R.drawable.edit_btn_normal);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            // Each entry becomes a new, unchecked ChattingListInfo whose fields
                            // are read through MainUtils.getItem.
                            JSONArray list = json.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                ChattingListInfo chattingListInfo = new ChattingListInfo();
                                JSONObject obj = list.getJSONObject(i);
                                chattingListInfo.setRegDt(MainUtils.getItem(obj, "regDt"));
                                chattingListInfo.setQnaYn(MainUtils.getItem(obj, "qnaYn"));
                                chattingListInfo.setLockYn(MainUtils.getItem(obj, "lockYn"));
                                chattingListInfo.setNewYn(MainUtils.getItem(obj, "newYn"));
                                chattingListInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
                                chattingListInfo.setMessage(MainUtils.getItem(obj, "message"));
                                chattingListInfo.setRoomId(MainUtils.getItem(obj, "roomId"));

                                // An empty profileImg stays empty; any other value is appended to
                                // the storage base path, so "a.jpg" becomes that path followed by
                                // "a.jpg".
                                String img = MainUtils.getItem(obj, "profileImg");
                                chattingListInfo.setProfileImg("".equals(img) ? "" : "https://storage.chat-service.example/profile-images/" + img);

                                mChattingList.add(chattingListInfo);
                            }

                            // A non-empty list shows the list and hides the empty-state view. In
                            // edit mode (exit item visible) the edit item stays hidden, so the two
                            // items never show together.
                            if (mChattingList.size() > 0) {
                                mList.setVisibility(View.VISIBLE);
                                if(mActionBar.getActionItem(R.drawable.edit_btn_normal).getVisibility()==View.VISIBLE){
                                    mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.GONE);
                                }else{
                                    mActionBar.getActionItem(R.drawable.edit_btn).setVisibility(View.VISIBLE);
                                }

                                findViewById(R.id.chattingdefault).setVisibility(View.GONE);
                            } else {
                                mList.setVisibility(View.GONE);
                                findViewById(R.id.chattingdefault).setVisibility(View.VISIBLE);

                            }

                            // Whichever adapter is current wraps mChattingList, so this redraws it
                            // with the new rows.
                            mAdapter.notifyDataSetChanged();


                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ChattingListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String requst, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                if(ChattingListActivity.this !=null) {
                    AlertDialog dialog = MainUtils.dialogNetError(ChattingListActivity.this, requst, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Builds the normal (non-edit) adapter over mChattingList and stores it in mAdapter; callers
     * must still set it on mList themselves.
     */
    private void setAdapter() {
        mAdapter = new AdapterChattingList(this,
                R.layout.item_chattinglist, mChattingList, false, new AdapterChattingList.OnItemClick() {
            @Override
            public void onItemShortClick(ChattingListInfo item) {

                // Clears the new flag on every row with the tapped room's id before opening it, so
                // the badge disappears at once; onResume later refreshes it from the server.
                for (int i = 0; i < mChattingList.size(); i++) {
                    if(item.getRoomId().equals(mChattingList.get(i).getRoomId())){
                        mChattingList.get(i).setNewYn("N");
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The detail screen receives only the roomId extra.
                Intent intent = new Intent(ChattingListActivity.this, ChattingDetailActivity.class);
                intent.putExtra("roomId", item.getRoomId());
                startActivity(intent);
            }

            @Override
            public void onItemCheck(int position) {

            }
        });
    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }

    @Override
    public int getContentRes() {
        return R.layout.activity_chattinglist;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.chatting);
    }

    @Override
    public void setActionItems(CustomActionBar appbar) {

    }
}
