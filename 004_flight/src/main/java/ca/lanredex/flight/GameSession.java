/*
 * Holds the settings and per-round state for one or two sides, indexed by side byte 0 and 1, with
 * invert giving the opposite side. mode decides how many sides there are: modes 3 and 4 add a
 * second player. Every start method first calls initPlayers, which discards and rebuilds the
 * players, and only then seeds generators and restarts clocks, because setCounter and the clock
 * calls reach into players[0]. recordValue keeps a best value per slot in slotFlags and marks
 * changes in the parallel dirtyFlag array.
 */
package ca.lanredex.flight;

public final class GameSession {

    public GameSession() {
        mode = 0;
        subMode = 0;
        bonusSetting = 2;
        level = 10;
        optionEnabled = true;
        secondOptionEnabled = true;
        optionLevel = 2;
        thirdOptionEnabled = true;
        difficulty = 0;
        state = 1;
        pairState = 0;
        for (int i = 0; i < 2; i++)
            players[i] = null;
        for (int i = 0; i < 11; i++) {
            slotFlags[i] = 0;
            dirtyFlag[i] = false;
        }
        for (int i = 0; i < 20; i++)
            slotBytes[i] = 0;
        // All slot bytes start at zero except 15, which is set to 1, and 8 and 13, which are set
        // to 2.
        slotBytes[15] = 1;
        slotBytes[5] = 0;
        slotBytes[8] = 2;
        slotBytes[13] = 2;
        for (int i = 0; i < 3; i++)
            slotCounters[i] = 0;
        for (int i = 0; i < 4; i++)
            extraFlags[i] = 0;
        for (int i = 0; i < 6; i++)
            goalFlags[i] = false;
    }

    public final void updatePlayer(final byte bArg1, final int iArg2, final int iArg3) {
        // Sends the command to the opposite side, stamped with the elapsed time of the sender's
        // clock, so both players must exist.
        byte opp = invert(bArg1);
        players[opp].handleCommand(iArg2, players[bArg1].clock.getElapsedTime(), iArg3);
    }

    public final void startSession(final int iArg1, final byte bArg2, final int diffFlag, final boolean resetSettings) {
        // difficulty changes only when resetSettings is false; otherwise the previous value is
        // kept, and initPlayers uses it for the second side.
        if (!resetSettings) {
            difficulty = (byte) diffFlag;
        }

        initPlayers();
        timeLimit = 120000;
        clockValue = iArg1;
        variantEnabled = bArg2 == 1;
        // Generators 1 and 2 get fresh random seeds, which go to both sides in two-player modes.
        setCounter((byte) 1, MathUtil.nextRandom());
        setCounter((byte) 2, MathUtil.nextRandom());

        players[0].clock.restartAtLevel(clockValue);
        if (isTwoPlayer())
            players[1].clock.restartAtLevel(clockValue);
    }

    public final void startLevel(final int target, final int clockValue, final int cfg, final boolean resetSettings) {
        if (!resetSettings) {
            difficulty = (byte) cfg;
        }

        initPlayers();
        this.target = target;
        this.clockValue = clockValue;
        setCounter((byte) 1, MathUtil.nextRandom());
        phase = 0;
        score = 0;
        // score was just set to zero, so variantFlag is always 1 here.
        variantFlag = (byte) tierFor(score);

        players[0].clock.restartAtLevel(this.clockValue);
        if (isTwoPlayer())
            players[1].clock.restartAtLevel(this.clockValue);
    }

    public final void startBonus(final int param1, final int param2, final byte param3, final int param4, final boolean param5) {
        state = 1;
        level = param1;
        clockValue = param2;
        cycleFlag = param3 == 1;
        bonusSetting = param4;
        initPlayers();
        phase = 0;
        // Only player 0's clock is restarted here, even in two-player modes.
        players[0].clock.restartAtLevel(clockValue);
    }

    public final void setPosition(final int val) {
        initPlayers();
        clockValue = val;
        players[0].clock.restartAtLevel(clockValue);
    }

    public final void resetPosition(final int val) {
        initPlayers();
        clockValue = val;
        timeLimit = 120000;
        players[0].clock.restartAtLevel(clockValue);
    }

    public final void setPositionAndSlide(final int val) {
        initPlayers();
        clockValue = val;
        players[0].clock.restartAtLevel(clockValue);
        // Works like setPosition, then sets player 0's combo to -40.
        players[0].clock.setCombo(-40);
    }

