/*
 * List screen built on layout 14 whose first two rows mirror the input and music settings. enter
 * sizes and places the option groups, then hands over to ListScreen2.
 */
package unnamed;

import ca.lanredex.flight.Element;
import ca.lanredex.flight.Font;
import ca.lanredex.flight.Item;
import ca.lanredex.flight.ItemGroup;
import ca.lanredex.flight.TextBox;

public final class ResultScreen extends ListScreen2
{
	/**
	 * menuIndex is ignored; layout 14 is always used.
	 */
	public ResultScreen(byte menuIndex)
	{
		super((byte) 14, true);
	}

	public final boolean applyToggle(int index, boolean value)
	{
		// Turning entry 15 on switches to state 10 instead of using the inherited toggle handling.
		if (value && index == 15)
		{
			this.enterState(10);
			return true;
		} else
			return super.applyToggle(index, value);
	}

	public final void enter()
	{
		this.ensureOverlay();
		((ItemGroup) this.contentNode).setEnabled(0, false);
		GameMain game = GameMain.getInstance();
		int width = 0;
		boolean disabled = !game.isInputEnabled();
		int val = 0;
		Element elem = ((ItemGroup) this.contentNode).getItem(0);
		elem = elem.getChild(1);
		val = GameScreen.maxItemWidth((ItemGroup) elem);
		if (val > 0)
			width = val;
		((ItemGroup) elem).setEnabled(disabled ? 1 : 0, false);
		disabled = !game.isMusicEnabled();
		elem = ((ItemGroup) this.contentNode).getItem(1);
		elem = elem.getChild(1);
		val = GameScreen.maxItemWidth((ItemGroup) elem);
		// width ends as the wider of the two option groups, or 0 if neither width is positive.
		if (val > width)
			width = val;
		((ItemGroup) elem).setEnabled(disabled ? 1 : 0, false);
		for (int i = 0; i < ((ItemGroup) this.contentNode).count; i++)
		{
			elem = ((ItemGroup) this.contentNode).getItem(i);
			Item item = (Item) elem;
			if (elem.type == 13)
			{
				elem = elem.getChild(1);
				GameScreen.layoutItems((ItemGroup) elem, width, 88, 0);

				// Centres the group within 88 px less 26; for example, width 40 gives -11.
				short xPos = (short) -((88 - width - 26) / 2);
				elem.setLocation(xPos, (short) 0);
			}
		}
		Element selected = ((ItemGroup) this.contentNode).getItem(((ItemGroup) this.contentNode).selectedIndex);
		TextBox title = (TextBox) selected.getChild(0);
		Font ft = title.font;
		int rectWidth = ft.measure(title.text);
		ItemGroup options = (ItemGroup) selected.getChild(1);
		int hsize = GameScreen.maxItemWidth(options) + 26;
		Item selectedItem = options.selectedItem;
		TransitionScreen.placeText(title, selectedItem, rectWidth, hsize, false);
		super.enter();
	}

	public final boolean onKeyPressed(int key)
	{
		if (key == 4)
		{
			Element item = ((ItemGroup) this.contentNode).getItem(((ItemGroup) this.contentNode).selectedIndex);
			Item selectedItem = (Item) item;
			// Key 4 sets confirmed only when the selected row is of type 13.
			this.confirmed = item.type == 13;
		}
		return super.onKeyPressed(key);
	}
}
