/*
 * Builds its whole screen from one switch, whose state is restored from the "Auto Wallpaper"
 * preference. Turning it on stores the preference, sends AutoWallpaperReceiver one broadcast at
 * once and schedules a repeating alarm for the same receiver. Turning it off cancels that alarm.
 * Both paths build an equal PendingIntent, so cancel matches the one that was scheduled.
 */
package com.welnovan.wallpapers.views

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.welnovan.wallpapers.services.AutoWallpaperReceiver
import com.welnovan.wallpapers.utils.AppUtils

/** One switch: on, the wallpaper becomes the next downloaded one now and at each interval after; off stops it. */
class AutoWallpaperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Auto wallpaper"
        val prefs = AppUtils.prefs(this)
        val switch = SwitchCompat(this)
        switch.text = "Change the wallpaper every 15 minutes"
        switch.setPadding(48, 48, 48, 48)
        switch.isChecked = prefs.getBoolean("Auto Wallpaper", false)
        setContentView(switch, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && AppUtils.getDownloadedWallpapers().isEmpty()) {
                Toast.makeText(this, "Download a wallpaper first", Toast.LENGTH_SHORT).show()
                // Setting isChecked to false calls this listener again with false, which stores
                // false and cancels any alarm.
                switch.isChecked = false
                return@setOnCheckedChangeListener
            }
            prefs.edit().putBoolean("Auto Wallpaper", isChecked).apply()
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            val receiverIntent = Intent(this, AutoWallpaperReceiver::class.java)
            val alarm = PendingIntent.getBroadcast(this, 0, receiverIntent, PendingIntent.FLAG_IMMUTABLE)
            if (isChecked) {
                sendBroadcast(receiverIntent)
                val interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES
                // RTC does not wake the device, so a firing that falls due during sleep waits
                // until the device wakes. The first alarm comes one interval after the immediate
                // change.
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, alarm)
            } else {
                alarmManager.cancel(alarm)
            }
        }
    }
}
