/*
 * Fills a RecyclerView with lap history rows from whatever list was last passed to submitList.
 * Each row shows the lap time, optional details, the start date and a star. Tapping a row opens
 * LapDetailsActivity with the lap as an intent extra. The star and delete icons pass the lap to
 * LapManager and then redraw. The adapter never reloads data from LapManager itself, so new
 * content appears only when its owner submits a fresh list.
 */
package com.welsario.greenbox

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter(private val lapManager: LapManager) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * The list is replaced whole and never mutated, and it starts empty, so getItemCount is 0
     * until the first submitList.
     */
    private var lapDataList = listOf<LapData>()

    fun submitList(newList: List<LapData>) {
        lapDataList = newList
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lap_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lapData = lapDataList[position]
        holder.bind(lapData)
        holder.itemView.setOnClickListener {
            val context = holder.itemView.context
            val intent = Intent(context, LapDetailsActivity::class.java)
            // putExtra accepts the lap only because LapData is Serializable or Parcelable.
            intent.putExtra("lap_data", lapData)
            context.startActivity(intent)
        }
        holder.starImageView.setOnClickListener {
            lapManager.toggleFeatured(lapData)
            // Rebinds the row at the position captured when it was bound, so the star icon picks
            // up the featured state.
            notifyItemChanged(position)
        }
        holder.deleteImageView.setOnClickListener {
            lapManager.deleteLap(lapData)
            notifyDataSetChanged()  // Call notifyDataSetChanged to refresh the list
        }
    }

    override fun getItemCount(): Int = lapDataList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lapTimeTextView: TextView = itemView.findViewById(R.id.lapTimeTextView)
        private val lapDetailsTextView: TextView = itemView.findViewById(R.id.lapDetailsTextView)
        private val lapDateTextView: TextView = itemView.findViewById(R.id.lapDateTextView)
        val starImageView: ImageView = itemView.findViewById(R.id.starImageView)
        val deleteImageView: ImageView = itemView.findViewById(R.id.deleteImageView)

        fun bind(lapData: LapData) {
            // Prints seconds with three decimals, so 12.3456 becomes "12.346 s", and the decimal
            // mark follows the default locale.
            lapTimeTextView.text = String.format("%.3f s", lapData.time)
            // Rows are recycled, so both branches set visibility explicitly. Without the GONE
            // branch, a details line left visible by an earlier lap would stay on a lap that has
            // no details.
            lapData.detail?.let {
                lapDetailsTextView.text = "${it.driver} - ${it.car} - ${it.circuit} - Lane ${it.lane}"
                lapDetailsTextView.visibility = View.VISIBLE
            } ?: run {
                lapDetailsTextView.visibility = View.GONE
            }
            // The pattern puts the day first and uses a 24-hour clock, and a new formatter is
            // built on every bind.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            lapDateTextView.text = sdf.format(lapData.startTime)
            starImageView.setImageResource(if (lapData.featured) R.drawable.ic_star else R.drawable.ic_star_border)
        }
    }
}
