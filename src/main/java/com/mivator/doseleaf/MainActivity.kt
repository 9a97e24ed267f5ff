package com.mivator.doseleaf

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.mivator.doseleaf.ui.DoseleafApp
import com.mivator.doseleaf.ui.DoseleafViewModel
import com.mivator.doseleaf.ui.theme.DoseleafTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reminders are notifications, which need the runtime permission from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        val vm = ViewModelProvider(this, DoseleafViewModel.factory(this))[DoseleafViewModel::class.java]
        setContent { DoseleafTheme { DoseleafApp(vm) } }
    }
}
