/*
 * Runs a timed splash sequence through phases 0 to 4, driven by onEvent ticks. Phase 0 waits for
 * the screen's resources; phases 1 and 2 show slots 0 and 1, each until elapsed time adds up to
 * 3000. Phase 3 swaps to resource 21 with two registered sprites and a sound, and phase 4 hands
 * control on through GameState.
 */
package ca.lanredex.flight;

public final class SplashScene extends FlightScreen {
  private ObjectGroup leftSprite;
  
  private ObjectGroup rightSprite;
  
  private boolean skipNextTick;
  
  private boolean pendingTap;
  
  private int stateTimer;
  
  private byte phase;
  
  public SplashScene(byte paramByte) {
    super((byte)20);
    this.phase = 0;
    // Resource 21 is requested at construction; phase 3 later fetches it with getResource.
    GameState.getInstance().loadResource((byte)21);
  }
  
  private void enterPhase(byte paramByte) {
    GameState gameState = GameState.getInstance();
    // In phase 0 there is no earlier root to hide; after that the old root is hidden and detached
    // before the new one is attached below.
    if (this.phase != 0) {
      this.root.setVisible(false);
      this.root.setParent(null);
    } 
    switch (paramByte) {
      case 2:
        this.root = (SpriteGroup)this.resources.getSlot(1);
        break;
      case 3:
        // After resource 20 is released and kind and resources switch to 21, slots 0, 2 and 3 come
        // from the second resource.
        gameState.releaseResource((byte)20);
        this.root = null;
        this.kind = 21;
        this.resources = gameState.getResource((byte)21, false);
        this.root = (SpriteGroup)this.resources.getSlot(0);
        this.leftSprite = (ObjectGroup)this.resources.getSlot(2);
        this.rightSprite = (ObjectGroup)this.resources.getSlot(3);
        this.leftSprite.register();
        this.rightSprite.register();
        this.rightSprite.finished = false;
        gameState.playSound(23, true);
        break;
      case 4:
        if (this.rightSprite != null)
          this.rightSprite.reset(); 
        break;
    } 
    this.root.setParent(this);
    this.root.setVisible(true);
    this.phase = paramByte;
  }
  
  public final void initScene() {
    if (this.resources != null && this.resources.isDone()) {
      this.root = (SpriteGroup)this.resources.getSlot(0);
      resolveFocus();
      this.root.setParent(this);
      GameState.getInstance().addUpdatable((Subscriber)this, false);
      // pendingTap makes the first phase-1 tick after setup add nothing to the timer.
      this.pendingTap = true;
    } 
  }
  
  public final void close() {
    if (this.rightSprite != null) {
      this.rightSprite.removeDirty();
      this.rightSprite.unregister();
      this.rightSprite = null;
    } 
    if (this.leftSprite != null) {
      this.leftSprite.removeDirty();
      this.leftSprite.unregister();
      this.leftSprite = null;
    } 
    if (this.rightSprite != null) {
      this.rightSprite.removeDirty();
      this.rightSprite.unregister();
      this.rightSprite = null;
    } 
    super.close();
  }
  
  public final void onEvent(int paramInt1, int paramInt2) {
    GameState gameState;
    if (null != this.resources && this.resources.isDone() && this.phase == 0) {
      initScene();
      enterPhase((byte)1);
      return;
    } 
    switch (this.phase) {
      case 1:
        if (this.skipNextTick) {
          this.skipNextTick = false;
          return;
        } 
        // With ticks of 500, the timer reads 500, 1000 and so on after the first tick, and the
        // tick that reaches 3000 enters phase 2; skipped ticks add nothing.
        if (!this.pendingTap) {
          this.stateTimer += paramInt2;
        } else {
          this.pendingTap = false;
        } 
        if (this.stateTimer >= 3000) {
          enterPhase((byte)2);
          this.stateTimer = 0;
          return;
        } 
        break;
      case 2:
        this.stateTimer += paramInt2;
        if (this.stateTimer >= 3000) {
          enterPhase((byte)3);
          this.stateTimer = 0;
          return;
        } 
        break;
      case 3:
        // The timer restarts at 0 in phase 3 and grows only while at most 2600, so with ticks of
        // 100 it reaches 2700 and the following tick enters phase 4.
        if (this.stateTimer <= 2600) {
          this.stateTimer += paramInt2;
          if (this.stateTimer >= 1600 && this.rightSprite == null) {
            this.rightSprite = (ObjectGroup)this.resources.getSlot(3);
            this.rightSprite.register();
            return;
          } 
          break;
        } 
        enterPhase((byte)4);
        return;
      case 4:
        gameState = GameState.getInstance();
        gameState.playSound(1, true);
        gameState.setSlot(25, 6);
        gameState.handleAction(-86);
        break;
    } 
  }
  
  public final boolean handleKey(int paramInt, boolean paramBoolean) {
    boolean bool = false;
    if (paramBoolean) {
      // When paramBoolean is true the key is consumed, and any code except 6 also makes phase 1
      // skip its next tick.
      if (paramInt != 6)
        this.skipNextTick = true; 
      bool = true;
    } 
    return bool;
  }
}
