/*
 * Shows one lap received in the intent under "lap_data". Its details fill the text views, and its
 * voltage and energy telemetry are drawn as percentage curves on a single line chart. onCreate
 * reads the lap, fills the views through displayLapDetails, configures the chart through
 * setupCombinedChart, and then wires the compare button. Picking a featured lap in the dialog runs
 * compareLaps, which swaps the chart data for four curves and rewrites the same text views with
 * both laps' values on two lines. The chart and currentLapData are set in onCreate and reused by
 * every later comparison.
 */
package com.welsario.greenbox

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Locale

class LapDetailsActivity : AppCompatActivity() {
    private lateinit var combinedChart: LineChart
    /**
     * Assigned only when the intent carries a LapData. Without one, the activity finishes before
     * any method reads this field.
     */
    private lateinit var currentLapData: LapData
    private lateinit var lapManager: LapManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lap_details)


        // The shared LapManager is the source of the laps offered for comparison.
        lapManager = LapManager.getInstance(this)
        combinedChart = findViewById(R.id.combinedChart)


        val btnClose = findViewById<ImageButton>(R.id.btnClose)
        btnClose.setOnClickListener {
            finish()
        }


        (intent.getSerializableExtra("lap_data") as? LapData)?.let {
            // A missing extra, or one that is not a LapData, makes the safe cast yield null, so
            // the elvis branch closes the screen instead.
            currentLapData = it
            displayLapDetails(currentLapData)
            setupCombinedChart(currentLapData)

            // The button is wired only after currentLapData is set, so the dialog and compareLaps
            // can always read it.
            findViewById<MaterialButton>(R.id.btnCompare).setOnClickListener {
                showComparisonDialog()
            }
        } ?: finish()
    }

    private fun showComparisonDialog() {
        // Only featured laps are offered. If lapDataRecords holds no value yet, the list is empty
        // and the dialog shows no rows.
        val lapDataList = lapManager.lapDataRecords.value?.filter { it.featured } ?: emptyList()

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Selecciona una vuelta para comparar")

        val dialogView = layoutInflater.inflate(R.layout.dialog_lap_selection, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.lapSelectionRecyclerView)

        lateinit var dialog: AlertDialog // Declara una variable para el AlertDialog

        // The click lambda refers to dialog before it is assigned. This works because rows can
        // only be tapped after show(), and by then create() has assigned it.
        recyclerView.adapter = LapSelectionAdapter(lapDataList) { selectedLap ->
            compareLaps(currentLapData, selectedLap)
            dialog.dismiss() // Cierra el AlertDialog después de la selección
        }
        recyclerView.layoutManager = LinearLayoutManager(this)

        builder.setView(dialogView)
        builder.setNegativeButton("Cancelar", null)

        dialog = builder.create()
        dialog.show()
    }

    /**
     * Each step overwrites what onCreate drew or wrote. The chart is replaced first, then the
     * numeric rows, then the descriptive rows.
     */
    private fun compareLaps(lap1: LapData, lap2: LapData) {
        setupComparisonChart(lap1, lap2)
        updateComparisonData(lap1, lap2)
        updateComparisonDetails(lap1, lap2)
    }

    private fun updateComparisonDetails(lap1: LapData, lap2: LapData) {
        updateTextView(R.id.tvDriver, lap1.detail?.driver ?: "-", lap2.detail?.driver ?: "-")
        updateTextView(R.id.tvCircuit, lap1.detail?.circuit ?: "-", lap2.detail?.circuit ?: "-")
        updateTextView(R.id.tvLane, "Línea: ${lap1.detail?.lane ?: "-"}", "Línea: ${lap2.detail?.lane ?: "-"}")
        updateTextView(R.id.tvCar, lap1.detail?.car ?: "-", lap2.detail?.car ?: "-")

        // The Spanish locale makes month abbreviations come out in Spanish whatever the device
        // language is.
        val dateFormat = SimpleDateFormat("d MMM yyyy, HH:mm:ss", Locale("es", "ES"))
        updateTextView(R.id.tvDate, dateFormat.format(lap1.startTime), dateFormat.format(lap2.startTime))
    }
    /**
     * Each series is normalized to its own maximum, so a compared curve reaching 100% marks that
     * lap's peak, not the current lap's peak. Both compared curves are black and are told apart
     * only by the dash pattern. Axis and touch settings from setupCombinedChart stay in effect
     * because only the data is replaced here.
     */
    private fun setupComparisonChart(lap1: LapData, lap2: LapData) {
        val voltageEntries1 = normalizeDataPoints(lap1.telemetry_v)
        val energyEntries1 = normalizeDataPoints(lap1.telemetry_w)
        val voltageEntries2 = normalizeDataPoints(lap2.telemetry_v)
        val energyEntries2 = normalizeDataPoints(lap2.telemetry_w)

        val voltageDataSet1 = LineDataSet(voltageEntries1, "Voltaje - Vuelta actual").apply {
            color = ContextCompat.getColor(this@LapDetailsActivity, R.color.colorPrimary)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
        }

        val energyDataSet1 = LineDataSet(energyEntries1, "Energía - Vuelta actual").apply {
            color = ContextCompat.getColor(this@LapDetailsActivity, R.color.colorAccent)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
            enableDashedLine(10f, 5f, 0f) // Línea punteada
        }
        val voltageDataSet2 = LineDataSet(voltageEntries2, "Voltaje - Vuelta comparada").apply {
            color = ContextCompat.getColor(this@LapDetailsActivity, android.R.color.black)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
        }

        val energyDataSet2 = LineDataSet(energyEntries2, "Energía - Vuelta comparada").apply {
            color = ContextCompat.getColor(this@LapDetailsActivity, android.R.color.black)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
            enableDashedLine(10f, 5f, 0f)
        }

        val dataSets = ArrayList<ILineDataSet>().apply {
            add(voltageDataSet1)
            add(energyDataSet1)
            add(voltageDataSet2)
            add(energyDataSet2)
        }
        val lineData = LineData(dataSets)

        combinedChart.data = lineData
        // invalidate() is needed to redraw the chart with the new data set.
        combinedChart.invalidate()
    }

    private fun updateComparisonData(lap1: LapData, lap2: LapData) {
        updateTextView(R.id.tvLapTime, formatTime(lap1.time), formatTime(lap2.time))
        updateTextView(R.id.tvMaxVoltage, formatValue(lap1.parameters?.maxVoltage, "V"), formatValue(lap2.parameters?.maxVoltage, "V"))
        updateTextView(R.id.tvStraightTime, formatValue(lap1.parameters?.straightTime, "s"), formatValue(lap2.parameters?.straightTime, "s"))
        updateTextView(R.id.tvBrakeTime, formatValue(lap1.parameters?.brakeTime, "s"), formatValue(lap2.parameters?.brakeTime, "s"))
        updateTextView(R.id.tvMainStraightTime, formatValue(lap1.parameters?.mainStraightTime, "s"), formatValue(lap2.parameters?.mainStraightTime, "s"))
        // energyConsumed is scaled by 1000 before formatting, so 0.0125 shows as "12.50 mWh".
        updateTextView(R.id.tvEnergyConsumed, formatValue(lap1.parameters?.energyConsumed?.times(1000), "mWh"), formatValue(lap2.parameters?.energyConsumed?.times(1000), "mWh"))
        updateTextView(R.id.tvPeakCurrent, formatValue(lap1.parameters?.peakCurrent, "A"), formatValue(lap2.parameters?.peakCurrent, "A"))
        updateTextView(R.id.tvAverageCurrent, formatValue(lap1.parameters?.averageCurrent, "A"), formatValue(lap2.parameters?.averageCurrent, "A"))
    }

    /**
     * The first value is shown plain and the second goes on its own line in italic purple_700. For
     * "12.345" and "12.801", the text is "12.345\n12.801" and both spans cover indices 7 to 13.
     */
    private fun updateTextView(textViewId: Int, value1: String, value2: String) {
        val textView = findViewById<TextView>(textViewId)
        val spannable = SpannableStringBuilder()
        spannable.append(value1)
        spannable.append("\n")
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.purple_700))
        // start is taken after the newline, so the styling covers only the second value.
        val start = spannable.length
        spannable.append(value2)
        spannable.setSpan(StyleSpan(Typeface.ITALIC), start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Wrapping in SpannedString stores an immutable copy, so later edits to the builder would
        // not reach the view.
        textView.text = SpannedString(spannable)
    }

    /**
     * Null becomes "-". Otherwise three decimals are kept, so 12.3456 gives "12.346" (with the
     * default locale's decimal separator).
     */
    private fun formatTime(time: Double?): String {
        return time?.let { String.format("%.3f", it) } ?: "-"
    }

    /**
     * The unit is placed into the format pattern, so 3.14159 with "V" gives "3.14 V", and null
     * gives "-".
     */
    private fun formatValue(value: Double?, unit: String): String {
        return value?.let { String.format("%.2f $unit", it) } ?: "-"
    }



    /**
     * Fills each row with the single lap's values. Unlike updateComparisonData, this method passes
     * nullable values straight to String.format without a "-" fallback.
     */
    private fun displayLapDetails(lapData: LapData) {
        findViewById<TextView>(R.id.tvLapTime).text = String.format("%.3f", lapData.time)
        findViewById<TextView>(R.id.tvDriver).text = lapData.detail?.driver
        findViewById<TextView>(R.id.tvCircuit).text = lapData.detail?.circuit
        findViewById<TextView>(R.id.tvLane).text = "Línea: ${lapData.detail?.lane}"
        findViewById<TextView>(R.id.tvCar).text = lapData.detail?.car
        val dateFormat = SimpleDateFormat("d MMM yyyy, HH:mm:ss", Locale("es", "ES"))
        findViewById<TextView>(R.id.tvDate).text = dateFormat.format(lapData.startTime)
        findViewById<TextView>(R.id.tvMaxVoltage).text = String.format("%.2f V", lapData.parameters?.maxVoltage)
        findViewById<TextView>(R.id.tvStraightTime).text = String.format("%.2f s", lapData.parameters?.straightTime)
        findViewById<TextView>(R.id.tvBrakeTime).text = String.format("%.2f s", lapData.parameters?.brakeTime)
        findViewById<TextView>(R.id.tvMainStraightTime).text = String.format("%.2f s", lapData.parameters?.mainStraightTime)
        findViewById<TextView>(R.id.tvEnergyConsumed).text = String.format("%.2f mWh", lapData.parameters?.energyConsumed?.times(1000))
        findViewById<TextView>(R.id.tvPeakCurrent).text = String.format("%.2f A", lapData.parameters?.peakCurrent)
        findViewById<TextView>(R.id.tvAverageCurrent).text = String.format("%.2f A", lapData.parameters?.averageCurrent)
    }

    /**
     * All axis, legend and gesture settings are applied only here. Comparison charts rely on them
     * remaining in effect.
     */
    private fun setupCombinedChart(lapData: LapData) {
        val voltageEntries = normalizeDataPoints(lapData.telemetry_v)
        val energyEntries = normalizeDataPoints(lapData.telemetry_w)

        val voltageDataSet = LineDataSet(voltageEntries, "Voltaje").apply {
            color = resources.getColor(R.color.colorPrimary)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
        }

        val energyDataSet = LineDataSet(energyEntries, "Energía").apply {
            color = resources.getColor(R.color.colorAccent)
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 2f
            enableDashedLine(10f, 5f, 0f) // Línea punteada
        }

        val dataSets = ArrayList<ILineDataSet>().apply {
            add(voltageDataSet)
            add(energyDataSet)
        }
        val lineData = LineData(dataSets)

        combinedChart.apply {
            data = lineData
            description.isEnabled = false
            legend.isEnabled = true
            // X values are seconds since the lap's first sample, as produced by
            // normalizeDataPoints.
            xAxis.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
            // Axis labels are spaced at least 0.1 s apart, which matches the one-decimal label
            // format below.
            xAxis.granularity = 0.1f
            xAxis.valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
                    return String.format("%.1f", value)
                }
            }
            axisLeft.apply {
                // The left axis is pinned to 0–100 because every entry is a percentage of its own
                // series maximum.
                axisMinimum = 0f
                axisMaximum = 100f
                valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter() {
                    override fun getAxisLabel(value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
                        return "${value.toInt()}%"
                    }
                }
            }
            // Only the left axis is used, since all series share the same percentage scale.
            axisRight.isEnabled = false
            setTouchEnabled(true)
            isDragEnabled = true
            setScaleEnabled(true)
            setPinchZoom(true)
            invalidate()
        }
    }

    /**
     * Turns raw samples into chart entries. X is seconds elapsed since the first sample in list
     * order, and Y is the value as a percentage of the series maximum. For millis 1000, 1500, 3000
     * with values 2, 4, 8, this gives the points (0, 25), (0.5, 50) and (2.0, 100).
     */
    private fun normalizeDataPoints(telemetry: List<DataPoint>): List<Entry> {
        // Returning early on empty input also keeps maxOf and first() from throwing on an empty
        // list.
        if (telemetry.isEmpty()) return emptyList()

        val maxValue = telemetry.maxOf { it.value }
        // Times are relative to the first element, so a list not sorted by millis would produce
        // negative x values.
        val startTime = telemetry.first().millis

        return telemetry.map { dataPoint ->
            val time = (dataPoint.millis - startTime) / 1000f
            // The percentage is relative to this series only, so voltage and energy share the
            // 0–100 axis but cannot be compared by absolute size. An all-zero series stays at 0.
            val normalizedValue = if (maxValue == 0.0) 0.0 else (dataPoint.value / maxValue) * 100
            Entry(time, normalizedValue.toFloat())
        }
    }
}
