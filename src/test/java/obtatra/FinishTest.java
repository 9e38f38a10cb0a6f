/*
 * Finishes the first race at full throttle, checks that the ranking holds the player once with its
 * time, then pushes the second race over its target.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FinishTest {

    @Test
    public void underTheTargetTheRankingFollowsAndOverItTheGameIsOver() {
        RaceCanvas game = Driver.toRace();
        Driver.driveToFinish();
        assertEquals(5, game.screenState);
        assertEquals(1, game.model.levelIndex);
        int playerRows = 0;
        // The player's row carries car id 99, and it must appear in exactly one of the 10 rows
        // with the same time as elapsedTime.
        for (int row = 0; row < 10; row++) {
            if (game.ranking[row][0] == 99) {
                playerRows++;
                assertEquals(game.elapsedTime, game.ranking[row][1]);
            }
        }
        assertEquals(1, playerRows);

        Driver.menuKey(Driver.FIRE);
        assertEquals(99, game.screenState);
        // The second race starts 1900 units late, over its target of 1880 on difficulty 1.
        game.elapsedTime += 1900;
        Driver.driveToFinish();
        assertEquals(2, game.screenState);
        // levelIndex staying at 1 shows that the race over its target does not advance the season.
        assertEquals(1, game.model.levelIndex);
    }
}
