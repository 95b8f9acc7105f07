/*
 * Runs the life cycle of a menu-style screen: it loads its resources, builds its node tree once
 * they are ready, plays an opening cursor animation and soft-key scroll, maps component events and
 * key codes to actions, and plays a closing animation before handing a pending state code to
 * GameMain. onTick drives it: while rootNode is null it polls resources.b(), then calls
 * restoreState, enter and postEnter in that order, and afterwards steps the opening (fadingOut)
 * and closing flags until the cursor and scroll are idle. enterState stores the target code and
 * either finishes at once, when no tree exists, or starts closing. finishClosing releases
 * everything and then calls changeState. The cursor comes from GameMain's transition screen, and
 * the overlay targets that screen's back layer.
 */
package unnamed;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.flight.ad;
import ca.lanredex.flight.ag;
import ca.lanredex.flight.ah;
import ca.lanredex.flight.ap;
import ca.lanredex.flight.av;
import ca.lanredex.flight.aw;
import ca.lanredex.flight.ax;
import ca.lanredex.flight.ay;
import ca.lanredex.flight.bf;
import ca.lanredex.flight.bg;
import ca.lanredex.flight.bh;
import ca.lanredex.flight.bi;
import ca.lanredex.flight.bj;
import ca.lanredex.flight.bo;
import ca.lanredex.flight.z;

public class GameScreen extends av {
    
    /**
     * The menu on the left side.
     */
    public ax leftMenu;
    
    /**
     * The menu on the right side.
     */
    public ax rightMenu;
    
    /**
     * The text box of the left menu.
     */
    public bg primaryText;
    
    /**
     * The text box of the right menu.
     */
    public bg secondaryText;
    
    /**
     * Created in restoreState and registered with J2MEApp.a.a.f, holds both panels, is driven by
     * scheduleScroll, and is unregistered and nulled in release.
     */
    private bj scroller;
    
    /**
     * Wraps leftMenu with the animation built from entry 14 of resource group 5; it is removed
     * from the scroller in release.
     */
    private ag leftPanel;
    
    /**
     * Wraps rightMenu with the animation built from entry 15 of resource group 5.
     */
    private ag rightPanel;

    /**
     * Time elapsed in the current soft key animation.
     */
    private int elapsed;
    
    /**
     * Set by scheduleScroll and cleared by advanceAnimation once elapsed reaches 200. Opening and
     * closing both wait for it to be false and for the cursor to stop playing.
     */
    private boolean animating;

    /**
     * Indicates that the content stays hidden until the current cursor animation has ended.
     */
    private boolean transitionPending;
    
    /**
     * Indicates that the countdown is running.
     */
    private boolean countdownActive;
    
    /**
     * Time counted since the countdown started.
     */
    private int countdown;
    
    /**
     * The resources of this screen.
     */
    public ap resources;
    
    /**
     * The root node of the screen.
     */
    public bo rootNode;
    
    /**
     * The content of the screen.
     */
    public ca.lanredex.flight.c contentNode;
    
    /**
     * Created lazily by ensureOverlay and released in release. When waitingForInput is set, onTick
     * polls its isFinished before running the deferred key-4 action.
     */
    public EventDispatcher overlay;
    
    /**
     * When true, key 4 starts the overlay and defers its action until the overlay finishes,
     * instead of acting at once.
     */
    public boolean keyHeld;

    /**
     * Indicates that a command waits until the overlay has finished.
     */
    private boolean waitingForInput;
    
    /**
     * When true, key 4 skips the overlay deferral and acts at once.
     */
    public boolean confirmed;
    
    /**
     * GameMain's transition screen, assigned in restoreState and nulled in release. Its isPlaying
     * state gates both the opening and the closing steps in onTick.
     */
    public TransitionScreen cursor;
    
    /**
     * The state to enter once this screen has closed.
     */
    private int pendingCode = 0;
    
    /**
     * Indicates that the opening transition is in progress.
     */
    private boolean fadingOut;
    
    /**
     * Indicates that the closing transition is in progress.
     */
    public boolean closing;
    
    /**
     * Chooses whether enter plays the opening cursor animation (true) or activates content at once
     * (false). It also decides whether a downward scroll gets the 200 duration.
     */
    private boolean fromMainMenu;
    
    /**
     * Identifies the screen.
     */
    public byte screenId;
    
    /**
     * In onBack, together with data 0, this passes the event to the inherited e instead of
     * reloading resources.
     */
    public boolean allowBack;
    
    /**
     * Defaults to the opening-animation path, as if the screen were entered from the main menu.
     */
    public GameScreen(byte screenId) {
        this(screenId, true);
    }
    
