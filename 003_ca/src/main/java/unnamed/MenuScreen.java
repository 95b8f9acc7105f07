/*
 * Switches between a menu list and a detail view for the chosen item, tracked by phase: 0 menu
 * idle, 1 waiting for the panel to close, 2 waiting for the covering transition, 3 waiting for the
 * uncovering one, 4 detail idle. onCommand starts a switch and onTick advances it each tick by
 * polling the shared TransitionScreen, swapping the views while the screen is covered.
 */
package unnamed;

import ca.lanredex.flight.Component;
import ca.lanredex.flight.Sequence;
import ca.lanredex.flight.MenuItem;
import ca.lanredex.flight.MenuList;
import ca.lanredex.flight.TextBox;
import ca.lanredex.flight.ByteBuffer;

public final class MenuScreen extends OverlayScreen
{

	private int phase;
	private int selectedIndex;
	private ByteBuffer fromView;
	private ByteBuffer toView;
	private ByteBuffer slotViews[] = new ByteBuffer[7];
	private Sequence slotGroup;
	private Component slotSprites[] = new Component[7];

	public MenuScreen(byte id, boolean flag)
	{
		super((byte)12, true);
		phase = 0;
		for(int i = 0; i < slotViews.length; i++)
			slotViews[i] = null;

		for(int i = 0; i < slotSprites.length; i++)
			slotSprites[i] = null;

	}

	public final void restoreState()
	{
		super.restoreState();
		fromView = (ByteBuffer)resources.getResource(6);
		toView = (ByteBuffer)resources.getResource(7);
		slotGroup = (Sequence)resources.getResource(4);
		slotGroup.reset();
		for(int i = 0; i < 7; i++)
		{
			slotViews[i] = (ByteBuffer)resources.getResource(i + 8);
			slotSprites[i] = (Component)resources.getResource(i + 15);
		}

		// A restored screen resumes idle in whichever view is showing.
		if(contentNode.shown)
		{
			phase = 0;
			return;
		} else
		{
			phase = 4;
			return;
		}
	}

	public final void release()
	{
		for(int i = 0; i < slotViews.length; i++)
			slotViews[i] = null;

		for(int i = 0; i < slotSprites.length; i++)
			slotSprites[i] = null;

		slotGroup = null;
		fromView = null;
		toView = null;
		super.release();
	}

	public final void onTick(int time, int delta)
	{
		TransitionScreen transition = GameMain.getInstance().getStatistics();
		switch(phase)
		{
		case 1:
			// wait for the panel to close before starting the transition
			if(panel.isClosed())
			{
				// Direction 1 is the forward progress-bar run that covers the screen.
				transition.startTransition(1, -1);
				setTransitionOverlay(true);
				phase = 2;
			}
			break;

		case 2:
			if(!transition.isBusy())
			{
				// Once covered, direction 0 runs the bar backward while the views are swapped
				// underneath.
				transition.startTransition(0, -1);
				setTransitionOverlay(false);
				boolean shown = contentNode.shown;
				ByteBuffer view;
				ByteBuffer label;
				if(shown)
				{
					// Entering detail: the chosen item's text becomes the view text, and its
					// sprite is either placed as slotGroup's first child when it is a TextBox or
					// replays its own sequence.
					selectedIndex = ((MenuList)contentNode).selectedIndex;
					view = new ByteBuffer(slotViews[selectedIndex]);
					label = new ByteBuffer();
					if(slotSprites[selectedIndex] instanceof TextBox)
					{
						slotGroup.setShown(true);
						slotGroup.children[0] = slotSprites[selectedIndex];
						slotGroup.reset();
						slotGroup.activate();
					} else
					{
						((Sequence)slotSprites[selectedIndex]).reset();
						slotSprites[selectedIndex].activate();
					}
					GameMain.getInstance().getEffectManager().play();
					invalidate();
				} else
				{
					// Returning to the menu restores the stored view texts, disables item 0 and
					// reactivates the list.
					label = new ByteBuffer(toView);
					view = new ByteBuffer(fromView);
					((MenuList)contentNode).setItemEnabled(0, false);
					slotGroup.setShown(false);
					contentNode.activate();
				}
				setSoftKeyLabel(5, label);
				contentNode.setShown(!shown);
				panel.setShown(!shown);
				leftMenu.setEnabled(!shown);
				// selectedIndex is updated only when entering detail, so on return this hides the
				// sprite that was shown there.
				slotSprites[selectedIndex].setShown(shown);
				TextBox viewText = (TextBox)rootNode.getChild(1);
				viewText.setText(view);
				phase = 3;
			}
			break;

		case 3:
			if(!transition.isBusy())
			{
				// The phase follows whichever view ended up showing.
				if(contentNode.shown)
				{
					phase = 0;
					break;
				}
				phase = 4;
			}
			break;

		default:
			break;
		}
		super.onTick(time, delta);
	}

	public final boolean onCommand(Component source, int event)
	{
		// Only event 0 is handled; any other event returns false.
		if(event != 0)
			return false;
		TransitionScreen transition = GameMain.getInstance().getStatistics();
		MenuItem item = (MenuItem)source;
		short command = item.commandId;
		// In phase 0 command 4 closes the panel and waits in phase 1; in phase 4 command 1 starts
		// the transition at once, since the detail view has the panel hidden.
		if(phase == 0 && command == 4)
		{
			GameMain.getInstance().clearTransitionState();
			panel.close();
			phase = 1;
		} else
		if(phase == 4)
		{
			if(command == 1)
			{
				GameMain.getInstance().clearTransitionState();
				transition.startTransition(1, -1);
				setTransitionOverlay(true);
				phase = 2;
			}
		} else
		if(phase == 0 || phase == 4)
			return super.onCommand(source, event);
		// Reached by phase 4 commands and by every command during phases 1 to 3, which are
		// ignored; phase 0 commands other than 4 went to the superclass above.
		return false;
	}
}
