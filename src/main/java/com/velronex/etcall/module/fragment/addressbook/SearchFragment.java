/*
 * Searches the phone's contacts as the user types and lists the matches, and a tap on one opens
 * CallInfoFragment for that contact. initView binds the adapter to the static filterDateList. Each
 * text change runs filterData, which empties that same list, refills it from ContactsUtil and
 * refreshes the adapter. The back key and the clear text both return to AddressBookFragment and
 * drop this page from FragmentFactory.
 */
package com.velronex.etcall.module.fragment.addressbook;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallLog;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.PermissionManager;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.ClearEditText;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.holder.CallLogHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手机通讯录：按输入的号码或名称查找联系人，点击进入联系人详情
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, OnRecyclerViewItemClickListener<CallLog> {

    /**
     * The rows shown, rebuilt on every change of the search text.
     */
    public static List<CallLog> filterDateList;
    private ClearEditText clearEdit;
    private TextView tv_clear;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CallLog> adapter;

    @Override
    protected void initTitle() {
        // The search page takes the whole screen, so the bottom navigation and the title bar
        // (View.GONE) are hidden.
        isShowNavigation(false);
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.contact_search_layout);
        clearEdit = (ClearEditText) rootView.findViewById(R.id.clear_edit);
        tv_clear = (TextView) rootView.findViewById(R.id.tv_clear);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Without a layout manager the RecyclerView lays out no rows at all.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter keeps this very list object, so filterData must change it in place;
        // assigning a new list would leave the adapter showing the old rows.
        filterDateList = new ArrayList<>();
        adapter = new BaseRecyclerAdapter<>(filterDateList, R.layout.record_item, CallLogHolder.class, this);
        recyclerView.setAdapter(adapter);
        clearEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed first, so text of only spaces counts as empty and clears the result
                // list.
                filterData(s.toString().trim());
            }
        });
    }

    @Override
    protected void initListener() {
        // The back key now leads to the same exit as the clear text.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        tv_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Example: typing "13" with READ_CONTACTS granted gives one row per Contact that
     * searchContacts returns. With empty text or no permission the list stays empty and the
     * adapter is still refreshed, so earlier rows disappear.
     */
    private void filterData(String filter) {
        filterDateList.clear();
        if (StringUtil.isNotEmpty(filter) && PermissionManager.hasPerssion(MainActivity.getActivity(), Manifest.permission.READ_CONTACTS)) {
            for (Contact contact : ContactsUtil.searchContacts(UIUtils.getContext(), filter)) {
                // Only the name and the phone are copied; the resource id is never set here, so
                // onItemClick passes whatever CallLog holds by default.
                CallLog callLog = new CallLog();
                callLog.setUserName(contact.getContactName());
                callLog.setUserPhone(contact.getPhoneNum());
                filterDateList.add(callLog);
            }
        }
        // Runs in both branches, so the screen always matches the list just built.
        adapter.notifyDataSetChanged();
    }

    private void back() {
        // Starts the address book page before removing this one, so a page is always on screen.
        FragmentFactory.startFragment(AddressBookFragment.class);
        FragmentFactory.removeFragment(SearchFragment.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                back();
                break;
        }
    }

    /**
     * CallInfoFragment comes back here by the "object" name, to this cached page with its results.
     */
    @Override
    public void onItemClick(View view, CallLog data) {
        // The fragment is taken from the factory rather than started by class, so its arguments
        // can be set before it starts.
        BaseFragment fragment = FragmentFactory.getFragment(CallInfoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("object", SearchFragment.class.getSimpleName());
        // The phone number serves as the contact id for CallInfoFragment.
        bundle.putString("contact_id", data.getUserPhone());
        bundle.putString("contact_name", data.getUserName());
        bundle.putInt("contact_res_id", data.getResId());
        fragment.setArguments(bundle);
        FragmentFactory.startFragment(fragment);
    }
}
