package com.coloros.solleto.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.coloros.solleto.R
import r3.ActivityStackManager

abstract class BaseDialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every dialog activity is registered with the stack manager when created.
        ActivityStackManager.getInstance().addActivity(this)

        setTheme(R.style.DarkForceStyle)
    }
}
