/*
 * Shows one department of a company: it posts the company id, phone number, department bid and eid
 * to the get_contacts endpoint and turns the parsed CompanyListBean into three sections. These are
 * clickable sub-department rows, employee rows with friend-state buttons and duty popups, and a
 * horizontal breadcrumb bar rebuilt in the shared static EtApplication.departList. Every
 * navigation builds a Bundle with company_name, bid and eid, starts the target through
 * FragmentFactory and removes this fragment. companyListBean stays null until the request
 * succeeds, and back() uses that to choose between going up a level and falling back to an address
 * list.
 */
package com.velronex.etcall.module.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CompanyListBean;
import com.velronex.etcall.beans.DepartmentListBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//二级部门
public class SecDepartmentFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String> {
    /**
     * Read from the arguments in initTitle and shown as the title. It is also passed on as
     * company_name in every navigation bundle, except the StaffFragment one.
     */
    private String compName;
    /**
     * bid and eid come from the arguments in nitUIData. Bundle.getInt gives 0 when a key is
     * absent, and a bid of 0 is what the breadcrumb root and CompanyFragment use.
     */
    private int bid;
    private int eid;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout layoutList;
    private LinearLayout layout_company;
    private LinearLayout layout_emp;
    private LinearLayout layout_employee;
    /**
     * Read from SPTool in nitUIData, sent in the request and copied into every breadcrumb entry
     * built by initComList.
     */
    private String compid;
    private String telno;

    /**
     * Null until onSuccess parses a reply, so after a failed or pending request back() takes the
     * address-list branch.
     */
    private CompanyListBean companyListBean;
    /**
     * Only its company name is ever set. initComList declares a local of the same name that
     * shadows it.
     */
    private DepartmentListBean departmentListBean = new DepartmentListBean();
    //部门布局 头像颜色(接口图标)
    private int[] bgs = {R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2, R.drawable.round_bg_3, R.drawable.round_bg_4, R.drawable.round_bg_5, R.drawable.round_bg_6, R.drawable.round_bg_7};

    /**
     * 初始化Tilte
     */
    @Override
    protected void initTitle() {
        isShowNavigation(false);
        // The title bar here has no add button, so it is hidden while this fragment is active.
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);

        // getArguments() must be non-null here, otherwise the call throws a NullPointerException,
        // so every caller must pass a Bundle.
        compName = getArguments().getString("company_name");
        departmentListBean.setComname(compName);

