package ca.lanredex.flight;

public final class FlPenManager {
    public boolean mEventForwardingToTopComponentEnabled = true;
    public PtrArray_Component mListeners;
    public boolean mActived;
    public short[] mLastTouchedPosition;
    public Component[] mLastTouchedComponent;

    public FlPenManager() {
        this.mListeners = new PtrArray_Component();
        this.mLastTouchedPosition = new short[2];
        this.mLastTouchedComponent = new Component[1];

        for (int i = 0; i < 1; ++i) {
            this.mLastTouchedComponent[i] = null;
        }
    }
}
