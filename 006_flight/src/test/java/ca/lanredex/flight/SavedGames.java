package ca.lanredex.flight;

import java.util.Random;

/** A game of mode 1 in progress, written to n.bin as GameState.saveGame lays it out. */
final class SavedGames {
    private SavedGames() {
    }

    /** A dealt board: no line standing, at least one move. */
    static int[] board() {
        Random r = new Random(6);
        int[] t = new int[64];
        do {
            for (int i = 0; i < 64; i++) {
                t[i] = r.nextInt(7);
            }
        } while (PlayTest.anyLine(t) || PlayTest.findSwap(t) == null);
        return t;
    }

    static void write(int[] tiles, int level, int score, int gauge) {
        ByteStream out = new ByteStream(GameState.getSaveFile((byte) 1), (byte) 1);
        byte[] head = { 0, 0, 1, -1, (byte) level, 0, -1, -1 };
        for (byte b : head) {
            out.writeByte(b);
        }
        for (int t : tiles) {
            out.writeByte((byte) t);
        }
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(score);
        out.writeByte((byte) 0);
        out.writeByte((byte) 1);
        out.setLimit((short) 0);
        out.setLimit((short) 0);
        out.setLimit((short) gauge);
        out.close();
    }
}
