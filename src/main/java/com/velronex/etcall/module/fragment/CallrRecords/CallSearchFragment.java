/*
 * Shows dial-pad search matches in a RecyclerView. Each EventBus delivery replaces the contents of
 * callLogs and notifies the adapter. Tapping a row closes the search and starts an outgoing call
 * to that number. The back key only closes the search.
 */
package com.velronex.etcall.module.fragment.CallrRecords;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallLog;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.holder.SearchCallLogHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘搜索结果：MainActivity 每输入一位号码就把 CallSearchUtil 的结果(List<CallLog>)经 EventBus 发来，
 * 点击一条即拨打该号码
 */
public class CallSearchFragment extends BaseFragment implements OnRecyclerViewItemClickListener<CallLog> {

    private RecyclerView recyclerView;
    private List<CallLog> callLogs = new ArrayList<>();
    private BaseRecyclerAdapter<CallLog> adapter;

    @Override
    protected void initTitle() {
        isShowNavigation(true);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        // The title shows the typed digits, so its text is left as MainActivity sets it.
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.list_recycler_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new BaseRecyclerAdapter<>(callLogs, R.layout.record_item, SearchCallLogHolder.class, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                MainActivity.getActivity().hideSearch();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; an empty
     * result clears the list.
     */
    public void onEventMainThread(List<CallLog> result) {
        callLogs.clear();
        callLogs.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, CallLog data) {
        MainActivity.getActivity().hideSearch();
        // The call is marked as outgoing before toCall so that CallPageFragment dials instead of
        // showing the answer buttons.
        EtApplication.isCommingCall = false;
        // The class passed here names the page the call was started from.
        MainActivity.getActivity().toCall(data.getUserPhone(), CallSearchFragment.class);
    }
}
