/*
 * Empty class with no members, held by FrameworkGlobals as mFlBrowser.
 */
package ca.lanredex.flight;

public final class FlBrowserMidpImp {
}
