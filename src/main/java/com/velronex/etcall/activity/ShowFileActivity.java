/*
 * Lets the user browse device files grouped into spreadsheet, word, PDF and presentation lists,
 * pick some, and return their paths to the caller. initData starts a background thread running
 * setAdapter, which scans storage, sorts hits by suffix into backlog lists (excels, docs, ...),
 * moves up to ten of each into the shown lists, then builds adapters on the UI thread and calls
 * initAdapter to attach paging scroll listeners. Selected URLs live in the shared
 * EtApplication.path list, which is cleared on create, cancel and back key. sendFile returns that
 * list as the CHOOSE_FILE_PATH extra with RESULT_OK.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.FileInfo;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.util.NetUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.Utils;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.holder.FileItemHolder;
import com.velronex.etcall.utils.FileUtil;
import com.velronex.etcall.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ShowFileActivity extends Activity implements View.OnClickListener, OnRecyclerViewItemClickListener<FileInfo> {

    /**
     * One list per file family; each is shown by tapping its header row in onClick.
     */
    private RecyclerView excel_recyle, doc_recyle, ppt_recyle, pdf_recyle;

    /**
     * Header rows plus the cancel text; setOnclick binds this activity as click listener to every
     * id here, so each must exist in activity_show_file.
     */
    private int[] ids = {R.id.pdf_layout, R.id.ppt_layout, R.id.doc_layout, R.id.excel_layout, R.id.right_tv};

    private TextView doc_title,excel_title,ppt_title,pdf_title,file_size,file_submit,right_tv;

    /**
     * An adapter is created only when that type's first page has items, so it may stay null;
     * initAdapter and the scroll conditions check for that.
     */
    private BaseRecyclerAdapter pdf_adapter,ppt_adapter,doc_adapter,excel_adapter;

    private LinearLayoutManager pdfLayout,pptLayout, docLayout,excelLayout;

    /**
     * Index of the last completely visible row per list, refreshed in onScrolled and compared with
     * the item count when scrolling stops to detect the bottom.
     */
    private int pdfLastVisibleItem,pptLastVisibleItem, docLastVisibleItem,excelLastVisibleItem;

    /**
     * Running sum of getFileSize over the selected files, formatted by Utils.getSize into
     * file_size.
     */
    private int size;

    /**
     * The per-type Empty flags stop further paging for a type; isRefresh is one flag shared by all
     * listeners so only one batch moves at a time.
     */
    private boolean isPdfEmpty,isPptEmpty,isDocEmpty, isExcelEmpty,isTxtEmpty,isRefresh;

    /**
     * files is the raw scan; the plural lists hold the not-yet-shown backlog and the singular
     * lists are the shown data given to the adapters, so paging means moving items from backlog to
     * shown.
     */
    private ArrayList<FileInfo> files,excel,doc,ppt,pdf,txt,excels ,docs,ppts, pdfs,txts;

    /**
     * Set by showWaitDialog and reset to null by dismissWaitDialog.
     */
    protected ProgressDialog waitDialog;

    /**
     * 上传文件
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Path is cleared first so selections from an earlier visit don't end up in this result.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        EtApplication.path.clear();
        // Views must be found before initListener uses file_submit and before setAdapter assigns
        // adapters to the lists.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // All lists are created before the thread starts so setAdapter and the scroll listeners
        // never see them null.
        excel = new ArrayList<>();
        doc = new ArrayList<>();
        ppt = new ArrayList<>();
        pdf = new ArrayList<>();
        txt = new ArrayList<>();
        excels = new ArrayList<>();
        docs = new ArrayList<>();
        ppts = new ArrayList<>();
        pdfs = new ArrayList<>();
        txts = new ArrayList<>();
        // The storage scan runs off the UI thread; setAdapter posts all view work back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        }).start();

    }

    /**
     * Called once, from setAdapter's UI runnable after the adapters are assigned; a type with a
     * null adapter gets no listener and never pages.
     */
    private void initAdapter() {
        if (pdf_adapter != null) {
            pdf_recyle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Bottom reached when the last completely visible index plus one equals the
                    // item count, e.g. ten rows shown and last visible index 9 gives 9 + 1 == 10.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pdf_adapter != null && pdfLastVisibleItem + 1 == pdf_adapter.getItemCount() && !isRefresh) {
                        isRefresh = true;
                        if (!isPdfEmpty) {
                            List<FileInfo> pdf = new ArrayList<>();
                            // Batch is capped at ten: with 23 left in the backlog, successive
                            // loads take 10, 10, then 3.
                            int count = pdfs.size()< 10 ? pdfs.size(): 10;
                            for (int i = 0; i < count;i++) {
                                // Always takes index 0 and removes it, so files appear in scan
                                // order.
                                pdf.add(pdfs.get(0));
                                pdfs.remove(0);
                            }
                            pdf_adapter.addAll(pdf);
                        }
                        isRefresh = false;
                        if (pdf.size() == 0) {
                            isPdfEmpty = true;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    pdfLastVisibleItem = pdfLayout.findLastCompletelyVisibleItemPosition();
                }
            });
        }
        if (excel_adapter != null) {
            excel_recyle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Same bottom check and ten-item batches as the PDF list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && excel_adapter != null && excelLastVisibleItem + 1 == excel_adapter.getItemCount() && !isRefresh) {
                        isRefresh = true;
                        if (!isExcelEmpty) {
                            List<FileInfo> excel = new ArrayList<>();
                            int count = excels.size()< 10? excels.size(): 10;
                            for (int i = 0; i < count;i++) {
                                excel.add(excels.get(0));
                                excels.remove(0);
                            }
                            excel_adapter.addAll(excel);
                        }
                        isRefresh = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    excelLastVisibleItem = excelLayout.findLastCompletelyVisibleItemPosition();
                }
            });
        }
        if (ppt_adapter != null) {
            ppt_recyle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Same bottom check and ten-item batches as the PDF list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ppt_adapter != null && pptLastVisibleItem + 1 == ppt_adapter.getItemCount() && !isRefresh) {
                        isRefresh = true;
                        if (!isPptEmpty) {
                            List<FileInfo> ppt = new ArrayList<>();
                            int count = ppts.size()< 10 ? ppts.size(): 10;
                            for (int i = 0; i < count;i++) {
                                ppt.add(ppts.get(0));
                                ppts.remove(0);
                            }
                            ppt_adapter.addAll(ppt);
                        }
                        isRefresh = false;
                        // Once the backlog is drained the flag blocks any further batch for this
                        // list.
                        if (ppts.size() == 0) {
                            isPptEmpty = true;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    pptLastVisibleItem = pptLayout.findLastCompletelyVisibleItemPosition();
                }
            });
        }
        if (doc_adapter != null) {
            doc_recyle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Same bottom check and ten-item batches as the PDF list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && doc_adapter != null && docLastVisibleItem + 1 == doc_adapter.getItemCount() && !isRefresh) {
                        isRefresh = true;
                        if (!isDocEmpty) {
                            List<FileInfo> doc = new ArrayList<>();
                            int count = docs.size()< 10? docs.size() : 10;
                            for (int i = 0; i < count;i++) {
                                doc.add(docs.get(0));
                                docs.remove(0);
                            }
                            doc_adapter.addAll(doc);
                        }
                        isRefresh = false;
                        // Once the backlog is drained the flag blocks any further batch for this
                        // list.
                        if (docs.size() == 0) {
                            isDocEmpty = true;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    docLastVisibleItem = docLayout.findLastCompletelyVisibleItemPosition();
                }
            });
        }
    }

    /**
     * Runs on the background thread from initData; it must not touch views except through
     * runOnUiThread.
     */
    private void setAdapter() {
        // The dialog is a view, so it is shown on the UI thread while the scan below blocks this
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog();
            }
        });
        // Blocking scan for the listed suffixes; results are re-sorted below by the dotless suffix
        // from getSuffix.
        files = FileUtil.getSpecificTypeOfFile(this, new String[]{".xls", ".xlsx", ".doc", ".docx", ".pdf", ".ppt" ,".txt",".pptx"});
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
        for (int i =0;i < files.size();i++) {
            FileInfo info = files.get(i);
            String suffix = FileUtil.getSuffix(info.getName());
            // The switch matches strings exactly, so any suffix other than these eight cases is
            // not added to any list.
            switch (suffix) {
                case "xls":
                case "xlsx":
                    excels.add(info);
                    break;
                case "doc":
                case "docx":
                    docs.add(info);
                    break;
                case "pdf":
                    pdfs.add(info);
                    break;
                case "ppt":
                case "pptx":
                    ppts.add(info);
                    break;
                case "txt":
                    txts.add(info);
                    break;
            }
        }
        // Counts are taken before draining so the loop guards stay fixed while the backlogs
        // shrink; with eCount 3 only rounds 0 to 2 move an item.
        final int eCount = excels.size();
        final int ppCount = ppts.size();
        final int pdCount = pdfs.size();
        final int dCount = docs.size();
        final int tCount = txts.size();
        // Builds the first page of at most ten per type, moving items from backlog to shown list.
        for (int i = 0;i < 10;i++) {
            if (eCount > i) {
                excel.add(excels.get(0));
                excels.remove(0);
            }
            if (dCount > i) {
                doc.add(docs.get(0));
                docs.remove(0);
            }
            if (ppCount > i) {
                ppt.add(ppts.get(0));
                ppts.remove(0);
            }
            if (pdCount > i) {
                pdf.add(pdfs.get(0));
                pdfs.remove(0);
            }
            if (tCount > i) {
                txt.add(txts.get(0));
                txts.remove(0);
            }
        }
        /*
        设置adapter
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No adapter for an empty type, which leaves its adapter null and its list without
                // a scroll listener.
                if (excel.size() > 0) {
                    excel_adapter = new BaseRecyclerAdapter<>(excel, R.layout.file_item,FileItemHolder.class,ShowFileActivity.this);
                    excel_recyle.setAdapter(excel_adapter);
                }
                // Fewer than ten found means everything fit in the first page, so no paging is
                // needed; with exactly ten the flag stays false and the first bottom scroll moves
                // zero items.
                if (eCount < 10) {
                    isExcelEmpty = true;
                }

                if (doc.size() > 0) {
                    doc_adapter = new BaseRecyclerAdapter<>(doc, R.layout.file_item,FileItemHolder.class,ShowFileActivity.this);
                    doc_recyle.setAdapter(doc_adapter);
                }
                if (dCount < 10) {
                    isDocEmpty = true;
                }
                if (pdf.size() > 0) {
                    pdf_adapter = new BaseRecyclerAdapter<>(pdf, R.layout.file_item,FileItemHolder.class,ShowFileActivity.this);
                    pdf_recyle.setAdapter(pdf_adapter);
                }
                if (pdCount < 10) {
                    isPdfEmpty = true;
                }
                if (ppt.size() > 0) {
                    ppt_adapter = new BaseRecyclerAdapter<>(ppt, R.layout.file_item,FileItemHolder.class,ShowFileActivity.this);
                    ppt_recyle.setAdapter(ppt_adapter);
                }

                if (ppCount < 10) {
                    isPptEmpty = true;
                }
                // Must come after the adapters above are assigned, since initAdapter skips null
                // ones.
                initAdapter();
            }
        });
    }

    /**
     * Submit starts unclickable; onItemClick enables it once a file is selected.
     */
    private void initListener() {
        setOnclick(ids, this);
        file_submit.setOnClickListener(this);
        file_submit.setClickable(false);

    }

    /**
     * 设置监听
     */
    protected void setOnclick(int[] ids, View.OnClickListener click) {
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(click);
        }
    }

    /**
     * Each list gets its own LinearLayoutManager, kept in a field so the scroll listeners can
     * query the last fully visible position.
     */
    private void initView() {
        doc_title = (TextView) findViewById(R.id.doc_title);
        excel_title = (TextView)findViewById(R.id.excel_title);
        pdf_title = (TextView)findViewById(R.id.pdf_title);
        ppt_title = (TextView)findViewById(R.id.ppt_title);
        file_size = (TextView) findViewById(R.id.file_size);
        file_submit = (TextView) findViewById(R.id.file_submit);
        right_tv = (TextView) findViewById(R.id.right_tv);
        // The right-hand header text acts as the cancel button handled in onClick.
        right_tv.setText("取消");

        /*
         *  pdf list
         */
        pdf_recyle = (RecyclerView) findViewById(R.id.pdf_recyle);
        pdfLayout = new LinearLayoutManager(pdf_recyle.getContext());
        pdf_recyle.setLayoutManager(pdfLayout);

        /*
        excel list
         */
        excel_recyle = (RecyclerView) findViewById(R.id.excel_recyle);
        excelLayout  = new LinearLayoutManager(excel_recyle.getContext());
        excel_recyle.setLayoutManager(excelLayout);

        /*
        doc list
         */
        doc_recyle = (RecyclerView) findViewById(R.id.doc_recyle);
        docLayout = new LinearLayoutManager(doc_recyle.getContext());
        doc_recyle.setLayoutManager(docLayout);

        /*
        ppt list
         */
        ppt_recyle = (RecyclerView) findViewById(R.id.ppt_recyle);
        pptLayout = new LinearLayoutManager(ppt_recyle.getContext());
        ppt_recyle.setLayoutManager(pptLayout);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                // Clears the shared selection before leaving so no paths linger for the next user
                // of EtApplication.path.
                EtApplication.path.clear();
                finish();
                break;
            case R.id.doc_layout:
                // hideRecycle first hides every list and deselects every title; the tapped row's
                // own selected state then decides whether this list opens or stays closed.
                hideRecycle();
                if (view.isSelected()) {
                    doc_title.setSelected(false);
                    view.setSelected(false);
                    doc_recyle.setVisibility(View.GONE);
                } else {
                    doc_title.setSelected(true);
                    view.setSelected(true);
                    // A type with an empty first page keeps its header selected but opens nothing.
                    if (doc.size() > 0) {
                        doc_recyle.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.excel_layout:
                hideRecycle();
                if (view.isSelected()) {
                    excel_title.setSelected(false);
                    view.setSelected(false);
                    excel_recyle.setVisibility(View.GONE);
                } else {
                    excel_title.setSelected(true);
                    view.setSelected(true);
                    if (excel.size() > 0) {
                        excel_recyle.setVisibility(View.VISIBLE);
                        // Also hides the doc list, which hideRecycle above has already hidden.
                        doc_recyle.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.ppt_layout:
                hideRecycle();
                if (view.isSelected()) {
                    ppt_title.setSelected(false);
                    view.setSelected(false);
                    ppt_recyle.setVisibility(View.GONE);
                } else {
                    ppt_title.setSelected(true);
                    view.setSelected(true);
                    if (ppt.size()>0) {
                        ppt_recyle.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.pdf_layout:
                hideRecycle();
                if (view.isSelected()) {
                    pdf_title.setSelected(false);
                    view.setSelected(false);
                    pdf_recyle.setVisibility(View.GONE);
                } else {
                    pdf_title.setSelected(true);
                    view.setSelected(true);
                    if (pdf.size() > 0) {
                        pdf_recyle.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.file_submit:
                Log.e("ShowFileActivity", " TYPE " + NetUtil.getInstance().getNetType(this) );
                // Any net type other than 1 shows the confirm dialog before sending; type 1 sends
                // directly.
                if (NetUtil.getInstance().getNetType(this) != 1){
                    showDialogNow();
                } else {
                    sendFile();
                }

                break;
        }
    }

    /**
     * Non-cancelable dialog: confirm calls sendFile and dismisses, cancel only dismisses.
     */
    private void showDialogNow() {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.setView(UIUtils.inflate(R.layout.wifi_layout));
        myDialog.setCancelable(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        // The content is set after show() and the buttons are looked up in the window, not in the
        // view given to setView.
        window.setContentView(R.layout.wifi_layout);
        window.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        window.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFile();
                myDialog.dismiss();
            }
        });
    }

    private void sendFile() {
        // Decides by the unit text written into file_size by onItemClick; both branches return the
        // same result, and a label with none of these units leaves the activity open.
        if (file_size.getText().toString().contains("字节") || file_size.getText().toString().contains("KB")) {
            Intent intent = new Intent();
            // The shared path list itself is passed as the result extra.
            intent.putStringArrayListExtra("CHOOSE_FILE_PATH", EtApplication.path);
            setResult(RESULT_OK, intent);
            finish();
        } else if (file_size.getText().toString().contains("MB")) {
            String temp = file_size.getText().toString();
            temp.substring(temp.lastIndexOf(":") + 1, temp.lastIndexOf("MB"));
            Intent intent = new Intent();
            intent.putStringArrayListExtra("CHOOSE_FILE_PATH", EtApplication.path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Collapses all lists and clears all title highlights; used before any header toggle so at
     * most one list is open.
     */
    private void hideRecycle() {
        Log.e("ShowFile", "0-----------");
        doc_title.setSelected(false);
        excel_title.setSelected(false);
        pdf_title.setSelected(false);
        ppt_title.setSelected(false);
        doc_recyle.setVisibility(View.GONE);
        excel_recyle.setVisibility(View.GONE);
        pdf_recyle.setVisibility(View.GONE);
        ppt_recyle.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(View view, FileInfo data) {
        // The row view's selected state is the toggle; e.g. selecting 2048 and 1024 bytes gives
        // size 3072, then deselecting the first leaves 1024.
        if (view.isSelected()) {
            view.setSelected(false);
            data.setSelect(false);
            // Removal is by URL, matching the add below, so the list holds the URLs of currently
            // selected rows.
            EtApplication.path.remove(data.getUrl());
            size -= data.getFileSize();
        } else {
            view.setSelected(true);
            data.setSelect(true);
            EtApplication.path.add(data.getUrl());
            size += data.getFileSize();
        }
        file_size.setText(String.format("已选:%s",Utils.getSize(size)));
        // Submit is clickable only while at least one path is selected.
        if (EtApplication.path.size() > 0) {
            file_submit.setSelected(false);
            file_submit.setClickable(true);
        } else {
            file_submit.setSelected(true);
            file_submit.setClickable(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides every list as the activity is destroyed.
        excel_recyle.setVisibility(View.GONE);
        doc_recyle.setVisibility(View.GONE);
        pdf_recyle.setVisibility(View.GONE);
        ppt_recyle.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back discards the selection before the default handling closes the activity, so the
            // caller gets no paths.
            EtApplication.path.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run on the UI thread: the ProgressDialog is shown first, then its content is replaced
     * by the loading layout with the rotate animation started on its image.
     */
    public void showWaitDialog() {
        View v = UIUtils.inflate(R.layout.loading_dialog);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // 使用ImageView显示动画

        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        waitDialog = new ProgressDialog(this, R.style.CustomProgressDialog);
        waitDialog.setCancelable(false);
        waitDialog.show();
        waitDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    public void dismissWaitDialog() {
        // Dismissal is posted to MainActivity's UI thread; the null and isShowing check plus the
        // reset make repeated calls harmless.
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }


}
