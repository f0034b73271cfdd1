/*
 * Holds one user comment and its optional reply as plain fields filled by setters, and turns
 * stored values into display text when they are read. The two date getters reformat yyyy-MM-dd
 * strings into a Chinese month-day form and add the year only when it differs from the current
 * year. getVersion normalizes the version label. Each of these getters writes its result back into
 * the field it reads.
 */
package com.vivo.discuss;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommentItem {
	
	private float rating = 0;//星级
	private int score = 0;//评分
	private String commentValue = "";//评论文字
	private String modifyTime = "";//更新时间
	
	private String nickName = "";//用户昵称
	private String userTag = "";//用户标签
	private String userLevel = "";//用户级别
	private String version = "";//app版本号
	private String reserved = "";//保留字段
	
	private String openId = "";//用户的openId
	private String replyName = "";//回复人昵称
	private String replyDate = "";//回复时间
	private String replyContent = "";//回复内容
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	public String getCommentValue() {
		return commentValue;
	}
	public void setCommentValue(String commentValue) {
		this.commentValue = commentValue;
	}
	
	public String getModifyTime() {
		// 点评日期, 显示月份和日如“10月10日”，如果不是当年的则显示年如“2012年10月10日”
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentYear = calendar.get(Calendar.YEAR);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The formatted text replaces modifyTime, so a second call fails to parse it. The
			// ParseException is caught and the already formatted value comes back unchanged; an
			// empty string likewise fails to parse and is returned as is.
			Date date = sdf.parse(modifyTime);
			calendar.setTimeInMillis(date.getTime());
			int year = calendar.get(Calendar.YEAR);
			String pattern = (currentYear == year ? "MM月dd日"
					: "yyyy年MM月dd日");
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			modifyTime = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getVersion() {
		// An empty value yields V3.0.0, and a value lacking a V or v prefix gains V, so 2.1
		// becomes V2.1. Every lowercase v is then turned into V, so v2.1 also becomes V2.1, and
		// the stored result makes repeated calls return the same text.
		if (TextUtils.isEmpty(version)) {
			version = "V3.0.0";
		} else {
			if (!version.startsWith("V") && !version.startsWith("v")) {
				version = "V" + version;
			}
		}
		version = version.replace("v", "V");
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public String getReplyName() {
		return replyName;
	}
	
	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}
	public String getReplyDate() {
		// 点评日期, 显示月份和日如“10月10日”，如果不是当年的则显示年如“2012年10月10日”
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentYear = calendar.get(Calendar.YEAR);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Same conversion as getModifyTime, including the write-back, applied to the reply
			// date.
			Date date = sdf.parse(replyDate);
			calendar.setTimeInMillis(date.getTime());
			int year = calendar.get(Calendar.YEAR);
			String pattern = (currentYear == year ? "MM月dd日"
					: "yyyy年MM月dd日");
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			replyDate = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return replyDate;
	}
	
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyContent() {
		return replyContent;
	}
	

}