    /**
     * Both fields are set before the inherited a is called with GameMain's screen context.
     */
    public GameScreen(byte screenId, boolean fromMainMenu) {
        this.fromMainMenu = fromMainMenu;
        this.screenId = screenId;
        
        a(GameMain.getInstance().getScreenContext());
    }
    
    /**
     * Handles an event in two passes. First, focus-type ids restyle plain menus (ax but not ay)
     * according to their type M. Then a second switch maps the id to an action. The return value
     * reports whether the event was consumed.
     */
    public boolean onEvent(ca.lanredex.flight.c component, int id, int data)
    {
        // Because restyling runs before the action switch, ids -125 and -122 both restyle the
        // component and then act on it.
        if (id == -127 || id == -126 || id == -128 || id == -125 || id == -122) {
            if (!(component instanceof ay) && component instanceof ax) {
                ax menu = (ax) component;
                
                // b is passed to updateItem as viaPointer and a as activated. c only affects type
                // 4.
                boolean firedMenu = menu.b;
                boolean activated = menu.a;
                boolean enteringFromAbove = menu.c;
                
                int menuType = menu.M;
                
                // Types not listed here, such as 3 or 11, are not restyled.
                switch (menuType) {
                case 0:
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 16:
                case 18:
                case 19:
                case 22:
                    updateItem(menu, activated, firedMenu, menuType);
                    break;
                    
                case 2:
                    bg text = (bg) menu.f(0);
                    text.i(activated);
                    break;
                    
                // The selector gets state 1 when it is activated with c set, 0 when it is
                // activated without c, and 2 when it is deactivated.
                case 4:
                    ad selector = (ad) menu.f(0);
                    if (activated)
                        selector.a(enteringFromAbove ? 1 : 0);
                    else
                        selector.a(2);
                    break;
                
                // The menu itself is restyled first, then every entry of the option list found at
                // child 2 of the list at child 1, all with the same flags.
                case 5:
                case 13:
                    ay list = (ay) menu.f(1);
                    bo optionList = (bo) list.f(2);
                    
                    updateItem(menu, activated, firedMenu, menu.M);
                    
                    // Count the children of the option list.
                    short max = 0;
                    for (ca.lanredex.flight.c child = optionList.O; child != null; child = child.I)
                        max++;
                    
                    for (int i = 0; i < max; i++) {
                        ax item = (ax) optionList.f(i);
                        updateItem(item, activated, firedMenu, item.M);
                    }
                    break;
                }
            }
        }

        // Ids without a case, and those that only break, leave this false.
        boolean consumed = false;
        switch (id) {
        case -128:
        case -127:
        case -126:
            break;
            
        case -125:
            consumed = onSelectionActivated(component, data);
            break;
            
        // Only data 0 acts. When the source is this screen, changes are saved and the screen
        // released, but any source with data 0 is reported as consumed.
        case -122:
            if (data == 0) {
                if (component == this) {
                    saveChanges();
                    release();
                }
                consumed = true;
            }
            break;
            
        // -121 toggles forward and -120 backward. applyToggle passes the inverse of the direction
        // to the menu's b.
        case -121:
            consumed = applyToggle(data, true);
            break;
            
        case -120:
            consumed = applyToggle(data, false);
            break;
            
        case -119:
            consumed = onKeyHeld(data);
            break;
            
        case -117:
            consumed = onBack(component, id, data);
            break;
            
        // Saves and releases but reports the event as not consumed.
        case -115:
            saveChanges();
            release();
            break;
            
        case -110:
            consumed = onItemChanged((bh) component);
            break;
            
        // Calls the static j.O and reports the event as not consumed.
        case -56:
            ca.lanredex.flight.j.O();
            break;
        }
        
        return consumed;
    }
    
