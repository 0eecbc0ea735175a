/*
 * Registers the daily notification job's creator with the Evernote JobManager, schedules that job
 * only while the notifications preference is on, and cancels its jobs on request.
 */
package com.tornetia.easycurrency.utils

import android.content.Context
import com.tornetia.easycurrency.job.DailyLocalNotificationJob
import com.evernote.android.job.JobManager

object LocalNotifications {
    fun init(context: Context) {
        JobManager.create(context).addJobCreator(DailyLocalNotificationJob.DailyJobCreator())
    }

    fun scheduleDailyNotification(context: Context) {
        if (PreferencesHelper.isNotificationsEnabled(context)) {
            DailyLocalNotificationJob.schedule()
        }
    }

    fun cancelAllJobs() {
        DailyLocalNotificationJob.cancelAllJobs()
    }
}