    public final void clearSlots() {
        pairState = 0;
        for (int i = 0; i < playerCount(); i++) {
            // Command 1 with argument 0 goes to each active side, and pairState returns to no
            // side.
            players[i].handleCommandWithoutArg(1, 0);
        }
    }

    public final void releasePlayers() {
        for (int i = 0; i < 2; i++)
            players[i] = null;
    }

    private void setCounter(final byte bArg1, final int iArg2) {
        // The index must be 0 to 2, and the seed is kept here as well as in the clocks.
        slotCounters[bArg1] = iArg2;
        players[0].clock.setGeneratorSeed(bArg1, iArg2);
        if (isTwoPlayer())
            players[1].clock.setGeneratorSeed(bArg1, iArg2);
    }

    /**
     * Both player places are taken.
     */
    public final boolean isFull() {
        return players[0] != null && players[1] != null;
    }

    public final int playerCount() {
        if (isTwoPlayer()) return 2;
        else return 1;
    }

    public final boolean isTwoPlayer() {
        return mode == 3 || mode == 4;
    }

    public final boolean isMode4() {
        return mode == 4;
    }

    public final boolean isMode0() {
        return mode == 0;
    }

    public final boolean isState3() {
        return mode == 3;
    }

    public final boolean isState3b() {
        return mode == 3;
    }

    public final boolean isState3c() {
        return mode == 3;
    }

    public final boolean isState1() {
        return mode == 1;
    }

    public final boolean isState1Or3() {
        return mode == 1 || mode == 3;
    }

    public final boolean isState2() {
        return mode == 2;
    }

    public final boolean isState5() {
        return mode == 5;
    }

    public final boolean isLoopingState5() {
        return isState5() && cycleFlag;
    }

    public final int getTier() {
        // A score of 0 to 19 gives tier 1, 20 to 39 tier 2, 40 to 59 tier 3, and 60 or more tier
        // 4; negative scores give 1.
        if (score < 20) return 1;
        if (score < 40) return 2;
        if (score < 60) return 3;
        return 4;
    }

    public final boolean isStateFive() {
        return mode == 5;
    }

    public final boolean isActive() {
        // True for every mode from 0 to 5 except 2.
        return mode == 0
                || mode == 1
                || mode == 5
                || mode == 3
                || mode == 4;
    }

    public final boolean isState4() {
        return mode == 4;
    }

    public final boolean isRunnable() {
        // True for modes 1, 2 and 3.
        return mode == 2 || isState1Or3();
    }

    public final boolean isState0Or2() {
        return mode == 2 || mode == 0;
    }

    public final byte getByteAt(final int idx) {
        return (byte) slotBytes[idx];
    }

    public final boolean getFlagAt(final int idx) {
        // True only when the byte is exactly 1, so a value of 2 counts as false.
        return slotBytes[idx] == 1;
    }

    public final int getCellValue(final int flagIdx) {
        // Maps flagIdx to a group, then the group to a table id. Indices 0, 1, 2, 4 and 14 read
        // table 14, 3 reads 17, 6 reads 18, 17 reads 16, 18 reads 15, and all others read table 0;
        // for flagIdx 3, group 5 gives table 17.
        int slot = 8;
        switch (flagIdx) {
            case 0:
            case 4:
            case 2:
            case 1:
            case 14:
                slot = 0;
                break;
            case 3:
                slot = 5;
                break;
            case 5:
            case 15:
                slot = 1;
                break;
            case 16:
                slot = 3;
                break;
            case 6:
                slot = 7;
                break;
            case 17:
                slot = 4;
                break;
            case 18:
                slot = 6;
                break;
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                slot = 8;
                break;
            case 8:
            case 13:
                slot = 8;
                break;
            case 19:
                slot = 3;
                break;
        }
        final int slotIndex = slot;
        // flagIdx also indexes slotBytes, so it must be 0 to 19.
        final int n = slotBytes[flagIdx];
        int slotId = 0;
        switch (slotIndex) {
            case 7:
                slotId = 18;
                break;
            case 6:
                slotId = 15;
                break;
            case 5:
                slotId = 17;
                break;
            case 4:
                slotId = 16;
                break;
            case 0:
                slotId = 14;
                break;
            default:
                slotId = 0;
                break;
        }
        IntList list = (IntList) TetrisGameScreen.getInstance().loadSlot((byte) 1, false).getSlot(slotId);
        // The stored slot byte picks the entry in the loaded list.
        return list.items[(int) ((byte) n)];
    }

