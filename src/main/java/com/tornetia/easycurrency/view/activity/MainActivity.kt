/*
 * Runs a converter screen with up to four currency rows: row 0 holds the amount typed on the
 * keypad, and the other visible rows show that amount converted. Startup builds the rate
 * repository and the row list, then restores the saved currencies, row count and colour from
 * preferences before the first layout and conversion. Each edit or currency change saves the four
 * selections and reconverts. Conversion first shows a cached database rate, then calls
 * CurrencyHelper when no recent rate exists. The picker, settings and chart screens are
 * back-stacked fragments over the content, and the billing result decides whether the ad view is
 * set up or hidden.
 */
package com.tornetia.easycurrency.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.ad.AdsManager
import com.tornetia.easycurrency.ad.BillingManager
import com.tornetia.easycurrency.data.dao.AppDatabase
import com.tornetia.easycurrency.data.dao.RateRepository
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.databinding.ActivityMainBinding
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.DialogUtils
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.task.CurrencyHelper
import com.tornetia.easycurrency.view.custom.CurrencyView
import com.tornetia.easycurrency.view.custom.KeypadListener
import com.tornetia.easycurrency.view.fragment.ChartFragment
import com.tornetia.easycurrency.view.fragment.CurrenciesFragment
import com.tornetia.easycurrency.view.fragment.SettingsFragment
import com.google.android.gms.appinvite.AppInvite
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import com.kunzisoft.androidclearchroma.listener.OnColorSelectedListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

class MainActivity : BaseActivity(R.layout.activity_main), GoogleApiClient.OnConnectionFailedListener, OnColorSelectedListener, KeypadListener {
    /**
     * Number of visible rows, read from preferences in onCreate; it sets which rows show, how many
     * are converted and how far the swap rotates.
     */
    private var currenciesListCount = 4
    var currencyViews: MutableList<CurrencyView> = mutableListOf()

    lateinit var repository: RateRepository
    /**
     * Must hold at least four entries: updateCurrencyViews and saveCurrencies index slots 0 to 3
     * whatever the visible count.
     */
    lateinit var currencies: MutableList<Currency>
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Utils.setTranslucentWindow(this)

        // Initialize RateRepository
        repository = RateRepository(AppDatabase.getInstance(this).rateDao())

        // Initialize currencyViews using binding
        currencyViews = listOf(
            binding.currencyView1,
            binding.currencyView2,
            binding.currencyView3,
            binding.currencyView4
        ).toMutableList()
        // Row 0 starts at an amount of 1, so the first conversion shows unit rates.
        currencyViews[0].setValue("1")

        enableNightMode(PreferencesHelper.isNightModeEnabled(this))
        currenciesListCount = PreferencesHelper.getCurrenciesListCount(this)

        // Order matters: currencies must be loaded before updateCurrenciesLayout, because it
        // redraws rows and converts from currencies[i].
        setOnClickListenersToViews()
        loadSavedCurrencies()

        updateColors(PreferencesHelper.getThemeColor(this))
        updateCurrenciesLayout()

        // Billing and ads are skipped once the local purchase flag is stored. Otherwise the first
        // callback asks whether the product is owned, and the second callback hides the ad and
        // records the flag.
        if (!isSkuPurchased()) {
            BillingManager.initialize(this,
                {
                    BillingManager.checkIfProductIsPurchased { isOwned ->
                        runOnUiThread {
                            if (isOwned) {
                                AdsManager.hideAd(binding.adViewContainer)
                                setSkuPurchased()
                            } else {
                                AdsManager.setupAdView(this@MainActivity, binding.adViewContainer)
                            }
                        }
                    }
                },
                {
                    AdsManager.hideAd(binding.adViewContainer)
                    setSkuPurchased()
                }
            )
        }

        handlePushNotificationDeeplinkIfAny()
        handleReceivedAppInvite()
        Utils.updateLaunches(this)

