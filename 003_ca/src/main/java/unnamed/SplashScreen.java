/*
 * Runs a timed sequence advanced by a(int, dt). State 0 waits for loaded resources, and states 1
 * and 2 each last 3000 ms of summed dt. State 3 switches to screen 21's resources and passes
 * titleBox and hintPopup to J2MEApp.a.a.f.a. Once more than 2600 ms pass, state 4 activates hint
 * 1, sets setting 14 to 6 and sends menu command -89. setState installs each state's rootNode, and
 * release hands both boxes to f.b before the base release.
 */
package unnamed;

import ca.lanredex.flight.J2MEApp;
import ca.lanredex.flight.bi;
import ca.lanredex.flight.bj;
import ca.lanredex.flight.bo;

public final class SplashScreen extends GameScreen {
    private bj titleBox;
    private bj hintPopup;
    private boolean keyPending;
    private boolean wasResumed;
    private int elapsed;
    private byte state = 0;

    public SplashScreen(byte screenId) {
        // The screenId argument is ignored; the screen starts with id 20.
        super((byte) 20);
        GameMain.getInstance().getScreen((byte) 21);
    }

    private void setState(byte newState) {
        GameMain main = GameMain.getInstance();
        // The old root is dropped only after leaving state 0; state 1 and other unhandled values
        // keep it and just attach it again.
        if (this.state != 0 && this.rootNode != null) {
            this.rootNode.i(false);
            this.rootNode.a((bo) null);
        }
        switch (newState) {
            case 2:
                this.rootNode = (bo) resources.c(1);
                break;

            case 3:
                main.unloadScreen((byte) 20);
                rootNode = null;
                // From here on the screen reports id 21 and reads screen 21's resources.
                screenId = 21;
                resources = main.loadScreen((byte) 21, false);
                this.rootNode = (bo) resources.c(0);
                titleBox = (bj) resources.c(2);
                hintPopup = (bj) resources.c(3);
                J2MEApp.a.a.f.a(titleBox);
                J2MEApp.a.a.f.a(hintPopup);
                hintPopup.O = false;
                main.activateHint(23, true);
                break;

            case 4:
                main.setMenuVisible(true);
                if (hintPopup != null)
                    hintPopup.h();
                break;
        }
        rootNode.a(this);
        rootNode.i(true);
        this.state = newState;
    }

    public final void restoreState() {
        if (resources == null || !resources.b())
            return;
        rootNode = (bo) resources.c(0);
        initRoot();
        rootNode.a(this);
        GameMain.getInstance().addHandler((bi) this, false);
        GameMain.getInstance().setMenuVisible(false);
        wasResumed = true;
    }

    public final void release() {
        if (hintPopup != null) {
            hintPopup.i();
            J2MEApp.a.a.f.b(hintPopup);
            hintPopup = null;
        }
        if (titleBox != null) {
            titleBox.i();
            J2MEApp.a.a.f.b(titleBox);
            titleBox = null;
        }
        if (hintPopup != null) {
            hintPopup.i();
            J2MEApp.a.a.f.b(hintPopup);
            hintPopup = null;
        }
        super.release();
    }

    public final void a(int i, int dt) {
        // The first tick where resources exist and resources.b() holds, while still in state 0,
        // restores the root and enters state 1; earlier ticks do nothing.
        if (resources != null && resources.b() && state == 0) {
            restoreState();
            setState((byte) 1);
            return;
        }
        switch (state) {
            case 1:
                // After a key press the next tick returns early, and the first tick after
                // restoreState adds no time, so both delay the 3000 ms.
                if (keyPending) {
                    keyPending = false;
                    return;
                }
                if (!wasResumed)
                    elapsed += dt;
                else
                    wasResumed = false;
                if (elapsed >= 3000) {
                    setState((byte) 2);
                    elapsed = 0;
                    return;
                }
                break;

            case 2:
                elapsed += dt;
                if (elapsed >= 3000) {
                    setState((byte) 3);
                    elapsed = 0;
                    return;
                }
                break;

            case 3:
                // elapsed is tested before dt is added, so state 4 starts one tick after passing
                // 2600; e.g. with dt 100 it reaches 2700 on one tick and moves on at the next.
                if (elapsed > 2600) {
                    setState((byte) 4);
                    return;
                }
                elapsed += dt;
                if (elapsed >= 1600 && hintPopup == null) {
                    hintPopup = (bj) resources.c(3);
                    J2MEApp.a.a.f.a(hintPopup);
                    return;
                }
                break;
            case 4:
                // The screen stays in state 4, so these three calls repeat on every tick.
                GameMain main = GameMain.getInstance();
                main.activateHint(1, true);
                main.setSetting(14, 6);
                main.onMenuCommand(-89);
                break;
        }
    }

    /**
     * Every press counts as handled whatever the action, and a call with pressed false returns
     * false.
     */
    public final boolean a(int action, boolean pressed) {
        boolean handled = false;
        if (pressed) {
            if (action != 6)
                keyPending = true;
            handled = true;
        }
        return handled;
    }
}
