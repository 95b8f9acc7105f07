/*
 * Keeps a back stack of screens linked through previous, with the top held in
 * FocusManager.pendingEvent and the transition kind in FocusManager.state. pushTo starts a
 * transition by sending -118 to the target, which handleCommand turns into resolveFocus.
 * resolveFocus then unlinks (-117) or detaches the replaced screen, takes its place, and resets
 * the state to 0. goBack returns to the previous screen the same way, or empties the stack when
 * there is none.
 */
package ca.lanredex.flight;

public class NavigableScreen extends SpriteGroup {
  private NavigableScreen previous;
  
  public static void goBack(int paramInt) {
    NavigableScreen navigableScreen;
    FocusManager focusManager = J2MEApp.context.screen;
    NavigableScreen navigableScreen1 = focusManager.pendingEvent;
    Widget widget = navigableScreen1;
    if ((navigableScreen = navigableScreen1.previous) != null) {
      // With paramInt other than -2, pendingEvent still names the current top, so resolveFocus in
      // state 1 finds it and unlinks it.
      pushTo((byte)1, navigableScreen, paramInt);
    } else {
      focusManager.requestFocus();
      focusManager.pendingEvent = null;
      widget.setParent(null);
    } 
  }
  
  public final void resolveFocus() {
    Widget widget = null;
    SpriteGroup spriteGroup = null;
    FocusManager focusManager = J2MEApp.context.screen;
    byte b = focusManager.state;
    widget = ((b == 1) ? focusManager.pendingEvent : this.previous);
    if (widget != null) {
      // Only a screen with no parent of its own borrows the parent of the screen it replaces.
      if (this.parent == null) {
        NavigableScreen navigableScreen = (NavigableScreen)widget;
        spriteGroup = widget.parent;
      } 
      if (b == 1) {
        dispatchEvent(widget, -117, -1);
        focusManager.pendingEvent = this;
      } else if (b == 2) {
        widget.setParent(null);
      } 
      if (spriteGroup != null)
        setParent(spriteGroup); 
    } 
    focusManager.selectedId = 0;
    requestFocus();
    focusManager.state = 0;
  }
  
  public final void forwardEvent(Widget paramWidget, int paramInt1, int paramInt2) {
    setParent(null);
    this.previous.dispatchEvent(paramWidget, paramInt1, paramInt2);
  }
  
  public final boolean handleCommand(Widget paramWidget, int paramInt1, int paramInt2) {
    boolean bool = false;
    switch (paramInt1) {
      case -118:
        resolveFocus();
        bool = true;
        break;
      case -119:
        paramWidget.setParent(null);
        bool = true;
        break;
      case -117: {
        // unlink every screen between the given one and this one
        NavigableScreen navigableScreen = (NavigableScreen)paramWidget;
        // With stack A, B, C and C on top, -117 on A naming C walks C then B, clearing each
        // previous link and sending -119 so the screen below detaches it; the walk needs the chain
        // to reach this screen.
        while (navigableScreen != this) {
          NavigableScreen navigableScreen1 = navigableScreen.previous;
          navigableScreen.previous = null;
          navigableScreen1.dispatchEvent(navigableScreen, -119, -1);
          navigableScreen = navigableScreen1;
        } 
        bool = true;
        break;
      }
      case -116:
        // -116 travels down the chain, each screen detaching itself, until the bottom screen
        // unlinks the rest, becomes top, and goBack then empties pendingEvent.
        if (this.previous != null) {
          forwardEvent(paramWidget, paramInt1, paramInt2);
        } else {
          FocusManager focusManager = J2MEApp.context.screen;
          dispatchEvent(focusManager.pendingEvent, -117, -1);
          focusManager.pendingEvent = this;
          focusManager.state = 0;
          goBack(-3);
        } 
        bool = true;
        break;
    } 
    return bool;
  }
  
  public static void pushTo(byte paramByte, NavigableScreen paramNavigableScreen, int paramInt) {
    FocusManager focusManager = J2MEApp.context.screen;
    if (paramInt == -2) {
      paramNavigableScreen.previous = focusManager.pendingEvent;
      focusManager.pendingEvent = paramNavigableScreen;
    } 
    focusManager.state = paramByte;
    focusManager.requestFocus();
    paramNavigableScreen.dispatchEvent(focusManager.pendingEvent, -118, paramInt);
  }
}
