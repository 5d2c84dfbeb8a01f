/*
 * Callbacks for a chat item's tap and long press, each given the view, its position and the Msg,
 * plus a count-change notice.
 */
package com.velronex.etcall.module.Interface;

import android.view.View;

import com.velronex.etcall.beans.Msg;

public interface OnChatItemClickListener {
     /**
      * 处理消息项点击事件及长按事件
      * */
     public void onChatItemClick(View view, int position, Msg msg);
     public void onChatItemLongClick(View view, int position, Msg msg);
     public void onChatCountChange (int count);
}
