/*
 * Draws a live line chart of DataPoint values on a SurfaceView from a background coroutine that
 * redraws about every 16 ms. updateData swaps in a new list and recomputes the vertical range, and
 * draw reads both under the same lock. Surface creation starts the loop, and surface destruction
 * cancels it and waits for it to finish. Each point's x comes from its age against the current
 * clock, with the newest point at the right edge.
 */
package com.welsario.greenbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class RealTimeChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    companion object {
        private const val TAG = "RealTimeChartView"

        // Ventana de tiempo en milisegundos (30 segundos)
        private const val TIME_WINDOW = 30000
    }

    private var data: List<DataPoint> = emptyList()
    private var startTime: Long = System.currentTimeMillis()

    private val linePaint = Paint().apply {
        color = Color.BLUE
        strokeWidth = 3f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val axisPaint = Paint().apply {
        color = Color.BLACK
        strokeWidth = 2f
        style = Paint.Style.STROKE
    }

    private val textPaint = Paint().apply {
        color = Color.BLACK
        textSize = 30f
        isAntiAlias = true
    }

    private var minValue = 0f
    private var maxValue = 1f

    init {
        holder.addCallback(this)
    }

    /**
     * Replaces the whole list rather than appending to it. Min and max are taken over the new
     * list, so values 3, 7 and 5 scale from 3 at the bottom to 7 at the top.
     */
    @Synchronized
    fun updateData(newData: List<DataPoint>, newStartTime: Date) {
        data = newData
        startTime = newStartTime.time

        if (data.isNotEmpty()) {
            minValue = data.minOfOrNull { it.value.toFloat() } ?: 0f
            maxValue = data.maxOfOrNull { it.value.toFloat() } ?: 1f
        } else {
            minValue = 0f
            maxValue = 1f
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startDrawing()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Manejar cambios en la superficie si es necesario
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopDrawing()
    }

    private var drawJob: Job? = null

    private fun startDrawing() {
        // Each iteration draws one frame, and cancellation ends the loop at the delay or at the
        // isActive check.
        drawJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                draw()
                delay(16) // Aproximadamente 60 FPS
            }
        }
    }

    private fun stopDrawing() {
        // surfaceDestroyed must not return while a frame is still being drawn on the surface.
        runBlocking { drawJob?.cancelAndJoin() }
        drawJob = null
    }

    /**
     * Synchronized with updateData, so one frame never mixes a new list with the old range.
     */
    @Synchronized
    private fun draw() {
        // lockCanvas returns null when the surface cannot be locked, and the frame is then
        // skipped.
        val canvas = holder.lockCanvas()
        canvas?.let {
            try {
                it.drawColor(Color.WHITE)
                if (data.isEmpty()) {
                    drawNoDataMessage(it)
                    // Returning here still runs the finally block, so the canvas is posted either
                    // way.
                    return
                }
                drawAxes(it)
                drawData(it)
                drawLabels(it)
            } finally {
                holder.unlockCanvasAndPost(it)
            }
        }
    }

    private fun drawNoDataMessage(canvas: Canvas) {
        val text = "No hay datos disponibles"
        val x = width / 2f
        val y = height / 2f
        canvas.drawText(
            text,
            x - textPaint.measureText(text) / 2,
            y,
            textPaint
        )
    }

    private fun drawAxes(canvas: Canvas) {
        // Dibujar ejes X e Y
        canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), axisPaint)
        canvas.drawLine(0f, 0f, 0f, height.toFloat(), axisPaint)
    }

    private fun drawData(canvas: Canvas) {
        val path = Path()
        var firstPoint = true
        // Ages are measured from this frame's time, so points drift left between updates even when
        // the data does not change.
        val currentTime = System.currentTimeMillis()

        data.forEach { point ->
            val x = mapTimeToX(point.time.time, currentTime)
            val y = mapValueToY(point.value.toFloat())

            if (firstPoint) {
                path.moveTo(x, y)
                firstPoint = false
            } else {
                path.lineTo(x, y)
            }
        }

        canvas.drawPath(path, linePaint)
    }

    private fun drawLabels(canvas: Canvas) {
        // Etiquetas del eje X (tiempo)
        canvas.drawText("0s", 10f, height - 10f, textPaint)
        canvas.drawText("30s", width - 60f, height - 10f, textPaint)

        // Etiquetas del eje Y (valores)
        canvas.drawText(String.format("%.2f", minValue), 10f, height - 20f, textPaint)
        canvas.drawText(String.format("%.2f", maxValue), 10f, 30f, textPaint)
    }

    /**
     * With width 1000, a point 15000 ms old maps to 1000 - 0.5 * 1000 = 500. A point at the
     * current time maps to 1000, and one older than 30 s gets a negative x outside the view.
     */
    private fun mapTimeToX(time: Long, currentTime: Long): Float {
        val timeDiff = currentTime - time
        return width - (timeDiff.toFloat() / TIME_WINDOW) * width
    }

    private fun mapValueToY(value: Float): Float {
        val valueRange = maxValue - minValue
        // Equal min and max, as with a single point, would divide by zero, so in that case every
        // point is placed at mid-height.
        return if (valueRange == 0f) {
            height / 2f
        } else {
            // With min 10, max 20 and height 400, value 15 gives 400 - 0.5 * 400 = 200. The
            // minimum maps to the bottom edge and the maximum to the top.
            height - ((value - minValue) / valueRange) * height
        }
    }
}
