/*
 * Hosts the quiz screen by adding FlavorCustomFragment as the whole content on first creation
 * only. After recreation, the fragment manager restores the existing fragment.
 */
package ai.turing.ui.activity

import ai.turing.ui.fragment.FlavorCustomFragment
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Opened after a purchase: shows the quiz.
 */
class ChatActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FlavorCustomFragment()).commit()
        }
    }
}
