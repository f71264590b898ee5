/*
 * Lets a scheduler hand its queued tasks to another scheduler.
 */
package com.renvozo.library.analytics.base.job;

/**
 * 调度器任务接管能力
 * 
 */
interface SchedulerTakeover {
	void takeOver(JobScheduler other);
}
