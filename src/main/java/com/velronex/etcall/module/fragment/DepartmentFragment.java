/*
 * Shows one level of a company contact directory: a breadcrumb of departments, the branches below
 * the current one, and its employees. Startup posts compid, telno, bid and eid as JSON to the
 * get_contacts endpoint, and this fragment is its own callback. onSuccess keeps the parsed
 * response in companyListBean and fills the three sections, and back() and the friend button later
 * read that same object. Taps on a crumb, a branch, an employee or the back control start another
 * fragment through FragmentFactory and remove this one.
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

/**
 * 部门联系人
 */
public class DepartmentFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String> {

    /**
     * layout_company holds one row per branch, layout_employee one row per employee, and
     * layoutList the breadcrumb; layout_emp is the employee section that is shown or hidden as a
     * whole.
     */
    private LinearLayout layout_company, layout_emp, layout_employee, layoutList;
    /**
     * compName comes from the arguments in initTitle, while compid and telno are read from SPTool
     * when the request is built.
     */
    private String compName, telno, compid;
    /**
     * bid and eid are read from the arguments and sent both in the request and in the arguments of
     * every fragment opened from here.
     */
    private int bid, eid;
    /**
     * Stays null until onSuccess runs, which is why back() checks it for null before reading the
     * routines.
     */
    private CompanyListBean companyListBean;
    private DepartmentListBean departmentListBean = new DepartmentListBean();
    /**
     * Eight avatar backgrounds, picked by row index modulo 8, so the ninth employee (i = 8) reuses
     * the first background.
     */
    private int[] bgs = {R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2, R.drawable.round_bg_3, R.drawable.round_bg_4, R.drawable.round_bg_5, R.drawable.round_bg_6, R.drawable.round_bg_7};
    private HorizontalScrollView horizontalScrollView;

