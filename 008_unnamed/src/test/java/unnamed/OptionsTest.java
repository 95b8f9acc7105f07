/*
 * From the main menu it opens the options page (item 2, kind 25) and checks its three row texts.
 * It then toggles each row with FIRE: sound off closes the playing clip's player, volume steps the
 * channel down, and vibration off clears the overlay's active flag. Each change is polled with
 * waitFor before the row's new text is read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.app;
import static unnamed.Start.phone;
import static unnamed.Start.press;

import ca.lanredex.headless.Phone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OptionsTest {
    @BeforeAll
    static void start() {
        Start.menu();
    }

    private static String row(int index) {
        // Child 1 of the page holds the rows; each row's slot 3 is its text as bytes.
        Element rows = Element.getSibling(1, (Element) app.subScreen.slots[16]);
        return Element.bytesToString((Element) Element.getSibling(index, rows).slots[3]);
    }

    @Test
    void soundVolumeAndVibrationChangeTheManagerItsChannelAndTheOverlay() {
        // Two DOWN presses from Play, item 0, select item 2.
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> app.subScreen != null && app.subScreen.slots[16] != null, 3000), "options shown");
        assertEquals(25, app.subScreen.kind);
        Element manager = Element.getDefault();
        Element channel = ((Element[]) manager.slots[0])[0];
        assertEquals("Sound: on", row(0));
        assertEquals("Volume: 4/4", row(1));
        assertEquals("Vibration: on", row(2));

        // The main menu started clip 3 of entry 3 on the channel (a MIDI player where the
        // machine has a sound device); sound off stops it (the player is closed).
        Element clips = ((Element[]) ((Element) Element.current.slots[14]).slots[1])[3];
        // Entry 3 of the package table holds the clips; the menu's music is its object 3.
        Element clip = (Element) Element.takeObject(3, clips);
        assertSame(clip, channel.slots[0]);
        assertEquals(99, clip.kind);
        press(Phone.FIRE);
        // With sound off, the manager's active flag reads 1.
        assertTrue(phone.waitFor(() -> manager.active == 1, 2000), "sound off");
        assertEquals("Sound: off", row(0));
        assertNull(clip.slots[1]);

        press(Phone.DOWN);
        press(Phone.FIRE);
        // The test waits for the channel's bottom field to reach 191 as the sign that the volume
        // step was applied.
        assertTrue(phone.waitFor(() -> channel.bottom == 191, 2000), "volume down");
        assertEquals("Volume: 3/4", row(1));

        press(Phone.DOWN);
        press(Phone.FIRE);
        assertTrue(phone.waitFor(() -> Element.getOverlay().active == 0, 2000), "vibration off");
        assertEquals("Vibration: off", row(2));
    }
}
