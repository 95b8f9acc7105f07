/*
 * Fills a results panel's text boxes from the session players' game state, with the layout chosen
 * by session mode. Modes 0 to 2 show the first player's figures and reveal an extra slot when a
 * session flag is set. Modes 3 and 4 place player and opponent figures side by side and position
 * each side's multiplier label. Mode 5 lists up to four extraFlags values and highlights matches
 * of the active one. Afterwards it clears slot 1 and calls the base initVisuals.
 */
package ca.lanredex.flight;

public final class TurnPanel extends ScreenController
{

	public TurnPanel(byte panelId)
	{
		super(panelId);
	}

	public final void initVisuals()
	{
		GameSession session = TetrisGameScreen.getInstance().getGameData();
		BlockGame clock = session.players[0].clock;
		switch (session.mode)
		{
		case 0: // '\0'
			ByteString scoreStrings[] = {
				new ByteString(clock.getScore()), new ByteString(clock.getCombo()), new ByteString(clock.getLevel())
			};
			if (session.dirtyFlag[0])
			{
				showSlot(12);
			}
			fillSlots(scoreStrings, scoreStrings.length);
			break;

		case 1: // '\001'
			scoreStrings = (new ByteString[] {
				new ByteString(clock.getScore()), new ByteString(clock.getLevel())
			});
			if (session.dirtyFlag[3])
			{
				showSlot(11);
			}
			fillSlots(scoreStrings, scoreStrings.length);
			((ActorList)resources.getSlot(1)).centerOnActor();
			break;

		case 2: // '\002'
			// A negative combo replaces slot 11's text with the string stored in slot 12.
			if (session.players[0].clock.getCombo() < 0)
			{
				((TextBox)resources.getSlot(11)).setText((ByteString)resources.getSlot(12));
			}
			scoreStrings = (new ByteString[] {
				TetrisGameScreen.formatTime(clock.getElapsedTime())
			});
			if (session.dirtyFlag[5])
			{
				showSlot(10);
			}
			fillSlots(scoreStrings, scoreStrings.length);
			((ActorList)resources.getSlot(1)).centerOnActor();
			break;

		case 3: // '\003'
			BlockGame opponent = session.players[1].clock;
			int playerValues[] = {
				clock.getScore(), clock.getCombo()
			};
			int opponentValues[] = {
				opponent.getScore(), opponent.getCombo()
			};
			fillPairs(playerValues, opponentValues, playerValues.length);
			updateSideState((byte)0);
			updateSideState((byte)1);
			break;

		case 4: // '\004'
			BlockGame opponent1 = session.players[1].clock;
			int playerValues1[] = {
				clock.getScore(), clock.getCombo()
			};
			int opponentValues1[] = {
				opponent1.getScore(), opponent1.getCombo()
			};
			fillPairs(playerValues1, opponentValues1, playerValues1.length);
			updateSideState((byte)0);
			updateSideState((byte)1);
			break;

		case 5: // '\005'
			int currentStage = session.bonusSetting;
			int activeIndex = session.activeIndex;
			int activeValue = session.extraFlags[activeIndex];
			boolean drawnActive = false;
			for (int i = 0; i < 4; i++)
			{
				int currentValue = session.extraFlags[i];
				// Entry i uses label slot 9+2i and value slot 10+2i, so i=2 uses 13 and 14; only
				// the first bonusSetting entries are visible.
				boolean visible = i < currentStage;
				((TextBox)resources.getSlot(9 + (i << 1))).setVisible(visible);
				TextBox valueBox = (TextBox)resources.getSlot(10 + (i << 1));
				valueBox.setText(new ByteString(currentValue));
				valueBox.setVisible(visible);
				// Other visible entries equal to the active value are highlighted. The active
				// entry gets the highlight text only if one matched, and is made visible either
				// way.
				if (currentValue == activeValue && i != activeIndex && i < currentStage)
				{
					drawnActive = true;
					applyHighlight(i, true);
				}
			}

			applyHighlight(activeIndex, drawnActive);
			((ActorList)resources.getSlot(1)).centerOnActor();
			break;
		}
		setSlot(1, null, 0);
		super.initVisuals();
	}

	private void showSlot(int slot)
	{
		((TextBox)resources.getSlot(slot)).setVisible(true);
	}

	private void fillSlots(ByteString strings[], int count)
	{
		// Strings go to consecutive slots starting at 9.
		for (int i = 0; i < count; i++)
		{
			((TextBox)resources.getSlot(9 + i)).setText(strings[i]);
		}

	}

	private void fillPairs(int first[], int second[], int count)
	{
		// Player values fill slots from 20, and opponent values follow: a count of 2 uses 20 and
		// 21, then 22 and 23.
		for (int i = 0; i < count; i++)
		{
			((TextBox)resources.getSlot(20 + i)).setText(new ByteString(first[i]));
			((TextBox)resources.getSlot(20 + count + i)).setText(new ByteString(second[i]));
		}

	}

	private void updateSideState(byte side)
	{
		GameSession session = TetrisGameScreen.getInstance().getGameData();
		int value = session.players[side].clock.getMultiplier();
		int opposite = session.players[GameSession.invert(side)].clock.getMultiplier();
		// On side 1, a pairing of 1 and 4 in either order is shown as 2.
		if (side == 1 && (value == 1 && opposite == 4 || value == 4 && opposite == 1))
		{
			value = 2;
		}
		// A zero multiplier falls back to 4 for side 0 and 2 for side 1, with the opposite set to
		// the other value.
		if (value == 0)
		{
			value = side != 0 ? 2 : 4;
			opposite = side != 0 ? 4 : 2;
		}
		Widget2 colorBackground = (ColorSprite)resources.getSlot(16 + side);
		if (side == 1 && value == 1 && opposite == 1)
		{
			if (session.mode == 3)
			{
				colorBackground.setPosition((short)0, (short)95);
			} else
			{
				colorBackground.setPosition((short)0, (short)76);
			}
		}
		byte slotId = -1;
		// Values 2, 4 and 3 pick label slots 11, 12 and 13; any other value shows no label.
		switch (value)
		{
		case 2: // '\002'
			slotId = 11;
			break;

		case 4: // '\004'
			slotId = 12;
			break;

		case 3: // '\003'
			slotId = 13;
			break;
		}
		if (slotId != -1)
		{
			ByteString label = (ByteString)resources.getSlot(slotId);
			((TextBox)resources.getSlot(18 + side)).setText(new ByteString(label));
			Widget2 widget = (TextBox)resources.getSlot(15);
			if (side == 0)
			{
				colorBackground.setPosition((short)0, (short)19);
				widget.setPosition((short)0, (short)95);
			} else
			if (value == 4 || opposite == 4 || value == 3 || opposite == 3)
			{
				// Side 1's background moves to 114 only when either side has multiplier 4 or 3.
				colorBackground.setPosition((short)0, (short)114);
			}
		}
		((ActorList)resources.getSlot(1)).centerOnActor();
	}

	private void applyHighlight(int index, boolean active)
	{
		// Highlight slots start at 17, and the text from slot 21 is copied only when active.
		TextBox slot = (TextBox)resources.getSlot(17 + index);
		if (active)
		{
			slot.setText(new ByteString((ByteString)resources.getSlot(21)));
		}
		slot.setVisible(true);
	}
}
