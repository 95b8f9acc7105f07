/*
 * Shows a text box's text scrambled for a set time, then restores it. The constructor saves the
 * box's font, x, width and text, switches to the given font and draws a first scrambled frame.
 * handleEvent counts the delay down and scrambles again every 50 time units. When the delay runs
 * out, it restores the saved state once and ignores later events.
 */
package ca.lanredex.flight;

public final class AutoScroller extends EventListener {

	private int timer;
	private int frameCounter;
	private boolean finished;
	private TextBox view;
	private ByteString backBuffer;
	private ByteString scratch;
	private TextLayout layout;
	private short originX;
	private short limit;
	private short step;

	public AutoScroller(TextBox target, TextLayout font, int delay) {
		this.timer = delay;
		this.backBuffer = new ByteString(target.text);
		this.scratch = new ByteString(this.backBuffer);
		this.view = target;

		this.layout = this.view.font;
		this.originX = target.x;
		this.limit = target.width;
		
		// The scramble width is the text width plus 27, capped at the box width minus 9. For
		// example, a box width of 120 with text width 50 gives 77, and text width 100 gives 111.
		int bound = this.limit - 9;
		int extent = this.layout.measureText(this.backBuffer) + 27;
		if (extent > bound) {
			extent = bound;
		}
		this.step = (short) extent;

		this.view.setFont(font);

		this.scrollBy((short) (MathUtil.nextRandom() % 33));
	}

	public void handleEvent(int event, int delta) {
		if (!this.finished) {
			this.timer -= delta;
			if (this.timer <= 0) {
				this.view.setFont(this.layout);
				this.view.setPosition(this.originX, this.view.y);
				this.view.setText(this.backBuffer);

				short w = (short) this.view.font.measureText(this.view.text);
				// The restored box only widens, to fit its text, and never narrows below the saved
				// width.
				if (this.limit < w) {
					this.limit = w;
				}
				this.view.setSize(this.limit, this.view.height);

				this.finished = true;
				this.scratch = null;
			} else {
				this.frameCounter += delta;
				if (this.frameCounter >= 50) {
					this.scrollBy((short) (MathUtil.nextRandom() % 33));
					// Subtracting keeps the leftover time, so a delta of 70 scrambles once and
					// carries 20 forward.
					this.frameCounter -= 50;
				}
			}
		}
	}

	private void scrollBy(int amount) {
		TetrisGameScreen.scrambleText(this.scratch, this.view.text,
				amount, this.layout, this.step);

		short w = (short) this.view.font.measureText(this.scratch);
		if (this.view.alignment == 1) {
			// Boxes with alignment 1 are re-centred on the new width; width 100 and text 60 move x
			// right by 20.
			short x = (short) (this.view.x + (this.view.width - w) / 2);
			this.view.setPosition(x, this.view.y);
		}

		this.view.setSize(w, this.view.height);
		this.view.setText(new ByteString(this.scratch));
	}
}
