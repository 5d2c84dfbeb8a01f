/*
 * Attaches a message listener to every XMPP chat and turns each incoming JSON message body into a
 * stored `Msg` plus a broadcast. processMessage refreshes the shared fields `lan_app`, `self` and
 * `msgFrom` and parses the body into `MsgBody`. It then branches on the type: text and image
 * messages are saved at once; video and file messages first ask the server's get_dialog endpoint
 * for file details; voice messages are downloaded and measured before saving. Types 6 and 9 handle
 * friend additions and deletions. saveMessage fills the common fields, inserts through `MsgDAO`
 * and broadcasts the row as JSON.
 */
package com.velronex.etcall.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.MsgBody;
import com.velronex.etcall.beans.ReceiveVideoBean;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.module.db.MsgDAO;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EtChatManagerListener implements ChatManagerListener{
	/**
	 * These three fields belong to the listener, not to one message or chat, and every incoming
	 * message overwrites them.
	 */
	private String msgFrom;
	private String self;
	private String lan_app;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Static, so it is visible process-wide; this class only ever sets it to true.
	 */
	public static boolean newMsg = false;

	public EtChatManagerListener(NotificationManager mNotificationManager) {
		this.mNotificationManager = mNotificationManager;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {

		// Each chat gets its own message listener, whether the chat was opened locally or by the
		// remote side, but all of them write the same fields.
		chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(final Chat mChat, Message msg) {
				// Server base address; it prefixes every request URL and the stored image and
				// thumbnail paths.
				lan_app = SPTool.getString("lan_app", "");
				newMsg = true;
				// Keeps only the local part of the connection's user, e.g. "alice@etcall/Smack"
				// becomes "alice".
				self = StringUtils.parseName(AsMackUtil.getInstance().getConnection().getUser());
				msgFrom = msg.getFrom();
				// Drops the resource, e.g. "bob@etcall/Spark" becomes "bob@etcall"; a sender with
				// no '/' makes substring(0, -1) throw here, before the try below.
				msgFrom = msgFrom.substring(0,msgFrom.lastIndexOf("/"));
				final String body = msg.getBody();
				// The sender of this message, for the saves that finish after a later message
				// has set msgFrom.
				final String from = msgFrom;
				Log.e("EtChatManagerListener", "body " + body);
				Log.e("EtChatManagerListener", "self " + self + " msgFrom " +msgFrom );



				final MsgBody mMsg;
				final Msg chatMsg;
				Log.e("EtChatManagerListener", "self " + self + " msgFrom " +msgFrom );
				// Plain text, an empty or a missing body is no JSON message and is passed over.
				boolean isLeftJSON = body != null && body.startsWith("{");
				// The body is only parsed when it starts with '{' and ends with '}'; any other
				// body is dropped without a log.
				boolean isRightJson = body != null && body.endsWith("}");
				if(isLeftJSON && isRightJson) {
					// Parse errors and exceptions thrown in the synchronous branches are logged
					// and the message is dropped; exceptions inside the HTTP callbacks are not
					// caught here.
					try {
						mMsg = new Gson().fromJson(body,MsgBody.class);

						// The numeric type is compared as text; a type with no case is ignored.
						switch (mMsg.getType() + "") {
							case "1":
								Log.e("EtChat", "  TEXT_MESSAGE == ");
								chatMsg = new Msg();
								chatMsg.setContent(mMsg.getContent());
								saveMessage(chatMsg,mMsg,from);

								break;
							case "4":
								Log.e("EtChat", "图片消息 =========== ");
								chatMsg = new Msg();
								Log.e("EtChatManagerListener", " Content " + mMsg.getContent());
								String imageUrl = mMsg.getContent();
								// Everything from the last occurrence of the marker string onward
								// is removed, e.g. "a/pic.png" + marker + "x" becomes "a/pic.png".
								if(imageUrl.contains("yxzt123456789")){
									imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("yxzt123456789"));
								}
								// The stored picture path is absolute: server base + "/msgdat/" +
								// the trimmed relative path.
								chatMsg.setPicPath(lan_app + "/msgdat/" + imageUrl);
								saveMessage(chatMsg,mMsg,from);

								break;
							case "5":
								//接收视频
								Log.e("EtChat", "视频消息 =========== ");
								// Final because the HTTP callback fills it after processMessage
								// has returned.
								final Msg video = new Msg();
								String videoUrl = mMsg.getContent();
								if(videoUrl.contains("yxzt123456789")){
									videoUrl = videoUrl.substring(0, videoUrl.lastIndexOf("yxzt123456789"));
								}
								// Posts a JSON body {"compid": saved company id, "dialog": trimmed
								// content} to get the files belonging to this video.
								RequestParams requestParams = new RequestParams(lan_app + "/ETCallServer/contact/get_dialog");
								Map<String,String> videoBody = new HashMap<>();
								videoBody.put("compid",SPTool.getString("compid",""));
								videoBody.put("dialog",videoUrl);
								requestParams.setAsJsonContent(true);
								requestParams.setBodyContent(new Gson().toJson(videoBody));
								// Asynchronous: the message is saved only in onSuccess; on error
								// it is logged and never stored.
								x.http().post(requestParams, new Callback.CommonCallback<String>() {
									@Override
									public void onSuccess(String result) {
										Log.e("onSuccess ;; ",  " result " + result.toString());
										ReceiveVideoBean receiveVideoBean = new Gson().fromJson(result, ReceiveVideoBean.class);
										// Each .jpg or .png entry supplies the thumbnail (absolute
										// URL) and the duration; any other entry becomes the video
										// path, kept relative. With several entries of one kind,
										// the last one wins.
										for(int i =0;i < receiveVideoBean.getData().getFiles().size();i++){
											if(receiveVideoBean.getData().getFiles().get(i).getPath().contains(".jpg") || receiveVideoBean.getData().getFiles().get(i).getPath().contains(".png")){
												video.setVideoDuration(receiveVideoBean.getData().getFiles().get(i).getDuration() + "");
												video.setVideoPicPath(lan_app + "/msgdat/" + receiveVideoBean.getData().getFiles().get(i).getPath());
											}else{
												video.setVideoPath(receiveVideoBean.getData().getFiles().get(i).getPath());
											}
										}
										saveMessage(video,mMsg,from);
									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										Log.e("onError ;; ",  " onError " + ex.toString());
									}

									@Override
									public void onCancelled(Callback.CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
								});

								break;
							case "2":
								Msg fileMsg = new Msg();
								// Same get_dialog request as for video, but the content is sent
								// untrimmed.
								RequestParams fileParams = new RequestParams(lan_app + "/ETCallServer/contact/get_dialog");
								Map<String,String> fileBody = new HashMap<>();
								fileBody.put("compid",SPTool.getString("compid",""));
								fileBody.put("dialog",mMsg.getContent());
								fileParams.setAsJsonContent(true);
								fileParams.setBodyContent(new Gson().toJson(fileBody));
								x.http().post(fileParams, new Callback.CommonCallback<String>() {
									@Override
									public void onSuccess(String result) {
										Log.e("onSuccess ;; ",  " result " + result.toString());
										ReceiveVideoBean receiveVideoBean = new Gson().fromJson(result, ReceiveVideoBean.class);
										// Only the first returned file is used; its fname gives
										// both the display name and the extension.
										String path = receiveVideoBean.getData().getFiles().get(0).getFname();
										// Takes the text after the last '.', e.g. "report.pdf"
										// gives "pdf"; with no dot, lastIndexOf is -1 so the whole
										// name is returned.
										String fileType = path.substring(path.lastIndexOf(".") + 1,path.length());
										fileMsg.setFilePath(receiveVideoBean.getData().getFiles().get(0).getPath());
										fileMsg.setFileName(path);
										fileMsg.setFileSize(getFileSize(receiveVideoBean.getData().getFiles().get(0).getFsize()));
										fileMsg.setFileType(fileType);
										saveMessage(fileMsg,mMsg,from);

									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										Log.e("onError ;; ",  " onError " + ex.toString());
									}

									@Override
									public void onCancelled(Callback.CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
								});
								break;
							case "3": {
								//下载语音文件
								Log.e("EtChat", "语音消息 =========== ");
								final Msg voiceMsg = new Msg();
								String speexUrl = mMsg.getContent();
								if(speexUrl.contains("yxzt123456789")){
									speexUrl = speexUrl.substring(0, speexUrl.lastIndexOf("yxzt123456789"));
								}
								// Voice audio is downloaded rather than looked up, with the
								// trimmed path passed as the "filename" query parameter.
								RequestParams voiceParams = new RequestParams(lan_app + "/ETCallServer/contact/download");
								voiceParams.addQueryStringParameter("filename", speexUrl);
								// The file goes under external storage in "/myapp/", named by the
								// last path segment, e.g. "v/2/a.spx" becomes ".../myapp/a.spx".
								voiceParams.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/" + speexUrl.substring(speexUrl.lastIndexOf("/") + 1));
								voiceParams.setAutoResume(true);
								x.http().post(voiceParams, new Callback.ProgressCallback<File>() {
									@Override
									public void onWaiting() {
									}

									@Override
									public void onStarted() {
									}

									@Override
									public void onLoading(long total, long current, boolean isDownloading) {
									}

									@Override
									public void onSuccess(File result) {
										// 语音下载成功
										MediaPlayer mediaPlayer = MediaPlayer.create(EtApplication.getInstance().getApplicationContext(), Uri.fromFile(result));
										// getDuration gives milliseconds; the player is created
										// only to read this value and is released straight away.
										float duration = mediaPlayer.getDuration();
										mediaPlayer.release();

										Log.e("onSuccess", " result.getPath() " + result.getPath() + "result.length() " + result.length());
										voiceMsg.setVoicePath(result.getPath());
										// Stored as seconds in float text, e.g. 3500 ms gives
										// "3.5".
										voiceMsg.setVoiceDuration(duration / 1000 + "");
										saveMessage(voiceMsg, mMsg, from);
									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										Log.e("onError", " result " + ex.toString());
									}

									@Override
									public void onCancelled(Callback.CancelledException cex) {
									}

									@Override
									public void onFinished() {
									}
								});
								break;
							}
							// Friend additions bypass saveMessage: they get no uniqueId and no
							// isComing/isReaded, their isAddFriend is "1", and they are broadcast
							// under a separate action.
							case "6":
								Log.e("EtChatManagerListener", "添加好友  ==  ");
								Msg friendMsg = new Msg();
								friendMsg.setContent(mMsg.getContent());
								friendMsg.setImgPath(mMsg.getImgPath());
								friendMsg.setNickName(mMsg.getSenderNickName());
								friendMsg.setMsgName(mMsg.getSenderNickName());
								friendMsg.setType(mMsg.getType() + "");
								friendMsg.setDate(TimeUtils.getCurrentMill());
								friendMsg.setToUser(self + "@etcall");
								friendMsg.setFromUser(msgFrom);
								friendMsg.setIsAddFriend("1");
								friendMsg.setDate(TimeUtils.getCurrentMill());
								MsgDAO.insert(friendMsg);
								String friendMsgJson = new Gson().toJson(friendMsg);
								Intent friendIntent = new Intent("velronex.com.etcall.msgfriend");
								friendIntent.putExtra("msgInfo",friendMsgJson);
								Log.e("EtChatManagerListener", "msgJson " + friendMsgJson);
								EtApplication.getInstance().sendBroadcast(friendIntent);
								break;
							case "9":
								Log.e("EtChatManagerListener", "删除好友  ==  ");
								// Passes the message content and the saved "mUserName" to
								// MsgDAO.delMsg, then sends a broadcast with no extras.
								MsgDAO.delMsg(mMsg.getContent(),SPTool.getString("mUserName",null));
								Intent delIntent = new Intent("velronex.com.etcall.delfriend");
								EtApplication.getInstance().sendBroadcast(delIntent);
								break;
						}
					}catch (Exception e){
						Log.e("Etcha","Error " + e.toString() );
						e.printStackTrace();
					}

				}

			}
		});
	}
	/**
	 * Fills the fields common to every saved message, inserts the row, then broadcasts it; `self`
	 * is read at the time of the call, which for callbacks can be after later messages have
	 * changed it.
	 */
	private void saveMessage(Msg msg , MsgBody mMsg, String from){
		// A random UUID without dashes gives a 32-character hex id per saved message.
		String uniqueId = UUID.randomUUID().toString().replace("-", "");
		msg.setUniqueId(uniqueId);
		msg.setImgPath(mMsg.getImgPath());
		msg.setNickName(mMsg.getName());
		msg.setType(mMsg.getType() + "");
		msg.setDate(TimeUtils.getCurrentMill());
		msg.setToUser(self + "@etcall");
		msg.setFromUser(from);
		msg.setIsComing(0);
		msg.setIsReaded("1");
		// "2" marks an ordinary message, as opposed to "1" set for friend additions.
		msg.setIsAddFriend("2");
		msg.setMsgName(mMsg.getSenderNickName());
		msg.setDate(TimeUtils.getCurrentMill());
		MsgDAO.insert(msg);
		// The JSON broadcast carries the same object that was just inserted, uniqueId included.
		String msgJson = new Gson().toJson(msg);
		Intent MsgIntent = new Intent("velronex.com.etcall.msgoper");
		MsgIntent.putExtra("msgInfo",msgJson);
		Log.e("EtChatManagerListener", "msgJson " + msgJson);
		EtApplication.getInstance().sendBroadcast(MsgIntent);

	}
	/**
	 * 将文件大小计算成xB,xKB,xMB,xGB格式
	 * @param size 以字节为单位
	 */
	private String getFileSize(long size){
		// Binary units: 512 gives "512 B", 1536 gives "1.5 KB", and 157286400 bytes gives 150 MB,
		// printed "150 MB" with no decimal because it is over 100; String.format uses the default
		// locale's decimal separator.
		long oneKB=1024;
		long oneMB=oneKB*oneKB;
		long oneGB=oneMB*oneKB;
		if(size>=oneGB){
			return String.format("%.1f GB",(float)size/oneGB);
		}else if(size>=oneMB){
			float f=(float)size/oneMB;
			return String.format(f>100?"%.0f MB":"%.1f MB",f);
		}else if(size>=oneKB){
			float f=(float)size/oneKB;
			return String.format(f>100?"%.0f KB":"%.1f KB",f);
		}else{
			return String.format("%d B",size);
		}
	}


}
