/*
 * Shows the phone's contacts in a list, deduplicated by name and sorted with PinyinComparator,
 * beside a letter bar that scrolls the list to a section. onResume checks the contacts permission
 * and starts LoadContactsTask, whose background step fills MainActivity's contacts field, removes
 * duplicates and sorts it; onPostExecute stores the result in the static lContacts and rebuilds
 * the adapter through listContacts. Title taps and the activity's back callback arrive in onClick
 * and back(); the right image opens the system insert screen and sets isAddContact so the next
 * resume drops the adapter. Tapping an item opens CallInfoFragment with the contact's details in a
 * bundle.
 */
package com.velronex.etcall.module.fragment.addressbook;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.PermissionManager;
import com.velronex.etcall.common.util.PinyinComparator;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.SideBar;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.Interface.OnTouchingLetterChangedListener;
import com.velronex.etcall.module.fragment.AddressListFragment;
import com.velronex.etcall.module.fragment.AddressListWithoutCompFragment;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.holder.ContactHolder;

import java.util.Collections;
import java.util.List;

public class AddressBookFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Kept in a field so the letter bar listener can scroll the list this manager lays out.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null means no list is shown yet; listContacts builds an adapter only in that state.
     */
    private BaseRecyclerAdapter adapter;
    @Bind(R.id.tv_dialog)
    TextView tvDialog;
    @Bind(R.id.iv_dialog)
    ImageView ivDialog;
    @Bind(R.id.sb_view)
    SideBar sbView;
    /**
     * Static, so every instance shares it; it holds the last non-null load result and is what the
     * letter bar checks before scrolling.
     */
    public static List<Contact> lContacts;
    @Override
    protected void initTitle() {
        this.isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("手机通讯录");
        uitl.setRightImage(R.mipmap.add);
        uitl.isShowRightImage(View.VISIBLE);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        // Makes this fragment the title's click handler, so taps on the left and right images
        // reach onClick as left_img and right_img.
        uitl.initTitleClickListener(this);
        dismissWaitDialog();
        MainActivity.getActivity().setTag(this.getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.call_book_view);
        ButterKnife.bind(this, rootView);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        sbView.setmDialog(tvDialog);
        sbView.setivDialog(ivDialog);
        sbView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // With no loaded contacts, touching a letter only shows a toast.
                if (lContacts != null && lContacts.size() > 0) {
                    try {
                        // Only the first character of the letter string is used, and the scroll
                        // goes to whatever position ContactHolder returns; any exception,
                        // including charAt failing on an empty string, is printed and ignored.
                        int position = ContactHolder.getPositionForSection(s.charAt(0));
                        linearLayoutManager.scrollToPosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(MainActivity.getActivity(), "无联系人，无法操作");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the add-contact screen the adapter is dropped; each finished load
        // drops it as well, see LoadContactsTask.
        if (MainActivity.getActivity().isAddContact && adapter != null) {
            MainActivity.getActivity().isAddContact = false;
            adapter = null;
            recyclerView.setAdapter(null);
        }
        // Without the contacts permission the settings screen opens and no load starts; each
        // resume that has the permission starts a fresh LoadContactsTask.
        if (!PermissionManager.hasPerssion(MainActivity.getActivity(), Manifest.permission.READ_CONTACTS)) {
            PermissionManager.gotoPermissionSetting(MainActivity.getActivity());
            ToastUtil.show(MainActivity.getActivity(), "请设置局话通访问通讯录权限", 1000);
        } else {
            new LoadContactsTask().execute();
        }
    }

    /**
     * 列出联系人
     *
     * @param contacts
     */
    private void listContacts(final List<Contact> contacts) {
        // An existing adapter is kept and the passed list is ignored, so a reload appears only
        // after the adapter has been cleared, which each finished load does.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<Contact>(contacts, R.layout.contact_item, ContactHolder.class, new OnRecyclerViewItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact data) {
                    // The phone number travels under contact_id, and object carries this class's
                    // simple name.
                    BaseFragment fragment = FragmentFactory.getFragment(CallInfoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("object", AddressBookFragment.class.getSimpleName());
                    bundle.putString("contact_id", data.getPhoneNum());
                    bundle.putString("contact_name", data.getContactName());
                    bundle.putInt("contact_res_id", data.getResId());
                    L.e("data.data.getPhoneNum() =" + data.getPhoneNum());
                    fragment.setArguments(bundle);
                    FragmentFactory.startFragment(fragment);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    class LoadContactsTask extends AsyncTask<Void, Integer, List<Contact>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Contact> doInBackground(Void... aVoid) {
            try {
                // Runs on a worker thread and writes into MainActivity's contacts field, which the
                // activity shares. A failure is swallowed and the field keeps whatever it held
                // before, so only a null there ends the task with a null result.
                MainActivity.getActivity().contacts = ContactsUtil.getSystemContactInfos();
            } catch (Exception e) {
            }
            if (MainActivity.getActivity().contacts == null) {
                return null;
            } else {
                /** 去除重复的联系人 */
                for (int i = 0; i < MainActivity.getActivity().contacts.size() - 1; i++) {
                    // For each i, every later contact whose name equals contact i is removed, so
                    // the first occurrence stays. j runs downward so a removal shifts only entries
                    // already checked, and size() is read again on each pass. Example: names A, B,
                    // A, A give, for i = 0, removals at j = 3 and j = 2, leaving A, B.
                    for (int j = MainActivity.getActivity().contacts.size() - 1; j > i; j--) {
                        if (MainActivity.getActivity().contacts.get(j).getContactName().equals(MainActivity.getActivity().contacts.get(i).getContactName())) {
                            MainActivity.getActivity().contacts.remove(j);
                        }
                    }
                }
                /** 根据名称排序 */
                Collections.sort(MainActivity.getActivity().contacts, new PinyinComparator());
                // The list was sorted in place, so the returned list is the activity's field
                // itself.
                return MainActivity.getActivity().contacts;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<Contact> contacts) {
            // A null result leaves the current list and adapter untouched. Any other result
            // replaces the adapter, so contacts changed elsewhere show once reloaded.
            if (contacts != null) {
                lContacts = contacts;
                adapter = null;
                listContacts(contacts);
            }
        }
    }

    @Override
    protected void initListener() {
        // The activity's back callback leads to the same back() as the title's left image.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 返回上一页
     */
    private void back() {
        // The saved company_permission value picks the screen to return to: 0, also the default
        // when unset, opens AddressListWithoutCompFragment, 1 opens AddressListFragment, and any
        // other value starts neither. CallInfoFragment is removed in every case.
        if (SPTool.getString("company_permission", "0").equals("0")) {
            FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
        } else if (SPTool.getString("company_permission", "0").equals("1")) {
            FragmentFactory.startFragment(AddressListFragment.class);
        }
        FragmentFactory.removeFragment(CallInfoFragment.class);
    }

    @OnClick(R.id.search_layout)
    public void search() {
        // Reached through the search layout's click binding.
        FragmentFactory.startFragment(SearchFragment.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                back();
                break;
            case R.id.right_img:
                Intent i = new Intent("android.intent.action.INSERT");
                i.setType("vnd.android.cursor.dir/person");
                i.setType("vnd.android.cursor.dir/contact");
                i.setType("vnd.android.cursor.dir/raw_contact");
                // Set before the insert screen opens, so the next onResume drops the adapter
                // before the reload runs.
                MainActivity.getActivity().isAddContact = true;
                startActivity(i);
                break;
        }
    }
}
