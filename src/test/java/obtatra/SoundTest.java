package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSoundRowTurnsTheTuneOffAndOn() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.DOWN, 3);
        Driver.menuKey(Driver.FIRE);
        assertEquals(0, RaceCanvas.soundSetting);
        assertEquals(false, game.soundOn);
        Driver.menuKey(Driver.FIRE);
        assertEquals(1, RaceCanvas.soundSetting);
        assertEquals(true, game.soundOn);
    }
}
