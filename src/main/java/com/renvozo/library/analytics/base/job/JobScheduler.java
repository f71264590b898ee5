package com.renvozo.library.analytics.base.job;

import android.os.MessageQueue;

/**
 * 任务调度能力接口
 * 
 */
public interface JobScheduler {

	/**
	 * 获取调度的线程
	 */
	Thread getSchedulerThread();

	/**
	 * 追加在线程排队的尾部
	 */
	void post(Runnable r);

	/**
	 * 延迟指定时间执行
	 */
	void post(Runnable r, long delayMillis);

	/**
	 * 追加在线程排队的头部
	 */
	void postAtFront(Runnable r);

	/**
	 * 移除当前任务
	 */
	void remove(Runnable r);

	/**
	 * 
	 * 添加消息队列的变化
	 */
	void addOnEngineIdleListener(MessageQueue.IdleHandler listener);
}
