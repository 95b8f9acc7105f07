/*
 * Detects a double tap inside one zone component. OnPenUp checks whether the release point lies in
 * mZoneComponent and in none of the excluded components. Two such releases close enough in real
 * time send mCmdOnDoubleClick to the scene's OnCommand. The two timestamp fields are the only
 * state carried between calls, and any release outside the zone clears them.
 */
package ca.lanredex.flight;

public final class DoubleClickDetector
{
    public DoubleClickDetector( BaseScene scene, int in_commandOnDoubleClick )
    {
        mSceneForCmdCallback = scene;
        mCmdOnDoubleClick = in_commandOnDoubleClick;
        mExcludedZoneComponentArray = new PtrArray_Component(4, 2);
    }

    public final void AddExcludedZoneComponent( Component prExcludedZoneComponent )
    {
        mExcludedZoneComponentArray.Insert(prExcludedZoneComponent);
    }

    public final boolean OnPenUp( short[] penUpPos )
    {
        boolean isInZone = false;
        boolean result = false;

        {
            Component pFirstButton = mZoneComponent;
            if (FlRect.Contains(pFirstButton.GetAbsoluteLeft(),
                                pFirstButton.GetAbsoluteTop(),
                                pFirstButton.mRect_width,
                                pFirstButton.mRect_height,
                                Vector2_short.GetX_(penUpPos),
                                Vector2_short.GetY_(penUpPos)))
            {
                isInZone = true;

                {
                    // The loop stops at the first excluded component that contains the point,
                    // because one match is enough to reject the release.
                    for (int i = PtrArray_Component.Start(); ((isInZone) && (i < mExcludedZoneComponentArray.End())); ++i)
                    {
                        Component zoneComponent = mExcludedZoneComponentArray.GetAt(i);
                        if (FlRect.Contains(zoneComponent.GetAbsoluteLeft(),
                                            zoneComponent.GetAbsoluteTop(),
                                            zoneComponent.mRect_width,
                                            zoneComponent.mRect_height,
                                            Vector2_short.GetX_(penUpPos),
                                            Vector2_short.GetY_(penUpPos)))
                        {
                            isInZone = false;
                        }
                    }
                }
            }
        }

        if (isInZone)
        {
            mPenDownPrevTime = mPenDownLastTime;
            mPenDownLastTime = (int) FlApplication.GetRealTime();

            // Example: releases at 1000 and 1300 give 300, which is under 500, so the command
            // fires and both times are zeroed. A third release at 1400 then compares against 0, so
            // a triple tap yields a single command.
            if ((mPenDownLastTime - mPenDownPrevTime) < 500)
            {
                result = mSceneForCmdCallback.OnCommand(mCmdOnDoubleClick);
                mPenDownPrevTime = 0;
                mPenDownLastTime = 0;
            }
        }
        else
        {
            // A release outside the zone, or inside an excluded one, breaks the sequence, so both
            // taps must land in the zone back to back.
            mPenDownPrevTime = 0;
            mPenDownLastTime = 0;
        }

        return result;
    }

    public BaseScene mSceneForCmdCallback;
    public int mCmdOnDoubleClick;
    public Component mZoneComponent;
    public PtrArray_Component mExcludedZoneComponentArray;
    public int mPenDownLastTime;
    public int mPenDownPrevTime;
}
