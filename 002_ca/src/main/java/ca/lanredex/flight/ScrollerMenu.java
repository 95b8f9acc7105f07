/*
 * A menu that binds a Scroller from its package entry point -1 and resets it when the menu
 * initializes. The scroller takes focus after the menu's own, and pen drags scroll it before the
 * menu sees them. Unload unregisters the scroller's arrows from global time and drops the scroller
 * before the base unload.
 */
package ca.lanredex.flight;

public class ScrollerMenu extends Menu
{
    public ScrollerMenu(int sceneID, int nbModels)
    {
        super(sceneID, nbModels);
    }
    
    public void Unload()
    {
        if(mScroller != null)
        {
            if((mScroller.mNextArrow) != null)
            {
                (mScroller.mNextArrow).UnRegisterInGlobalTime();
            }
            if((mScroller.mPreviousArrow) != null)
            {
                (mScroller.mPreviousArrow).UnRegisterInGlobalTime();
            }
        }
        mScroller = null;
        super.Unload();
    }

    public final boolean OnPenMove(byte screenIndex, short[] currentPos, short[] newPos)
    {
        // The base menu handles the drag only when ScrollOnDrag did not scroll; either one
        // handling it returns true. GetEntryPoints must have set the scroller first.
        if(!ClueUtils.ScrollOnDrag(mScroller, mScroller.GetChild(0),currentPos,newPos))
        {
            if(!super.OnPenMove(screenIndex,currentPos,newPos))
            {
                return false;
            }
        }
        return true;
    }

    public void ReceiveFocus()
    {
        super.ReceiveFocus();
        mScroller.TakeFocus();
    }

    public void Initialize()
    {
        super.Initialize();
        mScroller.ResetScroller();
    }

    public void GetEntryPoints()
    {
        super.GetEntryPoints();
        // Must run before Initialize and ReceiveFocus, which use the scroller without a check.
        mScroller = Scroller.Cast$53993db7(mPackage.GetEntryPoint(-1));
    }

    public Scroller mScroller;
}
