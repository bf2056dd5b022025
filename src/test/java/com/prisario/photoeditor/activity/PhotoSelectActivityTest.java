/*
 * Checks the photo picker that a shop template opens. Three one-colour photos are put in the
 * Camera album, the template with two slots is picked, and all three grid cells are tapped. Only
 * two are kept, so the done button reads OK (2/2), and tapping it starts TemplateActivity with two
 * photos in the key_selected_photo extra.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.ResourceIds;

/** The photo picker opened from the shop's template list takes as many photos as the template has slots. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    /**
     * The root of the gallery's Camera album for this test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void aTwoSlotTemplateTakesTwoOfThreeTappedPhotosToThePoster() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        CollageActivityTest.picture(camera, "a.jpg", Color.RED);
        CollageActivityTest.picture(camera, "b.jpg", Color.BLUE);
        CollageActivityTest.picture(camera, "c.jpg", Color.GREEN);
        // Returns the intent the shop started for a template with two slots; the picker is built
        // from it.
        Intent next = TemplateActivityTest.pickTemplateInTheShop(folder.getRoot(), 2);

        Activity select = Robolectric.buildActivity(PhotoSelectActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        RecyclerView grid = SolnoRoActivityTest.firstRecycler(select.getWindow().getDecorView());
        // The grid is measured and laid out at 1080x1920 by hand so that its three cells exist as
        // child views before they are counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, grid.getChildCount());
        // The third tap comes after both slots are full and must not raise the count past 2.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        GalleryStart.settle(300);
        View done = CollageActivityTest.find(select.getWindow().getDecorView(), "OK (2/2)");
        assertNotNull(GalleryStart.visibleTexts(select).toString(), done);
        done.performClick();

        // The picker's start of the next screen is only recorded; its intent carries the chosen
        // photos.
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<ImageEntity> photos = open.getParcelableArrayListExtra("key_selected_photo");
        assertEquals(2, photos.size());
    }
}