    /**
     * The time argument is not read; only delta advances the countdown and the animations.
     */
    public void onTick(int time, int delta) {
        // While no tree exists, the resources are polled every tick. Once they are ready the tree
        // is built and entered in that order, and the rest of the tick is skipped.
        if (rootNode == null) {
            if (resources.b()) {
                restoreState();
                enter();
                postEnter();
                return;
            }

        } else {
            // The nested onKeyPressed(4) runs while waitingForInput is still true, so it skips the
            // overlay branch and performs the list action. The flag is cleared only afterwards.
            if (waitingForInput && overlay.isFinished()) {
                onKeyPressed(4);
                waitingForInput = false;
            }
            
            // Key 6 resets countdown to 0, so the first tick with a non-negative delta reaches 0
            // and calls countdownFinished. That tick then ends here.
            if (countdownActive) {
                countdown += delta;
                if (countdown >= 0) {
                    GameMain.getInstance().countdownFinished();
                    return;
                }
            }

            // With transitionPending set, opening takes two idle points. The first plays cursor
            // 0,-1, starts a new scroll and shows the hidden content. The second stops the
            // scroller and activates content.
            if (fadingOut) {
                boolean idled = !cursor.isPlaying() && !animating;
                if (idled) {
                    if (transitionPending) {
                        cursor.play(0, -1);
                        boolean dismissCursor = false;
                        scheduleScroll(dismissCursor);
                        
                        contentNode.i(true);
                        overlay.i(true);
                        leftMenu.a(true);
                        rightMenu.a(true);
                        transitionPending = false;

                    } else {
                        // This same a(0,32767) then h pair stops the scroller at the end of
                        // opening, at the end of closing and in release.
                        scroller.a(0, 32767);
                        scroller.h();
                        
                        fadingOut = false;
                        activateContent();
                    }
                    
                } else
                    advanceAnimation(delta);
            }
            
            // Once idle, finishClosing releases this screen. The return keeps the rest of the tick
            // away from the nulled fields.
            if (closing) {
                boolean idled = !cursor.isPlaying() && !animating;
                if (idled) {
                    scroller.a(0, 32767);
                    scroller.h();
                    closing = false;
                    finishClosing();
                    return;
                }
                advanceAnimation(delta);
            }
        }
    }
    
    /**
     * Overrides the inherited a with an empty body.
     */
    public void a() { } // Noop
    
    /**
     * Sets the content and display state of the screen label specified.
     */
    public final void setKeyLabel(int field, z text, int state)
    {
        // When state is 0 the label stays an empty z, so a disabled key shows no text.
        z label = new z();
        boolean enabled;
        if (enabled = state != 0)
            label.a(text);
        
        setLabel(field, label);

        // Field 5 is the left key; any other field updates the right menu. The state is stored in
        // e truncated to a byte.
        if (field == 5) {
            leftMenu.a(enabled);
            leftMenu.e = (byte)state;
        } else {
            rightMenu.a(enabled);
            rightMenu.e = (byte)state;
        }
    }
    
    /**
     * Only a call made while pendingCode is 0 starts closing. Later calls just overwrite the code,
     * so the last one wins when finishClosing reads it.
     */
    public void enterState(int state) {
        if (pendingCode == 0) {
            GameMain.getInstance().resetInput();
            pendingCode = state;
            
            // With no tree there is nothing to animate, so the inherited j runs, input is reset
            // and the state change happens at once.
            if (rootNode == null) {
                j();
                GameMain.getInstance().resetInput();
                finishClosing();
                return;
            }
            
            startClosing();
        }
        
        pendingCode = state;
    }
    
    /**
     * Measures child 0 of each of the select's b entries with its own a, and returns the widest. A
     * select with no entries gives 0.
     */
    public static int maxItemWidth(ay select)
    {
        int width = 0;
        for (int i = 0; i < select.b; i++) {
            bg label = (bg) select.b(i).f(0);

            int optionWidth = label.a.a(label.c);
            if (optionWidth > width)
                width = optionWidth;
        }
        
        return width;
    }
    
    /**
     * Places the arrows of the select around content of the given width, centred in the given area, and returns the
     * width taken.
     */
    public static int layoutItems(ay select, int contentWidth, int areaWidth, int spacing)
    {
        // Example: areaWidth 176 and contentWidth 100 give leftX = 38 - 13 = 25 and rightX = 25 +
        // 100 + 16 = 141. Both arrows keep their current D coordinate.
        int leftX = (areaWidth - contentWidth) / 2 - 10 - 3;
        int rightX = leftX + contentWidth + 10 + 6;
        select.e.a((short)leftX, select.e.D);
        select.d.a((short)rightX, select.d.D);
        
        // updateItem uses the same +26 when it sizes the overlay for type-13 rows on screen 14.
        return contentWidth + 26;
    }
    
    /**
     * Field 6 updates the right text; every other value, including 5, updates the left text.
     */
    public final void setLabel(int field, z text) {
        if (field == 6)
            secondaryText.a(text);
        else
            primaryText.a(text);
    }
    
    /**
     * onTick polls the fetched resources until they report ready. This method is also called from
     * onBack to reload the screen.
     */
    public void loadResources() {
        GameMain talker = GameMain.getInstance();

        resources = talker.getResources(screenId);
        
        talker.addHandler((bi) this, false);
    }
    
