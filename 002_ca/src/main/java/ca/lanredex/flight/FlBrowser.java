/*
 * Opens a URI taken from an application property through one FlBrowserMidpImp, created on first
 * use and kept in FrameworkGlobals. LaunchWAP_FlStringb looks up the property, drops a "NULL" or
 * empty value, and passes the rest to the implementation's LaunchURI. It returns whether a launch
 * was reported.
 */
package ca.lanredex.flight;

public final class FlBrowser {
    private static FlBrowserMidpImp createMidpImp() { return new FlBrowserMidpImp(); }

    private static boolean launchUriIfNotEmpty(final FlString uri, final boolean willExit, FlBrowserMidpImp pimpl) {
        if (uri.IsEmpty()) {
            return false;
        }

        return pimpl.LaunchURI(uri, willExit);
    }

    public static boolean LaunchURIWillExit$138603_$549da86c() {
        return true;
    }

    public static boolean LaunchWAP_FlStringb(FlString uri, boolean willExit, FlBrowserMidpImp pimpl) {
        FlString properties = FlApplication.GetPropertyValue(uri);
        // A property value equal to "NULL" counts as absent, and the launch is reported as failed.
        if (properties.Equals(StringUtils.CreateString("NULL"))) {
            return false;
        }

        return launchUri(properties, willExit, pimpl);
    }

    private static boolean launchUri(final FlString uri, final boolean willExit, FlBrowserMidpImp pimpl) {
        return launchUriIfNotEmpty(uri, willExit, pimpl);
    }

    public static FlBrowserMidpImp GetInstance() {
        final FrameworkGlobals frameworkGlobals = FrameworkGlobals.GetInstance();
        // The instance is created on the first call and stored in FrameworkGlobals, so every
        // GetInstance caller gets the same object.
        if (frameworkGlobals.mFlBrowser == null) {
            frameworkGlobals.mFlBrowser = createMidpImp();
        }
        return frameworkGlobals.mFlBrowser;
    }
}
