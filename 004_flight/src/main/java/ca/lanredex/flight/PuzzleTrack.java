/*
 * Acts as a computer player that picks a column and rotation for each piece by simulating drops on
 * a copy of the board. Command 2 starts a search. Each update step then tries one of ten columns
 * in every distinct rotation, scores the results with weights from a loaded table and keeps the
 * lowest. placePiece steers the live piece toward the best choice, and the piece is then dropped.
 */
package ca.lanredex.flight;

public final class PuzzleTrack extends ActorController
{

	private IntList levelTable;
	private byte mode;
	private int dropCounter;
	private boolean finished;
	private short rowCount;
	private int bestScore;
	private short targetColumn;
	private short targetRow;
	private int seedOffset;
	private int pendingRow;
	private PlayField board;
	private Piece piece;
	private int baseScore;

	public PuzzleTrack(GameSession session, byte playerIndex, byte aiMode, PlayField sourceBoard)
	{
		super(session, (byte)1, sourceBoard);
		mode = aiMode;
		finished = true;
		ObjectReader reader = TetrisGameScreen.getInstance().loadSlot((byte)25, false);
		// Weights come from table slot 1 when the owner's mode is 4, otherwise slot 0; items 0 to
		// 6 are read below.
		levelTable = (IntList)reader.getSlot(owner.mode != 4 ? 0 : 1);
		board = new PlayField();
	}

	public final void update(int elapsed)
	{
		dropCounter += elapsed;
		int interval = 0;
		// Time per search step depends on mode; other modes leave 0, so steps never wait.
		switch (mode)
		{
		case 0: // '\0'
			interval = 120;
			break;

		case 1: // '\001'
			interval = 100;
			break;

		case 2: // '\002'
			interval = 180;
			break;
		}
		Piece currentPiece = clock.getCurrentPiece();
		do
		{
			if (dropCounter < interval || finished)
			{
				break;
			}
			dropCounter -= interval;
			// rowCount counts the columns tried; searching also ends once the live piece reaches
			// row 28.
			if (rowCount != 10 && currentPiece.row < 28)
			{
				// With seedOffset 7, columns are visited in the order 7, 8, 9, 0, ... 6.
				int columnIndex = (rowCount + seedOffset) % 10;
				int rotationTries = 4;
				int pieceKind = clock.getCurrentPiece().getKind();
				if (pieceKind == 0 || pieceKind == 4 || pieceKind == 6)
				{
					rotationTries = 2;
				}
				if (pieceKind == 3)
				{
					rotationTries = 1;
				}
				// Try each rotation at this column, drop it and score the resulting board
				for (int orientation = 0; orientation < rotationTries; orientation++)
				{
					// A nonzero mask means the previous simulation cleared rows and changed the
					// copy, so it is reloaded from the live board.
					if (pendingRow != 0)
					{
						board.copyFrom(clock.getBoard());
						pendingRow = 0;
					}
					piece.copyFrom(clock.getCurrentPiece());
					piece.setPosition((short)columnIndex, (short)(board.topRow - 3));
					if (!piece.canEnter(0, 0, orientation))
					{
						continue;
					}
					piece.direction = orientation;
					for (; piece.advance(); );
					for (int block = 0; block < 4; block++)
					{
						int blockColumn = piece.column + piece.rotatedDx(block);
						int blockRow = piece.row + piece.rotatedDy(block);
						piece.level.rows[blockRow].filled |= 1 << blockColumn;
						piece.level.raiseColumn(blockColumn, blockRow);
					}

					pendingRow = board.removeFullRows(true);
					int columnHeights[] = board.columnHeights;
					int totalHeight = 0;
					boolean hasHole = false;
					for (int block = 0; block < 4; block++)
					{
						int blockColumn = piece.column + piece.rotatedDx(block);
						int blockRow = piece.row + piece.rotatedDy(block);
						if (PlayField.isRowCleared(pendingRow, blockRow))
						{
							continue;
						}
						// A block is a hole if the cell beneath it is empty once its row is
						// shifted by the cleared rows that countBits reports.
						int nextRow = blockRow + PlayField.countBits(pendingRow, blockRow + 1);
						if (nextRow + 1 < 40 && !piece.level.rows[nextRow + 1].isSet(blockColumn))
						{
							hasHole = true;
							break;
						}
					}

					if (hasHole)
					{
						totalHeight = levelTable.items[0];
					}
					// Lower resting places cost less: a piece at row 30 adds 10 times item 1.
					int heightScore = (40 - piece.row) * levelTable.items[1];
					int pieceBumpiness = bumpiness(columnHeights);
					// This is measured against the board before the search, so flattening it
					// lowers the score.
					int bumpinessScore = (pieceBumpiness - baseScore) * levelTable.items[2];
					int clearedRows = PlayField.countBits(pendingRow, 16);
					int clearScore = clearedRows * levelTable.items[3];
					int lowestGap = 0;
					// Takes the lowest column, first on ties, then the lowest of the others:
					// heights 5,2,7,2 with the rest higher give columns 1 and 3.
					for (int column = 1; column < 10; column++)
					{
						if (columnHeights[column] < columnHeights[lowestGap])
						{
							lowestGap = column;
						}
					}

					int highestGap = (lowestGap + 1) % 10;
					for (int column = 0; column < 10; column++)
					{
						if (column != lowestGap && columnHeights[column] < columnHeights[highestGap])
						{
							highestGap = column;
						}
					}

					// Sliding window over the last 4 rows, counting rows with exactly one gap
					boolean rowActive[] = new boolean[4];
					for (int index = 0; index < 4; index++)
					{
						rowActive[index] = false;
					}

					int windowIndex = 0;
					int streakSize = 0;
					boolean xPattern = false;
					boolean yPattern = false;
					boolean quad = false;
					// Rows between those two surfaces are scanned; streaks of 2, 3 or 4 earn items
					// 4, 5 or 6, with the largest winning.
					for (int row = 40 - columnHeights[highestGap]; row < 40 - columnHeights[lowestGap]; row++)
					{
						int filledCells = 0;
						for (int column = 0; column < 10; column++)
						{
							if (board.rows[row].isSet(column))
							{
								filledCells++;
							}
						}

						if (rowActive[windowIndex])
						{
							streakSize--;
						}
						if (filledCells == 9)
						{
							rowActive[windowIndex] = true;
							streakSize++;
						} else
						{
							rowActive[windowIndex] = false;
						}
						windowIndex++;
						if (windowIndex == 4)
						{
							windowIndex = 0;
						}
						if (streakSize == 2)
						{
							xPattern = true;
						}
						if (streakSize == 3)
						{
							yPattern = true;
						}
						if (streakSize == 4)
						{
							quad = true;
						}
					}

					int centralClear = 0;
					if (quad)
					{
						centralClear = levelTable.items[6];
					} else
					if (yPattern)
					{
						centralClear = levelTable.items[5];
					} else
					if (xPattern)
					{
						centralClear = levelTable.items[4];
					}
					totalHeight = totalHeight + heightScore + bumpinessScore;
					int penalty = clearScore + centralClear;
					// This is costs minus bonuses. To be kept it must beat bestScore, which
					// command 2 sets to 0xffff; targetRow then stores the column and targetColumn
					// the rotation.
					int score = totalHeight - penalty;
					if (score < bestScore)
					{
						bestScore = score;
						targetRow = (short)columnIndex;
						targetColumn = (short)orientation;
					}
					// Without a clear, the stamp is undone: each block is unset, any column it
					// topped is recomputed and topRow is restored. After a clear, the copy is
					// reloaded instead.
					if (pendingRow == 0)
					{
						for (int block = 0; block < 4; block++)
						{
							int blockColumn = piece.column + piece.rotatedDx(block);
							int blockRow = piece.row + piece.rotatedDy(block);
							piece.level.rows[blockRow].filled &= ~(1 << blockColumn);
							if (40 - blockRow == piece.level.columnHeights[blockColumn])
							{
								piece.level.computeColumn(blockColumn, blockRow + 1);
							}
						}

						board.topRow = clock.getBoard().topRow;
					}
				}

				rowCount++;
				placePiece(currentPiece);
				continue;
			}
			// Once searching is over, steering continues until column and rotation match, then the
			// piece drops. Mode 1 hard-drops when this is not the active side and isInDanger
			// holds; otherwise soft drop follows isInDanger.
			if (currentPiece.column != targetRow || currentPiece.direction != targetColumn)
			{
				placePiece(currentPiece);
			} else
			{
				if (mode == 1 && !isActiveSide() && isInDanger())
				{
					clock.hardDrop();
				} else
				{
					clock.setSoftDrop(isInDanger());
				}
				finished = true;
			}
		} while (true);
		super.update(elapsed);
	}

