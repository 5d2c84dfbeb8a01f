/*
 * Binds one call-record row: a round avatar, the contact name, a result icon with its label, and
 * the start time. The avatar comes from the record's URI when one is set, and otherwise from
 * Constants.BOOK_IMG chosen by position. Tapping the row and tapping the date text both send the
 * record to the inherited mOnItemClickListener.
 */
package com.velronex.etcall.module.holder;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.constants.Constants;
import com.google.gson.Gson;

public class CallRecordHolder extends BaseHolder<CallRecordBean> {

    @Bind(R.id.iv_user_icon)
    ImageView ivUserIcon;

    @Bind(R.id.tv_user_name)
    TextView tvUserName;

    @Bind(R.id.tv_state)
    TextView tv_state;

    @Bind(R.id.tv_date)
    TextView tvDate;


    public CallRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
    }

    @Override
    public void setData(final CallRecordBean mData) {
        super.setData(mData);
        int index;
        // A position inside the BOOK_IMG range is used as the index directly. Beyond it the index
        // is position % 4, so position 7 gives 3.
        if (position >= Constants.BOOK_IMG.length) {
            index = position % 4;
        } else {
            index = position;
        }
        // Any exception while loading the avatar is logged and swallowed, so the name, state and
        // date below are still filled in.
        try {

            Log.e("CallRecordHolder"," 设置头像  存在图片URL  ");
            // A non-blank URI is loaded with the position's default image as the error fallback. A
            // null, empty or whitespace-only URI falls through to the default image.
            if(mData.getUri()!=null && !mData.getUri().trim().isEmpty()){
                GlideUtil.getGlide(mContext).load(mData.getUri())
                        .error(Constants.BOOK_IMG[index])
                        .transform(new GlideCircleTransform(mContext))
                        .into(ivUserIcon);

            }else{//通话记录的头像为默认
                Log.e("CallRecordHolder"," 设置头像  没有图片URL  ");
                GlideUtil.getGlide(mContext)
                        .load(Constants.BOOK_IMG[index])
                        .transform(new GlideCircleTransform(mContext))
                        .into(ivUserIcon);
                // Only the default-image branch records the resource on the record. The URI branch
                // leaves resId as it was.
                mData.setResId(Constants.BOOK_IMG[index]);
            }

        }catch (Exception e){
            Log.e("CallRecordHolder", " ERROR " + e.toString());
            e.printStackTrace();
        }
        tvUserName.setText(mData.getContactName());
        Drawable drawable = null;
        String str = "";
        Log.e("CallRecordHolder","通话结果  "+mData.getCallResult());
        Log.e("CallRecordHolder","通话结果  "+new Gson().toJson(mData));
        // Each result code picks an arrow icon and a label. Codes 1, 3 and 6 show the duration
        // divided by 1000 and formatted, and code 6 picks its arrow by direction. Any other code
        // sets empty text and leaves the icon untouched.
        switch (mData.getCallResult()){
            case 1:
                drawable = UIUtils.getDrawable(R.mipmap.arrow1);
                str="通话 "+TimeUtils.getTimeSpacing(mData.getDuration()/1000);
                break;
            case 2:
                drawable=UIUtils.getDrawable(R.mipmap.arrow2);
                str="取消呼叫";
                break;
            case 3:
                drawable=UIUtils.getDrawable(R.mipmap.arrow4);
                str="通话 "+TimeUtils.getTimeSpacing(mData.getDuration()/1000);
                break;
            case 4:
                drawable=UIUtils.getDrawable(R.mipmap.arrow2);
                str="对方未接听";
                break;
            case 5:
                drawable=UIUtils.getDrawable(R.mipmap.arrow3);
                str="未接来电";
                break;
            case 6:
                if(mData.getDirection()==1){
                    drawable=UIUtils.getDrawable(R.mipmap.arrow4);
                }else{
                    drawable=UIUtils.getDrawable(R.mipmap.arrow1);
                }
                str="通话 "+TimeUtils.getTimeSpacing(mData.getDuration()/1000);
                break;
        }
        if (drawable != null) {
            // The bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // with the drawable's own bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_state.setCompoundDrawables(drawable,null,null,null);

        }
        //根据结果
        tv_state.setText(str);

        // A start time of 0 leaves the date text untouched, so the row keeps whatever text the
        // view already had.
        if (mData.getStartTime() != 0) {
            tvDate.setText(TimeUtils.showTime(mData.getStartTime()));
        }
        // The date text reports to the same listener as the row, passing its own view instead of
        // the row.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CallRecordHolder","tvDate==== ");
                mOnItemClickListener.onItemClick(view, mData);

            }
        });

    }
}
