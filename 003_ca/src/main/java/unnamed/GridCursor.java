/*
 * Draws and drives a cursor on an 8 by 8 board: move actions step it cell by cell with wraparound,
 * and action 3 animates it out to cover a neighbouring cell. The constructor sizes it to one cell
 * and registers it for input. update runs a pulse on the four corner pieces, and while a stretch
 * is active it also advances pulseTween and the size animation. The arrived flag gates input:
 * handleInput clears it when a stretch starts, and it is set again by setActive or when a
 * non-outward move brings the size back to one cell.
 */
package unnamed;

import ca.lanredex.flight.Animator;
import ca.lanredex.flight.SaveStream;
import ca.lanredex.flight.Tween;
import ca.lanredex.flight.Coord;
import ca.lanredex.flight.Element;
import ca.lanredex.flight.SpriteFrame;
import ca.lanredex.flight.FixedMath;
import ca.lanredex.flight.Display;

public final class GridCursor extends GridWidget
{

	public boolean arrived;
	private int originX;
	private int originY;
	public int col;
	public int row;
	private int cellSize;
	private int stepDelay;
	private int tickAccum;
	private boolean pulseUp;
	private int pulseFrame;
	public int moveState;
	public int lastDirection;
	public boolean forward;
	private int offsetX;
	private int offsetY;
	public Tween pulseTween;
	private Animator pathMover;
	private int startX;
	private int endX;
	private int startY;
	private int endY;

	public GridCursor(Element frame, SpriteFrame sprite, int left, int top, int cell, int inset)
	{
		super(frame, sprite, 5);
		originX = left;
		originY = top;
		col = 3;
		row = 3;
		cellSize = cell;
		stepDelay = 100;
		pulseUp = true;
		moveState = 2;
		lastDirection = 0;
		// Start size is one cell less the inset plus 8, end size is two cells less the inset plus
		// 8; e.g. cell 30 and inset 4 give start 34 and end 64.
		startX = (cell - inset) + 8;
		endX = (cell * 2 - inset) + 8;
		startY = (cell - inset) + 8;
		endY = (cell * 2 - inset) + 8;
		visible = false;
		hasExtra = false;
		// Slots 0, 2, 6 and 8 hold the corner frames that update offsets by pulseFrame; their base
		// values here must match the ones update adds to.
		cellOrder[0] = 4;
		cellOrder[1] = 0;
		cellOrder[2] = 12;
		cellOrder[3] = 3;
		cellOrder[5] = 1;
		cellOrder[6] = 20;
		cellOrder[7] = 2;
		cellOrder[8] = 28;
		SaveStream pack = GameMain.getInstance().getScreen((byte)10);
		pulseTween = (Tween)pack.getResource(48);
		pulseTween.stop();
		pathMover = Animator.wrap(pack.getResource(49));
		int target[] = new int[2];
		target[0] = startX;
		target[1] = startY;
		// A zero-duration move snaps the animated size to the one-cell start size.
		pathMover.start(0, 0, target);
		GameMain.getInstance().addHandler(this, true);
		setup();
	}

	public final void update(int time, int delta)
	{
		// The pulse advances once per stepDelay of accumulated delta; any remainder is dropped
		// when tickAccum resets to 0.
		tickAccum += delta;
		if(tickAccum >= stepDelay)
		{
			// ping-pong through the pulse frames
			if(pulseUp)
			{
				pulseFrame++;
				// Frames run 0..7, then 6..0, then 1..7, so an end frame is never shown twice in a
				// row.
				if(pulseFrame >= 8)
				{
					pulseFrame = 6;
					pulseUp = false;
				}
			} else
			{
				pulseFrame--;
				if(pulseFrame < 0)
				{
					pulseFrame = 1;
					pulseUp = true;
				}
			}
			cellOrder[0] = 4 + pulseFrame;
			cellOrder[2] = 12 + pulseFrame;
			cellOrder[6] = 20 + pulseFrame;
			cellOrder[8] = 28 + pulseFrame;
			short areaX = getX();
			short areaY = getY();
			short areaWidth = width;
			short areaHeight = height;
			Display.instance.repaint(areaX, areaY, areaWidth, areaHeight);
			tickAccum = 0;
		}
		if(moveState != 2)
		{
			pulseTween.update(time, delta);
			super.update(time, delta);
			// width and height here are the current animated size, which super.update moves toward
			// the target.
			short x = width;
			short y = height;
			// For stretches toward a lower row or column the cursor grows backward, so the origin
			// shifts by the growth; e.g. width 50 with start 34 gives offsetX -16.
			if(forward)
			{
				offsetX = startX - x;
				offsetY = startY - y;
				updatePosition();
			}
			// moveState 0 is the outward stretch; it stops as soon as either side reaches its
			// two-cell size and leaves arrived false.
			if(moveState == 0)
			{
				if(x == endX || y == endY)
				{
					pulseTween.stop();
					offsetX = 0;
					offsetY = 0;
					moveState = 2;
					return;
				}
			} else
			if(x == startX && y == startY)
			{
				// Reached only when moveState is neither 0 nor 2 and both sides are back at start
				// size; this is the only place in update that sets arrived.
				pulseTween.stop();
				offsetX = 0;
				offsetY = 0;
				moveState = 2;
				setStyle(2);
				arrived = true;
			}
		}
	}

