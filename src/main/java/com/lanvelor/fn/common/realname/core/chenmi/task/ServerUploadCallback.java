/*
 * Handles the reply to an online-time upload. A reply tagged "record_online_time" that parses is
 * saved and fed into the owning ChenMiTask's refreshTime and handleStatus. Each failure increments
 * the owner's shared reportFailCount.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResponse;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.util.TimeUtil;

// 上传在线时长请求的回调
class ServerUploadCallback implements IRealResultCallback {

	final ChenMiTask owner;

	ServerUploadCallback(ChenMiTask owner) {

		this.owner = owner;
	}

	public void handleOnlineTime(int code, String msg, String url, String result) {

		RealNameLog.debug("============== :  " + result);

		// Other tags and results that parse to null are ignored after the raw result is logged.
		if ("record_online_time".equals(url)) {

			OnlineTimeResponse resp = new OnlineTimeResponse().parse(result);
			if (resp != null) {
				RealNameLog.debug("chenMiTask","上传服务器成功，刷新时间，" + TimeUtil.formatTime(resp.getTime()) + "," + resp.getStatus());
				owner.saveOnlineTime(owner.userId, owner.roleId, resp.getTime(), owner.serverId);
				owner.refreshTime(resp.getTime()); // 刷新时间
				owner.handleStatus(resp.getStatus(), owner.uploadKey); // 处理状态
			}
		}
	}

	@Override
	public void onFail(int code, String msg) {
		// Nothing in this class resets the counter, so it keeps growing across failures.
		owner.reportFailCount++;
		RealNameLog.error("chenMiTask","请求统计时长接口失败：code" + code + ",msg:" + msg + ",ReportFailCount:" +  owner.reportFailCount);

	}

	@Override
	public void onSuccess(int code, String msg, String req, Object result) {
		// The result is cast to String, so a non-String result throws ClassCastException.
		handleOnlineTime(code, msg, req, (String) result);
	}

}
