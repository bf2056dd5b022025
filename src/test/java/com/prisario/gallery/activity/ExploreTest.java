package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility()==View.VISIBLE?"":" (hidden)") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.hasOnClickListeners()?" [click]":""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void report(Activity a) {
        View decor = a.getWindow().getDecorView();
        android.graphics.drawable.Drawable bg = decor.getBackground();
        System.out.println(a.getClass().getSimpleName() + " bg " + bg + " res " + (bg == null ? 0 : Integer.toHexString(org.robolectric.Shadows.shadowOf(bg).getCreatedFromResId())));
        for (View v : views(decor)) {
            if (v instanceof androidx.appcompat.widget.Toolbar && v.isShown()) {
                android.graphics.drawable.Drawable tb = v.getBackground();
                System.out.println("  toolbar " + (tb instanceof android.graphics.drawable.ColorDrawable ? Integer.toHexString(((android.graphics.drawable.ColorDrawable) tb).getColor()) : tb));
            }
        }
    }

    @Test
    public void explore() throws Exception {
        File root = folder.getRoot();
        new File(root, "Camera").mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", new File(root, "Camera/a.png"));
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", new File(root, "Camera/b.png"));
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();
        View decor = main.getWindow().getDecorView();
        openTab(main, "Albums");
        report(main);
        chooseMenu(main, "Settings");
        org.robolectric.android.controller.ActivityController<SettingActivity> c = started(main, SettingActivity.class);
        View screen = c.get().getWindow().getDecorView();
        report(c.get());
        tap(byId(screen, "sortModeItem"));
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dump(d, "");
        tap(byId(d, "themeDarkItem"));
        tap(byId(d, "dialogOk"));
        System.out.println(texts(screen));
        report(c.get());
        report(main);
        SettingsSteps.back(c);
        report(main);
    }
}
