/*
 * Writes a score through one ScoreStore and reads it back through another, then checks that
 * saveRecord replaces the stored best time only with a smaller one.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreStoreTest {

    @Test
    public void aScoreIsReadBackUnderItsTagAndAnUnknownTagReadsZero() {
        Driver.start();
        ScoreStore scores = new ScoreStore();
        assertTrue(scores.open());
        // saveSettings picks tag 7, the tag the following saveScore files 321 under.
        scores.saveSettings(7);
        scores.saveScore(321, 0);
        ScoreStore reopened = new ScoreStore();
        assertTrue(reopened.open());
        reopened.selectRecord(7);
        assertEquals(321, reopened.getScore());
        reopened.selectRecord(8);
        assertEquals(0, reopened.getScore());
    }

    @Test
    public void saveRecordKeepsOnlyAFasterTime() {
        RaceCanvas game = Driver.start();
        RaceCanvas.difficulty = 2;
        game.elapsedTime = 900;
        game.saveRecord();
        game.elapsedTime = 1000;
        // 1000 is slower than 900, so the stored 900 stays; this also assumes no earlier test in
        // the JVM stored a time below 900 for difficulty 2.
        game.saveRecord();
        assertEquals(900, BestTimesTest.bestTime(2));
        game.elapsedTime = 800;
        game.saveRecord();
        assertEquals(800, BestTimesTest.bestTime(2));
    }
}
