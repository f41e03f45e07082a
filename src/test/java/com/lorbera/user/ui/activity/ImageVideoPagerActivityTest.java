/*
 * Opens the image and video pager with the extras the evaluation list sends. It then checks that
 * the "n/total" indicator follows the current page, that each page shows either the photo view or
 * the player, and that tapping a photo closes the pager.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageVideoPagerActivityTest extends AppTestBase {

    @Test
    public void pagesThroughImagesAndVideosAndATapOnAPhotoCloses() {
        // as the evaluation list opens it: full urls, one video flag each, the tapped position
        String host = "http://127.0.0.1:" + server.getPort() + "/oss/ua/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageVideoPagerActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(host + "a.jpg", host + "b.mp4")));
        // The flags line up with paths by index: a.jpg is an image and b.mp4 is a video.
        intent.putExtra("isVideos", new boolean[]{false, true});
        // The position is zero-based, so 1 opens the second page and the indicator reads "2/2".
        intent.putExtra("position", 1);
        ImageVideoPagerActivity pager = Robolectric.buildActivity(ImageVideoPagerActivity.class, intent).setup().get();
        Views.layout(pager);
        TextView indicator = pager.findViewById(R.id.tv_indicator);
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(1, viewPager.getCurrentItem());

        viewPager.setCurrentItem(0);
        // A layout pass after the page change lets the indicator and the pages settle.
        Views.layout(pager);
        assertEquals("1/2", indicator.getText().toString());
        // the image page shows the photo view, the video page the player
        View photo = null;
        // The pager keeps neighbouring pages as children, so both are inspected. The page whose
        // player is GONE is the image page, and the other must hide its photo view.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            View player = page.findViewById(R.id.videoplayer);
            if (player.getVisibility() == View.GONE) {
                photo = page.findViewById(R.id.photoview);
            } else {
                assertEquals(View.GONE, page.findViewById(R.id.photoview).getVisibility());
            }
        }
        // photo stays null, and this throws, if no child was an image page.
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        assertTrue(pager.isFinishing());
    }
}
