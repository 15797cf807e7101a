/*
 * Lists laps in a RecyclerView and reports the tapped one through the onLapSelected callback. Each
 * row is inflated from item_lap_selection, its three text views are cached in a ViewHolder, and
 * they are refilled every time the row is bound to a new position.
 */
package com.welsario.greenbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale

class LapSelectionAdapter(
    private val laps: List<LapData>,
    private val onLapSelected: (LapData) -> Unit
) : RecyclerView.Adapter<LapSelectionAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lapTimeTextView: TextView = view.findViewById(R.id.lapTimeTextView)
        val lapDetailsTextView: TextView = view.findViewById(R.id.lapDetailsTextView)
        val lapDateTextView: TextView = view.findViewById(R.id.lapDateTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lap_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lap = laps[position]
        // Uses three decimals in the default locale, so 12.3456 shows as "12.346 s" (or "12,346 s"
        // where comma decimals apply).
        holder.lapTimeTextView.text = String.format("%.3f s", lap.time)
        
        // Mostrar detalles si están disponibles
        lap.detail?.let { details ->
            holder.lapDetailsTextView.text = "${details.driver} - ${details.car} - ${details.circuit} - Lane ${details.lane}"
            holder.lapDetailsTextView.visibility = View.VISIBLE
        } ?: run {
            // Recycled rows may still show an earlier lap's details, so the view is hidden
            // explicitly when detail is null.
            holder.lapDetailsTextView.visibility = View.GONE
        }
        
        // Formatear y mostrar la fecha
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        holder.lapDateTextView.text = dateFormat.format(lap.startTime)
        
        // Rebound on every bind so a recycled row reports the lap now at its position.
        holder.itemView.setOnClickListener {
            onLapSelected(lap)
        }
    }

    override fun getItemCount() = laps.size
}
