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
    GameState.getInstance().getResourceOrLoad((byte)21);
  }
  
  private void enterPhase(byte paramByte) {
    GameState gameState = GameState.getInstance();
    if (this.phase != 0) {
      this.root.setVisible(false);
      this.root.setParent(null);
    } 
    switch (paramByte) {
      case 2:
        this.root = (SpriteGroup)this.resources.getItem(1);
        break;
      case 3:
        gameState.releaseResource((byte)20);
        this.root = null;
        this.kind = 21;
        this.resources = gameState.getResource((byte)21, false);
        this.root = (SpriteGroup)this.resources.getItem(0);
        this.leftSprite = (ObjectGroup)this.resources.getItem(2);
        this.rightSprite = (ObjectGroup)this.resources.getItem(3);
        this.leftSprite.activate();
        this.rightSprite.activate();
        this.rightSprite.finished = false;
        gameState.tryPowerUp(23, true);
        break;
      case 4:
        if (this.rightSprite != null)
          this.rightSprite.reset(); 
        break;
    } 
    this.root.appendChild(this);
    this.root.setVisible(true);
    this.phase = paramByte;
  }
  
  public final void initScreen() {
    if (this.resources != null && this.resources.isLoaded()) {
      this.root = (SpriteGroup)this.resources.getItem(0);
      startSplash();
      this.root.appendChild(this);
      GameState.getInstance().addEntry((Subscriber)this, false);
      this.pendingTap = true;
    } 
  }
  
  public final void disposeScreen() {
    if (this.rightSprite != null) {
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
    super.disposeScreen();
  }
  
  public final void onEvent(int paramInt1, int paramInt2) {
    GameState gameState;
    if (null != this.resources && this.resources.isLoaded() && this.phase == 0) {
      initScreen();
      enterPhase((byte)1);
      return;
    } 
    switch (this.phase) {
      case 1:
        if (this.skipNextTick) {
          this.skipNextTick = false;
          return;
        } 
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
        if (this.stateTimer <= 2600) {
          this.stateTimer += paramInt2;
          if (this.stateTimer >= 1600 && this.rightSprite == null) {
            this.rightSprite = (ObjectGroup)this.resources.getItem(3);
            this.rightSprite.activate();
            return;
          } 
          break;
        } 
        enterPhase((byte)4);
        return;
      case 4:
        gameState = GameState.getInstance();
        gameState.tryPowerUp(1, true);
        gameState.setValue(25, 6);
        gameState.handleKey(-86);
        break;
    } 
  }
  
  public final boolean onSoftKey(int paramInt, boolean paramBoolean) {
    boolean bool = false;
    if (paramBoolean) {
      if (paramInt != 6)
        this.skipNextTick = true; 
      bool = true;
    } 
    return bool;
  }
}
