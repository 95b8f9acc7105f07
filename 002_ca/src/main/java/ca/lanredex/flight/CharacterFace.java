/*
 * Shows one suspect's face sprite in its own viewport. Load fetches the face package for
 * mSuspectId and creates the viewport. GetEntryPoints then takes the face sprite from that
 * package, and Init fits the viewport to the sprite and attaches it to the parent. These three
 * must run in that order before Show or Hide. Unload detaches the sprite and viewport and releases
 * the package.
 */
package ca.lanredex.flight;

public final class CharacterFace extends TimeControlled
{
	public	int	 mSuspectId;

	public 	MetaPackage mPackageFaceSuspect;	// Sprite Package containing all the faces
	public 	Viewport 	mFaceViewport;			// Local viewport for the face
	public 	Sprite 	 	mSpriteFaceSuspect;		// Local sprite for the face

	public final void Hide()
	{
		mFaceViewport.SetVisible(false);
	}

	public final void Load()
	{
		int animationId = 0;
		mPackageFaceSuspect	= 	GameLibrary.GetPackage( ClueUtils.GetCharacterPackageID(mSuspectId, animationId) );
		mFaceViewport		= 	new Viewport();
	}

	public final void Show()
	{
		mFaceViewport.SetVisible(true);
		mFaceViewport.BringToFront();
	}

	public final void Unload()
	{
		if (mSpriteFaceSuspect != null)
		{
			mSpriteFaceSuspect.SetViewport(null);
			mSpriteFaceSuspect	= 	null;
		}
		if (mFaceViewport != null)
		{
			mFaceViewport.SetViewport(null);
			mFaceViewport		= 	null;
		}
		GameLibrary.ReleasePackage( mPackageFaceSuspect );
	}

	public CharacterFace(int suspectId)
	{
		this.mSuspectId = suspectId;
	}

	public final void GetEntryPoints()
	{
		int entrySprite = 0; // CA_CharacterAnimation::ESpriteId_Face
		Object e;
		e = mPackageFaceSuspect.mPackage.GetEntryPoint( entrySprite );
		mSpriteFaceSuspect = Sprite.Cast(e);
	}

	public final void Init(Viewport vp)
	{
		// The viewport takes the sprite's own size and absolute position, so the face stays where
		// the sprite was laid out, and it starts hidden until Show.
		mFaceViewport.SetSize( mSpriteFaceSuspect.mRect_width, mSpriteFaceSuspect.mRect_height );
		mFaceViewport.SetTopLeft( mSpriteFaceSuspect.GetAbsoluteLeft(), mSpriteFaceSuspect.GetAbsoluteTop() );
		mSpriteFaceSuspect.SetViewport(mFaceViewport);
		mFaceViewport.SetViewport(vp);
		mFaceViewport.SetVisible(false);
	}
}
