/*
 * Shows themed alert and menu dialogs for activities and keeps the one currently shown in a shared
 * field, so opening a new dialog first dismisses the previous one. Both show paths give up when
 * the activity is finishing, build under a lock on the DialogUtils class, and end in showDialog,
 * which creates, tints and shows the dialog. Colors and the alert style follow
 * PreferencesHelper.isNightModeEnabled, read each time a dialog or row is built. Menu rows report
 * a currency count through DialogItemClickListener and then close the dialog.
 */
package com.tornetia.easycurrency.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.databinding.DialogMenuItemBinding
import com.tornetia.easycurrency.view.activity.BaseActivity
import timber.log.Timber

object DialogUtils {

    /**
     * The dialog last shown successfully; it clears itself from here when dismissed, and
     * dismissDialog closes it before another replaces it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Dark or light alert style used by showAlertDialog; the menu dialog builder passes no style.
     */
    private fun getDialogStyleRes(context: Context): Int {
        return if (PreferencesHelper.isNightModeEnabled(context)) {
            R.style.AppCompatAlertDialogStyleDark
        } else {
            R.style.AppCompatAlertDialogStyleLight
        }
    }

    /**
     * Tint for menu row text and icons and for the menu title: white in night mode, black
     * otherwise.
     */
    private fun getDialogItemsTintColor(context: Context): Int {
        return if (PreferencesHelper.isNightModeEnabled(context)) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    /**
     * Window background for every dialog shown through showDialog: dark gray in night mode, white
     * otherwise.
     */
    private fun getDialogBackgroundTintColor(context: Context): Int {
        return if (PreferencesHelper.isNightModeEnabled(context)) {
            Color.DKGRAY
        } else {
            Color.WHITE
        }
    }

    fun showSharePopup(activity: BaseActivity) {
        val appName = activity.getString(R.string.app_name)
        val title = activity.getString(R.string.share_title, appName)
        val msg = activity.getString(R.string.dialog_share, appName)
        val positiveButtonText = activity.getString(R.string.share_now)
        val negativeButtonText = activity.getString(R.string.share_later)
        // Confirming shares the app; declining logs the share-dismissed event.
        showAlertDialog(activity, title, msg, positiveButtonText, negativeButtonText,
                { Utils.shareApp(activity) },
                { AnalyticsManager.getInstance().logAppShareDismissed(activity) })
    }

    private fun showAlertDialog(
        activity: Activity,
        title: String?,
        msg: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        positiveFunction: Runnable?,
        negativeFunction: Runnable?
    ) {
        // Returns before building anything when the activity is finishing, as its window can no
        // longer host a dialog.
        if (activity.isFinishing) {
            return
        }
        synchronized(DialogUtils::class.java) {
            val alertDialogBuilder = AlertDialog.Builder(activity, getDialogStyleRes(activity))
            // Back presses and outside taps do not close the dialog, so the user has to pick a
            // button.
            alertDialogBuilder.setCancelable(false)
            if (title != null) {
                alertDialogBuilder.setTitle(title)
            }
            if (msg != null) {
                alertDialogBuilder.setMessage(msg)
            }
            // A null or blank label leaves out the positive button.
            if (!positiveButtonText.isNullOrBlank()) {
                alertDialogBuilder.setPositiveButton(positiveButtonText) { dialog, _ ->
                    if (positiveFunction != null) try {
                        // Button clicks arrive on the main thread, where runOnUiThread runs the
                        // action at once, so an exception it throws is caught and logged here
                        // rather than escaping the click handler.
                        activity.runOnUiThread(positiveFunction)
                    } catch (e: Exception) {
                        Timber.w(e, "showAlertDialog")
                    }
                }
            }
            // The negative button is left out only for null or empty text; a label of spaces still
            // adds it.
            if (negativeButtonText != null && !TextUtils.isEmpty(negativeButtonText)) {
                alertDialogBuilder.setNegativeButton(negativeButtonText) { dialog, id ->
                    if (negativeFunction == null) return@setNegativeButton
                    try {
                        activity.runOnUiThread(negativeFunction)
                    } catch (e: Exception) {
                        Timber.w(e, "showAlertDialog")
                    }
                }
            }
            showDialog(alertDialogBuilder)
        }
    }

    private fun showDialog(alertDialogBuilder: AlertDialog.Builder) {
        try {
            // Dismissing the previous dialog fires its dismiss listener, which clears the field
            // before the new dialog is stored.
            dismissDialog()
            val alertDialog = alertDialogBuilder.create()
            // A dismissed dialog is let go, so it keeps no finished activity alive.
            alertDialog.setOnDismissListener { if (this.alertDialog === alertDialog) this.alertDialog = null }
            // If the window is null, the default background stays.
            alertDialog.window?.let { window ->
                val dialogBackgroundTintColor = getDialogBackgroundTintColor(alertDialog.context)
                window.setBackgroundDrawable(ColorDrawable(dialogBackgroundTintColor))
            }
            alertDialog.show()
            // Stored only after show() succeeds. On failure the field is left to the previous
            // dialog, whose dismissal clears it.
            this.alertDialog = alertDialog
        } catch (e: Exception) {
            Timber.e(e, "showAlertDialog")
        }
    }

    /**
     * Offers three fixed rows for 2, 3 and 4 currencies; the chosen count goes to listener.
     */
    fun showMenuDialog(activity: Activity, title: String?, listener: DialogItemClickListener) {
        if (activity.isFinishing) {
            return
        }
        synchronized(DialogUtils::class.java) {
            var items = arrayListOf<DialogMenuItem>()
            items.add(DialogMenuItem(R.drawable.ic_list_2, R.string.count_currencies_2))
            items.add(DialogMenuItem(R.drawable.ic_list_3, R.string.count_currencies_3))
            items.add(DialogMenuItem(R.drawable.ic_list_4, R.string.count_currencies_4))
            showRecyclerViewDialog(activity, items, listener, title)
        }
    }

    fun dismissDialog() {
        // Only a dialog that is showing is dismissed; the field is cleared by the dismiss listener
        // set in showDialog, not here.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    private fun createRecyclerView(context: Context): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.id = R.id.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // setPadding takes pixels, so this 24 px inset looks smaller on denser screens.
        recyclerView.setPadding(24, 24, 24, 24)
        return recyclerView
    }

    private fun showRecyclerViewDialog(context: Context, itemList: List<DialogMenuItem>, listener: DialogItemClickListener, title: String? = null) {
        var recyclerView = createRecyclerView(context)
        // Wraps the caller's listener so a row click first reports the count and then closes the
        // dialog.
        var menuAdapter = MenuAdapter(itemList, object : DialogItemClickListener {
            override fun onItemClicked(count: Int) {
                listener.onItemClicked(count)
                dismissDialog()
            }
        })
        recyclerView.adapter = menuAdapter
        var alertDialogBuilder = AlertDialog.Builder(context)
                .setView(recyclerView)
        // A custom title view is used so its color can follow night mode; with no title the dialog
        // shows only the list.
        title?.let {
            var dialogTitle = TextView(context)
            dialogTitle.text = it
            dialogTitle.textSize = 20f
            // Padding is in pixels, like the list's.
            dialogTitle.setPadding(48, 48, 48, 48)
            dialogTitle.setTextColor(getDialogItemsTintColor(context))
            alertDialogBuilder.setCustomTitle(dialogTitle)
        }
        showDialog(alertDialogBuilder)
    }

    class MenuAdapter(private val items: List<DialogMenuItem>, private val listener: DialogItemClickListener) : RecyclerView.Adapter<MenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            return MenuViewHolder(DialogMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            // The tint is read on each bind, so rows follow the current night mode setting.
            val tintColor = getDialogItemsTintColor(holder.itemView.context)
            with(holder.binding) {
                titleTextView.text = holder.itemView.context.getString(items[position].textResId)
                titleTextView.setTextColor(tintColor)
                logoImageView.setImageResource(items[position].imageResId)
                logoImageView.setColorFilter(tintColor)
            }

            with(holder) {
                // The first menu entry stands for two currencies
                itemView.setOnClickListener {
                    // Position 0 gives 2, 1 gives 3 and 2 gives 4, matching the rows built in
                    // showMenuDialog. The position is captured at bind time, and the adapter
                    // offers no way to change its list.
                    listener.onItemClicked(position + 2)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    class MenuViewHolder(val binding: DialogMenuItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Drawable and string resource ids for one menu row.
     */
    data class DialogMenuItem(val imageResId: Int, val textResId: Int)

    /**
     * Receives the number of currencies chosen from the menu.
     */
    interface DialogItemClickListener {
        fun onItemClicked(count: Int)
    }
}
