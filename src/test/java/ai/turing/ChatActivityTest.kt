package ai.turing

import ai.turing.ui.activity.ChatActivity
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val activity by lazy { Robolectric.buildActivity(ChatActivity::class.java).setup().get() }
    private val question by lazy { activity.findViewById<TextView>(R.id.tv_question) }
    private val options by lazy { listOf(R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4).map { activity.findViewById<TextView>(it) } }
    private val default = R.drawable.default_option_border_bg
    private val wrong = R.drawable.wrong_option_border_bg
    private val correct = R.drawable.correct_option_border_bg

    private fun borders() = options.map { shadowOf(it.background).createdFromResId }

    @Before
    fun setUp() {
        startServerAndSignIn()
        waitFor { question.text.isNotEmpty() }
    }

    @Test
    fun answersAreMarkedAndNextQuestionLoads() {
        assertEquals("What is 2 + 2?", question.text.toString())
        assertEquals(listOf("3", "4", "5", "22"), options.map { it.text.toString() })

        options[0].performClick()
        waitFor { borders() != listOf(default, default, default, default) }
        assertEquals(listOf(wrong, correct, default, default), borders())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { question.text.toString() == "What is 3 x 3?" }
        assertEquals(listOf(default, default, default, default), borders())

        options[2].performClick()
        waitFor { borders() != listOf(default, default, default, default) }
        assertEquals(listOf(default, default, correct, default), borders())
    }

    @Test
    fun secondTapBeforeNextQuestionToastsHttpError() {
        options[0].performClick()
        waitFor { borders()[1] == correct }
        options[1].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Conflict", ShadowToast.getTextOfLatestToast())
    }
}
