/*
 * Builds Android Path outlines for numbered shapes from tables of cubic Bézier points, caches each
 * built path by shape id, and scales a path to a target size. shapePath picks a point table by id,
 * joins the points into cubic segments and stores the result in the shared cache. fitPathToSize
 * then maps a path into a new Path, sized to the smaller of the given width and height and shifted
 * by the padding.
 */
package app.shape

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.SparseArray
import kotlin.math.min

object ShapePaths {

    /**
     * Built paths keyed by shape id; only shapePath fills it, and it returns the stored Path
     * itself, so every caller gets the same instance for an id.
     */
    @JvmField
    val pathCache = SparseArray<Path>()

    /**
     * 19 points in a 32-unit box: a start point and six cubic segments, with the first and last
     * points equal.
     */
    @JvmField
    val circlePoints = arrayOf(
        PointF(5.0295334f, 29.660559f),
        PointF(7.855174f, 27.023523f),
        PointF(9.0f, 22.659832f),
        PointF(9.0f, 16.0f),
        PointF(9.0f, 9.340168f),
        PointF(7.855174f, 4.9764776f),
        PointF(5.0295334f, 2.3394415f),
        PointF(7.543037f, 0.6952579f),
        PointF(11.115303f, 0.0f),
        PointF(16.0f, 0.0f),
        PointF(27.884445f, 0.0f),
        PointF(32.0f, 4.115556f),
        PointF(32.0f, 16.0f),
        PointF(32.0f, 27.884445f),
        PointF(27.884445f, 32.0f),
        PointF(16.0f, 32.0f),
        PointF(11.115303f, 32.0f),
        PointF(7.543037f, 31.304743f),
        PointF(5.0295334f, 29.660559f),
    )

    /**
     * Coordinates span about 0 to 384 on both axes, with a few values just below zero.
     */
    @JvmField
    val cloudPoints = arrayOf(
        PointF(383.816f, 206.345f),
        PointF(270.335f, 215.990f),
        PointF(215.891f, 271.217f),
        PointF(206.341f, 383.816f),
        PointF(201.668f, 383.939f),
        PointF(196.888f, 383.999f),
        PointF(192.000f, 383.999f),
        PointF(50.667f, 383.999f),
        PointF(0.000f, 333.332f),
        PointF(0.000f, 191.999f),
        PointF(0.000f, 55.999f),
        PointF(50.6667f, -0.001f),
        PointF(192.000f, -0.001f),
        PointF(333.333f, -0.001f),
        PointF(384.000f, 50.6657f),
        PointF(384.000f, 191.999f),
        PointF(384.000f, 196.889f),
        PointF(383.939f, 201.670f),
        PointF(383.816f, 206.344f),
    )

    @JvmField
    val speechPoints = arrayOf(
        PointF(189.123f, 0f),
        PointF(221.469f, 38.9616f),
        PointF(273.006f, 58.1043f),
        PointF(347.337f, 61.0344f),
        PointF(330.268f, 94.6682f),
        PointF(322.234f, 138.050f),
        PointF(322.234f, 191.997f),
        PointF(322.234f, 250.410f),
        PointF(330.997f, 296.041f),
        PointF(350.000f, 330.369f),
        PointF(320.604f, 368.401f),
        PointF(270.148f, 384.001f),
        PointF(191.806f, 384.001f),
        PointF(50.616f, 384.001f),
        PointF(0.000f, 333.333f),
        PointF(0.000f, 191.998f),
        PointF(0.000f, 56.860f),
        PointF(49.9738f, 0.710f),
        PointF(189.123f, 0.001f),
    )

    /**
     * Single point that shapePath uses to add a zero-length contour to shape 2.
     */
    @JvmField
    val tailPoints = arrayOf(
        PointF(384.000f, 191.997f),
    )

