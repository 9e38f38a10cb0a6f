/*
 * Drives the player's car in a running race with direct key presses and waits on its position,
 * heading and effect slots to see throttle, the barricade and steering at work.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrivingTest {

    /**
     * True if any of the maxEffects slots still has ticks left and started in initialState 3,
     * which the test reads as sparks.
     */
    static boolean sparksFly(RaceWorld model) {
        for (int i = 0; i < RaceWorld.maxEffects; i++) {
            if (model.effects[i].ticks > 0 && model.effects[i].initialState == 3) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void throttleMovesTurningWrapsAndTheBarricadeStopsTheCar() {
        RaceCanvas game = Driver.toRace();
        GameState car = game.model.players[RaceWorld.playerIndex];
        int start = car.x;
        game.keyPressed(Driver.UP);
        // 17 is one tile width, so the car must travel past a full column, and heading 4 moves it
        // along +x.
        Driver.waitFor(() -> car.x > start + 17);
        game.keyReleased(Driver.UP);
        assertEquals(4, car.heading);
        assertTrue(game.elapsedTime > 0);

        // Backwards into the barricade of column 0: the car stops short of it and throws sparks.
        game.keyPressed(Driver.DOWN);
        Driver.waitFor(() -> sparksFly(game.model));
        game.keyReleased(Driver.DOWN);
        // Column 0 spans x 0 to 16, so x of at least 17 means the car was kept out of it.
        assertTrue(car.x >= 17);

        // Turning left from heading 4 passes 0 and wraps to 15.
        game.keyPressed(Driver.LEFT);
        // Left turns lower the heading, so heading > 4 is met only once it has wrapped, not at 3
        // down to 0.
        Driver.waitFor(() -> car.heading > 4);
        game.keyReleased(Driver.LEFT);
    }
}
