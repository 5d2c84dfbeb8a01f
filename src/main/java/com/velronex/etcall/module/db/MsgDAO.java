/*
 * Stores and reads chat messages in the SQLite table table_msg through static methods, each of
 * which gets the DBHelper singleton, opens the database, runs one insert, delete, update or
 * select, and closes it again before returning. Selects turn each cursor row into a Msg bean by
 * looking up every column by name, so the column names written by insert and read by the mapping
 * blocks must stay in step. Many filters key on the add_friend column ('1' or '2'), the
 * msg_from/msg_to pair, or unique_id. Several update methods write into the generic msg_bakN
 * columns, and getLoadingCount and getPositionByUniqueId read those values back. No state is kept
 * between calls, so callers need no particular order of calls.
 */
package com.velronex.etcall.module.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and every member is static; each call works through its own open/close cycle on
 * DBHelper rather than holding a database handle.
 */
public class MsgDAO {

	// 插入消息
	public static int insert(Msg msg) {
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		// Keys are the table's column names; msg_id is never put, so the database assigns it. Each
		// key written here is read back by name in every mapping block below, so adding or
		// renaming a column means changing this list and each of those blocks together.
		ContentValues values = new ContentValues();
		values.put("msg_from", msg.getFromUser());
		values.put("msg_to", msg.getToUser());
		values.put("msg_type", msg.getType());
		values.put("msg_content", msg.getContent());
		values.put("msg_iscoming", msg.getIsComing());
		values.put("msg_date", msg.getDate());
		values.put("msg_isreaded", msg.getIsReaded());
		values.put("msg_imgpath", msg.getImgPath());
		values.put("msg_filepath", msg.getFilePath());
		values.put("msg_nickname", msg.getNickName());
		values.put("msg_filename", msg.getFileName());
		values.put("msg_filesize", msg.getFileSize());
		values.put("msg_filetype", msg.getFileType());
		values.put("msg_issuccess", msg.getIsSuccess());
		values.put("unique_id", msg.getUniqueId());
		values.put("voice_duration", msg.getVoiceDuration());
		values.put("voice_path", msg.getVoicePath());
		values.put("pic_path", msg.getPicPath());
		values.put("add_friend", msg.getIsAddFriend());
		
		
		// The video columns and msg_name/show_flag are written after add_friend here but read in
		// varying positions by the queries; only the column name matters, not the order of the put
		// calls.
		values.put("video_duration", msg.getVideoDuration());
		values.put("video_path", msg.getVideoPath());
		values.put("video_pic_path", msg.getVideoPicPath());
		values.put("msg_name", msg.getMsgName());
		values.put("show_flag", msg.getShowFlag());
		values.put("msg_bak1", msg.getBak1());
		values.put("msg_bak2", msg.getBak2());
		values.put("msg_bak3", msg.getBak3());
		values.put("msg_bak4", msg.getBak4());
		values.put("msg_bak5", msg.getBak5());
		values.put("msg_bak6", msg.getBak6());

		// The handle is opened only after all values are gathered, so the database stays open just
		// for the single insert.
		SQLiteDatabase db = dbHelper.openDataBase();
		db.insert("table_msg", null, values);
		dbHelper.closeDataBase();
		// The row id returned by db.insert is discarded; instead a second open-query-close cycle
		// reads the largest msg_id in the whole table. That equals the new row's id only when the
		// new row got the largest id and no other insert ran between the two cycles; if the insert
		// failed, the previous largest id comes back, or -1 on an empty table.
		return queryTheLastMsgId();
	}

	// 删除所有消息
	public static void deleteTableData() {
		// A delete with null where clause and null arguments removes every row of table_msg while
		// keeping the table itself.
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase db = dbHelper.openDataBase();
		db.delete("table_msg", null, null);
		dbHelper.closeDataBase();
	}

	// 根据ID删除消息
	public static long deleteMsgById(int msg_id) {
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase db = dbHelper.openDataBase();
		// The result is the number of rows removed: 0 when no row has this msg_id. The int id is
		// turned into a string argument through concatenation with "".
		long result = db.delete("table_msg", "msg_id = ?",
				new String[] { msg_id + "" });
		dbHelper.closeDataBase();
		return result;
	}

