/*
 * Holds tasks in memory before any worker looper exists, tagging each with a delay marker: -1 for
 * a plain post, -2 for post-at-front, otherwise the given delay. takeOver replays them into a real
 * scheduler, front tasks first, then empties the queue. Idle listeners are chained and registered
 * by a single front task once it runs on the new thread.
 */
package com.renvozo.library.analytics.base.job;

import android.os.Looper;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.SingleChain;

import java.util.LinkedList;
import java.util.List;

/**
 * 基于线程任务队列排队的调度
 * 
 */

class QueuedJobScheduler implements JobScheduler, SchedulerTakeover {

	private final List<PendingTask> pendingTasks = new LinkedList<>();

	@Override
	public void takeOver(JobScheduler newScheduler) {
		synchronized (this) {
			try {
				// 先把排在头部的任务交出去，顺带丢掉无效任务
				int count = pendingTasks.size();
				for (int i = 0; i < count; i++) {
					PendingTask pt = pendingTasks.get(i);
					if (pt != null && pt.runnable != null) {
						// Front entries are handed over and removed, while others stay for the
						// second pass. Null entries or null runnables are dropped without posting.
						if (pt.delayMillis != -2L) {
							continue;
						}
						newScheduler.postAtFront(pt.runnable);
					}
					pendingTasks.remove(i);
					// Stepping back after a removal keeps the next element from being skipped.
					i--;
					count--;
				}
				for (int i = 0, size = pendingTasks.size(); i < size; i++) {
					PendingTask pt = pendingTasks.get(i);
					if (pt != null && pt.runnable != null) {
						if (pt.delayMillis == -1) {
							newScheduler.post(pt.runnable);
						} else {
							newScheduler.post(pt.runnable, pt.delayMillis);
						}
					}
				}
				pendingTasks.clear();
			} catch (Throwable e) {
				BaseLog.e("TmpJob", "take over failure", e);
			}
		}
	}

	private volatile SingleChain<MessageQueue.IdleHandler> idleListeners;

	@Override
	public void addOnEngineIdleListener(MessageQueue.IdleHandler listener) {
		synchronized (this) {
			if (idleListeners == null) {
				// Only the first listener posts the registering task; later listeners are appended
				// to the chain that task will read.
				idleListeners = SingleChain.with(listener);
				postAtFront(new Runnable() {
					@Override
					public void run() {
						synchronized (QueuedJobScheduler.this) {
							SingleChain<MessageQueue.IdleHandler> root = idleListeners;
							if (root == null) {
								return;
							}
							for (SingleChain<MessageQueue.IdleHandler> chain = root; chain != null; chain = chain.next()) {
								Looper.myQueue().addIdleHandler(chain.mNode);
							}
							// Cleared so that a later listener starts a new chain and a new task.
							idleListeners = null;
						}
					}
				});
				return;
			}
			idleListeners.append(listener);
		}
	}

	@Override
	public Thread getSchedulerThread() {
		return null;
	}

	@Override
	public void post(Runnable r) {
		pendingTasks.add(new PendingTask(r));
	}

	/**
	 * A delay of -1 or -2 collides with the markers and is replayed as a plain or front post.
	 */
	@Override
	public void post(Runnable r, long delay) {
		pendingTasks.add(new PendingTask(r, delay));
	}

	@Override
	public void postAtFront(Runnable r) {
		pendingTasks.add(new PendingTask(r, -2L));
	}

	@Override
	public void remove(Runnable r) {
		try {
			PendingTask pt = new PendingTask(r);
			while (pendingTasks.remove(pt)) {
				// do nothing
			}
		} catch (Exception ex) {
			// ignored
		}
	}

	private static class PendingTask {

		final Runnable runnable;
		final long delayMillis;

		PendingTask(Runnable r) {
			runnable = r;
			delayMillis = -1L;
		}

		PendingTask(Runnable r, long delay) {
			runnable = r;
			delayMillis = delay;
		}

		@Override
		public boolean equals(Object o) {
			// Matching on the runnable alone makes remove() drop every entry of r, whatever its
			// delay.
			return (o instanceof PendingTask && runnable.equals(((PendingTask) o).runnable));
		}
	}

}
