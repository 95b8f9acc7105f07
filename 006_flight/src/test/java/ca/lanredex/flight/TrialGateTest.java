/*
 * Starts the MIDlet on a 240 x 320 phone and checks that its trial screen holds the game back. BUY
 * goes to the licence client, whose Alert answers, and the refusal returns to the trial screen
 * with nothing initialized. TRY then sets J2MEApp.context to a GameState and initialized to true.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** The start: the trial screen holds the game back; BUY asks the licence client, TRY starts it. */
class TrialGateTest {
    private static Phone phone;

    @BeforeAll
    static void start() {
        phone = Phone.start("ca.lanredex.flight.J2MEApp", 240, 320);
    }

    @Test
    void trialScreenGatesTheGame() {
        assertTrue(phone.waitFor(() -> phone.current() instanceof TrialScreen2, 5000), "trial screen shown");
        // context stays null until the gate is passed.
        assertNull(J2MEApp.context, "no game before the gate is passed");

        phone.press(Phone.SOFT_LEFT); // BUY
        assertTrue(phone.waitFor(() -> phone.current() instanceof Alert, 3000), "the licence client answers");
        // The refusal may take longer than the Alert, hence the 10 s wait.
        assertTrue(phone.waitFor(() -> phone.current() instanceof TrialScreen2, 10000), "refused: back on the trial screen");
        assertFalse(J2MEApp.initialized);
        assertNull(J2MEApp.context, "a refused purchase starts nothing");

        phone.press(Phone.SOFT_RIGHT); // TRY
        // TRY must create the context and make GameState its screen within 3 s.
        assertTrue(phone.waitFor(() -> J2MEApp.context != null && J2MEApp.context.screen instanceof GameState, 3000),
                "TRY starts GameState");
        assertTrue(J2MEApp.initialized);
    }
}
