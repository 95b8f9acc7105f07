/*
 * Sets one text entry of the about-screen scroller to the build string from FlApplication, then
 * lets the base class lay out the scroller.
 */
package ca.lanredex.flight;

public final class AboutMenu extends BaseVerticalScrollerMenu
{
    public AboutMenu(int sceneId, int packageId)
	{
		super(sceneId, packageId);
	}

	public final void UpdateScrollerElements()
    {
        Text.Cast$21bacd23(mPackage.GetEntryPoint(7)).SetCaption(StringUtils.CreateStringPtr(FlApplication.GetLanredexBuildString().mData));
        super.UpdateScrollerElements();
    }
}
