/*
 * Builds a settings menu whose first two rows show the sound and vibration switches taken from
 * GameState. setupScene picks each switch's column from the current setting and lays out every row
 * whose anchorY is 13 inside an 88-pixel area. It then places the ticker boxes around the selected
 * row's label and value, and only after that hands off to TrialPromptScreen.setupScene. Key
 * presses not handled here go to the parent screen.
 */
package ca.lanredex.flight;

public final class ItemMenuScreen extends TrialPromptScreen {
    public ItemMenuScreen(byte variant) {
        super((byte)14, true);
    }

    /**
     * A press of key 18 switches to state 10 and consumes the key; releases and other keys go to
     * the parent screen.
     */
    public final boolean handleKey(int keyCode, boolean pressed) {
        if (pressed && keyCode == 18) {
            this.changeState(10);
            return true;
        }
        return super.handleKey(keyCode, pressed);
    }

    public final void setupScene() {
        int rowWidth;
        int column;
        int width;
        int index;
        WrappedText ticker;
        this.ensureTicker();
        MenuGroup menu = (MenuGroup)this.content;
        ((MenuGroup)menu).select(0, false);

        GameState state = GameState.getInstance();
        rowWidth = 0;
        // Column 0 stands for on and column 1 for off, and the same mapping is used for vibration
        // below.
        column = state.isSoundOn() ? 0 : 1;
        MenuGroup soundControl = (MenuGroup)((MenuGroup)this.content).getButton(0).getChild((short)1);
        width = FlightScreen.measureWidth(soundControl);
        // rowWidth ends as the wider of the two switch controls, and every switch row below is
        // laid out to that shared width.
        if (width > rowWidth) rowWidth = width;
        soundControl.select(column, false);

        column = state.isVibrationOn() ? 0 : 1;
        MenuGroup vibrationControl = (MenuGroup)((MenuGroup)this.content).getButton(1).getChild((short)1);
        width = FlightScreen.measureWidth(vibrationControl);
        if (width > rowWidth) rowWidth = width;
        vibrationControl.select(column, false);

        MenuGroup settings = (MenuGroup)this.content;
        index = 0;
        while (true) {
            if (index >= settings.itemCount) {
                break;
            }
            SettingsItem settingsItem = (SettingsItem)settings.getButton(index);
            column = 88;
            // Only rows with anchorY 13 hold a switch control as child 1; other rows are left as
            // they are.
            if (settingsItem.anchorY == 13) {
                MenuGroup row = (MenuGroup)settingsItem.getChild((short)1);
                FlightScreen.layoutItems(row, rowWidth, column, 0);
                // Centres the control: for example, rowWidth 40 gives (88 - 40 - 26) / 2 = 11, so
                // the row shifts 11 pixels to the left.
                int padding = (column - rowWidth - 26) / 2;
                row.setPosition2((short)-padding, (short)0);
            }
            index++;
        }

        SpriteGroup selectedRow = settings.getButton(settings.selectedIndex);
        ticker = (WrappedText)selectedRow.getChild((short)0);
        int itemWidth = ticker.style.measure(ticker.text);
        MenuGroup selectedControl = (MenuGroup)selectedRow.getChild((short)1);
        int valueWidth = FlightScreen.measureWidth(selectedControl);
        // The value box is widened by 26, which is the same margin subtracted in the padding
        // above.
        this.ticker.placeBoxes(ticker, selectedControl.getButton(selectedControl.selectedIndex), itemWidth, valueWidth + 26, false);
        super.setupScene();
    }

    /**
     * On key code 4 the screen is locked while the selected row is a switch row (anchorY 13), and
     * unlocked otherwise, before the parent handles the key.
     */
    public final boolean handleKeyCode(int keyCode) {
        if (keyCode == 4) {
            MenuGroup settings = (MenuGroup)this.content;
            int selectedIndex = settings.selectedIndex;
            SpriteGroup selectedRow = settings.getButton(selectedIndex);
            SettingsItem selectedItem = (SettingsItem)selectedRow;
            this.locked = selectedRow.anchorY == 13;
        }
        return super.handleKeyCode(keyCode);
    }
}
