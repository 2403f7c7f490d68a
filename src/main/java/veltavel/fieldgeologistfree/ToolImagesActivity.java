/*
 * Displays one reference chart, chosen by the "EXTRA_ITEM_NAME" string extra, full screen, and
 * lets the user pan it with one finger and pinch-zoom it with two. onCreate maps the name to a
 * drawable through a chain of exact string comparisons and then installs a touch listener. The
 * listener runs a small state machine in touchMode, using matrix, savedMatrix, startPoint,
 * midPoint and oldDist, which all persist across the events of one gesture. Each move rebuilds
 * matrix from the savedMatrix captured when the gesture began, and midPoint and spacing supply the
 * two-finger geometry.
 */
package veltavel.fieldgeologistfree;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ToolImagesActivity extends AppCompatActivity
{
    private static final float MAX_ZOOM = 1.0f;
    private static final float MIN_ZOOM = 1.0f;

    ActionBar actionBar;
    ImageView toolImageView;
    String selectedItem;

    /**
     * matrix is what gets applied to the image. savedMatrix is the snapshot taken when a drag or
     * zoom starts, so every move is measured from that baseline.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix =new Matrix();
    /**
     * 0 means no gesture, 1 dragging and 2 zooming.
     */
    int touchMode=0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Distance between the fingers when a zoom starts; it is the divisor for the scale factor.
     */
    float oldDist = 1.0f;
    private static final String TAG = "Touch";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_images);

        toolImageView = (ImageView)findViewById(R.id.toolsImage);

        actionBar = getSupportActionBar();
        // Hides the status bar and the action bar only when a support action bar exists.
        if (actionBar != null)
        {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            actionBar.hide();
        }

        // The comparisons are exact and case-sensitive. A name that matches none of them leaves
        // whatever image the layout defines.
        if (getIntent().getExtras() != null)
        {
            selectedItem = getIntent().getStringExtra("EXTRA_ITEM_NAME");
            if(selectedItem.equals("Basic Color Chart"))
            {
                toolImageView.setImageResource(R.drawable.basiccolorchart);
            }
            if(selectedItem.equals("Bedding and layering classification"))
            {
                toolImageView.setImageResource(R.drawable.classification);
            }
            if(selectedItem.equals("Grain Sizes"))
            {
                toolImageView.setImageResource(R.drawable.grainsize);
            }
            if(selectedItem.equals("Geologic Time Scale"))
            {
                toolImageView.setImageResource(R.drawable.geologicalscale);
            }
            if(selectedItem.equals("Macrofossil Types"))
            {
                toolImageView.setImageResource(R.drawable.macrofossil);
            }
            if(selectedItem.equals("Types of Faults"))
            {
                toolImageView.setImageResource(R.drawable.faults);
            }
            if(selectedItem.equals("Dip and Strike Measurement"))
            {
                toolImageView.setImageResource(R.drawable.dipandstrike);
            }
            if(selectedItem.equals("Mohs Hardness Scale"))
            {
                toolImageView.setImageResource(R.drawable.hardnessscale);
            }
            if(selectedItem.equals("Layering Types"))
            {
                toolImageView.setImageResource(R.drawable.layeringtypes);
            }
            if(selectedItem.equals("Types of Folds"))
            {
                toolImageView.setImageResource(R.drawable.folds);
            }
            if(selectedItem.equals("Types of Grading in Beds"))
            {
                toolImageView.setImageResource(R.drawable.gradings);
            }
            if(selectedItem.equals("Clastic sedimentary Rock Identification"))
            {
                toolImageView.setImageResource(R.drawable.clasticsedimentaryrock);
            }
            if(selectedItem.equals("Foliated Metamorphic Rocks"))
            {
                toolImageView.setImageResource(R.drawable.foliatedmetamorphicrocks);
            }
            if(selectedItem.equals("Glassy and Pyroclastic Igneous Rocks"))
            {
                toolImageView.setImageResource(R.drawable.glassypyroclasticigneous);
            }
            if(selectedItem.equals("Magmatic (Extrusive) Igneous Rocks"))
            {
                toolImageView.setImageResource(R.drawable.magmaticextrusiveigneous);
            }
            if(selectedItem.equals("Non-Clastic Sedimentary Rock"))
            {
                toolImageView.setImageResource(R.drawable.nonclasticsedimentaryrock);
            }
            if(selectedItem.equals("Non-Foliated Metamorphic Rocks"))
            {
                toolImageView.setImageResource(R.drawable.nonfoliatedmetamorphic);
            }
            if(selectedItem.equals("Plutonic Igneous Rocks"))
            {
                toolImageView.setImageResource(R.drawable.plutonicigneous);
            }
        }
        toolImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ImageView view = (ImageView) v;
                // Switches to matrix scaling on each touch so that setImageMatrix takes effect;
                // the layout's own scale type no longer applies after the first touch.
                view.setScaleType(ImageView.ScaleType.MATRIX);
                // Masking strips the pointer-index bits, so a second finger going down or up is
                // seen as ACTION_POINTER_DOWN or ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Starts from the view's current matrix, so a new drag continues from
                        // wherever the previous gesture left the image.
                        matrix.set(view.getImageMatrix());
                        savedMatrix.set(matrix);
                        startPoint.set(event.getX(), event.getY());
                        Log.d(TAG, "mode=DRAG" );
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture. A finger still on the screen does
                    // nothing until a fresh ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        Log.d(TAG,"mode=NONE");
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        Log.d(TAG, "oldDist=" + oldDist);
                        // Zoom starts only when the fingers are more than 5 px apart, which keeps
                        // oldDist well above zero before it is used as a divisor. For example,
                        // offsets of 3 and 4 give exactly 5, so zoom does not start.
                        if (oldDist > 5f)
                        {
                            savedMatrix.set(matrix);
                            midPoint(midPoint, event);
                            touchMode = 2;
                            Log.d(TAG, "mode=ZOOM" );
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1)
                        {
                            // Resetting to savedMatrix and translating by the total offset from
                            // startPoint avoids adding up per-event deltas. A finger moved from
                            // (100,100) to (130,90) shifts the image by (30,-10).
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        }
                        else if (touchMode == 2)
                        {
                            float newDist = spacing(event);
                            Log.d(TAG, "newDist=" + newDist);
                            if (newDist > 5f)
                            {
                                matrix.set(savedMatrix);
                                // Scale is relative to the start of the gesture: oldDist 100 and
                                // newDist 150 give 1.5, applied around the starting midpoint,
                                // which stays fixed on screen.
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                }

                // Applied after every event, even one that changed nothing. Returning true keeps
                // the rest of the gesture coming to this listener.
                view.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into point; for example, (100,200) and (300,400)
     * give (200,300). The event must carry at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Straight-line distance between pointers 0 and 1; offsets of 30 and 40 give 50.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
}
