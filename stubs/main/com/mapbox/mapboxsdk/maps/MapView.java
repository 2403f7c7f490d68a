/* Stand-in for the Mapbox map view (com.mapbox.mapboxsdk.maps.MapView): Mapbox needs Android's native
   GL and a part of it is not served, so this view only draws a placeholder where the map would be. */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A plain view: a pale field with a grid and the words "Offline map". */
public class MapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(232, 238, 220));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(190, 200, 175));
        for (int x = 0; x < getWidth(); x += 80) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 80) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Offline map", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
