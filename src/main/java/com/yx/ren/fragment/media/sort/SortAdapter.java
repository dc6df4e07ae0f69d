/*
 * Backs a list of music entries with two row layouts. A header layout is used for entries whose
 * mFileName is "0", and a song layout shows the title, artist, duration and a group letter. The
 * letter is the first character of the name's CharacterParser spelling. It is shown only on the
 * first row of a run that shares it, so grouping works only when those rows are adjacent.
 * getPositionForSection maps a letter code to the first row that starts with it, and getTimeStr
 * turns millisecond durations into text.
 */
package com.yx.ren.fragment.media.sort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
    /**
     * LEFT and RIGHT are the two view types and SUM is their count, 2. The list reuses a recycled
     * row only for a position of the same type, so each layout gets back its own holder.
     */
    private static int LEFT = 0;
    private static int RIGHT = LEFT + 1;
    private static final int SUM = RIGHT + 1;
    private Context mContext;
    List<MusicInfo> MusicList = new ArrayList<MusicInfo>();
    private CharacterParser characterParser;

    public SortAdapter(Context mContext, List<MusicInfo> list) {
        this.mContext = mContext;
        MusicList = list;
        characterParser = CharacterParser.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose file name is exactly "0" is drawn with the header layout. Every other
        // entry uses the song layout.
        return MusicList.get(position).mFileName.equals("0") ? LEFT : RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        return SUM;
    }

    /**
     * The held list is emptied and refilled in place. Because the constructor keeps the caller's
     * list reference rather than a copy, the caller's list changes too.
     */
    public void updateListView(List<MusicInfo> list) {
        MusicList.clear();
        MusicList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.MusicList.size();
    }

    public Object getItem(int position) {
        return MusicList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view to reuse. Otherwise the holder
        // stored in the view's tag is reused, and it is guaranteed to match the layout because
        // recycling respects the view type.
        if (view == null)
        {
            viewHolder = new ViewHolder();
            if (type == LEFT) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_media_header, parent, false);
                viewHolder.text = (TextView) view.findViewById(R.id.tv);
                viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_media_list, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.music_name);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                viewHolder.tvArtist = (TextView) view.findViewById(R.id.music_author_time);
                viewHolder.time = (TextView) view.findViewById(R.id.music_time);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (position == -3) {//--头布局
            if (viewHolder.text != null)
                viewHolder.text.setText("最近播放");
            if (viewHolder.iv != null)
                viewHolder.iv.setImageResource(R.drawable.music_last);
        }else if (position == -2) {
            if (viewHolder.text != null)
                viewHolder.text.setText("正在播放");
            if (viewHolder.iv != null)
                viewHolder.iv.setImageResource(R.drawable.music_playing);
        }else{
            // 与上一项首字母相同时隐藏分组字母
            if (position != 0 && isEquel(MusicList.get(position).mFileName,
                    MusicList.get(position - 1).mFileName)) {
                if (viewHolder.tvLetter != null)
                    viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                // For example, if the spelling starts with "m", the letter becomes "M". If it
                // starts with "3", the letter becomes "#" at the check below.
                String letter = characterParser
                        .getSelling(MusicList.get(position).mFileName)
                        .substring(0, 1).toUpperCase();
                // 65 and 90 are the codes of 'A' and 'Z'. Any other first character is grouped
                // under "#".
                if (!(letter.charAt(0) >= 65 & letter.charAt(0) <= 90)) {
                    letter = "#";
                }
                if (viewHolder.tvLetter != null) {
                    viewHolder.tvLetter.setText(letter);
                    viewHolder.tvLetter.setVisibility(View.VISIBLE);

                }

            }
            
            if (viewHolder.tvTitle != null)
                viewHolder.tvTitle.setText(this.MusicList.get(position).mFileName);
    		// tvArtist and time exist only in the song layout, so the time is set only when that
    		// layout is in use.
    		if (viewHolder.tvArtist != null) {
    			viewHolder.tvArtist.setText(this.MusicList.get(position).mArtist);
                viewHolder.time.setText(getTimeStr(MusicList.get(position).mDuration));
            }
        }
       
        return view;

    }
    
    /**
     * Two names count as the same group when the first letters of their spellings match, ignoring
     * case. If either spelling is empty, both keys become "" and the names count as equal, so the
     * group letter is hidden.
     */
    private boolean isEquel(String f1, String f2){
        String str1 = "";
        String str2 = ""; 
        if (characterParser.getSelling(f1).equals("")|| characterParser.getSelling(f2).equals("")) {
            str1 = str2 = "";
        }else{
            str1 = characterParser.getSelling(f1).substring(0, 1).toUpperCase();
            str2 = characterParser.getSelling(f2).substring(0, 1).toUpperCase();
        }
        if (!str1.equals(str2)) {
            return false;
        }
        return true;
    }

    static final class ViewHolder {
        TextView text;
        ImageView iv;
        TextView tvLetter;
        TextView tvTitle;
        TextView tvArtist;
        TextView time;
    }

    /**
     * This is a linear scan that returns the first row whose uppercased spelling starts with the
     * character code given as section, for example 66 for "B". It returns -1 when no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = MusicList.get(i).mFileName;
            char firstChar = characterParser.getSelling(sortStr).toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This variant returns the first row that either matches the section letter or starts with a
     * non-letter. When letter groups come before the "#" rows, a letter absent from the list still
     * lands on the first "#" row rather than giving -1.
     */
    public int getPositionForSection2(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = MusicList.get(i).mFileName;
            char firstChar = characterParser.getSelling(sortStr).toUpperCase().charAt(0);
            if ((firstChar >= 'A'& firstChar <= 'Z' )) {
                if (firstChar == section) {
                    return i;
                }
            } else {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public int getSectionForPosition(int position) {
        return 0;
    }
    
    /**
     * The duration is in milliseconds. Under a minute it is shown as fractional seconds, so 45500
     * gives "45.5秒". Longer durations give whole minutes and seconds: 125000 gives min 2, sec1
     * 5000, sec 5, so "2分5秒".
     */
    public String getTimeStr(float duration) {
        String timeStr = "";
        if ((duration / 1000) < 60) {
            timeStr = (duration / 1000) + "秒";
        } else {
            int min = (int) Math.floor((duration / 1000) / 60);
            float sec1 = duration - (min * 1000 * 60);
            int sec = (int) (sec1 / 1000);
            timeStr = min + "分" + sec + "秒";
        }
        return timeStr;
    }

}
