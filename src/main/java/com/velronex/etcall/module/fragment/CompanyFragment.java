/*
 * Loads one level of a company's contact tree and shows it as two lists: branches that open
 * DepartmentFragment and employees that open StaffFragment. nitUIData posts compid and telno from
 * SPTool plus the eid argument as JSON to the get_contacts endpoint at the stored "lan_app" base
 * address, with this fragment as the xUtils callback. onSuccess parses the reply into a
 * CompanyListBean and rebuilds both lists from it, while onError only closes the wait dialog.
 * compName, bid and eid come from the arguments and are passed on to the next screen.
 */
package com.velronex.etcall.module.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CompanyListBean;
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

public class CompanyFragment extends BaseFragment implements View.OnClickListener,
        org.xutils.common.Callback.CommonCallback<String> {

    private LinearLayout layout_company;
    private LinearLayout layout_emp;
    private LinearLayout layout_employee;
    /**
     * eid and bid are read from the arguments in nitUIData; Bundle.getInt yields 0 when a key is
     * absent.
     */
    private int eid;
    private int bid;
    private String compid, telno, compName;

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        // The company name from the arguments becomes the title and is passed on unchanged to
        // every branch and employee screen opened from here.
        compName = getArguments().getString("company_name");
        uitl.setMainTitleText(compName);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.company_layout);
        layout_company = (LinearLayout) rootView.findViewById(R.id.layout_company);
        layout_emp = (LinearLayout) rootView.findViewById(R.id.layout_emp);
        layout_employee = (LinearLayout) rootView.findViewById(R.id.layout_employee);
    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        // The contact request is started from initListener, so it is sent each time the listener
        // setup runs.
        nitUIData();
    }

    private void nitUIData() {
        String lan_app = SPTool.getString("lan_app", "");
        compid = SPTool.getString("compid", "");
        telno = SPTool.getString("telno", "");
        bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");
        Map map = new HashMap();
        map.put("compid", compid);
        map.put("telno", telno);
        // bid is sent as the literal "0" while eid is sent as its decimal string, e.g. eid 12
        // becomes "12".
        map.put("bid", "0");
        map.put("eid", "" + eid);
        // Drops the head of the shared departList when the list is non-empty and its first entry
        // is non-null; a null head is left in place.
        if (EtApplication.departList.size() > 0 && EtApplication.departList.get(0) != null) {
            EtApplication.departList.remove(0);
        }
        // The wait dialog is closed by onSuccess or onError.
        showWaitDialog();
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_contacts");
        params.setAsJsonContent(true);//上传json数据
        // The map is serialized with Gson and sent as a JSON body, as set by
        // setAsJsonContent(true).
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params, this);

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
        }
    }

    /**
     * "0" returns to the list without company and "1" to the list with company; any other value
     * starts no screen, but this fragment is still removed.
     */
    private void back() {
        if (SPTool.getString("company_permission", "0").equals("0")) {
            FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
        } else if (SPTool.getString("company_permission", "0").equals("1")) {
            FragmentFactory.startFragment(AddressListFragment.class);
        }
        FragmentFactory.removeFragment(CompanyFragment.class);
    }

    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess", "result " + result);
        dismissWaitDialog();
        // The whole reply is parsed into CompanyListBean; the branch list is rebuilt before the
        // employee list.
        final CompanyListBean companyListBean = new Gson().fromJson(result, CompanyListBean.class);
        showCompanyList(companyListBean);
        showEmployeeList(companyListBean);
    }

    private void showEmployeeList(final CompanyListBean companyListBean) {
        // The employee section is hidden when data or the list is null, or the list is empty.
        // Otherwise all rows are rebuilt from scratch.
        if (companyListBean.getData() != null && companyListBean.getData().getEmpolyees() != null && companyListBean.getData().getEmpolyees().size() > 0) {
            layout_emp.setVisibility(View.VISIBLE);
            layout_employee.removeAllViews();
            for (int i = 0; i < companyListBean.getData().getEmpolyees().size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.item_employee, null);
                TextView emp_name = (TextView) view.findViewById(R.id.emp_name);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView friend_state = (TextView) view.findViewById(R.id.friend_state);
                final TextView duty = (TextView) view.findViewById(R.id.duty);
                String mName = companyListBean.getData().getEmpolyees().get(i).getEmpname();
                // Names longer than two characters show only their last two in the round badge,
                // e.g. "Alice" shows "ce"; shorter or null names are shown as they are.
                if (mName != null && mName.length() > 2) {
                    emp_name.setText(mName.substring(mName.length() - 2, mName.length()));
                } else {
                    emp_name.setText(mName);
                }
                tv_name.setText(mName);

                layout_employee.addView(view);
                // Badge colors cycle through the eight bgs entries, so the ninth employee (i = 8)
                // gets round_bg_0 again.
                emp_name.setBackgroundResource(bgs[i % 8]);
                // Only the first duty name is shown; with no duties the label is INVISIBLE, so it
                // still keeps its space in the row.
                if (companyListBean.getData().getEmpolyees().get(i).getEmp_duties() != null
                        && companyListBean.getData().getEmpolyees().get(i).getEmp_duties().size() > 0) {
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(companyListBean.getData().getEmpolyees().get(i).getEmp_duties().get(0).getDname());
                } else {
                    duty.setVisibility(View.INVISIBLE);
                }
                // The loop index is copied to a final variable so the click listeners can use it.
                final int j = i;
                duty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("Department", " 莫名其妙 =================== ");
                        // The duty list is read from the bean at click time and shown in the popup
                        // built by showDuty.
                        List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties = companyListBean.getData().getEmpolyees().get(j).getEmp_duties();
                        showDuty(view, emp_duties);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens StaffFragment with this screen's company name, bid and eid, plus
                        // the employee's phone number, friend state and this class's simple name
                        // as FRAGMENT_TAG.
                        Bundle bundle = new Bundle();
                        bundle.putString("company_name", compName);
                        bundle.putInt("bid", bid);
                        bundle.putInt("eid", eid);
                        bundle.putString("staff_tel", companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                        bundle.putString("FRAGMENT_TAG", CompanyFragment.class.getSimpleName());
                        bundle.putInt("FRIEND", companyListBean.getData().getEmpolyees().get(j).getFriend());
                        BaseFragment mFragment = FragmentFactory.getFragment(StaffFragment.class);
                        mFragment.setArguments(bundle);
                        FragmentFactory.startFragment(mFragment);
                        Log.e("Company", "name " + companyListBean.getData().getEmpolyees().get(j).getEmpname());
                    }
                });

                // Friend codes: -1 hides the label, 0 shows "添加" on a green background, and 1, 2
                // and 3 show grey text; any other code leaves the label as the layout defines it.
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
     * Builds one row per duty into the popup's layout and shows the popup under the tapped label.
     */
    private void showDuty(View view, List<CompanyListBean.DataBean.EmpolyeesBean.EmpDutiesBean> emp_duties) {
        View popView = View.inflate(MainActivity.getActivity(), R.layout.pop_duty, null);
        LinearLayout layout = (LinearLayout) popView.findViewById(R.id.layoutDuty);
        for (int i = 0; i < emp_duties.size(); i++) {
            View duty = View.inflate(MainActivity.getActivity(), R.layout.duty_name, null);
            TextView dutyName = (TextView) duty.findViewById(R.id.dutyName);
            View div = duty.findViewById(R.id.div);
            dutyName.setText(emp_duties.get(i).getDname());
            // The divider is hidden only under the last row, so n duties show n - 1 dividers.
            if (i == emp_duties.size() - 1) {
                div.setVisibility(View.GONE);
            } else {
                div.setVisibility(View.VISIBLE);
            }
            layout.addView(duty);
        }
        // Width is 26% of the screen width, e.g. 280 px on a 1080 px screen, since the cast
        // truncates 280.8.
        PopupWindow popupWindow = new PopupWindow((int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.26), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.26));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popView);
        // Example on a 1080 px screen: half the popup width is 140 px, so a 200 px label gives
        // offset 60 and the popup opens 60 px right and 10 px below the label's left edge.
        int offset = view.getWidth() - (int) (MainActivity.getScreenWidth(MainActivity.getActivity()) * 0.13);
        popupWindow.showAsDropDown(view, offset, 10);
    }

    /**
     * Eight badge backgrounds indexed by employee position modulo 8.
     */
    private int[] bgs = {R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2, R.drawable.round_bg_3,
            R.drawable.round_bg_4, R.drawable.round_bg_5, R.drawable.round_bg_6, R.drawable.round_bg_7};

    private void showCompanyList(final CompanyListBean companyListBean) {
        // The branch section is hidden when data or branches is null; an empty branch list leaves
        // it visible with no rows.
        if (companyListBean.getData() == null) {
            layout_company.setVisibility(View.GONE);
        } else if (companyListBean.getData().getBranches() == null) {
            layout_company.setVisibility(View.GONE);
        } else {
            layout_company.setVisibility(View.VISIBLE);
            // Old rows are cleared first so a repeated reply does not duplicate branches.
            layout_company.removeAllViews();
            for (int i = 0; i < companyListBean.getData().getBranches().size(); i++) {
                View view = View.inflate(MainActivity.getActivity(), R.layout.item_company, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(companyListBean.getData().getBranches().get(i).getBname());
                layout_company.addView(view);
                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("CompanyFragment", "EtApplication.departList " + new Gson().toJson(EtApplication.departList));
                        Bundle b = new Bundle();
                        b.putString("company_name", compName);
                        // The next screen gets the tapped branch's own bid, while eid and the
                        // company name are passed through.
                        b.putInt("bid", companyListBean.getData().getBranches().get(j).getBid());
                        b.putInt("eid", eid);
                        BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
                        mFragment.setArguments(b);
                        FragmentFactory.startFragment(mFragment);
                    }
                });
            }
        }


    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only logs and closes the wait dialog, so both lists keep their previous content.
        Log.e("onError", "ex " + ex.toString());
        dismissWaitDialog();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