	public final void handleCommand(int command, int arg1, int unused)
	{
		switch (command)
		{
		case 2: // '\002'
			// The start column advances by 7 mod 10 per piece: 0, 7, 4, 1, 8, and so on.
			seedOffset = (seedOffset + 7) % 10;
			rowCount = 0;
			bestScore = 0xffff;
			clock.setSoftDrop(false);
			finished = false;
			board.copyFrom(clock.getBoard());
			piece = clock.clonePieceInto(piece, clock.getCurrentPiece(), board);
			baseScore = bumpiness(board.columnHeights);
			break;

		case 5: // '\005'
		case 15: // '\017'
			finished = true;
			break;
		}
		super.handleCommand(command, arg1, unused);
	}

	private void placePiece(Piece livePiece)
	{
		// Sends input 1 when the target column is higher and 0 when it is lower, plus input 2
		// while the rotation differs, which also sets flags[14].
		if (targetRow != livePiece.column)
		{
			clock.onInput(targetRow >= livePiece.column ? 1 : 0);
		}
		if (targetColumn != livePiece.direction)
		{
			clock.onInput(2);
			flags[14] = true;
		}
	}

	private static int bumpiness(int heights[])
	{
		// Sums height differences between neighbours across 10 columns; heights 3,5,5,2 contribute
		// 2+0+3 = 5.
		int total = 0;
		for (int i = 0; i < 9; i++)
		{
			total += MathUtil.abs(heights[i] - heights[i + 1]);
		}

		return total;
	}

	private boolean isInDanger()
	{
		return state == 5 && clock.getLevel() < 10;
	}

	public final void handleCommandWithoutArg(int command, int unused)
	{
		handleCommand(command, unused, -1);
	}
}
