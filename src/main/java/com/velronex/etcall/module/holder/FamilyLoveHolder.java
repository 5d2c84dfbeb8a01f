/*
 * Shows one bound family number and turns a tap on the row into a delete confirmation. initView
 * keeps the row view and finds the number text, and setData must follow it, since it sets the text
 * and installs the row listener. Each tap builds a new non-cancelable dialog from the traffic_call
 * layout, posts an EventNull on the default EventBus, and wires the two buttons. One button sends
 * a delete request for this number through DeleteAccountBusin, and the other only closes the
 * dialog.
 */
package com.velronex.etcall.module.holder;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.DeleteRequest;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.FamilyNumber;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.DeleteAccountBusin;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * 亲情网
 */
public class FamilyLoveHolder extends BaseHolder<FamilyNumber> {

    private TextView tv_telephone;
    private AlertDialog myDialog;
    protected BusinessInterface businessInterface;
    private ImageView tv_delete;
    private View myView;
    private Button bt_confirm;
    private Button bt_cancle;
    private TextView tv_prompt;
    public FamilyLoveHolder(View view) {
        super(view);

    }

    @Override
    public void initView(View v) {
        myView = v;

        tv_telephone = (TextView) v.findViewById(R.id.tv_telephone);
        tv_delete = (ImageView) v.findViewById(R.id.tv_delete);
    }

    @Override
    public void setData(final FamilyNumber mData) {
        super.setData(mData);

        tv_telephone.setText(mData.getTel());
        myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog replaces myDialog on every tap; setCancelable(false) stops
                // back-press and outside taps from closing it, so only its buttons do.
                myDialog = new AlertDialog.Builder(MainActivity.getActivity()).create();
                myDialog.setView(UIUtils.inflate(R.layout.traffic_call));
                myDialog.setCancelable(false);
                myDialog.show();
                // 重新加载布局
                Window window = myDialog.getWindow();
                // The layout is installed on the dialog's window after show(), and the buttons and
                // prompt below are looked up in that window, not in the view passed to setView.
                window.setContentView(R.layout.traffic_call);
                // 显示wifi
                window.findViewById(R.id.layout_wifi).setVisibility(View.VISIBLE);
                // 获取自定义模式对话框中的按钮
                bt_confirm = (Button) window.findViewById(R.id.bt_cancel_call);
                // The layout's bt_cancel_call button is relabeled and used as the confirm button,
                // and bt_next_call is relabeled and used as the cancel button.
                bt_confirm.setText(R.string.determine);
                bt_cancle = (Button) window.findViewById(R.id.bt_next_call);
                bt_cancle.setText(R.string.clear);
                tv_prompt = (TextView) window.findViewById(R.id.tv_prompt);
                tv_prompt.setText("您确定删除当前绑定的亲情号码。");
                EventNull eventNull = new EventNull();
                // The event carries this row's position in its HTTP status code field and is
                // posted as the dialog opens, before any choice is made.
                eventNull.setHttpStatusCode(position);
                EventBus.getDefault().post(eventNull);

                bt_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteRequest delRequest = new DeleteRequest();
                        // The request pairs the value stored under the "account" key (an empty
                        // string if absent) with this row's number.
                        delRequest.setUserid(SPTool.getString("account", ""));
                        delRequest.setMobile(mData.getTel());
                        BusinessInterface businessInterface = BusinessFactory.getInstance().getBusinessInstance(DeleteAccountBusin.class);
                        businessInterface.setParameters(delRequest);
                        businessInterface.doBusiness();
                        myDialog.dismiss();
                    }
                });
                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });

    }
}