    @Override
    protected void initTitle() {
        isShowNavigation(false);  //决定底部导航栏的显示与隐藏，true为显示，false为隐藏
        //设置右边button不可见
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        //设置标题的uilt
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        // getArguments() must be non-null here, so the fragment has to be started with a Bundle
        // holding "company_name", "bid" and "eid".
        compName = getArguments().getString("company_name");
        departmentListBean.setComname(compName);
        //设置maintitle的值
        uitl.setMainTitleText(compName);//设置标题名称
        //设置左图
        uitl.setLeftImage(R.mipmap.back);//后退图标
        uitl.isShowLeftImage(View.VISIBLE);
        //初始化监听事件
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.department_layout);
        layout_company = (LinearLayout) rootView.findViewById(R.id.layout_company);
        layout_emp = (LinearLayout) rootView.findViewById(R.id.layout_emp);
        layout_employee = (LinearLayout) rootView.findViewById(R.id.layout_employee);
        layoutList = (LinearLayout) rootView.findViewById(R.id.layoutList);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
    }

    @Override
    protected void initListener() {
        // Sends the activity's back action to the same back() used by the title's back image.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        // The contacts request is started from listener setup, so it runs each time initListener
        // runs.
        nitUIData();
    }

    private void nitUIData() {
        // lan_app is the server base URL, and the endpoint path is appended to it.
        String lan_app = SPTool.getString("lan_app", "");
        compid = SPTool.getString("compid", "");
        telno = SPTool.getString("telno", "");
        bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");
        Map<String, String> map = new HashMap<>();
        map.put("compid", compid);
        map.put("telno", telno);
        // bid and eid go into the JSON body as strings, so bid 12 is sent as "12".
        map.put("bid", bid + "");
        map.put("eid", eid + "");
        // The wait dialog stays up until onSuccess or onError dismisses it.
        this.showWaitDialog();
        RequestParams requestParams = new RequestParams(lan_app + "/ETCallServer/contact/get_contacts");
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(map));
        Log.e("Address", "Map" + new Gson().toJson(map));
        Log.e("Address", "URL" + lan_app + "/ETCallServer/contact/get_contacts");
        // The result goes to onSuccess or onError of this fragment.
        x.http().post(requestParams, this);
    }

    /**
     * Rebuilds EtApplication.departList as the breadcrumb path, company first and the current
     * department last, then draws one tappable crumb per entry.
     */
    private void initComList(CompanyListBean companyListBean) {
        // A null data object or routine list hides the breadcrumb. An empty list still shows the
        // single company crumb.
        if (companyListBean.getData() == null || companyListBean.getData().getRoutines() == null) {
            layoutList.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            // departList is a static list on EtApplication and is cleared here, so it only ever
            // holds the path from the latest response.
            EtApplication.departList.clear();
            // Crumb 0 always stands for the company itself, with bid 0.
            DepartmentListBean departmentListBeafirst = new DepartmentListBean();
            departmentListBeafirst.setBid(0);
            departmentListBeafirst.setCompid(compid);
            departmentListBeafirst.setEid(eid);
            departmentListBeafirst.setTelno(telno);
            departmentListBeafirst.setComname(compName);
            EtApplication.departList.add(0, departmentListBeafirst);
            for (int mm = 0; mm < companyListBean.getData().getRoutines().size(); mm++) {
                DepartmentListBean departmentListBean = new DepartmentListBean();
                departmentListBean.setBid(companyListBean.getData().getRoutines().get(mm).getBid());
                departmentListBean.setCompid(compid);
                departmentListBean.setEid(eid);
                departmentListBean.setTelno(telno);
                departmentListBean.setComname(companyListBean.getData().getRoutines().get(mm).getBname());
                //根据Lvl属性的数值，进行list集合的排序添加。
                EtApplication.departList.add(companyListBean.getData().getRoutines().get(mm).getLvl(), departmentListBean);
            }
            //清除之前显示在页面的数据
            layoutList.removeAllViews();
            layoutList.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < EtApplication.departList.size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.com_list_layout, null);
                ImageView next = (ImageView) view.findViewById(R.id.next);
                TextView comName = (TextView) view.findViewById(R.id.comName);
                // Runs inside the loop, so crumb 0 is renamed to the stored "company_name" before
                // any text is set, and the stored name is what the first crumb shows.
                if (!EtApplication.departList.get(0).getComname().equals(SPTool.getString("company_name", ""))) {
                    EtApplication.departList.get(0).setComname(SPTool.getString("company_name", ""));
                }
                comName.setText(EtApplication.departList.get(i).getComname());
                // The arrow image is hidden only on the first crumb, so it appears between crumbs.
                if (i == 0) {
                    next.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.VISIBLE);
                }
                comName.setTextColor(Color.parseColor("#FFFFFF"));
                comName.setBackgroundResource(R.drawable.round_corner_bg);
                layoutList.addView(view);
                final int j = i;
                // size is captured per crumb so the click handler can tell whether it belongs to
                // the last crumb.
                final int size = EtApplication.departList.size();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The company crumb reopens CompanyFragment at bid 0, and the cached
                        // fragments are cleared.
                        if (j == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("company_name", compName);
                            bundle.putInt("bid", 0);
                            bundle.putInt("eid", eid);
                            BaseFragment fragment = FragmentFactory.getFragment(CompanyFragment.class);
                            fragment.setArguments(bundle);
                            FragmentFactory.startFragment(fragment);
                            FragmentFactory.removeFragment(DepartmentFragment.class);//移除不需要保留的界面
                            FragmentFactory.clearFragment();//清除fragment缓存
                        } else if (j == (size - 1)) {
                            return;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("company_name", compName);
                            // A middle crumb opens SecDepartmentFragment at that crumb's bid.
                            bundle.putInt("bid", EtApplication.departList.get(j).getBid());
                            bundle.putInt("eid", eid);
                            BaseFragment fragment = FragmentFactory.getFragment(SecDepartmentFragment.class);
                            fragment.setArguments(bundle);
                            FragmentFactory.startFragment(fragment);
                            FragmentFactory.removeFragment(DepartmentFragment.class);//移除不需要保留的界面
                            FragmentFactory.clearFragment();//清除fragment缓存
                        }
                        Log.e("DepartMent", EtApplication.departList.get(j).getComname());
                    }
                });
            }
            // Brings the newest crumb into view by scrolling the strip to its right end.
            scrollToBottom(horizontalScrollView, layoutList);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:  //返回
                back();
                break;
        }
    }

    /**
     * 后退
     */
    private void back() {
        //不用管点击后退时fragment的状态，都将布局都移除
        removeAllViews();
        if (companyListBean != null && companyListBean.getData() != null && companyListBean.getData().getRoutines() != null) {
            if (companyListBean.getData().getRoutines().size() > 1) {
                Bundle b = new Bundle();
                b.putString("company_name", compName);
                // For routines [A, B] this returns to B's parent_id.
                b.putInt("bid", companyListBean.getData().getRoutines().get(companyListBean.getData().getRoutines().size() - 1).getParent_id());
                b.putInt("eid", eid);
                BaseFragment mFragment = FragmentFactory.getFragment(SecDepartmentFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
                FragmentFactory.removeFragment(DepartmentFragment.class);
                FragmentFactory.clearFragment();//清除fragment缓存
            } else {
                Bundle b = new Bundle();
                b.putString("company_name", compName);
                b.putInt("bid", 0);
                b.putInt("eid", eid);
                BaseFragment mFragment = FragmentFactory.getFragment(CompanyFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
                FragmentFactory.removeFragment(DepartmentFragment.class);
                FragmentFactory.clearFragment();//清除fragment缓存
            }
        } else {
            // Only "0" and "1" are matched, so any other stored value starts no fragment on this
            // path.
            if (SPTool.getString("company_permission", "0").equals("0")) {
                FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
            } else if (SPTool.getString("company_permission", "0").equals("1")) {
                FragmentFactory.startFragment(AddressListFragment.class);
            }
        }
        // Runs on every path, including the branches above that have already removed this
        // fragment.
        FragmentFactory.removeFragment(DepartmentFragment.class);
    }

    /**
     * 清除页面显示
     */
    private void removeAllViews() {
        layout_company.removeAllViews();
        layout_employee.removeAllViews();
        layoutList.removeAllViews();
    }

    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess", "result " + result);
        this.dismissWaitDialog();
        companyListBean = new Gson().fromJson(result, CompanyListBean.class);
        showCompanyList(companyListBean);
        showEmployeeList(companyListBean);
        //设置上面框子的values值
        initComList(companyListBean);
    }

    /**
     * 员工列表
     */
    private void showEmployeeList(final CompanyListBean companyListBean) {
        if (companyListBean.getData() != null && companyListBean.getData().getEmpolyees() != null && companyListBean.getData().getEmpolyees().size() > 0) {
            layout_emp.setVisibility(View.VISIBLE);
            layout_employee.removeAllViews();
            for (int i = 0; i < companyListBean.getData().getEmpolyees().size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.item_employee, null);
                TextView emp_name = (TextView) view.findViewById(R.id.emp_name);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView friend_state = (TextView) view.findViewById(R.id.friend_state);
                TextView duty = (TextView) view.findViewById(R.id.duty);
                String mName = companyListBean.getData().getEmpolyees().get(i).getEmpname();
                // The avatar shows only the last two characters of the name, so a five-character
                // name shows characters 4 and 5, while a name of two or fewer characters is shown
                // whole.
                if (mName != null && mName.length() > 2) {
                    emp_name.setText(mName.substring(mName.length() - 2, mName.length()));
                } else {
                    emp_name.setText(mName);
                }
                tv_name.setText(mName);
                layout_employee.addView(view);
                emp_name.setBackgroundResource(bgs[i % 8]);
                // The row shows only the first duty name, and with no duties the label is
                // INVISIBLE, so it still takes up space.
                if (companyListBean.getData().getEmpolyees().get(i).getEmp_duties() != null && companyListBean.getData().getEmpolyees().get(i).getEmp_duties().size() > 0) {
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(companyListBean.getData().getEmpolyees().get(i).getEmp_duties().get(0).getDname());
                } else {
                    duty.setVisibility(View.INVISIBLE);
                }
                // j copies the loop index so the click handlers below can refer to this employee.
                final int j = i;
                duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Department", " 莫名其妙 =================== ");
                        List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties = companyListBean.getData().getEmpolyees().get(j).getEmp_duties();
                        // A popup listing duties opens only when there are two or more, since a
                        // single duty is already on the label.
                        if (emp_duties.size() > 1) {
                            showDuty(v, emp_duties);
                        }
                    }
                });

                friend_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The friend button acts only when getFriend() is 0, opening
                        // AddFriendFragment with this employee's name and phone.
                        if (companyListBean.getData().getEmpolyees().get(j).getFriend() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("staff_name", companyListBean.getData().getEmpolyees().get(j).getEmpname());
                            bundle.putString("staff_tel", companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                            bundle.putString("company_name", compName);
                            bundle.putInt("bid", bid);
                            bundle.putInt("eid", eid);
                            // TAG names the screen to return to, chosen by the same routine-count
                            // and "company_permission" rule as back(). If the permission value is
                            // neither "0" nor "1", TAG is not set.
                            if (companyListBean != null && companyListBean.getData() != null && companyListBean.getData().getRoutines() != null) {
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
                            FragmentFactory.removeFragment(DepartmentFragment.class);
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere else on the row opens StaffFragment with the employee's
                        // name, phone and friend status.
                        Bundle bundle = new Bundle();
                        bundle.putString("staff_name", companyListBean.getData().getEmpolyees().get(j).getEmpname());
                        bundle.putString("staff_tel", companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                        bundle.putString("FRAGMENT_TAG", DepartmentFragment.class.getSimpleName());
                        bundle.putInt("FRIEND", companyListBean.getData().getEmpolyees().get(j).getFriend());
                        BaseFragment mFragment = FragmentFactory.getFragment(StaffFragment.class);
                        mFragment.setArguments(bundle);
                        FragmentFactory.startFragment(mFragment);
                        FragmentFactory.removeFragment(DepartmentFragment.class);
                    }
                });

                // Friend states: -1 hides the button, 0 shows a green "添加" button, and 1, 2 and 3
                // show grey "已添加", "已发送" and "处理请求". Any other value leaves the button as the
                // layout defines it.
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
     * Builds a popup with one row per duty, hides the divider under the last row, and shows it as
     * a dropdown below the tapped label.
     */
    private void showDuty(View v, List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties) {
        View popView = View.inflate(MainActivity.getActivity(), R.layout.pop_duty, null);
        LinearLayout layout = (LinearLayout) popView.findViewById(R.id.layoutDuty);
        for (int i = 0; i < emp_duties.size(); i++) {
            View duty = View.inflate(MainActivity.getActivity(), R.layout.duty_name, null);
            TextView dutyName = (TextView) duty.findViewById(R.id.dutyName);
            dutyName.setText(emp_duties.get(i).getDname());
            View div = duty.findViewById(R.id.div);
            if (i == (emp_duties.size() - 1)) {
                div.setVisibility(View.GONE);
            } else {
                div.setVisibility(View.VISIBLE);
            }
            layout.addView(duty);
        }
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The popup is 26% of the screen wide; on a 1080 px screen that is (int) 280.8 = 280 px.
        popupWindow.setWidth((int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.26));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popView);
        // The popup is shifted right by the label width minus 13% of the screen; with a 1080 px
        // screen and a 200 px label, xOffset = 200 − 140 = 60.
        int xOffset = v.getWidth() - ((int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.13));
        int yOffset = 10;
        popupWindow.showAsDropDown(v, xOffset, yOffset);
    }

    /**
     * 公司列表
     */
    private void showCompanyList(final CompanyListBean companyListBean) {
        // A null data object or branch list hides the section. An empty list keeps it visible
        // with no rows.
        if (companyListBean.getData() == null || companyListBean.getData().getBranches() == null) {
            layout_company.setVisibility(View.GONE);
        } else {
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
                        b.putInt("bid", companyListBean.getData().getBranches().get(j).getBid());
                        b.putInt("eid", eid);
                        BaseFragment mFragment = FragmentFactory.getFragment(SecDepartmentFragment.class);
                        mFragment.setArguments(b);
                        FragmentFactory.startFragment(mFragment);
                        FragmentFactory.removeFragment(DepartmentFragment.class);
                    }
                });
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // On failure only the dialog is dismissed, so the sections keep whatever they showed
        // before.
        Log.e("onError", "ex " + ex.toString());
        this.dismissWaitDialog();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Scrolls the scroll view horizontally to its right end. The work is posted to a Handler so
     * the children's measured widths are read after the views just added have been laid out.
     */
    public void scrollToBottom(final View scroll, final View inner) {
        new Handler().post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // With an inner width of 900 px and a scroll width of 600 px this scrolls to x =
                // 300. When the content is narrower, the negative offset is clamped to 0.
                int offset = inner.getMeasuredWidth() - scroll.getMeasuredWidth();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(offset, 0);
            }
        });
    }
}
