/*
 * Drives the quiz screen under Robolectric against the local server that startServerAndSignIn
 * starts. Each test gets a new user id, so each begins at the server's first question. Tests tap
 * options, pump the main looper through waitFor, and compare option texts and the resource each
 * option background was made from.
 */
package ai.turing

import ai.turing.ui.activity.ChatActivity
import android.os.Looper
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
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
    /**
     * Lazy, so the activity is first built inside setUp's waitFor, after the new user id has been
     * saved.
     */
    private val activity by lazy { Robolectric.buildActivity(ChatActivity::class.java).setup().get() }
    private val question by lazy { activity.findViewById<TextView>(R.id.tv_question) }
    private val options by lazy { listOf(R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4).map { activity.findViewById<TextView>(it) } }
    private val default = R.drawable.default_option_border_bg
    private val wrong = R.drawable.wrong_option_border_bg
    private val correct = R.drawable.correct_option_border_bg

    /**
     * Turns each option into the drawable resource id its background came from, so borders can be
     * compared as plain ids.
     */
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
        // Tapping "3" should mark it wrong and mark the correct "4" right, leaving the other two
        // options default.
        assertEquals(listOf(wrong, correct, default, default), borders())

        // The next question is expected only after a delay, and idling three seconds of looper
        // time lets that delayed step run.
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
        // The first answer already moved the server on to question 2, so answering question 1
        // again gets status 409. The test expects its reason phrase, Conflict, as the toast.
        options[1].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Conflict", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun answerWithoutCorrectOptionAndQuestionWithoutIdKeepTheScreen() {
        // A server that answers every request with "{}": no correct option, no question id.
        val served = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress(0), 0)
        server.createContext("/") { ex ->
            served.incrementAndGet()
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        try {
            withBaseUrl("http://localhost:${server.address.port}/") {
                options[0].performClick()
                waitFor { borders()[0] == wrong }
                assertEquals(listOf(wrong, default, default, default), borders())

                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                // The {} server sees the answer and then the next-question fetch. The sleep and
                // idle give that second reply time to arrive and be handled before the question is
                // checked.
                waitFor { served.get() == 2 }
                Thread.sleep(500)
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals("What is 2 + 2?", question.text.toString())
            }
        } finally {
            server.stop(0)
        }
    }
}
