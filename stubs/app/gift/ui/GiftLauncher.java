// Stands in for the gift wall library's GiftLauncher: opens a gift's app or its store page; no install prompt is shown.
package app.gift.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prisario.appwall.GiftEntity;

/**
 * Starts the app a gift recommends when it is installed, else its store page; the callback runs
 * afterwards.
 */
public abstract class GiftLauncher {

    public static void launch(Context context, GiftEntity gift, Runnable callback) {
        if (context != null && gift != null) {
            Intent intent = null;
            if (gift.isInstalled()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName());
            }
            if (intent == null && gift.getMarketUrl() != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gift.getMarketUrl()));
            }
            if (intent != null) {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open it
                }
            }
        }
        if (callback != null) callback.run();
    }

    /** Would prompt for the gift in a dialog; here it is opened directly. */
    public static void showGift(Activity activity, GiftEntity gift, Runnable callback) {
        launch(activity, gift, callback);
    }
}
