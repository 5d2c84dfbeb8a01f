/*
 * Starts an outgoing call. With no network, callPhone shows a dialog that cannot be cancelled and
 * that only its confirm button closes. With a network, toCall builds an outgoing call record,
 * stores it as the main activity's current call and opens the call page fragment. The number and
 * caller class are held in static fields set by callPhone, so toCall uses whatever callPhone
 * stored last and needs callPhone to have run first.
 */
package com.velronex.etcall.common.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.module.fragment.CallrRecords.CallPageFragment;

/**
 * 拨打电话工具类
 */
public class CallUtil {

    private static String number;
    private static android.app.AlertDialog myDialog;
    private static Window window;
    private static Class clazz;

    public static void callPhone(String number,Class clazz){
        CallUtil.number = number;
        CallUtil.clazz=clazz;
        if (!NetWorkStatus.isConnected()) {
            myDialog = new android.app.AlertDialog.Builder(MainActivity.getActivity()).create();
            myDialog.setView(UIUtils.inflate(R.layout.traffic_call));
            myDialog.setCancelable(false);
            myDialog.show();

            // The content view is set on the window after show(), and the lookups below search the
            // window, so they find views in this layout.
            window = myDialog.getWindow();
            window.setContentView(R.layout.traffic_call);
            View noWifi = window.findViewById(R.id.layout_no_wifi);
            TextView tv_prompt = (TextView) window.findViewById(R.id.tv_prompt);
            tv_prompt.setText("当前没有网络,无法呼叫,请先连接WiFi！");
            noWifi.setVisibility(View.VISIBLE);

            window.findViewById(R.id.bt_determine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
        } else {
            toCall();
        }
    }

    public static void toCall(){
        System.out.println("toCall=======le");
        // A null or empty number makes this method do nothing: no record is built and no page
        // opens.
        if(StringUtil.isNotEmpty(number)){
            CallRecordBean record = new CallRecordBean();
            String accountId = SPTool.getString("account","");
            record.setAccountId(accountId);
            record.setContactId(number);
            String conName = ContactsUtil.getContactNameByPhoneNumber(MainActivity.getActivity().appContext,number);
            // When the number matches no phone contact, the display name falls back to the raw
            // number.
            if(conName != null){//联系人存在在通讯录中
                record.setContactName(conName);
            }else{//联系人不存在通讯录中，使用号码
                record.setContactName(number);
            }
            record.setDirection(0);//主叫
            record.setStartTime(System.currentTimeMillis());
            record.setAM_PM(UIUtils.getAmOrPm());
            SPTool.saveInt("call_type",4);

            MainActivity.getActivity().currentCall = record;
            // The fragment receives three arguments: the number, the simple name of the class
            // passed to callPhone, and the resolved contact name.
            BaseFragment fragment = FragmentFactory.getFragment(CallPageFragment.class);
            //传递的参数
            Bundle bundle = new Bundle();
            bundle.putString("fragment_params",number);
            bundle.putString("object",clazz.getSimpleName());
            L.e("clazz.getSimpleName()="+clazz.getSimpleName());
            bundle.putString("contact_name",record.getContactName());
            fragment.setArguments(bundle);
            FragmentFactory.startFragment(fragment);//跳转至呼叫页面

            MainActivity.getActivity().isShowKeyLayout(View.GONE);
        }
    }

}
