/*
 * Shows a company screen with a phone-number field that opens the chat screen and a button that
 * animates a round progress bar. The title bar's back image and the activity's back callback both
 * lead to back(), which picks the address list to return to from the stored "company_permission"
 * value and then removes this fragment.
 */
package com.velronex.etcall.module.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.RoundProgressBar;

public class CompFragment extends BaseFragment implements View.OnClickListener{

    public Button button;
    public Button buttonStart;
    public EditText editText;

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("公司名称");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
        // Registers this fragment's class with MainActivity, and the title click listener routes
        // the left image to onClick.
        MainActivity.getActivity().setTag(getClass());

    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.comp_layout);
        button = (Button)rootView.findViewById(R.id.button);
        buttonStart = (Button)rootView.findViewById(R.id.buttonStart);
        editText = (EditText)rootView.findViewById(R.id.editText);

        roundProgressBar4 = (RoundProgressBar) rootView
                .findViewById(R.id.roundProgressBar4);

    }

    @Override
    protected void initListener() {
        // The activity's back callback is replaced with one that runs back(), so leaving by either
        // route behaves the same.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        button.setOnClickListener(this);
        buttonStart.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.left_img:
                back();
                break;
            case R.id.button:
                // An empty field only shows a toast and nothing is stored.
                if(editText.getText().toString().equals("")){
                    Toast.makeText(MainActivity.getActivity(),"请输入号码",Toast.LENGTH_SHORT).show();
                }else{
                    // The number is stored with "@etcall" appended before ChatActivity starts,
                    // e.g. input 1001 is saved under "MSGNUM" as 1001@etcall.
                    SPTool.saveString("MSGNUM",editText.getText().toString()+"@etcall");
                    Intent intent = new Intent(MainActivity.getActivity(),ChatActivity.class);
                    MainActivity.getActivity().startActivity(intent);
                }
                break;
            case R.id.buttonStart :
                // The animation runs on a new thread each time the button is pressed, sleeping 100
                // ms between steps.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 restarts the bar from the beginning on every press.
                        progress = 0;
                        // Trace: values 3, 6, … 99 are set, then 99 becomes 102, which is set
                        // before the loop ends; that is 34 steps, about 3.4 s in all.
                        while (progress <= 100) {
                            progress += 3;
                            //通过控件对象，使用setProgress方法，改变进度
                            roundProgressBar4.setProgress(progress);

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    private void back() {
        // "0" returns to the list without company and "1" to the list with company; any other
        // value starts no screen, but this fragment is still removed.
        if (SPTool.getString("company_permission", "0").equals("0")) {
            FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
        } else if (SPTool.getString("company_permission", "0").equals("1")) {
            FragmentFactory.startFragment(AddressListFragment.class);
        }
        FragmentFactory.removeFragment(CompFragment.class);
    }

    /**
     * Looked up in initView and updated by the thread started from buttonStart.
     */
    RoundProgressBar roundProgressBar4;

    /**
     * Shared by every animation thread started from buttonStart, each of which resets it to 0.
     */
    private int progress;
}
