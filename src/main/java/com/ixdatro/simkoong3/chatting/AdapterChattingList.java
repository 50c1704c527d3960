/*
 * Binds each ChattingListInfo to a recycled chat room row and sends taps back to the owning screen
 * through OnItemClick. getView finds or builds the row's ViewHolder and stores the bound item in
 * the row's tag, so the shared mClick listener can find it. It then shows either the fixed
 * drawable or the loaded profile image. The edit flag is fixed per instance: when true, non-qna
 * rows swap the time for a checkbox whose taps report the row position through onItemCheck. Row
 * taps go to onItemShortClick in both modes.
 */
package com.ixdatro.simkoong3.chatting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.ChattingListInfo;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterChattingList extends ArrayAdapter<ChattingListInfo> {

    private LayoutInflater mLayoutInflater;
    /**
     * Receives row taps and checkbox taps and is called without a null check, so the constructor
     * must be given a listener.
     */
    private OnItemClick mListener = null;

    /**
     * Set once in the constructor, so switching between edit rows and normal rows needs a new
     * adapter instance.
     */
    private boolean isEdit;

    public AdapterChattingList(Context context, int textViewResourceId, List<ChattingListInfo> list, boolean edit, OnItemClick l) {
        super(context, textViewResourceId, list);
        mLayoutInflater = LayoutInflater.from(context);
        mListener = l;
        isEdit = edit;

    }

    /**
     * One listener is shared by all rows. It reads the item from the tapped view's id_object tag,
     * which getView refreshes on each bind, so a reused row reports the room it now shows. A room
     * whose lockYn is anything other than "N", null included, shows a toast instead of reaching
     * onItemShortClick.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChattingListInfo item = (ChattingListInfo) view.getTag(R.id.id_object);
            if (item != null) {
                if("N".equals(item.getLockYn())) {
                    mListener.onItemShortClick(item);
                }else{
                    MainUtils.showToast(getContext(),R.string.lockyn);
                }


            }
        }
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so a row is inflated and its holder
        // stored under id_holder; otherwise the holder already saved on that row is reused.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_chattinglist, null);
            holder = new ViewHolder(convertView);

            holder.img = (ImageView) convertView.findViewById(R.id.chatting_img);
            holder.imgnew = (ImageView) convertView.findViewById(R.id.chatting_new);
            holder.title = (TextView) convertView.findViewById(R.id.chatting_title);
            holder.time = (TextView) convertView.findViewById(R.id.chatting_time);
            holder.content = (TextView) convertView.findViewById(R.id.chatting_content);
            holder.check = (CheckBox) convertView.findViewById(R.id.chatting_check);
            convertView.setTag(R.id.id_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.id_holder);
        }

        ChattingListInfo item = getItem(position);
        convertView.setTag(R.id.id_object, item);
        holder.img.setTag(R.id.id_object,item);
        convertView.setOnClickListener(mClick);

        LogFunc.e("AdapterChattingList",position+". ProfileImg : "+item.getProfileImg());
        // Clears the bitmap left by the row's previous item so it doesn't show while the new image
        // loads.
        holder.img.setImageBitmap(null);
        // Rows whose qnaYn is "Y" get a fixed drawable instead of a loaded profile image. Their
        // checkbox stays hidden even in edit mode, so they can never be checked. A load still
        // pending for the row's previous room is cancelled, and the drawable is cleared again
        // when the row is reused for a room.
        if("Y".equals(item.getQnaYn())){
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setBackgroundResource(R.drawable.chat_master);
            holder.time.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.GONE);
        }else {

            holder.img.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(item.getProfileImg(), holder.img, new MaskingImageLoadingListener());
            if (isEdit) {
                holder.time.setVisibility(View.GONE);
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(item.isCheck());
                // A new listener is made on each bind and captures this call's position, so a
                // recycled checkbox reports the row it now shows rather than an earlier one.
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemCheck(position);
                    }
                });
            }else {
                holder.time.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.GONE);
            }
        }


        // The badge is set on every bind, so a recycled row never keeps the badge of its previous
        // room.
        if("Y".equals(item.getNewYn())){
            holder.imgnew.setVisibility(View.VISIBLE);
        }else{
            holder.imgnew.setVisibility(View.GONE);
        }

        holder.title.setText(item.getNickNm());
        holder.time.setText(item.getRegDt());
        holder.content.setText(item.getMessage());




        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids repeated lookups; the constructor also tags
     * the row with the holder.
     */
    private class ViewHolder {
        ImageView img,imgnew;
        TextView title, time, content;
        CheckBox check;

        public ViewHolder(View v) {
            img = (ImageView) v.findViewById(R.id.chatting_img);
            imgnew = (ImageView) v.findViewById(R.id.chatting_new);
            title = (TextView) v.findViewById(R.id.chatting_title);
            time = (TextView) v.findViewById(R.id.chatting_time);
            content = (TextView) v.findViewById(R.id.chatting_content);
            check = (CheckBox) v.findViewById(R.id.chatting_check);
            v.setTag(R.id.id_holder, this);
        }
    }

    /**
     * Callbacks to the owning screen: onItemShortClick gets a tapped unlocked room, and
     * onItemCheck gets the list position of a tapped checkbox.
     */
    public interface OnItemClick {
        public void onItemShortClick(ChattingListInfo item);

        public void onItemCheck(int position);

    }
}
