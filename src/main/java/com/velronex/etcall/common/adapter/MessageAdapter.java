/*
 * Feeds message summaries into a list, one row each with a coloured name badge, the sender's name,
 * the message text, a time and an unread count. The badge colour cycles by position through eight
 * backgrounds, and the badge text is drawn from the name. The list passed in is kept by reference,
 * so callers change it and then refresh the adapter to update the rows.
 */
package com.velronex.etcall.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.MessageInfoBean;

import java.util.List;

/**
 * 消息 适配器
 *
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageInfoBean> showMsgs;
	/**
	 * Eight badge backgrounds indexed by position modulo 8; e.g. row 9 uses round_bg_1, so the
	 * colours repeat every eight rows.
	 */
	private int [] bgs ={R.drawable.round_bg_0,R.drawable.round_bg_1,R.drawable.round_bg_2,
			R.drawable.round_bg_3,R.drawable.round_bg_4,R.drawable.round_bg_5,
							R.drawable.round_bg_6,R.drawable.round_bg_7};
	
	public MessageAdapter(Context context, List<MessageInfoBean> showMsgs) {
		super();
		this.context = context;
		this.showMsgs = showMsgs;
	}

	@Override
	public int getCount() {
		return showMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return showMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Row views are inflated and their holder tagged once; recycled rows reuse the holder from
		// the tag, so each bind must set every view again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
			viewHolder = new ViewHolder();
			viewHolder.mNameBg = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_name_des);
			viewHolder.msgCount = (TextView) convertView.findViewById(R.id.tv_newMessage_count);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Counts above zero are shown as text, e.g. 5 shows "5"; zero or a negative count hides
		// the counter with GONE, so it takes no space.
		if(showMsgs.get(position).getMsgCount()>0){
			viewHolder.msgCount.setVisibility(View.VISIBLE);
			viewHolder.msgCount.setText(""+showMsgs.get(position).getMsgCount());
		}else {
			viewHolder.msgCount.setVisibility(View.GONE);
		}
		// Content and time are set on every bind, whatever the name holds, so a recycled row never
		// keeps an older message's text.
		viewHolder.mContent.setText(showMsgs.get(position).getmContent());
		viewHolder.mTime.setText(showMsgs.get(position).getmTime());

		// The colour depends only on position, so the same sender can get a different colour after
		// the list is reordered.
		viewHolder.mNameBg.setBackgroundResource(bgs[position % 8]);

		// getName() must not be null. Names containing "@" leave both name views empty, as on a
		// new row. Longer names show their last two characters, e.g. "ABCD" shows "CD". A
		// two-character name is shown whole, as in the contacts adapter.
		if (!showMsgs.get(position).getName().contains("@")) {
			if (showMsgs.get(position).getName().length() > 2) {
				viewHolder.mNameBg.setText(showMsgs.get(position).getName().substring(showMsgs.get(position).getName().length() - 2, showMsgs.get(position).getName().length()));
			} else {
				viewHolder.mNameBg.setText(showMsgs.get(position).getName());
			}
			viewHolder.mName.setText(showMsgs.get(position).getName());
		} else {
			viewHolder.mNameBg.setText("");
			viewHolder.mName.setText("");
		}
		return convertView;
	}

	class ViewHolder{
		TextView mNameBg ,mName ,msgCount ,mContent,mTime;
		
	}

}
