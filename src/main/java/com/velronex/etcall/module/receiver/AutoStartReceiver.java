/*
 * Starts the app once the device finishes booting. If SPTool holds both a non-empty login number
 * and a non-empty login code, it opens MainActivity; otherwise it opens LoginActivity. Broadcasts
 * with any other action are ignored.
 */
package com.velronex.etcall.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.utils.Log;

/**
 * 开机自启动广播类
 */
public class AutoStartReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            // The empty-string default doubles as the "never saved" case, so a fresh install takes
            // the outer else branch and lands on the login screen.
            if (!SPTool.getString("LOGIN_NUM","").equals("") && SPTool.getString("LOGIN_NUM","") != null){
                if (!SPTool.getString("LOGIN_CODE","").equals("") && SPTool.getString("LOGIN_CODE","") != null){
                    Log.e("AutoStartReceiver", " 开机自启动 ======== ");
                    Intent it = new Intent(context,MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // This setFlags call replaces the flags set just above, so the intent ends up
                    // carrying only NEW_TASK and SINGLE_TOP.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(it);
                }else {
                    // NEW_TASK is needed because the receiver's context has no activity task to
                    // launch into.
                    context.startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }
            }else {
                context.startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
