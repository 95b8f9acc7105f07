package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Start.phone;

import ca.lanredex.flight.J2MEApp;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The message-banner host (kind 39, slot 21 of the game screen, kind 67): buildEntry plays a
// banner (a kind-66 player of entry 42) linked to the host by setLink; at the banner's end flush
// sends the host its command 14/1, which closes all its pages; command 14/0 closes the page and
// plays the next banner, or, on a focused host, goes on to 14/1.
class BannerTest {
    @BeforeAll
    static void start() {
        // The game screen's build reads the holder of sides a new game makes.
        Start.game();
        // The banners are of entry 42, which the frame loop loads.
        Element.lock();
        Element texts = Element.getOrCreateChild(42, false, (Element) Element.getCurrent().slots[14]);
        Element.unlock();
        assertTrue(phone.waitFor(() -> texts.slots[3] != null, 3000), "entry 42");
    }

    @Test
    void aBannerClosesTheHostsPagesAtItsEndAndCommand14Slash0ClosesAPage() {
        Element.lock();
        try {
            // The game screen collects its parts' children: its host's (kind 38) and its slot 25's
            // (kind 94, whose initTrack child is kind 126) take the rack.
            Element screen = new Element(27, 67);
            Element.collectChildren(screen);
            Element rack = Element.getSubNode(Element.getCurrent());
            assertSame(rack, ((Element) ((Element) screen.slots[25]).slots[4]).slots[4]);
            Element host = (Element) screen.slots[21];
            assertSame(rack, ((Element) host.slots[4]).slots[4]);
            host.mode = 0;
            Element.buildEntry(host);
            Element banner = (Element) host.slots[10];
            Element timeline = ((Element[]) banner.slots[3])[0];
            assertEquals(0, timeline.level, "the banner plays");

            // 14/0 closes the page (the banner) and, the host not focused, plays the next banner.
            J2MEApp.sendMessage(null, 14, 0, host);
            Element next = (Element) host.slots[10];
            assertNotNull(next);
            assertNotSame(banner, next);
            assertEquals(-1, banner.values[0]);
            assertNull(banner.slots[2]);

            // Its end (4250 ms) sends 14/1: all the host's pages close.
            J2MEApp.advance(0, 4000, next);
            assertNotNull(host.slots[10], "still showing");
            J2MEApp.advance(0, 250, next);
            assertNull(host.slots[10]);
            assertEquals(1, timeline.level, "stopped");
            assertEquals(0, timeline.values[0], "back at its start");

            // On a focused host, 14/0 goes on to 14/1.
            Element.buildEntry(host);
            host.focused = 1;
            J2MEApp.sendMessage(null, 14, 0, host);
            assertNull(host.slots[10]);
            assertEquals(0, host.focused);
        } finally {
            Element.unlock();
        }
    }
}
