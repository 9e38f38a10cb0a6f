package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void rowsWrapAndStarHashAndTheSoftKeySelectLikeFire() {
        RaceCanvas game = Driver.toMainMenu();
        assertEquals(1, game.menuIndex);
        Driver.menuKey(Driver.UP);
        assertEquals(7, game.menuIndex);
        Driver.menuKey(Driver.DOWN);
        assertEquals(1, game.menuIndex);
        for (int row = 1; row < 4; row++) {
            Driver.menuKey(Driver.DOWN);
        }
        int[] selectKeys = {42, 35, Driver.SOFT_LEFT};
        for (int i = 0; i < selectKeys.length; i++) {
            int setting = RaceCanvas.soundSetting;
            Driver.menuKey(selectKeys[i]);
            assertEquals(1 - setting, RaceCanvas.soundSetting);
        }
    }
}
