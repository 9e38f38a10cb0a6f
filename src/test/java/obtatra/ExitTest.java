/*
 * Selects main menu row 7, reached by one UP wrap from row 1, and checks that the MIDlet context
 * and the repaint timer are both gone.
 */
package obtatra;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void theExitRowEndsTheMidletAndItsTimer() {
        RaceCanvas game = Driver.toMainMenu();
        Driver.menuKey(Driver.UP);
        Driver.menuKey(Driver.FIRE);
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
        assertNull(game.repaintTimer);
    }
}