    /**
     * Must run before enter, which reads leftMenu and rightMenu. The four c(-1) calls after b(0)
     * are assigned in fixed order to root, content, left menu and right menu, so their order must
     * not change.
     */
    public void restoreState() {
        j();
        
        GameMain talker = GameMain.getInstance();
        talker.resetInput();
        
        resources.b(0);
        
        rootNode = (bo) resources.c(-1);
        contentNode = (ca.lanredex.flight.c) resources.c(-1);
        leftMenu = (ax) resources.c(-1);
        rightMenu = (ax) resources.c(-1);
        
        // Both panels take their animations from the shared group 5, so they do not depend on this
        // screen's own resources.
        ap defaults = GameMain.getInstance().getResources((byte) 5);
        ah slideTopIn = ah.a(defaults.c(14));
        ah slideTopOut = ah.a(defaults.c(15));
        
        leftPanel = new ag();
        leftPanel.a(leftMenu, 1);
        leftPanel.g = slideTopIn;
        leftPanel.a(false);
        
        rightPanel = new ag();
        rightPanel.a(rightMenu, 1);
        rightPanel.g = slideTopOut;
        rightPanel.a(false);
        
        // The scroller is registered with J2MEApp.a.a.f before the panels are added. release
        // removes them and unregisters it in reverse.
        scroller = new bj();
        J2MEApp.a.a.f.a(scroller);
        scroller.h();
        scroller.a(leftPanel);
        scroller.a(rightPanel);
        
        bo root = rootNode;
        // The root is attached to both layers of the transition screen: K is called on the front
        // layer and J on the back layer.
        cursor = GameMain.getInstance().getTransitionScreen();
        cursor.frontLayer.a(root);
        cursor.frontLayer.K();
        cursor.backLayer.a(root);
        cursor.backLayer.J();
        
        // release undoes this by passing null.
        rootNode.a(this);
    }
    
    /**
     * Can run without a tree. In that case only the handler removal, the resource release and the
     * nulling below take place. Each step is guarded, so a repeated call finds rootNode null and
     * skips the tree teardown.
     */
    public void release() {
        GameMain talker = GameMain.getInstance();
        talker.resetInput();
        
        talker.removeHandler(this, false);
        
        if (rootNode != null) {
            rootNode.a((bo)null);
            rootNode = null;
            
            if (overlay != null) {
                overlay.release();
                overlay = null;
            }
            
            if (scroller != null) {
                scroller.b(leftPanel);
                leftPanel = null;
                
                scroller.b(rightPanel);
                rightPanel = null;
                
                scroller.a(0, 32767);
                scroller.h();

                J2MEApp.a.a.f.b(scroller);
                scroller = null;
            }
        }
        
        // A pending release in GameMain is completed instead of releasing this screen's own
        // resources.
        if (talker.hasPendingRelease())
            talker.completePendingRelease();
        
        else
            talker.releaseResources(screenId);
        
        // After this, the screen needs restoreState and enter again before it can be shown.
        contentNode = null;
        leftMenu = null;
        rightMenu = null;
        primaryText = null;
        secondaryText = null;
        
        cursor = null;
    }
    
    /**
     * Requires restoreState to have filled leftMenu, rightMenu, cursor and contentNode.
     */
    public void enter() {
        primaryText = (bg) leftMenu.f(0);
        secondaryText = (bg) rightMenu.f(0);
        
        GameMain talker = GameMain.getInstance();
        talker.setTransitioning(false);
        
        // On screen 9 the title text is rebuilt from resource 5, the title's current text, the
        // MIDlet-Version application property and resource 6, then uppercased.
        if (screenId == 9) {
            bg title = (bg) resources.c(4);
            
            z subtext = new z();
            subtext.b((z) resources.c(5));
            subtext.b(title.c);
            
            z dot = new z(bf.a("."));
            z version = new z((byte) 0);
            version.b(dot);
            version.b(new z((byte) 0));
            version.b(dot);
            version.b(new z((short) 1));
            new z(version);
            
            z name = new z(ca.lanredex.flight.j.b(bf.a("MIDlet-Version")));
            subtext.b(name);
            subtext.b((z) resources.c(6));

            GameMain.toUpperCase(subtext);
            
            title.a(subtext);
            
            ((aw) contentNode).a();
            
        } else if (screenId == 13) {
            // Entering screen 13 pauses the game.
            talker.pauseGame();
        }
        
        if (fromMainMenu) {
            fadingOut = true;
            
            if (screenId == 11) {
                GemBoard board = GameMain.getInstance().getBoard();
                int indicatorIndex = board.mode;
                int line = indicatorIndex == 3 ? 4 : 2;
                
                cursor.play(line, 0);
                scheduleScroll(false);
                
            } else {
                cursor.setEnabled(true);
                
                // When resuming into screen 13, content, overlay and both menus are hidden, and
                // transitionPending makes onTick play a second phase before showing them.
                if (screenId == 13 && GameMain.getInstance().getTransitionScreen().resuming) {
                    cursor.play(9, 1);
                    
                    contentNode.i(false);
                    overlay.i(false);
                    leftMenu.a(false);
                    rightMenu.a(false);
                    
                    GameMain.getInstance().getBackdrop().start();
                    
                    transitionPending = true;
                } else {
                    cursor.play(0, -1);
                    scheduleScroll(false);
                }
            }

        } else {
            // Without the opening animation, content is activated at once and the cursor is
            // disabled only on screen 11.
            boolean animate = false;
            scheduleScroll(animate);
            
            activateContent();
            
            boolean showCursor = screenId != 11;
            cursor.setEnabled(showCursor);
        }
        
        // On screen 18, sound 19 plays, and onItemChanged sets the soft keys and overlay position
        // for the initial text.
        if (screenId == 18) {
            talker.playSound(19, true);
            
            ensureOverlay();
            onItemChanged((bh)contentNode);
        }
    }
    
