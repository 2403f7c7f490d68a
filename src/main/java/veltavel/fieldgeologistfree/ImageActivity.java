/*
 * Full-screen pager for photos whose file paths arrive in the "EXTRA_POSITION" string list. Each
 * path that decodes is kept as a full-size Bitmap, with its path at the same index in imagePaths.
 * MyCustomPagerAdapter builds one page per bitmap with drag, pinch zoom and rotate buttons, and
 * setPrimaryItem records the page on screen in currentPosition. The floating button deletes the
 * current image: it removes the bitmap, calls the static delete method of the screen named by the
 * "intentString" extra, drops the path, and rebuilds the adapter. The button is hidden whenever
 * the intent carries CURSOR_POSITION.
 */
package veltavel.fieldgeologistfree;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageActivity extends AppCompatActivity {
    Toolbar toolbar;
    ArrayList<Bitmap> images = new ArrayList<>();
    /**
     * onCreate reads the path list under the literal key "EXTRA_POSITION", not under this
     * constant's value "item_id".
     */
    public static final String EXTRA_POSITION = "item_id";
    public ViewPager addViewPager;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * imagePaths gets the path of each file that opens as an image, in step with bitmaps, so an
     * index into one matches the other.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    ActionBar actionBar;
    MyCustomPagerAdapter pagerAdapter;
    int currentPosition;
    public String intentString;
    private static final String TAG = "Touch";
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Set by the touch listener: DRAG after one finger goes down, ZOOM after a second finger lands
     * far enough away, NONE when a finger lifts.
     */
    int touchMode = NONE;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing at the start of a pinch; the zoom scale is the current spacing divided by
     * this.
     */
    float oldDistance = 1f;
    // Limit zoom
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;

    /**
     * Written in instantiateItem, which ViewPager also calls for off-screen neighbour pages, so it
     * holds the most recently built page rather than necessarily the visible one.
     */
    Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        intentString=getIntent().getStringExtra("intentString");

        // A missing list leaves both lists empty and the pager with no pages.
        ArrayList<String> pathList = getIntent().getStringArrayListExtra("EXTRA_POSITION");
        if (pathList != null) {
            for (String pathLoad: pathList){
                // Each photo is decoded at full size, unlike the fragment's 200×200 thumbnails.
                Uri imageUri = Uri.parse(pathLoad);
                File imageLocationS = new File(imageUri.getPath());
                FileInputStream stream;
                try {
                    stream = new FileInputStream(imageLocationS);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    // a file that is no image decodes to null and gets no page
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                        imagePaths.add(pathLoad);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The screen goes full screen only when an action bar exists.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            actionBar.hide();
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // Callers that send CURSOR_POSITION can only view images, not delete them.
        if (getIntent().hasExtra("CURSOR_POSITION")) {
            fab.setVisibility(View.GONE);
        }
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.trasPat)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                if (bitmaps.size()==1){
                    actionBar.setTitle("No images");
                }
                // With no images left, only the message is shown and nothing is removed.
                if(bitmaps.size()==0){
                    message="No images left";
                }else {
                    // currentPosition comes from setPrimaryItem; the adapter holds this same list,
                    // so it sees the removal.
                    bitmaps.remove(currentPosition);
                    // The path is read before imagePaths is trimmed below. Values other than the
                    // five listed, such as "outcrop", match no branch, so only the in-memory lists
                    // change.
                    if (intentString.equals("meta")) {
                        String imageRemoveUrl = imagePaths.get(currentPosition);
                        MetamorphicActivity.deleteBitmap(imageRemoveUrl);
                    }
                    if (intentString.equals("igneous")) {
                        String imageRemoveUrl = imagePaths.get(currentPosition);
                        IgneousActivity.deleteBitmap(imageRemoveUrl);
                    }
                    if (intentString.equals("beds")) {
                        String imageRemoveUrl = imagePaths.get(currentPosition);
                        AddActivity.deleteBitmapBeds(imageRemoveUrl);
                    }
                    if (intentString.equals("sediments")) {
                        String imageRemoveUrl = imagePaths.get(currentPosition);
                        AddActivity.deleteBitmap(imageRemoveUrl);
                    }
                    if (intentString.equals("corelogging")) {
                        String imageRemoveUrl = imagePaths.get(currentPosition);
                        CoreLoggingActivity.deleteBitmap(imageRemoveUrl);
                    }
                    // keep the paths aligned with the remaining bitmaps
                    imagePaths.remove(currentPosition);

                    // A fresh adapter forces every page to be rebuilt; PagerAdapter's default
                    // getItemPosition keeps existing pages, so the notify call alone would leave
                    // the deleted image's page on screen.
                    pagerAdapter.notifyDataSetChanged();
                    pagerAdapter = new MyCustomPagerAdapter(ImageActivity.this, bitmaps);
                    addViewPager.setAdapter(pagerAdapter);
                    message="Image Removed";
                }
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        addViewPager = (ViewPager) findViewById(R.id.addViewPager);
        pagerAdapter = new MyCustomPagerAdapter(ImageActivity.this,bitmaps);
        addViewPager.setAdapter(pagerAdapter);



    }

    /**
     * Holds a reference to the activity's list rather than a copy, so getCount follows deletions
     * made there.
     */
    private class MyCustomPagerAdapter extends PagerAdapter {
        private static final String TAG = "ImageViewPage";
        Context context;
        ArrayList<Bitmap> bitmaps;
        LayoutInflater inflater;
        private MyCustomPagerAdapter(Context context, ArrayList<Bitmap> bitmaps ) {
            this.context = context;
            this.bitmaps = bitmaps;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /** Show an event in the LogCat view, for debugging */
        private void dumpEvent(MotionEvent event) {
            // Labels indexed by the masked action code, used only for the debug log.
            String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                    "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN for any finger maps
            // to the same code.
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_" ).append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid " ).append(
                        action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(event.getPointerId(i));
                sb.append(")=" ).append((int) event.getX(i));
                sb.append("," ).append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
            Log.d("Touch Events ---------" , sb.toString());
        }
        /** Determine the space between the first two fingers */
        private float spacing(MotionEvent event) {
            // Straight-line distance between pointers 0 and 1; for example, fingers at (0,0) and
            // (30,40) give 50. The event must have at least two pointers.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }
        /** Calculate the mid point of the first two fingers */
        private void midPoint(PointF point, MotionEvent event) {
            // Averages the two pointers' coordinates into the given point, which pinch scaling
            // then uses as its centre.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The root of pager_item must be a RelativeLayout, or this cast fails.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = inflater.inflate(R.layout.pager_item, container, false);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.pagerImage);
            ImageButton rotateRight = (ImageButton) itemView.findViewById(R.id.rotateRight);
            ImageButton rotateLeft = (ImageButton) itemView.findViewById(R.id.rotateLeft);
            final Bitmap image = bitmaps.get(position);
            imageView.setImageBitmap(image);
            float imageWidth = image.getWidth();
            float imageHeight = image.getHeight();
            // Maps the bitmap's rectangle into the view's current bounds, centred and scaled to
            // fit.
            imageView.getImageMatrix().setRectToRect(new RectF(0, 0, imageWidth, imageHeight), new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
            currentBitmap =bitmaps.get(position);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ImageView touchedView = (ImageView) view;
                    dumpEvent(event);
                    // Handle touch events here...
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Starting from the view's current matrix lets a new drag continue
                            // from where the last gesture left the image.
                            matrix.set(touchedView.getImageMatrix());
                            savedMatrix.set(matrix);
                            startPoint.set(event.getX(), event.getY());
                            Log.d(TAG, "mode=DRAG" ); // write to LogCat
                            touchMode = DRAG;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = NONE;
                            Log.d(TAG, "mode=NONE" );
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            oldDistance = spacing(event);
                            Log.d(TAG, "oldDist=" + oldDistance);
                            // A pinch starts only when the fingers are more than 5 px apart, which
                            // keeps the divisor in the scale calculation away from tiny values.
                            if (oldDistance > 5f) {
                                savedMatrix.set(matrix);
                                midPoint(midPoint, event);
                                touchMode = ZOOM;
                                Log.d(TAG, "mode=ZOOM" );
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == DRAG) {
                                // Resetting to the saved matrix and applying the total offset from
                                // the start point keeps successive MOVE events from adding their
                                // offsets twice.
                                matrix.set(savedMatrix);
                                matrix.postTranslate(event.getX() - startPoint.x,
                                        event.getY() - startPoint.y);
                            }
                            else if (touchMode == ZOOM) {
                                float newDist = spacing(event);
                                Log.d(TAG, "newDist=" + newDist);
                                if (newDist > 5f) {
                                    matrix.set(savedMatrix);
                                    // For example, a pinch starting 100 px apart and now 150 px
                                    // apart scales the image by 1.5 around the midpoint.
                                    float scale = newDist / oldDistance;
                                    matrix.postScale(scale, scale, midPoint.x,
                                            midPoint.y);
                                }
                            }
                            break;
                    }

                    // Applied after every event, including DOWN and UP, which leave the matrix
                    // unchanged.
                    touchedView.setImageMatrix(matrix); // display the transformation on screen
                    return true; // indicate event was handled
                }
            });
            rotateRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press rotates the page's original bitmap, so repeated presses still
                    // show it turned by just 90°. Only the ImageView changes; the bitmap list and
                    // the file are untouched.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), true);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    imageView.setImageBitmap(rotatedBitmap);
                }
            });
            rotateLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90);
                    // createScaledBitmap at the same size makes a copy of the original, and that
                    // copy is then rotated by -90°.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), true);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    imageView.setImageBitmap(rotatedBitmap);
                }
            });

            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page on screen; this is the only place currentPosition
            // is written, and the delete button relies on it.
            currentPosition=position;
        }
    }

}
