/*
 * Slots for shared packages, eight for the application and four for menus, all empty at
 * construction, plus the language.
 */
package ca.lanredex.flight;

public final class SharedResourcesHandler{
	
	public MetaPackage[] mAppSharedPackages = null;
	public MetaPackage[] mMenuSharedPackages;
	public int mLanguage;
    public SharedResourcesHandler(){
		mMenuSharedPackages = null;
	
		mAppSharedPackages = new MetaPackage[8];
		mMenuSharedPackages = new MetaPackage[4];
	}
}