        // The window is made translucent above, so the first row's top padding is extended by the
        // status bar height to keep its content below the bar.
        val firstCurrencyView = currencyViews[0]
        firstCurrencyView.setPadding(
            firstCurrencyView.paddingLeft,
            firstCurrencyView.paddingTop + Utils.getStatusBarHeight(this),
            firstCurrencyView.paddingRight,
            firstCurrencyView.paddingBottom
        )
        // Keypad presses come back through the KeypadListener methods in this class.
        binding.keypadView.setListener(this)
    }


    /**
     * Records the ad-removal purchase under a preference key; isSkuPurchased reads the same key
     * and defaults to false.
     */
    fun setSkuPurchased() {
        PreferencesHelper.putBoolean(
            this,
            getString(R.string.pref_inapp_remove_ads_owned), true)
    }

    private fun isSkuPurchased(): Boolean {
        return PreferencesHelper.getBoolean(
            this, getString(R.string.pref_inapp_remove_ads_owned), false)
    }


    /**
     * Reads the "target" extra. "rate_app" opens the in-app review only if the user has not rated
     * yet; "all", any other value or no extra does nothing.
     */
    private fun handlePushNotificationDeeplinkIfAny() {
        val extras = intent.extras
        val target = extras?.getString("target")
        target?.let {
            when(it) {
                "rate_app" -> {
                    if (PreferencesHelper.hasRatedApp(this).not()) {
                        Utils.showInAppReview(this)
                    }
                }
                "all" -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

            AdsManager.onResume()

    }

    override fun onPause() {

            AdsManager.onPause()

        // Ads are paused before the superclass pause runs.
        super.onPause()
    }

    override fun onDestroy() {

            AdsManager.onDestroy()

        // Dismisses any dialog DialogUtils still shows before the activity is torn down.
        DialogUtils.dismissDialog()
        super.onDestroy()
    }

    private fun loadSavedCurrencies() {
        currencies = PreferencesHelper.getCurrencies(this).toMutableList()

    }

    private fun setOnClickListenersToViews() {
        for (i in currencyViews.indices) {
            // Each row passes its own index, so the picker fragment knows which slot it is
            // choosing for.
            currencyViews[i].setOnClickListener { launchCurrenciesFragment(i) }
        }
    }

    private fun updateCurrenciesLayout() {
        // Rows 0 and 1 are always shown; row 2 hides below a count of 3, row 3 below 4.
        currencyViews[2].visibility = if (currenciesListCount < 3) View.GONE else View.VISIBLE
        currencyViews[3].visibility = if (currenciesListCount < 4) View.GONE else View.VISIBLE

        // Fewer rows give the currency area a larger layout weight: 2 rows give 2.0, 3 give 1.5,
        // and 4 or any other count give 1.0.
        val weight = when(currenciesListCount) {
            2 -> 2.0f
            3 -> 1.5f
            else -> 1.0f
        }
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight)
        binding.currenciesLayout.layoutParams = params

        updateCurrenciesUI()
        convertCurrencies()
    }

    private fun handleReceivedAppInvite() {
        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed.
        val googleApiClient = GoogleApiClient.Builder(this)
            .addApi(AppInvite.API)
            .enableAutoManage(this, this)
            .build()
        // The false argument stops the invitation's deep link from launching on its own; only a
        // successful result is logged and reported to analytics.
        val result = AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false)
        result.setResultCallback { result ->
            if (result.getStatus().isSuccess()) {
                Timber.d("App Invite - getInvitation:onResult: %s", result.toString())
                AnalyticsManager.getInstance()
                    .logAppInviteReceived(this)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult: requestCode= %s , resultCode= %s, data = %s", requestCode, resultCode, data)
    }

   /**
    * Home pops the top fragment and hides the keyboard, logging any exception, and still returns
    * the superclass result.
    */
   override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                try {
                    supportFragmentManager.popBackStack()
                    Utils.hideKeyboard(this, currencyViews[0])
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Builds row 0's text from keypad input. "." gives "0." when the value is empty or zero, is
     * appended only if no dot exists, and skips conversion. "0" on "0" is ignored. Otherwise a
     * lone "0" is replaced ("0"+"7" gives "7") or the symbol is appended ("12"+"5" gives "125").
     * An empty symbol leaves the text as it is and only reconverts.
     */
    private fun updateValue(symbol: String) {
        val valueStr = currencyViews[0].valueStr
        val s = Utils.formatFloatString(valueStr)
        if (symbol == ".") {
            if (s.isEmpty() || valueStr.toFloat() == 0.0f) {
                currencyViews[0].setValue("0.")
            } else if (!valueStr.contains(".")) {
                currencyViews[0].setValue("$valueStr.")
            }
        } else if (symbol == "0" && valueStr == "0") {
        } else {
            if (valueStr == "0" && symbol.isNotEmpty()) {
                currencyViews[0].setValue(symbol)
            } else {
                currencyViews[0].setValue(valueStr + symbol)
            }
            convertCurrencies()
        }
    }

    /**
     * Replaces one slot, saves and redraws the rows, and reconverts. The pair event is logged only
     * when the first two currencies differ.
     */
    fun setSelectedCurrency(position: Int, currency: Currency) {
        currencies[position] = currency
        updateCurrenciesUI()
        convertCurrencies()
        AnalyticsManager.getInstance()
            .logCurrencySelectedEvent(this, currency)
        if (currencies[0] != currencies[1]) {
            AnalyticsManager.getInstance()
                .logMostUsedCurrenciesEvent(this, currencies[0], currencies[1])
        }
    }

    private fun updateCurrenciesUI() {
        updateCurrencyViews()
        saveCurrencies()
    }

    private fun updateCurrencyViews() {
        for (i in currencyViews.indices) {
            currencyViews[i].setFlag(Utils.getDrawableByName(this, currencies[i].id))
            currencyViews[i].setName(currencies[i].id)
            currencyViews[i].setDescription(currencies[i].description)
        }
    }

    /**
     * Writes all four slots as id and description pairs, eight keys in total, even when fewer rows
     * are visible.
     */
    private fun saveCurrencies() {
        PreferencesHelper.putStringList(this, listOf(
            Pair(PreferencesHelper.PREF_CURRENCY_1_ID_KEY, currencies[0].id),
            Pair(PreferencesHelper.PREF_CURRENCY_1_DESC_KEY, currencies[0].description),
            Pair(PreferencesHelper.PREF_CURRENCY_2_ID_KEY, currencies[1].id),
            Pair(PreferencesHelper.PREF_CURRENCY_2_DESC_KEY, currencies[1].description),
            Pair(PreferencesHelper.PREF_CURRENCY_3_ID_KEY, currencies[2].id),
            Pair(PreferencesHelper.PREF_CURRENCY_3_DESC_KEY, currencies[2].description),
            Pair(PreferencesHelper.PREF_CURRENCY_4_ID_KEY, currencies[3].id),
            Pair(PreferencesHelper.PREF_CURRENCY_4_DESC_KEY, currencies[3].description))
        )
    }

    /**
     * Converts rows 1 to count-1; with a count of 3 that is convert(1) and convert(2). The cap at
     * 4 keeps indices inside the four views.
     */
    private fun convertCurrencies() {
        currencyViews[0].updateCurrencySymbol()
        for (i in 1 until currenciesListCount.coerceAtMost(4)) {
            convert(i)
        }
        updateCurrencyViews()
    }

    /**
     * Two coroutines tied to the activity lifecycle. The IO one shows "-", reads the cached rate
     * and, if one exists even when stale, shows amount times rate (amount "2" at rate 1.1 formats
     * 2.2). The second awaits it and fetches through CurrencyHelper unless the cached rate is
     * recent, so a stale value may show first and then be replaced.
     */
    private fun convert(index: Int) {

        // Launch async DB lookup
        val rateDeferred = lifecycleScope.async(Dispatchers.IO) {
            runOnUiThread { currencyViews[index].setValue("-") }

            // Ids are read when the IO block runs, not when convert is called.
            val fromCurrencyId = currencies[0].id
            val toCurrencyId = currencies[index].id

            // returns the cached result (if available)
            val cached = repository.getRate(fromCurrencyId, toCurrencyId)
            cached?.let {
                val amount = currencyViews[0].valueStr.toFloat()
                val formattedRate = Utils.formatRate(amount * it.exchangeRate)
                runOnUiThread { currencyViews[index].setValue(formattedRate) }
            }
            cached
        }

        // Wait for rate, then do other logic
        lifecycleScope.launch {
            val cachedRate = rateDeferred.await()

            if (cachedRate != null && cachedRate.isRecent()) {
                Timber.d("Loaded rate from Cache: ${cachedRate.currencies}")
            } else {
                CurrencyHelper.convertUsingCoroutine(
                    this@MainActivity,
                    repository,
                    currencies[0].id,
                    currencies[index].id,
                    currencyViews[0].valueStr
                ) { rate ->
                    Timber.d("RATE IS: $rate")
                    currencyViews[index].setValue(rate)
                }
            }
        }

    }

    //region OnButton Clicked Handlers

    private fun launchCurrenciesFragment(position: Int) {
        val b = Bundle()
        b.putInt("KEY_CURRENCY_INDEX", position)
        val fragment: Fragment = CurrenciesFragment().apply { arguments = b }
        val ft = supportFragmentManager.beginTransaction()
        commitFragmentTransaction(fragment, ft)
    }

    /**
     * The class simple name is both the fragment tag and the back-stack entry name.
     * commitAllowingStateLoss lets the commit run after state is saved, but the transaction may
     * not be restored.
     */
    private fun commitFragmentTransaction(fragment : Fragment, ft: FragmentTransaction) {
        val tag = fragment.javaClass.simpleName
        ft.replace(android.R.id.content, fragment, tag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Applies the colour to the container and gives each row the colour together with its index.
     */
    fun updateColors(color: Int) {
        binding.currenciesLayout.setBackgroundColor(color)
        for (i in currencyViews.indices) {
            currencyViews[i].setIndex(color, i)
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Timber.d("onConnectionFailed")
    }

    fun enableNightMode(enable: Boolean) {
        binding.keypadView.setDarkMode(enable)
    }
    //endregion

    //region Callback Handlers
    override fun onSwapButtonClicked() {
        // Rotates only the visible slots left by one: with a count of 3, [A,B,C,D] becomes
        // [B,C,A,D], and hidden slots stay put.
        val tmp = currencies[0]
        for (i in 0 until currenciesListCount - 1) {
            currencies[i] = currencies[i + 1]
        }
        currencies[currenciesListCount - 1] = tmp
        updateCurrenciesUI()
        convertCurrencies()
    }

    override fun onCurrenciesCountButtonClicked() {
        DialogUtils.showMenuDialog(this,
            getString(R.string.count_number_of_currencies),
            object : DialogUtils.DialogItemClickListener {
                override fun onItemClicked(result: Int) {
                    // The dialog's result becomes the row count, which is then logged, saved and
                    // applied to the layout.
                    currenciesListCount = result
                    AnalyticsManager.getInstance()
                        .logNumberOfCurrencies(this@MainActivity,
                            currenciesListCount
                        )
                    PreferencesHelper.saveCurrenciesListCount(this@MainActivity,
                        currenciesListCount
                    )
                    updateCurrenciesLayout()
                }
            })
    }

    override fun onSettingsButtonClicked() {
        val fragment = SettingsFragment()
        val ft = supportFragmentManager.beginTransaction()
        commitFragmentTransaction(fragment, ft)
    }

    override fun onChartButtonClicked() {
        val fragment: Fragment = ChartFragment()
        // The chart receives the first two currencies as Gson JSON strings under two extra keys.
        val b = Bundle()
        b.putString(
            "EXTRA_CURRENCY_1",
            Gson().toJson(currencies[0], Currency::class.java)
        )
        b.putString(
            "EXTRA_CURRENCY_2",
            Gson().toJson(currencies[1], Currency::class.java)
        )
        fragment.arguments = b
        val ft = supportFragmentManager.beginTransaction()
        commitFragmentTransaction(fragment, ft)
    }

    override fun onUpdateValue(value: String) {
        updateValue(value)
    }

    override fun onPositiveButtonClick(color: Int) {
        updateColors(color)
        PreferencesHelper.saveThemeColor(this, color)
        // Masks off alpha and formats six hex digits, so 0xFF3366CC becomes "#3366CC".
        val hexColor = java.lang.String.format("#%06X", 0xFFFFFF and color)
        AnalyticsManager.getInstance()
            .logColorChange(this, hexColor)
        Timber.d("Selected Color: %s", hexColor)
    }

    override fun onNegativeButtonClick(color: Int) {}

    override fun onDeleteButtonClicked() {
        // Drops the last character ("125" becomes "12"); a single character becomes "0".
        // updateValue("") then reconverts without changing the text.
        val length = currencyViews[0].valueStr.length
        if (length == 1) {
            currencyViews[0].setValue("0")
        } else if (length > 0) {
            currencyViews[0].setValue(currencyViews[0].valueStr.substring(0, length - 1))
        }
        updateValue("")
    }

    override fun onClearValue() {
        // Resets the amount to "0" and reconverts every visible row.
        currencyViews[0].setValue("0")
        updateValue("")
    }

    //endregion
}
