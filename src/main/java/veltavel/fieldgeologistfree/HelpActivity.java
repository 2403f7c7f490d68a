/*
 * Shows a full-screen help carousel of nine screenshot pages in a ViewPager, with a row of nine
 * dot images marking the current page. The adapter takes its page count from the headings list and
 * each page's image from the pictures list at the same position, so both lists must be the same
 * length. A page-change listener maps the selected position to its dot and calls indicators, the
 * close button opens MainActivity, and tapping the last page opens a video through a view intent.
 */
package veltavel.fieldgeologistfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity {
    private Context context;
    private ViewPager viewPager;
    private CustomViewPagerAdapter mAdapter;
    public Button closePager;

    /**
     * Drawable ids of the pages, indexed by pager position; it needs an entry for every heading.
     */
    private ArrayList<Integer> picsMain = new ArrayList<>();
    /**
     * Only its size is used, as the adapter's page count.
     */
    private ArrayList<String> headingsMain = new ArrayList<>();


    /**
     * Dims the eight other dots and then marks currentPosition, so exactly one dot shows as
     * current; callers pass the selected dot first and the rest in any order.
     */
    public void indicators(ImageView currentPosition, ImageView one, ImageView two, ImageView three, ImageView four,
                           ImageView five, ImageView six, ImageView seven, ImageView eight) {

       one.setImageResource(R.drawable.disable_position_icon);
       two.setImageResource(R.drawable.disable_position_icon);
       three.setImageResource(R.drawable.disable_position_icon);
       four.setImageResource(R.drawable.disable_position_icon);
       five.setImageResource(R.drawable.disable_position_icon);
       six.setImageResource(R.drawable.disable_position_icon);
       seven.setImageResource(R.drawable.disable_position_icon);
       eight.setImageResource(R.drawable.disable_position_icon);

       currentPosition.setImageResource(R.drawable.current_position_icon);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is set before the layout is inflated, hiding the status bar on the help
        // pages.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);


        picsMain.add(R.drawable.sc1);
        picsMain.add(R.drawable.sc2);
        picsMain.add(R.drawable.sc3);
        picsMain.add(R.drawable.sc4);
        picsMain.add(R.drawable.sc5);
        picsMain.add(R.drawable.sc6);
        picsMain.add(R.drawable.sc7);
        picsMain.add(R.drawable.sc8);
        picsMain.add(R.drawable.sc9);

        headingsMain.add("First image slide");
        headingsMain.add("Second image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");
        headingsMain.add("Third image slide");

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Pages are inflated with the container's context inside the adapter, not with the context
        // passed here.
        mAdapter = new CustomViewPagerAdapter(context, picsMain, headingsMain);
        viewPager.setAdapter(mAdapter);

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {

                // The dots are looked up again on every page change; position 3, for example,
                // passes the fourth dot first.
                ImageView one = findViewById(R.id.firstDotImageView);
                ImageView two = findViewById(R.id.secondDotImageView);
                ImageView three = findViewById(R.id.thirdDotImageView);
                ImageView four = findViewById(R.id.fourthDotImageView);
                ImageView five = findViewById(R.id.fithDotImageView);
                ImageView six = findViewById(R.id.sithDotImageView);
                ImageView seven = findViewById(R.id.seventhDotImageView);
                ImageView eight = findViewById(R.id.eighthDotImageView);
                ImageView nine = findViewById(R.id.ninthDotImageView);

                // Only positions 0 to 8 are handled, matching the nine pages; any other value
                // changes no dot.
                switch (i) {
                    case 0:
                        indicators(one, two, three, four, five, six, seven, eight, nine);
                        break;
                    case 1:
                        indicators(two, one, three, four, five, six, seven, eight, nine);
                        break;
                    case 2:
                        indicators(three, one, two, four, five, six, seven, eight, nine);
                        break;
                    case 3:
                        indicators(four, one, two, three, five, six, seven, eight, nine);
                        break;
                    case 4:
                        indicators(five, one, two, three, four, six, seven, eight, nine);
                        break;
                    case 5:
                        indicators(six, one, two, three, four, five, seven, eight, nine);
                        break;
                    case 6:
                        indicators(seven, one, two, three, four, five, six, eight, nine);
                        break;
                    case 7:
                        indicators(eight, one, two, three, four, five, six, seven, nine);
                        break;
                    case 8:
                        indicators(nine, one, two, three, four, five, six, seven, eight);
                        break;





                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);

        closePager = (Button) findViewById(R.id.closePager);

        closePager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity without finishing, so this activity stays below it in the
                // back stack.
                Intent intent = new Intent(HelpActivity.this,MainActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Builds each page on demand from the pics list, with each page's view acting as its own key.
     */
    public class CustomViewPagerAdapter extends PagerAdapter {
        private ArrayList<Integer> pics;
        private ArrayList<String> headings;
        private Context context;


        public CustomViewPagerAdapter(Context context, ArrayList<Integer> pics, ArrayList<String> headings) {
            this.context = context;
            this.pics = pics;
            this.headings = headings;
        }


        /**
         * Removes the view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            // headings sets the count, so pics needs an entry for each heading or instantiateItem
            // throws.
            return headings.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the inflated view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching so that it can be added explicitly below and returned.
            View views = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.viewpagelayout, container, false);

            ImageView imageView = views.findViewById(R.id.pagerImageView);

            views.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last page opens the video
                    if(position == 8) {
                        Log.i("TAG", "This page was clicked: " + position);

                        Intent playVideo = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://youtu.be/SG7Eu_A4BK8"));

                        startActivity(playVideo);
                    }
                }
            });

            imageView.setImageResource(pics.get(position));

            // The pager expects instantiateItem to add the page to the container itself.
            container.addView(views);

            return views;
        }
    }
}
