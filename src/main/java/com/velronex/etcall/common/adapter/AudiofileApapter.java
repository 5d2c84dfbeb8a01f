/*
 * Feeds a list of files into a ListView, one row each showing a type icon, a name, a size, a
 * duration and a selection mark. One type string chosen at construction picks the same icon for
 * every row. The adapter never changes selection itself: a row tap only sends a message carrying
 * the row index to the supplied Handler. A changed selection mark therefore appears only after the
 * AudioFile data changes and the rows are bound again.
 */
package com.velronex.etcall.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.utils.AudioFile;

import java.util.List;

public class AudiofileApapter extends BaseAdapter {


    private Context context;
    private List<AudioFile> audioFiles;
    private String type;
    private Handler handler;

    /**
     * Keeps the caller's list without copying, so getCount and getView see later changes to it
     * once the adapter is refreshed.
     */
    public AudiofileApapter(Context context, List<AudioFile> audioFiles, Handler handler, String type) {
        this.context = context;
        this.audioFiles = audioFiles;
        this.handler = handler;
        this.type = type;
    }


    @Override
    public int getCount() {
        return audioFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return audioFiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Recycled rows keep their tagged ViewHolder; a fresh inflate has no tag, so the holder is
        // built once per new row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_audio_file, viewGroup, false);

        }

        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.img_item = (ImageView) view.findViewById(R.id.img_item);
            holder.img_select = (ImageView) view.findViewById(R.id.img_select);
            holder.ll_audiofile_item = (LinearLayout) view.findViewById(R.id.ll_audiofile_item);
            holder.txt_filename = (TextView) view.findViewById(R.id.tv_audiofile_name);
            holder.txt_file_duration = (TextView) view.findViewById(R.id.tv_audiofile_duration);
            holder.txt_filesize = (TextView) view.findViewById(R.id.tv_audiofile_size);
            view.setTag(holder);
        }

        final int index = i;
        final AudioFile audioFile = audioFiles.get(i);

        // Matches the type string exactly; any other value leaves the icon as inflated or as last
        // set on a recycled row, and type must not be null, since switching on a null String
        // throws NullPointerException.
        switch (type) {
            case "word":
                holder.img_item.setImageResource(R.mipmap.news_word);
                break;
            case "excel":
                holder.img_item.setImageResource(R.mipmap.news_excel);
                break;
            case "ppt":
                holder.img_item.setImageResource(R.mipmap.news_ppt);
                break;
            case "pdf":
                holder.img_item.setImageResource(R.mipmap.news_pdf);
        }

        // Only the value 1 counts as selected; 0 or any other value shows the unselected mark.
        if (audioFile.getSelected() == 1) {
            holder.img_select.setImageResource(R.mipmap.selected);
        } else {
            holder.img_select.setImageResource(R.mipmap.unchoose_96);
        }

        holder.txt_filename.setText(audioFile.getFilename());
        holder.txt_filesize.setText(audioFile.getSize());
        // The duration is printed as is, with a minutes suffix, e.g. 3 becomes "3分钟".
        holder.txt_file_duration.setText(audioFile.getDuration() + "分钟");
        // A new listener is set on each bind, so the captured index matches the row now shown, not
        // the row this recycled view held before.
        holder.ll_audiofile_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends what 1 with arg1 set to the row index, e.g. tapping the third row sends
                // arg1 2; the handler decides what that tap does.
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });


        return view;
    }


    class ViewHolder {
        ImageView img_item;
        ImageView img_select;
        TextView txt_filename;
        TextView txt_filesize;
        TextView txt_file_duration;
        LinearLayout ll_audiofile_item;

    }
}
