package com.tornetia.easycurrency.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.data.model.CurrencyInfo;
import com.tornetia.easycurrency.fragment.ChartFragment;
import com.tornetia.easycurrency.fragment.CurrencyPickerFragment;
import com.tornetia.easycurrency.fragment.SettingsFragment;
import com.tornetia.easycurrency.fragment.StartupFragment;
import com.tornetia.easycurrency.task.OfflineConversionTask;
import com.tornetia.easycurrency.task.OnlineConversionTask;
import com.tornetia.easycurrency.util.Analytics;
import com.tornetia.easycurrency.util.AppUtils;
import com.tornetia.easycurrency.util.Billing.BillingAction;
import com.tornetia.easycurrency.util.DialogUtils;
import com.tornetia.easycurrency.util.DialogUtils.DialogItem;
import com.tornetia.easycurrency.util.PushTargets;
import com.tornetia.easycurrency.util.UiUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.c.e;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>MainActivity</h1>
 * <h2>
 * This is the main Activity for the application.
 * </h2>
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        com.b.a.c.b_2, GoogleApiClient.OnConnectionFailedListener {

    //region Constants
    /**
     * The number of currencies currently being displayed
     */
    private int currencyCount = MAX_CURRENCIES;

    /**
     * The supported number of currencies
     */
    private static final int MAX_CURRENCIES = 4;

    /**
     * The default interval used to refresh remote config values
     */
    private static final long DEFAULT_INTERVAL_SECONDS = 3600;

    /**
     * The interval used to refresh remote config values
     * when debugging. We avoid any delays for developer mode.
     */
    private static final long DEBUG_INTERVAL_SECONDS = 0;

    /**
     * Request code used to start the in-app purchase flow
     */
    private static final int REQUEST_CODE_PURCHASE = 1001;
    //endregion

    //region Variables

    // Firebase Remote Config Instance
    private com.google.firebase.b.a_2 remoteConfig;

    // Interval used to fetch remote config values
    private long fetchIntervalSeconds;

    // In-App Billing Service instance
    private com.a.a.a.a_2 service;

    // Service connection used to connect to the in-app billing service
    private ServiceConnection serviceConnection;

    // Developer Payload generated for IAP purchases
    private String developerPayload;

    //endregion

    //region Static Variables
    private static CurrencyInfo firstCurrency,
            secondCurrency,
            thirdCurrency,
            fourthCurrency;
    //endregion

    //region Dependency Injection
    @BindView(R.id.currenciesLayout) View currenciesLayout;
    @BindView(R.id.flag1ImageView) ImageView flag1ImageView;
    @BindView(R.id.flag2ImageView) ImageView flag2ImageView;
    @BindView(R.id.flag3ImageView) ImageView flag3ImageView;
    @BindView(R.id.flag4ImageView) ImageView flag4ImageView;
    @BindView(R.id.currency1TextView) TextView currency1TextView;
    @BindView(R.id.currency2TextView) TextView currency2TextView;
    @BindView(R.id.currency3TextView) TextView currency3TextView;
    @BindView(R.id.currency4TextView) TextView currency4TextView;
    @BindView(R.id.currency1Layout) View currency1Layout;
    @BindView(R.id.currency2Layout) View currency2Layout;
    @BindView(R.id.currency3Layout) View currency3Layout;
    @BindView(R.id.currency4Layout) View currency4Layout;
    @BindView(R.id.currency1DescriptionTextView) TextView currency1DescriptionTextView;
    @BindView(R.id.currency2DescriptionTextView) TextView currency2DescriptionTextView;
    @BindView(R.id.currency3DescriptionTextView) TextView currency3DescriptionTextView;
    @BindView(R.id.currency4DescriptionTextView) TextView currency4DescriptionTextView;
    @BindView(R.id.currency1NameTextView) TextView currency1NameTextView;
    @BindView(R.id.currency2NameTextView) TextView currency2NameTextView;
    @BindView(R.id.currency3NameTextView) TextView currency3NameTextView;
    @BindView(R.id.currency4NameTextView) TextView currency4NameTextView;
    @BindView(R.id.keypadLayout) View keypadLayout;
    @BindView(R.id.keypadDarkLayout) View keypadDarkLayout;
    @BindView(R.id.swapKeypadImageView) ImageView swapKeypadImageView;
    @BindView(R.id.swapKeypadImageViewDark) ImageView swapKeypadImageViewDark;
    //endregion

    //region Life Cycle Callbacks

    /**
     * Called when the activity is starting. This is where most initialization should go: calling
     * {@link #setContentView(int)}.
     *
     * Many asynchronous operations are started: fetching Firebase remote config, checking for app
     * invites, and connecting to the in-app purchase service.
     *
     * This method may be called several times, such as when the activity is recreated because the
     * user changes the device's orientation.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     * shut down then this Bundle contains the data it most recently supplied in {@link
     * #onSaveInstanceState(Bundle)}. <strong><i>Otherwise it is null.</i></strong>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply the window style
        UiUtils.applyWindowStyle(this);

        // Set the content of the view
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Fetch Remote Config Values
        fetchRemoteConfig();

        // Apply dark mode if enabled
        applyDarkTheme(AppUtils.isDarkMode(this));

        // Initialize Ads
        MobileAds.a(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // Get the number of displayed currencies
        currencyCount = AppUtils.getCurrencyCount(this);

        // Bind the currency & keypad views
        bindClickListeners();

        // Gather the list of currencies to use
        createCurrencies();

        // Apply the background color
        setCurrenciesBackground(AppUtils.getBackgroundColor(this));

        // Update the keypad/number of displayed currencies
        updateKeypadLayout();

        // Update the Ad's visibility if applicable
        if (AppUtils.hasPreference(this, getString(R.string.pref_inapp_remove_ads_owned))) {
            updateAdVisibility(AppUtils.getBoolean(this, getString(R.string.pref_inapp_remove_ads_owned),
                    false));
        } else {
            // Connect to billing service
            connectBilling(BillingAction.GET_SKU);
        }

        // Check for push notification target
        PushTargets.Target pushTarget = null;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("target")) {
            String target = getIntent().getExtras().getString("target");
            pushTarget = PushTargets.Target.fromString(target);
        }

        if (pushTarget != null) {
            switch (pushTarget) {
                case RATE_APP:
                    // Prompt the user to rate the app if they have not already
                    if (!AppUtils.hasRatedApp(this)) {
                        DialogUtils.showRateAppDialog(this);
                    }
                    break;
            }
        } else {
            // Show the rate app option if needed
            UiUtils.showRateAppIfNeeded(this);
        }

        // Check for app invites
        checkAppInvite();

        // Add layout padding to account for the status bar
        if (Build.VERSION.SDK_INT >= 21) {
            currency1Layout.setPadding(
                    currency1Layout.getPaddingLeft(),
                    currency1Layout.getPaddingTop() + UiUtils.getStatusBarHeight(this),
                    currency1Layout.getPaddingRight(),
                    currency1Layout.getPaddingBottom());
        }
    }

    private void fetchRemoteConfig() {
        // Get Remote Config instance.
        remoteConfig = com.google.firebase.b.a_2.a();

        // Create Remote Config settings with developer mode disabled.
        com.google.firebase.b.f configSettings = new com.google.firebase.b.f.a_2()
                .a(false)
                .a();
        remoteConfig.a(configSettings);

        // Set default Remote Config parameter values. An app uses the in-app default values, and
        // when you need to adjust those defaults, you set an updated value for only the values you
        // want to change in the Firebase console.
        remoteConfig.a(R.xml.remote_config_defaults);

        // Update fetch interval to default value
        fetchIntervalSeconds = DEFAULT_INTERVAL_SECONDS;

        // Check if developer mode is enabled
        if (remoteConfig.c().a().a()) {
            fetchIntervalSeconds = DEBUG_INTERVAL_SECONDS;
        }

        // Fetch new config values
        remoteConfig.a(fetchIntervalSeconds).a(new com.google.android.gms.c.a_2<Void>() {
            @Override
            public void a(e<Void> task) {
                if (task.b()) {

                    // Activate the fetched values & save the minimum supported app version
                    remoteConfig.b();
                    String appVersion = getString(R.string.config_min_supported_version);
                    long minSupportedAppVersion = remoteConfig.a(appVersion);
                    AppUtils.setMinSupportedVersion(MainActivity.this, minSupportedAppVersion);

                    // Save whether to use AlphaVantage, as set in Firebase Remote Config
                    String tApi = getString(R.string.config_use_alphavantage);
                    boolean useAlphaVantage = remoteConfig.b(tApi);
                    AppUtils.setUseAlphaVantage(MainActivity.this, useAlphaVantage);
                    // Check if app is supported
                    if (minSupportedAppVersion > 51L) {
                        showStartupFragment();
                    }
                } else {
                    d.a.a_2.d("Fetch Remote Config Failed");
                }
            }
        });
    }

    private void showStartupFragment() {
        StartupFragment startupFragment = StartupFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.a(startupFragment, StartupFragment.class.getSimpleName());
        try {
            fragmentTransaction.d();
        } catch (IllegalStateException e) {
            d.a.a_2.a(e);
        }
    }

    private void createCurrencies() {
        firstCurrency = new CurrencyInfo(AppUtils.getCurrency1Code(this), AppUtils.getCurrency1Description(this));
        secondCurrency = new CurrencyInfo(AppUtils.getCurrency2Code(this), AppUtils.getCurrency2Description(this));
        thirdCurrency = new CurrencyInfo(AppUtils.getCurrency3Code(this), AppUtils.getCurrency3Description(this));
        fourthCurrency = new CurrencyInfo(AppUtils.getCurrency4Code(this), AppUtils.getCurrency4Description(this));
    }

    private void bindClickListeners() {
        findViewById(R.id.digit0).setOnClickListener(this);
        findViewById(R.id.digit1).setOnClickListener(this);
        findViewById(R.id.digit2).setOnClickListener(this);
        findViewById(R.id.digit3).setOnClickListener(this);
        findViewById(R.id.digit4).setOnClickListener(this);
        findViewById(R.id.digit5).setOnClickListener(this);
        findViewById(R.id.digit6).setOnClickListener(this);
        findViewById(R.id.digit7).setOnClickListener(this);
        findViewById(R.id.digit8).setOnClickListener(this);
        findViewById(R.id.digit9).setOnClickListener(this);

        findViewById(R.id.digit0Dark).setOnClickListener(this);
        findViewById(R.id.digit1Dark).setOnClickListener(this);
        findViewById(R.id.digit2Dark).setOnClickListener(this);
        findViewById(R.id.digit3Dark).setOnClickListener(this);
        findViewById(R.id.digit4Dark).setOnClickListener(this);
        findViewById(R.id.digit5Dark).setOnClickListener(this);
        findViewById(R.id.digit6Dark).setOnClickListener(this);
        findViewById(R.id.digit7Dark).setOnClickListener(this);
        findViewById(R.id.digit8Dark).setOnClickListener(this);
        findViewById(R.id.digit9Dark).setOnClickListener(this);

        findViewById(R.id.buttonDot).setOnClickListener(this);
        findViewById(R.id.buttonDotDark).setOnClickListener(this);
        findViewById(R.id.buttonDelete).setOnClickListener(this);
        findViewById(R.id.buttonDeleteDark).setOnClickListener(this);
        findViewById(R.id.buttonClear).setOnClickListener(this);
        findViewById(R.id.buttonClearDark).setOnClickListener(this);
        findViewById(R.id.countImageView).setOnClickListener(this);
        findViewById(R.id.countImageViewDark).setOnClickListener(this);
        findViewById(R.id.settingsKeypadImageView).setOnClickListener(this);
        findViewById(R.id.settingsKeypadImageViewDark).setOnClickListener(this);

        findViewById(R.id.buttonDelete).setOnLongClickListener(this);
        findViewById(R.id.buttonDeleteDark).setOnLongClickListener(this);

        swapKeypadImageView.setOnClickListener(this);
        swapKeypadImageViewDark.setOnClickListener(this);
        currency1Layout.setOnClickListener(this);
        currency2Layout.setOnClickListener(this);
        currency3Layout.setOnClickListener(this);
        currency4Layout.setOnClickListener(this);
    }

    private void updateKeypadLayout() {
        currency3Layout.setVisibility(currencyCount >= 3 ? View.VISIBLE : View.GONE);
        currency4Layout.setVisibility(currencyCount >= 4 ? View.VISIBLE : View.GONE);

        swapKeypadImageView.setImageResource(
                currencyCount > 2 ?
                        R.drawable.ic_sort :
                        R.drawable.ic_swap);
        swapKeypadImageViewDark.setImageResource(
                currencyCount > 2 ?
                        R.drawable.ic_sort :
                        R.drawable.ic_swap);

        float weight;
        switch (currencyCount) {
            case 2:
                weight = 2;
                break;
            case 3:
                weight = 1.5f;
                break;
            default:
                weight = 1;
                break;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                weight
        );

        currenciesLayout.setLayoutParams(layoutParams);

        refreshCurrencyViews();
        refreshConversion();
    }

    /**
     * When the application is opened as the result of a Firebase App Invite action, this is to track
     * the <i>Redeem</i> step.
     */
    private void checkAppInvite() {
        // Create an auto-managed GoogleApiClient with access to AppInvite.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .a(AppInvite.a)
                .a(this, this).b();

        // Check for App Invite invitations without launching the deep-link activity.
        boolean autoLaunchDeepLink = false;
        AppInvite.b.a(googleApiClient, this, autoLaunchDeepLink)
                .a(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        if (result.a().c()) {
                            d.a.a_2.a("App Invite - getInvitation:onResult: %s", result.toString());
                            Analytics.logAppInviteRedeemed(MainActivity.this);
                        }
                    }
                });
    }
    //endregion

    //region Billing Actions
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        d.a.a_2.a("onActivityResult: requestCode= %s , resultCode= %s, data = %s", requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PURCHASE) {
            if (data == null) {
                Analytics.logPurchase(false);

                UiUtils.showDialog(this,
                        R.string.inapp_dialog_upgrade_unsuccessful_title,
                        R.string.inapp_dialog_upgrade_unsuccessful_message);
            } else {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                if (resultCode == RESULT_OK && responseCode == 0) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String productId = jo.getString("productId");
                        String payload = jo.getString("developerPayload");
                        if (getString(R.string.inapp_id_remove_ads).equals(productId) &&
                                payload.equals(developerPayload)) {
                            UiUtils.showDialog(this,
                                    R.string.inapp_dialog_upgrade_complete_title,
                                    R.string.inapp_dialog_upgrade_complete_message);

                            // Save that the user has purchased the ad removal SKU
                            AppUtils.putBoolean(this,
                                    getString(R.string.pref_inapp_remove_ads_owned),
                                    true);

                            Analytics.logPurchase(true);
                        } else {
                            Analytics.logPurchase(false);
                        }
                    } catch (JSONException e) {
                        UiUtils.showDialog(this,
                                R.string.inapp_dialog_upgrade_unsuccessful_title,
                                R.string.inapp_dialog_upgrade_unsuccessful_message);
                        Analytics.logPurchase(false);
                        d.a.a_2.a(e);
                    }
                } else {
                    Analytics.logPurchase(false);
                }
            }
        }
    }

    /**
     * Connects to the in-app billing service and runs the given action once connected
     *
     * @param action An in-app billing action
     */
    private void connectBilling(final BillingAction action) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = com.a.a.a.a_2.a_3.a(binder);
                switch (action) {
                    case GET_SKU:
                        boolean purchaseState = isProductOwned(getString(R.string.inapp_id_remove_ads));
                        AppUtils.putBoolean(MainActivity.this,
                                getString(R.string.pref_inapp_remove_ads_owned),
                                purchaseState);
                        updateAdVisibility(purchaseState);
                        break;
                    case PURCHASE:
                        launchPurchaseFlow(getString(R.string.inapp_id_remove_ads));
                        break;
                }
            }
        };
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void updateAdVisibility(boolean hideAds) {
        // Toggle ads depending on the purchase state
        try {
            AdView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(hideAds ? View.GONE : View.VISIBLE);
                if (!hideAds) {
                    adView.loadAd(new AdRequest.Builder()
                            .build());
                }
            }
        } catch (Exception e) {
            d.a.a_2.d(e.getMessage());
        }
    }
    //endregion

    //region Life Cycle Callbacks
    /**
     * Perform any final cleanup before an activity is destroyed. This can happen either
     * because the activity is finishing (someone called {@link #finish} on it), or because the
     * system is temporarily destroying this instance of the activity to save space. You can
     * distinguish between these two scenarios with the <code>isFinishing()</code> method.
     */
    @Override
    public void onDestroy() {
        if (service != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
    //endregion

    //region On Click Listeners

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // Pop the current fragment & hide the keyboard
                    getSupportFragmentManager().b();
                    UiUtils.hideKeyboard(this, currency1TextView);
                } catch (Exception e) {
                    d.a.a_2.a(e);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default On Click Listener
     *
     * @param v The View that was Clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.digit0:
            case R.id.digit0Dark:
                appendDigit("0");
                break;
            case R.id.digit1:
            case R.id.digit1Dark:
                appendDigit("1");
                break;
            case R.id.digit2:
            case R.id.digit2Dark:
                appendDigit("2");
                break;
            case R.id.digit3:
            case R.id.digit3Dark:
                appendDigit("3");
                break;
            case R.id.digit4:
            case R.id.digit4Dark:
                appendDigit("4");
                break;
            case R.id.digit5:
            case R.id.digit5Dark:
                appendDigit("5");
                break;
            case R.id.digit6:
            case R.id.digit6Dark:
                appendDigit("6");
                break;
            case R.id.digit7:
            case R.id.digit7Dark:
                appendDigit("7");
                break;
            case R.id.digit8:
            case R.id.digit8Dark:
                appendDigit("8");
                break;
            case R.id.digit9:
            case R.id.digit9Dark:
                appendDigit("9");
                break;

            case R.id.buttonDot:
            case R.id.buttonDotDark:
                appendDigit(".");
                break;

            case R.id.buttonDelete:
            case R.id.buttonDeleteDark:
                int length = currency1TextView.getText().length();
                if (length == 1) {
                    currency1TextView.setText("0");
                } else if (length > 0) {
                    currency1TextView.setText(currency1TextView.getText().toString().substring(0, length -1));
                }
                appendDigit("");
                break;

            case R.id.buttonClear:
            case R.id.buttonClearDark:
                showChartFragment();
                break;
            case R.id.countImageView:
            case R.id.countImageViewDark:
                showCurrencyCountDialog();
                break;
            case R.id.settingsKeypadImageView:
            case R.id.settingsKeypadImageViewDark:
                showSettingsFragment();
                break;
            case R.id.swapKeypadImageView:
            case R.id.swapKeypadImageViewDark:
                swapCurrencies();
                break;

            case R.id.currency1Layout:
                showCurrencyPicker(0);
                break;
            case R.id.currency2Layout:
                showCurrencyPicker(1);
                break;
            case R.id.currency3Layout:
                showCurrencyPicker(2);
                break;
            case R.id.currency4Layout:
                showCurrencyPicker(3);
                break;
        }
    }
    //endregion

    //region Custom Methods
    private void showCurrencyCountDialog() {
        DialogItem[] items = new DialogItem[3];
        items[0] = new DialogItem(
                android.support.v4.a.a_2.a(this, R.drawable.ic_list_2),
                getString(R.string.count_currencies_2));
        items[1] = new DialogItem(
                android.support.v4.a.a_2.a(this, R.drawable.ic_list_3),
                getString(R.string.count_currencies_3));
        items[2] = new DialogItem(
                android.support.v4.a.a_2.a(this, R.drawable.ic_list_4),
                getString(R.string.count_currencies_4));

        DialogUtils.showListDialog(this,
                getString(R.string.count_number_of_currencies),
                items,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                currencyCount = 2;
                                break;
                            case 1:
                                currencyCount = 3;
                                break;
                            case 2:
                                currencyCount = 4;
                                break;
                        }
                        Analytics.logCurrencyCount(MainActivity.this, currencyCount);
                        AppUtils.setCurrencyCount(MainActivity.this, currencyCount);
                        updateKeypadLayout();
                    }
                });

    }

    /**
     * Adds the input text to {@link #currency1TextView}.
     * <p/>
     * Avoids letting the user input a value the app can not handle and only adds the expected input
     * as text.
     *
     * @param input The input digit/text to add
     */
    private void appendDigit(String input) {

        String currentText = UiUtils.stripFormatting(currency1TextView.getText().toString());

        if (".".equals(input)) {
            if (currentText.isEmpty()
                    || Float.valueOf(currency1TextView.getText().toString()) == 0) {
                currency1TextView.setText("0.");
            } else if (!currency1TextView.getText().toString().contains(".")) {
                currency1TextView.setText(currency1TextView.getText() + ".");
            }
        } else {
            if ("0".equals(input)
                    && "0".equals(currency1TextView.getText().toString())) {
                return;
            }

            if ("0".equals(currency1TextView.getText().toString()) && !input.isEmpty()) {
                currency1TextView.setText(input);
            } else {
                currency1TextView.setText(currency1TextView.getText() + input);
            }

            refreshConversion();
        }
    }

    /**
     * Switches the currencies between views on the UI
     */
    private void swapCurrencies() {
        final CurrencyInfo tempInfo = firstCurrency;

        firstCurrency = secondCurrency;
        secondCurrency = currencyCount > 2 ? thirdCurrency : tempInfo;
        thirdCurrency = currencyCount > 3 ? fourthCurrency : tempInfo;
        fourthCurrency = tempInfo;

        refreshCurrencyViews();
        refreshConversion();
    }

    /**
     * Sets the currency and updates the view.
     *
     * @param index The index position of the currency.
     */
    public void setCurrencyAt(int index, CurrencyInfo info) {
        switch (index) {
            case 0:
                firstCurrency = info;
                break;
            case 1:
                secondCurrency = info;
                break;
            case 2:
                thirdCurrency = info;
                break;
            case 3:
                fourthCurrency = info;
                break;
        }

        refreshCurrencyViews();
        refreshConversion();

        Analytics.logCurrencySelected(this, info);

        if (!firstCurrency.equals(secondCurrency)) {
            Analytics.logCurrencyPair(this, firstCurrency, secondCurrency);
        }
    }

    /**
     * Updates all of the views displaying currency information
     */
    private void refreshCurrencyViews() {
        updateCurrencyTexts();
        updateFlags();

        // Save the currency settings
        saveCurrencyPreferences();
    }

    /**
     * Updates the views displaying the first 4 flags
     */
    private void updateFlags() {
        flag1ImageView.setImageDrawable(UiUtils.getFlagDrawable(this, firstCurrency.getCode()));
        flag2ImageView.setImageDrawable(UiUtils.getFlagDrawable(this, secondCurrency.getCode()));

        if (currencyCount > 2) {
            flag3ImageView.setImageDrawable(UiUtils.getFlagDrawable(this, thirdCurrency.getCode()));
        }

        if (currencyCount > 3) {
            flag4ImageView.setImageDrawable(UiUtils.getFlagDrawable(this, fourthCurrency.getCode()));
        }
    }

    /**
     * Updates the views displaying the first 4 currency codes
     */
    private void updateCurrencyTexts() {

        // Update currency one
        currency1NameTextView.setText(firstCurrency.getCode());
        currency1DescriptionTextView.setText(firstCurrency.getDescription());

        // Update currency two
        currency2NameTextView.setText(secondCurrency.getCode());
        currency2DescriptionTextView.setText(secondCurrency.getDescription());

        if (currencyCount > 2) {
            // Update currency three
            currency3NameTextView.setText(thirdCurrency.getCode());
            currency3DescriptionTextView.setText(thirdCurrency.getDescription());
        }

        if (currencyCount > 3) {
            // Update currency four
            currency4NameTextView.setText(fourthCurrency.getCode());
            currency4DescriptionTextView.setText(fourthCurrency.getDescription());
        }
    }

    /**
     * Saves each of the currencyInfo for each of the 4 views to local preferences
     */
    private void saveCurrencyPreferences() {
        // Save currency one
        AppUtils.putString(this, AppUtils.PREF_CURRENCY_1_CODE, firstCurrency.getCode());
        AppUtils.putString(this, AppUtils.PREF_CURRENCY_1_DESCRIPTION, firstCurrency.getDescription());

        // Save currency two
        AppUtils.putString(this, AppUtils.PREF_CURRENCY_2_CODE, secondCurrency.getCode());
        AppUtils.putString(this, AppUtils.PREF_CURRENCY_2_DESCRIPTION, secondCurrency.getDescription());

        if (currencyCount > 2) {
            // Save currency three
            AppUtils.putString(this, AppUtils.PREF_CURRENCY_3_CODE, thirdCurrency.getCode());
            AppUtils.putString(this, AppUtils.PREF_CURRENCY_3_DESCRIPTION, thirdCurrency.getDescription());
        }

        if (currencyCount > 3) {
            // Save currency four
            AppUtils.putString(this, AppUtils.PREF_CURRENCY_4_CODE, fourthCurrency.getCode());
            AppUtils.putString(this, AppUtils.PREF_CURRENCY_4_DESCRIPTION, fourthCurrency.getDescription());
        }
    }

    /**
     * Converts the first currency's amount to all of the following currencies to display
     */
    private void refreshConversion() {
        if (AppUtils.isOnline(this)) {
            convertOnline();
        } else {
            convertOffline();
        }
        updateCurrencyTexts();
    }

    /**
     * Sends an asynchronous request to get the online rates for the currencies
     *
     * @see com.tornetia.easycurrency.task.OnlineConversionTask
     */
    private void convertOnline() {
        new OnlineConversionTask().execute(firstCurrency.getCode(), secondCurrency.getCode(),
                currency1TextView.getText().toString(),
                currency2TextView);

        if (currencyCount > 2) {
            new OnlineConversionTask().execute(firstCurrency.getCode(), thirdCurrency.getCode(),
                    currency1TextView.getText().toString(),
                    currency3TextView);
        }

        if (currencyCount > 3) {
            new OnlineConversionTask().execute(firstCurrency.getCode(), fourthCurrency.getCode(),
                    currency1TextView.getText().toString(),
                    currency4TextView);
        }
    }

    /**
     * Sends an asynchronous request to get the offline rates for the currencies
     *
     * @see com.tornetia.easycurrency.task.OfflineConversionTask
     */
    private void convertOffline() {
        new OfflineConversionTask().execute(firstCurrency.getCode(), secondCurrency.getCode(),
                currency1TextView.getText().toString(),
                currency2TextView);

        if (currencyCount > 2) {
            new OfflineConversionTask().execute(firstCurrency.getCode(), thirdCurrency.getCode(),
                    currency1TextView.getText().toString(),
                    currency3TextView);
        }

        if (currencyCount > 3) {
            new OfflineConversionTask().execute(firstCurrency.getCode(), fourthCurrency.getCode(),
                    currency1TextView.getText().toString(),
                    currency4TextView);
        }
    }
    //endregion

    //region Fragments & Billing

    /**
     * Called from the currency layouts on the UI. Shows a fragment containing a list of currencies,
     * depending on which currency layout was clicked.
     *
     * @param pickerIndex The index of the currency that was clicked. 0 is the first currency
     * and 3 is the fourth currency
     */
    public void showCurrencyPicker(int pickerIndex) {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Get fragment instance and supply index of currently selected currency
            Bundle currencyBundle = new Bundle();
            currencyBundle.putInt("KEY_CURRENCY_INDEX", pickerIndex);
            CurrencyPickerFragment currencyPickerFragment = new CurrencyPickerFragment();
            currencyPickerFragment.setArguments(currencyBundle);
            FragmentTransaction ft = fm.a();
            ft.a(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                    R.anim.push_right_out);
            replaceFragment(currencyPickerFragment, ft);
        }
    }

    /**
     * Shows the settings fragment by replacing the content of the activity
     *
     * @see com.tornetia.easycurrency.fragment.SettingsFragment
     */
    public void showSettingsFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Setup new fragment
            SettingsFragment settingsFragment = new SettingsFragment();
            FragmentTransaction ft = fm.a();
            ft.a(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                    R.anim.push_right_out);
            replaceFragment(settingsFragment, ft);
        }
    }

    public void showChartFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Setup new fragment
            ChartFragment fragment = new ChartFragment();
            Bundle bundle = new Bundle();

            bundle.putString("currency1", new Gson().toJson(firstCurrency, CurrencyInfo.class));
            bundle.putString("currency2", new Gson().toJson(secondCurrency, CurrencyInfo.class));
            fragment.setArguments(bundle);
            FragmentTransaction ft = fm.a();
            ft.a(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                    R.anim.push_right_out);
            replaceFragment(fragment, ft);
        }
    }

    private void replaceFragment(Fragment fragment, FragmentTransaction transaction) {
        String tag = fragment.getClass().getSimpleName();
        transaction.b(android.R.id.content, fragment, tag);
        transaction.a(tag);
        transaction.d();
    }

    /**
     * Action called that user wants to start purchase flow
     *
     * @param sku The identifier of the SKU to purchase
     */
    public void startPurchase(String sku) {
        if (isProductOwned(sku)) {

            // Notify the user that the ad removal is already owned
            if (sku.equals(getString(R.string.inapp_id_remove_ads))) {
                UiUtils.showDialog(MainActivity.this,
                        R.string.inapp_dialog_upgrade_owned_title,
                        R.string.inapp_dialog_upgrade_owned_message);
                AppUtils.putBoolean(MainActivity.this,
                        getString(R.string.pref_inapp_remove_ads_owned),
                        true);
            }
        } else if (service != null) {
            launchPurchaseFlow(sku);
        } else {
            connectBilling(BillingAction.PURCHASE);
        }
    }

    private void launchPurchaseFlow(String sku) {
        Analytics.logPurchaseStarted();
        // Create a new developer payload
        try {
            developerPayload = new BigInteger(130, new SecureRandom()).toString(32);
            Bundle buyIntentBundle = service.a(3, getPackageName(), sku, "inapp", developerPayload);

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if (pendingIntent != null) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE,
                        new Intent(), 0, 0, 0);
            }
        } catch (IntentSender.SendIntentException | RemoteException e) {
            d.a.a_2.d(e.getMessage());
        }
    }

    /**
     * Checks against the purchased SKUs to see if the user has purchased the given SKU
     *
     * @param targetSKU Internal SKU id
     * @return True if the SKU is current active, else false
     */
    private boolean isProductOwned(String targetSKU) {
        Bundle ownedItems;
        try {
            if (service == null) {
                connectBilling(BillingAction.GET_SKU);
                return false;
            }
            ownedItems = service.a(3, getPackageName(), "inapp", (String) null);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        int response = ownedItems.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> ownedSKUs =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

            if (ownedSKUs == null) {
                return false;
            }

            for (String sku : ownedSKUs) {
                if (sku.equals(targetSKU)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCurrenciesBackground(int selectedColor) {
        currenciesLayout.setBackgroundColor(selectedColor);
    }

    /**
     * This method is invoked only when the {@link GoogleApiClient} fails to connect to a service.
     *
     * @param result  the connection result from the failed connection
     * @see GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(ConnectionResult)
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        d.a.a_2.a("onConnectionFailed");
    }

    public void applyDarkTheme(boolean darkMode) {
        findViewById(R.id.contentLayout)
                .setBackgroundColor(android.support.v4.a.a_2.c(this, darkMode ?
                        R.color.window_background_dark :
                        R.color.window_background));
        findViewById(R.id.keypadDarkLayout).setVisibility(darkMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.keypadLayout).setVisibility(darkMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Renders the background and highlighted view using the current selected color
     *
     * @param selectedColor A 32-bit rgb color
     */
    @Override
    public void c(int selectedColor) {
        // Update the background using the selected color
        setCurrenciesBackground(selectedColor);

        // Save the selected color for next app startup
        AppUtils.setBackgroundColor(this, selectedColor);

        String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));
        Analytics.logColorSelected(this, hexColor);
        d.a.a_2.a("Selected Color: %s", hexColor);
    }

    @Override
    public void d(int dialogId) {
        // No implementation
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDelete:
            case R.id.buttonDeleteDark:

                currency1TextView.setText("0");
                appendDigit("");
        }
        return false;
    }
    //endregion
}
