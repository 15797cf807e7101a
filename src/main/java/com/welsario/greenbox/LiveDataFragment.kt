/*
 * Plots the samples from LapManager's dataHistory_v as a line chart against time since the current
 * lap started, and shows the current, last and fastest lap times as text. onViewCreated sets the
 * chart up once and then subscribes to LapManager's LiveData with the view lifecycle owner, so
 * callbacks stop when the view is destroyed. Each data emission runs updateChart, which builds the
 * entries on a background dispatcher and applies them to the chart on the main thread. Lap-list
 * updates move lapStartTime, which shifts the chart's time origin, and every lap-related update
 * refreshes the text through updateLapInfo.
 */
package com.welsario.greenbox

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welsario.greenbox.databinding.FragmentLiveDataBinding
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveDataFragment : Fragment() {
    private var _binding: FragmentLiveDataBinding? = null
    companion object {
        private const val TAG = "LiveDataFragment"
        private const val MAX_VISIBLE_ENTRIES = 300 // Number of points to display

    }
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    /**
     * Lazy because requireContext needs an attached fragment; the first access happens in
     * observeData.
     */
    private val lapManager: LapManager by lazy {
        LapManager.getInstance(requireContext())
    }

    /**
     * 0 means no lap start is known yet, so updateChart takes the first sample's millis as the
     * origin.
     */
    private var lapStartTime = 0L
    private lateinit var dataSet: LineDataSet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView called")
        _binding = FragmentLiveDataBinding.inflate(inflater, container, false)
        return binding.root 

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChart()
        observeData()
        updateLapInfo()
        setupFastestLapReset()
    }

    private fun setupChart() {
        binding.chart.apply {
            description.isEnabled = false
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(true)
            setPinchZoom(true)
            setDrawGridBackground(false)

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                // X values are milliseconds since lap start, shown as seconds
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return String.format("%.1f s", value / 1000)
                    }
                }
                labelRotationAngle = 0f
            }

            axisLeft.setDrawGridLines(true)
            axisRight.isEnabled = false
            legend.isEnabled = true

            setHardwareAccelerationEnabled(true)
            setMaxVisibleValueCount(MAX_VISIBLE_ENTRIES)
            // X values are milliseconds, so this limits the visible window to 300 ms of lap time,
            // not 300 points.
            setVisibleXRangeMaximum(MAX_VISIBLE_ENTRIES.toFloat())
        }

        dataSet = LineDataSet(mutableListOf(), "Voltage").apply {
            color = Color.BLUE
            setCircleColor(Color.BLUE)
            setDrawValues(false)
            setDrawCircles(true)
            circleRadius = 2f
            lineWidth = 2f
            mode = LineDataSet.Mode.LINEAR
            cubicIntensity = .2f
        }

        // The chart holds this same dataSet, which updateChart clears and refills, so it must be
        // attached before any observer fires.
        binding.chart.data = LineData(dataSet)
    }

    private fun observeData() {
        // Observe data updated
        lapManager.dataHistory_v.observe(viewLifecycleOwner) { data ->
            // Process data on background thread
            viewLifecycleOwner.lifecycleScope.launch {
                updateChart(data)
            }
        }
        lapManager.lapTimes.observe(viewLifecycleOwner) { laps ->
            if (laps.isNotEmpty()) {
                // The newest lap's time becomes the chart origin, so samples recorded before it
                // are no longer plotted.
                lapStartTime = laps.last().time
                Log.d(TAG, "New lap start time: $lapStartTime")
                updateLapInfo()
            }
        }

        // Observe current lap time
        lapManager.currentLapTime.observe(viewLifecycleOwner) {
            updateLapInfo()
        }

        // Observe fastest lap
        lapManager.currentFastestLap.observe(viewLifecycleOwner) {
            updateLapInfo()
        }
    }
    private fun setupFastestLapReset() {
        binding.fastestLapContainer.setOnClickListener {
            // Reset the fastest lap in the LapManager
            lapManager.resetFastestLap()
            // Update UI
            updateLapInfo()
        }
    }
    private fun updateLapInfo() {
        // Update current lap time
        binding.tvCurrentLap.text = "%.2f s".format(lapManager.currentLapTime.value ?: 0.0)

        // Update last lap time
        val laps_time = lapManager.lapTimes.value
        // Picks the second-to-last lap, or the only lap when there is one, which makes the
        // difference 0.
        val laps_old = laps_time?.takeLast(2)?.firstOrNull()
        val lastlapTime = if (laps_time != null && laps_old != null) {
            // Example: lap times 10000 and 72500 give 62500 ms, shown as "62.50 s".
            val elapsedMillis = laps_time.lastOrNull()?.time?.minus(laps_old.time) ?: 0L
            elapsedMillis / 1000.0
        } else {
            0.0
        }
        binding.tvLastLap.text = "%.2f s".format(lastlapTime)

        // Update fastest lap time
        binding.tvFastestLap.text = "%.2f s".format(lapManager.currentFastestLap.value?.time ?: 0.0)
    }

    private suspend fun updateChart(data: List<DataPoint>) {
        withContext(Dispatchers.Default) {
            if (data.isEmpty()) {
                Log.d(TAG, "Received empty data list")
                return@withContext
            }

            if (lapStartTime == 0L) {
                // Data is already known to be non-empty here, so the first sample's millis is
                // taken.
                lapStartTime = data.firstOrNull()?.millis ?: return@withContext
            }

            // Example: with lapStartTime 5000, a sample at 7500 becomes x = 2500, labelled "2.5
            // s"; only the newest 300 qualifying points are kept.
            val entries = data
                .mapNotNull { point ->
                    val relativeTime = point.millis - lapStartTime
                    if (relativeTime >= 0) {
                        Entry(relativeTime.toFloat(), point.value.toFloat())
                    } else null
                }
                .takeLast(MAX_VISIBLE_ENTRIES) // Only keep the most recent points

            // The dataSet and chart are touched only on the main thread.
            withContext(Dispatchers.Main) {
                dataSet.clear()
                entries.forEach { dataSet.addEntry(it) }

                // Set bounds based on min and max values
                val minY = entries.minByOrNull { it.y }?.y ?: 0f
                val maxY = entries.maxByOrNull { it.y }?.y ?: 1f
                // Adds 10% of the range on each side; min 3.0 and max 4.0 give an axis from 2.9 to
                // 4.1. Equal values give no padding.
                val padding = (maxY - minY) * 0.1f

                binding.chart.axisLeft.apply {
                    axisMinimum = minY - padding
                    axisMaximum = maxY + padding
                }

                // Set X-axis bounds
                val maxX = entries.maxByOrNull { it.x }?.x ?: 30000f
                binding.chart.xAxis.axisMaximum = maxX
                // Scrolls so the newest point stays in view.
                binding.chart.moveViewToX(maxX)

                // The data recalculates its bounds first, then the chart updates its state and
                // redraws.
                binding.chart.data.notifyDataChanged()
                binding.chart.notifyDataSetChanged()
                binding.chart.invalidate()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView called")
        // Releases the binding so the fragment holds no reference to the destroyed views.
        _binding = null
    }
}
