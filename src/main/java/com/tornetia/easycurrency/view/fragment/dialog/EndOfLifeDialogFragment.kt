/*
 * The upgrade text's click handler builds the listing link from the running package name, so the
 * dialog needs no arguments and newInstance passes none.
 */
package com.tornetia.easycurrency.view.fragment.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.tornetia.easycurrency.databinding.FragmentDialogEndOfLifeBinding
import timber.log.Timber

/**
 * Tells the user this version is no longer supported and offers the store page to upgrade.
 */
class EndOfLifeDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false: the DialogFragment places the returned root itself.
        val binding = FragmentDialogEndOfLifeBinding.inflate(inflater, container, false)
        binding.upgradeTextView.setOnClickListener { showStorePage() }
        return binding.root
    }

    private fun showStorePage() {
        val packageName = requireContext().packageName
        // The store app first; without one, the store's web page.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anf: ActivityNotFoundException) {
            // The failure is logged, then the same package id is opened as an https store page.
            Timber.e(anf)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    companion object {
        fun newInstance() = EndOfLifeDialogFragment()
    }
}
