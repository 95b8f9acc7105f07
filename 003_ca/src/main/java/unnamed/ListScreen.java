/*
 * Shows the current game's summary: restoreState binds a title box and four value boxes, and enter
 * fills them with the session's name, score, time and move texts and configures the soft keys.
 * enter reads the session without a null check, so a current game must exist.
 */
package unnamed;

import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.TextBox;
import ca.lanredex.flight.ByteBuffer;

public final class ListScreen extends GameScreen
{

	private TextBox titleItem;
	private TextBox slotItems[] = new TextBox[5];

	public ListScreen(byte id)
	{
		super((byte)19);
		for(int i = 0; i < slotItems.length; i++)
			slotItems[i] = null;

	}

	public final void release()
	{
		titleItem = null;
		for(int i = 0; i < slotItems.length; i++)
			slotItems[i] = null;

		super.release();
	}

	public final boolean onKeyPressed(int key)
	{
		return super.onKeyPressed(key);
	}

	public final void restoreState()
	{
		super.restoreState();
		titleItem = (TextBox)resources.getResource(-1);
		for(int i = 0; i < 4; i++)
		{
			slotItems[i] = (TextBox)resources.getResource(-1);
		}

	}

	public final void enter()
	{
		super.enter();
		GameMain game = GameMain.getInstance();
		GameSession session = game.getCurrentGame();
		slotItems[0].setText(new ByteBuffer(session.nameText));
		slotItems[1].setText(new ByteBuffer(session.scoreText));
		slotItems[2].setText(new ByteBuffer(session.timeText));
		slotItems[3].setText(new ByteBuffer(session.movesText));
		SaveStream pack = GameMain.getInstance().getScreen((byte)19);
		ByteBuffer title = (ByteBuffer)pack.getResource(9);
		titleItem.setText(title);
		int command = 0;
		boolean enabled = false;
		ByteBuffer label = new ByteBuffer();
		// The else belongs to the inner if, so mode 3 leaves rightMenu's command unchanged;
		// otherwise a resume option gives command 91 with a label from screen 7 and right command
		// 126, and without one the right command becomes 2.
		if(session.mode != 3)
			if(game.hasResumeOption())
			{
				command = 91;
				enabled = true;
				pack = GameMain.getInstance().getScreen((byte)7);
				label.set((ByteBuffer)pack.getResource(10));
				rightMenu.commandId = (short)126;
			} else
			{
				rightMenu.commandId = (short)2;
			}
		// The left menu is enabled only in the resume case; otherwise soft key 5 gets an empty
		// label and command 0.
		leftMenu.setEnabled(enabled);
		setSoftKey(5, label, command);
	}
}
