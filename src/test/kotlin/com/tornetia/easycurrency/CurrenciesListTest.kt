/*
 * Robolectric tests of the currency list adapter and of CurrenciesManager's stored list. The shown
 * helper creates and binds a holder for every adapter position under a parent themed like the app.
 * It then turns each row into text by view type, binding the nested recents adapter's items too.
 * sectionsAndFilter checks the section order, recents ranking, filtering by name or id, and
 * rebinding the recents row. The other test checks that a saved list is replaced by a fresh one
 * when the stored language or app version changes.
 */
package com.tornetia.easycurrency

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornetia.easycurrency.adapter.CurrenciesViewAdapter
import com.tornetia.easycurrency.adapter.CurrenciesViewAdapter.SectionItem
import com.tornetia.easycurrency.data.CurrenciesManager
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J3's currency list: its sections, the search filter, and the cached list behind it. */
@RunWith(RobolectricTestRunner::class)
class CurrenciesListTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.newProcess()

    private fun currency(id: String, name: String, clicked: Long, favourite: Boolean = false) =
        Currency(id, name).apply { clickTimeStamp = clicked; isFavorite = favourite }

    /** Each row as shown: "# title", "recent ids...", "* favourite id" or the currency id. */
    @Suppress("UNCHECKED_CAST")
    private fun shown(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>): List<String> {
        // The theme lets the inflated row layouts resolve their theme attributes.
        val parent = FrameLayout(ContextThemeWrapper(app, app.applicationInfo.theme)) // the manifest's theme
        fun text(holder: RecyclerView.ViewHolder, id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()
        fun bound(a: RecyclerView.Adapter<RecyclerView.ViewHolder>, position: Int) =
            a.onCreateViewHolder(parent, a.getItemViewType(position)).also { a.onBindViewHolder(it, position) }
        return (0 until adapter.itemCount).map { position ->
            val holder = bound(adapter, position)
            when (adapter.getItemViewType(position)) {
                SectionItem.SECTION_TITLE -> "# " + text(holder, R.id.section_text)
                SectionItem.RECENT_ITEM -> {
                    // The recents row holds a nested RecyclerView, and its adapter's items are
                    // bound the same way.
                    val recents = (holder as CurrenciesViewAdapter.RecentViewHolder).recyclerView.adapter
                        as RecyclerView.Adapter<RecyclerView.ViewHolder>
                    "recent " + (0 until recents.itemCount).joinToString(" ") { text(bound(recents, it), R.id.currencyIdTextView) }
                }
                SectionItem.FAVORITE_ITEM -> "* " + text(holder, R.id.currencyIdTextView)
                else -> text(holder, R.id.currencyIdTextView)
            }
        }
    }

    @Test
    fun sectionsAndFilter() {
        val adapter = CurrenciesViewAdapter()
        adapter.setItems(app, listOf(
            currency("USD", "US Dollar", 1, favourite = true), currency("EUR", "Euro", 7),
            currency("GBP", "British Pound", 3), currency("JPY", "Japanese Yen", 5),
            currency("CHF", "Swiss Franc", 2), currency("AUD", "Australian Dollar", 6),
            currency("CAD", "Canadian Dollar", 4), currency("NZD", "New Zealand Dollar", 0, favourite = true)), false)
        // Favourites follow list order, USD before NZD. "All currencies" keeps every currency in
        // the given order, favourites included.
        val all = listOf("# Recents", "recent EUR AUD JPY CAD GBP", "# Favorites", "* USD", "* NZD",
            "# All currencies", "USD", "EUR", "GBP", "JPY", "CHF", "AUD", "CAD", "NZD")
        assertEquals(all, shown(adapter))

        // "DOLLAR" matches names whatever their case. The filtered list shows bare rows with no
        // section titles.
        adapter.filterCurrencies("DOLLAR")
        assertEquals(listOf("USD", "AUD", "CAD", "NZD"), shown(adapter))
        // "gb" matches the id GBP in lower case.
        adapter.filterCurrencies("gb")
        assertEquals(listOf("GBP"), shown(adapter))
        adapter.filterCurrencies("")
        assertEquals(all, shown(adapter))

        // The recents row, bound again after the list changed, shows the new recents.
        val recents = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, app.applicationInfo.theme)),
            SectionItem.RECENT_ITEM) as CurrenciesViewAdapter.RecentViewHolder
        // Only SEK has a click time, 9, so after rebinding, the recents row at position 1 holds
        // one item.
        adapter.setItems(app, listOf(currency("SEK", "Swedish Krona", 9), currency("NOK", "Norwegian Krone", 0)), false)
        adapter.onBindViewHolder(recents, 1)
        assertEquals(1, recents.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun cachedListClearedOnLanguageOrVersionChange() {
        val manager = CurrenciesManager.getInstance()
        // The ids are the first field of each semicolon-separated entry in R.array.countries, in
        // resource order.
        val resourceIds = app.resources.getStringArray(R.array.countries).map { it.split(";")[0] }
        // Loads the list, marks the first currency as favourite and saves it.
        fun savedWithFavourite() = manager.saveCurrencies(manager.loadCurrencies().also { it[0].isFavorite = true })

        val first = manager.loadCurrencies()
        assertEquals(resourceIds, first.map { it.id })
        assertFalse(first.any { it.isFavorite })
        savedWithFavourite()
        assertTrue(manager.loadCurrencies()[0].isFavorite)

        // Any new language value makes loadCurrencies rebuild the list from resources, so the
        // saved favourite is gone.
        PreferencesHelper.putLanguage(app, "Klingon")
        assertFalse(manager.loadCurrencies()[0].isFavorite)

        savedWithFavourite()
        // A stored app version different from the saved one discards the saved list in the same
        // way.
        PreferencesHelper.putAppVersion(app, 90301)
        assertFalse(manager.loadCurrencies()[0].isFavorite)
    }
}
