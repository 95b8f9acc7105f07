/*
 * Starts J2MEApp on a 240x320 headless phone and walks through the trial gate. It checks that the
 * trial screen appears unactivated. The left soft key leads to an Alert while no game is started.
 * Once the trial screen returns, the right soft key starts the game with TetrisGameScreen as its
 * stage.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** The MIDlet starts behind the trial gate: not activated, BUY is refused, TRY starts the game. */
class TrialGateTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
    }

    @Test
    void trialGateRefusesBuyAndTryLeadsOn() {
        assertTrue(phone.waitFor(() -> phone.current() instanceof TrialScreen, 5000), "trial screen shown");
        assertFalse(TrialScreen.instance.isActivated2());

        phone.press(Phone.SOFT_LEFT);
        assertTrue(phone.waitFor(() -> phone.current() instanceof Alert, 3000), "BUY asks the licence, which refuses");
        assertFalse(J2MEApp.started);
        assertNull(J2MEApp.game);

        // No key is pressed here: the test waits up to 5 s for the alert to give way to the trial
        // screen.
        assertTrue(phone.waitFor(() -> phone.current() instanceof TrialScreen, 5000), "back on the trial screen");
        phone.press(Phone.SOFT_RIGHT);
        // All three conditions sit in one predicate, so waitFor keeps polling until started, game
        // and stage all hold together.
        assertTrue(phone.waitFor(() -> J2MEApp.started && J2MEApp.game != null
                && J2MEApp.game.stage instanceof TetrisGameScreen, 3000), "TRY starts TetrisGameScreen");
    }
}
