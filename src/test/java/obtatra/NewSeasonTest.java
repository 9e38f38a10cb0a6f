/*
 * Follows a new season from main menu row 1 through car select and the ranking into the race,
 * checking the chosen car type and its start position on the map.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewSeasonTest {

    @Test
    public void carSelectAndRankingLeadIntoTheFirstRaceOnItsStartMarker() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.FIRE);
        assertEquals(6, game.screenState);
        assertEquals(1, game.menuIndex);
        // Car select has two entries, so RIGHT from 2 wraps to 1 and LEFT from 1 wraps back to 2.
        Driver.menuKey(Driver.RIGHT);
        assertEquals(2, game.menuIndex);
        Driver.menuKey(Driver.RIGHT);
        assertEquals(1, game.menuIndex);
        Driver.menuKey(Driver.LEFT);
        assertEquals(2, game.menuIndex);
        Driver.menuKey(Driver.FIRE);
        assertEquals(5, game.screenState);
        Driver.menuKey(Driver.FIRE);
        Driver.waitFor(() -> game.currentScreen == ww_Main.idleState);
        assertEquals(99, game.screenState);
        assertEquals(40, RaceWorld.mapSize);
        GameState car = game.model.players[RaceWorld.playerIndex];
        // Entry 2 gives the audiType car, and with 17-unit tiles the start marker puts it at x 68,
        // y 340.
        assertEquals(RaceWorld.audiType, car.initialState);
        // level1.MAP has its start marker in column 4, row 20
        assertEquals(4 * 17, car.x);
        assertEquals(20 * 17, car.y);
    }
}
