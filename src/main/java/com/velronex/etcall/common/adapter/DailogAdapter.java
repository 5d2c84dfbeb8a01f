/*
 * Backs a two-sided chat ListView: each Msg becomes either an incoming row or an outgoing row,
 * chosen by its getIsComing value, and the row shows text, video, picture, file or voice content.
 * getView inflates and caches a holder per row, then shows and hides views in a fixed order from
 * the message's fields. Public update methods change fields on the shared Msg list, such as send
 * state, progress in bak1, completion in bak2, the waiting spinner and the voice-playing flag.
 * Most of them also write the change through MsgDAO and call notifyDataSetChanged so the rows
 * rebind. Click and long-click events, plus the count of prepended history, go out through the
 * OnChatItemClickListener.
 */
package com.velronex.etcall.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.view.RoundProgressBar;
import com.velronex.etcall.module.Interface.OnChatItemClickListener;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.PushInfo;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.xutils.x;

/**
 * The list passed in is held by reference, so addItem and addMoreData change the caller's list
 * too. Every position-based method indexes into that same list.
 */
public class DailogAdapter extends BaseAdapter {

    private Context context;
    private List<Msg> dialogs;
    /**
     * Receives onChatItemClick, onChatItemLongClick and onChatCountChange. It is called without a
     * null check, so it must be set before rows are clicked or history is added.
     */
    public OnChatItemClickListener listener;
    /**
     * Pixel bounds for voice bubbles, computed once from the screen width in the constructor. A
     * later rotation does not change them.
     */
    private int mMaxItemWith;
    private int mMinItemWith;
    /**
     * Shown on incoming rows, cut to its last two characters. length() is called on it during
     * binding, so it must not be null.
     */
    private String friendName;
    /**
     * Holds the result of the most recent UpdataDialog send.
     */
    boolean sucess;
    /**
     * Shown on outgoing rows with the same two-character trimming as friendName, and it must also
     * be non-null.
     */
    private String myName;

