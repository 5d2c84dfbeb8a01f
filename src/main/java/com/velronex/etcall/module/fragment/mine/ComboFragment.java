/*
 * Shows the user's base calling package. Each time the fragment resumes it asks ComboBusiness for
 * the package of the stored account. The ComboBean reply, delivered to onEventMainThread, fills
 * the name, fee and count fields plus four permission rows. The title bar's back arrow returns to
 * MineFragment and its right icon opens ExplainFragment.
 */
package com.velronex.etcall.module.fragment.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.ComboBean;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.ComboBusiness;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.requestBeans.FeeRequest;

public class ComboFragment extends BaseFragment implements View.OnClickListener {


    private Context context;

    @Bind(R.id.tv_base)
    TextView tv_base;
    @Bind(R.id.tv_shuxing)
    TextView tv_shuxing;
    @Bind(R.id.tv_free)
    TextView tv_free;
    @Bind(R.id.tv_shihuazifei)
    TextView tv_shihuazifei;
    @Bind(R.id.tv_contry)
    TextView tv_contry;
    @Bind(R.id.tv_guoji)
    TextView tv_guoji;
    @Bind(R.id.tv_count)
    TextView tv_count;
    private CompList mCompList;

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.combo_tv);
        ButterKnife.bind(this, rootView);
        context = getActivity();

    }

    @Override
    protected void initTitle() {
        MainActivity.getActivity().setTag(getClass());
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("基础套餐");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        // The right-hand icon is the way into ExplainFragment, handled in onClick.
        uitl.isShowRightImage(View.VISIBLE);
        uitl.setRightImage(R.mipmap.wen);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        // The request is issued on every resume rather than in initData, so the figures are
        // fetched again each time the screen returns to the foreground.
        FeeRequest feeRequest = new FeeRequest();
        feeRequest.setUserid(SPTool.getString("account", ""));
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(ComboBusiness.class);
        businessInterface.setParameters(feeRequest);
        businessInterface.doBusiness();

        super.onResume();
    }

    @Override
    protected void initListener() {
        // Code-back leads to MineFragment, the same target as the title's back arrow.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                FragmentFactory.startFragment(MineFragment.class);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:

                FragmentFactory.startFragment(MineFragment.class);
                // Going back to MineFragment shows the bottom navigation, while opening the
                // explanation hides it.
                isShowNavigation(true);
                break;
            case R.id.right_img:
                FragmentFactory.startFragment(ExplainFragment.class);
                isShowNavigation(false);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(EtResponse mData) {
        // Replies with any other payload type are ignored, and the fields keep their text.
        if (mData.getData() instanceof ComboBean) {
            tv_base.setText(((ComboBean) mData.getData()).getFname());
            tv_shuxing.setText(((ComboBean) mData.getData()).getFee());
            tv_count.setText(((ComboBean) mData.getData()).getRlcnt());
            ComboBean bean = ((ComboBean) mData.getData());
            // Each permission code maps the same way: "0" shows 无 (none), "1" shows 免费 (free) and
            // "2" shows 按时长计费 (billed by duration). Any other code leaves the row's previous text,
            // and a null perms object or code throws because equals is called on it.
            if (bean.getPerms().getInner().equals("0")) {
                tv_free.setText("无");
            }else if (bean.getPerms().getInner().equals("1")){
                tv_free.setText("免费");
            }else if (bean.getPerms().getInner().equals("2")){
                tv_free.setText("按时长计费");
            }

            // loc fills tv_shihuazifei with the same mapping; for example, loc "2" shows 按时长计费.
            if (bean.getPerms().getLoc().equals("0")) {
                tv_shihuazifei.setText("无");
            }else if (bean.getPerms().getLoc().equals("1")){
                tv_shihuazifei.setText("免费");
            }else if (bean.getPerms().getLoc().equals("2")){
                tv_shihuazifei.setText("按时长计费");
            }

            // ldd fills tv_contry, and idd below fills tv_guoji, both with the same three codes.
            if (bean.getPerms().getLdd().equals("0")) {
                tv_contry.setText("无");
            }else if (bean.getPerms().getLdd().equals("1")){
                tv_contry.setText("免费");
            }else if (bean.getPerms().getLdd().equals("2")){
                tv_contry.setText("按时长计费");
            }

            if (bean.getPerms().getIdd().equals("0")) {
                tv_guoji.setText("无");
            }else if (bean.getPerms().getIdd().equals("1")){
                tv_guoji.setText("免费");
            }else if (bean.getPerms().getIdd().equals("2")){
                tv_guoji.setText("按时长计费");
            }
        }

    }

}
