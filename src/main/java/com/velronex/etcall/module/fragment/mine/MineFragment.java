/*
 * Shows the user's profile tab: account, name, round avatar and monthly fee, plus rows that open
 * the sub-screens. initView inflates rootView and binds the views. initListener then calls
 * initUIData, which builds the image base from the company LAN address, posts the personal-info
 * request with this fragment as callback and wires the close and restart buttons. onResume asks
 * ComboBusiness for the fee, answered through onEventMainThread, and redraws the cached user info.
 * onSuccess and onError write the shared UserInformation cache and the header, so baseImageUrl has
 * to be set before an avatar loads.
 */
package com.velronex.etcall.module.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.ComboBean;
import com.velronex.etcall.beans.MineBean;
import com.velronex.etcall.beans.UserInformations;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.ComboBusiness;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.requestBeans.FeeRequest;
import com.velronex.etcall.service.SipService;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的
 *
 */

public class MineFragment extends BaseFragment implements Callback.CommonCallback<String> {

    /**
     * These four fields are filled by MineFragment$$ViewBinder and read by the load and response
     * handlers below.
     */
    @Bind(R.id.user_icon)
    ImageView user_icon;
    @Bind(R.id.tv_user_name)
    TextView tv_user_name;
    @Bind(R.id.tv_user_account)
    TextView tv_user_account;
    @Bind(R.id.money)
    TextView money;
    private String baseUrl;
    private String baseImageUrl;
    /**
     * Holds the user info either read from the UserInformation cache in onResume or parsed from
     * the server in onSuccess.
     */
    private UserInformations mUserInformations;

    @Override
    protected void initTitle() {
        // Records this class as the activity's tag, then shows the title bar and the bottom
        // navigation for this top-level tab.
        MainActivity.getActivity().setTag(this.getClass());
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText(UIUtils.getString(R.string.mine));
        isShowNavigation(true);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        // Resets the back callback that sub-screens such as UpdatePassWord and ServersFragment
        // install with setCodeBack.
        MainActivity.getActivity().resetCodeBack();
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.mine_fragment);
        // Binding must follow inflation because the ViewBinder looks every view up inside
        // rootView.
        ButterKnife.bind(this, rootView);

        // getCompInfo() may return null; the resulting NullPointerException is caught so logging
        // cannot break view creation.
        try {
            Log.e("MineFragment", " UserInformation.getCompInfo().getLan_app() " + UserInformation.getCompInfo().getLan_app());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.e("MineFragment", "SPTool.getString(Constants.LAN_APP, \"\") " + SPTool.getString("lan_app", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // All UI setup runs here; it reads rootView, so initView must have run first.
        initUIData();
    }

    private void initUIData() {
        // The account comes from preferences and is the empty string if none was saved.
        tv_user_account.setText(SPTool.getString("account", ""));
        Log.e("MineFragment", " USER_ACCOUNT ========  " + SPTool.getString("account", ""));
        // Both base URLs are assigned only when company info and lan_app exist; otherwise they
        // keep their previous values.
        if (UserInformation.getCompInfo() != null) {
            if (UserInformation.getCompInfo().getLan_app() != null) {
                baseUrl = "http://" + UserInformation.getCompInfo().getLan_app() + "/ETCallServer/";
                baseImageUrl = "http://" + UserInformation.getCompInfo().getLan_app();
            }
        }
        // The request is sent after the URLs are built so that onSuccess can form the avatar
        // address.
        initDates();

        // close and reStart are looked up by hand because the ViewBinder does not bind them.
        TextView close = (TextView) rootView.findViewById(R.id.close);
        TextView reStart = (TextView) rootView.findViewById(R.id.reStart);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getActivity().forcestop();
            }
        });

        reStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart only stops SipService here; nothing in this method starts it again.
                Intent serviceIntent = new Intent(MainActivity.getActivity(), SipService.class);
                MainActivity.getActivity().stopService(serviceIntent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: the fee request is keyed by the saved account, and its ComboBean
        // result comes back through onEventMainThread.
        FeeRequest feeRequest = new FeeRequest();
        feeRequest.setUserid(SPTool.getString("account", ""));
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(ComboBusiness.class);
        businessInterface.setParameters(feeRequest);
        businessInterface.doBusiness();
        // Draws the cached user info right away, before the network request made by initDates
        // answers.
        mUserInformations = UserInformation.getUserInfor();
        if (mUserInformations != null) {
            // lan_app is checked again because the avatar URL is built on baseImageUrl.
            if (UserInformation.getCompInfo() != null && UserInformation.getCompInfo().getLan_app() != null) {
                Log.e("MineFragment", " mUserInformations.getAvatar() " + mUserInformations.getAvatar());
                if (mUserInformations.getAvatar() != null) {
                    GlideUtil.getGlide(UIUtils.getContext()).load(
                            baseImageUrl + mUserInformations.getAvatar())
                            .placeholder(R.mipmap.address_book1)
                            .transform(new GlideCircleTransform(UIUtils.getContext()))
                            .into(user_icon);
                    Log.e("MineFragment", " IMAGEURL " + baseImageUrl + mUserInformations.getAvatar());
                }
                Log.e("MineFrament", " mUserInformations $$$$$$$$$$$$$$$ " + mUserInformations.getName());
                // The name is written only when non-empty, so a blank cached name keeps whatever
                // text is shown.
                if (StringUtil.isNotEmpty(mUserInformations.getName())) {
                    tv_user_name.setText(mUserInformations.getName());
                }

            }
        }
    }

