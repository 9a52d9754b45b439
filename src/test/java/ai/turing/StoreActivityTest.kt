/*
 * Holds helpers shared by both Robolectric test classes, plus the store screen tests.
 * startServerAndSignIn sets the ai.turing.baseUrl property that ApiUtils reads, withBaseUrl
 * changes it for one block, and waitFor polls while running the main looper, where Retrofit
 * callbacks are posted. The store tests lay the screen out to collect rows by name, then check
 * icons, prices, ownership, buying, the out-of-coins dialog and a failed connection.
 */
package ai.turing

import ai.turing.ui.activity.ChatActivity
import ai.turing.ui.activity.StoreActivity
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Starts stubs/Server.java once per test run, points the app at it and signs in a new user. */
fun startServerAndSignIn() {
    // The property is set only once the server is up, so later calls in the same JVM reuse that
    // server and just sign in a new user.
    if (System.getProperty("ai.turing.baseUrl") == null) {
        // Binding port 0 lets the OS choose a free port, and the socket is closed again before the
        // server process binds it.
        val port = ServerSocket(0).use { it.localPort }
        val server = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Server.java", "$port", "stubs/catalogue.txt").inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        waitFor { runCatching { Socket("localhost", port).close() }.isSuccess }
        System.setProperty("ai.turing.baseUrl", "http://localhost:$port/")
    }
    // commit writes synchronously, so SharedPrefs already sees the id when the activity asks for
    // it. A random id means the server has never seen this user.
    RuntimeEnvironment.getApplication().getSharedPreferences("ai.turing", Context.MODE_PRIVATE).edit()
        .putString("userId", UUID.randomUUID().toString()).commit()
}

/** Points the app at [baseUrl] while [block] runs, then back at the stand-in. */
fun withBaseUrl(baseUrl: String, block: () -> Unit) {
    // Requires startServerAndSignIn to have run first, since System.setProperty rejects a null
    // value when restoring.
    val standIn = System.getProperty("ai.turing.baseUrl")
    System.setProperty("ai.turing.baseUrl", baseUrl)
    try {
        block()
    } finally {
        System.setProperty("ai.turing.baseUrl", standIn)
    }
}

fun waitFor(done: () -> Boolean) {
    // Polls every 20 ms for up to 30 seconds, running due main-looper tasks between checks so that
    // posted callbacks run.
    val end = System.currentTimeMillis() + 30000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {
    @Before
    fun setUp() = startServerAndSignIn()

    private fun launch(): StoreActivity {
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        // Waits until six rows in total are shown across the three lists, the count these tests
        // expect.
        waitFor { rows(activity).size == 6 }
        return activity
    }

    /** The rows on screen by name, after laying the screen out. */
    private fun rows(activity: Activity): Map<String, View> {
        val root = activity.window.decorView
        // RecyclerView creates row views only during layout, so the decor view is measured and
        // laid out at 1080 by 1920 before it is walked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val rows = mutableMapOf<String, View>()
        fun walk(view: View) {
            // Rows are keyed by their name text, so a later row with the same name replaces an
            // earlier one.
            if (view is RecyclerView) for (i in 0 until view.childCount) view.getChildAt(i).let { rows[it.findViewById<TextView>(R.id.name).text.toString()] = it }
            else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return rows
    }

    private fun View.visibilityOf(id: Int) = findViewById<View>(id).visibility

    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.storeCatImage).drawable).createdFromResId

    @Test
    fun rowsShowCategoryAndOwnershipAndBuyingOpensChat() {
        val activity = launch()
        val rows = rows(activity)
        assertEquals(R.drawable.peraonality_icon, icon(rows["Friendly"]!!))
        assertEquals(R.drawable.support_icon, icon(rows["Music"]!!))
        assertEquals(R.drawable.room_icon, icon(rows["Library"]!!))
        val friendly = rows["Friendly"]!!
        assertEquals("300", friendly.findViewById<TextView>(R.id.cointext).text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.linear_123, R.id.button, R.id.check).map { friendly.visibilityOf(it) })

        friendly.findViewById<View>(R.id.button).performClick()
        val overlay = ShadowDialog.getLatestDialog()
        assertTrue(overlay.isShowing)
        // Buying is expected to show the progress overlay, then start ChatActivity, toast the
        // status and dismiss the overlay.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("success", ShadowToast.getTextOfLatestToast())
        assertFalse(overlay.isShowing)

        // A fresh launch refetches the rows, where Friendly is now paid, so its price and button
        // give way to the check.
        val owned = rows(launch())["Friendly"]!!
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.linear_123, R.id.button, R.id.check).map { owned.visibilityOf(it) })
    }

    @Test
    fun tooFewCoinsOpensOutOfCoinsDialogWhoseMoreOpensStore() {
        val activity = launch()
        // Penthouse is expected to cost more than a new user has, so the buy answer is
        // insufficient coins.
        rows(activity)["Penthouse"]!!.findViewById<View>(R.id.button).performClick()
        val overlay = ShadowDialog.getLatestDialog()
        waitFor { ShadowDialog.getLatestDialog() !== overlay }
        assertFalse(overlay.isShowing)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("550 coins", popup.findViewById<TextView>(R.id.turingCoins550).text.toString())
        assertEquals("1200 coins", popup.findViewById<TextView>(R.id.turingCoins1200).text.toString())

        popup.findViewById<View>(R.id.moreButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, intent.component!!.className)
        assertEquals("style_activity", intent.getStringExtra("from"))
    }

    @Test
    fun networkFailureToastsAndDismissesOverlay() {
        val activity = launch()
        // A port taken from a socket that was just closed has no listener, so the buy call fails
        // with a ConnectException.
        withBaseUrl("http://localhost:" + ServerSocket(0).use { it.localPort } + "/") {
            rows(activity)["Friendly"]!!.findViewById<View>(R.id.button).performClick()
            val overlay = ShadowDialog.getLatestDialog()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"))
            assertFalse(overlay.isShowing)
        }
    }
}
