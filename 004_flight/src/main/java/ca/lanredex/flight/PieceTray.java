/*
 * Displays a four-block piece inside a 55-by-55 widget, drawn either as BlockView cells placed on
 * a grid or, in layout modes 0 to 2, as overlay sprites packed into a staggered grid built from
 * per-mode metric lists. The constructor reads sprite sources and metrics from fixed input slots,
 * and which sprite sets exist depends on the mode it is given. applyBoard (or setBoard) attaches
 * the Piece and picks the drawing path. layoutCells then places the cells and stores a bounding
 * origin, which updatePieceLayout adds when positioning the widget over the board. handleEvent
 * reacts to frame-toggle and mode-change events, and onUpdate detaches and drops every child
 * sprite.
 */
package ca.lanredex.flight;

public final class PieceTray extends Widget {
    /**
     * Chooses the drawing path: 0 to 2 use overlays, -1 uses cells with overlays hidden, 4 adds a
     * strip of piece sprites above the cells, and 4 to 7 count as expanded. The constructor
     * default is 3, and applyBoard may change it later.
     */
    private int layoutMode;
    public Piece board;
    public ObjectGroup host;
    /**
     * Per-mode horizontal overlap between overlay columns, read from input slot 18 only when built
     * with a mode below 3; while null it also disables the overlay path in applyBoard.
     */
    private IntList slotMetrics;

    private FrameSprite[] overlays;
    /**
     * Block index keyed by [1 + rotatedDx][1 + rotatedDy], where -1 means empty; its 4-by-2 size
     * requires dx in -1..2 and dy in -1..0.
     */
    private int[][] slotIndex;
    private int startX;
    private int startY;
    private FrameSprite[] pieces;
    /**
     * One frame set per piece type, read from input slots 10 to 16 in mode 4 only.
     */
    private SpriteSource[] pieceFrames;
    /**
     * Top-left of the cells' bounding box, stored by layoutCells in modes 4, 6 and 7 and added
     * back by updatePieceLayout so the widget follows its trimmed contents.
     */
    private short offsetX2;
    private short offsetY2;
    /**
     * Per-mode vertical overlap between the two slots of one overlay column (input slot 20).
     */
    private IntList colMetrics;

    /**
     * Per-mode downward step applied once per column left of index 3 (input slot 19).
     */
    private IntList rowMetrics;

    private BlockView[] cells;

    public PieceTray(ObjectReader input) {
        this(input, 3);
    }

    public PieceTray(ObjectReader input, int mode) {
        this(input, mode, null);
    }

    public PieceTray(ObjectReader input, int mode, ObjectGroup group) {
        this.overlays = new FrameSprite[4];
        this.slotIndex = new int[4][2];
        this.pieces = new FrameSprite[4];
        this.pieceFrames = new SpriteSource[7];
        this.cells = new BlockView[4];
        this.layoutMode = mode;
        this.host = group;
        if (this.host != null) {
            this.host.addChild(this);
        }

        for (int index = 0; index < 4; ++index) {
            this.cells[index] = new BlockView(input);
            this.cells[index].setParent(this);
        }

        // Every piece sprite starts on the first type's frame set, so pieces[0].height is known
        // for sizing below.
        if (this.layoutMode == 4) {
            for (int idx = 0; idx < 7; ++idx) {
                this.pieceFrames[idx] = (SpriteSource) input.getSlot(10 + idx);
            }

            for (int idx = 0; idx < 4; ++idx) {
                this.pieces[idx] = new FrameSprite();
                this.pieces[idx].setFrameSet(this.pieceFrames[0]);
                this.pieces[idx].setParent(this);
            }
        } else {
            // Other modes leave pieces null; each method here checks for mode 4 before touching
            // them.
            for (int idx = 0; idx < this.pieces.length; ++idx) {
                this.pieces[idx] = null;
            }
        }

        if (this.layoutMode < 3) {
            this.slotMetrics = (IntList) input.getSlot(18);
            this.rowMetrics = (IntList) input.getSlot(19);
            this.colMetrics = (IntList) input.getSlot(20);
            SpriteSource overlaySource = (SpriteSource) input.getSlot(17);

            for (int idx = 0; idx < 4; ++idx) {
                this.overlays[idx] = new FrameSprite();
                this.overlays[idx].setFrameSet(overlaySource);
                this.overlays[idx].setParent(this);
                // Mode -1 keeps the cells visible and hides the overlays; modes 0 to 2 do the
                // reverse.
                if (this.layoutMode == -1) {
                    this.overlays[idx].setVisible(false);
                } else {
                    this.cells[idx].setVisible(false);
                }
            }

            this.clearSlotIndex();
        }

        int width = 55;
        int height = 55;
        if (this.layoutMode == 4) {
            // Mode 4 adds room for the strip of piece sprites above the cell area.
            height = 55 + this.pieces[0].height;
        }

        this.setSize((short) width, (short) height);
        this.setVisible(false);
    }

