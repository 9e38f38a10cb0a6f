/*
 * Pauses a running race with the left soft key and by putting another screen on the display,
 * checking the pause menu, resuming from row 1 and quitting from row 3.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    static void assertPaused(RaceCanvas game) {
        assertEquals(1, game.screenState);
        // The race left menuIndex at 2, so seeing 1 here shows that pausing resets the row.
        assertEquals(1, game.menuIndex);
        assertEquals(ww_Main.startState, game.currentScreen);
    }

    @Test
    public void theSoftKeyOrHidingTheCanvasPausesTheRace() {
        // The second car leaves menuIndex at 2 in the race.
        RaceCanvas game = Driver.toMainMenu();
        Driver.newSeason(2);
        game.keyPressed(Driver.SOFT_LEFT);
        assertPaused(game);
        // Reads the clock only once the panels are in, just before the resume key goes out, so the
        // 40-unit margin covers little more than the resume.
        Driver.waitFor(() -> game.slideX > game.x / 2 - 5);
        int clock = game.elapsedTime;
        Driver.menuKey(Driver.FIRE);
        Driver.waitFor(() -> game.currentScreen == ww_Main.idleState);
        assertEquals(99, game.screenState);
        // The clock may move by at most 40 across the pause and the resume, so it must stand still
        // while paused.
        assertTrue(game.elapsedTime >= clock && game.elapsedTime <= clock + 40);

        game.keyPressed(Driver.SOFT_LEFT);
        Driver.menuKey(Driver.DOWN, 2);
        Driver.menuKey(Driver.FIRE);
        assertEquals(4, game.screenState);

        Driver.newSeason(2);
        // Making a Form current hides the canvas, and that alone must bring up the pause menu.
        Display.getDisplay(game.midlet).setCurrent(new Form(""));
        Driver.waitFor(() -> game.screenState == 1);
        assertPaused(game);
    }
}
