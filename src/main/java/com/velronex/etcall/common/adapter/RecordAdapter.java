/*
 * Binds call-record beans to ListView rows. getView reuses each row's views through a ViewHolder
 * kept in the view's tag, loads a circular avatar with Glide, and fills in the name, a state line
 * worked out from the call result, and the start time. The records list is kept by reference
 * rather than copied, and it is read on every call. A tap on a row's date view hands that row's
 * bean to the listener given to the constructor.
 */
package com.velronex.etcall.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.constants.Constants;
import com.velronex.etcall.module.Interface.OnItemClickListener;

import java.util.List;

/**
 * 话单适配器
 */

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<CallRecordBean> records;
    private OnItemClickListener mOnItemClickListener;

    public RecordAdapter(Context context, List<CallRecordBean> records, OnItemClickListener mOnItemClickListener) {
        this.context = context;
        this.records = records;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a new row. A recycled row already carries its
        // holder in its tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.record_item, null);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.mTel = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picks the placeholder index. Positions inside BOOK_IMG use their own entry, and later
        // positions wrap with position % 4: if BOOK_IMG is shorter than 10, row 9 uses index 1.
        int pos = position;
        if (position>= Constants.BOOK_IMG.length){
            pos = position%4;
        }

        // Glide 加载图片
        try {
            // Any exception from the image load is logged and swallowed below, so the name, state
            // and time are still bound.
            Log.e("CallRecordHolder"," 设置头像  存在图片URL  ");
            // A non-blank URI loads the remote image, with the placeholder as its error image. A
            // null or blank URI loads the placeholder resource directly.
            if ((records.get(position).getUri() != null) && !records.get(position).getUri().trim().isEmpty()) {
                GlideUtil.getGlide(context)
                        .load(records.get(position).getUri())
                        .error(Constants.BOOK_IMG[pos])       // 设置错误图片
                        .transform(new GlideCircleTransform(context))
                        .into(holder.mIcon);
            } else {
                Log.e("CallRecordHolder"," 设置头像  没有图片URL  ");
                GlideUtil.getGlide(context)
                        .load(Constants.BOOK_IMG[pos])        // 设置加载图片资源
                        .transform(new GlideCircleTransform(context))
                        .into(holder.mIcon);
                // The chosen placeholder is written back onto the bean, so the shared record now
                // carries this resource id.
                records.get(position).setResId(Constants.BOOK_IMG[pos]); // 记录资源ID
            }
        } catch (Exception e) {
            Log.e("CallRecordHolder"," ERROR "+e.toString());
            e.printStackTrace();
        }


        // 名称
        holder.mTel.setText(records.get(position).getContactName());

        Drawable drawable = null;
        String textStateStr = "";
        // The duration is treated as milliseconds, since it is divided by 1000 before formatting.
        // If it exceeds end minus start, it is replaced by end minus answer time. For example, a
        // duration of 90000 with start 0, end 60000 and answer 5000 becomes 55000, which is passed
        // on as 55.
        int durationtime = records.get(position).getDuration();
        if (durationtime > (records.get(position).getEndTime() - records.get(position).getStartTime())) {
            durationtime = (int) (records.get(position).getEndTime() - records.get(position).getAnswerTime());
        }
        // Results 1, 3 and 6 show a talk time, and 2, 4 and 5 show fixed text. Any other result
        // sets no icon and leaves the text empty.
        switch (records.get(position).getCallResult()) {
            case 1:
                drawable = UIUtils.getDrawable(R.mipmap.arrow1);
                textStateStr = "通话 "+ TimeUtils.getTimeSpacing(durationtime/1000);
                break;
            case 2:
                drawable = UIUtils.getDrawable(R.mipmap.arrow2);
                textStateStr = "取消呼叫";
                break;
            case 3:  //通话 00'00"
                drawable = UIUtils.getDrawable(R.mipmap.arrow4);
                textStateStr = "通话 "+ TimeUtils.getTimeSpacing(durationtime/1000);
                break;
            case 4:
                drawable = UIUtils.getDrawable(R.mipmap.arrow2);
                textStateStr = "对方未接听";
                break;
            case 5:
                drawable = UIUtils.getDrawable(R.mipmap.arrow3);
                textStateStr = "未接来电";
                break;
            case 6:
                // Direction 1 uses the same icon as result 3; any other direction uses the icon of
                // result 1.
                if (records.get(position).getDirection() == 1) {
                    drawable = UIUtils.getDrawable(R.mipmap.arrow4);
                } else {
                    drawable = UIUtils.getDrawable(R.mipmap.arrow1);
                }
                textStateStr = "通话 "+ TimeUtils.getTimeSpacing(durationtime/1000);
                break;
            default:
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; with no bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mState.setCompoundDrawables(drawable, null, null, null);
        }
        holder.mState.setText(textStateStr);
        // A start time of 0 leaves the date blank instead of formatting it.
        if (records.get(position).getStartTime() != 0) {
            holder.mTime.setText(TimeUtils.showTime(records.get(position).getStartTime()));
        } else {
            holder.mTime.setText("");
        }

        // The listener is set again on every bind because the view may be recycled from another
        // row. It captures this call's position, so a tap reports the current record.
        // mOnItemClickListener must be non-null.
        holder.mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("CallRecordHolder", "tvDate==== ");
                mOnItemClickListener.onItemClick(v, records.get(position));
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView mIcon;
        public TextView mTel;
        public TextView mState;
        public TextView mTime;
    }
}