    public DailogAdapter(Context context, List<Msg> dialogs, OnChatItemClickListener listener, String friendName, String myName) {
        this.myName = myName;
        this.friendName = friendName;
        this.listener = listener;
        this.context = context;
        this.dialogs = dialogs;
        // Reads the metrics through the application instance rather than the passed context, so
        // the widths depend only on the default display.
        WindowManager wManager = (WindowManager) EtApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080 px wide screen this gives a maximum of 756 and a minimum of 162, since (int)
        // truncates 1080 * 0.15 = 162.0.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The value must be 0 (incoming) or 1 (outgoing). ListView requires view types from 0 to
     * getViewTypeCount() - 1, and both switches in getView handle only these two.
     */
    @Override
    public int getItemViewType(int position) {
        return dialogs.get(position).getIsComing();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Builds or reuses the row view, then binds it in three stages: holder lookup, content binding
     * by type, and timestamp visibility. Each stage must reset every view it may have shown,
     * because a recycled view keeps the state of the row it last displayed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MyViewHolder myHolder = null;
        final int type = getItemViewType(position);
        // A new view gets its holder stored as the tag. That lets later calls and the visible-row
        // updaters reach the child views without calling findViewById again.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = View.inflate(context, R.layout.item_dailog_first, null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_other_icon);
                    holder.mContent = (TextView) convertView.findViewById(R.id.tv_other_dailog);
                    holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
                    holder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
                    holder.length = convertView.findViewById(R.id.recorder_length);
                    holder.mStop = convertView.findViewById(R.id.id_recorder_anim);
                    holder.mPic = (ImageView) convertView.findViewById(R.id.iv_other_dailog);
                    holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.rl_other_dailog);
                    holder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_dailog_file);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    // The maximum is 100 because the progress values come from bak1 as whole
                    // percentages.
                    holder.progressBar.setMax(100);
                    holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                    holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                    holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);

                    holder.mVideoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_other_video);
                    holder.mVideoPicBg = (ImageView) convertView.findViewById(R.id.iv_other_video);
                    holder.mSwitch = (ImageView) convertView.findViewById(R.id.iv_video_start);
                    holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.item_dailog_second, null);
                    myHolder = new MyViewHolder();
                    myHolder.icon = (ImageView) convertView.findViewById(R.id.iv_my_icon);
                    myHolder.mContent = (TextView) convertView.findViewById(R.id.tv_my_dailog);
                    myHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                    myHolder.mState = (TextView) convertView.findViewById(R.id.tv_state);
                    myHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    myHolder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
                    myHolder.length = convertView.findViewById(R.id.my_recorder_length);
                    myHolder.mStop = convertView.findViewById(R.id.id_recorder_anim);
                    myHolder.mPic = (ImageView) convertView.findViewById(R.id.iv_my_dailog);
                    myHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_dailog);
                    myHolder.mRotate = (ImageView) convertView.findViewById(R.id.rotate);
                    myHolder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_dailog_file);
                    myHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    myHolder.progressBar.setMax(100);
                    myHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                    myHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                    myHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);

                    myHolder.mVideoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                    myHolder.mVideoPicBg = (ImageView) convertView.findViewById(R.id.iv_video);
                    myHolder.mSwitch = (ImageView) convertView.findViewById(R.id.iv_video_start);
                    myHolder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
                    convertView.setTag(myHolder);
                    break;
            }
        } else {
            // ListView only hands back a convertView created for the same view type, so the tag
            // cast here matches the holder class.
            switch (type) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    myHolder = (MyViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                holder = (ViewHolder) convertView.getTag();
                // A null voice duration means a non-voice message. Text, video, picture and file
                // are then checked in that order, and each later match hides views an earlier one
                // showed. For example, a message with both content and a picPath ends with
                // mContent hidden and only the picture shown.
                if (dialogs.get(position).getVoiceDuration() == null) {
                    if (dialogs.get(position).getContent() != null && !dialogs.get(position).getContent().equals("")) {
                        holder.mContent.setVisibility(View.VISIBLE);
                        holder.mPic.setVisibility(View.GONE);
                        holder.mLayout.setVisibility(View.GONE);
                        holder.mContent.setText(dialogs.get(position).getContent());
                        // The listener is set on every bind, so a recycled view reports the
                        // current position and Msg rather than stale ones.
                        setClickListener(holder.mContent, dialogs.get(position), position);
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }
                    if (dialogs.get(position).getVideoPath() != null && !dialogs.get(position).getVideoPath().equals("")) {
                        holder.mVideoLayout.setVisibility(View.VISIBLE);
                        holder.mContent.setVisibility(View.GONE);
                        holder.fileLayout.setVisibility(View.GONE);
                        holder.mLayout.setVisibility(View.GONE);
                        // bak1 holds a percentage as text. A value strictly between 0 and 100,
                        // such as "45", shows the ring at 45 in place of the play icon. Null, "0",
                        // "100" or anything outside that range shows the play icon. A non-numeric
                        // value makes parseInt throw NumberFormatException.
                        if (dialogs.get(position).getBak1() != null) {
                            Log.e("DialogAdapter", "dialogs.get(" + position + ").getBak1  " + dialogs.get(position).getBak1());
                            if (Integer.parseInt(dialogs.get(position).getBak1()) < 100 && Integer.parseInt(dialogs.get(position).getBak1()) > 0) {
                                holder.mSwitch.setVisibility(View.GONE);
                                holder.roundProgressBar.setVisibility(View.VISIBLE);
                                holder.roundProgressBar.setProgress(Integer.parseInt(dialogs.get(position).getBak1()));
                            } else {
                                holder.mSwitch.setVisibility(View.VISIBLE);
                                holder.roundProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mSwitch.setVisibility(View.VISIBLE);
                            holder.roundProgressBar.setVisibility(View.GONE);
                        }
                        setClickListener(holder.mVideoLayout, dialogs.get(position), position);
                        // Loads the video thumbnail path into the background image through xUtils.
                        x.image().bind(holder.mVideoPicBg, dialogs.get(position).getVideoPicPath());
                    } else {
                        holder.mVideoLayout.setVisibility(View.GONE);
                    }

                    // A picture shows mLayout, the container around mPic. All other branches hide
                    // mLayout.
                    if (dialogs.get(position).getPicPath() != null && !dialogs.get(position).getPicPath().equals("")) {
                        holder.mPic.setVisibility(View.VISIBLE);
                        holder.mContent.setVisibility(View.GONE);
                        holder.mLayout.setVisibility(View.VISIBLE);
                        setClickListener(holder.mPic, dialogs.get(position), position);
                        x.image().bind(holder.mPic, dialogs.get(position).getPicPath());
                    } else {
                        holder.mPic.setVisibility(View.GONE);
                        holder.mLayout.setVisibility(View.GONE);
                    }
                    // The file check runs last, so a message with a file name always ends up
                    // showing the file card over text or picture.
                    if (dialogs.get(position).getFileName() != null && !dialogs.get(position).getFileName().equals("")) {
                        holder.fileLayout.setVisibility(View.VISIBLE);
                        holder.mPic.setVisibility(View.GONE);
                        holder.mContent.setVisibility(View.GONE);
                        holder.mLayout.setVisibility(View.GONE);
                        setClickListener(holder.fileLayout, dialogs.get(position), position);
                        holder.fileName.setText(dialogs.get(position).getFileName());
                        holder.fileSize.setText(dialogs.get(position).getFileSize());
                        // The four listed extensions map to icons. A null type or any other
                        // extension leaves fileIcon as it already was.
                        if (dialogs.get(position).getFileType() != null)
                            switch (dialogs.get(position).getFileType()) {
                                case "docx":
                                case "doc":
                                    holder.fileIcon.setImageResource(R.mipmap.news_word);
                                    break;
                                case "xlsx":
                                case "xls":
                                    holder.fileIcon.setImageResource(R.mipmap.news_excel);
                                    break;
                                case "pptx":
                                case "ppt":
                                    holder.fileIcon.setImageResource(R.mipmap.news_ppt);
                                    break;
                                case "pdf":
                                    holder.fileIcon.setImageResource(R.mipmap.news_pdf);
                                    break;
                            }
                    } else {
                        holder.fileLayout.setVisibility(View.GONE);
                    }
                    // Voice views are hidden explicitly because this recycled view may have last
                    // shown a voice message.
                    holder.seconds.setVisibility(View.GONE);
                    holder.length.setVisibility(View.GONE);
                    holder.mStop.setVisibility(View.GONE);
                } else { //语音
                    // The label rounds the duration to whole seconds, e.g. "10.4" shows as 10". A
                    // non-numeric duration makes parseFloat throw.
                    holder.seconds.setText(Math.round(Float.parseFloat(dialogs.get(position).getVoiceDuration())) + "\"");
                    ViewGroup.LayoutParams lParams = holder.length.getLayoutParams();
                    float minWidth = mMinItemWith;
                    // Bubble width is the minimum plus a share of the maximum for each second over
                    // 120 s. With min 162 and max 756, a 10.4 s clip gets 162 + 6.3 * 10.4 =
                    // 227.52, truncated to 227 px. Clips over 120 s grow past the maximum width.
                    float pixelsPerSecond = mMaxItemWith / 120f;
                    lParams.width = (int) (minWidth + (pixelsPerSecond * Float.parseFloat(dialogs.get(position).getVoiceDuration())));
                    holder.length.setLayoutParams(lParams);
                    holder.mContent.setVisibility(View.GONE);
                    holder.seconds.setVisibility(View.VISIBLE);
                    holder.length.setVisibility(View.VISIBLE);
                    holder.mStop.setVisibility(View.VISIBLE);
                    holder.mLayout.setVisibility(View.GONE);
                    holder.fileLayout.setVisibility(View.GONE);
                    holder.mVideoLayout.setVisibility(View.GONE);
                    setClickListener(holder.length, dialogs.get(position), position);
                    // voiceFlag marks the one row that is playing. The animated background must be
                    // set before getBackground() so the cast to AnimationDrawable works and
                    // start() runs the frames.
                    if (!dialogs.get(position).isVoiceFlag()) {
                        holder.mStop.setBackgroundResource(R.mipmap.chatfrom_voice_playing);
                    } else {
                        holder.mStop.setBackgroundResource(R.drawable.other_voice_play);
                        AnimationDrawable drawable = (AnimationDrawable) holder.mStop.getBackground();
                        drawable.start();
                    }
                }
                holder.mTime.setText(TimeUtils.showTime(dialogs.get(position).getDate()));
                // Only the last two characters are shown, e.g. "abcde" shows "de". Names of two
                // characters or fewer are shown whole.
                if (friendName.length() > 2) {
                    holder.tvFriendName.setText(friendName.substring(friendName.length() - 2, friendName.length()));
                } else {
                    holder.tvFriendName.setText(friendName);
                }
                // Avatars are cropped to a circle. When the image path cannot load, the incoming
                // placeholder drawable is shown.
                org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setFailureDrawableId(R.mipmap.address_book1)
                        .setCircular(true)
                        .build();
                x.image().bind(holder.icon, dialogs.get(position).getImgPath(), imageOptions);
                break;
            case 1:
                myHolder = (MyViewHolder) convertView.getTag();
                if (dialogs.get(position).getVoiceDuration() == null) {
                    if (dialogs.get(position).getContent() != null && !dialogs.get(position).getContent().equals("")) {
                        myHolder.mContent.setVisibility(View.VISIBLE);
                        // Unlike the incoming branch, the text case here also hides the file card.
                        myHolder.fileLayout.setVisibility(View.GONE);
                        myHolder.mPic.setVisibility(View.GONE);
                        myHolder.mLayout.setVisibility(View.GONE);
                        myHolder.mContent.setText(dialogs.get(position).getContent());
                        setClickListener(myHolder.mContent, dialogs.get(position), position);
                    } else {
                        myHolder.mContent.setVisibility(View.GONE);
                    }

                    if (dialogs.get(position).getVideoPath() != null && !dialogs.get(position).getVideoPath().equals("")) {
                        myHolder.mVideoLayout.setVisibility(View.VISIBLE);
                        myHolder.mContent.setVisibility(View.GONE);
                        myHolder.fileLayout.setVisibility(View.GONE);
                        myHolder.mLayout.setVisibility(View.GONE);
                        if (dialogs.get(position).getBak1() != null) {
                            Log.e("DialogAdapter", "dialogs.get(" + position + ").getBak1  " + dialogs.get(position).getBak1());
                            if (Integer.parseInt(dialogs.get(position).getBak1()) < 100 && Integer.parseInt(dialogs.get(position).getBak1()) > 0) {
                                myHolder.mSwitch.setVisibility(View.GONE);
                                myHolder.roundProgressBar.setVisibility(View.VISIBLE);
                                myHolder.roundProgressBar.setProgress(Integer.parseInt(dialogs.get(position).getBak1()));
                            } else {
                                myHolder.mSwitch.setVisibility(View.VISIBLE);
                                myHolder.roundProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            myHolder.mSwitch.setVisibility(View.VISIBLE);
                            myHolder.roundProgressBar.setVisibility(View.GONE);
                        }
                        setClickListener(myHolder.mVideoLayout, dialogs.get(position), position);
                        x.image().bind(myHolder.mVideoPicBg, dialogs.get(position).getVideoPicPath());
                    } else {
                        myHolder.mVideoLayout.setVisibility(View.GONE);
                    }
                    if (dialogs.get(position).getPicPath() != null && !dialogs.get(position).getPicPath().equals("")) {
                        myHolder.mPic.setVisibility(View.VISIBLE);
                        myHolder.mContent.setVisibility(View.GONE);
                        myHolder.fileLayout.setVisibility(View.GONE);
                        myHolder.mLayout.setVisibility(View.VISIBLE);
                        x.image().bind(myHolder.mPic, dialogs.get(position).getPicPath());
                        setClickListener(myHolder.mPic, dialogs.get(position), position);
                        // isShowWait (set through setRotateShow) shows a spinning loading icon
                        // over the picture. Otherwise the spinner's animation is cleared and it is
                        // hidden, so a recycled view does not keep spinning.
                        if (dialogs.get(position).isShowWait()) {
                            // The shared animation field is replaced on every bind that shows a
                            // spinner. Each spinning row keeps the instance it was started with.
                            animation = AnimationUtils.loadAnimation(context, R.anim.loading_progressbar);
                            LinearInterpolator lin = new LinearInterpolator();
                            animation.setInterpolator(lin);
                            animation.setRepeatCount(Animation.INFINITE);//无限次播放
                            myHolder.mRotate.setBackgroundResource(R.mipmap.xsearch_loading);
                            myHolder.mRotate.startAnimation(animation);
                            animation.startNow();
                            myHolder.mRotate.setVisibility(View.VISIBLE);
                        } else {
                            myHolder.mRotate.clearAnimation();
                            myHolder.mRotate.setVisibility(View.GONE);
                        }
                    } else {
                        myHolder.mPic.setVisibility(View.GONE);
                        myHolder.mLayout.setVisibility(View.GONE);
                    }
                    if (dialogs.get(position).getFileName() != null && !dialogs.get(position).getFileName().equals("")) {
                        myHolder.fileLayout.setVisibility(View.VISIBLE);
                        myHolder.mPic.setVisibility(View.GONE);
                        myHolder.mContent.setVisibility(View.GONE);
                        myHolder.mLayout.setVisibility(View.GONE);
                        setClickListener(myHolder.fileLayout, dialogs.get(position), position);
                        // The bar starts hidden and is shown only when bak1 is a percentage
                        // strictly between 0 and 100, e.g. "30". A null bak1 keeps it hidden.
                        myHolder.progressBar.setVisibility(View.INVISIBLE);
                        if (dialogs.get(position).getBak1() != null) {
                            Log.e("DialogAdapter", "dialogs.get(" + position + ").getBak1  " + dialogs.get(position).getBak1());
                            if (Integer.parseInt(dialogs.get(position).getBak1()) < 100 && Integer.parseInt(dialogs.get(position).getBak1()) > 0) {
                                myHolder.progressBar.setVisibility(View.VISIBLE);
                                myHolder.progressBar.setProgress(Integer.parseInt(dialogs.get(position).getBak1()));
                            } else {
                                myHolder.progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        myHolder.fileName.setText(dialogs.get(position).getFileName());
                        myHolder.fileSize.setText(dialogs.get(position).getFileSize());
                        if (dialogs.get(position).getFileType() != null)
                            switch (dialogs.get(position).getFileType()) {
                                case "docx":
                                case "doc":
                                    myHolder.fileIcon.setImageResource(R.mipmap.news_word);
                                    break;
                                case "xlsx":
                                case "xls":
                                    myHolder.fileIcon.setImageResource(R.mipmap.news_excel);
                                    break;
                                case "pptx":
                                case "ppt":
                                    myHolder.fileIcon.setImageResource(R.mipmap.news_ppt);
                                    break;
                                case "pdf":
                                    myHolder.fileIcon.setImageResource(R.mipmap.news_pdf);
                                    break;
                            }
                    } else {
                        myHolder.fileLayout.setVisibility(View.GONE);
                    }
                    myHolder.seconds.setVisibility(View.GONE);
                    myHolder.length.setVisibility(View.GONE);
                    myHolder.mStop.setVisibility(View.GONE);
                } else {
                    // Outgoing durations are cut to six characters before parsing, e.g.
                    // "12.3456789" becomes "12.345", which shows as 12" and a width of min + max /
                    // 120 * 12.345.
                    String duration = (dialogs.get(position).getVoiceDuration().length() > 6) ? dialogs.get(position).getVoiceDuration().substring(0, 6) : dialogs.get(position).getVoiceDuration();
                    myHolder.seconds.setText(Math.round(Float.parseFloat(duration)) + "\"");
                    ViewGroup.LayoutParams lParams = myHolder.length.getLayoutParams();
                    lParams.width = (int) (mMinItemWith + (mMaxItemWith / 120f * Float.parseFloat(duration)));
                    myHolder.length.setLayoutParams(lParams);
                    myHolder.mContent.setVisibility(View.GONE);
                    myHolder.seconds.setVisibility(View.VISIBLE);
                    myHolder.length.setVisibility(View.VISIBLE);
                    myHolder.mStop.setVisibility(View.VISIBLE);
                    myHolder.mLayout.setVisibility(View.GONE);
                    myHolder.fileLayout.setVisibility(View.GONE);
                    myHolder.mVideoLayout.setVisibility(View.GONE);
                    setClickListener(myHolder.length, dialogs.get(position), position);
                    if (!dialogs.get(position).isVoiceFlag()) {
                        // Outgoing rows use their own static icon and animated drawable, but
                        // follow the same voiceFlag rule as incoming rows.
                        myHolder.mStop.setBackgroundResource(R.mipmap.adj);
                    } else {
                        myHolder.mStop.setBackgroundResource(R.drawable.voice_play);
                        AnimationDrawable drawable = (AnimationDrawable) myHolder.mStop.getBackground();
                        drawable.start();
                    }
                }
                myHolder.mTime.setText(TimeUtils.showTime(dialogs.get(position).getDate()));
                if (myName.length() > 2) {
                    myHolder.tvUserName.setText(myName.substring(myName.length() - 2, myName.length()));
                } else {
                    myHolder.tvUserName.setText(myName);
                }
                org.xutils.image.ImageOptions myImageOptions = new org.xutils.image.ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setFailureDrawableId(R.mipmap.address_book2)
                        .setCircular(true)
                        .build();
                x.image().bind(myHolder.icon, dialogs.get(position).getImgPath(), myImageOptions);
                // An isSuccess of 0 hides the state text. Any other value shows the send-failure
                // text, which setSendResult produces by storing 1.
                if (dialogs.get(position).getIsSuccess() == 0) {
                    myHolder.mState.setVisibility(View.GONE);
                } else {
                    myHolder.mState.setVisibility(View.VISIBLE);
                    myHolder.mState.setText("发送失败");
                }
                break;
        }
        // Only one of holder and myHolder is non-null here, because the row type picks one. A
        // timestamp shows on the first row, or when this message is more than 60 s after the one
        // before it. Dates are in ms: a gap of 61000 shows the time and a gap of exactly 60000
        // hides it.
        if (holder != null) {
            if (position - 1 >= 0) {
                if (dialogs.get(position).getDate() - dialogs.get(position - 1).getDate() > 60 * 1000) {
                    holder.mTime.setVisibility(View.VISIBLE);
                } else {
                    holder.mTime.setVisibility(View.GONE);
                }
            } else {
                holder.mTime.setVisibility(View.VISIBLE);
            }
        } else if (myHolder != null) {
            if (position - 1 >= 0) {
                if (dialogs.get(position).getDate() - dialogs.get(position - 1).getDate() > 60 * 1000) {
                    myHolder.mTime.setVisibility(View.VISIBLE);
                    myHolder.mTime.setText(TimeUtils.showTime(dialogs.get(position).getDate()));
                } else {
                    myHolder.mTime.setVisibility(View.GONE);
                }
            } else {
                myHolder.mTime.setVisibility(View.VISIBLE);
                myHolder.mTime.setText(TimeUtils.showTime(dialogs.get(position).getDate()));
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;//头像
        TextView mContent;//信息
        TextView mTime;//时间
        TextView tvFriendName;//好友名
        View mStop;//播放动画
        TextView seconds;//播放时长
        View length;//播放长度
        ImageView mPic;//图片
        RelativeLayout mLayout;
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        ProgressBar progressBar;
        RelativeLayout fileLayout;
        RelativeLayout mVideoLayout;
        ImageView mVideoPicBg;
        ImageView mSwitch;
        RoundProgressBar roundProgressBar;
    }

    class MyViewHolder {
        ImageView icon;//头像
        TextView mContent;//内容
        TextView mTime;//时间
        TextView mState;//发送或接受状态
        View mStop;//语音
        TextView seconds;//时长
        View length;//长度
        ImageView mPic;//图片
        RelativeLayout mLayout;
        ImageView mRotate;
        RelativeLayout fileLayout;
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        ProgressBar progressBar;
        TextView tvUserName;//我的头像名称
        RelativeLayout mVideoLayout;
        ImageView mVideoPicBg;
        ImageView mSwitch;
        RoundProgressBar roundProgressBar;
    }

    /**
     * Replaces any earlier listeners on the view with ones bound to this position and Msg. Both
     * forward to the adapter-wide listener.
     */
    private void setClickListener(final View view, final Msg msg, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChatItemClick(v, position, msg);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onChatItemLongClick(v, position, msg);
                // Returning true consumes the long press, so no click is also delivered for it.
                return true;
            }
        });
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must refresh the list for the new row to
     * appear.
     */
    public void addItem(Msg dialogBean) {
        dialogs.add(dialogBean);
    }

    /**
     * Sends content through AsMackUtil, keeps the result in sucess, and records it for the row at
     * position. setSendResult ends in notifyDataSetChanged, so this must be called on the thread
     * that owns the ListView.
     */
    public void UpdataDialog(PushInfo pushInfo, String content, int position, String sLoginName) throws XMPPException {
          sucess = AsMackUtil.getInstance().sendMessage(pushInfo, content);
          Log.e("TAG","sucess "+sucess+" "+content);
          setSendResult(position,sucess);
    }
    private Animation animation;
    private View viewanim;
    /**
     * Writes the send outcome to both the in-memory Msg and the database under its unique id.
     * Success stores 0 as the send state. Failure stores 1 and resets bak1 to "0", so the row
     * stops showing progress. In both cases bak2 becomes "1" and the list is redrawn.
     */
    public void setSendResult(int position,boolean isSucess){
        Log.e("DialogAdapter","i -------------- "+position+" isSucess "+isSucess);
        if (isSucess){
           dialogs.get(position).setIsSuccess(0);
            MsgDAO.updateSendStateByUniqueId(dialogs.get(position).getUniqueId(),0);
        } else {
            //数据库发送状态设置为1
            MsgDAO.updateSendStateByUniqueId(dialogs.get(position).getUniqueId(),1);
            dialogs.get(position).setIsSuccess(1);
            dialogs.get(position).setBak1("0");
            MsgDAO.updateBak1ByUniqueId(dialogs.get(position).getUniqueId(),0);
        }
        //数据库bak2设置为1
        dialogs.get(position).setBak2("1");
        MsgDAO.updateBak2ByUniqueId(dialogs.get(position).getUniqueId(),1);
        notifyDataSetChanged();
    }

    /**
     * Records progress in memory and in the database without refreshing any view. Callers that
     * need the row redrawn call notifyDataSetChanged after it, as the video methods do.
     */
    public void updateProgress(int position,int progress){
        dialogs.get(position).setBak1(progress+"");
        MsgDAO.updateBak1ByUniqueId(dialogs.get(position).getUniqueId(),progress);
    }
    /**
     * Stores the progress and rebinds every row, so getView decides from bak1 whether the bar or
     * ring shows. The type and listView arguments do not affect the result.
     */
    public void setProgress(int position,int progress,String type,ListView listView) {
        Log.e("Dialog", "position " + position + " progress " + progress);
        dialogs.get(position).setBak1(progress+"");
        MsgDAO.updateBak1ByUniqueId(dialogs.get(position).getUniqueId(),progress);
        notifyDataSetChanged();
    }

    /**
     * Updates one outgoing row in place without a full rebind, but only while it is on screen.
     * ListView children are indexed from the first visible row, so with first visible 10 and
     * position 13 the view is child 3. Progress of 100 or more hides the bar. This changes only
     * the view, not bak1, so the next getView rebinds from the stored value.
     */
    private void updateFileUpLoad(int position,int progress,ListView listView){
        //可见的第一个条目
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        //可见的最后一个条目
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            //这一行对应的View
            View view = listView.getChildAt(position - firstVisiblePosition);
            if (view.getTag() instanceof MyViewHolder){
                MyViewHolder vh = (MyViewHolder) view.getTag();
                vh.progressBar.setProgress(progress);
                if (progress>=100){
                    vh.progressBar.setVisibility(View.INVISIBLE);
                }else {
                    vh.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Stores the spinner flag on the Msg and rebinds. getView reads it only on outgoing picture
     * rows.
     */
    public void setRotateShow(boolean isShow,int position){
        dialogs.get(position).setShowWait(isShow);
        notifyDataSetChanged();
    }
    //下载录播视频
    public void setDownLoadVideoProgress(int position, int progress,ListView listView) {
        updateProgress(position,progress);
        notifyDataSetChanged();
        Log.e("DialogAdapter", "position " + position + " progress " + progress);
        if (progress >= 100) {
            //下载完成，数据库bak2设置为1
            dialogs.get(position).setBak2("1");
            MsgDAO.updateBak2ByUniqueId(dialogs.get(position).getUniqueId(),1);
        }
    }
    //上传录播视频
    public void setUpLoadVideoProgress(int position, int progress,ListView listView) {
        updateProgress(position,progress);
        notifyDataSetChanged();
        Log.e("DialogAdapter", "position " + position + " progress " + progress);
    }

    /**
     * Updates the video ring of an on-screen row directly. type 0 expects an incoming holder and
     * type 1 an outgoing holder, and a mismatched tag is skipped. A progress of 0 or 100 or more
     * forces bak1 to "100" and rebinds. That is why a finished or reset transfer then shows the
     * play icon instead of the ring.
     */
    private void updateLoad(int position,int progress,ListView listView,int type){
        //可见的第一个条目
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        //可见的最后一个条目
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            Log.e("DialogAdapter","在范围内==================== " + progress);
            //这一行对应的View
            View view = listView.getChildAt(position - firstVisiblePosition);
            // The instanceof checks guard against a row at this position whose layout differs from
            // the requested type.
            if (type == 0 ) {
                if (view.getTag() instanceof ViewHolder){
                    ViewHolder vh = (ViewHolder) view.getTag();
                    vh.roundProgressBar.setProgress(progress);
                    if (progress < 100 && progress > 0) {
                        vh.roundProgressBar.setVisibility(View.VISIBLE);
                        vh.mSwitch.setVisibility(View.GONE);
                    } else {
                        vh.roundProgressBar.setVisibility(View.GONE);
                        vh.mSwitch.setVisibility(View.VISIBLE);
                        dialogs.get(position).setBak1("100");
                        notifyDataSetChanged();
                    }
                }
            } else if (type == 1) {
                if (view.getTag() instanceof MyViewHolder){
                    MyViewHolder vh = (MyViewHolder) view.getTag();
                    vh.roundProgressBar.setProgress(progress);
                    if (progress < 100 && progress > 0) {
                        vh.roundProgressBar.setVisibility(View.VISIBLE);
                        vh.mSwitch.setVisibility(View.GONE);
                    } else {
                        vh.roundProgressBar.setVisibility(View.GONE);
                        vh.mSwitch.setVisibility(View.VISIBLE);
                        dialogs.get(position).setBak1("100");
                        notifyDataSetChanged();
                    }
                }
            }
        }else {
            Log.e("DialogAdapter","不不不在范围内====================");
        }
    }

    /**
     * At most one message is left playing. Passing true sets the flag on position and clears it on
     * every other row, while false clears it on all rows. The following rebind then starts or
     * stops the voice animations.
     */
    public void setVoiceFlag(int position, boolean voiceFlag) {
        if (voiceFlag) {
            for (int i = 0; i < dialogs.size(); i++) {
                if (i == position) {
                    dialogs.get(position).setVoiceFlag(voiceFlag);
                } else {
                    dialogs.get(i).setVoiceFlag(false);
                }
            }
        } else {
            for (int i = 0; i < dialogs.size(); i++) {
                dialogs.get(i).setVoiceFlag(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts older messages at the front, so every existing row's position grows by
     * contentMsgs.size(). The listener receives that count after the refresh, and an empty list
     * still triggers both calls with 0.
     */
    public void addMoreData(List<Msg> contentMsgs) {
        dialogs.addAll(0, contentMsgs);
        notifyDataSetChanged();
        listener.onChatCountChange(contentMsgs.size());
    }

    public List<Msg> getMsgs() {
        return dialogs;
    }

    /**
     * Returns -1 when the list is empty.
     */
    public int getLastPosition() {
        return dialogs.size() - 1;
    }

    /**
     * Writes each message's current list index to the database by unique id. Stored positions
     * match the list order only as of the last call, e.g. an addMoreData of 5 rows shifts every
     * existing index by 5 until this runs again.
     */
    public void updatePosition() {
        for (int i = 0; i < dialogs.size(); i++) {
            MsgDAO.updatePositionByUniqueId(dialogs.get(i).getUniqueId(),i);
        }
    }
}
