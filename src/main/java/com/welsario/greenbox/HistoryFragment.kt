/*
 * Shows the lap history in a RecyclerView under an "All Laps" / "Featured" tab pair. onViewCreated
 * fetches the shared LapManager, wires up the adapter and tabs, and shows a loading message. It
 * then collects LapManager.lapDataRecords while the view is at least STARTED. Every emission and
 * every tab change runs updateLapList. That method reads the current records, filters them by tab,
 * sorts them newest first, and hands the result to the adapter.
 */
package com.welsario.greenbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

class HistoryFragment : Fragment() {

    private lateinit var historyAdapter: HistoryAdapter
    /**
     * It is assigned in onViewCreated, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var lapManager: LapManager
    private lateinit var tabLayout: TabLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lapManager = LapManager.getInstance(requireContext())

        tabLayout = view.findViewById(R.id.tabLayout)
        recyclerView = view.findViewById(R.id.historyRecyclerView)
        loadingText = view.findViewById(R.id.loadingText)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets the same LapManager instance whose records this fragment collects, so
        // star and delete taps act on the observed data.
        historyAdapter = HistoryAdapter(lapManager)
        recyclerView.adapter = historyAdapter

        setupTabs()
        // The loading message stays up until the first collected value reaches updateLapList.
        showLoading("Cargando vueltas...")
        observeLapData()
    }

    private fun setupTabs() {
        // Adding the first tab selects it, so "All Laps" at position 0 is the default. The
        // listener is attached afterwards, so this initial selection fires no update.
        tabLayout.addTab(tabLayout.newTab().setText("All Laps"))
        tabLayout.addTab(tabLayout.newTab().setText("Featured"))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a newly selected tab refreshes the list, and reselecting the current tab
                // does nothing.
                updateLapList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun observeLapData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { // Observa de forma segura según el ciclo de vida
                // The emitted state is ignored because updateLapList rereads lapDataRecords.value
                // itself, which lets the tab listener call it too.
                lapManager.lapDataRecords.collect { state ->
                    updateLapList()
                }
            }
        }
    }

    internal fun updateLapList() {
        val allLaps = lapManager.lapDataRecords.value

        // Position 1 is the "Featured" tab added in setupTabs. Any other position, including -1
        // when no tab is selected, shows every lap.
        val filteredList = if (tabLayout.selectedTabPosition == 1) {
            allLaps.filter { it.featured }
        } else {
            allLaps
        }

        // Orden descendente por fecha (mostrar la vuelta más reciente arriba)
        val sortedList = filteredList.sortedByDescending { it.startTime }

        historyAdapter.submitList(sortedList) // Actualizar con la lista ordenada

        // An empty result, such as having no featured laps, shows the loading message instead of
        // an empty list.
        if (sortedList.isEmpty()) {
            showLoading("Cargando Vueltas...")
        } else {
            hideLoading()
        }
    }

    private fun showLoading(message: String) {
        loadingText.text = message
        // The two-argument getColor with a null theme needs API 23 or newer.
        loadingText.setTextColor(resources.getColor(android.R.color.holo_green_dark, null))
        loadingText.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun hideLoading() {
        loadingText.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

}
