/*
 * Handles the server reply to a report of the player's online time for the day. A reply tagged
 * "record_online_time" that parses into an OnlineTimeResponse has its time and status pushed back
 * into the owning ChenMiTask. A failed request is only logged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResponse;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.util.TimeUtil;

// 上报当天在线时间请求的回调
class DailyOnlineCallback implements IRealResultCallback {

	final ChenMiTask owner;

	DailyOnlineCallback(ChenMiTask owner) {

		this.owner = owner;
	}

	/**
	 * Replies with any other tag, and results that parse to null, leave the owner untouched.
	 */
	public void handleOnlineTime(int code, String msg, String req, String result) {

		if ("record_online_time".equals(req)) {

			OnlineTimeResponse resp = new OnlineTimeResponse().parse(result);
			if (resp != null) {
				RealNameLog.debug("chenMiTask","上报玩家当天在线时间，刷新时间，" + TimeUtil.formatTime(resp.getTime()) + "," + resp.getStatus());
				// The time is saved under the owner's user, role and server ids before refreshTime
				// and handleStatus act on it.
				owner.saveOnlineTime(owner.userId, owner.roleId, resp.getTime(), owner.serverId);
				owner.refreshTime(resp.getTime()); // 刷新时间
				owner.handleStatus(resp.getStatus(), owner.uploadKey); // 处理状态
			}
		}
	}

	@Override
	public void onFail(int code, String msg) {
		// Unlike ServerUploadCallback, a failure here does not count toward the owner's
		// reportFailCount.
		RealNameLog.error("chenMiTask","上报玩家当天在线时间失败：code" + code + ",msg:" + msg);
	}

	@Override
	public void onSuccess(int code, String msg, String req, Object result) {
		// The result is cast to String, so a non-String result throws ClassCastException.
		handleOnlineTime(code, msg, req, (String) result);
	}
}
