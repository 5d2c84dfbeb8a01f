/*
 * Offers matching files from the device as a list where one row at a time is chosen, telling an
 * OnChooseListener about every choose and unchoose. initView inflates the shared layout; initData
 * then wires a Handler, loads the files and hands both to an AudiofileApapter tagged with its own
 * type string. The handler reads a row index from arg1 of what-1 messages, updates the selected
 * flags in the shared audioFiles list, reports size and path to the listener and redraws the list.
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

import java.util.List;

public class PPTView extends BaseChooseView{
    private View view;
    private ListView listView;
    AudiofileApapter audiofileApapter;
    private Handler handler;
    /**
     * Worked trace: tap row 2 and it is chosen with onChoose and this becomes 2; tap row 2 again
     * and it is unchosen with unChoose; tap row 4 next and, since row 2's flag is already 0, only
     * onChoose for row 4 is sent.
     */
    private int selectedIndex=-1;
    OnChooseListener listener;

    public PPTView(Activity activity,OnChooseListener listener) {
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
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        int index = msg.arg1;
                        // Same row as the last message: toggle its flag and send the event that
                        // matches the new state.
                        if (index==selectedIndex){
                            if (audioFiles.get(index).getSelected()==1){
                                audioFiles.get(index).setSelected(0);
                                String size = audioFiles.get(index).getSize().substring(0, audioFiles.get(index).getSize().lastIndexOf("M"));
                                listener.unChoose("word",Float.parseFloat(size),audioFiles.get(index).getFilePath());

                            }else {
                                audioFiles.get(index).setSelected(1);
                                // Everything before the last M is parsed as a float, for example
                                // 12.8MB becomes 12.8f.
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
                        // Redraws the rows so the shown state follows the flags just changed.
                        if (audiofileApapter!=null){
                            audiofileApapter.notifyDataSetChanged();
                        }
                        // Stored even after an unchoose, which is why the other branch checks the
                        // old row's flag before reporting it as unchosen.
                        selectedIndex=index;
                        break;
                }
            }
        };
        listView = view.findViewById(R.id.listView);
        audioFiles = FileUtils.getSpecificTypeOfFile(mActivity, new String[]{".doc", ".pptx"});
        audiofileApapter = new AudiofileApapter(mActivity, audioFiles,handler,"ppt");
        listView.setAdapter(audiofileApapter);
    }
}
