/*
 * Adjusts a menu before it shows: selects the first entry and, for screen type 19, relabels the
 * first two options when the trial is not activated, resets the game screen's pause state, and in
 * more-games mode 0 removes the entry at index 5 by shifting later ones up and hiding the last.
 * The list is then centered and the base initVisuals runs.
 */
package ca.lanredex.flight;

public final class TrialMenuScreen extends ca.lanredex.flight.ScreenController
{
    public TrialMenuScreen(byte id)
    {
        super(id);
    }
    public final void initVisuals()
    {
        ((MenuList) this.rootView).select(0, false, false);
        if (type == 19)
        {
            if (!TrialScreen.instance.isActivated2())
            {
                ActorList list = (MenuList) this.rootView;
                OptionsState option = (OptionsState) list.actors[1];
                TextBox textBox = (TextBox) option.childAt(0);
                textBox.setText(new ByteString(ByteUtils.toByteString("BUY")));
                option.mode = option.mode;
                option = (OptionsState) list.actors[0];
                textBox = (TextBox) option.childAt(0);
                textBox.setText(new ByteString(ByteUtils.toByteString("START TRIAL")));
                option.mode = option.mode;
            }
            TetrisGameScreen.getInstance().resetPauseState();
            if (J2MEApp.instance.getMoreGamesMode() == 0)
            {
                ActorList list = (MenuList) this.rootView;
                // Each slot from index 5 on copies the size, position, text and command of the slot
                // after it, so the entry at index 5 drops out and the rest close the gap.
                int count = list.count - 1;
                OptionsState next = null;
                // Move every option from the sixth one on up by one slot
                for (int i = 5; i < count; ++i)
                {
                    OptionsState current = (OptionsState) list.actors[i];
                    next = (OptionsState) list.actors[i + 1];
                    TextBox ta = (TextBox) current.childAt(0);
                    TextBox tb = (TextBox) next.childAt(0);
                    ta.setSize(tb.width, tb.height);
                    ShortPair position = tb.getPosition();
                    ta.setPosition(position.values[0], position.values[1]);
                    ta.setText(new ByteString(tb.text));
                    current.flags = next.flags;
                }
                // next stays null with fewer than seven entries, when the loop does not run and
                // nothing is hidden.
                if (next != null)
                {
                    next.setVisible(false);
                }
                // The hidden last slot no longer counts as an entry.
                list.count = count;
            }
            ((ActorList) this.rootView).centerOnActor();
        }
        super.initVisuals();
    }
}
