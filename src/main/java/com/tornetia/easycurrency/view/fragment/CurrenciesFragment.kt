/*
 * Shows the stored currency list in a RecyclerView with a search field in the toolbar. Tapping a
 * star toggles the favorite flag, saves the whole list and reloads the adapter. Tapping a row
 * stamps the click time, saves the list, hands the currency to MainActivity with the index
 * received in arguments, and pops back. The `currencies` list is shared: the adapter shows its
 * items, the listeners change them in place and save the same list. onCreate reads the index and
 * enables the menu, onCreateView creates the binding, onViewCreated builds the list, and
 * onCreateOptionsMenu connects the search text to the adapter's filter.
 */
package com.tornetia.easycurrency.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.adapter.CurrenciesViewAdapter
import com.tornetia.easycurrency.data.CurrenciesManager
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.databinding.FragmentCurrenciesBinding
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.view.activity.MainActivity
import timber.log.Timber

class CurrenciesFragment : Fragment() {
    private var recyclerViewAdapter: CurrenciesViewAdapter? = null
    /**
     * Assigned only in onViewCreated when a context is present; the click listeners read it later.
     */
    private lateinit var currencies: List<Currency>
    /**
     * Stays 0 when no arguments are supplied; passed unchanged to
     * MainActivity.setSelectedCurrency.
     */
    private var selectedCurrencyIndex: Int = 0

    /**
     * UI Vars.
     */
    private var searchView: SearchView? = null
    /**
     * actionSearch and searchView stay null until onCreateOptionsMenu runs.
     */
    private var actionSearch: MenuItem? = null
    private var _binding: FragmentCurrenciesBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentCurrenciesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any access to binding throws, because the getter uses !!.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true)

        // Get extras.
        selectedCurrencyIndex = arguments?.getInt(KEY_CURRENCY_INDEX) ?: 0
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // With no context the whole setup is skipped, leaving currencies unassigned and the list
        // empty.
        context?.let { context ->
            // Setup.
            binding.contentLayout.setBackgroundColor(PreferencesHelper.getThemeColor(context))
            setupToolBar()

            // Load currencies.
            currencies = CurrenciesManager.getInstance().loadCurrencies()

            // Setup recycler view.
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.itemAnimator = DefaultItemAnimator()
            binding.recyclerView.layoutManager = LinearLayoutManager(activity)

            // Create adapter.
            recyclerViewAdapter = CurrenciesViewAdapter()
            // The first load passes false as setItems' third argument; the favorite handler passes
            // lastFilter instead.
            recyclerViewAdapter?.apply {
                // Set items.
                setItems(context, currencies, false)

                // Enabled item click listeners.
                onItemClickListener = object : CurrenciesViewAdapter.OnItemClickListener {
                    // The currency is an item of `currencies`, so saving that list stores the
                    // toggled flag.
                    override fun onItemFavoriteClicked(currency: Currency) {
                        currency.isFavorite = !currency.isFavorite
                        Timber.d("onItemFavoriteClicked - currency:%s", currency.toString())

                        // Save changes.
                        try {
                            CurrenciesManager.getInstance().saveCurrencies(currencies)
                        } catch (e: Exception) {
                            Timber.e(e, "onItemFavoriteClicked - saveRates")
                        }

                        // Update recycler view.
                        // If we are clearing a filter then we will list all favorites and non favorite
                        // currencies.
                        val lastFilter =
                            searchView != null && searchView?.isIconified == true && searchView?.query.isNullOrBlank()
                        // lastFilter is true only when the search view exists, is iconified and
                        // has an empty query; while the query is "usd" it is false.
                        this@CurrenciesFragment.context?.let { context ->
                            this@apply.setItems(context, currencies, lastFilter)
                        }
                    }

                    override fun onItemClicked(currency: Currency) {
                        // Returns early if the fragment is no longer attached; isAdded is checked
                        // again after the save.
                        if (!isAdded) return

                        // Get the activity.
                        val mainActivity = activity as MainActivity?

                        // Set time stamp on the currency.
                        currency.clickTimeStamp = Utils.getTimeStamp()
                        Timber.d("onItemClicked - currency:%s", currency.toString())

                        // Save changes.
                        CurrenciesManager.getInstance().saveCurrencies(currencies)

                        // Select the currency and go back.
                        if (isAdded) {
                            // The index from this fragment's arguments goes back together with the
                            // chosen currency.
                            mainActivity!!.setSelectedCurrency(selectedCurrencyIndex, currency)
                            try {
                                // popBackStack can throw IllegalStateException; it is caught and
                                // logged, so the keyboard is still hidden.
                                activity!!.supportFragmentManager.popBackStack()
                            } catch (e: IllegalStateException) {
                                Timber.e(e, "popBackStack")
                            }

                            // Hide keyboard.
                            Utils.hideKeyboard(mainActivity, binding.contentLayout)
                        }
                    }
                }

                // Set adapter.
                binding.recyclerView.adapter = this
            }
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.menu_search, menu)
        actionSearch = menu.findItem(R.id.action_search)
        actionSearch?.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                // Returning true from both callbacks lets the search action view expand and
                // collapse.
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    return true
                }
            },
        )
        // The search item's action view must be a SearchView; the cast to a non-null type throws
        // otherwise.
        searchView = actionSearch?.actionView as SearchView
        searchView?.apply {
            // Shows the text field expanded instead of only the search icon.
            setIconifiedByDefault(false)
            isSubmitButtonEnabled = false
            setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Submitting only collapses the field, because filtering already happens on
                    // every text change.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        actionSearch?.collapseActionView()
                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Each keystroke filters the adapter; changes made while detached or
                        // before the adapter exists are ignored.
                        if (isAdded && recyclerViewAdapter != null) {
                            recyclerViewAdapter!!.filterCurrencies(newText)
                        }
                        return true
                    }
                },
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val searchButton = menu.findItem(R.id.action_search)
        // Makes the search item visible again every time the menu is prepared.
        searchButton.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The context is cast to MainActivity, so the host activity must be one. The toolbar grows by
     * the status bar height and takes it as top padding: a 150 px toolbar with a 63 px status bar
     * becomes 213 px, with its content starting 63 px down.
     */
    private fun setupToolBar() {
        // Get the activity.
        context?.let { context ->
            val activity = context as MainActivity
            var actionBar: ActionBar?

            // Set toolbar color.
            binding.toolbar.setBackgroundColor(PreferencesHelper.getThemeColor(context))

            // Make room for the status bar.
            binding.toolbar.layoutParams.height += Utils.getStatusBarHeight(context)
            binding.toolbar.setPadding(0, Utils.getStatusBarHeight(context), 0, 0)
            // The toolbar becomes the activity's support action bar before the title and up button
            // are configured on it.
            activity.apply {
                // Set actionbar.
                setSupportActionBar(this@CurrenciesFragment.binding.toolbar)
                actionBar = supportActionBar
                if (actionBar != null) {
                    actionBar!!.apply {
                        title = "Search Currency"
                        setDisplayUseLogoEnabled(false)
                        setDisplayShowTitleEnabled(true)
                        setDisplayHomeAsUpEnabled(true)
                        setDisplayShowHomeEnabled(true)
                        setHomeButtonEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * Argument key for the index that is passed back with the chosen currency.
     */
    companion object {
        // Extras.
        const val KEY_CURRENCY_INDEX = "KEY_CURRENCY_INDEX"
    }
}