	public final void dispose()
	{
		setElement((Element)null);
		GameMain.getInstance().removeHandler(this, true);
		pulseTween.stop();
		pulseTween = null;
		pathMover = null;
	}

	public final void setActive(boolean flag)
	{
		// With animations skipped a request to show is ignored, leaving the element and arrived
		// unchanged; hiding always applies.
		if(GameMain.getInstance().isSkipAnimation() && flag)
		{
			return;
		} else
		{
			element.setShown(flag);
			arrived = flag;
			return;
		}
	}

	public final void setStyle(int style)
	{
		SpriteFrame sprite;
		SaveStream pack = GameMain.getInstance().getScreen((byte)10);
		if(style == 3)
		{
			// Style 3 pulses twice as fast and uses sprite resource 2; every other style uses 100
			// and resource 1.
			stepDelay = 50;
			sprite = (SpriteFrame)pack.getResource(2);
		} else
		{
			stepDelay = 100;
			sprite = (SpriteFrame)pack.getResource(1);
		}
		renderer = sprite;
		invalidate();
	}

	public final void handleInput(int action, int key)
	{
		// Input is dropped while a stretch runs or after setActive(false).
		if(!arrived)
			return;
		if(action == 2 || action == 1)
		{
			// Keys -1 and 1 move col, -3 and 3 move row, each wrapping within 0..7; other keys
			// only reposition.
			switch(key)
			{
			case -1: 
				col++;
				if(col == 8)
					col = 0;
				break;

			case -3: 
				row++;
				if(row == 8)
					row = 0;
				break;

			case 1:
				col--;
				if(col == -1)
					col = 7;
				break;

			case 3:
				row--;
				if(row == -1)
					row = 7;
				break;
			}
			updatePosition();
			return;
		}
		if(action != 3)
			return;
		// Action 3 stretches toward the neighbour in the key's direction, but only if that
		// neighbour is on the board and its cell is not -1.
		GameSession session = GameMain.getInstance().getCurrentGame();
		// refuse to stretch off the board or onto an empty cell
		if(key == 3 && (row == 0 || session.getCell(col, row - 1) == -1))
			return;
		if(key == -3 && (row == 7 || session.getCell(col, row + 1) == -1))
			return;
		if(key == 1 && (col == 0 || session.getCell(col - 1, row) == -1))
			return;
		if(key == -1 && (col == 7 || session.getCell(col + 1, row) == -1))
			return;
		forward = false;
		int target[] = new int[2];
		// Row keys widen to two cells and column keys heighten, because updatePosition maps row to
		// x and col to y; keys 3 and 1 point to a lower index, so they set forward.
		switch(key)
		{
		case 3:
			forward = true;
		// fall through

		case -3: 
			target[0] = endX;
			target[1] = startY;
			break;

		case 1:
			forward = true;
		// fall through

		case -1: 
			target[0] = startX;
			target[1] = endY;
			break;

		default:
			break;
		}
		// Starts a 300-length move toward the target, runs the pulse tween forward and blocks
		// input until arrival.
		pathMover.start(1, 300, target);
		pulseTween.setSpeed(FixedMath.toFixed(1, 16));
		pulseTween.paused = false;
		arrived = false;
		lastDirection = key;
		moveState = 0;
	}

	public final void updatePosition()
	{
		// Row drives x and col drives y; e.g. originX 10, row 3, cell 30 and offsetX -16 give x
		// 84.
		Coord position = new Coord((short)(originX + row * cellSize + offsetX), (short)(originY + col * cellSize + offsetY));
		element.setPosition(position.coords[0], position.coords[1]);
	}

	public final void moveTo(int col, int row)
	{
		this.col = col;
		this.row = row;
		updatePosition();
	}
}
