/*
 * Manages scenes linked through mReturnScene, where each scene points to the one below it.
 * OnDefaultMsg handles four codes: -112 detaches the scene passed as data, and -110 frees and
 * detaches every scene from the data scene down to the receiver. -111 resumes the receiver after a
 * transition, and -109 walks down to the bottom scene and makes it current. These handlers share
 * the application's mCurrentScene, mCurrentTransitionType, focus and pen manager; any other code
 * returns false.
 */
package ca.lanredex.flight;

/**
 * Base class for the different scenes of an application.
 * 
 * @see Viewport <p>&nbsp;
 */
public final class Scene extends Viewport {
    public Scene() {
    }

    /**
     * Default implementation of Scene Component messages.
     * 
     * @param aMsg -
     *        Component Message Code see [Scene Component Message Codes]
     * @param aParam - Parameter.
     * @param aData -
     *        Data Can optionally be SDK_NULL
     * @return true if message is handled else false.
     */
    public final boolean OnDefaultMsg(Component aData, int aMsg, int aParam) {
        switch (aMsg) {
            // The scene to detach arrives as aData, not as the receiver; the -110 unwind relies on
            // this by sending each scene's freeze to the scene below it.
            case -112:
                // Scene is frozen: detach it from its viewport
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null,
                        aData);

                return true;
            case -111:
                {
                    // Scene is resumed
                    FlApplication pApplication = StaticHost0.rockband2_mFrameworkGlobals.application;

                    byte aTransitionType = pApplication.mCurrentTransitionType;
                    // Transition type 1 resumes from the application's current scene and then
                    // sends the receiver a -110 unwind. Other types use the receiver's own
                    // mReturnScene, and type 2 detaches that scene.
                    Scene pReturnScene = (Scene) ((aTransitionType == 1) ? pApplication.mCurrentScene
                            : mReturnScene);

                    if (pReturnScene != null) {
                        Viewport vOldViewport = null;

                        // A receiver without a viewport takes over the return scene's viewport,
                        // which is read here before a type 2 transition detaches that scene.
                        if (m_pViewport == null) {
                            vOldViewport = pReturnScene.m_pViewport;
                        }

                        if (aTransitionType == 1) {
                            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB((pReturnScene),
                                    -110, -1, this);

                            pApplication.mCurrentScene = this;
                        }
                        else if (aTransitionType == 2) {
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, (pReturnScene));
                        }

                        if (vOldViewport != null) {
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(vOldViewport, (this));
                        }
                    }

                    // Key group state and the last key are cleared before focus moves to this
                    // scene and pen input is turned back on.
                    StaticHost0.ca_lanredex_flight_Memory_Set(pApplication.mKeyGroupState, 0,
                            149);

                    pApplication.mLastKeyDown = 0;
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this,
                            StaticHost0.rockband2_mFrameworkGlobals.application);

                    FlPenManager aPenManager = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
                    aPenManager.mActived = true;
                    // Finish scene resume
                    pApplication.mCurrentTransitionType = 0;

                    return true;
                }
            case -110:
                {
                    // New scene received
                    Scene pPreviousActive = (Scene) (aData);
                    // All scene in the stack are returning to us.
                    while (pPreviousActive != this) {
                        // Precondition: following mReturnScene from aData must reach this scene.
                        // Each scene above it loses its link and is detached by a -112 sent to the
                        // scene below it. For example, with C above B above this scene, C is
                        // detached through B, then B through this scene.
                        Scene pNext = pPreviousActive.mReturnScene;
                        pPreviousActive.mReturnScene = null;
                        StaticHost0.ca_lanredex_flight_Component_SendMsg_SB((pPreviousActive),
                                -112, -1, pNext);
                        pPreviousActive = pNext;
                    }

                    return true;
                }
            case -109:
                {
                    // At least one scene is present in the stack
                    if (mReturnScene != null) {
                        // A scene that is not at the bottom detaches itself and passes -109 down,
                        // so only the scene whose mReturnScene is null runs the else branch.
                        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, (this));
                        StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(aData, aMsg, aParam,
                                mReturnScene);
                    }
                    else {
                        FlApplication pApp = StaticHost0.rockband2_mFrameworkGlobals.application;
                        // The bottom scene unwinds every scene above it through -110 and becomes
                        // the current scene.
                        StaticHost0.ca_lanredex_flight_Component_SendMsg_SB((pApp.mCurrentScene),
                                -110, -1, this);
                        pApp.mCurrentScene = this;
                        // Assume that there is no freeze in progress.
                        pApp.mCurrentTransitionType = 0;

                        // Calculate next destination
                        pApp = StaticHost0.rockband2_mFrameworkGlobals.application;
                        Scene pDelegateDestination = (Scene) (pApp.mCurrentScene);
                        Scene pDestination = pDelegateDestination.mReturnScene;

                        // If the new current scene has a return scene, transition type 1 is set
                        // and -111 with parameter -3 is sent to that destination. Otherwise the
                        // application is left with no current scene and the delegate is detached.
                        // Both paths move focus to the application and deactivate pen input.
                        if (pDestination != null) {
                            // The transition type was reset just above,
                            // thus changing the scene by ourselves is legal
                            pApp = StaticHost0.rockband2_mFrameworkGlobals.application;
                            pApp.mCurrentTransitionType = 1;
                            // Reset focus
                            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(
                                    pApp,
                                    StaticHost0.rockband2_mFrameworkGlobals.application);

                            FlPenManager aPenManager = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
                            aPenManager.mActived = false;
                            StaticHost0
                                    .ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB(
                                            (byte) 0, aPenManager);

                            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(
                                    pApp.mCurrentScene, -111,
                                    -3, pDestination);
                        }
                        else {
                            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(
                                    pApp,
                                    StaticHost0.rockband2_mFrameworkGlobals.application);

                            FlPenManager aPenManager = StaticHost0.ca_lanredex_flight_FlPenManager_Get();
                            aPenManager.mActived = false;
                            StaticHost0
                                    .ca_lanredex_flight_FlPenManager_SendDeactivationMsg_SB(
                                            (byte) 0, aPenManager);

                            pApp.mCurrentScene = null;
                            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null,
                                    (pDelegateDestination));
                        }
                    }

                    return true;
                }
            default:
                break;
        }

        return false;
    }

    /**
     * Link to the scene below in the stack; it is null at the bottom and is cleared on each scene
     * the -110 unwind passes.
     */
    public Scene mReturnScene;
}
