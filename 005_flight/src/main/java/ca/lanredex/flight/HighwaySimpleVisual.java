/*
 * Draws a highway overlay of four slanted three-pixel-wide lines and recolors it in response to
 * overdrive, danger and groove events. Border changes go through StaticHost0's
 * UpdateHighwayBordersColor helper with a highlight flag, and line changes go through
 * SetHighwayLinesColor with a numeric state. A flash from overdrive accumulation is timed by
 * mFlashTimer, which OnTime counts down from the frame deltas until the highlight is switched off.
 */
package ca.lanredex.flight;

public final class HighwaySimpleVisual extends HighwayVisual {
    /**
     * Milliseconds left on the border flash; zero means no flash is pending.
     */
    public int mFlashTimer;
    public short[] mColor;

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnTime(int var_fTelescopingMode, int var_iDeltaTimeMs) {
        if (this.mFlashTimer > 0) {
            this.mFlashTimer -= var_iDeltaTimeMs;
            // A countdown that lands exactly on zero is turned into -1 so the check below still
            // fires and clears the flash.
            if (this.mFlashTimer == 0) {
                this.mFlashTimer = -1;
            }
        }
        // A negative value catches both the exact-zero case and an overshoot. For example, 100 ms
        // left with a 300 ms delta gives -200, so the timer is reset to 0 and the borders are
        // unhighlighted once.
        if (this.mFlashTimer < 0) {
            this.mFlashTimer = 0;
            StaticHost0.ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(false, this);
        }
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void Initialize(TimeSystem var_pTimeSystem) {
        super.Initialize(var_pTimeSystem);
        // Borders start unhighlighted after the base class is initialized.
        StaticHost0.ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(false, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnExitDanger() {
        // This exit handler and OnExitBaseGroove both reset the line state to 0, while entering
        // groove sets 1 and entering danger sets 2.
        StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(0, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnBaseGroove() {
        StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(1, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnOverdriveAccumulated(boolean overdriveAccumulated, boolean overdriveActivated) {
        // Arms a 500 ms flash that OnTime ends by unhighlighting the borders.
        this.mFlashTimer = 500;
        StaticHost0.ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(true, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnOverdriveOver$25decb5() {
        StaticHost0.ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(false, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnDanger() {
        StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(2, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnOverdriveActivated(boolean overdriveAccumulated, boolean overdriveActivated) {
        // Clears any pending flash so the highlighted border stays until OnOverdriveOver$25decb5.
        this.mFlashTimer = 0;
        StaticHost0.ca_lanredex_flight_HighwaySimpleVisual_UpdateHighwayBordersColor_SB(true, this);
    }

    @Override // ca.lanredex.flight.HighwayVisual
    public final void OnExitBaseGroove() {
        StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(0, this);
    }

    @Override // ca.lanredex.flight.Viewport, ca.lanredex.flight.Component
    public final void OnDraw(DisplayContext var_pDC) {
        short var_iHeight = (short) (this.mRect_height - 0);
        // Each group of three adjacent lines runs from a top x at y 0 to a bottom x at the full
        // height. This group moves from 78 to 80 at the top to 18 to 20 at the bottom, and all
        // twelve lines use mColor.
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 78, (short) 0, (short) 18, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 79, (short) 0, (short) 19, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 80, (short) 0, (short) 20, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 142, (short) 0, (short) 123, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 143, (short) 0, (short) 124, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 144, (short) 0, (short) 125, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 206, (short) 0, (short) 228, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 207, (short) 0, (short) 229, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 208, (short) 0, (short) 230, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 272, (short) 0, (short) 332, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 273, (short) 0, (short) 333, var_iHeight, this.mColor, var_pDC);
        StaticHost0.ca_lanredex_flight_DisplayContext_DrawLine_SB((short) 274, (short) 0, (short) 334, var_iHeight, this.mColor, var_pDC);
        // The base drawing runs after the lines, so it paints over them.
        super.OnDraw(var_pDC);
    }
}