    @JvmField
    val squirclePoints = arrayOf(
        PointF(194.686f, 0f),
        PointF(333.976f, 0.642036f),
        PointF(384.000f, 51.5603f),
        PointF(384.000f, 191.997f),
        PointF(384.000f, 333.333f),
        PointF(333.333f, 384.000f),
        PointF(192.000f, 384.000f),
        PointF(50.667f, 384.000f),
        PointF(0.000f, 333.333f),
        PointF(0.000f, 191.997f),
        PointF(0.000f, 134.912f),
        PointF(8.92644f, 91.9210f),
        PointF(29.7373f, 61.2500f),
        PointF(107.690f, 59.2053f),
        PointF(161.362f, 40.0991f),
        PointF(194.686f, -0.0002f),
    )

    /**
     * 13 points, four segments, spanning 0 to 540, starting and ending at (270, 540).
     */
    @JvmField
    val roundedRectPoints = arrayOf(
        PointF(270.000f, 540.000f),
        PointF(71.251f, 540.000f),
        PointF(0.000f, 468.754f),
        PointF(0.000f, 270.000f),
        PointF(0.000f, 71.2511f),
        PointF(71.2511f, 0.000f),
        PointF(270.000f, 0.000f),
        PointF(468.754f, 0.000f),
        PointF(540.000f, 71.2511f),
        PointF(540.000f, 270.000f),
        PointF(540.000f, 468.754f),
        PointF(468.754f, 540.000f),
        PointF(270.000f, 540.000f),
    )

    @JvmStatic
    fun shapePath(shapeId: Int): Path {
        pathCache.get(shapeId)?.let { return it }

        // Any id other than 1 to 4, including 0 and negative ids, falls back to the rounded
        // rectangle and is cached under its own id.
        val shapePoints = when (shapeId) {
            1 -> cloudPoints
            2 -> speechPoints
            3 -> squirclePoints
            4 -> circlePoints
            else -> roundedRectPoints
        }

        val shapePath = Path()

        shapePoints.first().let {
            shapePath.moveTo(it.x, it.y)
        }

        // After the start point, every three points are two control points and the end point of a cubic segment
        for (i in 1..shapePoints.lastIndex step 3) {
            // For 19 points, i takes the values 1, 4, 7, 10, 13 and 16, so the last segment reads
            // indices 16 to 18, the last index; a table whose size is not 1 + 3n would index past
            // the end.
            shapePath.cubicTo(
                shapePoints[i].x,
                shapePoints[i].y,
                shapePoints[i + 1].x,
                shapePoints[i + 1].y,
                shapePoints[i + 2].x,
                shapePoints[i + 2].y
            )
        }

        // For shape 2, a second contour starts at the tail point and draws a line to itself,
        // adding no visible length.
        if (shapeId == 2) {
            tailPoints.first().let {
                shapePath.moveTo(it.x, it.y)
                shapePath.lineTo(it.x, it.y)
            }
        }

        if (shapeId == 4) {
            shapePath.moveTo(0f, 16f)
            shapePath.lineTo(0f, 16f)
        }

        // close() acts on the current contour, which for shapes 2 and 4 is the zero-length one
        // just added.
        shapePath.close()

        pathCache.put(shapeId, shapePath)

        return shapePath
    }

    @JvmStatic
    fun fitPathToSize(path: Path, width: Float, height: Float, padding: Float): Path {
        val bounds = RectF()
        val matrix = Matrix()
        val scale = 100F

        // Both axes scale to the smaller side: 540x540 bounds fitted into 100x80 scale by 80/540 ≈
        // 0.148 each way.
        val smallestDimen = min(width, height)

        path.computeBounds(bounds, true)
        // A path that is not square gets different x and y scales, which stretches it to a
        // smallestDimen square.
        val widthScale = smallestDimen / bounds.width()
        val heightScale = smallestDimen / bounds.height()

        // Scale
        matrix.setScale(widthScale * scale / scale, heightScale * scale / scale)

        // Offset
        matrix.postTranslate(
            padding,
            padding
        )

        // The fitted shape goes into a new path, so the given one (for shapePath, the cached one)
        // stays as it was.
        val fitted = Path()
        // Scaling comes before the padding translation, so padding is in output units and does not
        // shrink the shape; the path's own offset from the origin is scaled, not removed.
        path.transform(matrix, fitted)

        return fitted
    }
}