    /**
     * Hook called by onTick right after enter; empty here.
     */
    public void postEnter() { } // Noop
    
    /**
     * If a close was requested while opening (startClosing returned early because fadingOut was
     * set), the close starts now instead of activating content.
     */
    public void activateContent() {
        if (closing)
            startClosing();
        else
            contentNode.C();
    }
    
    /**
     * Handles -119 events; this version consumes nothing.
     */
    public boolean onKeyHeld(int key) {
        return false;
    }
    
    /**
     * The listed codes are state codes passed to enterState. Other codes perform actions, some of
     * them by recursing with another code (13 to 86, 17, 88 and 98 to 1, 100 to 2). Unknown codes
     * return false.
     */
    public boolean onKeyPressed(int key) {
        boolean consumed = true;
        
        GameMain talker = GameMain.getInstance();
        
        switch (key) {
        case -89:
        case -78:
        case -4:
        case -3:
        case -2:
        case 1:
        case 2:
        case 10:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 21:
        case 25:
        case 30:
        case 77:
        case 79:
        case 80:
        case 81:
        case 82:
        case 83:
        case 84:
        case 85:
        case 86:
        case 87:
        case 89:
        case 90:
        case 91:
        case 92:
        case 93:
        case 102:
        case 103:
        case 104:
        case 111:
        case 112:
        case 114:
        case 126:
        case 127:
            enterState(key);
            break;

        // With keyHeld set, the first press starts the overlay and defers the action. Otherwise
        // the e code of the selected entry (index g) is handled as a key press.
        case 4: {
            if (keyHeld && !waitingForInput && !confirmed) {
                overlay.start();
                talker.resetInput();
                waitingForInput = true;
                confirmed = false;
                break;
            }
            ay staticList = (ay) contentNode;
            onKeyPressed(staticList.b(staticList.g).e);
            break;
        }
        
        // Sends -119 and then -121, both with data 4, to the toggle at child 1 of the selected
        // entry.
        case 5: {
            ay staticList = (ay) contentNode;
            ay toggle = (ay) staticList.b(staticList.g).f(1);
            toggle.d(toggle, -119, 4);
            toggle.d(toggle, -121, 4);
            break;
        }
            
        // Starts the countdown that onTick finishes, playing sound 20 first when sound is enabled.
        case 6:
            talker.resetInput();
            if (talker.isSoundEnabled()) {
                talker.stopSound();
                talker.playSound(20, true);
            }
            
            countdown = 0;
            countdownActive = true;
            break;

        // Sound is enabled when the first row's toggle is at index 0; sound 0 then plays as
        // feedback.
        case 11: {
            ay toggle = (ay) ((ay) contentNode).b(0).f(1);
            talker.setSoundEnabled(toggle.g == 0);
            if (talker.isSoundEnabled()) {
                talker.playSound(0, true);
                break;
            }
            talker.stopSound();
            break;
        }

        // Vibration is enabled when the second row's toggle is at index 0; a 500 vibration then
        // plays as feedback.
        case 12: {
            ay toggle = (ay) ((ay) contentNode).b(1).f(1);
            talker.setVibrationEnabled(toggle.g == 0);
            if (talker.isVibrationEnabled()) {
                talker.vibrate(500, true);
                break;
            }
            GameMain.stopVibration();
            break;
        }
        
        // Stores the entered name with the board's score and mode. In mode 2 the rank is shifted
        // by 5 (rank 7 becomes 2) before it is saved, then code 86 is entered.
        case 13: {
            GemBoard board = talker.getBoard();
            z name = ((bh) contentNode).a.c;
            int rank = talker.addHighScore(name, board.score, board.mode);
            if (board.mode == 2)
                rank -= 5;
            
            talker.setLastScoreIndex(rank);
            talker.setRecordsChanged(true);
            onKeyPressed(86);
            break;
        }
        
        case 17:
            talker.setRecordsChanged(true);
            onKeyPressed(1);
            break;

        case 88:
            if (!talker.hasDefaultRecords()) {
                talker.setRecordsChanged(true);
                talker.restoreDefaultRecords();
            }
            
            onKeyPressed(1);
            break;
        
        // Clears slots 0 and 1 and marks the records as changed.
        case 98:
            for (int i = 0; i < 2; i++)
                talker.clearSlot(i, true);
            
            talker.setRecordsChanged(true);
            onKeyPressed(1);
            break;

        // Valid only when this screen is a GameScreen2. Clears slot mode-1, resets the panels and
        // counters, and restarts the board only when the game is not over and board.state is
        // nonzero.
        case 99: {
            GameScreen2 gameScreen = (GameScreen2) this;
            GameMain game = GameMain.getInstance();
            GemBoard board = game.getBoard();
            
            game.clearSlot(board.mode - 1, false);
            
            gameScreen.statusPanel.b(gameScreen.statusPanel.E, gameScreen.chooseLevelUI.F);
            gameScreen.statusPanel.a((short)gameScreen.cursorY, (short)gameScreen.panelY);
            
            gameScreen.chooseLevelUI.a((short)0, (short)0);
            
            board.moveCount = 0;
            board.matchCount = 0;
            board.comboCount = 0;

            boolean ingameState = !board.isGameOver();
            if (ingameState && board.state != 0) {
                board.timer.reset();
                board.timer.start(10);
                gameScreen.demoMode = false;
                
                board.gauge.a = ca.lanredex.flight.w.a((short) 0, (short) 32767);
                gameScreen.hintPanel.a((bo)null);
                
                // Tracking is switched off only for this one record call and switched back on
                // right after it.
                game.getStats().trackingEnabled = false;
                game.getStats().record(board.mode, 1);
                game.getStats().trackingEnabled = true;
                
                board.score = 0;
                gameScreen.setBoardActive(true);
                gameScreen.levelIntro.a(false);
                gameScreen.levelIntro.c(4, 3);
                
                board.started = false;
                board.selection = -1;
                board.restart();
                
                // The soft keys are reset from group 6: left gets label 18 with code 0, right gets
                // label 17 with code 18.
                GameScreen setScreen = gameScreen;
                ap labels = GameMain.getInstance().getResources((byte) 6);
                setScreen.leftMenu.e = (short) 0;
                setScreen.setLabel(5, (z) labels.c(18));
                setScreen.rightMenu.e = (short) 18;
                setScreen.setLabel(6, (z) labels.c(17));
            }
            
            break;
        }

        case 100:
            onKeyPressed(2);
            break;
        
        default:
            consumed = false;
        }
        
        return consumed;
    }
    
