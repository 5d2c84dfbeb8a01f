/*
 * Lists the sub-branches and employees of one branch, chosen by the bid and eid arguments.
 * nitUIData posts compid, telno, bid and eid as JSON to the get_contacts endpoint with this
 * fragment as the callback. onSuccess parses a CompanyListBean and fills the branch and employee
 * containers, rebuilding each from scratch. Tapping a branch opens DepartmentFragment for it, and
 * tapping an employee opens StaffFragment. Both the title's back image and the activity's back
 * hook call back(), which picks the address list page from the stored company permission.
 */
package com.velronex.etcall.module.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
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
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment is itself the xUtils callback for the contacts request, so onSuccess and onError
 * below receive the response to the request started in nitUIData.
 */
public class MyDepartmentFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String> {

    private LinearLayout layout_company;
    private LinearLayout layout_emp;
    private LinearLayout layout_employee;
    /**
     * Eight avatar backgrounds; employee rows pick one by index modulo 8, so the ninth row (index
     * 8) reuses round_bg_0.
     */
    private int [] bgs ={R.drawable.round_bg_0,R.drawable.round_bg_1,R.drawable.round_bg_2,R.drawable.round_bg_3,R.drawable.round_bg_4,R.drawable.round_bg_5,R.drawable.round_bg_6,R.drawable.round_bg_7};
    /**
     * Kept from the arguments because branch click listeners pass it on to the next
     * DepartmentFragment long after the request has finished.
     */
    private int eid;

