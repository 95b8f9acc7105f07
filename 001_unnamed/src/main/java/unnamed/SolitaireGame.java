/*
 * Runs one game of a chosen solitaire variant, from layout loading through dealing, animation,
 * move suggestion, win detection and input. The constructor reads a pile layout and move rules
 * from a per-variant definition resource, then deal (or loadState) fills the piles and ends in
 * resetState. Each update animates cards and the cursor and, once both are still, plays at most
 * one queued step from undoQueue through runMove. When that queue is empty, update searches the
 * move rules for a suggested move (its steps go to redoQueue), checks for a win or a dead end, and
 * handles keys. Player moves are recorded in historyStack so the undo key can reverse them;
 * cursorPile, cursorIndex, cursorCard and heldCards are shared by all of these paths.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SolitaireGame {
    /**
     * Pile slots indexed by the index each pile reads from the definition; slots the layout does
     * not define stay null, which is why most loops test each slot before use.
     */
    Pile[] piles;
    /**
     * Every card in the game. loadState pushes cards in saved order with ids equal to their
     * position and later looks cards up by that position; deal shuffles after pushing, so after a
     * fresh deal the position no longer equals the id.
     */
    CardStack deck;
    /**
     * Variant number 0 to 11, mapped to its definition and tutorial resource names by variantName
     * and used throughout to pick per-variant layout tweaks, scoring and rules.
     */
    int variant;
    /**
     * Move-search rules parsed from the definition's MOVES block and tried in order by update;
     * macroCount is how many were parsed, and the 20 preallocated slots are the most a definition
     * can hold.
     */
    private PairRule[] macros;
    private int macroCount;
    /**
     * Tutorial messages parsed from the tutorial resource; a non-zero messageCount is what
     * hasMessages reports, and messageIndex advances each time the current message's step()
     * reports it is finished.
     */
    private Message[] messages;
    private int messageCount;
    private int messageIndex;
    /**
     * 0 after resetState and 1 from the first update on; paintOverlay draws the cursor, timer and
     * movement highlights only once it is 1.
     */
    private int animPhase;
    /**
     * Steps being played back one at a time by runMove: undoCount is the next step to run and
     * undoEnd the number queued, and both return to 0 once the queue drains, so there is no
     * wraparound and at most 150 steps may be queued between drains.
     */
    private Move[] undoQueue;
    private int undoCount;
    private int undoEnd;
    /**
     * Steps of the move found by the latest search; redoCount is 0 when the search found nothing,
     * which update treats as a dead end, and replayPending copies these steps into undoQueue to
     * play the suggestion.
     */
    private Move[] redoQueue;
    private int redoCount;
    /**
     * Records of player moves for undo, newest last; when all 128 slots are in use the oldest
     * record is dropped to make room.
     */
    private Move[] historyStack;
    private int historyCount;
    /**
     * Cursor position: pile slot, cell within that pile (for the pyramid, the row) and card within
     * the cell (for the pyramid, the column) or -1. Both deal and loadState must set these before
     * update indexes piles[cursorPile].
     */
    int cursorPile;
    int cursorIndex;
    int cursorCard;
    /**
     * Animated pointer whose destination follows the current pile's screen position; its mode 1
     * plays a wait animation, and modes 2 and 3 hold off input until no card is moving.
     */
    private CursorState cursor;
    /**
     * Cards currently picked up. A card's faceUp flag marks membership: pickUp sets it,
     * paintOverlay highlights by it, and loadState rebuilds this stack from it.
     */
    CardStack heldCards;
    /**
     * Cards in state 2; clearRecent sets all of them back to state 1 and empties the stack, and
     * loadState rebuilds it from card states.
     */
    CardStack recentMoves;
    /**
     * Sum of the deltas passed to update; it drives the on-screen timer, the best time, the
     * 1000-tick double-select window and the 300-tick hold on key 2.
     */
    int elapsedTicks;
    /**
     * Copied from Game.screenHeight at construction and passed to each pile's moveAllBy on every
     * update.
     */
    private int screenHeight;
    boolean won;
    /**
     * Game options restored by loadState: difficulty1 affects variant 0 and difficulty2 affects
     * variant 7 in resetState; difficulty1 equal to 2 also shifts piles down and shows a score in
     * paintOverlay.
     */
    int difficulty1;
    int difficulty2;
    /**
     * deal reads this through Game.game for variant 8 to choose how many suits the deck uses: 0
     * gives one suit, 1 gives two, any other value gives all four.
     */
    int idleCount;
    /**
     * Set to 3 or 1 for variants 0 and 7 by resetState, which also derives the waste pile anchor
     * from it: 21 when it is 1, otherwise tickCount * 10 + 10, for example 40 when it is 3.
     */
    int tickCount;
    /**
     * When set, update plays animations and queued steps but skips win checks and input, and a
     * queued wait step (type 10) ends at once.
     */
    boolean stopped;
    /**
     * Set to 0 by resetState; in mode 0 update checks whether the rest can be finished
     * automatically, and in mode 1 it plays every found suggestion at once through replayPending.
     */
    int mode;
    /**
     * Time and cursor position of the last select press, for detecting a second select on the same
     * cell within 1000 ticks; -1 means none is pending, and any other direction key resets it.
     */
    private int lastMoveTime;
    private int lastPileX;
    private int lastPileY;
    /**
     * Hold tracking for key 2: 0 when idle, 1 while held since dragStart; after 300 ticks of
     * holding, the current pile's endMove runs once.
     */
    private int dragState;
    private int dragStart;
    /**
     * Besides marking that the board changed, this gates the move search in update: the search
     * runs only when it is set and clears it first, and any animating card sets it again.
     */
    private boolean needsRedraw;
    /**
     * Background colours indexed by the current game entry's paletteIndex in paint.
     */
    public static final int[] paletteColors;
    /**
     * Output of canPlaceHeld: the cell that accepted the held cards, or 0 when none did.
     */
    private int selectedIndex;
    /**
     * Set from keyHit(256) while paused with autoPlay on; update takes a set flag as a solved
     * game, clearing it first.
     */
    private static boolean hintRequested;
    public static boolean autoPlay;

    static {
        int[] flags = {1 + 1, 1 + 1, 1 + 1, 1 + 1, 1 + 1, 1 - 1};
        paletteColors = new int[] {8781824, 33832, 16737, 528408, 2102329, 4308727};
        hintRequested = false;
        autoPlay = false;
    }

    /**
     * Allocates every buffer and preallocates all Move objects so queueing only overwrites
     * existing objects, then sets the card spacing for the variant before loading the layout. The
     * cursor starts at -1, so deal or loadState must run before the first update.
     */
    SolitaireGame(int variant) {
        Text[] names = {new Text("BAKER'S DOZEN"),
                new Text("EASTHAVEN"),
                new Text("ELIMINATOR"),
                new Text("SPIDERETTE"),
                new Text("CANFIELD"),
                new Text("PEAKS"),
                new Text("WASP"),
                new Text("FREECELL"),
                new Text("GOLF"),
                new Text("YUKON"),
                new Text("PYRAMID"),
                new Text("KLONDIKE")};

        // Slots stay null until loadLayout fills those the definition names.
        piles = new Pile[8];
        deck = new CardStack();
        macros = new PairRule[20];
        for (int index = 0; index < 20; index++) {
            macros[index] = new PairRule();
        }
        messages = new Message[20];
        undoQueue = new Move[150];
        for (int index = 0; index < 150; index++) {
            undoQueue[index] = new Move();
        }
        redoQueue = new Move[150];
        for (int index = 0; index < 150; index++) {
            redoQueue[index] = new Move();
        }
        historyStack = new Move[128];
        for (int index = 0; index < 128; index++) {
            historyStack[index] = new Move();
        }
        heldCards = new CardStack();
        recentMoves = new CardStack();
        screenHeight = Game.screenHeight;

        for (int index = 0; index < 8; index++) {
            piles[index] = null;
        }

        macroCount = 0;
        undoCount = 0;
        undoEnd = 0;
        historyCount = 0;
        // Spacing is 5 except 1 for variants 4 and 7 and 4 for variant 11; it is set before
        // loadLayout runs.
        Game.cardSpacing = 5;
        if (variant == 4) {
            Game.cardSpacing = 1;
        } else if (variant == 11) {
            Game.cardSpacing = 4;
        } else if (variant == 7) {
            Game.cardSpacing = 1;
        }
        this.variant = variant;
        loadLayout(variant);
        cursor = new CursorState(1);
        cursorPile = -1;
        cursorIndex = -1;
        cursorCard = -1;
        messageCount = 0;
        messageIndex = 0;
        won = false;
        stopped = false;
        lastMoveTime = -1;
        dragState = 0;
    }

    /**
     * Maps a variant number to the base name of its definition and tutorial resources. Only 0 to
     * 11 are mapped; any other value returns null, and the callers' toString on it would then
     * throw NullPointerException.
     */
    private static Text variantName(int i) {
        switch (i) {
            case 0:
                return new Text("klondike");
            case 1:
                return new Text("pyramid");
            case 2:
                return new Text("yukon");
            case 3:
                return new Text("golf");
            case 4:
                return new Text("freecell");
            case 5:
                return new Text("wasp");
            case 6:
                return new Text("peaks");
            case 7:
                return new Text("canfield");
            case 8:
                return new Text("spider");
            case 9:
                return new Text("eliminator");
            case 10:
                return new Text("easthaven");
            case 11:
                return new Text("baker");
            default:
                return null;
        }
    }

    /**
     * Reads "<name>.def" token by token. A MOVES block refills the move rules from slot 0 up to
     * the closing brace. A GROUP block names a pile kind by constant code 0 to 7, and the pile is
     * given its game before it parses, so parsing can reach the rest of the game. It is then
     * stored at the slot given by its own parsed index, so a later group with the same index
     * replaces an earlier one.
     */
    private void loadLayout(int variant) {
        Pile pile;
        Tokenizer tok;
        pile = null;
        (tok = new Tokenizer()).load(new Text(new StringBuffer().append(variantName(variant).toString()).append(".def").toString()));
        while (!tok.atEnd()) {
            tok.skipWhitespace();
            if (tok.matches(new Text("MOVES"))) {
                tok.tryMatch(new Text("{"));
                macroCount = 0;
                while (!tok.matches(new Text("}"))) {
                    macros[macroCount++].parse(this, tok);
                }
            }
            if (tok.matches(new Text("GROUP"))) {
                switch (Game.parseConstant(tok.readIdentifier(), 0)) {
                    case 0:
                        pile = new Foundations();
                        break;
                    case 1:
                        pile = new WastePile();
                        break;
                    case 2:
                        pile = new ReserveCell();
                        break;
                    case 3:
                        pile = new FreeCell();
                        break;
                    case 4:
                        pile = new TableauPile();
                        break;
                    case 5:
                        pile = new PyramidPile();
                        break;
                    case 6:
                        pile = new Foundation();
                        break;
                    case 7:
                        pile = new DozenPile();
                        break;
                    default:
                        break;
                }
                pile.game = this;
                pile.parse(tok);
                piles[pile.index] = pile;
            }
        }
    }

    /**
     * Fills the deck with 52 cards, shuffles it, optionally applies the tutorial arrangement and
     * layout shifts, then lets every defined pile take its cards in slot order 0 to 7 and places
     * the cursor. resetState finishes the setup.
     */
    final void deal(boolean tutorial) {
        Tokenizer tokenizer;
        CardStack cards;
        Message message;
        int variant;
        int rank;
        int suit;
        int position;
        int cardIndex;

        cards = this.deck;
        variant = this.variant;

        cards.dealCursor = 0;
        if (variant != 8) {
            // Card i gets rank i / 4 and suit i % 4, so i = 37 gives rank 9, suit 1, and ranks run
            // 0 to 12.
            for (int i = 0; i < 52; i++) {
                rank = i / 4;
                suit = i % 4;
                cards.push(new Card(rank, suit, i));
            }
        } else {
            for (int i = 0; i < 52; i++) {
                rank = i / 4;
                suit = i % 4;
                // Variant 8 narrows the suits by the idle count: 0 makes every card suit 1, and 1
                // maps suits 0,1 to 0 and 2,3 to 1, so two suits each appear twice per rank.
                if (Game.game.idleCount == 0) {
                    suit = 1;
                } else if (Game.game.idleCount == 1) {
                    suit = i % 4 / 2;
                }
                cards.push(new Card(rank, suit, i));
            }
        }
        // shuffle
        for (int i = 0; i < cards.count; i++) {
            // Each position i is swapped with i plus an offset from Game.randomInt(0, count - 1 -
            // i), so a card already passed over is never swapped again.
            cards.swap(i, i + Game.randomInt(0, cards.count - 1 - i));
        }
        if (variant == 11) {
            // kings go to the bottom of every fourth slot
            for (int i = 0; i < 4; i++) {
                // findIndex(12, i, false) locates the king of suit i, which moves to position i *
                // 4; for example the suit 2 king lands at position 8.
                cards.swap(cards.findIndex(12, i, false), i << 2);
            }
        }
        if (tutorial) {
            SolitaireGame game = this;
            try {
                (tokenizer = new Tokenizer()).load(new Text(new StringBuffer().append(variantName(game.variant).toString()).append(".tutorial").toString()));
                tokenizer.tryMatch(new Text("CARDS"));
                tokenizer.tryMatch(new Text("{"));
                for (int i = 0; i < game.deck.count; i++) {
                    game.deck.cards[i].stuck = false;
                }
                while (!tokenizer.matches(new Text("}"))) {
                    // A positive position names the slot for the card found by rank and suit; a
                    // negative one looks the card up with findIndex(..., true) instead and uses
                    // the absolute value as the slot.
                    position = tokenizer.readInt();
                    tokenizer.readToken();
                    rank = Game.parseConstant(tokenizer.token, 6);
                    tokenizer.readToken();
                    suit = Game.parseConstant(tokenizer.token, 7);
                    if (position >= 0) {
                        cardIndex = game.deck.indexOfCard(rank, suit);
                    } else {
                        cardIndex = game.deck.findIndex(rank, suit, true);
                        position = -position;
                    }
                    game.deck.swap(cardIndex, position);
                    game.deck.cards[position].stuck = true;
                }
                game.messageCount = 0;
                // MSG entries are parsed and stored in order; the 20 message slots are the most a
                // tutorial can hold.
                while (!tokenizer.atEnd()) {
                    if (tokenizer.matches(new Text("MSG"))) {
                        (message = new Message()).parse(game, tokenizer);
                        game.messages[game.messageCount++] = message;
                    }
                }
                // The tutorial layouts raise most piles by 22 pixels, never above y = 2, and then
                // variant-specific offsets fine-tune individual piles; variants 2, 4, 5, 8 and 11
                // skip the general raise.
                if (game.variant != 2 && game.variant != 5 && game.variant != 8 && game.variant != 11 && game.variant != 4) {
                    for (int i = 0; i < 8; i++) {
                        Pile pile;
                        if ((pile = game.piles[i]) != null) {
                            pile.posY -= 22;
                            if (pile.posY < 2) {
                                pile.posY = 2;
                            }
                        }
                    }
                }
                if (game.variant == 0) {
                    game.piles[4].posY += 8;
                }
                if (game.variant == 4) {
                    game.piles[4].posY -= 17;
                    game.piles[0].posY -= 18;
                    game.piles[6].posY -= 18;
                }
                if (game.variant == 11) {
                    game.piles[7].posY -= 5;
                }
                if (game.variant == 7) {
                    game.piles[3].posY -= 2;
                    game.piles[4].posY += 24;
                }
                if (game.variant == 10) {
                    game.piles[4].posY += 24;
                }
                if (game.variant == 1 || game.variant == 6) {
                    game.piles[5].posY -= 18;
                }
                if (game.variant == 9) {
                    game.piles[4].posY += 22;
                }
            } catch (Exception e) {
            }
        }
        for (int i = 0; i < 8; i++) {
            if (piles[i] != null) {
                piles[i].deal();
            }
        }
        // Variants 1 and 6 start on the last cell (row) of pile 5, card 0; every other variant
        // starts on cell 0 of pile 4, which therefore has to exist.
        switch (this.variant) {
            case 1:
            case 6:
                cursorPile = 5;
                cursorIndex = piles[5].count - 1;
                cursorCard = 0;
                break;
            default:
                cursorPile = 4;
                cursorIndex = 0;
                break;
        }
        resetState();
    }

    /**
     * Shared tail of deal and loadState: applies difficulty options and the waste anchor, sets
     * card speeds when no tutorial is running, snaps the cursor into place and redraws. It also
     * sets needsRedraw so the first idle update runs the move search.
     */
    private void resetState() {
        if (variant == 0) {
            tickCount = difficulty1 == 1 ? 3 : 1;
            // Difficulty 2 in variant 0 sets a pass limit of 0 and moves piles 2, 1, 0 and 4 down
            // 10 pixels, recomputing their positions so cards follow.
            if (difficulty1 == 2) {
                ((ReserveCell) piles[2]).passLimit = 0;
                piles[2].posY += 10;
                piles[2].computePositions();
                piles[1].posY += 10;
                piles[1].computePositions();
                piles[0].posY += 10;
                piles[0].computePositions();
                piles[4].posY += 10;
                piles[4].computePositions();
            }
        }
        if (variant == 7) {
            tickCount = difficulty2 == 1 ? 3 : 1;
        }
        if (piles[1] != null) {
            // The cast requires slot 1 to hold a WastePile whenever it is present.
            Pile pile = (WastePile) piles[1];
            if (pile.game.tickCount == 1) {
                pile.setAnchor(21, 32);
            } else {
                pile.setAnchor(pile.game.tickCount * 10 + 10, 32);
            }
        }
        // Card speeds are set only outside the tutorial: 36 for variants 1, 3 and 6, and 72 for
        // variant 9; other variants keep the speed the cards already have.
        if (!hasMessages()) {
            if (variant == 1 || variant == 3 || variant == 6) {
                deck.setAllSpeed(36);
            }
            if (variant == 9) {
                deck.setAllSpeed(72);
            }
        }
        moveCursor(cursorPile, cursorIndex, cursorCard);
        mode = 0;
        animPhase = 0;
        // Mode 3 keeps stepCursor from reporting readiness until no card is animating, so input
        // waits for the deal animation.
        cursor.mode = 3;
        needsRedraw = true;
        paint();
    }

    /**
     * Restores a saved game from Game.reader and needs Game.game to be this instance, with the
     * layout loaded and the deck empty. Values are read in a fixed order that must match the saved
     * stream: cards, pile contents per cell, pass count, pending card, two options, cursor,
     * elapsed time. Fields are read even when the variant does not use them, which keeps the
     * stream aligned.
     */
    final void loadState() {
        DataReader reader = Game.reader;
        SolitaireGame game = Game.game;
        reader.skipHeader();
        CardStack cards = Game.game.deck;
        int cardTotal = reader.readInt();
        for (int i = 0; i < cardTotal; i++) {
            int state = reader.readInt();
            int rank = reader.readInt();
            int suit = reader.readInt();
            int layer = reader.readInt();
            boolean faceUp = reader.readBoolean();
            Card card;
            (card = new Card(rank, suit, i)).state = state;
            // A stored 255 stands for -1 here, as it does for the cursor card below.
            card.layer = layer == 255 ? -1 : layer;
            card.faceUp = faceUp;
            cards.push(card);
        }
        for (int i = 0; i < 8; i++) {
            Pile pile;
            // Pile contents are read for present slots only, cell by cell, each as a size followed
            // by that many card ids; the ids index deck positions, which equal ids because the
            // cards were just pushed in order.
            if ((pile = game.piles[i]) != null) {
                for (int j = 0; j < pile.count; j++) {
                    CardStack target = Game.game.piles[i].cells[j];
                    int size = reader.readInt();
                    for (int n = 0; n < size; n++) {
                        int cardId = reader.readInt();
                        Card card;
                        (card = Game.game.deck.cards[cardId]).pileIndex = i;
                        card.cardIndex = j;
                        target.push(card);
                    }
                }
                pile.computePositions();
            }
        }
        int passCount = reader.readInt();
        int pendingRank = reader.readInt();
        int pendingSuit = reader.readInt();
        int option1 = reader.readInt();
        int option2 = reader.readInt();
        game.difficulty1 = option1;
        game.difficulty2 = option2;
        if (game.piles[2] != null) {
            ReserveCell reserve;
            (reserve = (ReserveCell) game.piles[2]).passCount = passCount;
        }
        if (game.variant == 7) {
            Foundations group = (Foundations) game.piles[0];
            // Variant 7 keeps a pending card on its Foundations pile, restored by finding the card
            // with the saved rank and suit.
            int found = game.deck.findIndex(pendingRank, pendingSuit, false);
            group.pendingCard = game.deck.cards[found];
        }
        int cursorP = reader.readInt();
        int cursorI = reader.readInt();
        int cursorC = reader.readInt();
        game.elapsedTicks = reader.readInt();
        game.cursorPile = cursorP;
        game.cursorIndex = cursorI;
        game.cursorCard = cursorC == 255 ? -1 : cursorC;
        // Held and recent stacks are not saved directly; they are rebuilt from each card's faceUp
        // flag and state 2.
        for (int i = 0; i < game.deck.count; i++) {
            Card card;
            if ((card = game.deck.cards[i]).faceUp) {
                game.heldCards.push(card);
            }
            if (card.state == 2) {
                game.recentMoves.push(card);
            }
        }
        resetState();
    }

    /**
     * Places the cursor on a pile without gliding: the pile scrolls to the given cell first, then
     * both the position and the destination are set to the pile's screen point, and the glide rate
     * is reset to 64.
     */
    private void moveCursor(int pileIndex, int cellIndex, int cardIndex) {
        piles[pileIndex].updateScroll(cellIndex, cardIndex, cursor.destX, cursor.destY);
        cursor.x = cursor.destX = piles[pileIndex].screenX;
        cursor.y = cursor.destY = piles[pileIndex].screenY;
        cursor.rate = 64;
    }

    /**
     * Reports whether play is idle: no card animating, the cursor at its destination and every
     * queued step played. It does not look at the cards' placement.
     */
    final boolean isSolved() {
        for (int i = 0; i < deck.count; i++) {
            if (deck.cards[i].isAnimating()) {
                return false;
            }
        }
        if (cursor.x == cursor.destX && cursor.y == cursor.destY && undoCount >= undoEnd) {
            return true;
        }
        return false;
    }

    /**
     * Runs one frame: lays out piles, advances card animations, moves the cursor, then, only when
     * the cursor has arrived and no card moves, plays one queued step, steps the tutorial, runs
     * the move search, checks for a win or a dead end and handles input.
     */
    final void update(int delta) {
        boolean animating;
        int fast;
        if (Game.isPaused() && autoPlay) {
            hintRequested = Game.keyHit(256);
        }
        elapsedTicks += delta;
        // Positions are recomputed every frame, so piles never keep stale card targets.
        for (int i = 0; i < 8; i++) {
            if (piles[i] != null) {
                piles[i].computePositions();
                piles[i].moveAllBy(screenHeight);
            }
        }
        animating = false;
        for (int i = 0; i < deck.count; i++) {
            Card card = deck.cards[i];
            if (card.state != 7) {
                // Cards not held are aimed at their pile target every frame; held cards keep the
                // destination they were given, such as the cursor point set by resetAll.
                if (!card.faceUp) {
                    card.setTarget(card.targetX, card.targetY);
                }
                card.rate = card.speed;
                fast = 0;
                if (Game.game != null) {
                    // Variants 5, 6, 8 and 10 double the slide rate in states 5 and 6.
                    fast = Game.game.variant != 8 && Game.game.variant != 5 && Game.game.variant != 10 && Game.game.variant != 6 ? 0 : 1;
                }
                switch (card.state) {
                    case 3:
                        // States 3 and 4 play their frame sequence at three times the frame delta
                        // and then settle into state 1 and state 0 respectively, on sequence 0.
                        card.advance(card.frame, delta * 3);
                        if (card.isDone()) {
                            card.state = 1;
                            card.setSequence(0);
                        }
                        break;
                    case 4:
                        card.advance(card.frame, delta * 3);
                        if (card.isDone()) {
                            card.state = 0;
                            card.setSequence(0);
                        }
                        break;
                    case 5:
                        card.rate = card.speed * 3 / 4;
                        if (fast != 0) {
                            card.rate <<= 1;
                        }
                        card.step(delta);
                        if (card.x != card.destX) {
                            // While sliding, the frame shown follows horizontal progress: with an
                            // 8-frame sequence, startX 0, destX 1000 and x 500, offset is 500 * 8
                            // / 1000 = 4. State 6 runs the same sequence backwards, giving 8 - 1 -
                            // 4 = 3, and settles into state 0 instead of 1.
                            card.offset = (card.x - card.startX) * card.animation.sequences[card.frame].length / (card.destX - card.startX);
                            card.frames = 0;
                            break;
                        }
                        card.state = 1;
                        card.setSequence(0);
                        break;
                    case 6:
                        card.rate = card.speed * 3 / 4;
                        if (fast != 0) {
                            card.rate <<= 1;
                        }
                        card.step(delta);
                        if (card.x != card.destX) {
                            card.offset = card.animation.sequences[card.frame].length - 1
                                    - (card.x - card.startX) * card.animation.sequences[card.frame].length / (card.destX - card.startX);
                            card.frames = 0;
                            break;
                        }
                        card.setSequence(0);
                        card.state = 0;
                        break;
                    default:
                        // A card flagged as animating moves at double rate until step reports it
                        // has arrived, which clears the flag.
                        if (card.animating) {
                            card.rate <<= 1;
                        }
                        if (!card.step(delta)) {
                            card.animating = false;
                        }
                        break;
                }
            }
            // Any moving card marks the board for a new search, so suggestions are recomputed
            // after every animation finishes.
            if (card.isAnimating()) {
                animating = true;
                needsRedraw = true;
            }
        }
        animPhase = 1;
        // The cursor destination tracks the current pile's scroll every frame, so the cursor
        // follows a pile that moves or scrolls.
        piles[this.cursorPile].updateScroll(this.cursorIndex, cursorCard, cursor.destX, cursor.destY);
        cursor.destX = piles[this.cursorPile].screenX;
        cursor.destY = piles[this.cursorPile].screenY;
        if (stepCursor(delta, animating) && !animating) {
            // One queued step per frame; a step that returns false (a wait) is retried on later
            // frames, and input is not read until the whole queue has played.
            if (undoCount < undoEnd) {
                if (runMove(undoQueue[undoCount], delta)) {
                    undoCount++;
                    if (undoCount == undoEnd) {
                        needsRedraw = true;
                    }
                }
                return;
            }
            // The drained queue is rewound so the next batch starts at slot 0.
            undoCount = 0;
            undoEnd = 0;
            if (messageIndex < messageCount) {
                if (messages[messageIndex].step()) {
                    messageIndex++;
                }
                return;
            }
            // After the last tutorial message the tutorial is marked seen and the game moves to
            // state 7; because messageCount stays non-zero, this branch is taken on every later
            // idle frame as well.
            if (hasMessages()) {
                Game.tutorialSeen[this.variant] = true;
                Game.setState(7);
                return;
            }
            if (needsRedraw) {
                needsRedraw = false;
                // look for a move to suggest
                redoCount = 0;
                // Rules are tried in definition order and the first one that queues a move ends
                // the search. Every suggestion is wrapped in a rate-18 cursor step at the start
                // and a rate-64 step at the end, so the cursor moves slowly while the suggestion
                // plays.
                for (int index = 0; index < macroCount; index++) {
                    PairRule pattern = macros[index];
                    boolean found;
                    search: switch (pattern.mode) {
                        case 0: {
                            // Mode 0 picks the first cell of the rule's pile whose top card is in
                            // state 0 and queues a cursor move there plus a type-4 step,
                            // moveCards(1, pile, cell, false).
                            Pile pile = pattern.game.piles[pattern.pile];
                            int cell;
                            CardStack cells;
                            for (cell = 0; cell < pile.count && (!(cells = pile.cells[cell]).isNotEmpty() || cells.peek().state != 0); cell++) {
                            }
                            if (cell == pile.count) {
                                found = false;
                                break;
                            }
                            pattern.game.queueMove2(7, 18);
                            pattern.game.queueMove2(0, pattern.pile, cell);
                            pattern.game.queueRaw(4, 1, pattern.pile, cell, 0);
                            pattern.game.queueMove2(7, 64);
                            found = true;
                            break;
                        }
                        case 1: {
                            // Mode 1 tries each top card not in state 0 from the rule's source
                            // piles. The card is pushed onto heldCards only while setHint runs and
                            // is popped in both branches, so the held stack is unchanged. A hint
                            // fixes one destination cell; -1 allows every cell, and the first cell
                            // the place rule accepts gives the move: pick one card, move, drop.
                            Pile target = pattern.game.piles[pattern.pile];
                            CardStack single = new CardStack();
                            for (int slot = 0; slot < pattern.length; slot++) {
                                int sourceIndex = pattern.slots[slot];
                                Pile source = pattern.game.piles[sourceIndex];
                                for (int cell = 0; cell < source.count; cell++) {
                                    CardStack from;
                                    if ((from = source.cells[cell]).isNotEmpty() && from.peek().state != 0) {
                                        Card top = from.peek();
                                        single.count = 0;
                                        single.push(top);
                                        pattern.game.heldCards.push(top);
                                        if (!target.setHint(-1)) {
                                            pattern.game.heldCards.pop();
                                        } else {
                                            int fixed = target.hint;
                                            pattern.game.heldCards.pop();
                                            int first = 0;
                                            int last = target.count - 1;
                                            if (fixed != -1) {
                                                last = fixed;
                                                first = fixed;
                                            }
                                            for (int dest = first; dest <= last; dest++) {
                                                CardStack to = target.cells[dest];
                                                if (target.placeRule != null && !target.placeRule.matches(single, to)) {
                                                    continue;
                                                }
                                                pattern.game.queueMove2(7, 18);
                                                pattern.game.queueMove2(0, sourceIndex, cell);
                                                pattern.game.queueMove2(2, 1);
                                                pattern.game.queueMove2(0, pattern.pile, dest);
                                                pattern.game.queueMove2(5, 0);
                                                pattern.game.queueMove2(7, 64);
                                                found = true;
                                                break search;
                                            }
                                        }
                                    }
                                }
                            }
                            found = false;
                            break;
                        }
                        case 2: {
                            ReserveCell reserve;
                            // Mode 2 acts on the reserve (slot 2, cell 0) unless its cell is empty
                            // and the reserve is not full; the action is a type-15 step, the
                            // pile's own update.
                            if ((reserve = (ReserveCell) pattern.game.piles[2]).cells[0].count == 0 && !reserve.isFull()) {
                                found = false;
                                break;
                            }
                            pattern.game.queueMove2(7, 18);
                            pattern.game.queueMove2(0, 2, 0);
                            pattern.game.queueMove2(15);
                            pattern.game.queueMove2(7, 64);
                            found = true;
                            break;
                        }
                        case 3: {
                            // Mode 3 looks for run moves from the pile in slots[0] to the rule's
                            // pile. For each destination cell and each source cell with a
                            // different index, the movable run is built from the top down while
                            // cards are not in state 0 and the source pick rule accepts them. The
                            // longest part of that run the place rule accepts becomes one option.
                            // At most 30 options are kept.
                            Pile target = pattern.game.piles[pattern.pile];
                            int sourceIndex = pattern.slots[0];
                            Pile source = pattern.game.piles[sourceIndex];
                            CardStack single = new CardStack();
                            CardStack run = new CardStack();
                            Move[] moves = new Move[30];
                            for (int n = 0; n < 30; n++) {
                                moves[n] = new Move();
                            }
                            int optionCount = 0;
                            for (int dest = 0; dest < target.count; dest++) {
                                CardStack to = target.cells[dest];
                                for (int cell = 0; cell < source.count; cell++) {
                                    if (cell != dest) {
                                        CardStack from = source.cells[cell];
                                        run.count = 0;
                                        Card card;
                                        for (int n = from.count - 1; n >= 0 && (card = from.cards[n]).state != 0; n--) {
                                            single.count = 0;
                                            single.push(card);
                                            if (source.pickRule != null && !source.pickRule.matches(single, run)) {
                                                break;
                                            }
                                            run.push(card);
                                        }
                                        for (int n = run.count - 1; n >= 0; n--) {
                                            Card moving = run.cards[n];
                                            single.count = 0;
                                            single.push(moving);
                                            if (target.placeRule.matches(single, to)) {
                                                // below is the index of the card left under the
                                                // moving run; for a 3-card run in a 7-card cell it
                                                // is 3.
                                                int below = from.count - (n + 1) - 1;
                                                // a move that only shifts a run onto an equivalent card is useless
                                                boolean pointless;
                                                if (below < 0) {
                                                    pointless = !to.isNotEmpty();
                                                } else {
                                                    Card under;
                                                    if ((under = from.cards[below]).state != 0 && to.isNotEmpty()) {
                                                        Card top = to.peek();
                                                        if (pattern.game.variant == 0 || pattern.game.variant == 2 || pattern.game.variant == 7
                                                                || pattern.game.variant == 10 || pattern.game.variant == 4) {
                                                            // For variants 0, 2, 4, 7 and 10, the move is
                                                            // pointless when the card left behind matches the
                                                            // destination top in rank and in suit parity: rank 5
                                                            // of suit 0 against rank 5 of suit 2 gives (0 + 2) &
                                                            // 1 = 0. Variant 8 needs the same suit, variant 11
                                                            // only the same rank, and other variants never count
                                                            // as pointless.
                                                            pointless = under.rank == top.rank && (under.suit + top.suit & 1) == 0;
                                                        } else if (pattern.game.variant == 8) {
                                                            pointless = under.rank == top.rank && under.suit == top.suit;
                                                        } else if (pattern.game.variant == 11) {
                                                            pointless = under.rank == top.rank;
                                                        } else {
                                                            pointless = false;
                                                        }
                                                    } else {
                                                        pointless = false;
                                                    }
                                                }
                                                if (!pointless && optionCount < 30) {
                                                    moves[optionCount].arg1 = n + 1;
                                                    moves[optionCount].arg2 = dest;
                                                    moves[optionCount].arg3 = cell;
                                                    optionCount++;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            int bestCount = 0;
                            int best = -1;
                            int bestScore = 0;
                            if (optionCount == 0) {
                                found = false;
                                break;
                            }
                            // Each option is scored by its card count. Variant 5 adds 100 per rank
                            // of the destination top, and variant 8 adds 100 when the run's first
                            // card matches the destination suit. Uncovering a state-0 card adds
                            // 10000, so a 3-card same-suit move that uncovers one scores 10103 in
                            // variant 8. Since bestScore starts at 0 and every score is at least
                            // 1, the first option always wins unless a later one scores strictly
                            // higher.
                            for (int n = 0; n < optionCount; n++) {
                                int moveCount = moves[n].arg1;
                                CardStack from = source.cells[moves[n].arg3];
                                CardStack to = target.cells[moves[n].arg2];
                                int score;
                                if (pattern.game.variant == 5) {
                                    score = (to.isNotEmpty() ? to.peek().rank : 0) * 100 + moveCount;
                                } else if (pattern.game.variant == 8) {
                                    score = moveCount;
                                    Card first = from.cards[from.count - moveCount];
                                    if (to.isNotEmpty() && to.peek().suit == first.suit) {
                                        score += 100;
                                    }
                                } else {
                                    score = moveCount;
                                }
                                int below;
                                if ((below = from.count - 1 - moveCount) >= 0 && from.cards[below].state == 0) {
                                    score += 10000;
                                }
                                if (bestScore < score) {
                                    bestScore = score;
                                    best = n;
                                    bestCount = moveCount;
                                }
                            }
                            pattern.game.queueMove2(7, 18);
                            pattern.game.queueMove2(0, sourceIndex, moves[best].arg3);
                            // Each card of the run is picked up by its own step followed by a
                            // 100-tick wait, so the suggestion lifts the run one card at a time.
                            for (int n = 0; n < bestCount; n++) {
                                pattern.game.queueMove2(2, 1);
                                pattern.game.queueMove2(10, 100);
                            }
                            pattern.game.queueMove2(0, pattern.pile, moves[best].arg2);
                            pattern.game.queueMove2(5, 0);
                            pattern.game.queueMove2(7, 64);
                            found = true;
                            break;
                        }
                        case 4: {
                            // Mode 4 pairs each non-empty source cell's top card with every
                            // destination cell the source pick rule accepts, and prefers the first
                            // option whose destination is not empty; otherwise it takes the first
                            // option. The move is queued as a cursor move to the source cell plus
                            // a type-15 update.
                            Pile target = pattern.game.piles[pattern.pile];
                            int sourceIndex = pattern.slots[0];
                            Pile source = pattern.game.piles[sourceIndex];
                            CardStack single = new CardStack();
                            Move[] moves = new Move[30];
                            for (int n = 0; n < 30; n++) {
                                moves[n] = new Move();
                            }
                            int optionCount = 0;
                            for (int cell = 0; cell < source.count; cell++) {
                                CardStack from;
                                if ((from = source.cells[cell]).isNotEmpty()) {
                                    Card top = from.peek();
                                    single.count = 0;
                                    single.push(top);
                                    for (int dest = 0; dest < target.count; dest++) {
                                        CardStack to = target.cells[dest];
                                        if (source.pickRule.matches(single, to)) {
                                            moves[optionCount].arg1 = cell;
                                            moves[optionCount].arg2 = dest;
                                            optionCount++;
                                        }
                                    }
                                }
                            }
                            int best = -1;
                            for (int n = 0; n < optionCount; n++) {
                                if (target.cells[moves[n].arg2].isNotEmpty()) {
                                    best = n;
                                    break;
                                }
                                if (best == -1) {
                                    best = n;
                                }
                            }
                            if (best != -1) {
                                pattern.game.queueMove2(7, 18);
                                pattern.game.queueMove2(0, sourceIndex, moves[best].arg1);
                                pattern.game.queueMove2(15);
                                pattern.game.queueMove2(7, 64);
                                found = true;
                                break;
                            }
                            found = false;
                            break;
                        }
                        case 5: {
                            // Mode 5 works on the pyramid in slot 5. A card at row r, column c is
                            // playable when r is the last row or neither (r+1, c) nor (r+1, c+1)
                            // is present. Variant 6 plays the first playable card its pick rule
                            // accepts onto the foundation cell. Other variants look for a king
                            // alone, then a matching pair, then tryFinish, then the tops of slots
                            // 2 and 1.
                            Pile pyramid = pattern.game.piles[5];
                            CardStack foundation = pattern.game.piles[0].cells[0];
                            CardStack single = new CardStack();
                            Move[] moves = new Move[30];
                            for (int n = 0; n < 30; n++) {
                                moves[n] = new Move();
                            }
                            int optionCount = 0;
                            for (int row = 0; row < pyramid.count; row++) {
                                CardStack cells = pyramid.cells[row];
                                for (int col = 0; col < row + 1; col++) {
                                    Card card;
                                    if ((card = cells.findById(col)) != null) {
                                        // only uncovered cards can be played
                                        boolean z = true;
                                        if (row != pyramid.count - 1) {
                                            if (pyramid.cells[row + 1].findById(col + 1) != null || pyramid.cells[row + 1].findById(col) != null) {
                                                z = false;
                                            }
                                        }
                                        if (z) {
                                            single.count = 0;
                                            single.push(card);
                                            if (pattern.game.variant == 6) {
                                                if (pyramid.pickRule.matches(single, foundation)) {
                                                    pattern.game.queueMove2(7, 18);
                                                    pattern.game.queueMove2(0, 5, row, col);
                                                    pattern.game.queueMove2(15);
                                                    pattern.game.queueMove2(7, 64);
                                                    found = true;
                                                    break search;
                                                }
                                            } else {
                                                moves[optionCount].arg1 = row;
                                                moves[optionCount].arg2 = col;
                                                optionCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            if (pattern.game.variant != 6) {
                                for (int n = 0; n < optionCount; n++) {
                                    int row = moves[n].arg1;
                                    int col = moves[n].arg2;
                                    if (pyramid.cells[row].findById(col).rank == 12) {
                                        pattern.game.queueMove2(7, 18);
                                        pattern.game.queueMove2(0, 5, row, col);
                                        pattern.game.queueMove2(15);
                                        pattern.game.queueMove2(7, 64);
                                        found = true;
                                        break search;
                                    }
                                }
                                for (int n = 0; n < optionCount - 1; n++) {
                                    int row = moves[n].arg1;
                                    int col = moves[n].arg2;
                                    Card first = pyramid.cells[row].findById(col);
                                    for (int m = n + 1; m < optionCount; m++) {
                                        int row2 = moves[m].arg1;
                                        int col2 = moves[m].arg2;
                                        Card second = pyramid.cells[row2].findById(col2);
                                        // With ranks counted from 0, a pair matches when the ranks
                                        // plus 1 add to 12, for example ranks 3 and 8.
                                        if (first.rank + second.rank + 1 == 12) {
                                            pattern.game.queueMove2(7, 18);
                                            pattern.game.queueMove2(0, 5, row, col);
                                            pattern.game.queueMove2(15);
                                            pattern.game.queueMove2(0, 5, row2, col2);
                                            pattern.game.queueMove2(15);
                                            pattern.game.queueMove2(7, 64);
                                            found = true;
                                            break search;
                                        }
                                    }
                                }
                                if (pattern.tryFinish(1, moves, optionCount)) {
                                    found = true;
                                    break;
                                }
                                if (pattern.tryFinish(2, moves, optionCount)) {
                                    found = true;
                                    break;
                                }
                                if (pattern.game.piles[1].cells[0].isNotEmpty() && pattern.game.piles[2].cells[0].isNotEmpty()) {
                                    Card first = pattern.game.piles[2].cells[0].peek();
                                    Card second = pattern.game.piles[1].cells[0].peek();
                                    if (first.rank + second.rank + 1 == 12) {
                                        pattern.game.queueMove2(7, 18);
                                        pattern.game.queueMove2(0, 1, 0);
                                        pattern.game.queueMove2(15);
                                        pattern.game.queueMove2(0, 2, 0);
                                        pattern.game.queueMove2(15);
                                        pattern.game.queueMove2(7, 64);
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            found = false;
                            break;
                        }
                        case 6: {
                            // Mode 6 offers each tableau cell's top 13 cards (fewer if the cell is
                            // shorter), top card first, to the foundation place rule with no
                            // destination cell; an accepted run is moved to foundation cell 0 one
                            // card at a time, with a 100-tick wait after each pick.
                            Pile tableau = pattern.game.piles[4];
                            Pile foundations = pattern.game.piles[0];
                            CardStack run = new CardStack();
                            for (int cell = 0; cell < tableau.count; cell++) {
                                CardStack from = tableau.cells[cell];
                                run.count = 0;
                                for (int n = 0; n < 13; n++) {
                                    int cardIndex;
                                    if ((cardIndex = from.count - 1 - n) >= 0) {
                                        run.push(from.cards[cardIndex]);
                                    }
                                }
                                if (foundations.placeRule.matches(run, null)) {
                                    pattern.game.queueMove2(7, 18);
                                    pattern.game.queueMove2(0, 4, cell);
                                    for (int n = 0; n < run.count; n++) {
                                        pattern.game.queueMove2(2, 1);
                                        pattern.game.queueMove2(10, 100);
                                    }
                                    pattern.game.queueMove2(0, 0, 0);
                                    pattern.game.queueMove2(5, 0);
                                    pattern.game.queueMove2(7, 64);
                                    found = true;
                                    break search;
                                }
                            }
                            found = false;
                            break;
                        }
                        default:
                            found = false;
                            break;
                    }
                    if (found) {
                        break;
                    }
                }
            }
            if (!stopped) {
                // A variant whose tutorial has not been seen switches to state 9 before any play.
                if (!Game.tutorialSeen[variant]) {
                    Game.setState(9);
                    return;
                }
                boolean solved;
                if (hintRequested) {
                    hintRequested = false;
                    solved = true;
                } else {
                    switch (variant) {
                        case 3:
                        case 9:
                            solved = piles[4].noneSelectable();
                            break;
                        case 6:
                            solved = piles[5].noneSelectable();
                            break;
                        default: {
                            // Every variant other than 3, 6 and 9 needs piles[0] to be a
                            // Foundations. The game counts as solved when its cells hold all
                            // 52 cards.
                            Pile group = (Foundations) piles[0];
                            int total = 0;
                            for (int i = 0; i < group.count; i++) {
                                total += group.cells[i].count;
                            }
                            solved = total == 52;
                            break;
                        }
                    }
                }
                if (solved) {
                    won = true;
                    Game.recordWin();
                    Game.winCounts[variant]++;
                    // A best time of 0 means none has been recorded yet, so the first win always
                    // sets it; after that only a lower elapsed time replaces it.
                    if (Game.bestScores[variant] == 0 || elapsedTicks < Game.bestScores[variant]) {
                        Game.bestScores[variant] = elapsedTicks;
                    }
                    Game.setState(6);
                    return;
                }
                // A search that queued nothing means no move is left; this also marks the game
                // won, records it and switches to state 5.
                if (redoCount == 0) {
                    won = true;
                    Game.recordWin();
                    Game.setState(5);
                    return;
                }
                switch (mode) {
                    case 0: {
                        // the rest can be finished automatically
                        boolean finishable;
                        check: {
                            // The rest can be finished automatically only when slots 2, 1 and 3
                            // have nothing selectable and, for variants 0, 2, 4, 10 and 11, every
                            // non-empty tableau cell and every non-empty slot-7 cell is a
                            // descending sequence. Every other variant is never offered this.
                            if (piles[2] != null && !piles[2].noneSelectable()) {
                                finishable = false;
                            } else if (piles[1] != null && !piles[1].noneSelectable()) {
                                finishable = false;
                            } else if (piles[3] != null && !piles[3].noneSelectable()) {
                                finishable = false;
                            } else if (variant != 3 && variant != 1 && variant != 6 && variant != 9 && variant != 7
                                    && variant != 5 && variant != 8) {
                                Pile tableau = piles[4];
                                int flags = 0;
                                switch (variant) {
                                    case 0:
                                    case 2:
                                    case 4:
                                    case 10:
                                    case 11:
                                        flags = 1 << 6;
                                        break;
                                    default:
                                        break;
                                }
                                for (int cell = 0; cell < tableau.count; cell++) {
                                    CardStack cells;
                                    if ((cells = tableau.cells[cell]).count != 0) {
                                        if ((flags & 1 << 13) != 0 && !cells.isFullSuitRun(true)) {
                                            finishable = false;
                                            break check;
                                        }
                                        if ((flags & 1 << 6) != 0 && !cells.isSequenceDescending()) {
                                            finishable = false;
                                            break check;
                                        }
                                    }
                                }
                                Pile dozen;
                                if ((dozen = piles[7]) != null) {
                                    for (int cell = 0; cell < dozen.count; cell++) {
                                        CardStack cells;
                                        if ((cells = dozen.cells[cell]).count != 0 && !cells.isSequenceDescending()) {
                                            finishable = false;
                                            break check;
                                        }
                                    }
                                }
                                finishable = true;
                            } else {
                                finishable = false;
                            }
                        }
                        if (finishable) {
                            Game.setState(10);
                            return;
                        }
                        break;
                    }
                    case 1:
                        // Mode 1 plays each found suggestion immediately, so the game plays
                        // itself.
                        replayPending();
                        return;
                    default:
                        break;
                }
                int key = -1;
                if (Game.keyPressed(131072)) {
                    // undo
                    Game.clearKey(131072);
                    if (historyCount > 0) {
                        // Undo first returns any held cards to the cell of the first held card,
                        // then reverses the popped record by its type. Undo takes the whole frame,
                        // even when the history is empty.
                        Move move = historyStack[--historyCount];
                        queueMove(7, 18);
                        if (heldCards.isNotEmpty()) {
                            Card first = heldCards.cards[0];
                            queueMove(0, first.pileIndex, first.cardIndex);
                            queueMove(3);
                        }
                        switch (move.type) {
                            case 0: {
                                // moveCards acts on the cursor pile, so the cursor is pointed at
                                // the record's destination (arg4, arg5) for the call and put back
                                // afterwards.
                                int savedPile = cursorPile;
                                int savedIndex = cursorIndex;
                                cursorPile = move.arg4;
                                cursorIndex = move.arg5;
                                piles[cursorPile].moveCards(move.arg1, move.arg2, move.arg3, true);
                                cursorPile = savedPile;
                                cursorIndex = savedIndex;
                                if (piles[cursorPile].noneSelectable()) {
                                    queueMove(11);
                                }
                                break;
                            }
                            case 1:
                                queueMove(6);
                                break;
                            case 2: {
                                clearRecent();
                                // Bit 16 of arg2 (0x10000) records that the move revealed the card
                                // under it; that card goes back to state 0 before arg1 cards are
                                // carried from (arg4, arg5) back to (arg2, arg3).
                                boolean turnBack = move.arg2 >> 16 == 1;
                                move.arg2 &= 0xffff;
                                if (turnBack) {
                                    piles[move.arg2].cells[move.arg3].peek().state = 0;
                                }
                                queueMove(0, move.arg4, move.arg5);
                                for (int n = 0; n < move.arg1; n++) {
                                    queueMove(2, 1);
                                }
                                queueMove(0, move.arg2, move.arg3);
                                queueMove(5, 1);
                                break;
                            }
                            case 3: {
                                // Records of type 3 pack the destination as pile << 16 | cell in
                                // arg1, so pile 7, cell 3 is 0x70003. Bit 17 of arg2 marks a
                                // refill from slot 3 onto the tableau, reversed first by moving
                                // the top of tableau cell arg3 back; bit 16 is the reveal flag.
                                if (move.arg2 >> 17 == 1) {
                                    Card refill = piles[4].cells[move.arg3].pop();
                                    piles[3].cells[0].push(refill);
                                    refill.pileIndex = 3;
                                    refill.cardIndex = 0;
                                }
                                boolean turnBack = (move.arg2 >> 16 & 1) == 1;
                                move.arg2 &= 0xffff;
                                if (turnBack) {
                                    piles[move.arg2].cells[move.arg3].peek().state = 0;
                                }
                                cursor.mode = 2;
                                Card card = piles[move.arg1 >> 16].cells[move.arg1 & 0xffff].pop();
                                piles[move.arg2].cells[move.arg3].push(card);
                                card.pileIndex = move.arg2;
                                card.cardIndex = move.arg3;
                                // When arg4 is set, a second card taken from the same packed
                                // destination is returned to (arg4, arg5).
                                if (move.arg4 != -1) {
                                    Card second = piles[move.arg1 >> 16].cells[move.arg1 & 0xffff].pop();
                                    piles[move.arg4].cells[move.arg5].push(second);
                                    second.pileIndex = move.arg4;
                                    second.cardIndex = move.arg5;
                                }
                                clearRecent();
                                if (piles[5] != null) {
                                    PyramidPile pyramid = (PyramidPile) piles[5];
                                    if (pyramid.reversed) {
                                        // cards that got covered again are turned back
                                        for (int row = 0; row < pyramid.count; row++) {
                                            for (int col = 0; col < row + 1; col++) {
                                                Card covered;
                                                if ((covered = pyramid.cells[row].findById(col)) != null && covered.state == 1
                                                        && row != pyramid.count - 1
                                                        && (pyramid.cells[row + 1].findById(col + 1) != null || pyramid.cells[row + 1].findById(col) != null)) {
                                                    covered.state = 0;
                                                }
                                            }
                                        }
                                    }
                                    if (cursorPile == 5) {
                                        int row = pyramid.game.cursorIndex;
                                        int col = pyramid.game.cursorCard;
                                        if (row != pyramid.count - 1) {
                                            if (pyramid.cells[row + 1].findById(col) != null) {
                                                pyramid.game.cursorIndex = row + 1;
                                                pyramid.game.cursorCard = col;
                                                break;
                                            }
                                            if (pyramid.cells[row + 1].findById(col + 1) != null) {
                                                pyramid.game.cursorIndex = row + 1;
                                                pyramid.game.cursorCard = col + 1;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 4: {
                                Pile tableau = piles[4];
                                // arg1 cards are returned through moveCard, with the cursor
                                // pointed at tableau cells arg1 - 1 down to 0 in turn; the cursor
                                // is restored afterwards.
                                int count = move.arg1;
                                int savedPile = tableau.game.cursorPile;
                                int savedIndex = tableau.game.cursorIndex;
                                for (int n = count - 1; n >= 0; n--) {
                                    tableau.game.cursorPile = 4;
                                    tableau.game.cursorIndex = n;
                                    tableau.moveCard(2, 0, true);
                                }
                                tableau.game.cursorPile = savedPile;
                                tableau.game.cursorIndex = savedIndex;
                                tableau.game.needsRedraw = true;
                                break;
                            }
                            case 5: {
                                // The refill card goes back to slot 3, then arg1 cards are carried
                                // back in a single type-2 step and dropped.
                                Card card = piles[4].cells[move.arg3].pop();
                                piles[3].cells[0].push(card);
                                card.pileIndex = 3;
                                card.cardIndex = 0;
                                queueMove(0, move.arg4, move.arg5);
                                queueMove(2, move.arg1);
                                queueMove(0, move.arg2, move.arg3);
                                queueMove(5, 1);
                                break;
                            }
                            default:
                                break;
                        }
                        needsRedraw = true;
                        queueMove(7, 64);
                    }
                    return;
                }
                if (Game.keyPressed(128)) {
                    Game.clearKey(128);
                    replayPending();
                    return;
                }
                // Keys are checked in a fixed order and only the first pressed one counts; any key
                // except 16 cancels a pending double select.
                if (Game.keyPressed(4)) {
                    key = 4;
                } else if (Game.keyPressed(8)) {
                    key = 8;
                } else if (Game.keyPressed(1)) {
                    key = 1;
                } else if (Game.keyPressed(16)) {
                    key = 16;
                }
                if (key != -1) {
                    Game.consumeKey();
                    if (key != 16) {
                        lastMoveTime = -1;
                    }
                }
                Pile current = piles[cursorPile];
                switch (dragState) {
                    case 0:
                        // Pressing key 2 starts a hold and is handled as an ordinary key in the
                        // same frame. While it is held, later frames do nothing else until 300
                        // ticks have passed, when the pile's endMove runs once; releasing earlier
                        // just ends the hold.
                        if (Game.keyPressed(2)) {
                            dragState = 1;
                            dragStart = elapsedTicks;
                            key = 2;
                        }
                        break;
                    case 1:
                        if (!Game.keyPressed(2)) {
                            dragState = 0;
                            return;
                        }
                        if (elapsedTicks - dragStart >= 300) {
                            current.endMove();
                            Game.consumeKey();
                            dragState = 0;
                        }
                        return;
                    default:
                        break;
                }
                if (key == 16) {
                    // A second select on the same cell within 1000 ticks, with exactly one card
                    // held, tries to send that card to the best place automatically.
                    if (lastMoveTime != -1 && cursorPile == lastPileX && cursorIndex == lastPileY && elapsedTicks - lastMoveTime <= 1000 && heldCards.count == 1) {
                        // double select sends the card where it fits
                        boolean moved;
                        autoMove: {
                            if (heldCards.count != 1) {
                                moved = false;
                            } else {
                                Card card;
                                // Only a card still at its origin qualifies. Cards in slot 0 never
                                // move on, and variants 1, 3, 6 and 9 do not use this.
                                if ((card = heldCards.peek()).pileIndex == cursorPile && card.cardIndex == cursorIndex) {
                                    if (card.pileIndex == 0) {
                                        moved = false;
                                    } else if (variant != 1 && variant != 6 && variant != 3 && variant != 9) {
                                        int targetPile;
                                        // Targets are tried in order: foundations, then tableau,
                                        // then slots 7 and 6. With four foundation cells, only the
                                        // cell matching the card's suit is checked, so a suit 2
                                        // card can only go to cell 2.
                                        if (canPlaceHeld(0, piles[0].count == 4 ? heldCards.peek().suit : -1, 0)) {
                                            targetPile = 0;
                                        } else if (canPlaceHeld(4, -1, 0)) {
                                            targetPile = 4;
                                        } else if (canPlaceHeld(7, -1, 0)) {
                                            targetPile = 7;
                                        } else {
                                            if (!canPlaceHeld(6, -1, 0)) {
                                                moved = false;
                                                break autoMove;
                                            }
                                            targetPile = 6;
                                        }
                                        int targetCell = selectedIndex;
                                        heldCards.resetAll(cursor.x, cursor.y);
                                        // The history record is written before anything moves, so
                                        // topHistory below refers to this move when reveal or
                                        // refill flags are added.
                                        queueMove3(3, targetPile << 16 | targetCell, card.pileIndex, card.cardIndex);
                                        piles[card.pileIndex].cells[card.cardIndex].remove(card);
                                        piles[targetPile].cells[targetCell].push(card);
                                        CardStack origin;
                                        // If the origin now shows a state-0 top card, a reveal
                                        // step is queued and bit 16 is set on the record so undo
                                        // turns the card back.
                                        if ((origin = piles[card.pileIndex].cells[card.cardIndex]).count > 0 && origin.peek().state == 0) {
                                            Move last = topHistory();
                                            queueMove(16, last.arg2, last.arg3);
                                            last.arg2 |= 0x10000;
                                        }
                                        // In variant 7 an emptied tableau cell is refilled from
                                        // slot 3, and bit 17 on the record lets undo reverse the
                                        // refill.
                                        if (variant == 7 && cursorPile == 4 && origin.count == 0 && piles[3].cells[0].count > 0) {
                                            Card refill = piles[3].cells[0].pop();
                                            piles[4].cells[cursorIndex].push(refill);
                                            refill.pileIndex = 4;
                                            refill.cardIndex = cursorIndex;
                                            refill.animating = true;
                                            Move last = topHistory();
                                            last.arg2 |= 0x20000;
                                        }
                                        card.pileIndex = targetPile;
                                        card.cardIndex = targetCell;
                                        card.animating = true;
                                        Pile pile = piles[cursorPile];
                                        // The cursor moves to the next selectable cell of the same
                                        // pile. From the tableau it otherwise tries slots 7, 3, 6,
                                        // 2, 1, 0 in that order; from the waste it tries the
                                        // reserve or queues a type-11 auto-place; slot 7 runs its
                                        // own finish.
                                        findNext: {
                                            int next;
                                            if ((next = pile.findIndex(cursorIndex, false)) != -1) {
                                                cursorIndex = next;
                                            } else if (cursorPile == 4) {
                                                Pile tableau = piles[4];
                                                if (piles[7] != null && tableau.tryMove(7, -1, false)) {
                                                    break findNext;
                                                }
                                                if (piles[3] != null && tableau.tryMove(3, -1, false)) {
                                                    break findNext;
                                                }
                                                if (piles[6] != null && tableau.tryMove(6, -1, false)) {
                                                    break findNext;
                                                }
                                                if (!tableau.tryMove(2, -1, false) && !tableau.tryMove(1, -1, false)) {
                                                    tableau.tryMove(0, -1, false);
                                                }
                                            } else if (cursorPile == 1) {
                                                if (!piles[1].tryMove(2, -1, false)) {
                                                    queueMove(11);
                                                }
                                            } else if (cursorPile == 7) {
                                                ((DozenPile) piles[cursorPile]).finish();
                                            }
                                        }
                                        needsRedraw = true;
                                        moved = true;
                                    } else {
                                        moved = false;
                                    }
                                } else {
                                    moved = false;
                                }
                            }
                        }
                        if (moved) {
                            lastMoveTime = -1;
                            return;
                        }
                    }
                    lastMoveTime = elapsedTicks;
                    lastPileX = cursorPile;
                    lastPileY = cursorIndex;
                    // Selecting a cell other than the origin of the held cards tries to drop them
                    // there, and a refused drop sends them back to their origin; selecting the
                    // origin itself puts them back. With nothing held, the pile's update handles
                    // the selection.
                    if (heldCards.isNotEmpty()) {
                        Card first;
                        if ((first = heldCards.cards[0]).pileIndex != cursorPile || first.cardIndex != cursorIndex) {
                            if (!current.dropCards(false, false)) {
                                queueMove(7, 18);
                                queueMove(0, first.pileIndex, first.cardIndex);
                                releaseHeld(false);
                                queueMove(7, 64);
                            }
                            return;
                        }
                        releaseHeld(false);
                    } else {
                        current.update();
                    }
                    return;
                }
                if (key != -1) {
                    Pile pile = piles[cursorPile];
                    Hint action = null;
                    int n;
                    // The pile's key bindings are searched for the first one bound to this key;
                    // with no match the key does nothing.
                    for (n = 0; n < pile.moveCount && (action = pile.moves[n]).key != key; n++) {
                    }
                    if (n != pile.moveCount) {
                        switch (action.action) {
                            case 0:
                                // Action 0 tries its three targets in order; action 1 first tries
                                // to step within the pile; action 2 steps backwards and otherwise
                                // moves to the last cell of each listed target, where -1 skips a
                                // target.
                                if (!pile.tryMove(action.target1, -1, false) && !pile.tryMove(action.target2, -1, false)) {
                                    pile.tryMove(action.target3, -1, false);
                                }
                                break;
                            case 1:
                                if (!pile.step(1, false) && !pile.tryMove(action.target1, -1, false) && !pile.tryMove(action.target2, -1, false)) {
                                    pile.tryMove(action.target3, -1, false);
                                }
                                break;
                            case 2:
                                if (!pile.step(-1, false)
                                        && (action.target1 == -1 || !pile.tryMove(action.target1, pile.game.piles[action.target1].count - 1, true))
                                        && (action.target2 == -1 || !pile.tryMove(action.target2, pile.game.piles[action.target2].count - 1, true))
                                        && action.target3 != -1) {
                                    pile.tryMove(action.target3, pile.game.piles[action.target3].count - 1, true);
                                }
                                break;
                            case 3:
                                pile.step(1, true);
                                return;
                            case 4:
                                pile.step(-1, true);
                                return;
                            case 5:
                            case 6:
                                pile.tryMoveCard(action, false);
                                return;
                            case 7: {
                                Pile foundations = pile.game.piles[0];
                                if (pile.game.heldCards.isNotEmpty()) {
                                    int cell;
                                    // Only the foundation cell whose number equals the held card's
                                    // suit is accepted, and only if the place rule allows the
                                    // drop; otherwise the cursor tries slot 6, cell 0.
                                    for (cell = 0; cell < 4 && (!foundations.placeRule.matches(pile.game.heldCards, foundations.cells[cell]) || cell != pile.game.heldCards.peek().suit); cell++) {
                                    }
                                    if (cell < 4) {
                                        pile.game.cursorPile = 0;
                                        pile.game.cursorIndex = cell;
                                        return;
                                    }
                                }
                                pile.tryMove(6, 0, false);
                                break;
                            }
                            case 8:
                                pile.finish();
                                return;
                            case 9:
                                pile.prepare();
                                return;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * paintOverlay calls this with layer 0 before the tutorial outlines and layer 1 after them, so
     * the outlines sit between the two layers.
     */
    private void animateAll(int layer) {
        for (int i = 0; i < 8; i++) {
            Pile pile;
            if ((pile = piles[i]) != null) {
                pile.applyAll(layer);
            }
        }
    }

    /**
     * Fills the background with the current game entry's palette colour, resets each defined pile,
     * and draws the button outside the tutorial, plus a second button for variant 0 at difficulty
     * 2. Game.graphics is set back to the reference it held on entry.
     */
    final void paint() {
        Graphics graphics;
        graphics = Game.graphics;
        Game.graphics.setColor(paletteColors[Game.games[Game.current].paletteIndex]);
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        for (int i = 0; i < 8; i++) {
            Pile pile;
            if ((pile = piles[i]) != null) {
                pile.reset();
            }
        }
        if (!hasMessages()) {
            Game.drawButton(16, 0, 48, 16, 0, 6);
            if (variant == 0 && difficulty1 == 2) {
                Game.drawButton(Game.screenWidth - 48, 0, 48, 16, 0, 6);
            }
        }
        Game.graphics = graphics;
    }

    /**
     * Sets each card's highlight before painting: 2 for held cards and, once animPhase is 1, 1 for
     * moving or state-2 cards, otherwise 0. It then draws the reserve marker, the tutorial
     * outlines and arrows, the cursor or held cards, the timer, the score and the tutorial text.
     */
    final void paintOverlay() {
        for (int i = 0; i < deck.count; i++) {
            Card card = deck.cards[i];
            if (animPhase != 0 || card.faceUp) {
                if (card.faceUp) {
                    card.highlight = 2;
                    continue;
                }
                if (card.isAnimating() || card.state == 2) {
                    card.highlight = 1;
                    continue;
                }
            }
            card.highlight = 0;
        }
        paint();

        ReserveCell reserve;
        Card bottom;
        // Card coordinates keep 8 fractional bits, so a card resting at posX 40 has x = 40 << 8 =
        // 10240. The reserve marker is drawn when the reserve is empty or its bottom card is held,
        // away from its rest point, or in a state other than 0 or 1.
        if (piles[2] != null && ((reserve = (ReserveCell) piles[2]).cells[0].count == 0 || (bottom = reserve.cells[0].cards[0]).faceUp
                || bottom.x != reserve.posX << 8 || bottom.y != reserve.posY << 8 || bottom.state != 1 && bottom.state != 0)) {
            if (reserve.passLimit != -1 && reserve.passCount >= reserve.passLimit && (reserve.game.variant != 1 || reserve.cells[0].count == 0
                    || reserve.cells[0].cards[0].faceUp || reserve.cells[0].cards[0].x == reserve.posX
                    || reserve.cells[0].cards[0].y == reserve.posY)) {
                Game.drawCard(reserve.posX, reserve.posY);
                Game.drawCardBack(reserve.posX, reserve.posY);
            } else {
                Game.drawEmpty(reserve.posX, reserve.posY);
            }
        }
        animateAll(0);

        Message message;
        if (messageIndex < messageCount && (message = messages[messageIndex]).stage == 0) {
            // outline the cards the tutorial asks for and point to where they go
            for (int i = 0; i < message.moveCount; i++) {
                Move move = message.moves[i];
                int cards = 1;
                CardStack target = null;
                Card first;
                // Type 8 outlines a pyramid card at row arg1, column arg2 bound for foundation
                // cell 0. Other types outline the top arg3 cards of cell (arg1, arg2), bound for
                // (arg4, arg5) unless arg4 is -1.
                if (move.type == 8) {
                    first = message.game.piles[5].cells[move.arg1].findById(move.arg2);
                    target = message.game.piles[0].cells[0];
                } else {
                    if (move.arg4 != -1) {
                        target = message.game.piles[move.arg4].cells[move.arg5];
                    }
                    cards = move.arg3;
                    CardStack source;
                    first = (source = message.game.piles[move.arg1].cells[move.arg2]).cards[source.count - cards];
                }
                int x = first.x >> 8;
                int y = first.y >> 8;
                // The box grows 10 pixels per extra card: 3 cards give (3 - 1) * 10 + 32 = 52.
                int height = (cards - 1) * 10 + 32;
                Game.graphics.setColor(0, 255, 255);
                Game.graphics.drawRect(x - 2, y - 1, 24, height + 2);
                Game.graphics.drawRect(x - 1, y, 24, height + 2);
                if (target != null) {
                    int fromX = x + 10;
                    int fromY = y + (cards - 1) * 10 + 32;
                    int toX;
                    int toY;
                    if (target.isNotEmpty()) {
                        Card top = target.peek();
                        toX = (top.x >> 8) + 10;
                        toY = (top.y >> 8) + 32;
                    } else {
                        toX = target.baseX + 10;
                        toY = target.baseY + 16;
                    }
                    // The arrow leaves the bottom of the outline, drops 10 pixels, and then goes
                    // across first when the target point is not below it, down first otherwise.
                    // For a start at (30, 90) and a target top at y 40, toY is 82 and fromY
                    // becomes 100, so the line runs across at y 100 and then up to 82.
                    toY += 10;
                    Game.graphics.drawLine(fromX, fromY, fromX, fromY + 10);
                    fromY += 10;
                    if (fromY >= toY) {
                        Game.graphics.drawLine(fromX, fromY, toX, fromY);
                        Game.graphics.drawLine(toX, fromY, toX, toY);
                    } else {
                        Game.graphics.drawLine(fromX, fromY, fromX, toY);
                        Game.graphics.drawLine(fromX, toY, toX, toY);
                    }
                    Game.graphics.drawLine(toX, toY, toX, toY - 10);
                    Game.drawArrow(toX - 2, toY - 10);
                }
            }
        }
        animateAll(1);

        if (animPhase == 1) {
            // The cursor is hidden while the current tutorial message is at stage 0 and has moves
            // to outline, outside Game.mode 4, and while cursor mode 3 is waiting for cards to
            // stop.
            if ((messageIndex >= messageCount || messages[messageIndex].moveCount <= 0 || messages[messageIndex].stage != 0)
                    && Game.mode == 4 && cursor.mode != 3) {
                if (heldCards.count > 0) {
                    cursor.move(1, 1, false);
                    Card top = heldCards.peek();
                    if (heldCards.count > 1) {
                        Game.drawHeld(0, 0, (cursor.x >> 8) + 6 + 2, (cursor.y >> 8) + 10 + 2);
                    }
                    // The top held card is drawn 6 pixels right and 10 down from the cursor, in
                    // fixed point 6 * 256 and 10 * 256; with more than one held card, a stack
                    // image is drawn 2 pixels further out first.
                    int x = cursor.x + 6 * 256;
                    int y = cursor.y + 10 * 256;
                    Game.drawHeld(top.rank, top.suit, x >> 8, y >> 8);
                    cursor.move(0, 0, false);
                } else {
                    cursor.draw();
                }
            }
            if (!hasMessages()) {
                Game.drawCount(elapsedTicks);
            }
            if (variant == 0 && difficulty1 == 2) {
                Pile pile = piles[0];
                // Score is -50 plus 5 per foundation card, so 20 cards show 50.
                int score = -50;
                for (int i = 0; i < pile.count; i++) {
                    score += pile.cells[i].count * 5;
                }
                Game.drawScore(score);
            }
            if (messageIndex < messageCount) {
                Message current = messages[messageIndex];
                // Text drawing failures are ignored, so a bad message index only skips the text.
                try {
                    if (current.stage == 0 || current.delay == 0) {
                        Game.drawMessage(current.textId, current.textIndex, 0, 3, 1, true);
                        return;
                    }
                    Game.drawPrompt(1, 149, 0, 3);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    final boolean holdingCards() {
        return heldCards.isNotEmpty();
    }

    /**
     * faceUp is the held marker used by highlighting and by loadState; the cursor switches to
     * sequence 1.
     */
    final void pickUp(Card card) {
        heldCards.push(card);
        card.faceUp = true;
        cursor.setSequence(1);
    }

    /**
     * With keep set, the held cards jump to the cursor point at once; otherwise a type-3 step is
     * queued between slow and normal cursor rates, so the cursor travels to the cards before they
     * reset.
     */
    final void releaseHeld(boolean keep) {
        if (keep) {
            heldCards.resetAll(cursor.x, cursor.y);
            return;
        }
        queueMove(7, 18);
        queueMove(3);
        queueMove(7, 64);
    }

    /**
     * These overloads append to undoQueue for playback; unused arguments are stored as -1.
     */
    final void queueMove(int type) {
        queueRaw2(type, -1, -1, -1, -1);
    }

    final void queueMove(int type, int arg1) {
        queueRaw2(type, arg1, -1, -1, -1);
    }

    final void queueMove(int type, int arg1, int arg2) {
        queueRaw2(type, arg1, arg2, -1, -1);
    }

    /**
     * Queues a type-0 cursor step to pile 5 at row arg2, column arg3, the pyramid addressing.
     */
    final void queueMove(int type, int arg1, int arg2, int arg3) {
        queueRaw2(0, 5, arg2, arg3, -1);
    }

    /**
     * elapsed is reset so a wait step counts from zero. There is no bound check, so the queue must
     * not exceed 150 steps before update rewinds it.
     */
    private void queueRaw2(int type, int arg1, int arg2, int arg3, int arg4) {
        Move move;
        (move = undoQueue[undoEnd]).type = type;
        move.arg1 = arg1;
        move.arg2 = arg2;
        move.arg3 = arg3;
        move.arg4 = arg4;
        move.elapsed = 0;
        undoEnd++;
    }

    /**
     * These overloads build the suggestion in redoQueue; the two- and three-index forms always
     * store a type-0 cursor step, the three-index one addressing the pyramid.
     */
    final void queueMove2(int type) {
        queueRaw(15, -1, -1, -1, -1);
    }

    final void queueMove2(int type, int arg1) {
        queueRaw(type, arg1, -1, -1, -1);
    }

    final void queueMove2(int type, int arg1, int arg2) {
        queueRaw(0, arg1, arg2, -1, -1);
    }

    final void queueMove2(int type, int arg1, int arg2, int arg3) {
        queueRaw(0, 5, arg2, arg3, -1);
    }

    final void queueRaw(int type, int arg1, int arg2, int arg3, int arg4) {
        Move move;
        (move = redoQueue[redoCount]).type = type;
        move.arg1 = arg1;
        move.arg2 = arg2;
        move.arg3 = arg3;
        move.arg4 = arg4;
        move.elapsed = 0;
        redoCount++;
    }

    /**
     * History writers: type 1 records a deal (undone by recycling the stock), type 4 a count of
     * cards for moveCard, and type 3 a packed destination with the source pile and cell.
     */
    final void queueDeal(int type) {
        queueRaw(1, -1, -1, -1, -1, -1);
    }

    final void queueMove3(int type, int arg1) {
        queueRaw(4, arg1, -1, -1, -1, -1);
    }

    final void queueMove3(int type, int arg1, int arg2, int arg3) {
        queueRaw(3, arg1, arg2, arg3, -1, -1);
    }

    /**
     * When the history is full, entries shift down one slot and the top slot gets a new Move,
     * since after the shift the last two slots would otherwise hold the same object. For example,
     * at 128 entries the oldest is lost and the count drops to 127 before the new record is
     * written.
     */
    final void queueRaw(int type, int arg1, int arg2, int arg3, int arg4, int arg5) {
        if (historyCount == 128) {
            // drop the oldest entry
            for (int i = 0; i < historyCount - 1; i++) {
                historyStack[i] = historyStack[i + 1];
            }
            historyCount--;
            historyStack[historyCount] = new Move();
        }
        Move move;
        (move = historyStack[historyCount]).type = type;
        move.arg1 = arg1;
        move.arg2 = arg2;
        move.arg3 = arg3;
        move.arg4 = arg4;
        move.arg5 = arg5;
        historyCount++;
    }

    /**
     * Plays one queued step and returns true when it is finished; only a wait (type 10) can return
     * false, until arg1 ticks have passed. A step that throws counts as finished, so it is dropped
     * instead of being retried every frame.
     */
    private boolean runMove(Move move, int delta) {
        move.elapsed += delta;
        try {
            switch (move.type) {
                case 0:
                    // Type 0 only sets the cursor position, and update's destination tracking
                    // makes the cursor glide there; type 1 snaps it with moveCursor.
                    cursorPile = move.arg1;
                    cursorIndex = move.arg2;
                    cursorCard = move.arg3;
                    return true;
                case 1:
                    cursorPile = move.arg1;
                    cursorIndex = move.arg2;
                    cursorCard = move.arg3;
                    moveCursor(cursorPile, cursorIndex, cursorCard);
                    return true;
                case 2:
                    for (int i = 0; i < move.arg1; i++) {
                        piles[cursorPile].tryAutoMove();
                    }
                    return true;
                case 3:
                    heldCards.resetAll(cursor.x, cursor.y);
                    return true;
                case 4:
                    piles[cursorPile].moveCards(move.arg1, move.arg2, move.arg3, move.arg4 == 1);
                    return true;
                case 5:
                    piles[cursorPile].dropCards(move.arg1 == 1, move.arg2 == 1);
                    return true;
                case 6: {
                    // turn the waste back into the stock
                    Pile pile = piles[cursorPile];
                    Pile waste = pile.game.piles[1];
                    ReserveCell reserve;
                    (reserve = (ReserveCell) pile.game.piles[2]).cells[0].moveAllTo(1, 0);
                    waste.cells[0].showTop(waste.cells[0].count);
                    reserve.passCount--;
                    if (reserve.passCount < 0) {
                        reserve.passCount = 0;
                    }
                    if (pile.game.variant != 1) {
                        waste.cells[0].peek().reveal();
                    }
                    pile.game.needsRedraw = true;
                    return true;
                }
                case 7:
                    cursor.rate = move.arg1;
                    return true;
                case 10:
                    if (stopped) {
                        return true;
                    }
                    // move.elapsed accumulates deltas across frames, so a wait of 100 ends on the
                    // first frame where the total reaches 100.
                    if (move.elapsed >= move.arg1) {
                        return true;
                    }
                    break;
                case 11: {
                    Hint hint;
                    (hint = new Hint()).target1 = 4;
                    if (!piles[cursorPile].tryMoveCard(hint, true)) {
                        if (piles[2] != null && piles[cursorPile].tryMove(2, -1, false)) {
                            return true;
                        }
                        if (piles[1] != null && piles[cursorPile].tryMove(1, -1, false)) {
                            return true;
                        }
                        if (piles[3] != null && piles[cursorPile].tryMove(3, -1, false)) {
                            return true;
                        }
                        if (piles[6] != null) {
                            piles[cursorPile].tryMove(6, -1, false);
                            return true;
                        }
                    }
                    return true;
                }
                case 12: {
                    // turn up the uncovered cards of the pyramid
                    Pile pyramid = (PyramidPile) piles[5];
                    for (int row = 0; row < pyramid.count; row++) {
                        for (int col = 0; col < row + 1; col++) {
                            Card card;
                            // Type 12 reveals every state-0 pyramid card that is no longer
                            // covered, using the same exposure test as the search.
                            if ((card = pyramid.cells[row].findById(col)) != null && card.state == 0
                                    && (row == pyramid.count - 1
                                    || pyramid.cells[row + 1].findById(col + 1) == null && pyramid.cells[row + 1].findById(col) == null)) {
                                card.reveal();
                            }
                        }
                    }
                    return true;
                }
                case 14:
                    piles[move.arg1].cells[move.arg2].peek().state = 1;
                    return true;
                case 15:
                    piles[cursorPile].update();
                    return true;
                case 16:
                    piles[move.arg1].cells[move.arg2].peek().reveal();
                    return true;
                default:
                    return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Requires at least one history record; callers write a record just before using this.
     */
    final Move topHistory() {
        return historyStack[historyCount - 1];
    }

    final void clearRecent() {
        recentMoves.setAllState(1);
        recentMoves.count = 0;
    }

    /**
     * Mode 1 plays cursor sequence 2 until it ends and then returns to mode 0.
     */
    final void setCursorWait() {
        cursor.mode = 1;
    }

    /**
     * Sets the cursor's animation for its mode and moves it one step; returns true once it has
     * arrived, and false while it moves or while modes 2 and 3 wait for animating cards. A failure
     * reports arrival, so the frame is not blocked.
     */
    private boolean stepCursor(int delta, boolean busy) {
        try {
            switch (cursor.mode) {
                case 0:
                    if (heldCards.isNotEmpty()) {
                        cursor.setSequence(1);
                        break;
                    }
                    cursor.setSequence(0);
                    break;
                case 1:
                    cursor.advance(2, delta);
                    if (cursor.isDone()) {
                        cursor.mode = 0;
                    }
                    break;
                case 2:
                case 3:
                    cursor.setSequence(0);
                    if (!busy) {
                        cursor.mode = 0;
                        break;
                    }
                    return false;
                default:
                    break;
            }
            if (!cursor.step(delta)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    final void requestRedraw() {
        needsRedraw = true;
    }

    /**
     * Plays the current suggestion: discards unplayed steps, returns held cards to their origin,
     * clears recent cards, then copies the suggestion into the playback queue and empties it, so a
     * suggestion plays once until the next search. update reaches this only after the playback
     * queue has drained, so undoCount is already 0. The copy carries arg1 to arg4 only.
     */
    private void replayPending() {
        undoEnd = 0;
        if (this.heldCards.isNotEmpty()) {
            Card card = this.heldCards.cards[0];
            queueMove(7, 18);
            queueMove(0, card.pileIndex, card.cardIndex);
            queueMove(3);
            queueMove(7, 64);
        }
        clearRecent();
        for (int i = 0; i < redoCount; i++) {
            Move move;
            queueRaw2((move = redoQueue[i]).type, move.arg1, move.arg2, move.arg3, move.arg4);
        }
        redoCount = 0;
    }

    /**
     * True whenever tutorial messages were loaded, including after the last one has been shown.
     */
    final boolean hasMessages() {
        if (messageCount != 0) {
            return true;
        }
        return false;
    }

    /**
     * Finds a cell of the given pile that accepts the held cards: with preferredIndex -1 the first
     * accepting cell, otherwise only the preferred one. It fails when the pile is missing, no cell
     * accepts, or the cell is the held card's own origin. On success selectedIndex holds the cell;
     * it is reset to 0 on every call.
     */
    private boolean canPlaceHeld(int pileIndex, int preferredIndex, int dropIndex) {
        int i;
        selectedIndex = 0;
        Pile pile;
        if ((pile = piles[pileIndex]) == null) {
            return false;
        }
        if (preferredIndex == -1) {
            for (i = 0; i < pile.count && !pile.placeRule.matches(heldCards, pile.cells[i]); i++) {
            }
        } else {
            if (!pile.placeRule.matches(heldCards, pile.cells[preferredIndex])) {
                return false;
            }
            i = preferredIndex;
        }
        Card card = heldCards.peek();
        if (i < pile.count && (card.pileIndex != pileIndex || card.cardIndex != i)) {
            selectedIndex = i;
            return true;
        }
        return false;
    }
}
