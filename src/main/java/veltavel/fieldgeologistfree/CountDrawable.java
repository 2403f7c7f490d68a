/*
 * Draws a filled circular badge with a white count near the top-right of its bounds. setCount
 * stores the text, turns drawing off only for "0" and asks for a redraw. draw sizes the circle
 * from the bounds and shows "9+" for any text longer than one character.
 */
package veltavel.fieldgeologistfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class CountDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    private boolean mWillDraw;

    public CountDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.badge_count_textsize);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(ContextCompat.getColor(context
                .getApplicationContext(),R.color.badge_bacground));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw (Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the larger side; for 48x48 bounds it is 12, giving centerX
        // 48-12-1+5=40 and centerY 7.
        float radius = (Math.max(width, height) / 2) / 2;

        float centerX = (width - radius - 1) + 5;
        float centerY = radius -5;
        // One character gets radius+5.5, truncated to 17 for the 48x48 example; longer text gets
        // radius+10.5, truncated to 22.
        if(mCount.length() <=1) {
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), mBadgePaint);
        } else {
            canvas.drawCircle(centerX, centerY, (int) (radius + 10.5), mBadgePaint);
        }



        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);


        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // The baseline is moved down by half the text height, so the text is centred vertically on
        // centerY.
        float textY = centerY + (textHeight / 2f);

        if (mCount.length() > 1)
            canvas.drawText("9+", centerX, textY, mTextPaint);
        else
            canvas.drawText(mCount, centerX, textY, mTextPaint);

    }


    public void setCount(String count) {
        mCount = count;

        // Only "0" hides the badge; any other string, including an empty one, draws the circle.
        // Until setCount is called, nothing is drawn.
        mWillDraw = !mCount.equalsIgnoreCase("0");

        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
