/*
 * Shows a two-table score view with a menu choosing the table: item 0 selects table 1, any other
 * item table 2. restoreState caches ten text boxes, five names then five scores. enter sets which
 * menu items are enabled, may fill the table, and scrolls to the player's slot. A -127 event with
 * argument 1 refills the table from the current selection and highlights the player's row.
 */
package unnamed;

import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.Component;
import ca.lanredex.flight.Font;
import ca.lanredex.flight.Sequence;
import ca.lanredex.flight.MenuItem;
import ca.lanredex.flight.MenuList;
import ca.lanredex.flight.TextBox;
import ca.lanredex.flight.Element;
import ca.lanredex.flight.ByteBuffer;

public final class HudScreen extends GameScreen
{

	private TextBox items[];

	public HudScreen(byte id)
	{
		super((byte)17);
	}

	private void exit()
	{
		GameMain game = GameMain.getInstance();
		int table = ((MenuList)contentNode).selectedIndex == 0 ? 1 : 2;
		GameSession session = game.getCurrentGame();
		int slot = game.getSelectedSlot();
		for(int row = 0; row < 5; row++)
		{
			ByteBuffer name = new ByteBuffer();
			name.set(game.getEntryName(row, table));
			// Each name is cut to fit its box width in that box's font.
			GameMain.truncateToWidth(name, items[row].width, items[row].font);
			items[row].setText(name);
			items[row + 5].setText(new ByteBuffer(game.getEntryScore(row, table)));
		}

		// Highlighting needs a selected slot, a running session and a mode that is not view-only.
		if(slot == -1 || session == null || game.isViewOnly())
			return;
		// highlight the selected row, with a different font when it belongs to the current mode
		boolean current = table == session.mode;
		SaveStream pack = GameMain.getInstance().getScreen((byte)3);
		Font font;
		if(current)
			font = (Font)pack.getResource(3);
		else
			font = (Font)pack.getResource(2);
		Sequence rows = (Sequence)resources.getResource(5);
		Element rowElement = (Element)rows.children[slot];
		for(int i = 0; i < 3; i++)
		{
			TextBox cell = (TextBox)rowElement.getChild(i);
			cell.setFont(font);
		}

	}

	public final boolean applyToggle(int option, boolean flag)
	{
		if(flag && option == 15)
		{
			enterState(92);
			return true;
		} else
		{
			return super.applyToggle(option, flag);
		}
	}

	public final boolean onEvent(Component source, int event, int arg)
	{
		if(event == -127 && arg == 1)
			exit();
		return super.onEvent(source, event, arg);
	}

	public final void enterState(int next)
	{
		int slot;
		// Leaving for state 2 forgets the selected slot, so no row is highlighted or scrolled to
		// afterward.
		if((slot = GameMain.getInstance().getSelectedSlot()) != -1 && next != 92 && next == 2)
			GameMain.getInstance().setSelectedSlot(-1);
		super.enterState(next);
	}

	public final void restoreState()
	{
		// Resources 7..11 are the name boxes and 12..16 the score boxes, matching items[row] and
		// items[row + 5] in exit.
		items = new TextBox[10];
		for(int i = 0; i < 10; i++)
		{
			items[i] = (TextBox)resources.getResource(i + 7);
		}

		super.restoreState();
	}

	public final void release()
	{
		if(items != null)
		{
			for(int i = 0; i < 10; i++)
				items[i] = null;

			items = null;
		}
		super.release();
	}

	public final void enter()
	{
		super.enter();
		MenuList list = (MenuList)contentNode;
		list.setItemEnabled(0, true);
		GameMain game = GameMain.getInstance();
		GameSession session = game.getCurrentGame();
		if(session != null)
		{
			// Item 1 is enabled unless the session is in mode 1; with mode 1 or no session the
			// table is filled immediately.
			if(session.mode != 1)
				list.setItemEnabled(1, true);
			else
				exit();
		} else
		{
			exit();
		}
		MenuItem item = list.getItem(list.selectedIndex);
		int height = fitList(list, measureList(list), 206, 0);
		updateSoftKeys();
		panel.show(list.itemCount, null, height, -1, false);
		int count;
		int offset;
		// Scrolls only for slot 5 or higher: offset is slot minus 5 plus 3, capped at 5, times 19
		// per row; e.g. slot 5 scrolls 57, slot 6 scrolls 76, slot 7 and up 95.
		if((count = game.getSelectedSlot() + 1) > 0 && !game.isViewOnly() && (offset = count - 6) >= 0)
		{
			// scroll the table so the selected row stays visible
			Element table = (Element)resources.getResource(4);
			if(offset + 3 < 5)
				offset += 3;
			else
				offset += 5 - offset;
			table.setScroll((short)0, (short)(offset * 19));
			((Sequence)item.getContent()).play();
		}
	}
}
