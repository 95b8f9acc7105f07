/*
 * A cheat that, on activation, gives every event in every city of the tour context five stars. It
 * then sets the first six progression reward flags and runs command -69 through the application's
 * command handler.
 */
package ca.lanredex.flight;

public final class CompleteBWTCheat extends Cheat {
    public final void Activate(int i) {
        super.Activate(i);
        BWTContext bWTContext = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade.mContext;
        // The cities and their events are walked in full each time, so calling Activate again
        // writes the same values again.
        for (int i2 = 0; i2 < bWTContext.mCityList.mVector.size(); i2++) {
            RBArray_BWTEvent rBArray_BWTEvent = ((BWTCity) bWTContext.mCityList.mVector.elementAt(i2)).mEventList;
            for (int i3 = 0; i3 < rBArray_BWTEvent.mVector.size(); i3++) {
                ((BWTEvent) rBArray_BWTEvent.mVector.elementAt(i3)).mStars = 5;
            }
        }
        Rewards rewards = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mRewards;
        // Only indexes 0 to 5 are set, so the reward array must hold at least six entries or this
        // throws.
        for (int i4 = 0; i4 < 6; i4++) {
            rewards.mProgressionRewardList[i4] = true;
        }
        ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(-69);
    }
}
