/*
 * Builds a confirmation dialog screen. The constructor stores resource slot numbers for the
 * message, prompt, two button labels and an optional extra row. afterLoad binds the two button
 * labels to slots 0 and 1, and initVisuals fills the text boxes from the resource table before
 * handing on to the parent. Non-empty override strings take priority over the resource texts. When
 * the extra row is enabled, two markers are placed around the wider of its two texts.
 */
package ca.lanredex.flight;

public final class ConfirmDialog extends ScreenController
{
    private int messageId;
    private int promptId;
    private int leftLabelId;
    private int leftPosition;
    private int rightLabelId;
    private int rightPosition;
    private boolean withExtra;
    private int flagA;
    private int flagB;
    private int selection;
    private int extraLabelId;
    private int extraTextId;
    private ByteString messageOverride;
    private ByteString promptOverride;
    
    public ConfirmDialog(final byte b, final int messageId, final int promptId, final int leftLabelId, final int leftPosition, final int rightLabelId, final int rightPosition, final boolean withExtra, final int flagA, final int flagB, final int selection) {
        this((byte)24, messageId, promptId, leftLabelId, leftPosition, rightLabelId, rightPosition, withExtra, flagA, flagB, selection, 23);
    }
    
    private ConfirmDialog(final byte b, final int messageId, final int promptId, final int leftLabelId, final int leftPosition, final int rightLabelId, final int rightPosition, final boolean withExtra, final int flagA, final int flagB, final int selection, final int extraLabelId) {
        this(b, messageId, promptId, leftLabelId, leftPosition, rightLabelId, rightPosition, withExtra, flagA, flagB, selection, 23, 24);
    }
    
    private ConfirmDialog(final byte b, final int messageId, final int promptId, final int leftLabelId, final int leftPosition, final int rightLabelId, final int rightPosition, final boolean withExtra, final int flagA, final int flagB, final int selection, final int extraLabelId, final int textId) {
        super(b);
        this.messageId = messageId;
        this.promptId = promptId;
        this.leftLabelId = leftLabelId;
        this.leftPosition = leftPosition;
        this.rightLabelId = rightLabelId;
        this.rightPosition = rightPosition;
        this.withExtra = withExtra;
        this.flagA = flagA;
        this.flagB = flagB;
        this.selection = selection;
        this.extraLabelId = extraLabelId;
        this.extraTextId = 24;
        // Overrides start empty, so initVisuals uses the resource texts until something fills
        // these buffers; strlen of their bytes decides which path is taken.
        this.messageOverride = new ByteString();
        this.promptOverride = new ByteString();
        this.resumable = true;
    }
    
    @Override
    public final void initVisuals() {
        final TextBox messageBox = (TextBox)this.resources.getSlot(5);
        // A non-empty override is appended into a new buffer, uppercased and rewrapped to the box
        // width with the box font, so the stored override itself is left as it was.
        if (ByteUtils.strlen(this.messageOverride.bytes) > 0) {
            final ByteString message = new ByteString();
            message.append(this.messageOverride);
            TetrisGameScreen.toUpperCase(message);
            TetrisGameScreen.wrapText(message, messageBox.width, messageBox.font);
            messageBox.setText(message);
        }
        else {
            messageBox.setText(new ByteString((ByteString)this.resources.getSlot(this.messageId)));
        }
        final TextBox promptBox = (TextBox)this.resources.getSlot(10);
        if (ByteUtils.strlen(this.promptOverride.bytes) > 0) {
            final ByteString prompt = new ByteString(this.promptOverride);
            TetrisGameScreen.toUpperCase(prompt);
            promptBox.setText(prompt);
        }
        else {
            final ByteString prompt = (ByteString)this.resources.getSlot(this.promptId);
            // When a new game has been requested, a fixed English prompt replaces the resource
            // prompt; the override branch above still takes priority.
            if (TetrisGameScreen.newGameRequested) {
                promptBox.setText(new ByteString(ByteUtils.toByteString("Do you wish to continue ?")));
            }
            else {
                promptBox.setText(new ByteString(prompt));
            }
        }
        final MenuList menuList = (MenuList)this.rootView;
        menuList.select(this.selection, false, false);
        // Box height follows the text at 19 pixels per line, so a three-line prompt gets 57.
        promptBox.setSize(promptBox.width, (short)(promptBox.lineCount * 19));
        ((ActorList)this.resources.getSlot(9)).centerOnActor();
        // The root view is shown only when the extra row is enabled.
        this.rootView.setVisible(this.withExtra);
        ((OptionsState)this.resources.getSlot(11)).flags = (byte)this.flagA;
        ((OptionsState)this.resources.getSlot(12)).flags = (byte)this.flagB;
        if (this.withExtra) {
            final TextBox labelBox = (TextBox)this.resources.getSlot(13);
            final ByteString labelText = (ByteString)this.resources.getSlot(this.extraLabelId);
            final TextBox measuredBox = labelBox;
            // Both the label and the value are measured with the label box's font, so the two
            // widths are compared on the same font.
            final int labelWidth = measuredBox.font.measureText(labelText);
            labelBox.setText(new ByteString(labelText));
            final TextBox valueBox = (TextBox)this.resources.getSlot(14);
            final ByteString valueText = (ByteString)this.resources.getSlot(this.extraTextId);
            final TextLayout textLayout = measuredBox.font;
            final int valueWidth = textLayout.measureText(valueText);
            valueBox.setText(new ByteString(valueText));
            final int maxWidth = valueWidth > labelWidth ? valueWidth : labelWidth;
            // Centres the wider text in a 192-pixel span and puts the left marker 9 pixels before
            // it; with a widest text of 60, leftX is (192 - 60) / 2 - 9 = 57.
            final short leftX = (short)((192 - maxWidth) / 2 - 9);
            final OptionsState leftMarker = (OptionsState)this.resources.getSlot(16);
            leftMarker.setPosition(leftX, leftMarker.y);
            final OptionsState rightMarker = (OptionsState)this.resources.getSlot(15);
            // The right marker sits 11 pixels past the end of the wider text, 57 + 60 + 11 = 128
            // in the same example; both markers keep their current y.
            rightMarker.setPosition((short)(leftX + maxWidth + 11), rightMarker.y);
        }
        // Parent setup runs last, after every text, size and position above is in place.
        super.initVisuals();
    }
    
    @Override
    public final void afterLoad() {
        // Binds the two button labels to slots 0 and 1 with the positions given at construction.
        this.setSlot(0, (ByteString)this.resources.getSlot(this.leftLabelId), this.leftPosition);
        this.setSlot(1, (ByteString)this.resources.getSlot(this.rightLabelId), this.rightPosition);
    }
}
