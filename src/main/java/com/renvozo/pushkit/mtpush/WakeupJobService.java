/*
 * Drives the MTPush wake-up through JobScheduler. scheduleJobService registers this service as a
 * periodic, persisted job with id 0 that needs any network. Each run initialises MTPushManager
 * with the application context and then calls WakeupService.goMTPush, tagged with the job id. If
 * scheduling throws or returns anything other than RESULT_SUCCESS, goMTPush is called directly
 * instead. Below API 21, scheduleJobService does nothing.
 */
package com.renvozo.pushkit.mtpush;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class WakeupJobService extends JobService {

    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes, used as the job period.
     */
    public static final long MIN_DURATION = 15 * 60 * 1000;

    /**
     * （安卓5.0以上才存在）
     * true为需要异步操作，启动子线程去操作，操作完还需手动调用jobFinished。默认情况下应该是false
     * if the job task needs some time to complete(异步 主线程+子线程)
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // The context is initialised before goMTPush so that the manager has it when the wake-up
        // runs.
        MTPushManager.getInstance().initContext(getApplicationContext());
        WakeupService.goMTPush(getApplicationContext(), "mtpush.jobService_" + params.getJobId());
        // Returning false tells JobScheduler the work is done once this method returns, so
        // jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        PushkitUtil.log().d("mtpush.jobService onStopJob() jobId=" + params.getJobId());
        // false asks JobScheduler not to retry the stopped run.
        return false;
    }

    /**
     * 设置定时任务,让系统在一定的时机启动WakeupJobService服务
     */
    @TargetApi(21)
    public static void scheduleJobService(Context activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The result starts as a failure so that an exception before schedule() still triggers
            // the direct fallback in finally.
            int result = JobScheduler.RESULT_FAILURE;
            // The fixed id 0 means that scheduling again replaces the existing job rather than
            // adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(0,
                    new ComponentName(activity, WakeupJobService.class));
            builder.setPeriodic(MIN_DURATION);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            try {
                JobInfo info = builder.build();
                JobScheduler js = (JobScheduler) activity.getSystemService(JOB_SCHEDULER_SERVICE);
                result = js.schedule(info);
                PushkitUtil.log().d("schedule mtpush.jobService result=" + result);
            } catch (Throwable e) {
                PushkitUtil.log()
                        .e("scheduleJobService error. goMTPush directly."
                                + e.getClass().getName() + " " + e.getMessage());
            } finally {
                // This runs for both a non-success result and a caught Throwable, so MTPush is
                // started at least once when scheduling fails.
                if (result != JobScheduler.RESULT_SUCCESS) {
                    WakeupService.goMTPush(activity, "scheduleJobService");
                }
            }
        }
    }
}
