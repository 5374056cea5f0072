package qsbk.app.core.ui.ninepatch

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A stretchable span of a nine-patch along one axis: from start up to (not including) stop. */
data class Div(val start: Int, val stop: Int)

/**
 * The nine-patch description that NinePatch and NinePatchDrawable read: which columns (x) and
 * rows (y) of a bitmap stretch, and the padding. toBytes gives it in the platform's serialized
 * form.
 */
class NinePatchChunk private constructor(
    private val xDivs: List<Div>,
    private val yDivs: List<Div>,
    private val padding: IntArray
) {

    fun toBytes(): ByteArray {
        val colors = (xDivs.size * 2 + 1) * (yDivs.size * 2 + 1)
        val buffer = ByteBuffer.allocate(32 + xDivs.size * 8 + yDivs.size * 8 + colors * 4)
            .order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put((xDivs.size * 2).toByte())
        buffer.put((yDivs.size * 2).toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        padding.forEach { buffer.putInt(it) }
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it.start); buffer.putInt(it.stop) }
        yDivs.forEach { buffer.putInt(it.start); buffer.putInt(it.stop) }
        repeat(colors) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    class Builder {
        private val xDivs = mutableListOf<Div>()
        private val yDivs = mutableListOf<Div>()
        private val padding = IntArray(4)

        fun xDiv(div: Div) = apply { xDivs.add(div) }

        fun yDiv(div: Div) = apply { yDivs.add(div) }

        fun padding(left: Int, right: Int, top: Int, bottom: Int) = apply {
            padding[0] = left
            padding[1] = right
            padding[2] = top
            padding[3] = bottom
        }

        fun build() = NinePatchChunk(xDivs.toList(), yDivs.toList(), padding.copyOf())
    }

    companion object {
        /** The region has no single color, so it is drawn from the bitmap. */
        private const val NO_COLOR = 0x00000001
    }
}
