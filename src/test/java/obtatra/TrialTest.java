/*
 * Relaunches the running MIDlet through startApp while another screen is shown, expecting the
 * canvas back on launches 2 to 5 and not on the sixth.
 */
package obtatra;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class TrialTest {

    @Test
    public void launchesAreLetThroughUntilTheTrialIsUsedUp() throws Exception {
        RaceCanvas game = Driver.start();
        Display display = Display.getDisplay(game.midlet);
        // Every launch on the phone starts a new VM, where the MIDlet's static check flag is clear.
        Field checked = ww_Main.class.getDeclaredField("isMasTrialStarted");
        checked.setAccessible(true);
        for (int launch = 2; launch <= 6; launch++) {
            checked.setBoolean(null, false);
            Form other = new Form("");
            display.setCurrent(other);
            Driver.waitFor(() -> display.getCurrent() == other);
            game.midlet.startApp();
            // A fixed wait, since a refused launch leaves no state to wait for.
            Thread.sleep(500);
            assertEquals("launch " + launch, launch <= 5, display.getCurrent() == game);
        }
    }
}
