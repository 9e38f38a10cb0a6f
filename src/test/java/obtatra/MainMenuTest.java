/*
 * Checks that main menu rows 1 to 7 wrap both ways and that the star, pound and left soft keys
 * select the sound row as fire does.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void rowsWrapAndStarHashAndTheSoftKeySelectLikeFire() {
        RaceCanvas game = Driver.toMainMenu();
        // Six presses from row 1 reach row 7, and one more wraps back to row 1.
        Driver.menuKey(Driver.DOWN, 6);
        assertEquals(7, game.menuIndex);
        Driver.menuKey(Driver.DOWN);
        assertEquals(1, game.menuIndex);
        Driver.menuKey(Driver.UP);
        assertEquals(7, game.menuIndex);
        // On to row 4, the sound row
        Driver.menuKey(Driver.DOWN, 4);
        assertEquals(4, game.menuIndex);
        // 42 and 35 are the MIDP key codes for star and pound, and each press must flip
        // soundSetting between 0 and 1.
        int[] selectKeys = {42, 35, Driver.SOFT_LEFT};
        for (int i = 0; i < selectKeys.length; i++) {
            int setting = RaceCanvas.soundSetting;
            Driver.menuKey(selectKeys[i]);
            assertEquals(1 - setting, RaceCanvas.soundSetting);
        }
    }
}
