/*
 * Routes numbered commands for one side of a GameSession to that side's BlockGame and to
 * session-wide counters, setting one entry of flags for each command type handled. update advances
 * the BlockGame only while its state is nonzero and, when isMode4() is true, only while the
 * session's phase equals this side. Any state other than 5 set through setState falls back to 5
 * once 15000 units of update time pass. Commands 14 to 16 change shared session fields, such as
 * phase, score, both players' multipliers and the per-mode records, so the order they arrive in
 * matters.
 */
package ca.lanredex.flight;

public class ActorController {
    public GameSession owner;
    public BlockGame clock;
    /**
     * Side index: side 0 maps to pairState 1 and any other side maps to pairState 2 in commands 7
     * and 9.
     */
    private byte side;
    public boolean[] flags = new boolean[19];
    public int state;
    /**
     * limit and elapsed form the timeout for the current state: setState zeroes elapsed and sets
     * limit, and update adds each dt.
     */
    private int limit;
    private int elapsed;

    public boolean canAccept(int messageType) { return false; }
    public boolean isLocked(int lockType) { return false; }
    public void onSignal(int signal) { }
    public Piece getHitTarget() { return null; }

    public ActorController(GameSession owner, byte side, PlayField board) {
        this.owner = owner;
        this.side = side;
        // State 5 is the resting state, the only one update never times out.
        this.state = 5;
        for (int i = 0; i < 19; i++) {
            flags[i] = false;
        }
        clock = new BlockGame(this, board);
    }

    public void update(int dt) {
        if (clock.getState() != 0 && (owner.isMode4() == false || owner.phase == side)) {
            elapsed += dt;
            // Example: after setState(2) with dt of 16 on each call, elapsed reaches 15008 on the
            // 938th call, so the state reverts to 5.
            if (state != 5 && elapsed >= limit) {
                setState(5);
            }
            // The BlockGame's elapsed time is paused while garbage is pending, but tick still
            // runs.
            if (clock.getPendingGarbage() == 0) {
                clock.setElapsedTime(clock.getElapsedTime() + dt);
            }
            clock.tick(dt);
        }
    }

