/*
 * Holds reassignable string resource ids for a title, message and button label.
 */
package ads.request;

import app.R;

public abstract class ResourceIds {
    public static int titleRes = R.string.speedometer;
    public static int messageRes = R.string.speedometer_desc;
    public static int buttonRes = R.string.download;
}
