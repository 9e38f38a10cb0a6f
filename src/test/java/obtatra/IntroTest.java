/*
 * Steps from the splash through state 12 and the loading wait, checking that a sample of the
 * images is loaded before the main menu appears.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class IntroTest {

    @Test
    public void theIntroLoadsTheImagesAndReachesTheMainMenu() {
        RaceCanvas game = Driver.start();
        Driver.menuKey(Driver.FIRE);
        assertEquals(12, game.screenState);
        Driver.menuKey(Driver.FIRE);
        // Loading is over when the screen state is 0 and loadingTicks has run down to 0.
        Driver.waitFor(() -> game.screenState == 0 && game.loadingTicks == 0);
        assertNotNull(game.model.titleImage);
        assertNotNull(game.model.tileImages[37]);
        assertNotNull(game.model.effectImages[3][0]);
        Driver.menuKey(Driver.FIRE);
        assertEquals(4, game.screenState);
    }
}
