package ca.lanredex.flight;

/**
 * Editor panel that can be shown and hidden with a slide animation driven by its
 * time system.
 */
public final class GE_Editor extends GE_GameEntity {
    /**
     * used for the slide animation of the GE_Editor.
     */
    public TimeSystem mTimeSystemEditor;

    /**
     * Flag used to determine if the anims should be played when the GE_Editor is
     * shown/hidden.<br>
     * If you call SetVisible(false) while this flag is true, it will trigger the hide
     * animation and then hide the window at anim's end. If you call SetVisible(true)
     * while this flag is true, the component is set visible and the show animation is
     * played. When this flag is false, SetVisible reflects its flag instantly to the
     * Component.
     */
    public boolean mAnimationEnabled;

    /**
     * the time accumulated by the running animation.
     */
    public int mAccumulator;

    /**
     * the accumulator value at which the running animation ends.
     */
    public int mAnimTimeLimit;

    public final void Load() {
        super.Load();
        mPackage =
            GameLibrary.GetPackage(1048608);
    }

    public final void Unload() {
        // Unregisters from global time before stopping the time system, so OnTime is not called on
        // a stopped animation. The package is released last, after the viewport is unlinked.
        UnRegisterInGlobalTime();
        Utilities.StopTimeSystem(mTimeSystemEditor);
        mTimeSystemEditor = null;
        super.Unload();
        GameLibrary.ReleasePackage(mPackage);
    }

    public final boolean IsLoaded() {
        return mPackage.IsLoaded();
    }

    public GE_Editor(BaseScene pGame) {
        super(pGame);
    }

    /**
     * Links the editor to its parent viewport and hides it.
     *
     */
    public final void Init(Viewport pParentViewport) {
        super.Init(pParentViewport);
        // mAnimationEnabled defaults to false, so this hides the viewport at once unless the flag
        // was set before Init.
        SetVisible(false);
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();

        mComponentViewport =
            Viewport.Cast$7c352e71(mPackage.mPackage.GetEntryPoint(0));
        mTimeSystemEditor =
            TimeSystem.Cast$3b277f7b(mPackage.mPackage.GetEntryPoint(1));
    }

    /**
     * Starts the opening animation of the Editor and shows the Editor.<br>
     * This method is only called internaly, from SetVisible.
     */
    private void StartOpeningAnims() {
        RegisterInGlobalTime();
        Utilities.StartTimeSystem(mTimeSystemEditor);
        mAccumulator = 0;
        // Opening counts the accumulator from 0 up to 250. The viewport becomes visible at the
        // start.
        mAnimTimeLimit = 250;
        // Show the Editor
        mComponentViewport.SetVisible(true);
    }

    /**
     * Starts the closing animation of the Editor; the Editor is hidden at the end of
     * the animation.<br>
     * This method is only called internaly, from SetVisible.
     */
    private void StartClosingAnims() {
        RegisterInGlobalTime();
        Utilities.StartTimeSystemInverse(mTimeSystemEditor,
            250);
        // Closing counts from -250 up to 0. A limit of 0 is what OnTime uses to recognize the
        // closing animation.
        mAccumulator = -250;
        mAnimTimeLimit = 0; // This saves us the part to change the value from -delta to 0
    }

    /**
     * Called at the end of the closing animation to hide the Editor.
     */
    private void OnEditorHidden() {
        mComponentViewport.SetVisible(false);
    }

    /**
     * Advances the running animation and stops it when its time limit is reached.
     *
     * @param pCurrentTime current scene time
     * @param pDeltaTime given delta time
     */
    public final void OnTime(int pCurrentTime, int pDeltaTime) {
        mAccumulator += pDeltaTime;
        // For example, closing with deltas of 100, 100 and 60 goes -150, -50, 10, which then hides
        // the viewport and unregisters. Opening only unregisters.
        if (mAccumulator >= mAnimTimeLimit) {
            if (mAnimTimeLimit == 0) {
                OnEditorHidden();
            }
            UnRegisterInGlobalTime();
        }
    }

    /**
     * When mAnimationEnabled is true, a sliding animation is played: on opening the
     * Editor is shown right away, on closing it is hidden at the end of the animation.
     * Otherwise the visibility is changed instantly.
     *
     * @param pIsVisible of the Editor's main Viewport.
     */
    public final void SetVisible(boolean pIsVisible) {
        if (mAnimationEnabled) {
            // During the closing animation the viewport is still visible, so a show request
            // is checked against the running closing animation and starts the opening one.
            if ((mComponentViewport.mVisible) && (!pIsVisible)) {
                StartClosingAnims();
            } else if ((!mComponentViewport.mVisible
                    || ((mAnimTimeLimit == 0) && (mAccumulator < mAnimTimeLimit))) && (pIsVisible)) {
                StartOpeningAnims();
            }
        } else {
            mComponentViewport.SetVisible(pIsVisible);
        }
    }

    /**
     * This method doesn't always reflect the requested state: during the closing
     * animation the Editor viewport is still visible.
     *
     * @return the state of the Editor viewport display.
     */
    public final boolean IsVisible() {
        return (mComponentViewport.mVisible ? true : false);
    }
}
