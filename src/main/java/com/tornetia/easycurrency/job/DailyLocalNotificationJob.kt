/*
 * Schedules a daily job through the android-job library that needs a connected network. When it
 * runs, the job logs an analytics event and starts LocalNotificationsService with a
 * daily-notification type extra. schedule removes any job with the same tag before scheduling
 * again. The nested creator maps that tag back to a new job instance, so JobManager can rebuild
 * the job when it is due.
 */
package com.tornetia.easycurrency.job

import android.content.Intent
import com.tornetia.easycurrency.service.LocalNotificationsService
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.evernote.android.job.DailyJob
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit

class DailyLocalNotificationJob : DailyJob() {

    companion object {

        const private val TAG = "DailyLocalNotificationJob"

        fun schedule() {
            // Clearing earlier requests with this tag first keeps repeated schedule calls from
            // leaving more than one daily request behind.
            cancelAllJobs()

            // runs once a day between 9:00 and 10:00
            DailyJob.scheduleAsync(JobRequest.Builder(DailyLocalNotificationJob.TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true),
                TimeUnit.HOURS.toMillis(9L)
                    + TimeUnit.MINUTES.toMillis(0L),
                TimeUnit.HOURS.toMillis(10L)
                    + TimeUnit.MINUTES.toMillis(0L))
        }

        fun cancelAllJobs() {
            JobManager.instance().cancelAllForTag(DailyLocalNotificationJob.TAG)
        }
    }

    /**
     * analytics
     * create and publish notif in LocalNotificationsService
     * @param params Params
     */
    override fun onRunDailyJob(params: Job.Params): DailyJob.DailyJobResult {
        val intent = Intent(context, LocalNotificationsService::class.java)
        intent.putExtra("EXTRA_KEY_TYPE", "TYPE_DAILY_NOTIFICATION")
        AnalyticsManager.getInstance().logDailyNotificationJobStarted(context)
        // From API 26 a service started from the background must go through
        // startForegroundService, and the started service is expected to call startForeground
        // promptly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        return DailyJob.DailyJobResult.SUCCESS
    }

    class DailyJobCreator : JobCreator {

        /**
         * Returning null tells JobManager that this creator does not handle the given tag.
         */
        override fun create(tag: String): Job? = when(tag){
            DailyLocalNotificationJob.TAG -> DailyLocalNotificationJob()
            else -> null
        }
    }
}
