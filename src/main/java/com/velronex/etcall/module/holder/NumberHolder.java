/*
 * Shows one phone number in a list row, with a type label and call and video-call buttons. setData
 * fills the views and decides whether the video button shows, based on stored preferences. Both
 * buttons dial the number currently shown in tvMobile through MainActivity and then remove
 * CallInfoFragment.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.PhoneNumber;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallSearchFragment;

public class NumberHolder extends BaseHolder<PhoneNumber> {
    @Bind(R.id.tv_mobile_phone)
    TextView tvMobile;
    @Bind(R.id.tv_phone_type)
    TextView tvPhoneType;
    @Bind(R.id.iv_call)
    ImageView ivCall;
    @Bind(R.id.iv_call_video)
    ImageView ivCallVideo;


    public NumberHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View v) {
        // Fills the four @Bind fields from the row view; setData depends on them being non-null.
        ButterKnife.bind(this, v);
    }

    @Override
    public void setData(final PhoneNumber mData) {
        super.setData(mData);
        tvMobile.setText(mData.getPhoneNum());
        // Type 1 gives "固话" (landline) and 2 gives "手机" (mobile); any other value leaves the label
        // empty.
        String type = "";
        switch (mData.getPhoneType()) {
            case 1:
                type = "固话";
                break;
            case 2:
                type = "手机";
                break;
            default:

                break;
        }
        tvPhoneType.setText(type);
        // "0" hides the button and "1" shows it unless NOVIDEO is true. Any other stored value
        // leaves the visibility as it already was.
        if (SPTool.getString("video_permission", "0").equals("0")) {
            ivCallVideo.setVisibility(View.INVISIBLE);
        } else if (SPTool.getString("video_permission", "0").equals("1")) {
            if (SPTool.getBoolean("NOVIDEO", false)) {
                ivCallVideo.setVisibility(View.INVISIBLE);
            } else {
                ivCallVideo.setVisibility(View.VISIBLE);

            }
        }
        ivCallVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number from the TextView when the button is clicked, not from mData,
                // so it dials whatever text is on screen at that moment.
                MainActivity.getActivity().toVideoCall(tvMobile.getText().toString(), CallSearchFragment.class);
                // Runs after the call is started, so CallInfoFragment is removed once the call
                // screen has been requested.
                FragmentFactory.removeFragment(CallInfoFragment.class);
            }
        });
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getActivity().toCall(tvMobile.getText().toString(), CallSearchFragment.class);
                FragmentFactory.removeFragment(CallInfoFragment.class);
            }
        });


    }
}
