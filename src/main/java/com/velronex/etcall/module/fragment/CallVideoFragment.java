/*
 * Runs the video-call screen: it binds a local camera renderer and the remote SurfaceView to the
 * current call through SipService, and turns the answer and hang-up buttons into broadcasts. Call
 * state lives in static fields of EtApplication (callId, isSelfHangup, isInCalling,
 * isCommingCall), which onClick and back() read and then reset. back() releases whichever lock
 * applies, clears the call id and returns to the screen named by the "object" argument, falling
 * back to the call records list.
 */
package com.velronex.etcall.module.fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.service.SipService;

import org.webrtc.videoengine.ViERenderer;

public class CallVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in code by ViERenderer in initData, not taken from the layout like remoteView.
     */
    SurfaceView localView;
    SurfaceView remoteView;

    private LinearLayout ll_remote, ll_local;
    private ImageView iv_hands, iv_hang_up;
    /**
     * number is read from the "fragment_params" argument and is only logged here; TAG holds the
     * simple class name of the screen to return to, read from the "object" argument.
     */
    private String number, TAG;

    @Override
    protected void initTitle() {
        // Navigation, the add button, the key layout and the title bar are all hidden so the video
        // fills the screen.
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().isShowKeyLayout(View.GONE);
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.call_video_page_layout);
        ll_remote = (LinearLayout) rootView.findViewById(R.id.ll_remote);
        ll_local = (LinearLayout) rootView.findViewById(R.id.ll_local);
        // The remote surface comes from the layout, while the local one is built and added to
        // ll_local later in initData.
        remoteView = (SurfaceView) rootView.findViewById(R.id.remote);
        iv_hands = (ImageView) rootView.findViewById(R.id.iv_hands);
        iv_hang_up = (ImageView) rootView.findViewById(R.id.iv_hang_up);
    }

    @Override
    protected void initListener() {
        iv_hands.setOnClickListener(this);
        iv_hang_up.setOnClickListener(this);
        // back() compares this value with AddressBookFragment and CallInfoFragment simple names to
        // choose where to go after the call.
        TAG = getArguments().getString("object");
    }

    @Override
    protected void initData() {

        remoteView.setVisibility(View.VISIBLE);
        number = getArguments().getString("fragment_params");
        android.util.Log.e("CallVideoFragment", "number +++++++++++++++++++++   " + number);
        // local view
        localView = ViERenderer.CreateLocalRenderer(MainActivity.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ll_local.addView(localView, lp);

        // The local preview is registered with -1 in place of a call id and flag true; the remote
        // view is bound with false to whatever EtApplication.callId holds when initData runs.
        SipService.setVideoWindow(-1, localView, true);
        SipService.setVideoWindow(EtApplication.callId, remoteView, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hands:
                try {
                    // Answer path: the incoming-call lock is released, then the INCALLANSWERED
                    // broadcast is sent; if the release throws, the exception is only printed and
                    // the broadcast is skipped.
                    MainActivity.getActivity().release_call_come_lock();
                    Intent it = new Intent("com.velronex.etcall.action.INCALLANSWERED");
                    getActivity().sendBroadcast(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_hang_up:
                System.out.println("通话中挂断");
                // Set before back() so that back() takes its immediate navigation branch.
                EtApplication.isSelfHangup = true;
                Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
                // The broadcast is built before back() runs, because back() resets callId to -1;
                // calling back() first would send -1 as call_id.
                it.putExtra("call_id", EtApplication.callId);
                getActivity().sendBroadcast(it);
                back();
                break;
        }

    }

    private void back() {
        L.e("back()");
        // Stores 3 under "call_type" on every exit from this screen.
        SPTool.saveInt("call_type", 3);
        // The incoming-call lock is released only for a ringing call that was never in progress;
        // an active call instead releases the in-call lock and darkens the screen.
        if (EtApplication.isCommingCall && !EtApplication.isInCalling) {
            MainActivity.getActivity().release_call_come_lock();
        }
        if (EtApplication.isInCalling) {
            MainActivity.getActivity().release_in_call_lock();
            MainActivity.getActivity().darkScreen();
        }
        // -1 marks that no call is current.
        EtApplication.callId = -1;
        // A self hang-up navigates at once; otherwise navigation is posted on a Handler with a 100
        // ms delay and any exception in it is only printed.
        if (EtApplication.isSelfHangup) {
            L.e("主动挂断通话");
            // Example: TAG "AddressBookFragment" returns to the address book, "CallInfoFragment"
            // to call info, and any other value to CallRecordFragment; this fragment is removed in
            // each case.
            if (StringUtil.isEqual(TAG, AddressBookFragment.class.getSimpleName())) {
                FragmentFactory.startFragment(AddressBookFragment.class);
            } else if (StringUtil.isEqual(TAG, CallInfoFragment.class.getSimpleName())) {
                FragmentFactory.startFragment(CallInfoFragment.class);
            } else {
                FragmentFactory.startFragment(CallRecordFragment.class);
            }
            FragmentFactory.removeFragment(CallVideoFragment.class);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtil.isEqual(TAG, AddressBookFragment.class.getSimpleName())) {
                            FragmentFactory.startFragment(AddressBookFragment.class);
                        } else if (StringUtil.isEqual(TAG, CallInfoFragment.class.getSimpleName())) {
                            FragmentFactory.startFragment(CallInfoFragment.class);
                        } else {
                            FragmentFactory.startFragment(CallRecordFragment.class);
                        }
                        FragmentFactory.removeFragment(CallVideoFragment.class);
                        EtApplication.isInCalling = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
        // Both flags are cleared synchronously here, so isInCalling is already false when the
        // delayed runnable runs and sets it again.
        EtApplication.isSelfHangup = false;
        EtApplication.isInCalling = false;
    }
}
