/*
 * Presses fire on main menu row 5 to step the static difficulty through 2, 3, 1, 2, then checks
 * the race target at the last setting.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DifficultyTest {

    @Test
    public void difficultyCyclesAndTheTargetFollowsIt() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.DOWN, 4);
        int[] cycle = {2, 3, 1, 2};
        for (int i = 0; i < cycle.length; i++) {
            Driver.menuKey(Driver.FIRE);
            assertEquals(cycle[i], RaceCanvas.difficulty);
        }
        // 1750 beats the first race's target on novice (1780) but not on amateur (1700).
        game.model.levelIndex = 0;
        game.elapsedTime = 1750;
        // State 2 is the same outcome RankingTest gets for a time at or over the target.
        game.resetRace();
        assertEquals(2, game.screenState);
    }
}
