/*
 * Reads stored best times through a fresh ScoreStore for each difficulty and checks that
 * saveRecord files the elapsed time under the current difficulty only.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BestTimesTest {

    /**
     * Opens a new store on each call, so it sees whatever saveRecord last wrote, and a difficulty
     * with nothing saved reads 0.
     */
    static int bestTime(int difficulty) {
        ScoreStore scores = new ScoreStore();
        scores.open();
        scores.selectRecord(difficulty);
        return scores.getScore();
    }

    @Test
    public void bestTimesStartAtZeroAndShowTheSavedSeason() {
        RaceCanvas game = Driver.toMainMenu();
        // UP from row 1 wraps to row 7, and the second press lands on row 6.
        Driver.menuKey(Driver.UP, 2);
        Driver.menuKey(Driver.FIRE);
        assertEquals(9, game.screenState);
        // Driver.start launches once per JVM over an in-memory record store, so these zeros hold
        // only if no earlier test saved a time.
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            assertEquals(0, bestTime(difficulty));
        }
        Driver.menuKey(Driver.FIRE);
        assertEquals(4, game.screenState);

        game.elapsedTime = 754;
        // The time lands under tag 1, the difficulty set at this point, while tag 2 stays 0.
        game.saveRecord();
        assertEquals(754, bestTime(1));
        assertEquals(0, bestTime(2));
    }
}
