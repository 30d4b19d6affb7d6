/*
 * Draws a square air-quality gauge: a coloured 240-degree band with boundary labels, a needle
 * rotated to the current index value, a coloured hub, the value in the centre and a two-line
 * description under it. Setting indexMonitor feeds the gauge value, hub colour, value text colour
 * and description, then invalidates. onMeasure squares the view, onSizeChanged calls updateBounds
 * to fix the needle's pivot, and onDraw paints the layers in a fixed order so later ones cover
 * earlier ones. getOval builds every circle by scaling one centred square, and the conversion
 * helpers map between index values and percentages using the ranges_IND resource array.
 */
package daltara.max.appollution.views.MyViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.RequiresApi

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.MathUtil
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.Range
import daltara.max.appollution.views.HelperMyViews
import daltara.max.appollution.views.Pickers

import kotlin.math.abs

/**
 * Arc angles follow Canvas conventions: degrees measured clockwise from the positive x axis,
 * because screen y grows downward.
 */
class MonitorGaugeSpeedometer : View {

    /**
     * The colour and range arrays below are shared by every instance and are read only by
     * drawCircleBackground.
     */
    companion object {

        private val TAG = javaClass.simpleName
        /**
         * Long values for happinessState, which is saved and restored through the instance state
         * bundle.
         */
        const val SAD = 1L
        const val HAPPY = 0L
        private const val DEFAULT_FACE_COLOR = Color.YELLOW
        private const val DEFAULT_EYES_COLOR = Color.BLACK
        private const val DEFAULT_MOUTH_COLOR = Color.BLACK
        private const val DEFAULT_BORDER_COLOR = Color.BLACK
        private const val DEFAULT_BORDER_WIDTH = 4.0f
        private const val DEFAULT_LABEL_TEXT_SIZE_DP = 30

        /**
         * Four colours give four equal 60-degree segments of the 240-degree band, in order from
         * the start angle.
         */
        private var DEFAULT_COLORS_Array = arrayOf("#00FF00", "#FFFF00", "#FF0000", "#800000");//Green, yellow, red, maroon

        /**
         * Holds one more entry than the colour array, so that each segment boundary, including the
         * closing edge of the last segment, gets a label.
         */
        private var DEFAULT_RANGES_Array = arrayOf(100f,50f,-1f,-201f,-400f);
    }

    var monitor: Monitor? = null

    /**
     * The setter force-unwraps value, pollutantId, indexValue and color. A null at any of these
     * throws, and Color.parseColor throws on a colour string it cannot parse.
     */
    var indexMonitor: IndexValue? = null

        set(value) {

            field = value
            this.pollutantId = value?.pollutantId!!
            // gaugeValue is what convertValueToAngle turns into the needle rotation.
            this.gaugeValue = (value?.indexValue?.toFloat()!!)
            this@MonitorGaugeSpeedometer.gaugeColor = Color.parseColor(indexMonitor!!.color)

            // The colour of the centre value text is derived from the index colour, so the number
            // stays readable on the hub, which is filled with gaugeColor.
            val backgroundColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indexMonitor!!.color)

