/*
 * Binds ring items to list rows and keeps the row state that binding reads: the playing row, the
 * expanded row, a like state per position, and the row whose ring matches the saved ring ID.
 * togglePlay, selectRingByAudioUrl and setLikeState change that state and then request a rebind,
 * and convert reads it back whenever a row is drawn. Positions are adapter positions, and -1 means
 * none.
 */
package com.garsatix.android.ring.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.ring.bean.RingList;
import com.obraren.outsidesdk.utils.DisplayUtils;

import java.util.List;

import unnamed.ImageLoadUtils;
import unnamed.ImageLoaderManager;
import unnamed.Preferences;

public class RingListAdapter extends BaseQuickAdapter<RingList.PageData.RingItem, BaseViewHolder> {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LIKED = 1;
    public static final int STATUS_DISLIKED = -1;
    /**
     * Row that shows its options panel, or -1 for none. togglePlay and selectRingByAudioUrl move
     * it to the row they start playing.
     */
    private int expandedPosition = -1;
    private int playingPosition = -1;
    /**
     * Last bound row whose crbtId equalled the saved one. Only convert assigns it, and it stays -1
     * until such a row has been bound.
     */
    private int setRingPosition = -1;
    /**
     * Holds the like state per adapter position, not per item, so a state stays with its position
     * if the data changes. Positions that were never set read as STATUS_NONE.
     */
    private LongSparseArray<Integer> likeStates = new LongSparseArray<>();