    /**
     * Always returns true. With data -2 the predecessor check is skipped; otherwise GameMain
     * learns whether the previous screen has the same id.
     */
    public boolean onBack(ca.lanredex.flight.c component, int id, int data) {
        GameMain talker = GameMain.getInstance();
        GameScreen predecessor;
        
        if (data != -2) {
            predecessor = (GameScreen) talker.getPreviousScreen();
            if (predecessor != null) {
                boolean allowSuspend = screenId == predecessor.screenId;
                talker.setReturningToSame(allowSuspend);
            }
        }
        
        // Unless data is 24 or screenId is below -1, the event goes either to the inherited e
        // (allowBack with data 0) or to a resource reload.
        if (data != 24 && screenId >= -1) {
            if (allowBack && data == 0)
                e(component, id, data);
            else {
                talker.setTransitioning(true);
                loadResources();
            }
            return true;
        }

        j();
        talker.resetInput();
        
        // An id below -1 is made positive, for example -5 becomes 5.
        if (screenId < -1)
            screenId = (byte) -screenId;
        
        return true;
    }
    
    /**
     * With data 0 the menu's e code is handled as a key press; any other data is not consumed.
     */
    public boolean onSelectionActivated(ca.lanredex.flight.c component, int data) {
        if (data == 0) {
            ax menu = (ax) component;
            onKeyPressed(menu.e);
            return true;
        }
        
        return false;
    }
    
