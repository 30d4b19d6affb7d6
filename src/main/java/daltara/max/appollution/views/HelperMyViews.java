/*
 * Static helpers shared by the app's screens. They hide the keyboard, draw circle and arrow marker
 * bitmaps with centred text, and pick black or white text from a background colour's brightness.
 * They also convert dp to pixels, style a value with smaller coloured units, measure adapter items
 * to size lists, and post dialogs or toasts onto the UI thread. The bitmap drawers run their fill
 * colour through getColorHexByPercent_ByBackgroundColor to get a readable text colour, and
 * convertToPixels to size the bitmap and font. The measuring and instance conversion helpers read
 * their context from ApplicationMy rather than from a parameter.
 */
package daltara.max.appollution.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import daltara.max.appollution.ApplicationMy;

public class HelperMyViews {
	/**
	 * Does nothing when the activity is null, no view has focus, or the focused view has no window
	 * token, because hideSoftInputFromWindow needs that token.
	 */
	public static void hideSoftKeyboard(Activity activitywindow) {
		if (activitywindow != null)
			if (activitywindow.getCurrentFocus() != null && activitywindow.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) activitywindow.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activitywindow.getCurrentFocus().getWindowToken(), 0);
			}
	}

	/**
	 * Fits the bitmap inside the platform's large notification icon box while keeping its aspect
	 * ratio; for example, a 64x64 box and a 200x100 bitmap give targetHeight 64*100/200 = 32, so
	 * 64x32. Multiplying before dividing keeps integer precision.
	 */
	public static Bitmap createScaledBitmap(Context pContext, Bitmap pBitmap) {
		Resources lResources = pContext.getApplicationContext().getResources();
		int targetHeight = (int) lResources.getDimension(android.R.dimen.notification_large_icon_height);
		int targetWidth = (int) lResources.getDimension(android.R.dimen.notification_large_icon_width);
		int width = pBitmap.getWidth();
		int height = pBitmap.getHeight();
		if (width > height)
			targetHeight = targetHeight * height / width;
		else
			targetWidth = targetWidth * width / height;
		return Bitmap.createScaledBitmap(pBitmap, targetWidth, targetHeight, true);
	}

	/**
	 * Fades the background from getSolidColor to opaque black over 2000 ms, then plays back once
	 * because of REVERSE with a repeat count of 1. ArgbEvaluator blends each channel instead of
	 * interpolating the packed int.
	 */
	private void startColorAnimation(View v) {
		ValueAnimator anim = ObjectAnimator.ofInt(v, "backgroundColor", v.getSolidColor(), 0xFF000000);
		anim.setDuration(2000);
		anim.setEvaluator(new ArgbEvaluator());
		anim.setRepeatCount(1);
		anim.setRepeatMode(ValueAnimator.REVERSE);
		anim.start();
	}

	/**
	 * The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only draw
	 * into a mutable bitmap. Text starts at 15dp and drops to 7dp when it is too wide; the circle
	 * behind it takes pTextColor while the text stays black.
	 */
	public static Bitmap writeTextOnDrawable(Context pContext, int drawableWidthDp, int drawableHeightDp, int drawableId, String text, @ColorInt int pTextColor) {
		Bitmap bm = BitmapFactory.decodeResource(pContext.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

		Typeface tf = Typeface.create("Ariel", Typeface.BOLD);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(convertToPixels(pContext, 15));

		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);

		Paint lPaint_Ellipse = new Paint();
		lPaint_Ellipse.setStyle(Paint.Style.FILL_AND_STROKE);
		lPaint_Ellipse.setColor(pTextColor);

		Canvas canvas = new Canvas(bm);

		//If the text is bigger than the canvas , reduce the font size
		if (textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
			paint.setTextSize(convertToPixels(pContext, 7));        //Scaling needs to be used for different dpi's

		//Calculate the positions
		int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

		//"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

		// The circle is drawn before the text so the text stays on top.
		canvas.drawCircle(xPos+2, yPos - 14, 30, lPaint_Ellipse);
		canvas.drawText(text, xPos, yPos, paint);

		return bm;
	}

	@Nullable
	public static Bitmap drawCircleText(Context pContext, int pCircleWidthDp, int pCircleHeightDp, String pText, @ColorInt int pFontColor_Bk_Outline)
	{
		// Returning before any drawing also keeps the convertToPixels calls below from getting a
		// null context.
		if(pContext == null)
			return null;

		Bitmap image = Bitmap.createBitmap(convertToPixels(pContext,pCircleWidthDp), convertToPixels(pContext,pCircleHeightDp), Bitmap.Config.ARGB_4444);
		image.setHasAlpha(true);
		Canvas canvas = new Canvas(image);

		Paint lPaint_Circle_Fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		lPaint_Circle_Fill.setStyle(Paint.Style.FILL);
		lPaint_Circle_Fill.setColor(pFontColor_Bk_Outline);
		lPaint_Circle_Fill.setStrokeWidth(1);

		Paint lPaint_Circle_output = new Paint(Paint.ANTI_ALIAS_FLAG);
		lPaint_Circle_output.setColor(Color.BLACK);
		lPaint_Circle_output.setStyle(Paint.Style.STROKE);
		lPaint_Circle_output.setStrokeWidth(1);

		// Chooses black or white text depending on how bright the fill colour is, so the label
		// stays readable on any fill.
		String lColor_TextLegenda = getColorHexByPercent_ByBackgroundColor(null, pFontColor_Bk_Outline);
		int lLegenda_TextColor = Color.parseColor(lColor_TextLegenda);


		Typeface tf = Typeface.create("Ariel", Typeface.BOLD);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(lLegenda_TextColor);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(convertToPixels(pContext,17));
		paint.setShadowLayer(1f, 0f, -1f, Color.WHITE);
		Rect textRect = new Rect();

		paint.getTextBounds(pText, 0, pText.length(), textRect);

		//If the text is bigger than the canvas , reduce the font size
		if( textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
		{
			paint.setTextSize(convertToPixels(pContext,14));        //Scaling needs to be used for different dpi's
			paint.getTextBounds(pText, 0, pText.length(), textRect);
			if( textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
			{
				paint.setTextSize(convertToPixels(pContext,10));        //Scaling needs to be used for different dpi's
			}
		}

		//Calculate the positions
		int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

		//"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
		// Half the shorter side minus half the 1px stroke keeps the outline inside the bitmap; for
		// example, 100x80 px gives 40 - 0.5 = 39.5.
		float radius = canvas.getWidth() < canvas.getHeight() ? canvas.getWidth() / 2 : canvas.getHeight() / 2;
		radius -= (lPaint_Circle_Fill.getStrokeWidth() / 2);

		// The fill is drawn first and the black stroke second, so the outline sits on top of the
		// fill's edge.
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, lPaint_Circle_Fill);
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, lPaint_Circle_output);
		canvas.drawText(pText, xPos, yPos, paint);

		return image;
	}

	/**
	 * Same layout as drawCircleText, but the circle uses a third of the shorter side, and the text
	 * width test leaves 40 px of room. An arrowhead pointing away from the centre is added at the
	 * rotated edge.
	 */
	public static Bitmap drawArrowText(Context pContext, int pArrowWidthDp, int pArrowHeightDp, String pText, @ColorInt int pFontArrowColorBk, float pOutlineRotationAngle)
	{
		Bitmap image = Bitmap.createBitmap(convertToPixels(pContext,pArrowWidthDp), convertToPixels(pContext,pArrowHeightDp), Bitmap.Config.ARGB_4444);
		image.setHasAlpha(true);
		Canvas canvas = new Canvas(image);

		Paint lPaint_Circle_Fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		lPaint_Circle_Fill.setColor(pFontArrowColorBk);
		lPaint_Circle_Fill.setStyle(Paint.Style.FILL);
		lPaint_Circle_Fill.setStrokeWidth(1);

		Paint lPaint_Circle_output = new Paint(Paint.ANTI_ALIAS_FLAG);
		lPaint_Circle_output.setColor(Color.BLACK);
		lPaint_Circle_output.setStyle(Paint.Style.STROKE);
		lPaint_Circle_output.setStrokeWidth(1);

		String lColor_TextLegenda = getColorHexByPercent_ByBackgroundColor(null, pFontArrowColorBk);
		int lLegenda_TextColor = Color.parseColor(lColor_TextLegenda);

		Typeface tf = Typeface.create("Ariel", Typeface.BOLD);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(lLegenda_TextColor);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(convertToPixels(pContext,17));
		Rect textRect = new Rect();

		paint.getTextBounds(pText, 0, pText.length(), textRect);

		//If the text is bigger than the canvas , reduce the font size
		if( textRect.width() >= (canvas.getWidth() - 4 - 36))     //leave a padding of 4 + 36 so as to appropriately fit in the text
		{
			paint.setTextSize(convertToPixels(pContext,14));        //Scaling needs to be used for different dpi's
			paint.getTextBounds(pText, 0, pText.length(), textRect);
			if( textRect.width() >= (canvas.getWidth() - 4 - 36))     //leave a padding of 4 + 36 so as to appropriately fit in the text
			{
				paint.setTextSize(convertToPixels(pContext,10));        //Scaling needs to be used for different dpi's
			}
		}

		//Calculate the positions
		int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

		//"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
		float radius = canvas.getWidth() < canvas.getHeight() ? canvas.getWidth() / 3 : canvas.getHeight() / 3;
		radius -= (lPaint_Circle_Fill.getStrokeWidth() / 2);

		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, lPaint_Circle_Fill);
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, lPaint_Circle_output);

		canvas.drawText(pText, xPos, yPos, paint);

		// Rotating after the circle and text are drawn turns only the arrow; the extra 180 degrees
		// means an angle of 0 puts the tip at the bottom edge, pointing down.
		canvas.rotate(pOutlineRotationAngle + 180, canvas.getWidth() / 2, canvas.getHeight() / 2);
		Path path = new Path();
		// The path tip sits on the top edge, its base corners at a sixth of the height, and the
		// notch at a seventh, giving a hollow-backed arrowhead.
		path.moveTo(canvas.getWidth()/2, 0);   // Top
		path.lineTo(canvas.getWidth()/2 + canvas.getWidth()/6, canvas.getHeight()/6); // Bottom right
		path.lineTo(canvas.getWidth()/2, canvas.getHeight()/7); // middle
		path.lineTo(canvas.getWidth()/2 - canvas.getWidth()/6, canvas.getHeight()/6); // Bottom left
		path.close();   // Back to the start point

		//Draw the Arrow
		canvas.drawPath(path, lPaint_Circle_Fill);
		canvas.drawPath(path, lPaint_Circle_output);

		return image;
	}

	/**
	 * Rounds by adding 0.5 before truncating; for example, 15dp at density 2.75 gives 41.25 + 0.5
	 * = 41.75, so 41 px. With no context the result is null, not a number.
	 */
	@Nullable
	public static Integer convertToPixels(Context pContext, int pDp) {
		if(pContext != null)
			return (int) (pDp * pContext.getResources().getDisplayMetrics().density + 0.5f);
		else
			return null;
	}

	/**
	 * Returns the red, green and blue hex pairs. After a '#', Long.parseLong checks the rest is
	 * hex and throws NumberFormatException if not. Six characters read as RRGGBB; eight read as
	 * AARRGGBB with the alpha pair skipped. Any other length throws IllegalArgumentException, and
	 * an empty string fails at charAt(0).
	 */
	public static String[] getRGBArray(String pColorNoAlpha)
	{
		String[] lArray = new String[] { "FF", "FF", "FF" }; //RGB White
		if (  pColorNoAlpha.charAt(0) == '#'  )
		{
			//Check that the rest is a valid hexadecimal value
			Long.parseLong(pColorNoAlpha.substring(1), 16);
			pColorNoAlpha = pColorNoAlpha.substring(1); //Remove #
		}
		if(pColorNoAlpha.length()==6)
		{
			lArray[0] = pColorNoAlpha.substring(0, 2);
			lArray[1] = pColorNoAlpha.substring(2, 4);
			lArray[2] = pColorNoAlpha.substring(4, 6);
		}
		else if(pColorNoAlpha.length()==8)
		{
			lArray[0] = pColorNoAlpha.substring(2, 4);
			lArray[1] = pColorNoAlpha.substring(4, 6);
			lArray[2] = pColorNoAlpha.substring(6, 8);
		}
		else
			throw new IllegalArgumentException("Unknown color");
		return lArray;
	}

	/**
	 * Brightness weights the channels 299, 587 and 114 per thousand. At 100 or more the text is
	 * black, below that white. For example, #808080 gives 128 and so black, while #0000FF gives
	 * 114*255/1000 = 29 and so white.
	 */
	public static String getColorByBackgroundColorr(String pBackgroundColor)
	{
		String[] lArray = getRGBArray(pBackgroundColor);
		int r = Long.valueOf(lArray[0], 16).intValue();
		int g = Long.valueOf(lArray[1], 16).intValue();
		int b = Long.valueOf(lArray[2], 16).intValue();

		String lColorResult = "#FFFFFF";    //Return White as default
		int lBrightness = (r * 299 + g * 587 + b * 114) / 1000;

		if( lBrightness >= 100 )lColorResult = "#000000"; //Result Black
		return lColorResult;
	}

	public static String getColorHexByPercent_ByBackgroundColor(@Nullable Float pBK_Transparency_0_1, String pBackgroundColor)
	{
		return getColorByBackgroundColorr(pBackgroundColor);
	}

	public static String getColorHexByPercent_ByBackgroundColor(@Nullable Float pBK_Transparency_0_1, @ColorInt int pBackgroundColor_Color)
	{
		// Masking drops the alpha, and %06X keeps leading zeros; for example, 0x80FF0000 gives
		// "#FF0000" and 0xFF0000FF gives "#0000FF".
		String lColorBack = String.format("#%06X", (0xFFFFFF & pBackgroundColor_Color));
		String LegendaTextColor = getColorHexByPercent_ByBackgroundColor(pBK_Transparency_0_1, lColorBack);
		return LegendaTextColor;
	}

	/**
	 * Combine 2 bitmap into a single one
	 */
	public static Bitmap combine2Bitmap(Bitmap fgBmp, Bitmap bgBmp)
	{
		// The result takes the foreground's size and config. The background is drawn first at the
		// origin and the foreground over it with an identity matrix, so any background area
		// outside the foreground's bounds is cut off.
		Bitmap lImageCombine = Bitmap.createBitmap(fgBmp.getWidth(), fgBmp.getHeight(), fgBmp.getConfig());
		Canvas canvas = new Canvas(lImageCombine);
		canvas.drawBitmap(bgBmp, 0, 0, null);
		canvas.drawBitmap(fgBmp, new Matrix(), null);
		return lImageCombine;
	}

	/**
	 * Multiplies by density, so the result is in pixels.
	 */
	public int convertDpToPx(float dp){
		//Scale the value by the device density
		DisplayMetrics displayMetrics = ApplicationMy.getContext().getResources().getDisplayMetrics();
		// Same rounding as convertToPixels, but it reads the application context, so it needs no
		// context argument and never returns null.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	public int getPixelsFromDips(float dips) {
		// Get the screen's density scale
		final float scale = ApplicationMy.getContext().getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	public static SpannableStringBuilder designValUnits(String pValue, @Nullable String pUnits, @Nullable String pColor, @Nullable Float pRelSize)
	{
		// Defaults are a relative size of 0.7 and black units; units given as a single "\n" count
		// as empty. Color.parseColor throws IllegalArgumentException for a colour string it cannot
		// read.
		if( pRelSize == null )  pRelSize = 0.7f;
		int lColor = Color.BLACK;
		if( pColor != null ) {
			lColor= Color.parseColor(pColor);
		}
		if ( pUnits == null ) pUnits = "";
		if( pUnits.equals("\n") ) pUnits = "";

		SpannableStringBuilder builder = new SpannableStringBuilder();

		// Values Float.valueOf can read are appended unstyled. Anything else gets a third more
		// than the units' size, so the 0.7 default becomes about 0.93.
		try{
			Float.valueOf(pValue);
			builder.append(pValue);
		} catch (NumberFormatException e)
		{
			SpannableString spannablePressureNumber = new SpannableString(pValue);
			spannablePressureNumber.setSpan(new RelativeSizeSpan( pRelSize + (pRelSize / 3) ), 0, pValue.length(), 0);       //a third bigger than the units
			builder.append(spannablePressureNumber);
		}
		SpannableString spannablePressureLabel = new SpannableString(pUnits);
		spannablePressureLabel.setSpan(new RelativeSizeSpan(pRelSize), 0, pUnits.length(), 0);
		spannablePressureLabel.setSpan(new ForegroundColorSpan(lColor), 0, pUnits.length(), 0);
		builder.append(spannablePressureLabel);

		return builder;
	}

	private static SpannableStringBuilder designValUnits(Context pContext, String pValue, String pUnits)
	{
		// Units are white at the default size.
		return designValUnits(pValue, pUnits, "#FFFFFF", null);
	}


	/**
	 * Measure the width of the widest item of a list adapter
	 */
	public static int measureContentWidth(ListAdapter mAdapter)
	{
		// Each item is measured with no width or height limit, and the widest measured width is
		// kept; an empty adapter gives 0. A single FrameLayout, created on the first item, serves
		// as the parent for inflating layout params.
		int mWidth = 0;

		int itemType = 0;
		View itemView = null;
		ViewGroup mParent = null;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int positionType = mAdapter.getItemViewType(i);
			// Reusing a view as convertView only while the view type stays the same means the
			// adapter never gets a view of the wrong type to recycle.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}


			if (mParent == null)
			{
				mParent = new FrameLayout(ApplicationMy.getAppContext());
			}


			itemView = mAdapter.getView(i, itemView, mParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			int itemWidth = itemView.getMeasuredWidth();
			if (itemWidth > mWidth)
				mWidth = itemWidth;
		}
		return mWidth;
	}

	/**
	 * Measure the Height of the items of a list adapter
	 */
	public static int measureContentHeight(ListAdapter mAdapter)
	{
		// Adds the tallest height seen so far for each item instead of each item's own height; for
		// example, heights 10, 30 and 20 give 10 + 30 + 30 = 70.
		int mHeight = 0;
		int mMaxHeight = 0;

		int itemType = 0;
		View itemView = null;
		ViewGroup mParent = null;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int positionType = mAdapter.getItemViewType(i);

			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			if (mParent == null)
			{
				mParent = new FrameLayout(ApplicationMy.getAppContext());
			}

			itemView = mAdapter.getView(i, itemView, mParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			int itemWidth = itemView.getMeasuredWidth();
			int itemHeight = itemView.getMeasuredHeight();
			int itemMeasuredHeightAndState = itemView.getMeasuredHeightAndState();
			int itemViewHeight = itemView.getHeight();

			if (itemHeight > mMaxHeight)
				mMaxHeight = itemHeight;
			mHeight += mMaxHeight;   //Add the tallest item height so far
		}
		return mHeight;
	}

	public static int measureContentHeight(ListAdapter mAdapter, Integer pScreenHeight)
	{
		int mHeight = 0;
		int mMaxHeight = 0;

		int itemType = 0;
		View itemView = null;
		ViewGroup mParent = null;

		// Items are measured at an exact width of 86% of pScreenHeight, so wrapping text reports
		// its real height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((double) pScreenHeight * 0.86), View.MeasureSpec.EXACTLY);

		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int positionType = mAdapter.getItemViewType(i);

			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}


			if (mParent == null)
			{
				mParent = new FrameLayout(ApplicationMy.getAppContext());
			}
			itemView = mAdapter.getView(i, itemView, mParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			int itemWidth = itemView.getMeasuredWidth();
			int itemHeight = itemView.getMeasuredHeight();

			if (itemHeight > mMaxHeight)
				mMaxHeight = itemHeight;
			mHeight += itemHeight;   //Add the current item height
		}
		//Increase the height by 20%
		mHeight += (int) ((double) mHeight * 0.20);
		return mHeight;
	}

	/**
	 * Animate the target view to the center of the screen
	 */
	private static void moveViewToScreenCenter(Activity activity, View container, View target) {
		// The container must be a RelativeLayout or the cast throws. The gap above the root is
		// found as display height minus the root's measured height. The animation deltas move from
		// the target's current screen position to the centre, and fillAfter keeps it drawn there
		// even though its layout position stays the same.
		RelativeLayout root = (RelativeLayout) container;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int statusBarHeight = dm.heightPixels - root.getMeasuredHeight();

		int originalPos[] = new int[2];
		target.getLocationOnScreen(originalPos);

		int xDest = dm.widthPixels / 2;
		xDest -= (target.getMeasuredWidth() / 2);
		int yDest = dm.heightPixels / 2 - statusBarHeight - (target.getMeasuredHeight() / 2);

		TranslateAnimation anim = new TranslateAnimation(0, xDest - originalPos[0], 0, yDest - originalPos[1]);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		target.startAnimation(anim);
	}


	public static void showDialog(final Activity activity, final String message)
	{
		// A null activity is ignored. Posting to the UI thread lets background threads call this,
		// and a non-cancelable dialog can only be closed with OK.
		if( activity == null )return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	public static void showToast(final Activity activity, final String message)
	{
		// Posted to the UI thread like showDialog, but with no null check on the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}


	}
