/*
 * Shows one FileInfo in a file list: its name and size as formatted by Utils, its time, a selected
 * state on the check image, and a type icon chosen from the name's suffix. The holder is its own
 * row click listener. A click passes the file_select image and the current FileInfo to the list's
 * item listener.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.FileInfo;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.Utils;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.utils.FileUtil;

/**
 * 文件item的holder
 */

public class FileItemHolder extends BaseHolder<FileInfo> implements View.OnClickListener {

    private TextView file_title;
    private TextView file_size;
    private TextView file_time;
    private ImageView file_icon;
    private ImageView file_select;

    public FileItemHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View v) {
        file_title = (TextView) v.findViewById(R.id.file_title);
        file_size = (TextView) v.findViewById(R.id.file_size);
        file_time = (TextView) v.findViewById(R.id.file_time);
        file_icon = (ImageView) v.findViewById(R.id.file_icon);
        file_select = (ImageView) v.findViewById(R.id.file_select);

        v.setOnClickListener(this);
    }

    @Override
    public void setData(FileInfo mData) {
        super.setData(mData);

        file_title.setText(Utils.getFileName(mData.getName()));
        file_size.setText(Utils.getSize(mData.getFileSize()));
        file_time.setText(mData.getTime());
        // Both branches are needed because holders are reused: a row bound to a selected file must
        // be reset when it is rebound to an unselected one.
        if (mData.isSelect()) {
            file_select.setSelected(true);
        } else {
            file_select.setSelected(false);
        }
        String suffix = FileUtil.getSuffix(mData.getName());
        // The suffix is matched exactly against the listed lower-case values; an unlisted suffix
        // matches no case and leaves file_icon with whatever image it already had.
        switch (suffix) {
            case "doc":
            case "docx":
                GlideUtil.getGlide(EtApplication.getInstance()).load(R.mipmap.news_word).asBitmap().into(file_icon);
                break;
            case "xls":
            case "xlsx":
                GlideUtil.getGlide(EtApplication.getInstance()).load(R.mipmap.news_excel).asBitmap().into(file_icon);
                break;
            case "ppt":
            case "pptx":
                GlideUtil.getGlide(EtApplication.getInstance()).load(R.mipmap.news_ppt).asBitmap().into(file_icon);
                break;
            case "pdf":
                GlideUtil.getGlide(EtApplication.getInstance()).load(R.mipmap.news_pdf).asBitmap().into(file_icon);
                break;
            case "txt":
                GlideUtil.getGlide(EtApplication.getInstance()).load(R.mipmap.news_text).asBitmap().into(file_icon);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Passes file_select instead of the clicked row, so the listener receives the check image
        // rather than the row view.
        mOnItemClickListener.onItemClick(file_select, mData);
    }
}
