/*
 * A menu built around one Selector and a top shape, both fetched in GetEntryPoints. On
 * ReceiveFocus, the entry at mFocusedSelectionIndex is focused and selected again; Unload saves
 * the selector's index there before dropping it, so the choice carries into the next load. Built
 * with hasImage, the menu also shows the portrait and name of a randomly picked character. That
 * character is loaded in Load and wired in Initialize, which therefore needs Load and
 * GetEntryPoints to have run first. A time system, compared against 750, decides when the opening
 * and closing animations end. Commands 102 and 103 become -119 messages to the selector; other
 * commands go to the base menu.
 */
package ca.lanredex.flight;

public class SelectorMenu extends Menu
{
public Selector mSelector;
/**
 * Holds Java's default of 0 until the first Unload, so the first ReceiveFocus uses entry 0.
 */
public int mFocusedSelectionIndex;

public Shape mSelectionTopShape;
public /*unsigned int*/ boolean mUseAnimations;
public int mRandomCharacterId;
public MetaPackage mPackageFaceSuspect;
public Viewport mFaceAnimationViewport;
public TimeSystem mFaceAnimationTimeSystem;
public Sprite mFaceSprite;
public Text mNameText;

public SelectorMenu(int pkgId, int menuItem)
{
    this(pkgId, menuItem, false);
}

public SelectorMenu(int pkgId, int menuItem, boolean hasImage)
{
    super(pkgId, menuItem);
    mRandomCharacterId = -1;
    mUseAnimations = hasImage;
}

public void Load()
{
    super.Load();

    // The pick happens once per Load, so the same character is kept until the menu is loaded
    // again.
    if(mUseAnimations)
    {
        // randomly choose a character, but it's the same all the time during this menu
        mRandomCharacterId = FlMath.Random(0, 5);
        mPackageFaceSuspect = GameLibrary.GetPackage(
            ClueUtils.GetCharacterPackageID(mRandomCharacterId, 0));
    }
}

public void Unload()
{
    if (mSelector != null)
    {
        mFocusedSelectionIndex = mSelector.mCurrentSelectionIndex;
        mSelector = null;
    }

    if (mFaceAnimationViewport != null)
    {
        // This guard tests the viewport, which is fetched only when animations are on.
        Utilities.StopTimeSystem(mFaceAnimationTimeSystem);
    }

    if (mFaceSprite != null)
    {
        mFaceSprite.SetBitmap(null);
        mFaceSprite = null;
    }

    if (mFaceAnimationViewport != null)
    {
        mFaceAnimationViewport.SetViewport(null);
        mFaceAnimationViewport = null;
    }

    if (mPackageFaceSuspect != null)
    {
        GameLibrary.ReleasePackage(mPackageFaceSuspect);
    }

    super.Unload();
}

public void GetEntryPoints()
{
    super.GetEntryPoints();

    // The selector comes from the menu's own package; the shape and portrait parts come from the
    // common package.
    mSelector = Selector.Cast(mPackage.GetEntryPoint(-1));
    mSelectionTopShape = Shape.Cast(mCommonPackage.mPackage.GetEntryPoint(15));

    if(mUseAnimations)
    {
        Package aPackage = mCommonPackage.mPackage;

        mFaceSprite = Sprite.Cast(aPackage.GetEntryPoint(20));
        mNameText = Text.Cast$21bacd23(aPackage.GetEntryPoint(23));

        mFaceAnimationViewport = Viewport.Cast$7c352e71(aPackage.GetEntryPoint(21));
        mFaceAnimationTimeSystem = TimeSystem.Cast$3b277f7b(aPackage.GetEntryPoint(22));
    }
}

public void Initialize()
{
    super.Initialize();

    if(mUseAnimations)
    {
        Sprite faceSuspectSprite = Sprite.Cast(mPackageFaceSuspect.mPackage.GetEntryPoint(0));
        mFaceAnimationViewport.SetViewport(mViewport);
        mFaceSprite.SetBitmap(faceSuspectSprite.mBitmap);

        // place the portrait inside the available area
        Utilities.PositionComponentInParent(mFaceSprite, 8);

        // set name
        FlString name = new FlString(ClueUtils.GetStringForSuspect(mRandomCharacterId));
        Utilities.ToUpper(name);
        mNameText.SetCaption(name);
    }

    // The selector is brought to the front after the portrait and name are set up.
    mSelector.BringToFront();
}

public void ReceiveFocus()
{
    super.ReceiveFocus();

    // mFocusedSelectionIndex must be a valid entry; the selection takes focus directly and is then
    // selected with focus through the selector.
    mSelector.GetSelectionAt(mFocusedSelectionIndex).TakeFocus();
    mSelector.SetSingleSelection(mFocusedSelectionIndex, true);
    mSelector.SetVisible(true);
    mSelectionTopShape.SetVisible(true);
}

public final void StartOpeningAnims()
{
    super.StartOpeningAnims();
    
    if(mUseAnimations)
    {
	    Utilities.StartTimeSystem(mFaceAnimationTimeSystem);
    }
}

public final void StartClosingAnims()
{
    super.StartClosingAnims();

    if(mUseAnimations)
    {
        mSelectionTopShape.SetVisible(false);
        mSelector.SetVisible(false);
        // Runs the time system backwards from 750; IsClosingAnimsEnded waits until its total time
        // reaches 0 or less.
        Utilities.StartTimeSystemInverse(mFaceAnimationTimeSystem, 750);
    }
}

public final boolean IsOpeningAnimsEnded()
{
    /*bool*/ boolean result;
    if(mUseAnimations)
    {
        // Opening ends once the time system reaches 750 and the base menu's animations are done.
        result =
            mFaceAnimationTimeSystem.mTotalTime >= 750 &&
            super.IsOpeningAnimsEnded();
    }
    else
    {
        result = super.IsOpeningAnimsEnded();
    }
    return result;
}

public final boolean IsClosingAnimsEnded()
{
    /*bool*/ boolean result;
    if(mUseAnimations)
    {
        result =
            mFaceAnimationTimeSystem.mTotalTime <= 0 &&
            super.IsClosingAnimsEnded();
    }
    else
    {
        result = super.IsClosingAnimsEnded();
    }
    return result;
}

public int GetCommandFromCurrentSelection(int /*ushort*/ inCommand)
{
    int /*ushort*/ command = inCommand;

    // -2 means use the current entry's own command; any other value passes through unchanged.
    if (command == -2)
    {
        // get command from the selection
        /*Selection* */ Selection selection = mSelector.GetSelectionAt(mSelector.mCurrentSelectionIndex);

        command = selection.mCommand;
    }

    return command;
}

public boolean OnCommand(int inCommand)
{
    boolean isCommandHandled;

    // Forward the scroll commands to the selector as hotkey messages.
    switch (inCommand)
    {
        case 103:
        {
            // Command 103 sends -119 with parameter 2 and 102 sends it with parameter 1.
            // Selector.OnDefaultMsg acts itself only on -124, so these reach its base class.
            mSelector.OnDefaultMsg(mSelector, -119, 2);
            isCommandHandled = true;
            break;
        }

        case 102:
        {
            mSelector.OnDefaultMsg(mSelector, -119, 1);
            isCommandHandled = true;
            break;
        }

        default:
        {
            isCommandHandled = false;
            break;
        }
    }

    // Handled scroll commands return true without reaching the base menu. The rest go to it after
    // the -2 substitution.
    if (isCommandHandled || super.OnCommand(GetCommandFromCurrentSelection(inCommand)))
    {
        return true;
    }

    return false;
}
}
