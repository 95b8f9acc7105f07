/*
 * Paints a widget in one of two ways chosen by layoutMode. Modes 0 and 5 draw a nine-part frame
 * through renderer. That path uses tile indices from cellOrder and edge values that updateLayout
 * derives from renderer.a, renderer.b and the F() bounds. The other modes hold az cells filled
 * from screen 5 resources and placed as insets of the parent by layoutCells. The constructor and
 * a(int, int) both run the two layout steps, and a(q) draws by whichever path the mode selects.
 */
package unnamed;

import ca.lanredex.flight.ap;
import ca.lanredex.flight.az;
import ca.lanredex.flight.bd;
import ca.lanredex.flight.bo;
import ca.lanredex.flight.y;

public class GridWidget extends bd {
    /**
     * Number of leading cells drawn in grid modes: 9, 8, 2 or 1 for modes 1 to 4, and 0 for any
     * other grid mode because no case sets it.
     */
    private int cellCount;
    /**
     * Read only by updateLayout: true makes dx x0 - w0 and dy x1 - h0, false makes both 0; a
     * change takes effect only after updateLayout runs again.
     */
    public boolean visible;
    /**
     * Controls whether tile cellOrder[4] is drawn; extraX and extraY are recomputed only while it
     * is true, so set it before calling updateLayout.
     */
    public boolean hasExtra;
    public ca.lanredex.flight.n renderer;
    /**
     * Tile index for each of the nine frame positions, the identity 0 to 8 at first; after
     * changing it, call updateLayout again so the edge values match.
     */
    public int[] cellOrder;
    private int layoutMode;
    private az cells[];
    /**
     * Frame values set by updateLayout; they stay 0 in grid modes, where updateLayout returns at
     * once.
     */
    private short x0;
    private short y0;
    private short y1;
    private short x1;
    private short x2;
    private short w0;
    private short h0;
    private short w1;
    private short h1;
    private short w2;
    private short x3;
    private short h2;
    private short dx;
    private short dy;
    private short gapX;
    private short gapY;
    private short tailX;
    private short tailY;
    private short rowY;
    private short colX;
    private short slotX;
    private short slotY;
    private short slotW;
    private short midX;
    private short midY;
    private short extraX;
    private short extraY;

    public GridWidget(bo parent, ca.lanredex.flight.n renderer, int layout) {
        this(parent, renderer, layout, true);
    }

    public GridWidget(bo parent, ca.lanredex.flight.n renderer, int layout, boolean hasExtra) {
        cells = new az[9];
        for (int i = 0; i < 9; i++)
            cells[i] = new az();

        cellOrder = new int[9];
        layoutMode = layout;
        this.renderer = renderer;
        visible = true;
        this.hasExtra = hasExtra;
        // Several cells can share one resource entry, e.g. cells 4 and 5 in mode 1 both use entry
        // 27.
        if (isGridLayout()) {
            ap resources = GameMain.getInstance().getScreen((byte) 5);
            ca.lanredex.flight.p positions;
            switch (layout) {
                case 1:
                    positions = (ca.lanredex.flight.p) resources.c(29);
                    cells[0].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(28);
                    cells[1].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(29);
                    cells[2].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(33);
                    cells[3].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(27);
                    cells[4].a(positions);
                    cells[5].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(30);
                    cells[6].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(31);
                    cells[7].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(32);
                    cells[8].a(positions);
                    cellCount = 9;
                    break;

                case 2:
                    positions = (ca.lanredex.flight.p) resources.c(27);
                    cells[0].a(positions);
                    cells[1].a(positions);
                    cells[2].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(23);
                    cells[3].a(positions);
                    cells[4].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(24);
                    cells[5].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(25);
                    cells[6].a(positions);
                    positions = (ca.lanredex.flight.p) resources.c(26);
                    cells[7].a(positions);
                    cellCount = 8;
                    break;

                case 3:
                    positions = (ca.lanredex.flight.p) resources.c(27);
                    cells[0].a(positions);
                    cells[1].a(positions);
                    cellCount = 2;
                    break;

                case 4:
                    positions = (ca.lanredex.flight.p) resources.c(37);
                    cells[0].a(positions);
                    cellCount = 1;
                    break;
            }
        }
        layoutCells(parent);
        a(parent);
        K();
        // updateLayout below reads cellOrder, which holds only zeros until this loop runs.
        for (int g = 0; g < 9; g++)
            cellOrder[g] = g;

        updateLayout();
    }

