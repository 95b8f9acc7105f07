/*
 * A popup that shows one message string. Load fetches the content package when none is set yet,
 * and GetEntryPoints then takes text entry 1 from that package. InitializeContent writes the
 * message into that text and sizes the text and the viewport around it, so it relies on both
 * earlier steps.
 */
package ca.lanredex.flight;

public final class GameScenePopup extends Popup {
    public FlString mMessageString = new FlString();
    public Text mText;

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        this.mText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mContentMetaPackage.mPackage, 1);
    }

    public final void InitializeSpecificContent() {
    }

    public final void Load() {
        super.Load();
        if (this.mContentMetaPackage == null) {
            this.mContentMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1212453);
        }
    }

    public final void InitializeContent() {
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(this.mMessageString), true, this.mText);
        // Height is one line minus the font's bottom metric
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mText.mRect_width,
                (short) ((short) StaticHost0.ca_lanredex_flight_FlFont_GetLineHeight_SB(this.mText.mFont)
                - ((FlBitmapFontBlob) this.mText.mFont.mFontBlob).mFontMetrics[2]), this.mText);
        // The viewport keeps its own width and takes the text's new height, plus a zero margin.
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB(this.mContentViewport.mRect_width,
                (short) (this.mText.mRect_height + 0), this.mContentViewport);
    }

    private GameScenePopup(byte isVirtual) {
    }

    public GameScenePopup() {
        this((byte) 0);
    }

    /**
     * Assigns fs into mMessageString, which InitializeContent later sets as the caption.
     */
    public GameScenePopup(FlString fs, byte b) {
        super(b);
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(fs, this.mMessageString);
    }
}
