/*
 * Launch activity that shows nothing of its own, opens MainActivity and finishes at once, so Back
 * does not return to it.
 */
package com.tornetia.easycurrency.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tornetia.easycurrency.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        // Called after startActivity and finish so that the fade replaces this switch's default
        // animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
