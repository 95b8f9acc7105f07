/*
 * Holds the settings for building a popup: prompt, choice strings and commands, softkey commands
 * and flags; select defaults to -76 and clear to 0.
 */
package ca.lanredex.flight;

public final class PopupBuilder {
	public boolean mIsGameSceneMsg;
	public byte mType;
	public FlString mString;
	public int mNumSelections;
	public int mSelectionStrEPs[] = null;
	public int mSelectionCmds[];
	public int mCommandOnHide;
	public int mSelectSKCmd;
	public int mClearSKCmd;
	public boolean mSelectSKEnabled;
	public boolean mClearSKEnabled;

	public PopupBuilder() {
		mSelectionCmds = null;
		mCommandOnHide = 0;
		mSelectSKCmd = -76;
		mClearSKCmd = 0;
		mType = 0;
	}
}
