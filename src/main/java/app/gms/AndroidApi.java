/*
 * Wraps single calls to newer Android platform APIs in static methods. These mark a job builder as
 * expedited, create a ContentInfo builder and set its flags, link URI and extras, and read the
 * top-left and top-right rounded corners from window insets. Each method only forwards its
 * arguments to the platform call.
 */
package app.gms;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

/** Static wrappers around newer platform APIs. */
public abstract class AndroidApi {

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    /**
     * getRoundedCorner returns null when the display has no rounded corner at that position.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
