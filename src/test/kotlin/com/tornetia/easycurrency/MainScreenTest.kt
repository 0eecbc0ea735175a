/*
 * Exercises MainActivity through its views the way a user would. The fixed phone-sized
 * configuration keeps layouts measuring the same on every run. Each test starts from
 * TestSupport.newProcess, builds the activity, clicks views and drains the main looper. It then
 * checks three things: the row views in currencyViews, what PreferencesHelper has stored, and the
 * events returned by FirebaseAnalytics.getLoggedEvents. The small helpers keep starting, idling,
 * event lookup and reading row codes in one place.
 */
package com.tornetia.easycurrency

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.tornetia.easycurrency.data.CurrenciesManager
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import com.tornetia.easycurrency.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen driven as a person does: start, rows, keypad, currency list, swap, row count, launches, invites. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.newProcess()

    /**
     * setup() runs the activity through create, start and resume; the looper is drained afterwards
     * so posted work has finished before any assertion.
     */
    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Logged events are name and bundle pairs; filtering by name lets a test count one kind of
     * event while other kinds are logged too.
     */
    private fun events(name: String) = FirebaseAnalytics.getLoggedEvents().filter { it.first == name }

    /**
     * Currency codes of the first n rows, read through TestSupport.code.
     */
    private fun codes(main: MainActivity, n: Int) = main.currencyViews.take(n).map { TestSupport.code(it) }

    @Test
    fun splashOpensMainScreenWithSavedRows() {
        // An opaque colour stored before the start and checked later as the currencies panel
        // background.
        val theme = 0xFF2E7D32.toInt()
        PreferencesHelper.saveThemeColor(app, theme)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash finishes itself after starting MainActivity, and that same intent is reused
        // to build the main screen.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val rows = main.currencyViews
        assertEquals(listOf("USD", "EUR"), codes(main, 2))
        assertEquals(listOf("US Dollar", "Euro"),
            rows.take(2).map { it.findViewById<TextView>(R.id.descriptionTextView).text.toString() })
        // valueStr holds the raw amount, while the text view may show more before the digits,
        // hence endsWith.
        assertEquals("1", rows[0].valueStr)
        assertTrue(rows[0].findViewById<TextView>(R.id.valueTextView).text.endsWith("1"))
        // Four row views exist, and the default count shows only the first two.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), rows.map { it.visibility })
        assertEquals(theme, (main.binding.currenciesLayout.background as ColorDrawable).color)
        assertTrue(rows.take(2).all { it.findViewById<ImageView>(R.id.flagImageView).drawable != null })
        // The app's start kept the messaging token.
        idle()
        assertEquals(FirebaseMessaging.getInstance().token.result,
            app.getSharedPreferences("easy_currency_preferences_file", 0).getString("PREF_DEVICE_TOKEN_KEY", null))
    }

    @Test
    fun keypadEditsFirstRowByItsRules() {
        val main = start()
        // Clicks the given keys in order and returns the first row's amount afterwards.
        fun type(vararg ids: Int): String {
            ids.forEach { main.findViewById<View>(it).performClick() }
            return main.currencyViews[0].valueStr
        }
        // Trace from the starting "1": delete gives "0"; another zero stays "0"; the dot gives
        // "0."; delete then 5 gives "5", with the 5 replacing the lone zero. Then 1, 2 and two
        // dots give "512.", because the second dot is ignored, and delete removes only the dot.
        assertEquals("0", type(R.id.buttonDelete))
        assertEquals("0", type(R.id.digit0))
        assertEquals("0.", type(R.id.buttonDot))
        assertEquals("5", type(R.id.buttonDelete, R.id.digit5))
        assertEquals("512.", type(R.id.digit1, R.id.digit2, R.id.buttonDot, R.id.buttonDot))
        assertEquals("512", type(R.id.buttonDelete))
        // A long press on delete clears the whole amount back to "0".
        main.findViewById<View>(R.id.buttonDelete).performLongClick()
        assertEquals("0", main.currencyViews[0].valueStr)
    }

    @Test
    fun pickCurrencyFromSearchedListAndStarFavourite() {
        val main = start()
        // The currency list is the fragment tagged CurrenciesFragment; !! fails the test if it is
        // not shown.
        fun screen() = main.supportFragmentManager.findFragmentByTag("CurrenciesFragment")!!.requireView()
        fun search(query: String) {
            val item = screen().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
            (item.actionView as SearchView).setQuery(query, false)
            idle()
        }
        fun openList(): RecyclerView {
            // Tapping the second row opens the list to choose that row's currency. The lowercase
            // query also checks that the search ignores case.
            main.currencyViews[1].performClick()
            idle()
            search("jpy")
            return screen().findViewById(R.id.recyclerView)
        }
        // mapNotNull skips children that lack the given text view, so one helper reads either
        // currency codes or section headers.
        fun shown(list: RecyclerView, id: Int) = (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

        var list = openList()
        assertEquals(listOf("JPY"), shown(list, R.id.currencyIdTextView))
        list.getChildAt(0).performClick()
        idle()
        // Picking a currency must close the list, change the row, store the code at index 1 and
        // log one selection event carrying that code.
        assertNull(main.supportFragmentManager.findFragmentByTag("CurrenciesFragment"))
        assertEquals(listOf("USD", "JPY"), codes(main, 2))
        assertEquals("JPY", PreferencesHelper.getCurrencies(main)[1].id)
        assertEquals("JPY", events(main.getString(R.string.analytics_currency_selected_event_name))
            .single().second!!.getString(main.getString(R.string.analytics_currency_selected)))

        list = openList()
        // Starring instead of tapping the row keeps the list open, so its sections can be read
        // afterwards.
        list.getChildAt(0).findViewById<View>(R.id.favoriteImageButton).performClick()
        assertTrue(CurrenciesManager.getInstance().loadCurrencies().single { it.id == "JPY" }.isFavorite)
        search("")
        // An empty query restores the sectioned list, with the headers in this order.
        assertEquals(listOf("Recents", "Favorites", "All currencies"), shown(list, R.id.section_text))
    }

    @Test
    fun swapRotatesVisibleCurrencies() {
        val main = start()
        // Swap exchanges the two visible rows and the same two places in the stored four-currency
        // list, leaving GBP and INR where they were.
        main.findViewById<View>(R.id.swapKeypadImageView).performClick()
        assertEquals(listOf("EUR", "USD"), codes(main, 2))
        assertEquals(listOf("EUR", "USD", "GBP", "INR"), PreferencesHelper.getCurrencies(main).map { it.id })
    }

    @Test
    fun countMenuShowsThirdRow() {
        val main = start()
        main.findViewById<View>(R.id.countImageView).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val menu = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // The row-count dialog offers three choices; as the assertions below show, position 1
        // gives three rows.
        assertEquals(3, menu.adapter!!.itemCount)
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(dialog.isShowing)
        // drop(2) looks at the third and fourth rows, and only the third becomes visible.
        assertEquals(listOf(View.VISIBLE, View.GONE), main.currencyViews.drop(2).map { it.visibility })
        assertEquals(3, PreferencesHelper.getCurrenciesListCount(main))
        assertEquals(3, events(main.getString(R.string.analytics_num_currencies_event_name))
            .single().second!!.getInt(main.getString(R.string.analytics_num_currencies_number)))
    }

    @Test
    fun everyTwentiethLaunchOpensReviewUntilRated() {
        // Subscribing first makes the unsubscribe that comes with a review visible to the test.
        FirebaseMessaging.getInstance().subscribeToTopic("rate_app")
        // 18 is stored, then each start adds one. At 19 no review opens; at 20 one does, the app
        // is marked rated and the rate_app topic is dropped.
        PreferencesHelper.incrementLaunchesCount(app, 18)
        start()
        assertEquals(19, PreferencesHelper.getLaunchesCount(app))
        assertFalse(PreferencesHelper.hasRatedApp(app))
        start()
        assertEquals(20, PreferencesHelper.getLaunchesCount(app))
        assertTrue(PreferencesHelper.hasRatedApp(app))
        assertFalse("rate_app" in FirebaseMessaging.getInstance().subscribedTopics)
    }

    @Test
    fun startFromInvitationLogsIt() {
        val name = app.getString(R.string.analytics_app_invite_received_event_name)
        start()
        assertEquals(0, events(name).size)
        // Only the start whose data is the invite link logs the event; the plain start before it
        // logs none.
        start(Intent(app, MainActivity::class.java).setData(Uri.parse("easy-currency://invite")))
        assertEquals(1, events(name).size)
    }
}
