/*
 * Builds the settings screen inside MainActivity and wires each row and switch to an action: night
 * mode, push notifications, theme colour, contact, rating, more apps, invite, share and removing
 * ads. View setup runs in onViewCreated, which reads saved preferences to set the toolbar,
 * colours, switch states and the remove-ads row, then attaches listeners. Clicks go through the
 * single onClick dispatcher, and the colour dialog reports back through the
 * OnColorSelectedListener callbacks. Theme and night-mode changes are saved to PreferencesHelper
 * and also pushed to MainActivity, so both the fragment and the activity stay consistent.
 */
package com.tornetia.easycurrency.view.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.ad.BillingManager
import com.tornetia.easycurrency.databinding.FragmentSettingsBinding
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.LocalNotifications
import com.tornetia.easycurrency.utils.NotificationHelper
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.view.activity.MainActivity
import com.google.android.gms.appinvite.AppInviteInvitation
import com.kunzisoft.androidclearchroma.ChromaDialog
import com.kunzisoft.androidclearchroma.IndicatorMode
import com.kunzisoft.androidclearchroma.colormode.ColorMode
import com.kunzisoft.androidclearchroma.listener.OnColorSelectedListener

import timber.log.Timber

class SettingsFragment : Fragment(), View.OnClickListener, OnColorSelectedListener {
    /**
     * Holds the view binding only while the view exists; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so listeners that fire after the
     * view is gone must not touch it.
     */
    private val binding: FragmentSettingsBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while
        // it stays on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolBar()
        setFragmentColors()
        // The remove-ads row appears only when the stored purchase flag is false.
        binding.removeAdsLayout.visibility = if (!isSkuPurchased) View.VISIBLE else View.GONE
        // Switch states are set before listeners are attached, so restoring them does not re-run
        // subscribe or night-mode side effects.
        binding.pushNotifsSwitch.isChecked = PreferencesHelper.isNotificationsEnabled(requireContext())
        binding.nightModeSwitch.isChecked = PreferencesHelper.isNightModeEnabled(requireContext())
        binding.nightModeSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> enableNightMode(isChecked) }
        binding.pushNotifsSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            PreferencesHelper.setNotificationsEnabled(requireActivity(), isChecked)
            // Turning notifications on subscribes to the main topic and, when the stored launch
            // count is at least zero (default 0), also to the rate-app topic plus a daily local
            // notification; turning them off undoes all three.
            if (isChecked) {
                NotificationHelper.subscribeToMainTopic()
                if (PreferencesHelper.getInt(requireContext(), "PREF_LAUNCHES_KEY", 0) >= 0) {
                    NotificationHelper.subscribeToRateAppTopic()
                    LocalNotifications.scheduleDailyNotification(requireContext())
                }
            } else {
                NotificationHelper.unsubscribeFromMainTopic()
                NotificationHelper.unsubscribeFromRateAppTopic()
                LocalNotifications.cancelAllJobs()
            }
        }
        binding.contactLayout.setOnClickListener(this)
        binding.moreLayout.setOnClickListener(this)
        binding.rateLayout.setOnClickListener(this)
        binding.inviteLayout.setOnClickListener(this)
        binding.shareLayout.setOnClickListener(this)
        binding.colorPickerLayout.setOnClickListener(this)
        binding.removeAdsLayout.setOnClickListener(this)
        // The version text is passed through Html.fromHtml, so the string resource may carry
        // markup around the inserted version.
        binding.versionLayout.text = Html.fromHtml(getString(R.string.info_version, "9.3.2"))
    }

    /**
     * Picks the content background and remove-ads text colour as opposites, dark background with
     * white text in night mode and white background with dark text otherwise.
     */
    private fun setFragmentColors() {
        val isNightModeEnabled = PreferencesHelper.isNightModeEnabled(requireContext())
        binding.contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(),
            if (isNightModeEnabled) R.color.button_dark_idle else android.R.color.white))
        binding.removeAdsTextView.setTextColor(ContextCompat.getColor(requireContext(),
            if (isNightModeEnabled) android.R.color.white else R.color.button_dark_idle))
    }

    private fun enableNightMode(isChecked: Boolean) {
        // If the fragment is detached, the switch change is not saved or applied.
        val activity = activity ?: return
        PreferencesHelper.setNightModeEnabled(activity, isChecked)
        setFragmentColors()
        (activity as MainActivity).enableNightMode(isChecked)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search action belongs to the activity's menu and is hidden while settings are shown.
        menu.findItem(R.id.action_search).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    private fun setupToolBar() {
        val activity = (requireActivity() as MainActivity)
        binding.toolbar.setBackgroundColor(PreferencesHelper.getThemeColor(requireContext()))
        // The toolbar grows by the status bar height and is padded by the same amount, so its
        // content sits below the status bar while its colour fills behind it.
        binding.toolbar.layoutParams.height += Utils.getStatusBarHeight(requireContext())
        binding.toolbar.setPadding(0, Utils.getStatusBarHeight(requireContext()), 0, 0)
        // Installing this toolbar as the support action bar must happen before supportActionBar is
        // read on the next line.
        activity.setSupportActionBar(binding.toolbar)
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.title = getString(R.string.settings)
            actionBar.setDisplayUseLogoEnabled(false)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent ends handling early, so no failure is logged in that case.
        if (data == null) {
            return
        }
        when (requestCode) {
            // On success the number of sent invitation ids is logged to analytics, but only if the
            // fragment still has a context.
            REQUEST_APP_INVITE -> if (resultCode == Activity.RESULT_OK) {
                val ids = AppInviteInvitation.getInvitationIds(resultCode, data)
                context?.let {
                    AnalyticsManager.getInstance().logAppInviteSent(it, ids.size)
                }
            } else {
                Timber.d("send_failed")
            }
            else -> {}
        }
    }

    override fun onClick(view: View) {
        // Clicks that arrive after detachment are ignored.
        val context = context ?: return
        when (view.id) {
            R.id.rateLayout -> Utils.showInAppReview(requireActivity())
            R.id.moreLayout -> showGooglePlay()
            R.id.contactLayout -> showContactUs()
            R.id.inviteLayout -> showInvite()
            R.id.shareLayout -> Utils.shareApp(context)
            R.id.colorPickerLayout -> showColorPicker(context)
            R.id.removeAdsLayout -> BillingManager.showAvailableProducts(requireActivity())
            else -> {}
        }
    }

    private fun showInvite() {
        try {
            // Launches the invite flow for a result under REQUEST_APP_INVITE, which
            // onActivityResult matches to log the outcome.
            startActivityForResult(AppInviteInvitation.IntentBuilder(getString(R.string.invite_friends))
                    .setMessage(getString(R.string.share_app_message, ""))
                    .setDeepLink(Uri.parse("easy-currency://invite"))
                    .setCustomImage(Uri.parse("https://static.example/invite.png"))
                    .setCallToActionText(getString(R.string.install))
                    .build(),
                    REQUEST_APP_INVITE)
        } catch (anf: ActivityNotFoundException) {
            Timber.e(anf)
            // Shows a short toast when no activity can handle the invite intent.
            Toast.makeText(activity, R.string.message_error_no_email, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showColorPicker(context: Context) {
        // The dialog opens on the currently saved theme colour.
        val initialColor = PreferencesHelper.getThemeColor(context)

        // create the ChromaDialog instance
        val dialog = ChromaDialog.Builder()
                .initialColor(initialColor)
                .colorMode(ColorMode.RGB)
                .indicatorMode(IndicatorMode.DECIMAL)
                .create()

        // Showing can throw IllegalStateException, for example after the fragment's state is
        // saved; the error is logged and the listener is still attached to the dialog.
        try {
            dialog.show(childFragmentManager, "TAG_CHROMA_DIALOG")
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }

        // add the OnColorSelectedListener to get notified when the user interacts with the dialog
        dialog.setOnColorSelectedListener(this)
    }

    private fun showContactUs() {

        val intent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type steers the chooser toward email apps.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_diginium)))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_contact, "9.3.2"))
        intent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            // Wrapping in a chooser lets the user pick the mail app; if none can handle it, a
            // toast is shown instead.
            startActivity(Intent.createChooser(intent, getString(R.string.email)))
        } catch (anf: ActivityNotFoundException) {
            Timber.e(anf)
            Toast.makeText(activity, R.string.message_error_no_email, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showGooglePlay() {
        try {
            // Tries the store URI first and falls back to the web URL from resources when no
            // activity handles it.
            val uriMarket = Uri.parse(getString(R.string.url_more_apps_market))
            val intentMarket = Intent(Intent.ACTION_VIEW, uriMarket)
            startActivity(intentMarket)
        } catch (anf: ActivityNotFoundException) {
            Timber.e(anf)
            val uriWeb = Uri.parse(getString(R.string.url_more_apps_web))
            val intentWeb = Intent(Intent.ACTION_VIEW, uriWeb)
            startActivity(intentWeb)
        }
    }

    /**
     * Applies the chosen colour to the activity and toolbar, then saves it, so the next
     * setupToolBar and colour dialog start from it.
     */
    override fun onPositiveButtonClick(@ColorInt color: Int) {
        val activity = activity ?: return
        (activity as MainActivity).updateColors(color)
        binding.toolbar.setBackgroundColor(color)
        PreferencesHelper.saveThemeColor(activity, color)
        // Masking drops the alpha byte before formatting, e.g. 0xFF3366CC becomes 0x3366CC and is
        // logged as "#3366CC".
        val hexColor = String.format("#%06X", 0xFFFFFF and color)
        AnalyticsManager.getInstance().logColorChange(activity, hexColor)
        Timber.d("Selected Color: %s", hexColor)
    }

    override fun onNegativeButtonClick(@ColorInt color: Int) {
        // nothing to do on the negative button
    }

    /**
     * Reads the purchase flag from preferences under a key taken from a string resource,
     * defaulting to false when unset.
     */
    private val isSkuPurchased: Boolean
        get() = PreferencesHelper.getBoolean(requireContext(), getString(R.string.pref_inapp_remove_ads_owned), false)

    companion object {
        // Request code shared by showInvite and onActivityResult.
        private const val REQUEST_APP_INVITE = 1002
    }
}