            txtValuePaint?.setColor(Color.parseColor(backgroundColor))
            // The "\n" splits this into two lines, which drawDescription draws one under the
            // other.
            txtDescription =  resources.getString(R.string.Air_Quality) + "\n" + Pickers.getIndexDescriptionResource(indexMonitor)
            invalidate()

        }

    /**
     * Assigning a new state triggers a redraw. onRestoreInstanceState also assigns through this
     * setter.
     */
    var happinessState = HAPPY
        set(state) {
            field = state
            invalidate()
        }
    /**
     * Set in onMeasure to the smaller measured side.
     */
    private var size: Int = 0

    /**
     * Fills the hub arc in drawNeedle. It starts as the primary colour until indexMonitor replaces
     * it.
     */
    private var gaugeColor: Int = context.resources.getColor(R.color.primary)

    private var pollutantId: Int = 321

    private var faceColor = DEFAULT_FACE_COLOR

    private var eyesColor = DEFAULT_EYES_COLOR
    private var mouthColor = DEFAULT_MOUTH_COLOR
    private var borderColor = DEFAULT_BORDER_COLOR
    private var borderWidth = DEFAULT_BORDER_WIDTH
    /**
     * centerCircleX and centerCircleY are filled by updateBounds and force-unwrapped in
     * drawNeedle. They rely on onSizeChanged running before the first onDraw.
     */
    private var arcRadius: Int? = 0
    private var centerCircleX: Float? = 0f
    private var centerCircleY: Float? = 0f
    private val mThickness: Float = 50f
    private val CIRCLE_LIMIT = 359.9999f
    /**
     * A start of 150 and an end of 30 leave a 120-degree gap at the bottom, centred on 90 degrees.
     * The sweep is 360 - (150 - 30) = 240.
     */
    private val circleStartAngle: Int = 150
    private val circleEndAngle = 30
    private var oval: RectF? = null
    private var circleInnerBounds: RectF? = null
    private var circleOuterBounds: RectF? = null
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var needlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtValuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gaugeValue: Float = 0.toFloat()
    private var labelTextSizeDP = DEFAULT_LABEL_TEXT_SIZE_DP.toFloat()


    private var txtDescriptionPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtDescription: String = resources.getString(R.string.Air_Quality)


    private var txtLegendValuesPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    private var ticksPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPath = Path()
    private val mouthPath = Path()

    /**
     * This constructor has no AttributeSet, so setupAttributes is not called.
     */
    constructor(context: Context?) : super(context) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
        LogUtil.e("")
        setupAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
        setupAttributes(attrs)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize()
        setupAttributes(attrs)
    }

    /**
     * Sets up the paints once per instance. For example, at density 2 the value text is 60 px, the
     * description 42 px and the legend 42 / 1.4 = 30 px.
     */
    private fun initialize() {

        circlePaint.style = (Paint.Style.FILL_AND_STROKE)
        // Needle
        this.needlePaint.strokeWidth = 8f
        this.needlePaint.style = (Paint.Style.STROKE)
        this.needlePaint.color = context!!.resources.getColor(R.color.primary)




        this.txtValuePaint.style = (Paint.Style.FILL)
        this.txtValuePaint.strokeWidth = 1f
        this.txtValuePaint.color = context!!.resources.getColor(R.color.primary)

        val r = resources

        // Converts the default 30 dp to pixels, rounding to whole pixels.
        this.labelTextSizeDP = Math.round(DEFAULT_LABEL_TEXT_SIZE_DP * r.displayMetrics.density).toFloat()
        this.txtValuePaint.textSize = labelTextSizeDP
        this.txtValuePaint.textAlign = (Paint.Align.CENTER)
        this.txtValuePaint.isLinearText = (true)
        this.txtValuePaint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD))

        this.txtDescriptionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.txtDescriptionPaint.style = (Paint.Style.FILL)
        this.txtDescriptionPaint.strokeWidth = 2f
        this.txtDescriptionPaint.color = Color.BLACK
        this.txtDescriptionPaint.color = context!!.resources.getColor(R.color.primary)
        // labelTextSizeDP is reused here. From now on it holds the 21 dp description size rather
        // than the value size, until setLabelTextSize overwrites it.
        this.labelTextSizeDP = java.lang.Math.round(r.displayMetrics.density.toDouble() * 21).toFloat()
        this.txtDescriptionPaint.textSize = labelTextSizeDP
        this.txtDescriptionPaint.textAlign = Paint.Align.CENTER
        this.txtDescriptionPaint.isLinearText = true


        this.txtLegendValuesPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.txtLegendValuesPaint.style = (Paint.Style.FILL)
        this.txtLegendValuesPaint.strokeWidth = 3f
        this.txtLegendValuesPaint.color = context!!.resources.getColor(R.color.primary)
        // The legend labels are 1.4 times smaller than the description text.
        this.txtLegendValuesPaint.textSize = labelTextSizeDP/1.4f
        this.txtLegendValuesPaint.textAlign = Paint.Align.CENTER
        this.txtLegendValuesPaint.isLinearText = true

    }

    private fun setupAttributes(attrs: AttributeSet?) {
        LogUtil.e("")

        val a = context!!.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmotionalFaceView,
            0, 0
        )
        a.recycle()
    }

    /**
     * Layout calls this before the first draw, which sets the pivot and bounds that onDraw depends
     * on.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogUtil.e("")

        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.e("w-" + android.view.View.MeasureSpec.toString(widthMeasureSpec) + " h-" + android.view.View.MeasureSpec.toString(heightMeasureSpec))

        // Forces a square, so a 400 x 300 measurement becomes 300 x 300, and every circle in the
        // gauge stays round.
        this.size = Math.min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    /**
     * Wraps the superclass state in a Bundle next to happinessState. onRestoreInstanceState
     * unwraps the same two keys.
     */
    override fun onSaveInstanceState(): Parcelable {
        LogUtil.e("")

        val bundle = Bundle()
        bundle.putLong("happinessState", happinessState)
        bundle.putParcelable("superState", super.onSaveInstanceState())

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var state = state
        LogUtil.e("")

        if (state is Bundle) {
            val bundle = state
            this.happinessState = bundle.getLong("happinessState", 0)
            // The superclass must receive its own state object, not the wrapping Bundle.
            state = bundle.getParcelable<Parcelable>("superState")!!

        }
        super.onRestoreInstanceState(state)
    }

    private fun updateBounds() {
        LogUtil.e("")

        if (paddingLeft < mThickness / 2) {
            setPadding(paddingLeft + 5, paddingTop + 5, paddingRight + 5, paddingBottom - 5)
        }
        // The outer bounds are inset by paddingLeft on all four sides.
        this.circleOuterBounds =
            RectF(
                (paddingLeft + 0).toFloat(),
                (paddingLeft + 0).toFloat(),
                (width - paddingLeft).toFloat(),
                (height - paddingLeft).toFloat()
            )

        // The centre of these bounds is the pivot that drawNeedle rotates the arrow around.
        centerCircleX = this.circleOuterBounds?.centerX()
        centerCircleY = this.circleOuterBounds?.centerY()
    }

    /**
     * Order matters: the band first, then the needle and the hub that covers its base, then the
     * value text on top of the hub, then the description.
     */
    override fun onDraw(canvas: Canvas) {
        LogUtil.e("")

        super.onDraw(canvas)
        drawCircleBackground(canvas)
        drawNeedle(canvas);
        drawValueInCenter(canvas)
        drawDescription(canvas)
    }

    private fun drawCircleBackground(canvas: Canvas) {

        var t:String
        this.oval = getOval(canvas, .6f)
        // A stroke is centred on the arc path, so this width spreads about oval.width / 4.2 to
        // each side of the 0.6-scale circle, forming a thick band.
        circlePaint.strokeWidth = this.oval!!.width()/2.1f

        val sweepAngleAroundCircle: Float = (360-(circleStartAngle-circleEndAngle)).toFloat()
        // 240 / 4 colours = 60 degrees per segment, so the segments start at 150, 210, 270 and
        // 330.
        var distanceDegreesBetweenColors = sweepAngleAroundCircle / DEFAULT_COLORS_Array.size.toFloat()
        for (i in 0 until DEFAULT_COLORS_Array.size) {
            val color = DEFAULT_COLORS_Array[i]
            val startAngleCurrentColor = circleStartAngle+i*distanceDegreesBetweenColors
            circlePaint.color = (Color.parseColor(color))
            canvas.drawArc(this.oval!!, startAngleCurrentColor, distanceDegreesBetweenColors, false, circlePaint)

            var strokeW = circlePaint.strokeWidth
            var centerAngleForText: Float = (circleStartAngle+i*distanceDegreesBetweenColors).toFloat()
            // Labels sit just outside the band, at a radius slightly under half the view width.
            val separateLineLengthFromCircleEdge = width/2.05f;

            // Each label sits at the starting angle of its segment. For example, segment 2 starts
            // at 270 degrees, straight up, where the value -1 is printed.
            var positionValueSeparate = pointFromAngleDegrees(PointF(oval!!.centerX(), oval!!.centerY()), separateLineLengthFromCircleEdge,centerAngleForText);
            t = MathUtil.getValueStringRepresentationWithCheckIntOrFloat(DEFAULT_RANGES_Array[i]);

            canvas.drawText(t, positionValueSeparate.x, positionValueSeparate.y-(txtDescriptionPaint!!.descent() + txtDescriptionPaint!!.ascent()) / 2, txtLegendValuesPaint);

            // On the last segment, one extra label is drawn at 150 + 4 * 60 = 390, which is 30
            // degrees, the band's end. It uses the fifth range value, -400.
            if(i == DEFAULT_COLORS_Array.size-1 && DEFAULT_RANGES_Array.size > DEFAULT_COLORS_Array.size){
                centerAngleForText = (circleStartAngle+(i+1)*distanceDegreesBetweenColors).toFloat()
                positionValueSeparate = pointFromAngleDegrees(PointF(oval!!.centerX(), oval!!.centerY()), separateLineLengthFromCircleEdge,centerAngleForText);

                t = MathUtil.getValueStringRepresentationWithCheckIntOrFloat(DEFAULT_RANGES_Array[i+1]);
                canvas.drawText(t, positionValueSeparate.x, positionValueSeparate.y-(txtDescriptionPaint!!.descent() + txtDescriptionPaint!!.ascent()) / 2, txtLegendValuesPaint);
            }

        }

    }


    /**
     * For example, with widthToFitStringInto 100, a measured text width of 40 and fontSize 10, the
     * result is (100 - 40) / 2 = 30, minus 5, giving 25. It measures with a fresh Paint, so only
     * the font size affects the result.
     */
    fun getApproxXToCenterText(text: String, fontSize: Float = 10f, widthToFitStringInto: Int): Int {
        val paint = Paint()
        paint.textSize = fontSize
        val paddingXOffsetToCenterOfText = ((widthToFitStringInto.toFloat() - paint.measureText(text)) / 2.0f)
        return paddingXOffsetToCenterOfText.toInt() - (fontSize/2.0f).toInt();
    }

    fun pointFromAngleDegrees(center: PointF, radius: Float, angleDegrees: Float): PointF {
        return pointFromAngleRadians(center, radius, Math.toRadians(angleDegrees.toDouble()))
    }

    /**
     * Because canvas y grows downward, angles turn clockwise. With centre (100,100), radius 50 and
     * 90 degrees, the point is (100,150), directly below the centre.
     */
    fun pointFromAngleRadians(center: PointF, radius: Float, angleRadians: Double): PointF {
        return PointF(
            (center.x.toDouble() + radius * Math.cos(angleRadians)).toFloat(),
            (center.y.toDouble() + radius * Math.sin(angleRadians)).toFloat()
        )
    }

    private fun drawArcSegment(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        rInn: Float,
        rOut: Float,
        startAngle: Float,
        sweepAngle: Float,
        fill: Paint,
        stroke: Paint
    ) {
    }

    /**
     * Outlines the full-scale circle and marks its centre with a 10 px circle, both in a blue
     * round-capped stroke.
     */
    private fun drawCenter(canvas: Canvas) {
        val oval = getOval(canvas, 1f)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.BLUE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 8f
        paint.strokeCap = Paint.Cap.ROUND

        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 2, paint)
        canvas.drawCircle(oval.centerX(), oval.centerY(), 10f, paint)


    }

    /**
     * Draws the arrow first, then the hub arc over the arrow's base. The rotation is wrapped in
     * save and restore so that the hub arcs are drawn unrotated.
     */
    private fun drawNeedle(canvas: Canvas) {

        this.oval = getOval(canvas, 1f)
        this.circleInnerBounds = getOval(canvas, 0.4f)


        canvas.save()

        this.arrowPath.reset()
        // The arrow is built pointing straight up: its tip is one eighth of the full oval's height
        // from the top, and its 40 px base lies on the top edge of the 0.4-scale hub.
        arrowPath.moveTo(this.circleInnerBounds!!.centerX(), (this.oval!!.height()/8))
        arrowPath.lineTo(circleInnerBounds!!.centerX() - 20 , circleInnerBounds!!.top)
        arrowPath.lineTo(circleInnerBounds!!.centerX() + 20 , circleInnerBounds!!.top)
        arrowPath.close()


        this.needlePaint.style = Paint.Style.FILL
        var angle1 = convertValueToAngle();

        // Canvas rotation is clockwise for positive degrees. Starting from straight up (270), a
        // rotation of 240 points the needle at 510, which is 150 degrees, the start of the band.
        canvas.rotate(angle1, centerCircleX!!, centerCircleY!!)
        canvas.drawPath(this.arrowPath, this.needlePaint)
        canvas.restore()

        val oldPaintColor = needlePaint.color
        // The colour is swapped only for the fill and restored after it, so the arrow and the hub
        // outline keep the primary colour.
        needlePaint.color =  gaugeColor
        this.needlePaint.style = Paint.Style.FILL
        // With useCenter false and FILL style, the fill covers the region between the 240-degree
        // arc and its chord.
        canvas.drawArc(circleInnerBounds!!, circleStartAngle.toFloat(), (360-(circleStartAngle-circleEndAngle).toFloat()), false, needlePaint)


        needlePaint.color = oldPaintColor
        this.needlePaint.style = Paint.Style.STROKE
        // The same arc is stroked in the needle colour to outline the filled hub.
        canvas.drawArc(circleInnerBounds!!, circleStartAngle.toFloat(), (360-(circleStartAngle-circleEndAngle).toFloat()), false, needlePaint)



    }

    private fun drawValueInCenter(canvas: Canvas) {


        val x = (canvas.width / 2).toFloat()

        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // and centres the glyphs vertically in the canvas.
        val y = canvas.height / 2 - (txtValuePaint.descent() + txtValuePaint.ascent()) / 2

        // Shows indexValueByFlavor, which can differ from the indexValue that drives the needle.
        // With no index set, nothing visible is drawn.
        canvas.drawText(indexMonitor?.indexValueByFlavor?.toString() ?: "", x, y, txtValuePaint)
        val color = this.txtValuePaint.color

        this.txtValuePaint.color = Color.BLUE
        this.txtValuePaint.style = Paint.Style.STROKE
        this.txtValuePaint.color = color
        this.txtValuePaint.style = Paint.Style.FILL

    }

    private fun drawDescription(canvas: Canvas){
        val oval = getOval(canvas, 1f)
        this.circleInnerBounds = getOval(canvas, 0.4f)

        val xDesdription = this.circleInnerBounds!!.centerX()
        // The first line's baseline sits at 77% of the full-scale oval's height, below the hub.
        val yDesdription = oval.height() * 0.77f

        val lines = txtDescription.split("\n");
        var yDesdrip = yDesdription
        for (line in lines) {
            canvas.drawText(line, xDesdription, yDesdrip,  txtDescriptionPaint);
            // Each following line moves down by one line height (descent minus the negative
            // ascent).
            yDesdrip += (txtDescriptionPaint.descent() - txtDescriptionPaint.ascent())

        }
    }

    fun drawMultiline(str: String, canvas: Canvas, x: Float, y: Float, paint: Paint) {
        var y = y
        // Unlike drawDescription, trailing empty lines are dropped, so a string ending in "\n"
        // draws no blank last line.
        val lines = str.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (line in lines) {
            canvas.drawText(line, x, y, paint)
            y += -paint.ascent() + paint.descent()
        }
    }


    // Maps the gauge value onto the needle rotation in degrees
    private fun convertValueToAngle(): Float {

        val range = Range.create(100f, 0f)

        val rozsah = range.rangeAbs

        // baseEnd is 150 + 90 = 240, the rotation that points the needle at the band's start,
        // where the label 100 sits.
        val baseEnd = this.circleStartAngle + 90
        range.contains(this@MonitorGaugeSpeedometer.gaugeValue)
        // Values from just above 0 up to 100 map linearly from 360 down to 240. For example, 100
        // gives 240, and 50 gives 50 / 100 * 120 + 240 = 300, which points at 210 degrees, the
        // label 50.
        if (this@MonitorGaugeSpeedometer.gaugeValue > 0 && this@MonitorGaugeSpeedometer.gaugeValue <= 100) {

            return (abs(this@MonitorGaugeSpeedometer.gaugeValue - 100f)) / 100 * 120 + baseEnd
        }

        // Every other value, including 0, negatives and values above 100, uses |v| / 400 * 120.
        // For example, -200 gives 60, pointing at 330 degrees near the label -201, and 0 gives 0,
        // straight up at the label -1.
        return abs(this@MonitorGaugeSpeedometer.gaugeValue) / 400 * 120

    }

    /**
     * Maps a percentage onto the span from the array's last entry to its first. With 100, 50, 0,
     * -200, -400: 50% gives 50 * 500 / 100 - 400 = -150. In the layout editor a fixed array
     * replaces the resource.
     */
    private fun convertToValue(procenti: Double): Double {
        val array =if (isInEditMode()) {
            intArrayOf(100, 50, 0, -200, -400)
        }else
        resources.getIntArray(R.array.ranges_IND)
        return procenti * (array[0].toDouble() - array[array.size - 1]) / 100 + array[array.size - 1]
    }

    /**
     * Converts dp to pixels and resizes only the centre value text. The description and legend
     * sizes are left alone.
     */
    fun setLabelTextSize(labelTextSizeDP: Int) {
        val r = resources
        this.labelTextSizeDP = java.lang.Math.round(labelTextSizeDP * r.displayMetrics.density).toFloat()
        this.txtValuePaint.textSize = this.labelTextSizeDP
        this.invalidate()
    }

    /**
     * The factor scales a square fitted to the padded canvas: 1 gives the full circle, 0.6 the
     * coloured band and 0.4 the hub.
     */
    private fun getOval(canvas: Canvas, factor: Float): RectF {
        LogUtil.e("factor-" + factor)
        var usableWidth = (canvas.width - paddingLeft) - paddingRight
        var usableHeight = (canvas.height - paddingTop) - paddingBottom

        // When twice the usable height is at least the usable width, the edge is width * factor.
        // For example, 400 x 300 with factor 0.6 gives 600 >= 400, so the edge is 240.
        if (usableHeight * 2 >= usableWidth) {
            val edge = usableWidth * factor
            this.oval = RectF(0f, 0f, edge, edge)
        } else {
            val edge = usableHeight * 2f * factor
            this.oval = RectF(0f, 0f, edge, edge)
        }
        // This centres the square in the whole view, on the needle's pivot. The result is also
        // stored in oval, so every call overwrites it.
        oval!!.offset((usableWidth.toFloat() - oval!!.width()) / 2 + (paddingLeft + paddingRight) / 2f, (usableHeight.toFloat() - oval!!.height()) / 2 + (paddingTop + paddingBottom) / 2f)
        return oval!!
    }


    /**
     * Returns where value falls between the smallest and largest end of ranges_IND, as a
     * percentage, whichever way the array is ordered.
     */
    fun convertToNolSto(value: Int) : Double{
        var dolnaHranica : Double
        var hornaHranica : Double

        val array =  resources.getIntArray(R.array.ranges_IND)
        // Descending ranges, e.g. 50 - 0
        if(array[0] > array[array.size-1]) {
            hornaHranica = array[0].toDouble()
            dolnaHranica = array[array.size-1].toDouble()
            // Ascending ranges, e.g. 0 - 50
        }else{
            dolnaHranica = array[0].toDouble()
            hornaHranica =  array[array.size-1].toDouble()
        }

        if("Kent".contains("UKAir")){
            dolnaHranica = 0.0
        }

        // For example, with ends 100 and -400, a value of -150 gives (-150 + 400) / 500 * 100 =
        // 50. This is the inverse of convertToValue.
        return (value - dolnaHranica) / ((hornaHranica - dolnaHranica).toFloat()) * 100;

    }

    /**
     * Same mapping as the Double overload, but it always reads the resource array and computes the
     * span in float before adding the last entry.
     */
    fun convertToValue(procenti: Int): Double {
        val array = resources.getIntArray(R.array.ranges_IND)
        return (procenti.toFloat() * (array[0].toDouble() - array[array.size - 1]).toFloat() / 100).toDouble() + array[array.size - 1]
    }

}