    public final boolean isState0Or2Flag() {
        return state == 2;
    }

    public static byte invert(final byte bArg0) {
        // Any value other than 0 maps to 0.
        return bArg0 == 0 ? (byte) 1 : (byte) 0;
    }

    public final boolean isPairState(final byte bArg1) {
        // pairState 1 belongs to side 0 and pairState 2 to side 1; 0 matches neither side.
        return (bArg1 == 0) && (pairState == 1) || (bArg1 == 1) && (pairState == 2);
    }

    private void initPlayers() {
        // The old players are dropped first so nothing from the previous round survives, and the
        // dirty marks are cleared too.
        releasePlayers();

        for (int i = 0; i < 11; i++)
            dirtyFlag[i] = false;

        if (isStateFive()) {
            activeIndex = 0;
            for (int i = 0; i < 4; i++)
                extraFlags[i] = 0;
        }

        players[0] = new InputHandler(this, (byte) 0);
        players[0].clock.setSeed(MathUtil.nextRandom());

        if (isTwoPlayer()) {
            // In mode 4 the second side shares player 0's board and gets its own random seed. In
            // mode 3 it gets no board and copies player 0's seed, so both sides draw the same
            // sequence.
            PlayField puzzleBoard = null;
            if (isMode4()) {
                puzzleBoard = players[0].clock.getBoard();
            }
            players[1] = new PuzzleTrack(this, (byte) 1, difficulty, puzzleBoard);
            players[1].clock.setSeed((isMode4()) ? MathUtil.nextRandom() : players[0].clock.getSeed());
        }
        // In looping mode 5, generator 1 is reseeded once the players exist.
        if (isLoopingState5())
            setCounter((byte) 1, MathUtil.nextRandom());
    }

    public final void recordValue(final byte bArg1, final int iArg2, final boolean bArg3, final boolean bArg4) {
        final int current = slotFlags[bArg1];
        // bArg3 true keeps the highest value, false keeps the lowest with 0 meaning unset, and
        // bArg4 forces the write. With lowest-wins starting from 0, 500 is stored, then 450
        // replaces it, then 600 is ignored.
        if ((bArg3 && iArg2 > current) || (!bArg3 && (current == 0 || iArg2 < current)) || bArg4) {
            slotFlags[bArg1] = iArg2;
            dirtyFlag[bArg1] = true;
        }
    }

    public static byte tierFor(final int threshold) {
        if (threshold < 20) return 1;
        if (threshold < 40) return 2;
        if (threshold < 60) return 3;
        return 4;
    }

    public final void resetCounter(final byte bArg1, final int iArg2) {
        // Forwards command 10 with argument -1 to the side opposite bArg1.
        updatePlayer(bArg1, 10, -1);
    }

    public final void setCounterFlag(final byte bArg1, final int iArg2, final boolean bArg3) {
        // Follows the same rules as recordValue, without a forced write.
        recordValue(bArg1, iArg2, bArg3, false);
    }

    /**
     * Index 1 is filled only in modes 3 and 4; otherwise it stays null.
     */
    public ActorController[] players = new ActorController[2];

    public boolean[] dirtyFlag = new boolean[11];
    public int[] slotCounters = new int[3];

    public int mode;
    public int subMode;
    public int bonusSetting;
    public boolean cycleFlag;
    public int level;
    public int clockValue;
    public int target;
    public int timeLimit;
    public boolean variantEnabled;
    public int phase;

    public int[] extraFlags = new int[4];
    public int activeIndex;

    public boolean optionEnabled;
    public boolean secondOptionEnabled;
    public byte optionLevel;
    public boolean thirdOptionEnabled;

    public byte[] slotBytes = new byte[20];
    public byte difficulty;

    /**
     * The best value per slot, where 0 counts as unset when the lowest value wins.
     */
    public int[] slotFlags = new int[11];

    public boolean[] goalFlags = new boolean[6];

    public byte state;
    /**
     * 0 means no side, 1 side 0 and 2 side 1, as read by isPairState.
     */
    public int pairState;
    public byte variantFlag;
    public int score;

}
