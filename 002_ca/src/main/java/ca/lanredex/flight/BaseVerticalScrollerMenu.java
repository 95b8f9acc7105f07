/*
 * Scroller menu with a title viewport and a vertical scrollbar that follows the scroller.
 * GetEntryPoints looks up the title and builds the scrollbar, Initialize wires them and lays the
 * elements out, and the knob is refreshed on focus and on scroller message -105.
 */
package ca.lanredex.flight;

public class BaseVerticalScrollerMenu extends ScrollerMenu {
    public Scrollbar mScrollbar;
    public Viewport mTitleViewport;

    /**
     * The scrollbar is unloaded before the base menu; the null left behind is what ReceiveFocus
     * and OnMsg check.
     */
    public void Unload() {
        this.mScrollbar.Unload();
        this.mScrollbar = null;
        super.Unload();
    }

    public void StartClosingAnims() {
        super.StartClosingAnims();
        this.mTitleViewport.SetVisible(false);
    }

    public BaseVerticalScrollerMenu(int menuId, int parentMenuId) {
        super(menuId, parentMenuId);
    }

    public void GetEntryPoints() {
        super.GetEntryPoints();
        this.mTitleViewport = Viewport.Cast$7c352e71(this.mPackage.GetEntryPoint(-1));
        // Child index 2 of the scroller holds the scrollbar's viewport.
        this.mScrollbar = new Scrollbar((Viewport) this.mScroller.GetChild(2));
        this.mScrollbar.GetEntryPoints();
    }

    /**
     * Lay out first, then initialize the text scroller, then size the bar, so the bar reflects the
     * new content.
     */
    public final void ResetElements() {
        UpdateScrollerElements();
        VerticalTextScroller.Initialize(this.mScroller);
        this.mScrollbar.UpdateBar();
    }

    /**
     * Stacks elements top to bottom keeping each left edge: heights 20, 30 and 15 give tops 0, 20
     * and 50.
     */
    public void UpdateScrollerElements() {
        short top = (short) 0;
        int i = 0;
        while (i < this.mScroller.mNumElements) {
            Component child = this.mScroller.GetElementAt(i);
            child.SetTopLeft(child.mRect_left, top);
            top = (short) (top + child.mRect_height);
            i++;
        }
    }

    public final void ReceiveFocus() {
        super.ReceiveFocus();
        this.mScroller.TakeFocus();
        if (this.mScrollbar != null) {
            this.mScrollbar.UpdateKnobPosition();
        }
    }

    public final void Initialize() {
        super.Initialize();
        this.mTitleViewport.BringToFront();
        this.mScrollbar.SetScroller(this.mScroller);
        ResetElements();
        // Entry point -1 is fetched again, this time as a Shape, and given the height of the
        // scroller's first child.
        Component itemToCenter = Shape.Cast(this.mPackage.GetEntryPoint(-1));
        itemToCenter.SetSize(Vector2_short.GetX_(itemToCenter.GetSize()), Vector2_short.GetY_(this.mScroller.GetChild(0).GetSize()));
    }

    public final boolean OnMsg(Component component, int msgId, int data) {
        if (this.mScrollbar != null && component == this.mScroller && -105 == msgId) {
            this.mScrollbar.UpdateKnobPosition();
        }
        return super.OnMsg(component, msgId, data);
    }
}
