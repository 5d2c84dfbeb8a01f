/*
 * Shows the user's recent call records in a list and lets them start a voice or video call, open
 * the contact's detail page, or delete the contact's records. An AsyncTask reads the records
 * through CallRecordsDAO off the main thread and hands the list to a new RecordAdapter. The load
 * runs on three triggers: once in initListener, again on every onResume, and whenever the
 * RECORD_CHANGED broadcast arrives. Each load replaces the shared records list, and the click
 * handlers index into that list by position. The receiver is registered in initListener and
 * unregistered in onDestroy.
 */
package com.velronex.etcall.module.fragment.CallrRecords;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.adapter.RecordAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.PopUtil;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.Interface.OnItemClickListener;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.fragment.CallInfoFragment;

import java.util.List;

/**
 * 拨打记录Fragment
 */
public class CallRecordFragment extends BaseFragment implements OnItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private LinearLayoutManager manager;
    private RecordAdapter adapter;
    /**
     * Set only on the main thread, in onPostExecute, so it always matches the list the current
     * adapter was built from; the click handlers index into it by list position.
     */
    public List<CallRecordBean> records;

    /**
     * Written from the background thread in doInBackground; because it is a field, a failed query
     * leaves the previously loaded list in place.
     */
    private List<CallRecordBean> callRecords;
    /**
     * A new instance is created in each load's onPreExecute, and the long-click delete uses
     * whichever instance was created last.
     */
    public CallRecordsDAO dao;
    private ListView myRecodView;
    private LinearLayout ll_call_record;

    private AlertDialog myDialog;
    private Window dialogView;

    /**
     * Created in initListener and unregistered in onDestroy, so onDestroy expects initListener to
     * have run.
     */
    private CallRecordStateReceiver callRecordStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {

        Log.e("CallRecordFragment", " onDestroy =========  ");
        // Must use the same receiver instance that initListener registered; Android throws
        // IllegalArgumentException when asked to unregister a receiver it does not hold.
        getActivity().unregisterReceiver(callRecordStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void initTitle() {

        Log.e("CallRecordFragment", " initTitle =========  ");
        //初始化title
        isShowNavigation(true);

        MainActivity.getActivity().setTag(CallRecordFragment.this.getClass());
        MainActivity.getActivity().isShowtvAdd(View.GONE);//自定义头部添加按钮

        MainActivity.getActivity().tvBarSele();

        //初始化title管理类
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        //设置主标题内容
        uitl.setMainTitleText(UIUtils.getString(R.string.app_name));

        MainActivity.getActivity().setNumber();

        // The keypad layout is forced visible only when the "object" argument is 4 or the stored
        // "callvisib" flag is true; in every other case its visibility is left as it was.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int position = arguments.getInt("object");
            if (position == 4) {
                MainActivity.getActivity().isShowKeyLayout(View.VISIBLE);
            }

        }
        if (SPTool.getBoolean("callvisib", false)) {
            MainActivity.getActivity().isShowKeyLayout(View.VISIBLE);
        }

        Log.e("CallRecordFragment", " initTitle================= ");
    }

    protected void initView() {

        rootView = UIUtils.inflate(R.layout.record_layout);

        MainActivity.getActivity().setTag(CallRecordFragment.this.getClass());
        ll_call_record = (LinearLayout) rootView.findViewById(R.id.ll_call_record);
        //找到我的ListView。
        myRecodView = (ListView) rootView.findViewById(R.id.recordListView);

        // Shows the keypad on every view build, separately from the conditional checks in
        // initTitle.
        MainActivity.getActivity().isShowKeyLayout(View.VISIBLE);

    }

    @Override
    protected void initListener() {


        //设置Item点击监听事件
        myRecodView.setOnItemClickListener(this);

        //设置ItemLong监听事件
        myRecodView.setOnItemLongClickListener(this);

        Log.e("CallRecordFragment", " initListener =========  ");

        MainActivity.getActivity().resetCodeBack();

        // Listens only for RECORD_CHANGED, and each broadcast starts a fresh reload of the list.
        callRecordStateReceiver = new CallRecordStateReceiver();
        IntentFilter stateIntentFilter = new IntentFilter();
        stateIntentFilter.addAction("com.velronex.etcall.action.RECORD_CHANGED");
        MainActivity.registerAppReceiver(getActivity(), callRecordStateReceiver, stateIntentFilter);

        // First load. onResume starts a second one, so two tasks can run close together; each one
        // replaces records and the adapter when it finishes.
        new LoadLastCallRecordsTask().execute();
    }

    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("CallRecordFragment onResume");
        new LoadLastCallRecordsTask().execute();
    }

    /**
     * 页面跳转点击
     *
     * @param view
     * @param data
     */
    @Override
    public void onItemClick(View view, CallRecordBean data) {
        Log.e("CallRecordFragment", "页面跳转点击==========");

        // Reached through RecordAdapter, which gets this fragment as its listener in
        // showLastCallRecords. Passes the contact id, name and avatar resource id to
        // CallInfoFragment, with this class's simple name so that page knows which screen opened
        // it.
        BaseFragment fragment = FragmentFactory.getFragment(CallInfoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("object", CallRecordFragment.class.getSimpleName());
        bundle.putString("contact_id", data.getContactId());
        bundle.putString("contact_name", data.getContactName());
        bundle.putInt("contact_res_id", data.getResId());
        com.velronex.etcall.utils.Log.e("CallRecordFragment", " data.getResId()  =====  头像数据 " + data.getResId());
        MainActivity.getActivity().isShowKeyLayout(View.GONE);
        fragment.setArguments(bundle);
        //启动Fragment
        FragmentFactory.startFragment(fragment);
        // Removed after the new page starts, so returning to this list builds it again and runs a
        // fresh load.
        FragmentFactory.removeFragment(CallRecordFragment.class);

    }

    /**
     * item 点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.e("CallRecordFragment", "item点击==========");
        if (records != null) {
            // Blocks calls to the user's own number, whether the record stores it bare or without
            // the area code. For example, with account "86123" and area code "86", a contact id of
            // either "86123" or "123" matches and only the toast is shown.
            if (!(SPTool.getString("account", "").equals(records.get(position).getContactId()) || SPTool.getString("account", "").equals(SPTool.getString("area_code", "") + records.get(position).getContactId()))) {
                View popupView = PopUtil.getInstantce().getView(MainActivity.getActivity(), PopUtil.chooseCallTypePopup, R.layout.call_type_layout);
                PopUtil.chooseCallTypePopup.setContentView(popupView);
                Button btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        PopUtil.chooseCallTypePopup.dismiss();
                    }
                });
                Button btn_voice = (Button) popupView.findViewById(R.id.btn_voice);
                btn_voice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MainActivity.getActivity().hideSearch();
                        EtApplication.isCommingCall = false;
                        // Reads records at click time using the position captured when the item
                        // was tapped, so a reload finishing while the popup is open can change
                        // which entry is dialed.
                        MainActivity.getActivity().toCall(records.get(position).getContactId(),CallSearchFragment.class);
                        PopUtil.chooseCallTypePopup.dismiss();
                    }
                });

                Button btn_video = (Button) popupView.findViewById(R.id.btn_video);
                // The video button is hidden for "0" and shown for "1"; any other stored value
                // leaves the layout's default visibility.
                if (SPTool.getString("video_permission", "0").equals("0")) {
                    btn_video.setVisibility(View.GONE);
                } else if (SPTool.getString("video_permission", "0").equals("1")) {
                    btn_video.setVisibility(View.VISIBLE);
                }
                btn_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MainActivity.getActivity().hideSearch();
                        EtApplication.isCommingCall = false;
                        MainActivity.getActivity().toVideoCall(records.get(position).getContactId(),CallSearchFragment.class);
                        PopUtil.chooseCallTypePopup.dismiss();

                    }
                });

                PopUtil.chooseCallTypePopup.showAtLocation(ll_call_record, Gravity.NO_GRAVITY,
                        0, 0);
            } else {
                ToastUtil.showShort(EtApplication.getInstance(), "不能拨打本机号码");
            }
        }
    }


    /**
     * ItemLong 点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.e("CallRecordFragment", "ItemLong点击==========");
        myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.del_contact, null));
        myDialog.setCancelable(false);
        myDialog.show();
        // The window's content view is replaced only after show(), and the confirm and cancel
        // buttons are looked up in that window afterward. Without that order, findViewById would
        // not find the del_contact buttons.
        myDialog.getWindow().setContentView(R.layout.del_contact);
        dialogView = myDialog.getWindow();

        dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deletes in the DAO by contact name, then removes just that one row from the
                // in-memory list so the view updates without a reload.
                dao.delContact(records.get(position).getContactName());
                records.remove(position);
                adapter.notifyDataSetChanged();
                myDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myDialog.dismiss();
            }
        });
        // Returning true consumes the long press, so the normal item click and its call popup do
        // not also fire.
        return true;
    }

    /**
     * 显示最近通话记录
     *
     * @param records
     */
    private void showLastCallRecords(List<CallRecordBean> records) {
        Log.e("CallRecordFragment", " records ======================== " + records.size() + " " + adapter);
        // Builds a new adapter on every load instead of updating the old one. The log line above
        // prints the previous adapter, which is null on the first load.
        adapter = new RecordAdapter(MainActivity.getActivity(), records, this);
        //设置适配器
        myRecodView.setAdapter(adapter);
        // Clearing this flag tells MainActivity that the shown list is up to date.
        MainActivity.getActivity().recordChanged = false;

    }

    class CallRecordStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //通话记录改变
            if (intent.getAction().equals("com.velronex.etcall.action.RECORD_CHANGED")) {
                new LoadLastCallRecordsTask().execute();
            }
        }
    }

    class LoadLastCallRecordsTask extends AsyncTask<Void, Integer, List<CallRecordBean>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the DAO exists before the query
            // starts.
            dao = new CallRecordsDAO(MainActivity.getActivity().appContext);
        }

        @Override
        protected List<CallRecordBean> doInBackground(Void... arg0) {
            try {
                // Filters by the stored account and area code. Any exception is printed and
                // swallowed, so the method returns whatever callRecords already held, possibly
                // null.
                callRecords = dao.queryLastCallRecord(SPTool.getString("account", ""), SPTool.getString("area_code", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return callRecords;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(List<CallRecordBean> result) {
            // A null result leaves the current list and adapter untouched.
            if (result != null) {
                Log.e("CallRecordFragment", " records ======================== " + result.size());
                records = result;
                showLastCallRecords(result);
            }
        }

    }

}