	// 查询
	public static List<Msg> queryMsg(String from, String to, int start, int num) {
		List<Msg> list = new ArrayList<Msg>();
		// Unlike the other methods, this one passes UIUtils.getContext() to DBHelper.getInstance
		// instead of EtApplication.getInstance().
		DBHelper dbHelper = DBHelper.getInstance(UIUtils.getContext());
		// LIMIT ?,? is offset then count, both bound as decimal strings. Example: start=0, num=20
		// reads the 20 rows with the highest msg_id; start=20, num=20 reads the next 20 older
		// ones.
		String sql = "select * from table_msg where msg_from=? and msg_to=? order by msg_id desc limit ?,?";
		String[] args = new String[] { from, to, String.valueOf(start),
				String.valueOf(num) };
		SQLiteDatabase db = dbHelper.openDataBase();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			Msg msg = new Msg();
			msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
			msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
			msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
			msg.setType(c.getString(c.getColumnIndex("msg_type")));
			msg.setContent(c.getString(c.getColumnIndex("msg_content")));
			msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
			msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
			msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
			msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
			msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
			msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
			msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
			msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
			msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
			msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess"))); 
			msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));
			msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
			msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
			msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
			msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
			
		
			
			msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
			msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
			msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
			msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
			msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
			msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
			msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
			msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
			msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
			msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
			msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
			// Inserting each row at index 0 reverses the descending cursor order, so the page ends
			// up oldest first. Example: cursor yields ids 30, 29, …, 11; the returned list runs
			// 11, 12, …, 30.
			list.add(0, msg);
		}
		// The cursor is closed before closeDataBase so it is not left pointing into a closed
		// database.
		c.close();
		dbHelper.closeDataBase();
		return list;
	}
	
	
	/**
	 * Returns the row with the highest msg_id across all senders and recipients, or null when the
	 * table is empty.
	 */
	public static Msg queryTheLastMsg() {
		Msg msg = null;
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		String sql = "select * from table_msg order by msg_id desc limit 1";
		// The statement has no placeholders, so an empty argument array is passed.
		String[] args = new String[] {};
		SQLiteDatabase db = dbHelper.openDataBase();
		Cursor c = db.rawQuery(sql, args);
		// With limit 1 the loop body runs at most once; if the cursor is empty, msg stays null and
		// null is returned.
		while (c.moveToNext()) {
			 msg = new Msg();
			msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
			msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
			msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
			msg.setType(c.getString(c.getColumnIndex("msg_type")));
			msg.setContent(c.getString(c.getColumnIndex("msg_content")));
			msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
			msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
			msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
			msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
			msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
			msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
			msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
			msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
			msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
			msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess"))); 
			msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));
			msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
			msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
			msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
			msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
			msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
			msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
			
			msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
			msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
			msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
			
			msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
			msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
			msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
			msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
			msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
			msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
			
		}
		c.close();
		dbHelper.closeDataBase();
		return msg;
	}
	
	

	/*获取最后一条消息id
	 * @return 无消息时为-1
	 */
	public static int queryTheLastMsgId() {
		// -1 is returned unchanged when the table has no rows, because the loop below then never
		// assigns id.
		int id = -1;
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		String sql = "select msg_id from table_msg order by msg_id desc limit 1";
		String[] args = new String[] {};
		SQLiteDatabase db = dbHelper.openDataBase();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
		
			// Only the single column msg_id is selected, so getColumnIndex resolves within a
			// one-column cursor.
			id =	c.getInt(c.getColumnIndex("msg_id"));
		}
		c.close();
		dbHelper.closeDataBase();
		return id;
	}
	
		
	
	/*修改好友邀请状态信息
	 * @param fromUser对方好友登陆ID~
	 * @param toUser 登陆ID~
	 * @param status 新的add_friend值
	 */
	public static void updataNewFriendState(String fromUser, String toUser,String status) {
		DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase db = dbHelper.openDataBase();
		// When isOpen is false the method does nothing and closeDataBase is not called; the same
		// guard shape recurs in the methods below.
		if (db.isOpen()) {
			String sql = "update table_msg set add_friend= ? where msg_to=? and msg_from=?;";
			db.execSQL(sql, new Object[] { status, toUser, fromUser });
			dbHelper.closeDataBase();
		}
	
	}

	
	/*删除好友邀请消息 根据msg_from
	 * @param fromUser对方好友登陆ID~
	 */
		public static void delNoticeMsg(String FromUser) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "delete from table_msg where add_friend= '1' and msg_from= ?;";
				db.execSQL(sql, new Object[] { FromUser });
				dbHelper.closeDataBase();
			}
		
		}
		
		/*删除消息 根据msg_from msg_to
		 * @param fromUser对方好友登陆ID~*
		 * @param toUser 登陆ID~*
		 */

		public static void delMsg(String fromUser, String toUser) {
	
			Log.e("MSGDAO", "delMsg %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
			
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "delete from table_msg where msg_from= ? and msg_to= ?;";
				db.execSQL(sql, new Object[] { fromUser, toUser });
				dbHelper.closeDataBase();
			}
		
		}
		
		/*删除消息根据唯一标示
		 * @param uniqueId 唯一标示*
		 */

		public static void delMsgByUniqueId(String uniqueId) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "delete from table_msg where unique_id= ?;";
				db.execSQL(sql, new Object[] { uniqueId });
				dbHelper.closeDataBase();
			}
		}
	
		
		/*获取新消息 好友邀请
		 * @param toUser 登陆ID~
		 * @return  好友邀请消息列表
		 */
		public static List<Msg> getNewFriendMsg(String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "select * from table_msg where add_friend='1'  and msg_to= ?;";
				// String.valueOf turns a null toUser into the text "null", which is then bound as
				// an ordinary string.
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(toUser) });

				while (c.moveToNext()) {
					// Same column-to-field mapping as queryMsg, listed in a different order; any
					// column added to insert must be added here and in each other mapping block.
					Msg msg = new Msg();
					msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					msg.setType(c.getString(c.getColumnIndex("msg_type")));
					msg.setContent(c.getString(c.getColumnIndex("msg_content")));
					msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
					msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
					msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
					msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
					msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
					msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
					msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
					msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
					msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
					msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
					msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
					msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
					msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
					msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess"))); 
					msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));
					msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
					msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
					msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
					msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
					msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
					msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
					msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
					msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
					msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
					msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
					msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs;
		}
		
		
		/*更新消息名称
		 * @param toUser 登陆ID~
		 * @param fromUser 消息来源
		 * @param name 新名字
		 */
		public static void insertName(String name,String fromUser, String toUser)  {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_name=? where msg_from=? and msg_to=?;";
				db.execSQL(sql, new Object[] { name, fromUser, toUser }); 	
				dbHelper.closeDataBase();				
			}
		}
		
		/*获取新消息
		 * @param toUser 登陆ID~
		 * @return  新消息列表
		 */
		public static List<Msg> getNewMessage(String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "select * from table_msg where add_friend= '2' and msg_isreaded= '1' and msg_to = ?;";
				// As in getNewFriendMsg, a null toUser is bound as the text "null".
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(toUser) });
				while (c.moveToNext()) {
					Msg msg = new Msg();
					msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					msg.setType(c.getString(c.getColumnIndex("msg_type")));
					msg.setContent(c.getString(c.getColumnIndex("msg_content")));
					msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
					msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
					msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
					msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
					msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
					msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));
					msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
					msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
					msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
					msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
					msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
					msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
					msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess")));
					msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
					msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
					msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
					msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
					
					msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
					msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
					msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
					msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
					msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
					msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
					msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
					msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
					msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs;
		}

		/*判断是否需要通知
		 * @param toUser 登陆ID~
		 * @return ifhasNew true=需要通知  false= 不需要通知
		 */
		public static boolean isHasNewMessage(String toUser) {
			List<Msg> Msgs = getNewMessage(toUser);
			boolean ifhasNew = Msgs.size() > 0 ;
			return ifhasNew;
		}
		
		/*获取最后一条消息
		 * @param toUser 登陆ID~
		 * @return  最后一条消息实体
		 */
		public static Msg getTheLastMsg(String from,String toUser) {
			Msg msg = null;
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			String sql = "select * from table_msg where msg_from=? and msg_to=? order by msg_id desc limit 1";
			// String.valueOf maps null arguments to the text "null" before binding.
			String[] args = new String[] { String.valueOf(from), String.valueOf(toUser) };
			SQLiteDatabase db = dbHelper.openDataBase();
			Cursor c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				 msg = new Msg();
				msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
				msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
				msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
				msg.setType(c.getString(c.getColumnIndex("msg_type")));
				msg.setContent(c.getString(c.getColumnIndex("msg_content")));
				msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
				msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
				msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
				msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
				msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
				msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));
				msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
				msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
				msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
				msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
				msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
				msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
				msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
				msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
				msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
				msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess")));
				msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
				msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
				msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
				msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
				msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
				msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
				msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
				msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
				msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
				msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
			}
			c.close();
			dbHelper.closeDataBase();
			return msg;
		}
		
		
		/*获取需要显示到界面上的消息
		 * @param toUser 登陆ID~
		 * @return  聊天消息列表
		 */
		public static List<Msg> getShowMsgs(String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				// group by msg_from collapses all of a sender's rows into one result row; msg_to
				// is the same in all of them because of the where clause. Example: senders A, A, B
				// give two entries, A and B.
				String sql = "select msg_from , msg_to from table_msg where add_friend = '2' and msg_to =  ? group by msg_from;";
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(toUser) });
				while (c.moveToNext()) {
					Msg msg = new Msg();
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs;
		}

		/**
		 * Counts rows from fromUser to toUser with add_friend '2' and msg_isreaded 1 by reading
		 * each into a Msg and returning the list size; returns 0 when nothing matches or the
		 * database is not open.
		 */
		public static int getNewMessageCount(String fromUser,String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				// Same filter as getNewMessage narrowed to one sender, except the msg_isreaded
				// value is written as the number 1 rather than the string '1'.
				String sql = "select * from table_msg where add_friend= '2' and msg_from = ? and msg_to= ? and msg_isreaded = 1;";
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(fromUser), String.valueOf(toUser) });
				while (c.moveToNext()) {
					Msg msg = new Msg();
					msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					msg.setType(c.getString(c.getColumnIndex("msg_type")));
					msg.setContent(c.getString(c.getColumnIndex("msg_content")));
					msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
					msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
					msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
					msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
					msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
					msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));

					msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
					msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
					msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
					msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
					msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess")));
					msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
					msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
					msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
					msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
					msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
					msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
					
					msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
					msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
					msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
					msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
					msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
					msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
					msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
					msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
					msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs.size();
		}
		
		
		/**
		 * Counts rows sent from fromUser to toUser whose msg_bak2 is '0'. updateBak2ByUniqueId
		 * writes that column, so setting a row's state to 0 adds it to this count and any other
		 * value removes it.
		 */
		public static int getLoadingCount(String fromUser,String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "select * from table_msg where msg_bak2= '0' and msg_from = ? and msg_to= ? ;";
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(fromUser), String.valueOf(toUser) });
				while (c.moveToNext()) {
					Msg msg = new Msg();
					msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					msg.setType(c.getString(c.getColumnIndex("msg_type")));
					msg.setContent(c.getString(c.getColumnIndex("msg_content")));
					msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
					msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
					msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
					msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
					msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
					msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));

					msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
					msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
					msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
					msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
					msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess")));
					msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
					msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
					msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
					msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
					msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
					msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
					
					msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
					msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
					msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
					msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
					msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
					msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
					msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
					msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
					msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs.size();
		}
		
		
		/*获取聊天消息
		 * @param fromUser 消息来源
		 * @return  聊天消息列表
		 */

		public static List<Msg> getMessagebyFromUser(String fromUser,String toUser) {
			List<Msg> Msgs = new ArrayList<Msg>();
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if (db.isOpen()) {
				String sql = "select * from table_msg where add_friend='2'  and msg_from=? and msg_to=?;";
				Cursor c = db.rawQuery(sql, new String[] { String.valueOf(fromUser), String.valueOf(toUser) });
				while (c.moveToNext()) {
					Msg msg = new Msg();
					msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
					msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
					msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
					msg.setType(c.getString(c.getColumnIndex("msg_type")));
					msg.setContent(c.getString(c.getColumnIndex("msg_content")));
					msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
					msg.setDate(c.getLong(c.getColumnIndex("msg_date")));
					msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
					msg.setImgPath(c.getString(c.getColumnIndex("msg_imgpath")));
					msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
					msg.setUniqueId(c.getString(c.getColumnIndex("unique_id")));

					msg.setFilePath(c.getString(c.getColumnIndex("msg_filepath")));
					msg.setFileName(c.getString(c.getColumnIndex("msg_filename")));
					msg.setFileSize(c.getString(c.getColumnIndex("msg_filesize")));
					msg.setFileType(c.getString(c.getColumnIndex("msg_filetype")));
					msg.setIsSuccess(c.getInt(c.getColumnIndex("msg_issuccess")));
					msg.setVoiceDuration(c.getString(c.getColumnIndex("voice_duration")));
					msg.setVoicePath(c.getString(c.getColumnIndex("voice_path")));
					msg.setPicPath(c.getString(c.getColumnIndex("pic_path")));
					msg.setIsAddFriend(c.getString(c.getColumnIndex("add_friend")));
					msg.setShowFlag(c.getInt(c.getColumnIndex("show_flag")));
					msg.setMsgName(c.getString(c.getColumnIndex("msg_name")));
					msg.setVideoDuration(c.getString(c.getColumnIndex("video_duration")));
					msg.setVideoPath(c.getString(c.getColumnIndex("video_path")));
					msg.setVideoPicPath(c.getString(c.getColumnIndex("video_pic_path")));
					msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
					msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
					msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
					msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
					msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
					msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
					
					Msgs.add(msg);
				}
				c.close();
				dbHelper.closeDataBase();
			}
			return Msgs;
		}	
		
		/*更新头像
		 * @param fromUser 消息来源
		 * @param imgePath 头像文件名
		 */
		public static void updateImgePathByFromUser(String fromUser,String imgePath) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_imgpath=? where msg_from=? and msg_iscoming = 0;";
				db.execSQL(sql, new Object[] { imgePath, fromUser }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		/*修改发送过去的消息的文件path
		 * @param newPath 
		 * @param oldPath 原来的本地路径
		 */
		public static void updateFilePath(String oldPath,String newPath) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_filepath=? where msg_filepath=?;";
				db.execSQL(sql, new Object[] { newPath, oldPath }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		/*修改发送状态
		 * @param uniqueId 
		 * @param sendState 
		 */
		public static void updateSendStateByUniqueId(String uniqueId,int sendState) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				// sendState is concatenated into the SQL as a quoted literal. Example: sendState 2
				// gives "update table_msg set msg_issuccess='2' where unique_id=?;". Being an int,
				// it contributes only digits and possibly a minus sign.
				String sql = "update table_msg set msg_issuccess"+"='"+sendState+"' where unique_id=?;";
				db.execSQL(sql, new Object[] { uniqueId }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		/*修改位置(msg_bak3)
		 * @param uniqueId 
		 * @param position 
		 */
		public static void updatePositionByUniqueId(String uniqueId,int position) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_bak3"+"='"+position+"' where unique_id=?;";
				db.execSQL(sql, new Object[] { uniqueId }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		/*获取位置(msg_bak3)
		 * @param uniqueId 
		 * @return position 未设置时为-1
		 */
		public static int getPositionByUniqueId(String uniqueId) {
			Msg msg = null;
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			String sql = "select * from table_msg where unique_id=?;";
			String[] args = new String[] { String.valueOf(uniqueId) };
			SQLiteDatabase db = dbHelper.openDataBase();
			Cursor c = db.rawQuery(sql, args);
			// If several rows share the unique_id, each one overwrites msg, so the value from the
			// last row read wins.
			while (c.moveToNext()) {
				 msg = new Msg();
				msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
			}
			c.close();
			dbHelper.closeDataBase();
			
			int position = -1;
			
			if(msg != null && msg.getBak3()!=null){
				// parseInt throws NumberFormatException if msg_bak3 holds text that is not a
				// decimal integer, such as a value written by a caller other than
				// updatePositionByUniqueId.
				position = Integer.parseInt(msg.getBak3());
			}
			return position;
		}
		
		
		
		/*修改bak1
		 * @param uniqueId 
		 * @param state 
		 */
		public static void updateBak1ByUniqueId(String uniqueId,int state) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_bak1"+"='"+state+"' where unique_id=?;";
				db.execSQL(sql, new Object[] { uniqueId }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		
		/**
		 * Writes msg_bak2 as a quoted literal; a state of 0 produces '0', the exact value
		 * getLoadingCount filters on.
		 */
		public static void updateBak2ByUniqueId(String uniqueId,int state) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set msg_bak2"+"='"+state+"' where unique_id=?;";
				db.execSQL(sql, new Object[] { uniqueId }); 						
				dbHelper.closeDataBase();				
			}
		}
		/*修改已读状态
		 * @param fromUser 
		 * @param toUser 
		 * @param readed 
		 */
		public static void updateReadedByFromUser(String fromUser,String toUser,int readed) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				// readed is concatenated without quotes, so it is stored as a number. Example:
				// readed 1 gives "set msg_isreaded= 1".
				String sql = "update table_msg set msg_isreaded"+"= "+readed+" where msg_to=? and msg_from=? and msg_iscoming = 0;";
				db.execSQL(sql, new Object[] { toUser, fromUser }); 						
				dbHelper.closeDataBase();				
			}
		}
		
		
		/*修改视频path
		 * @param videoPath 原来的路径
		 * @param path 新路径
		 */
		public static void updateVideoFilePath(String videoPath,String path) {
			DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
			SQLiteDatabase db = dbHelper.openDataBase();
			if(db.isOpen()){
				
				String sql = "update table_msg set video_path=? where video_path=?;";
				db.execSQL(sql, new Object[] { path, videoPath }); 						
				dbHelper.closeDataBase();				
			}
		}
		
}
