/*
 * Binds one row of a call-details list and puts date headers above groups of rows. Calls from
 * today are split into morning and afternoon, yesterday's calls form one group, and older calls
 * are grouped by year-month-day. Static fields shared by every instance record which adapter
 * position opened each group. A row shows its header only when it is that first row. reSetFlags
 * must be called before the list is rebound from the top, or stale flags hide every header. The
 * row, and separately the delete icon, report clicks to the inherited mOnItemClickListener with
 * the record.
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
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.google.gson.Gson;

public class CallDetailsHolder extends BaseHolder<CallRecordBean> {

    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_start_date)
    TextView tvStartDate;
    @Bind(R.id.tv_call_date)
    TextView tvCallDate;

    @Bind(R.id.iv_del)
    ImageView delImage;
    /**
     * These are static, so every holder shares them. Each holds the adapter position of the first
     * row bound in its group.
     */
    private static  int amStartPosition;
    private static  int pmStartPostion;
    private static  int otherStartPostion;
    private static  int yesterdayStartPosition;

    /**
     * Set when the first row of a group is bound and cleared only by reSetFlags.
     */
    private static boolean hasSetAM = false;
    private static boolean hasSetPM = false;
    private static boolean hasSetYestoday = false;


    /**
     * Year-month-day of the last row bound in any group. A differing date marks the start of a new
     * older-date group.
     */
    private static String preDate=null;

    public CallDetailsHolder(View view) {
        super(view);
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

        // Groups are chosen by TimeUtils.getShowTime: 今天 (today), 昨天 (yesterday), or any other
        // date.
        if (TimeUtils.getShowTime(mData.getEndTime()).equals("今天")) {
            //上下午显示
            int am_pm = mData.getAM_PM();
            if (am_pm == 0) {
                //上午
                if (!hasSetAM) {
                    // The first morning row bound, say at position 0, claims the header. Rows 1
                    // and 2 bound later hide it, and position 0 shows it again when it is rebound
                    // after scrolling back.
                    amStartPosition = getAdapterPosition();
                    tvDate.setVisibility(View.VISIBLE);
                    hasSetAM = true;
                    tvDate.setText("上午");
                } else {
                    tvDate.setVisibility(View.GONE);
                    if (getAdapterPosition() == amStartPosition) {
                        tvDate.setVisibility(View.VISIBLE);
                        tvDate.setText("上午");
                    }
                }
            } else {
                //下午
                if (!hasSetPM) {
                    pmStartPostion = getAdapterPosition();

                    tvDate.setVisibility(View.VISIBLE);
                    hasSetPM = true;
                    tvDate.setText("下午");
                } else {
                    tvDate.setVisibility(View.GONE);
                    if (getAdapterPosition() == pmStartPostion) {
                        tvDate.setVisibility(View.VISIBLE);
                        tvDate.setText("下午");
                    }
                }

            }

            // Today and yesterday rows also update preDate, so the next older row always differs
            // from it and starts a new header.
            preDate = TimeUtils.getNianyueri(mData.getEndTime());

        } else if (TimeUtils.getShowTime(mData.getEndTime()).equals("昨天")) {

            if (!hasSetYestoday) {
                yesterdayStartPosition = getAdapterPosition();

                tvDate.setVisibility(View.VISIBLE);
                hasSetYestoday = true;
                tvDate.setText("昨天");
            } else {
                tvDate.setVisibility(View.GONE);
                if (getAdapterPosition() == yesterdayStartPosition) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText("昨天");
                }
            }
            preDate = TimeUtils.getNianyueri(mData.getEndTime());
        } else {

            String curDate = TimeUtils.getNianyueri(mData.getEndTime());

            // The date matches the previous bound row, so the header stays hidden unless this is
            // the position that opened the date. Because preDate follows bind order, the grouping
            // relies on rows being bound top to bottom.
            if (curDate.equals(preDate)) {
                //相等
                tvDate.setVisibility(View.GONE);
                if (getAdapterPosition() == otherStartPostion) {
                    tvDate.setText(curDate);
                    tvDate.setVisibility(View.VISIBLE);
                }
            } else {
                //不相等
                otherStartPostion = getAdapterPosition();
                tvDate.setText(curDate);
                tvDate.setVisibility(View.VISIBLE);
                preDate = curDate;
            }

        }
        tvStartDate.setText(TimeUtils.getShiFen(mData.getEndTime()));


        Drawable drawable = null;
        String str = "";
        String duration=TimeUtils.getTimeSpacing(mData.getDuration()/1000);
        Log.e("CallDetailsHolder"," duration "+duration);
        Log.e("CallDetailsHolder","mData  "+new Gson().toJson(mData));
        // If the stored duration exceeds end time minus answer time, the shorter span is shown
        // instead. For example, 65000 stored against 60000 gives 60000 / 1000 = 60 before
        // formatting.
        if(mData.getDuration()>(int)(mData.getEndTime()-mData.getAnswerTime())){
            int realDuration=(int)(mData.getEndTime()-mData.getAnswerTime());
             duration=TimeUtils.getTimeSpacing(realDuration/1000);
        }
        // Each result code picks an arrow icon and a label. Codes 1, 3 and 6 show the duration,
        // and code 6 picks its arrow by direction. Any other code sets empty text and leaves the
        // icon untouched.
        switch (mData.getCallResult()){
            case 1:
                drawable = UIUtils.getDrawable(R.mipmap.arrow1);
                str="通话"+duration;
                break;
            case 2:
                drawable=UIUtils.getDrawable(R.mipmap.arrow2);
                str="取消呼叫";
                break;
            case 3:
                drawable=UIUtils.getDrawable(R.mipmap.arrow4);
                str="通话"+duration;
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
                str="通话"+duration;
                break;
        }
        tvCallDate.setText(str);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCallDate.setCompoundDrawables(drawable,null,null,null);
        }
        // While CallInfoFragment.editable is true the delete icon is hidden; otherwise it is
        // shown.
        if (CallInfoFragment.editable) {
            delImage.setVisibility(View.GONE);
        } else {
            delImage.setVisibility(View.VISIBLE);
        }
        // The delete icon reports to the same listener as the row, passing the icon view rather
        // than the row.
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,mData);
            }
        });
    }


    /**
     * Clears the three group flags and preDate but not the stored start positions. Those are
     * overwritten when a group is next claimed.
     */
    public static void reSetFlags() {
        hasSetAM = false;
        hasSetPM = false;
        hasSetYestoday = false;
        preDate = null;
    }
}
