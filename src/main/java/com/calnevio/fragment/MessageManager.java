/*
 * Holds a handler together with a task id and a message code, so a worker thread can post one
 * result back; arg2 is always 0, and the handler can tell results apart by the message code and
 * the task id.
 */
package com.calnevio.fragment;

import android.os.Handler;
import android.os.Message;

import com.calnevio.bean.ResultObject;

/**
 * 把请求结果发回调用者的Handler：what为消息码，arg1为任务号，obj为ResultObject
 */
public class MessageManager {

	private Handler handler;
	private int taskDescribeId;
	private int msgCode;

	public MessageManager(Handler handler, int taskDescribeId, int msgCode) {
		this.handler = handler;
		this.taskDescribeId = taskDescribeId;
		this.msgCode = msgCode;
	}

	/**
	 * 发送结果消息，在Handler所在的线程中处理
	 */
	public void SendMessage(ResultObject resultObj) {
		// obtainMessage takes the message from the handler's pool and sets its target, so
		// sendMessage delivers it to that handler.
		Message msg = handler.obtainMessage(msgCode, taskDescribeId, 0, resultObj);
		handler.sendMessage(msg);
	}
}