    private boolean isExpandedMode() {
        return this.layoutMode == 4 || this.layoutMode == 5 || this.layoutMode == 7 || this.layoutMode == 6;
    }

    private void clearSlotIndex() {
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 2; ++col) {
                this.slotIndex[row][col] = -1;
            }
        }
    }

    /**
     * Places the tray so a block at offset dx lands on board column + dx. For example, with column
     * 5 and cell width 10, posX is 30 and a dx 0 cell sits at local 20, giving 50. The row is
     * shifted up a further 20 rows. In modes 4, 6 and 7, adding offsetX2/offsetY2 cancels the
     * shift layoutCells applied to the cells.
     */
    public final void updatePieceLayout() {
        if (this.board == null) {
            return;
        }

        short posX = (short) ((this.board.column - 2) * this.cells[0].width);
        short posY = (short) ((this.board.row - 2 - 20) * this.cells[0].height);
        if (this.layoutMode == 4) {
            posY -= this.pieces[0].height;
        }

        if (this.isExpandedMode()) {
            posX += 6;
            posY += 6;
        }

        if (this.layoutMode == 4) {
            if (this.board.paused && this.board.canAdvance()) {
                int type = this.board.getType();

                for (int idx = 0; idx < 4; ++idx) {
                    // A block whose flag has bit 8 set hides its sprite. Each remaining sprite
                    // alternates between frames 0 and 1 with row parity and lands exactly one
                    // strip height above its own cell.
                    if ((this.board.getFlag(idx, this.board.direction) & 8) == 0) {
                        int frameIndex = this.board.row & 1;
                        this.pieces[idx].setFrame(frameIndex);
                        this.pieces[idx].setPosition((short) ((this.board.rotatedDx(idx) + 2) * this.cells[0].width - this.offsetX2), (short)
                                ((this.board.rotatedDy(idx) + 2) * this.cells[0].height - this.offsetY2));

                        this.pieces[idx].setVisible(true);
                        this.pieces[idx].setFrameSet(this.pieceFrames[type]);
                    } else {
                        this.pieces[idx].setVisible(false);
                    }
                }
            } else {
                for (int idx = 0; idx < 4; ++idx) {
                    this.pieces[idx].setVisible(false);
                }
            }
        }

        posX += this.offsetX2;
        posY += this.offsetY2;
        // Repositions only when the computed spot differs from the current one.
        if (this.x != posX || this.y != posY) {
            this.setPosition((short) posX, (short) posY);
        }
    }

    public final void layoutCells() {
        if (this.board == null) {
            return;
        }

        // The minimum starts at 55 (plus the strip in mode 4) and the maximum at 0, so the minimum
        // never exceeds that start and the maximum never drops below 0.
        int minX = 55;
        int minY = 55;
        if (this.layoutMode == 4) {
            minY += this.pieces[0].height;
        }

        int maxX = 0;
        int maxY = 0;

        for (int i = 0; i < 4; ++i) {
            this.cells[i].edgeMask = this.board.getFlag(i, this.board.direction);

            int posX;
            int posY;
            if (this.isExpandedMode()) {
                posX = (this.board.rotatedDx(i) + 2) * this.cells[0].width;
                posY = 0;
                if (this.layoutMode == 4) {
                    posY = this.pieces[0].height;
                }

                posY += (this.board.rotatedDy(i) + 2) * this.cells[0].height;
            } else {
                // Outside the expanded modes, kinds 0 and 3 shift left 5 pixels and every kind
                // except 0 shifts down 6.
                int dxBias = this.board.getKind() != 0 && this.board.getKind() != 3 ? 0 : -5;
                posX = (this.board.rotatedDx(i) + 2) * this.cells[0].width + dxBias;
                int dyBias = this.board.getKind() == 0 ? 0 : 6;
                posY = (this.board.rotatedDy(i) + 2) * this.cells[0].height + dyBias;
            }

            this.cells[i].setPosition((short) posX, (short) posY);
            if (posX < minX || minX == -1) {
                minX = posX;
            }

            if (posY < minY || minY == -1) {
                minY = posY;
            }

            if (posX > maxX || maxX == -1) {
                maxX = posX;
            }

            if (posY > maxY || maxY == -1) {
                maxY = posY;
            }
        }

        // Trims to the bounding box. With dx from -1 to 2 and cell width 10, posX runs 10..40; the
        // cells move to 0..30 and the width becomes 40 - 10 + 10 = 40.
        if (this.layoutMode == 4 || this.layoutMode == 7 || this.layoutMode == 6) {
            if (this.layoutMode == 4) {
                // In mode 4 the minimum already includes the strip height, so removing it keeps
                // the strip's space above the cells.
                minY -= this.pieces[0].height;
            }

            this.offsetX2 = (short) minX;
            this.offsetY2 = (short) minY;

            for (int i = 0; i < 4; ++i) {
                this.cells[i].setPosition((short) (this.cells[i].x - minX), (short) (this.cells[i].y - minY));
            }

            this.setSize((short) (maxX - minX + this.cells[0].width), (short) (maxY - minY + this.cells[0].height));
        }
    }

    public final void setBoard(Piece item, boolean hidePreview) {
        // -2 is neither in 0..2 nor -1, so only the cell frames and the layout change; layoutMode
        // stays as it is.
        this.applyBoard(item, hidePreview, -2);
    }

    public final void applyBoard(Piece item, boolean hidePreview, int mode) {
        // A null piece hides the tray and returns, leaving all other state untouched.
        this.setVisible(item != null);
        this.board = item;
        if (this.board == null) {
            return;
        }

        if (mode > -1 && mode <= 2 && this.slotMetrics != null) {
            this.layoutMode = mode;
            this.clearSlotIndex();

            for (int idx = 0; idx < 4; ++idx) {
                int row = 1 + this.board.rotatedDx(idx);
                int col = 1 + this.board.rotatedDy(idx);
                this.slotIndex[row][col] = idx;
            }

            int leftShift = 0;
            int bottomExtra = 0;
            int referenceCount = 2;
            // Kind 0 uses one reference row and shifts overlays up one slot; kind 3 shifts them
            // one column left.
            if (this.board.getKind() == 0) {
                referenceCount = 2 - 1;
                bottomExtra = -1;
            }

            if (this.board.getKind() == 3) {
                leftShift = -1;
            }

            // Counts the slotIndex columns (distinct dx values) holding any block. The same loop
            // hides all four cells, since overlays replace them.
            int usedRows = 0;

            for (int row = 3; row >= 0; --row) {
                if (this.slotIndex[row][0] != -1 || this.slotIndex[row][1] != -1) {
                    ++usedRows;
                }

                this.cells[row].setVisible(false);
            }

            // overlay frames are grouped in blocks of 8 per layout mode
            this.overlays[0].setFrame((this.layoutMode << 3) + this.board.getType());
            // Read after setting this mode's frame, so the sizes match the sprite actually shown.
            int cellHeight = this.overlays[0].height;
            int gridWidth = usedRows * this.overlays[0].width;
            int slotSpacing = this.slotMetrics.items[this.layoutMode];
            // Centres the overlapped columns: with 3 used columns, width 20 and overlap 4, (55 -
            // (60 - 8)) / 2 = 1.
            this.startX = (55 - (gridWidth - slotSpacing * (usedRows - 1))) / 2;
            int slotVertical = this.rowMetrics.items[this.layoutMode];
            int gridHeight = 55 - cellHeight - slotVertical * (usedRows - 1);
            int slotOffset = this.colMetrics.items[this.layoutMode];
            this.startY = (gridHeight - (referenceCount - 1) * (cellHeight - slotOffset)) / 2;

            int placed = 0;

            // Walks columns right to left and the lower slot first. At most four overlays are
            // placed, because slotIndex received only four assignments.
            for (int r = 3; r >= 0; --r) {
                for (int c = 1; c >= 0; --c) {
                    if (this.slotIndex[r][c] != -1) {
                        this.overlays[placed].setVisible(true);
                        this.overlays[placed].setFrame((this.layoutMode << 3) + this.board.getType());
                        this.overlays[placed].setPosition((short) (this.startX + (r + leftShift) * (this.overlays[0].width - this.slotMetrics.items[this.layoutMode])), (short) (this.startY + ((c + bottomExtra) * (this.overlays[0].height - this.colMetrics.items[this.layoutMode]) + (3 - r) *
                                this.rowMetrics.items[this.layoutMode])));

                        ++placed;
                    }
                }
            }
        } else {
            for (int idx = 0; idx < 4; ++idx) {
                // Frame 8 replaces the piece type when hidePreview is set.
                this.cells[idx].setFrame(hidePreview ? (byte) 8 : item.getType());
                // Only mode -1 switches to plain cell drawing here; other values keep the current
                // layoutMode.
                if (mode == -1) {
                    this.layoutMode = mode;
                    this.overlays[idx].setVisible(false);
                    this.cells[idx].setVisible(true);
                }
            }

            this.layoutCells();
        }
    }

    public final void handleEvent(int eventCode, int sender) {
        // Once the host's elapsed count reaches 800, resets the host counter and hides the tray;
        // eventCode and sender are not read.
        if (this.host.elapsed >= 800) {
            TetrisGameScreen.resetCounter(this.host);
            this.setVisible(false);
        }
    }

    public final void handleEvent(int eventCode, boolean payload, Entity sender) {
        if (eventCode == 200) {
            // The sender's isOddX chooses between the piece type's frame and frame 7. Overlays are
            // used while in modes 0 to 2, cells otherwise.
            if (payload) {
                boolean odd = sender.isOddX();
                if (this.board != null) {
                    byte frame = odd ? this.board.getType() : 7;

                    for (int idx = 0; idx < 4; ++idx) {
                        if (this.layoutMode > -1 && this.layoutMode <= 2) {
                            this.overlays[idx].setFrame((this.layoutMode << 3) + frame);
                        } else {
                            this.cells[idx].setFrame(frame);
                        }
                    }

                    this.invalidate();
                }
            } else {
                sender.setOffsetX(false);
            }
        } else if (eventCode == 203) {
            if (payload) {
                this.applyBoard(this.board, false, sender.getX());
            } else {
                sender.bounds[4] = this.layoutMode;
            }
        } else {
            super.handleEvent(eventCode, payload, sender);
        }
    }

    /**
     * Teardown follows the current layoutMode, and mode 5 also leaves the host. Afterwards the
     * cells are null, so layoutCells, updatePieceLayout and applyBoard with a piece must not run
     * again.
     */
    public final void onUpdate() {
        if (this.layoutMode == 5 && this.host != null) {
            this.host.removeChild(this);
            TetrisGameScreen.resetCounter(this.host);
        }

        for (int idx = 0; idx < 4; ++idx) {
            this.cells[idx].setParent(null);
            this.cells[idx] = null;
        }

        if (this.layoutMode == 4) {
            for (int idx = 0; idx < 4; ++idx) {
                this.pieces[idx].setParent(null);
                this.pieces[idx] = null;
            }
        }

        if (this.layoutMode < 3) {
            for (int idx = 0; idx < 4; ++idx) {
                this.overlays[idx].setParent(null);
                this.overlays[idx] = null;
            }
        }
    }
}
