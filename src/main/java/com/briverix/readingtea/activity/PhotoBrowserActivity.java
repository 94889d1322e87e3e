/*
 * Pages through remote images in a ViewPager whose adapter builds one ImageView per page on demand
 * and removes it when the pager drops it. The starting page is found by matching the curImageUrl
 * extra against the array. A page-change listener keeps the position label in step. A null array
 * becomes empty, leaving a pager with no pages and a blank label.
 */
package com.briverix.readingtea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briverix.readingtea.R;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.Arrays;

/**
 * Full-screen pictures to page through: extras "imageUrls" (String[]) and "curImageUrl" (the one
 * shown first). The top line tells which of them is shown; a tap on a picture closes the screen.
 */
public class PhotoBrowserActivity extends Activity {
    private String[] imageUrls;
    private TextView indexTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        indexTxt = findViewById(R.id.photo_browser_index_txt);
        ViewPager pager = findViewById(R.id.photo_browser_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoBrowserActivity.this);
                // Every page closes the screen on tap.
                image.setOnClickListener(v -> finish());
                ImageGlideUtil.squareImgFromNetwork(PhotoBrowserActivity.this, image, imageUrls[position]);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with instantiateItem: the pager hands back the same ImageView it was
                // given, and removing it frees the view of a page it no longer keeps.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // indexOf gives -1 for a null or unknown url; Math.max turns that into the first page.
        int current = Math.max(0, Arrays.asList(imageUrls).indexOf(getIntent().getStringExtra("curImageUrl")));
        pager.setCurrentItem(current, false);
        // The listener may not fire when the pager is already on this page, e.g. current 0, so the
        // label is set here directly.
        showIndex(current);
    }

    private void showIndex(int position) {
        // Positions are 0-based but shown 1-based: page 0 of 5 reads 1/5.
        indexTxt.setText(imageUrls.length == 0 ? "" : (position + 1) + "/" + imageUrls.length);
    }
}
