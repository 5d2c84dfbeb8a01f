/*
 * Lets the user pick office documents across four swipeable pages (Word, Excel, PPT, PDF) and
 * hands the pick back to the calling screen. Each page view reports picks and un-picks through
 * onChoose and unChoose, which keep a running size total and the last picked path. A page change,
 * from a swipe or a tap on one of the four tab layouts, moves a single visible indicator under the
 * current tab. The send button returns the path and total size as the activity result, unless the
 * total exceeds 2 MB.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.common.adapter.ChooseAdapter;
import com.velronex.etcall.common.base.BaseChooseView;
import com.velronex.etcall.common.view.chooseview.ExcelView;
import com.velronex.etcall.common.view.chooseview.PPTView;
import com.velronex.etcall.common.view.chooseview.PdfView;
import com.velronex.etcall.common.view.chooseview.WordView;
import com.velronex.etcall.module.Interface.OnChooseListener;
import com.velronex.etcall.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileActivity extends Activity implements ViewPager.OnPageChangeListener, OnChooseListener, View.OnClickListener {
    private ImageView left_img;

    private RelativeLayout wordLayout;
    private RelativeLayout excelLayout;
    private RelativeLayout pptLayout;
    private RelativeLayout pdfLayout;
    private ViewPager viewPager;
    private TextView content_tv;
    private TextView tvDesc;
    private TextView tv_totalSize;
    private Button btn_send;
    private View vWord;
    private View vExcel;
    private View vPPT;
    private View vPdf;
    /**
     * Path of the most recent pick only; earlier picks are not kept, and it is cleared only when
     * that same path is un-picked.
     */
    private String path;

    /**
     * Running total in MB of the currently picked files, raised by onChoose and lowered by
     * unChoose; it is shown in tv_totalSize and checked against the 2 MB limit on send.
     */
    private float fileSize = 0;

    private List<BaseChooseView> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        initView();
    }

    private void initView() {

        wordLayout = (RelativeLayout) findViewById(R.id.wordLayout);
        excelLayout = (RelativeLayout) findViewById(R.id.excelLayout);
        pptLayout = (RelativeLayout) findViewById(R.id.pptLayout);
        pdfLayout = (RelativeLayout) findViewById(R.id.pdfLayout);
        wordLayout.setOnClickListener(this);
        excelLayout.setOnClickListener(this);
        pptLayout.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);

        left_img = (ImageView) findViewById(R.id.left_img);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText("选择文件");
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tv_totalSize = (TextView) findViewById(R.id.tv_totalSize);
        tv_totalSize.setText("已选择0M");
        btn_send = (Button) findViewById(R.id.btn_send);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        vWord = findViewById(R.id.vWord);
        vExcel = findViewById(R.id.vExcel);
        vPPT = findViewById(R.id.vPPT);
        vPdf = findViewById(R.id.vPdf);
        // List order fixes the page positions: 0 Word, 1 Excel, 2 PPT, 3 PDF. This matches the
        // switch in onPageSelected and the tab clicks in onClick, and each view gets this activity
        // as its choose listener.
        viewList = new ArrayList<>();
        viewList.add(new WordView(this, this));
        viewList.add(new ExcelView(this, this));
        viewList.add(new PPTView(this, this));
        viewList.add(new PdfView(this, this));
        viewPager.setAdapter(new ChooseAdapter(viewList));
        viewPager.setOnPageChangeListener(this);
        // Selecting the page that is already current does not raise onPageSelected, so the first
        // indicator is made visible directly on the next line.
        viewPager.setCurrentItem(0);
        vWord.setVisibility(View.VISIBLE);

        left_img.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shows one of the four indicators, the one for the selected position; a position outside
        // 0 to 3 leaves them unchanged.
        switch (position) {
            case 0:
                vWord.setVisibility(View.VISIBLE);
                vExcel.setVisibility(View.INVISIBLE);
                vPPT.setVisibility(View.INVISIBLE);
                vPdf.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vWord.setVisibility(View.INVISIBLE);
                vExcel.setVisibility(View.VISIBLE);
                vPPT.setVisibility(View.INVISIBLE);
                vPdf.setVisibility(View.INVISIBLE);
                break;
            case 2:
                vWord.setVisibility(View.INVISIBLE);
                vExcel.setVisibility(View.INVISIBLE);
                vPPT.setVisibility(View.VISIBLE);
                vPdf.setVisibility(View.INVISIBLE);
                break;
            case 3:
                vWord.setVisibility(View.INVISIBLE);
                vExcel.setVisibility(View.INVISIBLE);
                vPPT.setVisibility(View.INVISIBLE);
                vPdf.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("ChooseFile", " state " + state);
    }

    @Override
    public void onChoose(String type, float size, String path) {
        Log.e("ChooseFileActivity", "选择 type " + type + " size " + size + " path " + path);
        fileSize += size;
        tv_totalSize.setText("已选择" + fileSize + "M");
        this.path = path;
    }

    @Override
    public void unChoose(String type, float size, String path) {
        Log.e("ChooseFileActivity", " 取消type " + type + " size " + size + " path " + path);
        fileSize -= size;
        tv_totalSize.setText("已选择" + fileSize + "M");
        // Example: pick a.doc, then b.pdf, so path is b.pdf. Un-picking a.doc leaves path at
        // b.pdf, while un-picking b.pdf sets it to null even though a.doc is still picked.
        if (path != null && path.equals(this.path)) {
            this.path = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.btn_send:
                // The test is strictly greater than 2, so a total of exactly 2.0 MB still goes
                // through. Example: picks of 1.5 and 0.8 give 2.3 and only show the toast;
                // un-picking the 0.8 file brings the total to 1.5, and sending then succeeds.
                if (fileSize > 2.0f) {
                    Toast.makeText(this, "文件大小不能超过2M", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // choose_file is null when path was never set or was cleared by an un-pick;
                    // file_size is sent as a float.
                    intent.putExtra("choose_file", path);
                    intent.putExtra("file_size", fileSize);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // The tab layouts only switch pages; the indicator update then comes from
            // onPageSelected.
            case R.id.wordLayout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.excelLayout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.pptLayout:
                viewPager.setCurrentItem(2);
                break;
            case R.id.pdfLayout:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}
