/*
 * Models a falling piece on a grid whose four cells are offsets turned by direction, while
 * subclasses judge moves through canEnter and canAdvance. The constructor registers for events and
 * requests slot 26; handleEvent waits for that slot, stops listening and keeps one list as the
 * kick table rotateTo reads. destroy tears down the whole next chain.
 */
package ca.lanredex.flight;

public abstract class Piece
  extends EventListener
{
  public PlayField level;
  public int direction;
  public short column;
  public short row;
  public boolean paused;
  public boolean hidden;
  public Piece next;
  public int[] dirDx = new int[4];
  public int[] dirDy = new int[4];
  public byte[] dirBits = new byte[4];
  private IntList shape;
  
  public Piece(PlayField paramPlayField)
  {
    this.level = paramPlayField;
    this.direction = 0;
    register();
    TetrisGameScreen.getInstance().loadSlot((byte) 26, false);
    reset();
    this.direction = 0;
  }
  
  public final void destroy()
  {
    unregister();
    if (this.next != null)
    {
      this.next.destroy();
      this.next = null;
    }
  }
  
  public static boolean inRange(int paramInt1, int paramInt2)
  {
    if ((paramInt1 >= 0) && (paramInt1 < 4) && (paramInt2 >= 0) && (paramInt2 < 4)) {
      return true;
    }
    return false;
  }
  
  public final void copyFrom(Piece paramPiece)
  {
    this.direction = paramPiece.direction;
    this.column = paramPiece.column;
    this.row = paramPiece.row;
    for (int k = 0; k < 4; k++)
    {
      this.dirDx[k] = paramPiece.dirDx[k];
      this.dirDy[k] = paramPiece.dirDy[k];
      this.dirBits[k] = paramPiece.dirBits[k];
    }
  }
  
  public abstract boolean canEnter(int paramInt1, int paramInt2, int paramInt3);
  
  public abstract boolean canAdvance();
  
  public abstract int getKind();
  
  public abstract byte getType();
  
  public final boolean advance()
  {
    if (!canAdvance()) {
      return false;
    }
    this.row += 1;
    return true;
  }
  
  public final void setPosition(short paramShort1, short paramShort2)
  {
    this.column = paramShort1;
    this.row = paramShort2;
  }
  
  /**
   * Turns cell offset paramInt a quarter per direction step: direction 1 maps (dx, dy) to (-dy,
   * dx), so (1, 0) becomes (0, 1); a direction outside 0 to 3 yields 0.
   */
  public final int rotatedDx(int paramInt)
  {
    switch (this.direction)
    {
    case 0: 
      return this.dirDx[paramInt];
    case 2: 
      return -this.dirDx[paramInt];
    case 1: 
      return -this.dirDy[paramInt];
    case 3: 
      return this.dirDy[paramInt];
    }
    return 0;
  }
  
  public final int rotatedDy(int paramInt)
  {
    switch (this.direction)
    {
    case 0: 
      return this.dirDy[paramInt];
    case 2: 
      return -this.dirDy[paramInt];
    case 1: 
      return this.dirDx[paramInt];
    case 3: 
      return -this.dirDx[paramInt];
    }
    return 0;
  }
  
  /**
   * Takes the four-bit field of cell paramInt1's bits that starts at bit paramInt2; the mask drops
   * the sign bits the byte shift carries in.
   */
  public final byte getFlag(int paramInt1, int paramInt2)
  {
    return (byte)(this.dirBits[paramInt1] >> paramInt2 & 0xF);
  }
  
  /**
   * true moves one column left, false one right; the column changes only when canEnter accepts
   * that offset in the current direction.
   */
  public final boolean shift(boolean paramBoolean)
  {
    int k = paramBoolean ? -1 : 1;
    boolean m = false;
    if (canEnter(k, 0, this.direction))
    {
      this.column = ((short)(this.column + k));
      m = true;
    }
    return m;
  }
  
  public final void reset()
  {
    this.column = 4;
    this.row = 19;
    this.paused = false;
    this.hidden = false;
  }
  
  public final void handleEvent(int paramInt1, int paramInt2)
  {
    if (TetrisGameScreen.getInstance().isSlotLoaded((byte)26))
    {
      unregister();
      // Kind 0 takes list 1 of the slot, every other kind list 0.
      int k = getKind() == 0 ? 1 : 0;
      ObjectReader localObjectReader = TetrisGameScreen.getInstance().loadSlot((byte)26, false);
      this.shape = ((IntList)localObjectReader.getSlot(k));
    }
  }
  
  /**
   * Tries five kick presets in order and applies the first fitting offset, old cell position minus
   * new; shape must already be set by handleEvent.
   */
  public boolean rotateTo(int dir)
  {
    for (int k = 0; k < 5; k++)
    {
      int m = shapeDx(k, this.direction);
      int n = shapeDy(k, this.direction);
      int i1 = shapeDx(k, dir);
      int i2 = shapeDy(k, dir);
      int i3 = m - i1;
      int i4 = n - i2;
      if (canEnter(i3, i4, dir))
      {
        this.direction = dir;
        this.column = ((short)(this.column + i3));
        this.row = ((short)(this.row + i4));
        return true;
      }
    }
    return false;
  }
  
  private int shapeDx(int preset, int dir)
  {
    // Entries pair dx and dy, ten per direction: preset 2 in direction 3 reads index (2 + 15) * 2
    // = 34, with its dy at 35.
    int k = ((IntList)shape).items[(preset + dir * 5 << 1)];return k;
  }
  
  private int shapeDy(int preset, int dir)
  {
    int k = ((IntList)shape).items[((preset + dir * 5 << 1) + 1)];return k;
  }
}