    public RingListAdapter(@Nullable List<RingList.PageData.RingItem> data) {
        super(R.layout.ringsdk_item_ring, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RingList.PageData.RingItem item) {
        //封面显示
        ImageView ivCover = helper.getView(R.id.iv_ring_cover);
        TextView tvLike = helper.getView(R.id.tv_like);
        TextView tvUnlike = helper.getView(R.id.tv_unlike);
        ImageView ivRingPlay = helper.getView(R.id.iv_ring_play);
        // The play icon's drawable must be an AnimationDrawable or null, or this cast throws.
        AnimationDrawable animationDrawable =  (AnimationDrawable)ivRingPlay.getDrawable();

        ImageLoadUtils.loadRoundImage(ivCover.getContext(), item.getCoverUrl(), ivCover, DisplayUtils.dp2px(6.0F), 0, R.mipmap.ringsdk_ic_default_ring_cover,
                R.mipmap.ringsdk_ic_default_ring_cover);
        //标题
        helper.setText(R.id.tv_ring_title, item.getName());
        //作者
        helper.setText(R.id.tv_ring_author, item.getAuthor());
        //时长
        helper.setText(R.id.tv_ring_time, formatDuration(item.getDurationSeconds()));
        //听过次数
        helper.setText(R.id.tv_ring_listen_count, String.valueOf(item.getPlayCount()));
        //简介
        helper.setText(R.id.tv_ring_desc, item.getDescription());

        //条目点击事件
        helper.addOnClickListener(R.id.cl_ring_item);
        //点赞按钮点击事件
        helper.addOnClickListener(R.id.tv_like);
        //点踩按钮点击事件
        helper.addOnClickListener(R.id.tv_unlike);
        //设置彩铃按钮点击事件
        helper.addOnClickListener(R.id.tv_set_crbt);

        //播放状态
        if(playingPosition == helper.getAdapterPosition()){
            helper.setImageResource(R.id.iv_more, R.mipmap.ic_item_ring_pause);
            ivRingPlay.setVisibility(View.VISIBLE);
            // In this holder type, setGone(id, true) shows the view and false sets it GONE.
            // setVisible hides a view with INVISIBLE, so the bottom line keeps its space.
            helper.setGone(R.id.fl_ring_play,true);
            if(animationDrawable != null){
                animationDrawable.start();
            }
        }else{
            helper.setImageResource(R.id.iv_more, R.mipmap.ic_item_ring_play);
            ivRingPlay.setVisibility(View.GONE);
            helper.setGone(R.id.fl_ring_play,false);
            if(animationDrawable != null && animationDrawable.isRunning()){
                animationDrawable.stop();
            }
        }
        if(expandedPosition == helper.getAdapterPosition()){
            helper.setGone(R.id.cl_ring_options,true);
            helper.setVisible(R.id.line_bottom,false);
        }else{
            helper.setGone(R.id.cl_ring_options,false);
            helper.setVisible(R.id.line_bottom,true);
        }
        if(likeStates.get(helper.getAdapterPosition(), STATUS_NONE) == STATUS_LIKED){
            tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_like_sel,0,0);
            tvUnlike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_unlike_nor,0,0);
        }else if(likeStates.get(helper.getAdapterPosition(), STATUS_NONE) == STATUS_DISLIKED){
            tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_like_nor,0,0);
            tvUnlike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_unlike_sel,0,0);
        }else{
            tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_like_nor,0,0);
            tvUnlike.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_ring_unlike_nor,0,0);
        }

        // The saved ID is read on every bind. Both IDs must be non-empty, so two blank IDs never
        // count as a match.
        String crbtId = Preferences.getString("setRingCrbtId");
        if (!TextUtils.isEmpty(crbtId) && !TextUtils.isEmpty(item.getCrbtId()) && crbtId.equals(item.getCrbtId())) {
            setRingPosition = helper.getAdapterPosition();
            helper.setVisible(R.id.fl_set_ring_success, true);
        } else {
            helper.setVisible(R.id.fl_set_ring_success, false);
        }
    }



    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Routes through recycleCover, which also calls the base class hook, so the cover image is
        // cleared whenever a holder is recycled.
        recycleCover(holder);
    }

    public void recycleCover(@NonNull BaseViewHolder holder){
        super.onViewRecycled(holder);
        ImageView ivCover = holder.getView(R.id.iv_ring_cover);
        if(ivCover != null){
            ImageLoaderManager.with(ivCover.getContext()).clear(ivCover);
        }
    }

    /**
     * Up to 60 seconds gives seconds only, and longer gives minutes and seconds. For example, 45
     * gives "45秒" and 60 gives "60秒". For 125, 125/60=2 and 125%60=5, giving "2分5秒". Zero or a
     * negative value gives "0秒".
     */
    private String formatDuration(int duration){
        int s = 0,m = 0;
        if(duration > 0){
            if(duration <= 60){
                //多少秒
                s = duration;
                return String.format("%d秒",s);
            }else{
                //多少分钟
                m = duration / 60;
                s = duration % 60;
                return String.format("%d分%d秒",m,s);
            }
        }else{
            return String.format("%d秒",0);
        }
    }

    /**
     * Passing the playing position stops it by setting -1; any other position starts playing there
     * and expands that row. Stopping leaves the row expanded: with playing 3, togglePlay(3) gives
     * playing -1 and expanded 3. The whole list is rebound because both the old and the new row
     * change.
     */
    public void togglePlay(int position) {
        this.playingPosition = playingPosition == position ? -1 : position;
        if(position >= 0 && expandedPosition != position){
            expandedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * state is one of the STATUS_ constants, stored under the adapter position.
     */
    public void setLikeState(int position,int state){
        // notifyItemChanged rebinds only this row, which is enough because no other row's icons
        // depend on this entry.
        likeStates.put(position,state);
        notifyItemChanged(position);
    }

    /**
     * audioUrl is the URL PlayService posts with event 33 and must be non-null, because
     * equals is called on it. The first matching row wins, and no match clears both playing and
     * expanded.
     */
    public void selectRingByAudioUrl(String audioUrl) {
        List<RingList.PageData.RingItem> data = getData();
        for (int i = 0; i < data.size() ; i++) {
            if(audioUrl.equals(data.get(i).getAudioUrl())){
                this.playingPosition = i;
                if(expandedPosition != playingPosition){
                    expandedPosition = playingPosition;
                }
                // Rebinds every row, since the previously playing and expanded rows also need to
                // be redrawn.
                notifyDataSetChanged();
                return;
            }
        }
        expandedPosition = -1;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    public int getPlayingPosition(){
        return playingPosition;
    }


    /**
     * Rebinds the row that last showed the success marker and the given row. convert rereads the
     * saved ID, so the marker moves. For example, after the saved ID changes to row 5's ring with
     * old row 2, row 2 hides the marker and row 5 shows it and becomes setRingPosition.
     */
    public void refreshPosition(int position) {
        if (setRingPosition >= 0) {
            notifyItemChanged(setRingPosition);
        }
        notifyItemChanged(position);
    }
}
