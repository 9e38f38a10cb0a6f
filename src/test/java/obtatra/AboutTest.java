/*
 * Walks the main menu down to row 3, opens it and checks that a digit key brings back main menu
 * state 4.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutOpensAndAnyKeyReturnsToTheMainMenu() {
        RaceCanvas game = Driver.toMainMenu();
        // Two presses from row 1 land on row 3.
        Driver.menuKey(Driver.DOWN, 2);
        Driver.menuKey(Driver.FIRE);
        assertEquals(10, game.screenState);
        Driver.menuKey(Canvas.KEY_NUM5);
        assertEquals(4, game.screenState);
    }
}
