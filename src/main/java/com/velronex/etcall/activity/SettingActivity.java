/*
 * Lets the user enter a server host and a company id, stored as one setting row through
 * IPSettingDAO. The right text view acts as both buttons: its label, "保存" or "清除", chooses whether
 * a tap saves or clears, and any edit to either field switches it back to save. Saving appends
 * fixed ports to the host for the SIP, app and XMPP entries, and loading strips the port again.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.IPSettingBean;
import com.velronex.etcall.module.db.IPSettingDAO;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

public class SettingActivity extends Activity implements View.OnClickListener {

    private ImageView left_img;
    private EditText etSip;
    private EditText etCompid;
    private IPSettingDAO ipSettingDAO;
    private IPSettingBean ipSettingBean;
    private TextView right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_setting);
        ipSettingDAO = new IPSettingDAO(this);
        ipSettingBean = new IPSettingBean();
        initView();
        initListener();
    }

    private void initView() {

        right_tv = (TextView) findViewById(R.id.right_tv);
        left_img = (ImageView) findViewById(R.id.left_img);
        etSip = (EditText) findViewById(R.id.etSip);
        etCompid = (EditText) findViewById(R.id.etCompid);
    }

    private void initListener() {
        left_img.setOnClickListener(this);
        right_tv.setOnClickListener(this);

        // Each watcher changes the label on any text change, including changes made by setText in
        // code.
        etSip.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                right_tv.setText("保存");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCompid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                right_tv.setText("保存");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watchers are attached, so its setText calls first set the label to 保存,
        // and it then overwrites the label with 清除 when a row exists.
        initUIData();
    }

    private void initUIData() {

        if (ipSettingDAO.getCount() > 0) {
            CompList complist = ipSettingDAO.getCompList();
            // Drops everything from the last colon, so a stored "host:9960" is shown as "host".
            etSip.setText(complist.getLan_sip().substring(0, complist.getLan_sip().lastIndexOf(":")));
            // A stored literal "null" string is shown as an empty field.
            if (complist.getCompid().equals("null")) {
                etCompid.setText("");
            } else {
                etCompid.setText(complist.getCompid());
            }
            right_tv.setText("清除");
        } else {
            right_tv.setText("保存");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.right_tv:
                // The action comes from the label text, which the watchers and initUIData keep up
                // to date.
                if (right_tv.getText().toString().trim().equals("保存")) {
                    saveData();
                } else if (right_tv.getText().toString().trim().equals("清除")) {
                    ipSettingDAO.delSetting();
                    // These setText calls fire the watchers, so the label returns to 保存 after
                    // clearing.
                    etSip.setText("");
                    etCompid.setText("");
                    Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 存储数据
     */

    private void saveData() {

        int result = checkInput();

        // 1 saves the fields, and 0 (both fields empty) deletes the stored row. 2 (company id
        // without a host) falls through and changes nothing.
        if (result == 1) {

            saveInput();

        } else if (result == 0) {

            ipSettingDAO.delSetting();
            etSip.setText("");
            etCompid.setText("");
            Toast.makeText(SettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 存储输入
     */
    private void saveInput() {
        // The same host gets port 9960 for SIP, 8060 for the app and 5222 for XMPP, and video is
        // set to 1.
        ipSettingBean.setLan_sip(etSip.getText().toString().trim() + ":9960");
        ipSettingBean.setLan_app(etSip.getText().toString().trim() + ":8060");
        ipSettingBean.setLan_xmpp(etSip.getText().toString().trim() + ":5222");
        ipSettingBean.setVideo(1);
        if (etCompid.getText().toString().trim().equals("")) {
            // An empty company id is stored as "000".
            ipSettingBean.setCompid("000");
        } else {
            ipSettingBean.setCompid(etCompid.getText().toString().trim());
        }
        ipSettingDAO.saveSetting(ipSettingBean);
        Toast.makeText(SettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

        right_tv.setText("清除");

        // Logs the row count after saving.
        Log.e("SettingActivity", " Complist =====  " + new Gson().toJson(ipSettingDAO.getCount()));

    }


    /**
     * 检测输入框输入状态
     *
     * @return 0 两个输入框都为空；2 只有企业号；1 其他情况
     */
    public int checkInput() {

        // A host with an empty company id matches none of the branches, so it keeps this default
        // of 1 and is saved.
        int result = 1;

        // A host alone is saved (result 1); a company id without a host gives 2, and saveData
        // saves nothing for it.
        if (etSip.getText().toString().trim().equals("") && etCompid.getText().toString().trim().equals("")) {
            result = 0;
        } else if (!etSip.getText().toString().trim().equals("") && !etCompid.getText().toString().trim().equals("")) {
            result = 1;
        } else if (etSip.getText().toString().trim().equals("")) {
            result = 2;
        }

        return result;
    }
}
