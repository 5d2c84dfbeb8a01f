/*
 * Lists document files with two extensions and keeps one chosen at a time, reporting each choose
 * and unchoose to an OnChooseListener with the file size in megabytes and its path. initView must
 * run first to inflate the layout that initData searches for the ListView. initData builds a
 * Handler, loads the matching files and binds them via an AudiofileApapter that receives the
 * handler; what-1 messages carry a row index in arg1 and drive all selection changes. Choosing
 * another row clears the earlier one, while repeating the last row toggles it.
 */
package com.velronex.etcall.common.view.chooseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.velronex.etcall.R;
import com.velronex.etcall.common.adapter.AudiofileApapter;
import com.velronex.etcall.common.base.BaseChooseView;
import com.velronex.etcall.module.Interface.OnChooseListener;
import com.velronex.etcall.utils.AudioFile;
import com.velronex.etcall.utils.FileUtils;
import com.velronex.etcall.utils.Log;

import java.util.List;

/**
 * word文档选择界面
 */
public class WordView extends BaseChooseView {
    private View view;
    private ListView listView;
    private AudiofileApapter audiofileApapter;
    private Handler handler;
    /**
     * Index of the row from the most recent message, -1 until the first one; it stays set after
     * that row is unchosen.
     */
    private int selectedIndex=-1;
    
    /**
     * Receives every onChoose and unChoose, always with the tag word, a size parsed from text and
     * a file path.
     */
    private OnChooseListener listener;

    public WordView(Activity activity,OnChooseListener listener) {
        super(activity);
        this.listener=listener;
    }

    @Override
    public View initView() {
        view = View.inflate(mActivity,R.layout.choose_layout,null);
        return view;
    }
    private List<AudioFile> audioFiles;
    @Override
    public void initData() {
        super.initData();
        // Has no explicit Looper, so it binds to the Looper of the thread calling initData.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        // Logs at error level on every row message, before the index is read.
                        Log.e("word","----====");
                        int index = msg.arg1;
                        if (index==selectedIndex){
                            if (audioFiles.get(index).getSelected()==1){
                                audioFiles.get(index).setSelected(0);

                                Log.e("Word","取消选择-----------------");
                                // Text before the last M is parsed, so 1.5MB reports 1.5f; a size
                                // string with no M makes substring throw before the listener is
                                // called.
                                String size = audioFiles.get(index).getSize().substring(0, audioFiles.get(index).getSize().lastIndexOf("M"));
                                listener.unChoose("word",Float.parseFloat(size),audioFiles.get(index).getFilePath());

                            }else {
                                Log.e("Word","选择-----------------");
                                audioFiles.get(index).setSelected(1);
                                String size = audioFiles.get(index).getSize().substring(0, audioFiles.get(index).getSize().lastIndexOf("M"));
                                listener.onChoose("word",Float.parseFloat(size),audioFiles.get(index).getFilePath());
                            }

                        }else{
                            audioFiles.get(index).setSelected(1);
                            // A previous row still chosen is unflagged and reported unchosen; the
                            // new row is reported chosen.
                            if (selectedIndex!=-1 && audioFiles.get(selectedIndex).getSelected()==1){
                                audioFiles.get(selectedIndex).setSelected(0);
                                String oldSize = audioFiles.get(selectedIndex).getSize().substring(0, audioFiles.get(selectedIndex).getSize().lastIndexOf("M"));
                                listener.unChoose("word",Float.parseFloat(oldSize),audioFiles.get(selectedIndex).getFilePath());
                            }
                            String size = audioFiles.get(index).getSize().substring(0, audioFiles.get(index).getSize().lastIndexOf("M"));
                            listener.onChoose("word",Float.parseFloat(size),audioFiles.get(index).getFilePath());
                        }
                        if (audiofileApapter!=null){
                            audiofileApapter.notifyDataSetChanged();
                        }
                        // Recorded after the refresh whatever branch ran, so the next message
                        // compares against this row.
                        selectedIndex=index;
                        break;
                }
            }
        };
        listView = view.findViewById(R.id.listView);
        // The handler reads this list by index, so its order must match the rows the adapter
        // shows.
        audioFiles = FileUtils.getSpecificTypeOfFile(mActivity, new String[]{".doc", ".docx"});
        audiofileApapter = new AudiofileApapter(mActivity, audioFiles,handler,"word");
        listView.setAdapter(audiofileApapter);
    }
}
