/*
 * Toggles sound from main menu row 4, and checks that a frame still paints when the canvas has no
 * player.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSoundRowTurnsTheTuneOffAndOn() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.DOWN, 3);
        Driver.menuKey(Driver.FIRE);
        // Expects the setting to be 1 beforehand, so one press gives 0, and soundOn follows it.
        assertEquals(0, RaceCanvas.soundSetting);
        assertEquals(false, game.soundOn);
        Driver.menuKey(Driver.FIRE);
        assertEquals(1, RaceCanvas.soundSetting);
        assertEquals(true, game.soundOn);
    }

    /** initMusic leaves player null when the device cannot make one. */
    @Test
    public void withoutAPlayerFramesAreStillPainted() {
        RaceCanvas game = Driver.start();
        Driver.waitFor(() -> game.repaintTimer != null);
        game.player = null;
        // Paints into an off-screen image the size of the canvas, and passes as long as this
        // returns without throwing.
        game.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());
    }
}
