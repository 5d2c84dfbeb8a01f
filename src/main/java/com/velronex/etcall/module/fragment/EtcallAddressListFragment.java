/*
 * Shows the user's friend list fetched from the server, sorted by spelling, with a letter side bar
 * for jumping; a tapped row opens a chat or a staff page depending on the FLAG argument. Each
 * onResume posts compid and telno as JSON to the get_friends endpoint, with this fragment as the
 * xUtils callback. onSuccess tags every friend with a section letter and hands a copy to a
 * background thread that replaces the local friend table. It then sorts the list into the static
 * lContacts and rebuilds the adapter. onError clears the list and shows the empty-state layout.
 * getDataFromNet relies on initUIData having already filled lan_app, compid and telno.
 */
package com.velronex.etcall.module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.beans.EtcallContactsBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.xutils.OnReturnListener;
import com.velronex.etcall.common.util.CharacterParser;
import com.velronex.etcall.common.util.PinyinEtcallComparator;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.SideBar;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.Interface.OnTouchingLetterChangedListener;
import com.velronex.etcall.module.db.EtcallFriendDAO;
import com.velronex.etcall.module.holder.EtcallContactHolder;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EtcallAddressListFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String>, OnReturnListener {

    /**
     * Turns a friend's name into the spelling string that onSuccess stores as the sort string and
     * takes the section letter from.
     */
    private CharacterParser characterParser = CharacterParser.getInstance();


    /**
     * Filled by the generated view binder when initView calls ButterKnife.bind; all four bound
     * fields are null before that.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.tv_dialog)
    TextView tvDialog;
    @Bind(R.id.iv_dialog)
    ImageView ivDialog;
    @Bind(R.id.sb_view)
    SideBar sbView;

    /**
     * Made visible when listContacts gets a non-null list, and hidden in favour of layout_noneUser
     * when it gets null.
     */
    private FrameLayout layout_etcall_address;
    private BaseRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String lan_app;
    private String compid;
    private String telno;
    private boolean isAddFriend;
    private RelativeLayout layout_noneUser;
    private TextView tvAddFriend;
    private RelativeLayout search_layout;
    /**
     * Either "MESSAGE" or "ETCALL", read from the FLAG argument; it chooses what a tapped row
     * opens and where back goes. Any other value makes a row tap do nothing, and back only removes
     * this page.
     */
    private String flag;
    /**
     * Replaced on each successful load and set to null on a failed one; the side bar listener
     * checks it before scrolling.
     */
    public static List<EtcallContactsBean.DataBean.FriendsBean> lContacts;
    private List<Msg> newFriendMsg;


    @Override
    protected void initTitle() {
        // Sets up the shared title bar owned by MainActivity: back arrow on the left, add icon
        // shown, right text hidden, with clicks routed to onClick.
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.isShowTitle(View.VISIBLE);
        uitl.setMainTitleText("局话通好友");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.isShowAdd(View.VISIBLE);
        uitl.isShowRightText(View.INVISIBLE);
        uitl.initTitleClickListener(this);
        //标记当前页
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.call_book_view);
        // Must come before recyclerView is used below, because it fills the four @Bind fields.
        ButterKnife.bind(this, rootView);
        layout_etcall_address = (FrameLayout) rootView.findViewById(R.id.layout_etcall_address);
        layout_noneUser = (RelativeLayout) rootView.findViewById(R.id.layout_noneUser);
        tvAddFriend = (TextView) rootView.findViewById(R.id.tvAddFriend);
        search_layout = (RelativeLayout) rootView.findViewById(R.id.search_layout);

        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // While a letter is being touched, the side bar shows it in tvDialog and ivDialog.
        sbView.setmDialog(tvDialog);
        sbView.setivDialog(ivDialog);
        sbView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The lContacts check stops scrolling before any list has loaded. Otherwise the
                // first character of the touched label is turned into a list position by the
                // holder, and the list jumps there.
                if (lContacts != null && lContacts.size() > 0) {
                    int position = EtcallContactHolder.getPositionForSection(s.charAt(0));
                    linearLayoutManager.scrollToPosition(position);
                } else {
                    ToastUtil.showShort(MainActivity.getActivity(), "无联系人，无法操作");
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tvAddFriend.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        // The hardware back key, routed through MainActivity, behaves the same as the title's back
        // arrow.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        initUIData();
    }

    private void initUIData() {
        // Needs arguments that carry FLAG; the three stored settings default to empty strings when
        // unset.
        flag = getArguments().getString("FLAG");
        lan_app = SPTool.getString("lan_app", "");
        compid = SPTool.getString("compid", "");
        telno = SPTool.getString("telno", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        com.velronex.etcall.utils.Log.e("EtcallAddressFragment", "onResume" + "====================");
        // Reloads on every resume, so returning from the search or staff page refreshes the list.
        // The wait dialog is dismissed again in onSuccess or onError.
        showWaitDialog();
        getDataFromNet();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(String result) {
        com.velronex.etcall.utils.Log.e("EtcallFragment", "msg 22 " + result);
        dismissWaitDialog();
        EtcallContactsBean etcallContactsBean = new Gson().fromJson(result, EtcallContactsBean.class);
        // Takes data.friends from the parsed reply; it is null when the server sent no friends
        // array.
        List<EtcallContactsBean.DataBean.FriendsBean> friends = etcallContactsBean.getData().getFriends();
        if (friends != null) {
            // The save thread gets its own copy, so the sort below cannot reorder it while it is
            // saved.
            saveData(new ArrayList<>(friends));
            // Example: a spelling starting with "zhang" gets section letter "Z", while one
            // starting with "3" gets "#", so all names that begin with a digit share one section.
            for (int i = 0; i < friends.size(); i++) {
                String pinyin = characterParser.getSelling(friends.get(i).getEmpname());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (StringUtil.isNumber(sortString)) {
                    friends.get(i).setSortLetter("#");
                } else {
                    friends.get(i).setSortLetter(sortString);
                }
                friends.get(i).setSortString(pinyin);
            }
        }
        try {
            // lContacts and friends are the same list object, so this sort also orders what
            // listContacts shows, while the saved copy keeps the server's order. When friends is
            // null the sort throws, and the catch still lets listContacts(null) show the empty
            // state.
            lContacts = friends;
            Collections.sort(lContacts, new PinyinEtcallComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listContacts(friends);
    }

    /**
     * Runs the database writes off the main thread. Delete-then-save replaces the whole local
     * friend table with this load, and EtcallSearchFragment later queries that table.
     */
    private void saveData(final List<EtcallContactsBean.DataBean.FriendsBean> friends) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One save at a time, so the delete and saves of two loads don't interleave.
                synchronized (EtcallFriendDAO.class) {
                    EtcallFriendDAO.delFriends();//先删除后保存
                    for (int i = 0; i < friends.size(); i++) {
                        EtcallFriendDAO.saveFriend(friends.get(i));
                    }
                }
                // Reads every row back after the lock is released; this is only used for the log
                // line.
                com.velronex.etcall.utils.Log.e("EtcallAddress", "friends == " + new Gson().toJson(EtcallFriendDAO.getAllFriends()));
            }
        }).start();
    }

    /**
     * Builds a fresh adapter on every load instead of updating the old one. The parameter shadows
     * the static field, and a null list selects the empty-state layout.
     */
    private void listContacts(final List<EtcallContactsBean.DataBean.FriendsBean> lContacts) {
        adapter = new BaseRecyclerAdapter(lContacts, R.layout.contact_item, EtcallContactHolder.class, new OnRecyclerViewItemClickListener<EtcallContactsBean.DataBean.FriendsBean>() {

            @Override
            public void onItemClick(View view, EtcallContactsBean.DataBean.FriendsBean data) {
                com.velronex.etcall.utils.Log.e("Etcallfragment", "=====  " + new Gson().toJson(data));
                if (flag.equals("MESSAGE")) {
                    // The chat target travels through SPTool under MSGNUM, as the number with
                    // "@etcall" appended; only the display name goes on the intent.
                    SPTool.saveString("MSGNUM", data.getEmptelno() + "@etcall");
                    Intent intent = new Intent(MainActivity.getActivity(), ChatActivity.class);
                    MainActivity.getActivity().startActivity(intent.putExtra("friend_name", data.getEmpname()));
                } else if (flag.equals("ETCALL")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("staff_name", data.getEmpname());
                    bundle.putString("staff_tel", data.getEmptelno());
                    // EtcallSearchFragment sends the same four keys with its own class name, so
                    // StaffFragment gets one shape of bundle from both lists.
                    bundle.putString("FRAGMENT_TAG", EtcallAddressListFragment.class.getSimpleName());
                    bundle.putInt("FRIEND", 1);
                    BaseFragment fragment = FragmentFactory.getFragment(StaffFragment.class);
                    fragment.setArguments(bundle);
                    FragmentFactory.startFragment(fragment);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (lContacts == null) {
            layout_etcall_address.setVisibility(View.GONE);
            layout_noneUser.setVisibility(View.VISIBLE);
        } else {
            layout_noneUser.setVisibility(View.GONE);
            layout_etcall_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        //数据加载失败，清空recyclerView
        dismissWaitDialog();
        try {
            // Clearing the shared list makes the side bar show its no-contacts toast instead of
            // scrolling.
            lContacts = null;
            Collections.sort(lContacts, new PinyinEtcallComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listContacts(null);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClick(View v) {
        // left_img, right_tv and tv_add belong to the title bar wired in initTitle. tv_add and
        // tvAddFriend both open EtcallAddSearchFragment with FLAG "ETCALL", while right_tv opens
        // it with no arguments.
        switch (v.getId()) {
            case R.id.left_img:
                back();
                break;
            case R.id.right_tv:
                FragmentFactory.startFragment(EtcallAddSearchFragment.class);
                break;
            case R.id.tv_add:
                Bundle bundle_tv =new Bundle();
                bundle_tv.putString("FLAG", "ETCALL");//局话通搜索
                BaseFragment fragment_tv = FragmentFactory.getFragment(EtcallAddSearchFragment.class);
                fragment_tv.setArguments(bundle_tv);
                FragmentFactory.startFragment(fragment_tv);
                break;
            case R.id.search_layout:
                // Passes this page's own flag on to EtcallSearchFragment, whose back returns here
                // with the same flag.
                Bundle bundle = new Bundle();
                bundle.putString("FLAG", flag);
                BaseFragment mFragment = FragmentFactory.getFragment(EtcallSearchFragment.class);
                mFragment.setArguments(bundle);
                FragmentFactory.startFragment(mFragment);
                break;
            case R.id.tvAddFriend:
                Bundle bundlea =new Bundle();
                bundlea.putString("FLAG", "ETCALL");//局话通搜索
                BaseFragment fragmenta = FragmentFactory.getFragment(EtcallAddSearchFragment.class);
                fragmenta.setArguments(bundlea);
                FragmentFactory.startFragment(fragmenta);
                break;
        }
    }
    /**
     * Removes this page first, then picks the next page by flag. For "ETCALL", company_permission
     * "0" (also the default when unset) opens AddressListWithoutCompFragment and "1" opens
     * AddressListFragment; any other value opens nothing. "MESSAGE" returns to MessageFragment.
     */
    private void back() {
        FragmentFactory.removeFragment(EtcallAddressListFragment.class);
        if (flag.equals("ETCALL")) {
            if (SPTool.getString("company_permission", "0").equals("0")) {
                FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
            } else if (SPTool.getString("company_permission", "0").equals("1")) {
                FragmentFactory.startFragment(AddressListFragment.class);
            }
        } else if (flag.equals("MESSAGE")) {
            FragmentFactory.startFragment(MessageFragment.class);
        }
    }
    @Override
    public void setContent(Object result, int type) {
        // Handles an OnReturnListener result by parsing it as Bean and toasting its msg; when
        // isAddFriend is set, the list is reloaded once and the flag cleared.
        Bean bean = new Gson().fromJson((String) result, Bean.class);
        if (isAddFriend) {
            getDataFromNet();
            isAddFriend = false;
        }
        ToastUtil.showShort(MainActivity.getActivity(), bean.getMsg());
    }


    public void getDataFromNet() {
        // Posts a JSON object with compid and telno to lan_app plus the get_friends path; the
        // reply arrives in this fragment's onSuccess or onError.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_friends");
        Map map = new HashMap();
        map.put("compid", compid);
        map.put("telno", telno);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params, this);
    }

}
