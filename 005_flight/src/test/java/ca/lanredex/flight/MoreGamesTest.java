package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * With MG_Impl set in the JAD the main menu has more games: its product screen, the buy prompt,
 * and with Browser-Launch-Enabled 1 the game ends to open the buy address.
 */
class MoreGamesTest {
    @Test
    void moreGamesOffersTheProductAndLeavesForItsAddress() throws Exception {
        File jad = new File("target/moregames.jad");
        Files.write(jad.toPath(), String.join("\n", "MIDlet-1: Rhythm, , unnamed.rockband2", "MIDlet-Name: Rhythm", "MIDlet-Vendor: lanredex",
                "MIDlet-Version: 1.10.11", "MG_Impl: static", "Browser-Launch-Enabled: 1", "").getBytes("ISO-8859-1"));
        Rig rig = new Rig(Phone.start("unnamed.rockband2", 320, 240, jad));
        MainMenu main = rig.skipFirstRun();
        Selection entry;
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(1, Rig.app().mImpl.mMoreGames16.mImpl);
            int index = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(main.mSelector, -25);
            assertTrue(index >= 0, "more games is in the main menu");
            entry = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(index, main.mSelector);
        }
        rig.tap(entry);
        MoreGames16Menu menu = rig.scene(MoreGames16Menu.class, 5000);
        synchronized (StaticHost0.rockband2_paintLock) {
            assertEquals(1, menu.mSelector.mNumElements);
            assertNotNull(menu.mMoreGames16.mBitmaps[0], "the product picture");
            String address = StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(Rig.app().mImpl.mMoreGames16.mBuyURIString, 0,
                    StaticHost0.ca_lanredex_flight_StringUtils_StringLen(Rig.app().mImpl.mMoreGames16.mBuyURIString.mData));
            assertEquals("http://example.com/buy/game1?ctx=static", address);
            // a line's ticker as the screen builds it, 1 px a tick with no pause, wider than its
            // field: frames of 30 ticks move it by every tick that passed
            Text line = new Text();
            Viewport field = new Viewport();
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short) 400, (short) 14, line);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short) 100, (short) 14, field);
            Ticker ticker = new Ticker();
            StaticHost0.ca_lanredex_flight_Ticker_Initialize_SB(line, field, 1024, 0, 0, 0, ticker);
            StaticHost0.ca_lanredex_flight_TimeControlled_UnRegisterInGlobalTime_SB(ticker);
            ticker.OnTime(0, 30);
            for (int i = 0; i < 9; i++) {
                ticker.OnTime(0, 30);
            }
            assertEquals(50 + 9 * 30, ticker.mPos1x);
        }
        // buy: the prompt, then yes leaves the game for the address
        unnamed.rockband2 midlet = (unnamed.rockband2) rig.phone.midlet();
        rig.press(Phone.SOFT_LEFT);
        rig.popupShown();
        rig.press(Phone.SOFT_LEFT);
        assertTrue(rig.phone.waitFor(() -> midlet.mMustQuit, 3000), "the game ends");
        assertTrue(midlet.mLaunchBrowserOnExit);
        assertEquals("http://example.com/buy/game1?ctx=static", midlet.mExitURI);
    }
}
