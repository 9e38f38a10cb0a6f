package obtatra;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class RaceWorldTest {
    RaceWorld world;

    /**
     * rules.MAP is 8 x 8 ground: a border of barricades, the tree edges 20, 21, 24, 25 and 22 in
     * row 1 from column 1, and a tree centre at column 3, row 2.
     */
    @Before
    public void loadTheRulesMap() {
        world = new RaceWorld(null);
        world.loadMap("/maps/rules.MAP");
    }

    /** A box that covers only the tile at (col, row). */
    byte hitsTile(int col, int row) {
        Rect rect = new Rect();
        rect.left = col * 17 + 4;
        rect.top = row * 17 + 8;
        rect.width = 8;
        rect.height = 8;
        return world.hitTerrain(rect, (byte) 0);
    }

    @Test
    public void theMapIsReadRowByRowWithXFastest() {
        assertEquals(8, RaceWorld.mapSize);
        assertEquals(8, RaceWorld.mapWidth);
        assertEquals(8, RaceWorld.mapHeight);
        assertEquals(1, hitsTile(3, 2));
        assertEquals(0, hitsTile(2, 3));
    }

    /** tall.MAP is 3 x 5 ground with barricades across its last row. */
    @Test
    public void aMapTallerThanItIsWideIsReadAndDrawnWithinItsSides() {
        world.loadMap("/maps/tall.MAP");
        assertEquals(1, hitsTile(1, 4));
        assertEquals(0, hitsTile(1, 3));
        // The tree pass draws no tile of this map, so it needs no Graphics.
        RaceWorld.viewWidth = 176;
        RaceWorld.viewHeight = 220;
        world.drawTerrainTiles(null);
    }

    @Test
    public void solidTilesHitAndTreeEdgesDoNot() {
        assertEquals(1, hitsTile(0, 3));
        assertEquals(1, hitsTile(3, 2));
        for (int col = 1; col <= 4; col++) {
            assertEquals(0, hitsTile(col, 1));
        }
        assertEquals(1, hitsTile(5, 1));
    }

    @Test
    public void speedIsHeldToTheCarsLimitAndFrictionStopsAtZero() {
        world.resetHistory();
        GameState car = new GameState(RaceWorld.viperType);
        car.headingDivisor = 2;
        car.speed = 20;
        car.thrust = 30;
        car.x = 40;
        car.y = 60;
        car.throttle = 1;
        // Odd frames have no friction.
        world.frameCount = 1;
        car.heading = 4;
        world.updatePhysics(car, (byte) 1, (byte) 1, 0);
        assertEquals(20, car.velX);
        car.velX = 0;
        car.heading = 12;
        world.updatePhysics(car, (byte) 1, (byte) 1, 0);
        assertEquals(-20, car.velX);

        car.throttle = 0;
        car.phase = 2;
        car.velX = 3;
        car.velY = -3;
        world.frameCount = 0;
        world.updatePhysics(car, (byte) 1, (byte) 1, 0);
        assertEquals(1, car.velX);
        assertEquals(-1, car.velY);
        world.updatePhysics(car, (byte) 1, (byte) 1, 0);
        assertEquals(0, car.velX);
        assertEquals(0, car.velY);
    }
}
