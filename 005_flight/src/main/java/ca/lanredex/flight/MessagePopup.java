/*
 * Popup that shows one text message. Load supplies the content package if none is set, and
 * GetEntryPoints reads mText from it, so Load must come first. InitializeContent then captions the
 * text and sizes the content viewport to fit it.
 */
package ca.lanredex.flight;

public class MessagePopup
	extends MenuPopup
	{
	// --------- Public Methods ---------
	public final /*virtual*/ void Load()
	{
		super.Load();
		if (mContentMetaPackage == null)
		{
			// Only filled when empty, so a package set earlier is kept.
			mContentMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(1245222);
		}
	}

	public /*virtual*/ void InitializeContent()
	{
		StaticHost0.ca_lanredex_flight_MessagePopup_SetMultiFont_SB(this);

		Viewport frameViewport = mFrameViewport;

		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(mMessageString), true, mText);
		// Width is kept and height is the text height plus 8, so a text height of 40 gives 48.
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mContentViewport.mRect_width, (short)(mText.mRect_height + 8), mContentViewport);
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mPopupViewport, frameViewport);
	}

	// --------- Member Variables ---------
	public Text mText;
	public FlString mMessageString = new FlString();

	// --------- Constructors/Destructor ---------
	public MessagePopup(FlString aMessageString, byte aType)
	{
		super(aType);
		StaticHost0.ca_lanredex_flight_FlString_Assign_SB(aMessageString, mMessageString);
	}

	public MessagePopup(byte aType)
	{
		super(aType);
	}

	public MessagePopup()
	{
		this((byte)0);
	}

	// --------- Overridable Methods ---------
	public /*virtual*/ void GetEntryPoints()
	{
		super.GetEntryPoints();

		mText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mContentMetaPackage.mPackage, 1);
	}
}
