/*
 * Applies a cheat to the shared MoreGames15 object. The cheat id picks the setter: 9 mode, 10 buy
 * status, 11 catalogue status, 12 configured count, 13 rotation, which ignores the parameter.
 * Command -73 then runs for every id, matched or not.
 */
package ca.lanredex.flight;

public final class MoreGames15Cheat extends Cheat {
    public final void Activate(int cheatParam) {
        int cheatType = mId;

        GameApp test = GameApp.Get();
        MoreGames15 mg = test.GetMoreGames();
        if (cheatType == 9) {
            mg.SetImplementation(cheatParam);
        } else if (cheatType == 10) {
            mg.SetBuyUriConfiguration(cheatParam);
        } else if (cheatType == 11) {
            mg.SetCatUriConfiguration(cheatParam);
        } else if (cheatType == 12) {
            mg.SetConfiguredProductCount(cheatParam);
        } else if (cheatType == 13) {
            mg.SwapConfiguredProductPosition();
        }

        test.GetCommandHandler().Execute(-73);
    }




    public final void Deactivate() {
    }
}
