/*
 * Hit listeners of each instrument are built on their own, with no scene, and driven by direct
 * Update calls with a result code. Each test checks the multiplier, streak, crowd meter or stars
 * after a known number of calls.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The scoring rules the game scenes rest on: streak multiplier, miss reset, crowd meter bounds and
 * stars.
 */
class ScoringTest {
    @Test
    void multiplierGrowsEveryTenHitsUpToTheInstrumentMaximum() {
        // The last argument is the chart maximum, here large enough that stars play no part.
        HitListener guitar = new GuitarHitListener(null, 0, 100000);
        for (int i = 0; i < 9; i++) {
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(0, guitar);
        }
        // Nine hits are one short of the first step.
        assertEquals(1, guitar.mBaseMultiplier);
        StaticHost0.ca_lanredex_flight_HitListener_Update_SB(0, guitar);
        assertEquals(2, guitar.mBaseMultiplier);
        for (int i = 0; i < 60; i++) {
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(0, guitar);
        }
        // At one step per ten hits, 70 hits would give 8, so 4 is the guitar's cap.
        assertEquals(4, guitar.mBaseMultiplier);
        assertEquals(70, guitar.mMaxConsecutiveHits);
    }

    @Test
    void aMissResetsTheStreakAndLowersTheCrowd() {
        HitListener bass = new BassHitListener(null, 0, 100000);
        for (int i = 0; i < 25; i++) {
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(0, bass);
        }
        int crowd = bass.mCrowdMeterValue;
        // Code 7 ends the streak while the best streak of 25 is kept.
        StaticHost0.ca_lanredex_flight_HitListener_Update_SB(7, bass);
        assertEquals(0, bass.mCurrentConsecutiveHits);
        assertEquals(1, bass.mBaseMultiplier);
        assertEquals(25, bass.mMaxConsecutiveHits);
        assertTrue(bass.mCrowdMeterValue < crowd);
    }

    @Test
    void theCrowdMeterStaysWithinItsRange() {
        HitListener drums = new DrumsHitListener(null, 2, 100000);
        for (int i = 0; i < 200; i++) {
            // Two hundred calls with code 6 would take the meter below 0 without its lower bound.
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(6, drums);
        }
        assertEquals(0, drums.mCrowdMeterValue);
        for (int i = 0; i < 500; i++) {
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(0, drums);
        }
        // Five hundred hits stop at the upper bound of 10000.
        assertEquals(10000, drums.mCrowdMeterValue);
    }

    @Test
    void starsFollowTheShareOfTheChartMaximum() {
        // 40 notes of 25 points make a 1000-point chart; single hits at x1 give 25 each.
        HitListener vocals = new VocalsHitListener(null, 1, 1000);
        // One hit is 25 of 1000 points, 2.5 percent, too little for a star.
        StaticHost0.ca_lanredex_flight_HitListener_Update_SB(2, vocals);
        assertEquals(0, vocals.mStar);
        for (int i = 0; i < 9; i++) {
            StaticHost0.ca_lanredex_flight_HitListener_Update_SB(2, vocals);
        }
        assertTrue(vocals.mStar >= 1, "a quarter of the chart earns a star");
        int stars = vocals.mStar;
        // Code 6 after ten hits leaves the star count unchanged.
        StaticHost0.ca_lanredex_flight_HitListener_Update_SB(6, vocals);
        assertEquals(stars, vocals.mStar, "stars are never lost");
    }
}