    @Override
    protected void initTitle() {

        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);

        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        // Expects arguments with company_name, bid and eid; company_name becomes the title.
        String compName = getArguments().getString("company_name");
        uitl.setMainTitleText(compName);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(this.getClass());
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
        // Routes the activity's back handling to back(), the same action as the title's left
        // image.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        nitUIData();
    }

    private void nitUIData(){
        String lan_app = SPTool.getString("lan_app","");
        String compid = SPTool.getString("compid","");
        String telno = SPTool.getString("telno","");
        // bid selects the branch to list and eid is passed on unchanged; both go into the JSON
        // body as strings, next to compid and telno.
        int bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");
        Map map = new HashMap();
        map.put("compid",compid);
        map.put("telno",telno);
        map.put("bid",bid+"");
        map.put("eid",eid+"");
        // The wait dialog opened here is closed in onSuccess or onError.
        showWaitDialog();
        RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/get_contacts");
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        Log.e("Address","Map" +new Gson().toJson(map));
        Log.e("Address","URL" +lan_app+"/ETCallServer/contact/get_contacts");
        x.http().post(params,this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                back();
                break;
        }
    }

    private void back(){
        // Permission "0" returns to the address list without company and "1" to the full address
        // list; any other value starts neither, yet CompanyFragment is removed in every case.
        if(SPTool.getString("company_permission","0").equals("0")){
            FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
        }else if(SPTool.getString("company_permission","0").equals("1")){
            FragmentFactory.startFragment(AddressListFragment.class);
        }
        FragmentFactory.removeFragment(CompanyFragment.class);
    }
    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess", "result " + result);
        dismissWaitDialog();
        // Branches are rendered before employees; each method checks for missing data itself and
        // hides its section when the list is absent or empty.
        final CompanyListBean companyListBean = new Gson().fromJson(result, CompanyListBean.class);
        showCompanyList(companyListBean);
        showEmployeeList(companyListBean);
    }

    /**
     * Rows are inflated from item_employee and appended in server order; tapping one opens the
     * staff page for that employee.
     */
    private void showEmployeeList(CompanyListBean companyListBean) {
        if(companyListBean.getData()!=null &&companyListBean.getData().getEmpolyees()!=null){
            Log.e("my","companyListBean.getData().getEmpolyees().size() "+companyListBean.getData().getEmpolyees().size());
        }
        if(companyListBean.getData()!=null &&companyListBean.getData().getEmpolyees()!=null &&companyListBean.getData().getEmpolyees().size()>0){
            layout_emp.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated response from stacking duplicate rows.
            layout_employee.removeAllViews();
            for(int i = 0; i<companyListBean.getData().getEmpolyees().size(); i++){
                View view = View.inflate(MainActivity.getActivity(),R.layout.item_employee,null );
                TextView emp_name = (TextView) view.findViewById(R.id.emp_name);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView duty = (TextView) view.findViewById(R.id.duty);
                TextView friend_state = (TextView) view.findViewById(R.id.friend_state);
                String mName = companyListBean.getData().getEmpolyees().get(i).getEmpname();
                // The round avatar shows only the last two characters, so a four-character name
                // ABCD shows CD; a null name, or one of two characters or fewer, is shown whole.
                if(mName!=null && mName.length()>2){
                    emp_name.setText(mName.substring(mName.length() - 2, mName.length()));
                }else{
                    emp_name.setText(mName);
                }
                tv_name.setText(mName);

                layout_employee.addView(view);
                emp_name.setBackgroundResource(bgs[i%8]);
                // Only the first duty is shown; INVISIBLE rather than GONE keeps the space the
                // duty text takes for employees without one.
                if(companyListBean.getData().getEmpolyees().get(i).getEmp_duties()!=null &&
                        companyListBean.getData().getEmpolyees().get(i).getEmp_duties().size()>0){
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(companyListBean.getData().getEmpolyees().get(i).getEmp_duties().get(0).getDname());
                }else{
                    duty.setVisibility(View.INVISIBLE);
                }
                // Copies the index into a final local so the click listener can read it after the
                // loop has moved on.
                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击名字的时候,弹出人员详情界面
                        Bundle bundle = new Bundle();
                        // The staff page gets the name, phone, friend state, and
                        // DepartmentFragment's simple name as FRAGMENT_TAG.
                        bundle.putString("staff_name", companyListBean.getData().getEmpolyees().get(j).getEmpname());
                        bundle.putString("staff_tel",companyListBean.getData().getEmpolyees().get(j).getEmptelno());
                        bundle.putString("FRAGMENT_TAG", DepartmentFragment.class.getSimpleName());
                        bundle.putInt("FRIEND",companyListBean.getData().getEmpolyees().get(j).getFriend());
                        BaseFragment mFragment = FragmentFactory.getFragment(StaffFragment.class);
                        mFragment.setArguments(bundle);
                        FragmentFactory.startFragment(mFragment);
                        Log.e("Company", "name " + companyListBean.getData().getEmpolyees().get(j).getEmpname());
                    }
                });

                // Friend state codes: -1 hides the badge, 0 shows a green "add" badge, and 1
                // "added", 2 "sent" and 3 "handle request" appear in grey text; any other value
                // leaves the badge as the layout defines it.
                if(companyListBean.getData().getEmpolyees().get(i).getFriend()==-1){
                    friend_state.setVisibility(View.INVISIBLE);
                }else if(companyListBean.getData().getEmpolyees().get(i).getFriend()==0){
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("添加");
                    friend_state.setBackgroundResource(R.drawable.green_round_corner_bg);
                }else if(companyListBean.getData().getEmpolyees().get(i).getFriend()==1){
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("已添加");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                }else if(companyListBean.getData().getEmpolyees().get(i).getFriend()==2){
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("已发送");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                }else if(companyListBean.getData().getEmpolyees().get(i).getFriend()==3){
                    friend_state.setVisibility(View.VISIBLE);
                    friend_state.setText("处理请求");
                    friend_state.setTextColor(Color.parseColor("#a8a8a8"));
                }
            }
        }else{
            layout_emp.setVisibility(View.GONE);
        }
    }

    private void showCompanyList(CompanyListBean companyListBean) {
        if(companyListBean.getData()!=null &&companyListBean.getData().getBranches()!=null &&companyListBean.getData().getBranches().size()>0){
            layout_company.setVisibility(View.VISIBLE);
            // Cleared before filling for the same reason as the employee list.
            layout_company.removeAllViews();
            Log.e("My","companyListBean.getData().getBranches().size() "+companyListBean.getData().getBranches().size());
            // Each branch row opens DepartmentFragment for that branch's bid, carrying the branch
            // name as title and this page's eid.
            for(int i = 0; i<companyListBean.getData().getBranches().size(); i++){
                View view = View.inflate(MainActivity.getActivity(),R.layout.item_company,null );
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(companyListBean.getData().getBranches().get(i).getBname());

                layout_company.addView(view);
                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("company_name",companyListBean.getData().getBranches().get(j).getBname());
                        b.putInt("bid",companyListBean.getData().getBranches().get(j).getBid());
                        b.putInt("eid",eid);
                        BaseFragment  mFragment= FragmentFactory.getFragment(DepartmentFragment.class);
                        mFragment.setArguments(b);
                        FragmentFactory.startFragment(mFragment);
                        Log.e("CompanyFragment", "name " + companyListBean.getData().getBranches().get(j).getBname());
                    }
                });
            }
        }else{
            layout_company.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Failures only log and close the dialog; both sections keep whatever the layout already
        // shows.
        Log.e("onError", "ex " + ex.toString());
        dismissWaitDialog();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
