/*
 * Record for one student work entry, used as the list item in the finished and unfinished response
 * shapes above. Most fields are public strings, and some of them also have getters and setters.
 * replyUnreadNum is the only private field and the only int, so it is reached only through its
 * accessors and defaults to 0.
 */
package com.briverix.readingtea.bean;

public class StuWork {
	public String name;
	public String id;
	public String workid;
	public String timestamp;
	public String worktitle;
	public String percent;
	public String up;
	public String flag;
	public String timeLimit;
	public String disposeId;
	public String isfinished; // 作业是否完成
	public String subType;
	public String homeWorkName;//作业名称
	private int replyUnreadNum;
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}

	// 评论消息提醒
	public int getReplyUnreadNum() {

		return replyUnreadNum;
	}
	public void setReplyUnreadNum(int replyUnreadNum) {
		this.replyUnreadNum = replyUnreadNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getWorktitle() {
		return worktitle;
	}

	public void setWorktitle(String worktitle) {
		this.worktitle = worktitle;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	/**
	 * This accessor pair reads and writes the isfinished field even though the accessor names are
	 * capitalized differently.
	 */
	public String getIsFinished() {
		return isfinished;
	}

	public void setIsFinished(String isFinished) {
		this.isfinished = isFinished;

	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
