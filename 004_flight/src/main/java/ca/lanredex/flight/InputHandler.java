/*
 * Turns input event ids into clock calls, swapping paired ids first while mirrored. Keeps a Piece
 * copy that is placed at the current piece's cell and advanced until it stops; getHitTarget
 * returns that copy. isLocked sets mirrored, which canAccept and onSignal reuse.
 */
package ca.lanredex.flight;

public final class InputHandler extends ActorController {
	private boolean mirrored;
	private Piece	piece;

	public InputHandler(GameSession session, byte index) { super(session, (byte) 0); }

	/**
	 * Ids 2 and 15 turn soft drop off here, undoing what isLocked turns on.
	 */
	public final boolean canAccept(int eventId) {
		boolean isConsumed = true;/*处理了消息*/

		if (this.mirrored == true) {
			eventId = setState(eventId);
		}

		switch (eventId) {
		case 2:
		case 15:
			this.clock.setSoftDrop(false);
			break;

		default:
			isConsumed = false; /*没有处理消息*/
			break;
		}

		return isConsumed;
	}

	public final boolean isLocked(int eventId) {
		int state;
		boolean consumed;

		state = this.clock.getState();
		consumed = true;
		// Only clock states 2 and 4 take input; any other state reports the event as unconsumed.
		if (state != 2 && state != 4) {
			consumed = false;
		}
		else {
			this.mirrored = this.state == 2;

			if (this.mirrored == true) {
				eventId = setState(eventId);
			}

			switch (eventId) {
			case 1:
			case 9:
				this.clock.hardDrop();
				break;
			case 2:
			case 15:
				this.clock.setSoftDrop(true);
				break;
			case 3:
			case 11:
				this.clock.onInput(0);
				this.dropPiece();
				break;
			case 4:
			case 13:
				this.clock.onInput(1);
				this.dropPiece();
				break;
			case 7:
				// Hold is skipped when this.state is 3 or the owner reports full.
				if (this.state != 3 && this.owner.isFull() != true) {
					this.clock.holdPiece();
				}
				break;
			case 8:
			case 16:
			case 17:
				this.clock.onInput(3);
				this.placePiece();
				this.flags[14] = true;
				break;
			case 10:
			case 12:
			case 14:
			case 18:
			case 20:
				this.clock.onInput(2);
				this.placePiece();
				this.flags[14] = true;
				break;
				
				default:
					consumed = false;/*没有处理消息*/
			}
		}

		return consumed;
	}

	public final void onSignal(int eventId) {
		// Repeats only the sideways moves, under the same state check and mirroring.
		if (this.clock.getState() != 2 && this.clock.getState() != 4) { return;
		}

		if (this.mirrored == true) {
			eventId = setState(eventId);
		}

		switch (eventId) {
		case 3:
		case 11:
			this.clock.onInput(0);
			this.dropPiece();
			break;
		case 4:
		case 13:
			this.clock.onInput(1);
			this.dropPiece();
			break;
		}
	}

	public final void handleCommand(int commandType, int token, int var) {
		Piece nextPiece;

		if (commandType == 2) {
			nextPiece = this.clock.getCurrentPiece();
			// Command 2 refreshes the copy from the current piece; dropPiece reads this.piece, so
			// a type-2 command must come before any move.
			this.piece = this.clock.clonePiece(this.piece, nextPiece);
			this.dropPiece();
		}

		super.handleCommand(commandType, token, var);
	}

	public final Piece getHitTarget() { return this.piece; }

	private void dropPiece() {
		Piece nextPiece;
		short tartY;
		short tartX;

		nextPiece = this.clock.getCurrentPiece();
		tartY = nextPiece.row;
		nextPiece = this.clock.getCurrentPiece();
		tartX = nextPiece.column;
		// The copy starts at the current piece's column and row and then advances until advance
		// returns false.
		this.piece.setPosition(tartX, tartY);

		while (this.piece.advance() != false);
	}

	private void placePiece() {
		Piece curPiece;
		Piece nextPiece;
		int direction;

		curPiece = this.piece;
		nextPiece = this.clock.getCurrentPiece();
		direction = nextPiece.direction;
		curPiece.direction = direction;
		this.dropPiece();
	}

	/**
	 * 1 and 9 become 2, 2 and 15 become 1, 3 and 11 become 4, 4 and 13 become 3, and others pass
	 * unchanged; so a mirrored 11 calls onInput(1).
	 */
	private static int setState(int state) {
		switch (state) {
		case 1:
		case 9:
			state = 2;
			break;
		case 2:
		case 15:
			state = 1;
			break;
		case 3:
		case 11:
			state = 4;
			break;
		case 4:
		case 13:
			state = 3;
			break;
		}

		return state;
	}

	public final void handleCommandWithoutArg(int commandType, int token) { this.handleCommand(commandType, token, -1); }
}