    /**
     * Each cell gets an offset and an extent shrunk by twice that offset, e.g. in mode 1 cell 0
     * gets 3 and w - 6, and cell 3 gets 6 and w - 12.
     */
    private void layoutCells(bo parent) {
        if (isGridLayout()) {
            short h = parent.F;
            short w = parent.E;
            switch (layoutMode) {
                case 1:
                    cells[0].a((short) 3, (short) 0, (short) (w - 6), h);
                    cells[1].a((short) 4, (short) 0, (short) (w - 8), h);
                    cells[2].a((short) 5, (short) 0, (short) (w - 10), h);
                    cells[3].a((short) 6, (short) 0, (short) (w - 12), h);
                    cells[4].a((short) 1, (short) 0, (short) (w - 2), (short) 8);
                    cells[5].a((short) 0, (short) 1, w, (short) 6);
                    cells[6].a((short) 1, (short) 1, (short) (w - 2), (short) 2);
                    cells[7].a((short) 1, (short) 3, (short) (w - 2), (short) 2);
                    cells[8].a((short) 1, (short) 5, (short) (w - 2), (short) 2);
                    break;
                case 2:
                    cells[0].a((short) 2, (short) 0, (short) (w - 4), h);
                    cells[1].a((short) 1, (short) 1, (short) (w - 2), (short) (h - 2));
                    cells[2].a((short) 0, (short) 2, w, (short) (h - 4));
                    cells[3].a((short) 2, (short) 1, (short) (w - 4), (short) (h - 2));
                    cells[4].a((short) 1, (short) 2, (short) (w - 2), (short) (h - 4));
                    // Cells 5 to 7 stack by halving: with h 40, hh is 20, ww 10 and ly 5, so cell
                    // 5 gets 10 and 20, cell 6 gets 15 and 10, and cell 7 gets 17 and 5.
                    short hh = (short) (h / 2);
                    short ww = (short) (hh / 2);
                    short ly = (short) (ww / 2);
                    short y = ww;
                    cells[5].a((short) 1, y, (short) (w - 2), hh);
                    y = (short) (y + ww / 2);
                    cells[6].a((short) 1, y, (short) (w - 2), ww);
                    y = (short) (y + ly / 2);
                    cells[7].a((short) 1, y, (short) (w - 2), ly);
                    break;
                case 3:
                    cells[0].a((short) 1, (short) 0, (short) (w - 2), h);
                    cells[1].a((short) 0, (short) 1, w, (short) (h - 2));
                    break;
                case 4:
                    cells[0].a((short) 6, (short) 8, (short) (w - 12), (short) (h - 8));
                    break;
            }
        }
        // Runs in every mode, so E and F always match the parent's, and these are the extents the
        // clip test in a(q) uses.
        C = 0;
        D = 0;
        E = parent.E;
        F = parent.F;
    }

    /**
     * Both arguments are ignored; cells and frame values are recomputed from G.
     */
    public void a(int i, int j) {
        layoutCells(G);
        updateLayout();
    }

