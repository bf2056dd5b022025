/*
 * Opens the player on a generated video and reaches the online subtitle search dialog through the
 * second item of the CC popup, whose language line must end in English. A tap on that line's link
 * opens the language picker, where French is scrolled into view, checked and confirmed. The same
 * search dialog's line must then end in English,French, and PlayerPrefs must hold both languages
 * with their codes.
 */
package app.dialog;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.tap;
import static com.prisario.gallery.SettingsSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PlayerSteps;
import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.PlayerPrefs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The languages of the online subtitle search, picked from the list of languages. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePickerDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedLanguagesAreShownInTheSearchAndKept() throws Exception {
        File media = folder.newFolder("media");
        File video = PlayerSteps.video(new File(media, "Movies"), "film.mp4");
        GalleryStart.serveMedia(media);
        VideoPlayActivity player = PlayerSteps.openPlayer(video, 60000);
        PlayerSteps.findText(player.getWindow().getDecorView(), "CC").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup item is run through the shadow's click listener instead of a view tap; the
        // second item opens the search dialog.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView languages = (TextView) byId(search, "subtitle_languages");
        assertTrue(languages.getText().toString(), languages.getText().toString().endsWith(": English"));

        // A tap on the language names, the link of the line.
        Spanned line = (Spanned) languages.getText();
        // Takes the first ClickableSpan in the line; calling its onClick does what a tap on the
        // link would.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(languages);
        GalleryStart.settle(600);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView all = (RecyclerView) byId(picker, "all_language_list");
        // The language list is a RecyclerView, so French may have no bound row until it is
        // scrolled near. The loop scrolls up to 200 steps of 200 px and stops once a visible row
        // shows French.
        for (int i = 0; i < 200 && !texts(all).contains("French"); i++) {
            all.scrollBy(0, 200);
            GalleryStart.settle(50);
        }
        View french = byText(all, "French");
        // The check box is looked up by resource name within French's row, which is the parent of
        // the label.
        View check = ((View) french.getParent()).findViewById(picker.getResources().getIdentifier("language_check", "id", picker.getContext().getPackageName()));
        assertFalse(check.isSelected());
        tap(french);
        // The row is looked up again after the tap, and its check must now be selected.
        assertTrue(((View) byText(all, "French").getParent()).findViewById(check.getId()).isSelected());
        tap(byId(picker, "dialog_confirm"));

        // The same TextView from the search dialog is read again, so it must be updated in place
        // once the picker closes.
        assertTrue(languages.getText().toString(), languages.getText().toString().endsWith(": English,French"));
        // Stored as name,code pairs joined by semicolons, with English first.
        assertEquals("English,en;French,fr", PlayerPrefs.getInstance().getSubtitleLanguage());
    }
}