    /**
     * Updates the soft key labels and the overlay for the edited text.
     */
    private boolean onItemChanged(bh textEntry) {
        // On screen 18 an empty name disables the left key, gives the right key resource 4 and
        // blanks the left label. Otherwise the left key is enabled with resource 5 and the right
        // key gets resource 6.
        if (screenId == 18) {
            bg input = textEntry.a;
            z name = input.c;
            
            if (name.b()) {
                z backText = (z) resources.c(4);
                leftMenu.a(false);
                setLabel(6, new z(backText));
                setLabel(5, new z());
            } else {
                z backText = (z) resources.c(6);
                leftMenu.a(true);
                setLabel(6, new z(backText));
                z doneText = (z) resources.c(5);
                setLabel(5, new z(doneText));
            }

            // The overlay is placed at the measured width of the whole name within the content
            // node.
            int width = input.a.a(name, 0, bf.a(name.a), false);
            overlay.showAt(contentNode, null, width, -1, true);

        } else if (textEntry.G instanceof ax) {
            ax field = (ax) textEntry.G;
            if (field.M != 8 && field.M != 18 && field.M != 19)
                return false;
            
            z name = textEntry.a.c;
            updateRightLabel(!name.b());

            int width = textEntry.a.a.a(name, 0, bf.a(name.a), false);
            if (width > textEntry.E)
                width = textEntry.E;
            
            overlay.showAt(textEntry, null, width, -1, true);
        }
        
        return false;
    }
    
    /**
     * Fonts come from group 3: entry 2 when active, 4 when inactive and 3 when highlighted. Types
     * 5, 6, 13 and 14 change their label font instead of calling i on the menu.
     */
    private void updateItem(ax menu, boolean activated, boolean viaPointer, int menuType) {
        ap fonts = GameMain.getInstance().getResources((byte) 3);
        ca.lanredex.flight.t activeFont = (ca.lanredex.flight.t) fonts.c(2);
        
        if (menuType != 6 && menuType != 5 && menuType != 13 && menuType != 14) {
            menu.i(activated);
        } else {
            ca.lanredex.flight.t inactiveFont = (ca.lanredex.flight.t) fonts.c(4);
            
            bg label = (bg) menu.f(0);
            label.a(activated ? activeFont : inactiveFont);
            
            if (menuType == 13) {
                ay select = (ay) menu.f(1);
                aw options = select;
                // The arrows are switched only when the select's d() holds.
                if (select.d() && options instanceof ay) {
                    options.d.a(activated);
                    options.e.a(activated);
                }
            }
        }
        
        if (activated) {
            ca.lanredex.flight.t highlightFont = (ca.lanredex.flight.t) fonts.c(3);
            
            if (menuType == 1 || menuType == 5 || menuType == 0 || menuType == 8 || menuType == 6
                    || menuType == 13 || menuType == 14 || menuType == 15 || menuType == 10) {
                bg label = (bg) menu.f(0);
                label.a(viaPointer ? highlightFont : activeFont);
            }
            
            // For type 9, the query at child 0 gets state 1 for pointer focus and 0 otherwise.
            // With pointer focus, a select parent is also reset to entry 0.
            if (menuType == 9) {
                ad query = (ad) menu.f(0);
                if (viaPointer) {
                    query.a(1);
                    if (menu.D() instanceof ay) {
                        ay quality = (ay) menu.D();
                        quality.b(0, false);
                    }
                } else
                    query.a(0);
                
                menu.D().i(viaPointer);
            }
            
            if (menuType == 0) {
                ad alignment = (ad) menu.f(1);
                alignment.i(viaPointer);
            }
            
            if (menuType == 7)
                menu.D().i(viaPointer);
            
            if ((menuType == 6 || menuType == 13) && viaPointer) {
                ensureOverlay();
                bg label = (bg) menu.f(0);
                ax indicator = null;
                int width = label.a.a(label.c);
                
                // On screen 14 no indicator x is needed. Type-13 rows also pass their arrow e as
                // the indicator and a width of maxItemWidth plus 26, the same total that
                // layoutItems returns.
                int overwriteValueAtTwoThirdPosition = -1;
                boolean needsIndicatorX = true;
                if (screenId == 14) {
                    if (menu.M == 13) {
                        ay select = (ay) menu.f(1);
                        overwriteValueAtTwoThirdPosition = maxItemWidth(select) + 26;
                        needsIndicatorX = false;
                        indicator = select.e;
                    } else
                        needsIndicatorX = false;
                }

                overlay.showAt(label, indicator, width, overwriteValueAtTwoThirdPosition, needsIndicatorX);
            }
            
            // Type-8 rows show "..." as a placeholder. Pointer focus on the placeholder clears the
            // text and puts the hint at 1, and losing focus with empty text restores the
            // placeholder.
            if (menuType == 8) {
                bh holder = (bh) menu.f(1);
                bg valueInput = holder.a;
                valueInput.a(viaPointer ? highlightFont : activeFont);
                
                z textToTest = holder.a.c;
                if (viaPointer) {
                    updateRightLabel(!textToTest.b());
                    ensureOverlay();

                    int hintPosition;
                    if (textToTest.d(bf.a("..."))) {
                        z sample = bf.a("");
                        valueInput.a(sample);
                        hintPosition = 1;
                    } else {
                        hintPosition = valueInput.a.a(textToTest, 0, bf.a(textToTest.a), false);
                        // The hint position is capped at the holder's E, as in onItemChanged.
                        if (hintPosition > holder.E)
                            hintPosition = holder.E;
                    }

                    overlay.showAt(menu.f(1), null, hintPosition, -1, true);

                } else if (textToTest.b()) {
                    z temp = bf.a("...");
                    valueInput.a(temp);
                }
                
                // holder.b is synced to the current text, and holder.c gets bf.a of its a, the
                // same value the measuring calls use, before holder.a() and holder.a(0) run.
                holder.b.a(holder.a.c);
                holder.c = bf.a(holder.b.a);
                
                holder.a();
                holder.a(0);
            }
        }
    }
    