    public final void a(ca.lanredex.flight.q g) {
        short absX = I();
        short absY = H();
        // Nothing is drawn when y.a rejects g's k, l, m and n against the position from I() and
        // H() and the E and F extents.
        if (!y.a(g.k, g.l, g.m, g.n, absX, absY, E, F))
            return;
        if (isGridLayout()) {
            // Cells are drawn only while H is set, in index order below cellCount.
            if (H) {
                for (int idx = 0; idx < cellCount; idx++)
                    cells[idx].a(g);
            }
        } else {
            int tile0 = cellOrder[0];
            int tile1 = cellOrder[1];
            int tile2 = cellOrder[2];
            int tile3 = cellOrder[3];
            int tile4 = cellOrder[4];
            int tile5 = cellOrder[5];
            int tile6 = cellOrder[6];
            int tile7 = cellOrder[7];
            int tile8 = cellOrder[8];
            // Top row: tile 0 gets 0 and x0, tile 1 x0 and gapX, tile 2 gapY and x1. Since gapX is
            // right - x0 - x1 and gapY is right - x1, they meet at right; e.g. right 100, x0 10
            // and x1 12 give gapX 78 and gapY 88.
            renderer.a(tile0, g, (short) 0, (short) 0, x0, y0, false, false);
            renderer.a(tile1, g, x0, (short) 0, gapX, y1, true, false);
            renderer.a(tile2, g, gapY, (short) 0, x1, x2, false, false);
            renderer.a(tile3, g, dx, y0, w0, tailX, false, true);
            renderer.a(tile5, g, tailY, x2, h0, rowY, false, true);
            renderer.a(tile6, g, dx, colX, w1, h1, false, false);
            renderer.a(tile7, g, slotX, slotY, slotW, w2, true, false);
            renderer.a(tile8, g, midX, midY, x3, h2, false, false);
            // cellOrder[4] is drawn last, and only with hasExtra set.
            if (hasExtra)
                renderer.a(tile4, g, extraX, y0, extraY, rowY, true, true);
        }
    }

    /**
     * Every layoutMode except 0 and 5 counts as a grid, including values outside 1 to 4, which
     * fill no cells and leave cellCount at 0.
     */
    private boolean isGridLayout() {
        return layoutMode != 0 && layoutMode != 5;
    }

    /**
     * Replaces cells[0]'s entry with screen 5 entry i + 34, then calls L(); e.g. i 3 gives entry
     * 37, the one mode 4 starts with.
     */
    public final void setFrame(int i) {
        ap resources = GameMain.getInstance().getScreen((byte) 5);
        ca.lanredex.flight.p position = (ca.lanredex.flight.p) resources.c(i + 34);
        cells[0].a(position);
        L();
    }

    public final void updateLayout() {
        if (isGridLayout())
            return;

        int i0 = cellOrder[0];
        int i1 = cellOrder[1];
        int i2 = cellOrder[2];
        int i3 = cellOrder[3];
        int i5 = cellOrder[5];
        int i6 = cellOrder[6];
        int i7 = cellOrder[7];
        int i8 = cellOrder[8];
        x0 = renderer.a(i0);
        y0 = renderer.b(i0);
        y1 = renderer.b(i1);
        x1 = renderer.a(i2);
        x2 = renderer.b(i2);
        w0 = renderer.a(i3);
        h0 = renderer.a(i5);
        w1 = renderer.a(i6);
        h1 = renderer.b(i6);
        w2 = renderer.b(i7);
        x3 = renderer.a(i8);
        h2 = renderer.b(i8);
        dx = 0;
        dy = 0;
        if (visible) {
            dx = (short) (x0 - w0);
            dy = (short) (x1 - h0);
        }
        y bounds = F();
        short right = bounds.a[2];
        short bottom = bounds.a[3];
        gapX = (short) (right - x0 - x1);
        gapY = (short) (right - x1);
        // E.g. bottom 80, y0 8 and h1 6 give tailX 66 and colX 74, so tile 3, starting at y0 8
        // with 66, ends where tile 6 starts, and tile 6 with 6 reaches 80.
        tailX = (short) (bottom - y0 - h1);
        tailY = (short) (right - h0 - dy);
        rowY = (short) (bottom - x2 - h2);
        colX = (short) (bottom - h1);
        slotX = (short) (w1 + dx);
        slotY = (short) (bottom - w2);
        slotW = (short) (right - dx - w1 - x3 - dy);
        midX = (short) (right - x3 - dy);
        midY = (short) (bottom - h2);
        if (hasExtra) {
            extraX = (short) (dx + w0);
            extraY = (short) (right - dx - w0 - h0 - dy);
        }

    }
}
