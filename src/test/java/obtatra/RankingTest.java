/*
 * Calls resetRace and sortRanking directly on the launched game, without the menus, to check the
 * target comparison and the order of the ranking table.
 */
package obtatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RankingTest {

    @Test
    public void aRaceExactlyAtTheTargetIsLost() {
        RaceCanvas game = Driver.start();
        RaceCanvas.difficulty = 1;
        game.model.levelIndex = 0;
        game.model.raceResults[0][1] = 0;
        game.elapsedTime = 1780;
        // 1780 equals the first race's novice target and gives state 2 with levelIndex still 0; at
        // 1779 the game moves on to the ranking (5) and levelIndex becomes 1.
        game.resetRace();
        assertEquals(2, game.screenState);
        assertEquals(0, game.model.levelIndex);
        game.elapsedTime = 1779;
        game.resetRace();
        assertEquals(5, game.screenState);
        assertEquals(1, game.model.levelIndex);
    }

    @Test
    public void opponentsAreNumberedAndTheRankingSortsByTimeKeepingTiesInOrder() {
        RaceCanvas game = Driver.start();
        game.model.levelIndex = 0;
        game.resetRace();
        // resetRace numbers rows 1 to 9 with opponents 1 to 9.
        for (int row = 1; row <= 9; row++) {
            assertEquals(row, game.model.raceResults[row][0]);
        }
        int[] times = {500, 300, 400, 300, 200, 300, 900, 100, 800, 700};
        for (int row = 0; row < times.length; row++) {
            game.model.raceResults[row][0] = row;
            game.model.raceResults[row][1] = times[row];
        }
        game.sortRanking();
        int[] cars = new int[times.length];
        for (int row = 0; row < times.length; row++) {
            cars[row] = game.ranking[row][0];
        }
        // Ascending by time: 100 (car 7), 200 (4), the three 300s kept in row order 1, 3, 5, then
        // 400 (2), 500 (0), 700 (9), 800 (8), 900 (6).
        assertArrayEquals(new int[] {7, 4, 1, 3, 5, 2, 0, 9, 8, 6}, cars);
    }
}
