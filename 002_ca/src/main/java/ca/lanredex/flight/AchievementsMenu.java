/*
 * Lays out the thirteen achievement rows inside the scroller's first child viewport, stacking each
 * row below the one before it. Each row is a title tab viewport, a title text, a message text, a
 * coloured stripe behind the message and an icon, all fetched from the package by index. Fonts,
 * stripe colour, tab background and icon visibility switch between two sets depending on whether
 * GameApp's achievements report the row unlocked. The running offset and delta carry the previous
 * row's message top and stripe height into the next row's position.
 */
package ca.lanredex.flight;

public final class AchievementsMenu extends BaseVerticalScrollerMenu
{
    public AchievementsMenu(int sceneId, int packageId) {
		super(sceneId, packageId);
	}

	public final void UpdateScrollerElements()
    {
        short offset = 0;
        short delta = 0;

        Viewport scrollerViewport = (Viewport) mScroller.GetChild(0);

        // Row i reads entry points 54+2i and 55+2i for title and message, 15+i for the tab
        // viewport, 28+i for the stripe and 41+i for the icon; for i = 12 these are 78, 79, 27, 40
        // and 53.
        for (int i = 0; i < 13; i++)
        {
            boolean bUnlocked = false;
            FlFont titleFont = FlFont.Cast$be01453(mPackage.GetEntryPoint(12));
            FlFont msgFont = FlFont.Cast$be01453(mPackage.GetEntryPoint(10));
            short[] stripeColor = Color888.Cast$4e210a13(mPackage.GetEntryPoint(13));
            if (GameApp.Get().GetAchievements().IsUnlocked(i))
            {
                titleFont = FlFont.Cast$be01453(mPackage.GetEntryPoint(11));
                msgFont = FlFont.Cast$be01453(mPackage.GetEntryPoint(9));
                stripeColor = Color888.Cast$4e210a13(mPackage.GetEntryPoint(14));
                bUnlocked = true;
            }
            Text title = Text.Cast$21bacd23(mPackage.GetEntryPoint(54 + (i * 2)));
            Text message = Text.Cast$21bacd23(mPackage.GetEntryPoint(54 + ((i * 2) + 1)));
            Viewport vp = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(15 + i));
            Shape stripe = Shape.Cast(mPackage.GetEntryPoint(28 + i));
            Sprite icon = Sprite.Cast(mPackage.GetEntryPoint(41 + i));

            vp.SetViewport(scrollerViewport);
            // For row 0 this is 0; after that it is the previous message top plus the previous
            // stripe height, which is the bottom of the previous stripe.
            vp.SetTopLeft((short)0, (short)(offset + delta));
            UpdateTitleBackground(vp, !bUnlocked);

            title.SetViewport(scrollerViewport);
            title.SetTopLeft(title.mRect_left, (short)(offset + delta));
            title.SetFont(titleFont);

            // Rows 1 to 3 have their caption numbers rewritten by ClueUtils with digit index 0x10,
            // 0x1a or 0x26; the rewrite works on a copy of the current caption and sets the result
            // back.
            if ((i == 1) || (i == 2) || (i == 3))
            {
                int digitIndex = 0x10;
                if (i == 2)
                {
                    digitIndex = 0x1a;
                }
                if (i == 3)
                {
                    digitIndex = 0x26;
                }
                FlString msg = new FlString(message.GetCaption());
                ClueUtils.ReplaceAllNumbersInStringIntoDigits(msg, digitIndex);
                message.SetCaption(msg);
            }
            message.SetViewport(scrollerViewport);
            message.SetTopLeft(message.mRect_left, (short)(title.mRect_top + title.mRect_height));
            message.SetFont(msgFont);

            // The stripe takes the taller of the message and icon heights, and that height also
            // sets where the next row starts.
            short stripeHeight = message.mRect_height;
            if (stripeHeight < icon.mRect_height)
            {
                stripeHeight = icon.mRect_height;
            }
            stripe.SetViewport(scrollerViewport);
            stripe.SetSize(stripe.mRect_width, stripeHeight);
            stripe.SetTopLeft(stripe.mRect_left, message.mRect_top);
            stripe.SetColor(stripeColor);
            // Raises the message above the stripe that now sits behind it.
            message.BringToFront();

            icon.SetViewport(scrollerViewport);
            // Centres the icon vertically on the message; a taller icon gives a negative shift,
            // e.g. message height 20 and icon height 30 place the icon 5 above the message top.
            icon.SetTopLeft(stripe.mRect_left, (short)(message.mRect_top + ((message.mRect_height - icon.mRect_height) / 2)));
            icon.SetVisible(GameApp.Get().GetAchievements().IsUnlocked(i));
            offset = message.mRect_top;
            delta = stripe.mRect_height;
        }
    }

	/**
	 * Chooses bitmap map entry point 7 for unlocked rows and 8 for locked rows, then passes it
	 * with 0 to ClueUtils.UpdateTabBackground for the row viewport.
	 */
	private void UpdateTitleBackground(Viewport vp, boolean bLocked)
    {
        short entryPointId = 7;
        if (bLocked)
        {
            entryPointId = 8;
        }
        FlBitmapMap map = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(entryPointId));
        ClueUtils.UpdateTabBackground(vp, 0, map);
    }
}