    private void initDates() {
        Log.e("MineFragment", "initDates=============");
        String lan_app = SPTool.getString("lan_app", "");
        String uri = lan_app + "/ETCallServer/user/get_personal_inf";

        RequestParams params = new RequestParams(uri);
        Map<String, String> map = new HashMap<>();

        // The body is JSON of the form {"userid": account, "pass": pwd}, both read from
        // preferences; UpdatePassWord rewrites "pwd" after a successful change.
        map.put("userid", SPTool.getString("account", ""));
        map.put("pass", SPTool.getString("pwd", ""));
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        Log.e("MineFragment", " USER_ACCOUNT " + SPTool.getString("account", ""));
        Log.e("MineFragment", " lan_app " + lan_app);
        // Asynchronous post; the answer arrives in onSuccess or onError on this fragment.
        x.http().post(params, this);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.cl_user_icon,
            R.id.gift_layout,
            R.id.bind_layout,
            R.id.password_layout,
            R.id.about_layout
    })
    public void onClick(View view) {
        // Each row opens its sub-screen and hides the bottom navigation; UpdatePassWord shows it
        // again when its back arrow is used. Ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.cl_user_icon:
                FragmentFactory.startFragment(AccountFragment.class);
                isShowNavigation(false);
                break;
            case R.id.gift_layout:
                FragmentFactory.startFragment(ComboFragment.class);
                isShowNavigation(false);
                break;
            case R.id.bind_layout:
                FragmentFactory.startFragment(FamilyLoveFragment.class);
                isShowNavigation(false);
                break;
            case R.id.password_layout:
                FragmentFactory.startFragment(UpdatePassWord.class);
                isShowNavigation(false);
                break;
            case R.id.about_layout:
                FragmentFactory.startFragment(AboutFragment.class);
                isShowNavigation(false);
                break;
        }
    }


    @Override
    public void onEventMainThread(EtResponse response) {
        Log.e("MineFragment", "response " + new Gson().toJson(response));
        // EtResponse can carry other business results; only a ComboBean changes the view, e.g. fee
        // 30 is shown as "30元/每月" (30 yuan per month).
        if (response.getData() instanceof ComboBean) {
            money.setText(((ComboBean) response.getData()).getFee() + "元/每月");
        }
    }

    @Override
    public void onSuccess(String result) {
        Log.e("MineFragment", " result " + result);
        // A reply whose code is 1 counts as success; any other code clears the cached user and
        // resets the header.
        MineBean mMineBean = new Gson().fromJson(result, MineBean.class);
        if (mMineBean.getCode() == 1) {
            mUserInformations = mMineBean.getData();
            // Storing into the shared cache lets the next onResume draw the name and avatar
            // without waiting for the network.
            UserInformation.setUserInfor(mUserInformations);
            if (mMineBean.getData().getAvatar() != null) {
                GlideUtil.getGlide(UIUtils.getContext()).load(
                        baseImageUrl + mUserInformations.getAvatar())
                        .placeholder(R.mipmap.address_book1)
                        .transform(new GlideCircleTransform(UIUtils.getContext()))
                        .into(user_icon);
            } else {
                GlideUtil.getGlide(UIUtils.getContext()).load(
                        baseImageUrl + mUserInformations.getAvatar())
                        .placeholder(R.mipmap.address_book1)
                        .transform(new GlideCircleTransform(UIUtils.getContext()))
                        .into(user_icon);
            }
            // The name is set unconditionally here, unlike onResume, so a null or empty name
            // clears the text.
            tv_user_name.setText(mMineBean.getData().getName());
        } else {
            // Clearing the cache also stops onResume from drawing a stale user next time.
            UserInformation.setUserInfor(null);
            tv_user_name.setText("");
            GlideUtil.getGlide(UIUtils.getContext()).load(
                    R.mipmap.address_book1)
                    .placeholder(R.mipmap.address_book1)
                    .transform(new GlideCircleTransform(UIUtils.getContext()))
                    .into(user_icon);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("MineFragment", " ex " + ex.toString());
        // A failed request resets the header the same way as a non-success code.
        UserInformation.setUserInfor(null);
        tv_user_name.setText("");
        // Any exception from the image load is printed rather than passed on.
        try {
            GlideUtil.getGlide(UIUtils.getContext()).load(
                    R.mipmap.address_book1)
                    .placeholder(R.mipmap.address_book1)
                    .transform(new GlideCircleTransform(UIUtils.getContext()))
                    .into(user_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
