/*
 * Checks that the first launch shows the canvas at state 13 and that fire moves it to 12, which
 * needs this to run before any other test presses a key, since Driver.start launches once per JVM.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void aLaunchInsideTheTrialShowsTheSplashAndAKeyMovesOn() {
        RaceCanvas game = Driver.start();
        assertSame(game, Display.getDisplay(game.midlet).getCurrent());
        assertEquals(13, game.screenState);
        Driver.menuKey(Driver.FIRE);
        assertEquals(12, game.screenState);
    }
}
