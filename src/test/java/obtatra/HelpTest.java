/*
 * Opens help from main menu row 2 and from row 2 of the pause menu, checking that fire returns to
 * main menu state 4 or pause state 1.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpReturnsToTheMenuThatOpenedIt() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.DOWN);
        Driver.menuKey(Driver.FIRE);
        assertEquals(8, game.screenState);
        Driver.menuKey(Driver.FIRE);
        assertEquals(4, game.screenState);

        Driver.menuKey(Driver.UP);
        Driver.newSeason(1);
        // Sent without menuKey's wait; the pause menu then opens on row 1, so one DOWN reaches row
        // 2.
        game.keyPressed(Driver.SOFT_LEFT);
        Driver.menuKey(Driver.DOWN);
        Driver.menuKey(Driver.FIRE);
        assertEquals(8, game.screenState);
        Driver.menuKey(Driver.FIRE);
        assertEquals(1, game.screenState);
    }
}