    public void handleCommand(int type, int data, int param) {
        switch (type) {
            case 1: // 0x01
                // A param of -1 means no seed was given, which is what handleCommandWithoutArg
                // passes.
                if (param != -1) {
                    clock.setSeed(param);
                }
                clock.start();
                flags[0] = true;
                break;
            case 2: // 0x02
                flags[1] = true;
                break;
            case 3: // 0x03
                flags[2] = true;
                break;
            case 4: // 0x04
                flags[13] = true;
                break;
            case 5: // 0x05
                flags[3] = true;
                break;
            case 6: // 0x06
                flags[4] = true;
                break;
            case 7: { // 0x07
                int idx = (side != 0) ? 2 : 1;
                owner.pairState = idx;
                owner.updatePlayer(side, 8, param);
                flags[5] = true;
            } break;
            case 8: // 0x08
                clock.addSoftDropBonus(param);
                break;
            case 9: // 0x09
                owner.pairState = 0;
                // The sign of param picks the case: positive adds that many garbage rows, negative
                // passes its magnitude to updatePlayer, and zero only resets counter 10 when
                // variantEnabled is true.
                if (param > 0) {
                    clock.addGarbageRows(param);
                    flags[6] = true;
                } else if (param < 0) {
                    owner.updatePlayer(side, 8, -param);
                    if (owner.variantEnabled) {
                        owner.resetCounter(side, 10);
                    }
                    int score = (side != 0) ? 2 : 1;
                    owner.pairState = score;
                    flags[7] = true;
                } else {
                    if (owner.variantEnabled) {
                        owner.resetCounter(side, 10);
                    }
                    flags[8] = true;
                }
                break;
            case 10: { // 0x0a
                // The rolled rotation becomes the new state, which also restarts the 15000
                // timeout.
                int rot = clock.rollRotation();
                setState(rot);
            } break;
            case 11: // 0x0b
                flags[10] = true;
                break;
            case 12: // 0x0c
                flags[11] = true;
                break;
            case 13: // 0x0d
                flags[12] = true;
                break;
            case 14: // 0x0e
                // Each accepted command lowers variantFlag; on reaching 0 or below, score rises,
                // variantFlag is reloaded for the new score and phase flips between 0 and 1, which
                // hands update() to the other side.
                if (owner.isMode4() && clock.getPendingGarbage() == 0) {
                    owner.variantFlag--;
                    if (owner.variantFlag <= 0) {
                        owner.score++;
                        owner.variantFlag = GameSession.tierFor(owner.score);
                        owner.phase = owner.phase == 0 ? 1 : 0;
                    }
                }
                // A clear type above zero cancels any timed state at once.
                if (clock.getClearType() > 0) {
                    setState(5);
                }
                flags[15] = true;
                break;
            case 15: // 0x0f
                flags[16] = true;
                if (owner.isTwoPlayer()) {
                    int multA, multB;
                    if (owner.mode == 4) {
                        // In mode 4, a param of 8 makes this side the hit side, and any other
                        // value makes it the opposite side; the hit side's multiplier becomes 2
                        // and the other's 1. Example: side 1 with param 8 gives multA 1 and multB
                        // 2.
                        byte hitSide = (param == 8) ? side : (byte) GameSession.invert(side);
                        multA = (hitSide == 0) ? 2 : 1;
                        multB = (hitSide == 1) ? 2 : 1;
                    } else {
                        byte other = (byte) GameSession.invert(side);
                        multA = (other == 0) ? 2 : 1;
                        multB = (other == 1) ? 2 : 1;
                    }
                    owner.players[0].clock.setMultiplier(multA);
                    owner.players[1].clock.setMultiplier(multB);
                }
                break;
            case 16: { // 0x10
                flags[17] = true;
                GameSession gs = owner;
                // Stores player 0's score under the current phase; activeIndex moves to that phase
                // when its stored score is not higher, so ties go to the later phase. phase then
                // advances, setting state 2, until it reaches bonusSetting.
                if (gs.isStateFive()) {
                    gs.extraFlags[gs.phase] = gs.players[0].clock.getScore();
                    if (gs.extraFlags[gs.activeIndex] <= gs.extraFlags[gs.phase]) {
                        gs.activeIndex = gs.phase;
                    }
                    if (gs.phase < gs.bonusSetting) {
                        gs.phase++;
                        gs.state = 2;
                    }
                }
                boolean op1Check = true;
                // Since && binds tighter than ||, op1Check is false when two-player play has a
                // multiplier other than 2, or when isState2() holds and the combo is nonzero.
                if (gs.isTwoPlayer() && gs.players[0].clock.getMultiplier() != 2
                        || gs.isState2() && gs.players[0].clock.getCombo() != 0) {
                    op1Check = false;
                }
                BlockGame pc = gs.players[0].clock;
                switch (gs.mode) {
                    case 0: // 0x00
                        gs.setCounterFlag((byte) 0, pc.getScore(), true);
                        gs.recordValue((byte) 1, pc.getCombo(), true, gs.dirtyFlag[0]);
                        gs.recordValue((byte) 2, pc.getLevel(), true, gs.dirtyFlag[0]);
                        break;
                    case 1: // 0x01
                        gs.setCounterFlag((byte) 3, pc.getScore(), true);
                        gs.recordValue((byte) 4, pc.getLevel(), true, gs.dirtyFlag[3]);
                        break;
                    case 2: // 0x02
                        if (op1Check) {
                            // Elapsed time is stored in whole thousands, so 65432 is recorded as
                            // 65.
                            gs.setCounterFlag((byte) 5, pc.getElapsedTime() / 1000, false);
                        }
                        break;
                    case 3: // 0x03
                        if (op1Check) {
                            gs.slotFlags[6]++;
                        } else {
                            gs.slotFlags[7]++;
                        }
                        gs.setCounterFlag((byte) 8, pc.getScore(), true);
                        break;
                    case 4: // 0x04
                        if (op1Check) {
                            gs.slotFlags[9]++;
                        } else {
                            gs.slotFlags[10]++;
                        }
                        break;
                }
            } break;
        }
    }

    /**
     * Every state change restarts the timeout and raises flags[9], whether or not the state
     * actually differs.
     */
    private void setState(int st) {
        this.state = st;
        this.elapsed = 0;
        this.limit = 15000;
        this.flags[9] = true;
    }

    public final boolean isActiveSide() {
        return owner.mode == 4 && side == 1;
    }

    public void handleCommandWithoutArg(int type, int data) {
        handleCommand(type, data, -1);
    }

    public ActorController(GameSession owner, byte side) {
        this(owner, side, null);
    }
}
