/*
 * Message popup that shows an animated ellipsis line under its message. InitializeContent uses
 * mEllipsisText as fetched in GetEntryPoints: it captions both texts, centres the ellipsis below
 * the message and sizes the content viewport to fit both. OnTime advances the dots every 300 ms
 * while the state is 4. Shown registers the popup for global time updates, and Unload detaches the
 * ellipsis text.
 */
package ca.lanredex.flight;

public final class RequestPopup extends MessagePopup {

	private static final int EllipsisStateIdle = 0;

	private static final int EllipsisStateOneEllipsis = 1;

	private static final int EllipsisStateTwoEllipsis = 2;

	private static final int EllipsisStateThreeEllipsis = 3;

	private static final int EllipsisNumberUpdateInterval = 300;

	public Text mEllipsisText;

	/**
	 * Starting at three dots means the first tick wraps to idle: (3 + 1) % 4 = 0, which gives an
	 * empty string.
	 */
	public int mEllipsisState = EllipsisStateThreeEllipsis;

	public FlString mEllipsisString;

	public int mEllipsisUpdateDeltaTime;

	public final void InitializeContent() {
		StaticHost0.ca_lanredex_flight_MessagePopup_SetMultiFont_SB(this);
		Text mk_textText = this.mText;

		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(mMessageString), true, mk_textText);
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mContentViewport, this.mEllipsisText);

		mk_textText = this.mEllipsisText;

		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(mEllipsisString), true, mk_textText);

		// The shift halves the width difference. A 200-wide message and a 40-wide ellipsis give a
		// left of 80, and the top equals the message height so the ellipsis sits directly below.
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)(
				(this.mText.mRect_width - this.mEllipsisText.mRect_width) >> 1),
				this.mText.mRect_height,
				this.mEllipsisText);

		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mContentViewport.mRect_width,
				(short)(this.mText.mRect_height + this.mEllipsisText.mRect_height),
				mContentViewport);
	}

	public final void Unload() {
		// The null check lets Unload run safely when the ellipsis text was never fetched or was
		// already released.
		if (mEllipsisText != null) {
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB( null, mEllipsisText );
			mEllipsisText = null;
		}
		super.Unload();
	}

	public final void OnTime(int timeElapsed, int deltaTime) {
		// Only state 4 animates. In every other state the base OnTime runs, and it is skipped
		// while animating.
		if (this.mState == 4) {
			mEllipsisUpdateDeltaTime += deltaTime;
			if (mEllipsisUpdateDeltaTime >= EllipsisNumberUpdateInterval) {
				// Subtracting keeps the leftover: an accumulated 350 advances one step and carries
				// 50. A delta over 600 still advances only one step per call.
				mEllipsisUpdateDeltaTime -= EllipsisNumberUpdateInterval;
				mEllipsisState = (mEllipsisState + 1) % 4;

				FlString sinkStr = this.mEllipsisString;

				// The string is cleared first; each of the four cases then assigns its own dots.
				StaticHost0.ca_lanredex_flight_FlString_Assign_SB(
						StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""),
						sinkStr);

				switch (mEllipsisState) {
					case EllipsisStateIdle:
						sinkStr = this.mEllipsisString;
						StaticHost0.ca_lanredex_flight_FlString_Assign_SB(
								StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""),
								sinkStr);
						break;
					case EllipsisStateOneEllipsis:
						sinkStr = this.mEllipsisString;
						StaticHost0.ca_lanredex_flight_FlString_Assign_SB(
								StaticHost0.ca_lanredex_flight_StringUtils_CreateString("."),
								sinkStr);
						break;
					case EllipsisStateTwoEllipsis:
						sinkStr = this.mEllipsisString;
						StaticHost0.ca_lanredex_flight_FlString_Assign_SB(
								StaticHost0.ca_lanredex_flight_StringUtils_CreateString(". ."),
								sinkStr);
						break;
					case EllipsisStateThreeEllipsis:
						sinkStr = this.mEllipsisString;
						StaticHost0.ca_lanredex_flight_FlString_Assign_SB(
								StaticHost0.ca_lanredex_flight_StringUtils_CreateString(". . ."),
								sinkStr);
						break;
				}

				// The caption gets a new FlString built from mEllipsisString.
				StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(this.mEllipsisString), true, mEllipsisText);
			}
		} else {
			super.OnTime(timeElapsed, deltaTime);
		}
	}

	public final void Shown() {
		// Turns off the select soft key and sets the clear command before the base Shown runs.
		mSelectSKEnabled = false;
		mClearSKCmd      = 218;
		StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
		super.Shown();
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		// The ellipsis text is entry point 2 of the content package.
		this.mEllipsisText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(this.mContentMetaPackage.mPackage, 2);
	}

	public RequestPopup() {
		mEllipsisString = new FlString();
	}

}
