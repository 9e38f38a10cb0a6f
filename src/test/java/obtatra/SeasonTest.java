/*
 * Sets difficulty 3, plays all five races of a season at full throttle and checks that the final
 * elapsedTime is stored as the best time under tag 3.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SeasonTest {

    @Test
    public void fiveRacesOnTheHardestDifficultyEndTheSeasonWithItsBestTime() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.DOWN, 4);
        Driver.menuKey(Driver.FIRE);
        // Two presses give 3 only if the static difficulty starts at 1.
        Driver.menuKey(Driver.FIRE);
        assertEquals(3, RaceCanvas.difficulty);
        Driver.menuKey(Driver.UP, 4);
        Driver.menuKey(Driver.FIRE);
        Driver.menuKey(Driver.FIRE);
        for (int race = 1; race <= 5; race++) {
            // The first pass's fire leaves the ranking that follows car select; later ones leave
            // the ranking of the race just finished.
            Driver.menuKey(Driver.FIRE);
            Driver.driveToFinish();
            assertEquals(5, game.screenState);
            assertEquals(race, game.model.levelIndex);
        }
        Driver.menuKey(Driver.FIRE);
        assertEquals(2, game.screenState);
        ScoreStore scores = new ScoreStore();
        scores.open();
        scores.selectRecord(3);
        assertEquals(game.elapsedTime, scores.getScore());
    }
}
