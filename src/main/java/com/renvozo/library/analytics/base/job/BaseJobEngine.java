/*
 * Forwards every scheduling call to a swappable scheduler. Tasks first collect in a
 * QueuedJobScheduler. Once the worker looper is prepared and isSetupReady() returns true,
 * onThreadLooperPrepared builds a HandlerJobScheduler on that thread, hands it the queued tasks
 * and swaps it in. The swap and the post, postAtFront and remove calls share the engine's monitor,
 * so none of those calls can interleave with the handover.
 */
package com.renvozo.library.analytics.base.job;

import android.os.HandlerThread;
import android.os.MessageQueue;
import android.util.Log;

/**
 * 工作线程代理的基类
 * 
 */

public abstract class BaseJobEngine implements JobScheduler {

	protected final PreloadHandlerThread mThread;
	protected JobScheduler mScheduler = new QueuedJobScheduler();

	protected BaseJobEngine(PreloadHandlerThread thread) {
		// Registering the listener before start() means a fresh thread calls
		// onThreadLooperPrepared on itself, so the new handler binds to that thread's looper.
		mThread = thread != null ? thread : new PreloadHandlerThread("MTA_DEFAULT_JOB");
		mThread.registerPrepareListener(new PreloadHandlerThread.PrepareListener() {
			@Override
			public void onPrepared(HandlerThread thread) {
				onThreadLooperPrepared();
			}
		});
		mThread.start();
	}

	@Override
	public void addOnEngineIdleListener(MessageQueue.IdleHandler listener) {
		mScheduler.addOnEngineIdleListener(listener);
	}

	@Override
	public Thread getSchedulerThread() {
		return mThread;
	}

	/**
	 * 子类实现，当需要初始化的条件已满足后，返回true。例如，在获取到context的时候
	 */
	protected abstract boolean isSetupReady();

	/**
	 * 
	 * 监听线程开启
	 */
	protected synchronized void onThreadLooperPrepared() {
		HandlerJobScheduler scheduler = new HandlerJobScheduler();
		// Until setup is ready, this retries every 100 ms on the worker thread while tasks keep
		// queuing in the old scheduler.
		if (!isSetupReady()) {
			Log.w("MTA-Thread", "Context is not ready, wait for start...");
			scheduler.post(new Runnable() {
				@Override
				public void run() {
					onThreadLooperPrepared();
				}
			}, 100);
			return;
		}
		if (mScheduler instanceof SchedulerTakeover) {
			((SchedulerTakeover) mScheduler).takeOver(scheduler);
		}
		mScheduler = scheduler;
	}


	@Override
	public synchronized void post(Runnable r) {
		mScheduler.post(r);
	}

	@Override
	public synchronized void post(Runnable r, long delay) {
		mScheduler.post(r, delay);
	}

	@Override
	public synchronized void postAtFront(Runnable r) {
		mScheduler.postAtFront(r);
	}

	@Override
	public synchronized void remove(Runnable r) {
		mScheduler.remove(r);
	}
}
