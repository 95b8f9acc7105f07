/*
 * Links scenes into a chain through mReturnScene and runs transitions through shared application
 * state, namely the current scene and the current transition type. StartTransition records the
 * transition type, takes focus at the application level, turns off pen input and sends -111 to the
 * target scene. The target's CompleteTransition then swaps viewports, updates the current scene,
 * turns pen input back on and resets the type to 0. Messages -109, -110 and -112 unwind the chain:
 * -110 walks back from the sender to the receiving scene, cutting each link and telling each
 * return scene to detach the scene above it with -112.
 */
package ca.lanredex.flight;

public final class Scene extends Viewport {

    /**
     * Goes back to the current scene's return scene with transition type 1. If there is no return
     * scene, the application takes focus, pen input is turned off, the current scene is cleared
     * and its viewport is detached.
     */
    private static void Dismiss(int mode) {
        FlApplication app = FlApplication.GetInstance();

        Scene curScene = app.mCurrentScene;
        Scene dismissScene = curScene.mReturnScene;

        if (dismissScene != null) {
            int sceneModeTransitionType = 1;
            StartTransition((byte) sceneModeTransitionType, dismissScene,
                            mode);
        } else {
            app.TakeFocus();
            FlPenManager.Get().Deactivate();
            app.mCurrentScene = null;
            curScene.SetViewport(null);
        }
    }

    public Scene mReturnScene;

    public final boolean OnDefaultMsg(Component pSender, int msg, int param) {
        switch (msg) {
        case -112:
            pSender.SetViewport(null);
            break;
        case -111:
            CompleteTransition();
            break;
        case -110: {
            Scene returnScene;
            // The receiving scene must be reachable from pSender through mReturnScene links.
            // Otherwise returnScene becomes null and SendMsg throws a NullPointerException.
            for (Scene curScene = (Scene) pSender; curScene != this; curScene = returnScene) {
                returnScene = curScene.mReturnScene;
                curScene.mReturnScene = null;
                returnScene.SendMsg(curScene, -112, 0xffffffff);
            }
            break;
        }
        case -109:
            // A scene with a return scene detaches and passes -109 down, so the message reaches
            // the root of the chain. The root unwinds the chain back to itself with -110 and
            // becomes current. Since its mReturnScene is null, Dismiss then takes the branch that
            // clears the current scene.
            if (mReturnScene != null) {
                DetachAndSkip(pSender, (int) msg,
                              param);
            } else {
                FlApplication app = FlApplication.GetInstance();
                int sceneModeTransitionType = 0;

                SendMsg(app.mCurrentScene, -110, 0xffffffff);
                app.mCurrentScene = this;
                app.mCurrentTransitionType = (byte) sceneModeTransitionType;
                Dismiss(-3);
            }
            break;
        default:
            return false;
        }

        return true;
    }

    private void DetachAndSkip(Component unknownComponent, int msg, int param) {
        SetViewport(null);

        Scene scene = mReturnScene;
        scene.SendMsg(unknownComponent, (int) msg, param);
    }

    private static void StartTransition(byte transitionType, Scene targetScene,
                                        int mode) {

        FlApplication app = FlApplication.GetInstance();

        // Mode -2 pushes: the target scene remembers the old current scene as its return scene and
        // becomes the current scene. Other modes leave the chain unchanged.
        if (mode == -2) {
            targetScene.mReturnScene = app.mCurrentScene;
            app.mCurrentScene = targetScene;
        }

        app.mCurrentTransitionType = transitionType;

        app.TakeFocus();
        FlPenManager.Get().Deactivate();
        targetScene.SendMsg(app.mCurrentScene, -111,
                            mode);

    }

    private void CompleteTransition() {
        FlApplication app = FlApplication.GetInstance();

        byte transitionType = app.mCurrentTransitionType;
        // Type 1 is the type Dismiss uses, and it treats the application's current scene as the
        // scene being left. Any other type uses this scene's return scene.
        Scene targetScene = (transitionType == 1) ? app.mCurrentScene
                            : mReturnScene;

        if (targetScene != null) {
            Viewport srcViewport = null;

            // The target's viewport is borrowed only when this scene has none of its own.
            if (m_pViewport == null) {
                srcViewport = targetScene.m_pViewport;
            }

            // With type 1, the old scene chain is unwound back to the target and this scene
            // becomes current. With type 2, the target only loses its viewport.
            if (transitionType == 1) {
                SendMsg(targetScene, -110, 0xffffffff);
                app.mCurrentScene = this;
            } else if (transitionType == 2) {
                targetScene.SetViewport(null);
            }

            if (srcViewport != null) {
                SetViewport(srcViewport);
            }
        }

        // Clears the held-key state, then gives this scene focus, turns pen input back on and
        // marks that no transition is running.
        app.ResetDownKeys();

        TakeFocus();
        FlPenManager.Get().Activate();
        app.mCurrentTransitionType = 0;
    }
}
