/*
 * Prepares a menu screen before the shared FlightScreen setup. For kind 13 it relabels items 0 and
 * 2 while the trial is not activated, and removes item 6 when the more-games mode is 0. For every
 * kind it selects the first item and may resize child 0 to reach the last button.
 */
package ca.lanredex.flight;

public class TrialPromptScreen extends FlightScreen {
  private boolean exiting2;
  
  public TrialPromptScreen(byte paramByte, boolean paramBoolean) {
    super(paramByte);
    this.exiting2 = paramBoolean;
  }
  
  public final void toggleSound() {}
  
  public void setupScene() {
    if (this.kind == 13) {
      if (!TrialScreen2.instance.isActivated2()) {
        String string1 = "BUY";
        String string2 = "START TRIAL";
        ListMenu listMenu = (ListMenu)this.content;
        WrappedText rectRecord = null;
        SettingsItem settingsItem = null;
        settingsItem = (SettingsItem)listMenu.items[2];
        rectRecord = (WrappedText)settingsItem.getChild(0);
        rectRecord.setText(new ByteString(StringBytes.encode(string1)));
        settingsItem.enabled = settingsItem.enabled;
        settingsItem = (SettingsItem)listMenu.items[0];
        rectRecord = (WrappedText)settingsItem.getChild(0);
        rectRecord.setText(new ByteString(StringBytes.encode(string2)));
        settingsItem.enabled = settingsItem.enabled;
      } 
      if (J2MEApp.instance.getMoreGamesMode() == 0) {
        // drop menu item 6 and shift the following items up
        int i;
        ListMenu listMenu = (ListMenu)this.content;
        listMenu.items[6].setVisible(false);
        int j = listMenu.itemCount - 1;
        for (i = 6; i < j; i++) {
          listMenu.items[i] = listMenu.items[i + 1];
          // Items are spaced 19 apart, so with 8 items the old item 7 moves to index 6 at y 114
          // and the count becomes 7.
          listMenu.items[i].setPosition((short)0, (short)(i * 19));
        } 
        listMenu.itemCount = j;
        listMenu.updateButtons();
      } 
    } 
    if (this.exiting2) {
      ensureTicker();
      this.paused = true;
    } 
    MenuGroup listMenu1 = (MenuGroup)this.content;
    listMenu1.select(0, false);
    SpriteGroup spriteGroup = (SpriteGroup)listMenu1.getChild(0);
    ShortPair shortPair = new ShortPair();
    // The last button's vertical offset relative to child 0 is added to that child's height; move
    // is called only if the offset is positive and the sum fits within the menu's height.
    spriteGroup.computeOffset(shortPair, listMenu1.getButton(listMenu1.itemCount - 1), true);
    short s = (short)(spriteGroup.boxHeight + shortPair.coords[1]);
    if (shortPair.coords[1] > 0 && s <= listMenu1.boxHeight)
      spriteGroup.move(spriteGroup.boxWidth, s); 
    listMenu1.updateButtons();
    super.setupScene();
  }
}