        uitl.setMainTitleText(compName);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        // Title clicks arrive in onClick below, where only the left back image is handled.
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(this.getClass());

    }

    @Override
    protected void initView() {
        // The same layout holds the sub-department list, the employee list and the breadcrumb
        // strip, which are looked up below.
        rootView = UIUtils.inflate(R.layout.department_layout);

        layout_company = (LinearLayout) rootView.findViewById(R.id.layout_company);
        layout_emp = (LinearLayout) rootView.findViewById(R.id.layout_emp);
        layout_employee = (LinearLayout) rootView.findViewById(R.id.layout_employee);
        layoutList = (LinearLayout) rootView.findViewById(R.id.layoutList);

        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
    }


    @Override
    protected void initListener() {
        //自带返回键返回
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                // The device back key and the title's back arrow both go through back(), so both
                // leave the same way.
                back();
            }
        });
        // The contacts request is started from initListener, so the views from initView must
        // already exist when the reply fills them.
        nitUIData();
    }

    /**
     * 初始化数据
     */
    private void nitUIData() {

        // Server base address saved in preferences; if it is missing, the URL starts with the path
        // alone.
        String lan_app = SPTool.getString("lan_app", "");
        compid = SPTool.getString("compid", "");
        telno = SPTool.getString("telno", "");
        bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");

        Map<String, String> map = new HashMap<>();
        map.put("compid", compid);
        map.put("telno", telno);
        // The numbers are sent as strings, e.g. bid 12 becomes "12" in the JSON body.
        map.put("bid", bid + "");
        map.put("eid", eid + "");
        // The dialog is dismissed in onSuccess or onError.
        showWaitDialog();
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_contacts");
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        Log.e("Address", "Map" + new Gson().toJson(map));
        Log.e("Address", "URL" + lan_app + "/ETCallServer/contact/get_contacts");
        // This fragment is the callback, so the reply lands in onSuccess or onError below.
        x.http().post(params, this);
    }


    /**
     * 初始化导航栏 显示的布局
     *
     * @param companyListBean
     */
    private void initComList(CompanyListBean companyListBean) {
        // Only the routines list is required; an empty list still resets the breadcrumbs to the
        // single company root.
        if (companyListBean.getData() != null && companyListBean.getData().getRoutines() != null) {
            // The list is static and app-wide, so rebuilding it here replaces whatever trail an
            // earlier fragment left.
            EtApplication.departList.clear();
            //向最外层列表集合中添加最顶层 bid为0 且最外层list的第一个元素为该父类，其后对应routines的lvl
            DepartmentListBean departmentListBean = new DepartmentListBean();
            departmentListBean.setBid(0);
            departmentListBean.setCompid(compid);
            departmentListBean.setEid(eid);
            departmentListBean.setTelno(telno);
            departmentListBean.setComname(compName);
            // Index 0 is always the company root with bid 0; routine entries are then inserted at
            // their lvl.
            EtApplication.departList.add(0, departmentListBean);
            for (int i = 0; i < companyListBean.getData().getRoutines().size(); i++) {
                DepartmentListBean listBean = new DepartmentListBean();
                listBean.setBid(companyListBean.getData().getRoutines().get(i).getBid());
                listBean.setCompid(compid);
                listBean.setEid(eid);
                listBean.setTelno(telno);
                listBean.setComname((companyListBean.getData().getRoutines().get(i).getBname()));
                //添加到最外层list集合中
                EtApplication.departList.add(companyListBean.getData().getRoutines().get(i).getLvl(), listBean);
            }
            // Old breadcrumb views are removed so a repeated reply does not duplicate them.
            layoutList.removeAllViews();
            for (int i = 0; i < EtApplication.departList.size(); i++) {
                final int j = i;
                // The size is captured so the click handler can recognise the last crumb, which is
                // the current department.
                final int size = EtApplication.departList.size();
                View view = View.inflate(MainActivity.getActivity(), R.layout.com_list_layout, null);
                ImageView next = (ImageView) view.findViewById(R.id.next);
                TextView comName = (TextView) view.findViewById(R.id.comName);
                // The root name is replaced with the stored company_name. The check runs on every
                // pass, but only the first pass can change it, so crumb 0 always shows the stored
                // name.
                if (!EtApplication.departList.get(0).getComname().equals(SPTool.getString("company_name", ""))) {
                    EtApplication.departList.get(0).setComname(SPTool.getString("company_name", ""));
                }
                comName.setText(EtApplication.departList.get(i).getComname());
                // The arrow separates crumbs, so the first crumb has none.
                if (i == 0) {
                    next.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.VISIBLE);
                }
                comName.setTextColor(Color.parseColor("#FFFFFF"));
                comName.setBackgroundResource(R.drawable.round_corner_bg);
                layoutList.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bid为0 跳转到公司
                        if (j == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("company_name", compName);
                            bundle.putInt("bid", 0);
                            bundle.putInt("eid", eid);
                            BaseFragment fragment = FragmentFactory.getFragment(CompanyFragment.class);
                            fragment.setArguments(bundle);
                            FragmentFactory.startFragment(fragment);
                            FragmentFactory.removeFragment(SecDepartmentFragment.class);
                            // Unlike the branch rows and the employee actions, breadcrumb jumps
                            // also call clearFragment after removing this fragment.
                            FragmentFactory.clearFragment();
                        } else if (j == size - 1) {
                            // 当前部门，不跳转
                        } else {
                            // 根据bid跳转到对应的DepartmentFragment
                            Bundle bundle = new Bundle();
                            bundle.putString("company_name", compName);
                            // Middle crumbs reopen DepartmentFragment with that level's bid taken
                            // from the shared list.
                            bundle.putInt("bid", EtApplication.departList.get(j).getBid());
                            bundle.putInt("eid", eid);
                            BaseFragment fragment = FragmentFactory.getFragment(DepartmentFragment.class);
                            fragment.setArguments(bundle);
                            FragmentFactory.startFragment(fragment);
                            FragmentFactory.removeFragment(SecDepartmentFragment.class);
                            FragmentFactory.clearFragment();
                        }
                    }
                });

            }
            // The strip is scrolled to its end so the newest crumb, the current department, is in
            // view.
            scrollToBottom(horizontalScrollView, layoutList);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * 返回按钮--跳转到上一级部门fragment
     */
    private void back() {
        // Rows are cleared before leaving so this fragment's views hold no stale entries.
        removeAllViews();

        if (companyListBean != null && companyListBean.getData() != null && companyListBean.getData().getRoutines() != null) {
            // With more than one routine, back goes up one department. The bid sent is the
            // parent_id of the last routine, e.g. routines [A, B] send B's parent_id. With one
            // routine or none, back goes to CompanyFragment with bid 0.
            if (companyListBean.getData().getRoutines().size() > 1) {
                Bundle b = new Bundle();
                b.putString("company_name", compName);
                b.putInt("bid", companyListBean.getData().getRoutines().get(companyListBean.getData().getRoutines().size() - 1).getParent_id());
                b.putInt("eid", eid);
                BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
                FragmentFactory.removeFragment(SecDepartmentFragment.class);
                FragmentFactory.clearFragment();
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("company_name", compName);
                bundle.putInt("bid", 0);
                bundle.putInt("eid", eid);
                BaseFragment fragment = FragmentFactory.getFragment(CompanyFragment.class);
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
                FragmentFactory.removeFragment(SecDepartmentFragment.class);
                FragmentFactory.clearFragment();

            }
        } else {
            // Without any reply, the target depends on company_permission: "0" opens
            // AddressListWithoutCompFragment and "1" opens AddressListFragment. Any other value
            // only removes this fragment.
            if (SPTool.getString("company_permission", "0").equals("0")) {
                FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
            } else if (SPTool.getString("company_permission", "0").equals("1")) {
                FragmentFactory.startFragment(AddressListFragment.class);
            }
        }
        // Runs in every branch; in the address-list branch it is the only removal of this
        // fragment.
        FragmentFactory.removeFragment(SecDepartmentFragment.class);
    }

    //移除所有布局
    private void removeAllViews() {
        layout_company.removeAllViews();
        layout_employee.removeAllViews();
        layoutList.removeAllViews();
    }

    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess", "result " + result);
        // The dialog is closed before parsing, so a body that is not valid JSON, which makes Gson
        // throw, still leaves no dialog on screen.
        dismissWaitDialog();
        companyListBean = new Gson().fromJson(result, CompanyListBean.class);
        // All three sections are built from the same parsed bean; initComList runs last and
        // scrolls the breadcrumb strip.
        showCompanyList(companyListBean);
        showEmployeeList(companyListBean);
        initComList(companyListBean);
    }


    private void showEmployeeList(final CompanyListBean companyListBean) {
        // A null or empty employee list hides the whole employee section.
        if (companyListBean.getData() != null && companyListBean.getData().getEmpolyees() != null && companyListBean.getData().getEmpolyees().size() > 0) {
            layout_emp.setVisibility(View.VISIBLE);
            // Rows are cleared first so each reply rebuilds the list rather than appending to it.
            layout_employee.removeAllViews();
            int bgIndex = 0;
            for (int i = 0; i < companyListBean.getData().getEmpolyees().size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.item_employee, null);
                TextView emp_name = (TextView) view.findViewById(R.id.emp_name);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView friend_state = (TextView) view.findViewById(R.id.friend_state);
                TextView duty = (TextView) view.findViewById(R.id.duty);

                String mName = companyListBean.getData().getEmpolyees().get(i).getEmpname();
                // 头像只显示名字的最后两个字
                if (mName != null && mName.length() > 2) {
                    // The avatar shows the last two characters, e.g. "ABCD" shows "CD"; names of
                    // two characters or fewer are shown whole.
                    emp_name.setText(mName.substring(mName.length() - 2, mName.length()));
                } else {
                    emp_name.setText(mName);
                }

                tv_name.setText(mName);
                layout_employee.addView(view);

                // Only the first duty name is shown on the row; tapping it opens showDuty with the
                // full list.
                if (companyListBean.getData().getEmpolyees().get(i).getEmp_duties() != null && companyListBean.getData().getEmpolyees().get(i).getEmp_duties().size() > 0) {
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(companyListBean.getData().getEmpolyees().get(i).getEmp_duties().get(0).getDname());
                } else {
                    duty.setVisibility(View.INVISIBLE);
                }

                // bgIndex cycles 0 to 7 over the eight drawables in bgs, so it always equals i %
                // 8. The ninth employee reuses round_bg_0.
                emp_name.setBackgroundResource(bgs[bgIndex]);

                bgIndex++;
                if (bgIndex >= 8) {
                    bgIndex = 0;
                }
                // A final copy of i is kept so the click handlers look up their own employee
                // later.
                final int j = i;

                duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("SecDepartment", " 莫名其妙 =================== ");
                        List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties = companyListBean.getData().getEmpolyees().get(j).getEmp_duties();
                        showDuty(v, emp_duties);
                    }
                });

                friend_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the friend state 0, shown as 添加, acts on a tap and opens
                        // AddFriendFragment; the other states ignore taps.
                        if (companyListBean.getData().getEmpolyees().get(j).getFriend() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("staff_name", companyListBean.getData().getEmpolyees().get(j).getEmpname());
                            bundle.putString("staff_tel", companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                            bundle.putString("company_name", compName);
                            bundle.putInt("bid", bid);
                            bundle.putInt("eid", eid);
                            if (companyListBean != null && companyListBean.getData() != null && companyListBean.getData().getRoutines() != null) {
                                // TAG is SecDepartmentFragment when routines has more than one
                                // entry and CompanyFragment for one or none. With no routines list
                                // it is the address-list fragment chosen by company_permission,
                                // the same split back() uses.
                                if (companyListBean.getData().getRoutines().size() > 1) {
                                    bundle.putString("TAG", SecDepartmentFragment.class.getSimpleName());
                                } else {
                                    bundle.putString("TAG", CompanyFragment.class.getSimpleName());
                                }

                            } else {
                                if (SPTool.getString("company_permission", "0").equals("0")) {
                                    bundle.putString("TAG", AddressListWithoutCompFragment.class.getSimpleName());
                                } else if (SPTool.getString("company_permission", "0").equals("1")) {
                                    bundle.putString("TAG", AddressListFragment.class.getSimpleName());
                                }
                            }
                            bundle.putString("FRAGMENT_TAG", DepartmentFragment.class.getSimpleName());
                            BaseFragment mFragment = FragmentFactory.getFragment(AddFriendFragment.class);
                            mFragment.setArguments(bundle);
                            FragmentFactory.startFragment(mFragment);
                            FragmentFactory.removeFragment(SecDepartmentFragment.class);
                        }

                    }
                });

                // Tapping anywhere else on the row opens StaffFragment, passing the raw friend
                // state along with the name and phone number.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("staff_name", companyListBean.getData().getEmpolyees().get(j).getEmpname());
                        bundle.putString("staff_tel", companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                        bundle.putString("FRAGMENT_TAG", DepartmentFragment.class.getSimpleName());
                        bundle.putInt("FRIEND", companyListBean.getData().getEmpolyees().get(j).getFriend());
                        BaseFragment mFragment = FragmentFactory.getFragment(StaffFragment.class);
                        mFragment.setArguments(bundle);
                        FragmentFactory.startFragment(mFragment);
                        Log.e("Company", "name " + companyListBean.getData().getEmpolyees().get(j).getEmpname());
                        FragmentFactory.removeFragment(SecDepartmentFragment.class);

                    }
                });

                // Friend states: -1 hides the button, 0 shows a green 添加, and 1, 2 and 3 show grey
                // text. Any other value leaves the button as the layout defines it.
                if (companyListBean.getData().getEmpolyees().get(i).getFriend() == -1) {
                    friend_state.setVisibility(View.INVISIBLE);
                } else if (companyListBean.getData().getEmpolyees().get(i).getFriend() == 0) {
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("添加");
                    friend_state.setBackgroundResource(R.drawable.green_round_corner_bg);
                } else if (companyListBean.getData().getEmpolyees().get(i).getFriend() == 1) {
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("已添加");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                } else if (companyListBean.getData().getEmpolyees().get(i).getFriend() == 2) {
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("已发送");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                } else if (companyListBean.getData().getEmpolyees().get(i).getFriend() == 3) {
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("处理请求");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                }
            }
        } else {
            layout_emp.setVisibility(View.GONE);
        }
    }


    /**
     * 显示职务弹出框
     *
     * @param v
     * @param emp_duties
     */
    private void showDuty(View v, List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties) {
        View popView = View.inflate(MainActivity.getActivity(), R.layout.pop_duty, null);

        LinearLayout layout = (LinearLayout) popView.findViewById(R.id.layoutDuty);
        // Each duty gets one row, and the divider is hidden after the last row so the list ends
        // cleanly.
        for (int i = 0; i < emp_duties.size(); i++) {
            View duty = View.inflate(MainActivity.getActivity(), R.layout.duty_name, null);
            TextView dutyName = (TextView) duty.findViewById(R.id.dutyName);
            View div = duty.findViewById(R.id.div);
            dutyName.setText(emp_duties.get(i).getDname());
            if (i == emp_duties.size() - 1) {
                div.setVisibility(View.GONE);
            } else {
                div.setVisibility(View.VISIBLE);
            }
            layout.addView(duty);
        }
        // The width is overridden below, and the height keeps wrapping its content.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focus and outside-touch, so a tap outside
        // closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The width is 26% of the screen width, e.g. 280 px on a 1080 px wide screen.
        popupWindow.setWidth((int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.26));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popView);

        // The offset is the anchor width minus 13% of the screen. For a 1080 px screen and a 200
        // px anchor, xOffset = 200 − 140 = 60, so the 280 px popup spans 60 to 340 and is centred
        // on the anchor's right edge, 10 px below it.
        int xOffset = v.getWidth() - (int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.13);
        popupWindow.showAsDropDown(v, xOffset, 10);
    }


    private void showCompanyList(final CompanyListBean companyListBean) {
        // A null data object or branch list hides the sub-department section. Otherwise one
        // clickable row is added per branch, each opening DepartmentFragment for that branch's bid.
        if (companyListBean.getData() == null || companyListBean.getData().getBranches() == null) {
            layout_company.setVisibility(View.GONE);
        } else {
            // An empty branch list clears the rows but leaves the section's visibility as it was.
            layout_company.removeAllViews();
            for (int i = 0; i < companyListBean.getData().getBranches().size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.item_company, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(companyListBean.getData().getBranches().get(i).getBname());
                layout_company.addView(view);

                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle b = new Bundle();
                        b.putString("company_name", compName);
                        // Each row passes its own branch bid, so DepartmentFragment opens one
                        // level deeper.
                        b.putInt("bid", companyListBean.getData().getBranches().get(j).getBid());
                        b.putInt("eid", eid);
                        BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
                        mFragment.setArguments(b);
                        FragmentFactory.startFragment(mFragment);
                        // This path removes this fragment but does not call clearFragment, unlike
                        // the breadcrumb jumps.
                        FragmentFactory.removeFragment(SecDepartmentFragment.class);
                    }
                });
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // On failure only the dialog is closed; the sections keep what they showed and
        // companyListBean keeps its earlier value, null if no reply was ever parsed.
        Log.e("onError", "ex " + ex.toString());
        dismissWaitDialog();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    public void scrollToBottom(final View scroll, final View inner) {
        // Posting defers the scroll to a later pass of the main thread's queue, so the widths are
        // read after the new crumbs have had a chance to be measured.
        new Handler().post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // The scroll needed to show the right end, e.g. a 1500 px strip in a 1080 px view
                // scrolls to 420. A strip narrower than the view gives a negative value, which is
                // clamped to 0.
                int offset = inner.getMeasuredWidth() - scroll.getMeasuredWidth();

                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(offset, 0);
            }
        });
    }
}