    /**
     * Records and options are each saved only when flagged, and each flag is cleared after its
     * save.
     */
    public void saveChanges() {
        GameMain game = GameMain.getInstance();
        if (game.recordsChanged()) {
            game.saveRecords();
            game.setRecordsChanged(false);
        }
        
        if (game.optionsChanged()) {
            game.saveOptions();
            game.setOptionsChanged(false);
        }
    }
    
    /**
     * While opening, only the flag is set; activateContent starts the close when the opening ends.
     */
    private void startClosing() {
        closing = true;
        if (fadingOut)
            return;
        
        GameMain talker = GameMain.getInstance();
        if (screenId == 11) {
            GemBoard board = talker.getBoard();
            int indicatorIndex = board.mode;
            int line = indicatorIndex == 3 ? 5 : 3;

            cursor.play(1, line);
        } else {
            cursor.play(1, -1);
        }

        scheduleScroll(true);
    }
    
    /**
     * pendingCode is read and reset before release, so a later enterState on this object starts a
     * new close. changeState runs only after release.
     */
    private void finishClosing() {
        GameMain.getInstance().getBackdrop().stop();
        GameMain.getInstance().getBackdrop().start();
        
        int state = pendingCode;
        pendingCode = 0;
        
        release();
        GameMain.getInstance().changeState(state);
    }
    
    /**
     * Data 5 or 13 goes to the left menu. Data 6 or 14 goes to the right menu, and data 6 falls
     * back to the left menu when the right one is not available. Data 5, 6, 13 and 14 are consumed
     * even if no menu reacts.
     */
    public boolean applyToggle(int data, boolean forward) {
        boolean consumed = true;
        switch (data) {
        case 5:
        case 13:
            if (leftMenu != null && leftMenu.a)
                leftMenu.b(!forward);
            break;
        
        case 6:
        case 14:
            if (rightMenu != null && rightMenu.a) {
                rightMenu.b(!forward);
                break;
            }
            
            if (data == 6 && leftMenu != null && leftMenu.a)
                leftMenu.b(!forward);
            break;
        
        default:
            consumed = false;
        }
        
        return consumed;
    }
    
    /**
     * The parameter shadows the field. Example: with a delta of 50 per tick, the fourth tick
     * brings the total to 200 and ends the animation.
     */
    private void advanceAnimation(int elapsed) {
        if (animating) {
            this.elapsed += elapsed;
            
            if (this.elapsed >= 200)
                animating = false;
        }
    }
    
    /**
     * An upward scroll always gets M 200. A downward scroll gets it only when not entered from the
     * main menu.
     */
    public final void scheduleScroll(boolean up) {
        if (up) {
            scroller.a(ca.lanredex.flight.e.a(-1, 16));
            scroller.M = 200;
        } else {
            scroller.a(ca.lanredex.flight.e.a(1, 16));
            
            if (!fromMainMenu)
                scroller.M = 200;
        }
        
        elapsed = 0;
        scroller.O = false;
        animating = true;
    }
    
    /**
     * Sets the right soft key label depending on whether there is text.
     */
    private void updateRightLabel(boolean hasText) {
        // Does nothing before enter or after release, when secondaryText is null. Labels 11 and 6
        // come from group 7.
        if (secondaryText != null) {
            ap labels = GameMain.getInstance().getResources((byte) 7);
            if (hasText) {
                z text = (z) labels.c(11);
                setLabel(6, new z(text));
                return;
            }
            
            z text = (z) labels.c(6);
            setLabel(6, new z(text));
        }
    }
    
    /**
     * Created at most once per tree, attached to rootNode and aimed at the transition back layer.
     * release nulls it so the next call builds a new one.
     */
    public final void ensureOverlay() {
        if (overlay == null) {
            overlay = new EventDispatcher(-1);
            overlay.a(rootNode);
            
            overlay.setTarget(GameMain.getInstance().getTransitionScreen().backLayer);
        }
    }
    
}
