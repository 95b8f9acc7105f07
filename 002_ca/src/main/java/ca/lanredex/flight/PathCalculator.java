/*
 * Computes shortest paths with Dijkstra's method over an adjacency matrix, where -1 means there is
 * no edge. Distances and predecessors are cached for one origin, and GetCost and GetPath recompute
 * them only when the origin changes; the initial origin of -1 forces the first computation. The
 * value 1000 marks an unreached distance and a missing predecessor, so path costs are meaningful
 * only below 1000.
 */
package ca.lanredex.flight;

public final class PathCalculator {
    public int[][] mGraph = null;
    public int mNbVertex;
    public int mCurrentOrigin;
    public int[] mDistance = null;
    public int[] mPrevious = null;

    // 1000 marks both an unreached distance and a missing predecessor.
    private void Clear() {
        for (int i = 0; i < mNbVertex; i++) {
            mDistance[i] = 1000;
        }
        for (int i = 0; i < mNbVertex; i++) {
            mPrevious[i] = 1000;
        }
    }

    /**
     * Returns true only when every vertex is marked visited, and this ends the main loop.
     */
    private static boolean IsEmpty(int[] pVisited, int pNbVertex) {
        boolean lRes = true;

        for (int i = 0; i < pNbVertex; i++) {
            if (pVisited[i] != 1) {
                lRes = false;
            }
        }

        return lRes;
    }

    private boolean IsSameOrigin(int pOrigin) {
        if (mCurrentOrigin == pOrigin) {
            return true;
        }

        return false;
    }

    private void ComputePaths() {
        Clear();

        int[] lVisited = new int[mNbVertex];

        for (int i = 0; i < mNbVertex; i++) {
            lVisited[i] = 0;
        }
        mDistance[mCurrentOrigin] = 0;

        // Each pass settles one vertex, so the loop runs exactly mNbVertex times.
        while (!IsEmpty(lVisited, mNbVertex)) {
            int lIdxCurrent = GetMin(lVisited);

            lVisited[lIdxCurrent] = 1;

            for (int j = 0; j < mNbVertex; j++) {
                if ((mGraph[lIdxCurrent][j] != -1) &&
                        (lVisited[j] != 1)) {
                    int lT = mDistance[lIdxCurrent] + mGraph[lIdxCurrent][j];
                    if (lT < mDistance[j]) {
                        mDistance[j] = lT;
                        mPrevious[j] = lIdxCurrent;
                    }
                }
            }
        }
    }

    private int GetMin(int[] pVisited) {
        int lIdxSmaller = -1;
        // 1001 sits above the unreached mark of 1000, so unreachable vertices are still picked and
        // marked, which lets the loop terminate. Relaxing from them gives costs of 1000 or more,
        // so nothing changes.
        int lSmallerValue = 1001;
        int lSize = mNbVertex;

        for (int i = 0; i < lSize; i++) {
            if ((pVisited[i] != 1) &&
                    (mDistance[i] < lSmallerValue)) {
                lSmallerValue = mDistance[i];
                lIdxSmaller = i;
            }
        }

        return lIdxSmaller;
    }

    /**
     * Writes the predecessor chain starting with the destination's predecessor and ending with a
     * 1000 terminator; the destination itself is not included. Example: for the path 0→2→4,
     * destination 4 gives [2, 0, 1000, …].
     */
    private void OrderNodes(int[] pOutList, int pId, int pOutListDepth) {
        int lPred = mPrevious[pId];

        int i = pOutListDepth;
        pOutList[i] = lPred;
        i++;

        if (lPred != 1000) {
            OrderNodes(pOutList, lPred, i);
        }
    }

    private void ReleaseDistance() {
        if (mDistance != null) {
            mDistance = null;
        }
    }

    private void ReleasePrevious() {
        if (mPrevious != null) {
            mPrevious = null;
        }
    }

    public final void OnDelete() {
        ReleaseDistance();
        ReleasePrevious();
    }

    public PathCalculator(int[][] pGraph, int pNbVertexes) {
        mGraph = pGraph;
        mNbVertex = pNbVertexes;
        mCurrentOrigin = -1;
        mDistance = new int[mNbVertex];
        mPrevious = new int[mNbVertex];

        Clear();
    }

    private void OrderNodes(int[] pOutList, int pDestination) {
        OrderNodes(pOutList, pDestination, 0);
    }

    public final int GetCost(int pOrigin, int pDestination) {
        if (!IsSameOrigin(pOrigin)) {
            mCurrentOrigin = pOrigin;
            ComputePaths();
        }
        return mDistance[pDestination];
    }

    public final int[] GetPath(int pOrigin, int pDestination) {
        if (!IsSameOrigin(pOrigin)) {
            mCurrentOrigin = pOrigin;
            ComputePaths();
        }

        // The chain has at most mNbVertex−1 nodes plus its terminator, so it fits. An unreachable
        // destination yields a list that is all 1000.
        int[] lOutList = new int[mNbVertex];
        for (int i = 0; i < mNbVertex; i++) {
            lOutList[i] = 1000;
        }

        OrderNodes(lOutList, pDestination);

        return lOutList;
    }
}
