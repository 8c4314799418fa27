package com.jalvoria.mobile.appyparking.ui.main.baylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.databinding.FragmentFreemiumRestrictedBaysListBinding

/**
 * The list shown in the RESTRICTED_LIST_VIEW tab, in place of the bay list, for users without
 * premium access. MainActivity puts it in the bays list container.
 */
class FreemiumRestrictedListFragment : BaseFragment() {

    private var _binding: FragmentFreemiumRestrictedBaysListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentFreemiumRestrictedBaysListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
