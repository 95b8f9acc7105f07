/*
 * Requests a browser launch only when the Browser-Launch-Enabled property equals "1". It tells the
 * clue application to open the URI on exit and then asks it to exit. A Throwable thrown anywhere
 * in that sequence leaves the result false.
 */
package ca.lanredex.flight;

import unnamed.clue;

public final class FlBrowserMidpImp {
    public final boolean LaunchURI(final FlString uri, final boolean willExit) {
        boolean hasBeenLaunched = false;
        final String szUri = StringUtils.CreateJavaString(uri);
        final clue app = clue.instance;
        final String browsersEnabled = StringUtils.CreateJavaString(FlApplication.GetPropertyValue(StringUtils.CreateString("Browser-Launch-Enabled")));
        if (browsersEnabled != null && browsersEnabled.equals("1")) {
            try {
                app.mLaunchBrowserOnExit = true;
                app.mExitURI = szUri;
                // The exit flag and URI are set before OSExit, so they are already in place when
                // the exit runs.
                app.OSExit();
                hasBeenLaunched = true;
            } catch (Throwable t) {
                // A failed launch is reported as not launched
            }
        }

        return hasBeenLaunched;
    }

    public FlBrowserMidpImp() { /* */ }
}
