/*
 * Runs a top-down racing game's world: it loads the tile and sprite images and a tile map, keeps
 * car and effect slots, turns key flags into movement with tile collision, and draws the scene
 * around a camera car. resetLevel drives setup: it clears the flags, reads the level's map, frees
 * all slots, places the steered car on the map's start marker and seeds its position trail.
 * initCarStats must run before that, because spawning copies the stat table. Each frame,
 * updateCreatures reads input, moves each live car by trial moves that hitTerrain accepts or
 * rejects, and spawns smoke, while updateEffects ages the effect pool that smoke and collision
 * sparks share. Drawing goes through drawVisibleTiles for the ground, drawTerrainTiles for trees,
 * then drawCars, drawEffects and drawHud; all but drawHud place things against a camera clamped by
 * clampX and clampY, and mapWidth, mapHeight, playerIndex, cameraIndex, viewWidth, viewHeight and
 * the input flags are static state shared by these methods.
 */
package obtatra;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class RaceWorld {
    /**
     * Frame counter whose parity gates friction in updatePhysics and smoke in updateCreatures;
     * both run only on even values. resetLevel sets it to 0.
     */
    int frameCount;
    private int started;
    /**
     * Map tiles indexed [column][row]. The array is 120 by 120 until loadMap replaces it with the
     * map's own width and height. Value 19 is the finish checker, 40 the start marker and 20..35
     * trees, and values above 99 are drawn over their left neighbour.
     */
    private byte[][] tiles;
    public Image[] tileImages;
    /**
     * Car sprites per image set, indexed by direction 0..7 clockwise from up. Slots 8..11 of set
     * viperType hold the four shadow images that drawCars uses for every car.
     */
    public Image[][] carImages;
    /**
     * Effect frames per effect type: type 0 smoke, type 2 HUD pieces, type 3 spark. An effect's
     * frame index, animTicks / frameTicks, must stay below 10.
     */
    public Image[][] effectImages;
    /**
     * Single images filled by loadTitleImages.
     */
    public Image titleImage;
    public Image overlayImage;
    public Image pauseImage;
    public Image flagImage;
    public Image arrowRightImage;
    public Image arrowLeftImage;
    private RaceCanvas host;
    /**
     * Larger map side. Only the constructor sizes tiles from it, and loadMap updates it together
     * with mapWidth and mapHeight.
     */
    static byte mapSize = 120;
    static byte mapHeight = 120;
    static byte mapWidth = 120;
    static byte spareLimit = 20;
    static byte reserveCount = 14;
    /**
     * Tile value that restarts the race through host.resetRace when hitTerrain finds it near a
     * box's top-left corner.
     */
    static byte checkerTile = 19;
    static byte spareIndex = 25;
    static byte titleTileIndex = 26;
    static int tileCount = 108;
    /**
     * Number of (x, y) entries kept per player in history.
     */
    static byte historyLength = 6;
    static byte playerCount = 2;
    static byte viperType = 0;
    static byte audiType = 1;
    static byte kindSpecial = 2;
    static byte kindSpecialAlt = 3;
    static byte kindTree = 4;
    static byte kindMarker = 5;
    static byte carTypeCount = 6;
    static byte unusedCount = 10;
    static byte effectTypeCount = 4;
    static byte maxEffects = 20;
    static byte defaultType = 0;
    static byte effectDefaultType = 0;
    /**
     * Stat rows 1..6 are filled by initCarStats; row 1 feeds viperType cars and row 2 audiType
     * cars. Column 0 is doubled into speed, column 1 becomes thrust and column 2 is copied into
     * offsetY.
     */
    public int[][] carStats;
    public int[][] raceResults;
    /**
     * Per-player position trail, indexed [player][slot][0 = x, 1 = y], seeded by resetHistory.
     */
    public int[][][] history;
    /**
     * Image choice for restartCreatures: 1 uses the viperType images and any other value the
     * audiType images.
     */
    int selectedCar;
    int unusedW;
    int unusedFlagA = 1;
    int unusedFlagB = 1;
    byte unusedByte = 1;
    /**
     * Spawn margins in tiles for spawnCreature. resetLevel sets both to 4 after the map loads.
     */
    int edgeMarginX;
    int edgeMarginY = 0;
    /**
     * Tile edge in pixels. Drawing, clamping and collision divide by it to turn pixels into tile
     * indices.
     */
    static byte tileSize = 17;
    static byte reservedA = 0;
    static byte reservedB = 0;
    int unusedCounter = 0;
    /**
     * playerIndex is the slot steered by the keys and cameraIndex the slot the camera follows.
     * restartCreatures sets both to the same slot.
     */
    static byte playerIndex = 0;
    static byte cameraIndex;
    /**
     * Slot order for drawCars, which resets it to 0, 1, ... on every draw.
     */
    byte[] drawOrder;
    int[][] playerStats;
    /**
     * Car slots. A slot counts as live while its ticks is above 0.
     */
    GameState[] players = new GameState[playerCount];
    /**
     * Effect pool. allocEffect treats a slot with ticks 0 as free.
     */
    GameState[] effects = new GameState[maxEffects];
    /**
     * Zero-based level. resetLevel loads map file number levelIndex + 1, and restartCreatures
     * picks a start heading from it.
     */
    static int levelIndex;
    static int elapsedTicks = 0;
    /**
     * Input flags, only read and cleared in this class. updateInput ORs several aliases per
     * direction. Its end-of-frame reset clears the Touch, Alt, Aux and Flag direction aliases and
     * keyReverseHeld, so those act for one frame, while keyLeft, keyRight, keyUp, keyDown and the
     * Held, Secondary and Combo aliases are left set until resetLevel.
     */
    static boolean keyLeft;
    static boolean keyUp;
    static boolean keyDown;
    static boolean keyRight;
    static boolean keyFire;
    static boolean keyFireHeld;
    static boolean keyLeftHeld;
    static boolean keyFireAlt;
    static boolean keyDownHeld;
    static boolean keyPause;
    static boolean keyRightHeld;
    static boolean keyFireTouch;
    static boolean keyUpHeld;
    static boolean keyBrake;
    static boolean keyLeftSecondary;
    static boolean keyLeftCombo;
    static boolean keyReset = false;
    static boolean keyAux;
    static boolean keyReverseHeld;
    static boolean keyDownAlt;
    static boolean keyRightAlt;
    static boolean keyCamera;
    static boolean keyHandbrake;
    static boolean keyLeftTouch;
    static boolean keyBoost;
    static boolean keyDownTouch;
    static boolean keyNitro;
    static boolean keyRightTouch;
    static boolean keyNitroHeld;
    static boolean keyUpTouch;
    static boolean keyHorn;
    static boolean keyLeftAux;
    static boolean keyLeftFlag;
    static boolean keyMenu = false;
    /**
     * Slot index that updatePhysics caps at speed - 2 instead of speed. resetHistory sets it to
     * playerCount.
     */
    static int playerLimit;
    /**
     * comboCount counts key presses that match the heading test in updateInput. Any mismatch
     * zeroes both it and streakCount.
     */
    static int comboCount;
    static int streakCount = 0;
    /**
     * Shared static loop counter used by the constructor, loadPakIndex, hitTerrain and
     * spawnCreature. A loop over it must not call another method that also drives it.
     */
    static int loopIndex;
    /**
     * Visible area in pixels. clampX, clampY and every draw method read it, so it must be set
     * before drawing.
     */
    static int viewWidth;
    static int viewHeight;
    /**
     * Sub-tile scroll in pixels, recomputed by each tile pass and applied to every tile it draws.
     */
    public byte offsetX;
    public byte offsetY;
    /**
     * Pak index state filled by loadPakIndex: which resource was opened, a 1 KB scratch buffer,
     * the open stream and one 16-bit offset per entry. pakIndex is a loop counter there and
     * afterwards counts successful loadImage calls.
     */
    boolean usingSortedPak = false;
    byte[] readBuffer;
    DataInputStream pakStream;
    short[] pakOffsets;
    short pakIndex = 0;
    short pakCount = 0;
    short pakUnused = 0;
    Random random = new Random();

    /**
     * Allocates every table at its fixed size and fills both slot pools with fresh GameState
     * objects, so later code can index any players or effects slot. The map starts as mapSize by
     * mapSize until loadMap resizes it.
     */
    RaceWorld(RaceCanvas host) {
        this.host = host;
        this.started = 1;
        this.carStats = new int[8][3];
        this.raceResults = new int[11][2];
        this.history = new int[2][historyLength][2];
        this.tiles = new byte[mapSize][mapSize];
        this.drawOrder = new byte[playerCount];
        this.playerStats = new int[playerCount][2];
        loopIndex = 0;
        while (loopIndex < playerCount) {
            this.players[loopIndex] = new GameState(defaultType);
            this.drawOrder[loopIndex] = (byte) loopIndex;
            loopIndex += 1;
        }
        loopIndex = 0;
        while (loopIndex < maxEffects) {
            this.effects[loopIndex] = new GameState(effectDefaultType);
            loopIndex += 1;
        }
        this.tileImages = new Image[tileCount];
        this.carImages = new Image[carTypeCount][12];
        this.effectImages = new Image[effectTypeCount][10];
    }

    /**
     * Math.abs keeps results non-negative except for Integer.MIN_VALUE, whose absolute value is
     * itself. Callers then take % n to get a value in 0..n-1.
     */
    public int nextRandom() {
        return Math.abs(this.random.nextInt());
    }

    /**
     * Releases the pak stream and the scratch buffer. If close throws, both fields keep their
     * values and only a message is printed.
     */
    public void closePakStream() {
        try {
            this.pakStream.close();
            this.pakStream = null;
            this.readBuffer = null;
            System.gc();
        } catch (Exception ex) {
            System.out.println("failed to close stream!");
        }
    }

    /**
     * Reads a 16-bit little-endian entry count, then one little-endian offset per entry. Any
     * exception is printed and leaves pakOffsets partly filled.
     */
    public void loadPakIndex() {
        int unusedA = 0;
        int unusedB = 0;
        this.readBuffer = new byte[1024];
        try {
            // A missing /spakdata gives null here, which selects the unsorted /pakdata layout.
            InputStream resourceStream = getClass().getResourceAsStream("/spakdata");
            if (resourceStream == null) {
                this.usingSortedPak = false;
                System.out.println("NOT USING SortedPakData");
                this.pakStream = new DataInputStream(getClass().getResourceAsStream("/pakdata"));
            } else {
                this.pakStream = new DataInputStream(resourceStream);
                this.usingSortedPak = true;
                System.out.println("USING SortedPakData");
            }
            // The count's low byte is held in countLow because the second read reuses the same
            // buffer slot.
            this.pakStream.read(this.readBuffer, 0, 1);
            byte countLow = this.readBuffer[0];
            this.pakStream.read(this.readBuffer, 0, 1);
            // Low byte first: the bytes 0x2C then 0x01 give 0x012C, which is 300 entries. A count
            // above 32767 turns negative as a short.
            this.pakCount = (short) ((this.readBuffer[0] & 0xFF) << 8 | countLow & 0xFF);
            this.pakOffsets = new short[this.pakCount];
            while (this.pakIndex < this.pakCount) {
                // The unsorted layout has 26 extra bytes before each offset: 24 skipped one at a
                // time, then two that are read and discarded.
                if (!this.usingSortedPak) {
                    loopIndex = 0;
                    while (loopIndex < 24) {
                        this.pakStream.readByte();
                        loopIndex += 1;
                    }
                    this.pakStream.read(this.readBuffer, 0, 1);
                    byte skipLow = this.readBuffer[0];
                    this.pakStream.read(this.readBuffer, 0, 1);
                    byte skipHigh = this.readBuffer[0];
                }
                this.pakStream.read(this.readBuffer, 0, 1);
                byte offLow = this.readBuffer[0];
                this.pakStream.read(this.readBuffer, 0, 1);
                byte offHigh = this.readBuffer[0];
                this.pakOffsets[this.pakIndex] = (short) ((offHigh & 0xFF) << 8 | offLow & 0xFF);
                this.pakIndex = (short) (this.pakIndex + 1);
            }
            // pakIndex is reset so that loadImage counts from 0.
            this.pakIndex = 0;
        } catch (Exception ex) {
            System.out.println("failed to open stream in index?");
        }
    }

    /**
     * Loads a resource image by path; the pak stream is not read. Each success bumps pakIndex, and
     * a failure prints a message and returns null instead of throwing.
     */
    public Image loadImage(String path) {
        try {
            Image image = Image.createImage(path);
            this.pakIndex = (short) (this.pakIndex + 1);
            return image;
        } catch (Exception ex) {
            System.out.println("failed to read from stream in image load?");
            return null;
        }
    }

    /**
     * titleImage uses Image.createImage directly, so its failure reaches the catch, while the
     * three loadImage calls absorb their own failures. The result is tileImages[titleTileIndex],
     * slot 26, which loadTileImages fills and the catch clears to null.
     */
    public Image loadTitleImages() {
        try {
            this.titleImage = Image.createImage("/titleheading.png");
            this.flagImage = loadImage("/flag.png");
            this.arrowRightImage = loadImage("/arrowright.png");
            this.arrowLeftImage = loadImage("/arrowleft.png");
        } catch (Exception ex) {
            this.tileImages[titleTileIndex] = null;
        }
        return this.tileImages[titleTileIndex];
    }

    /**
     * Fills tile slots at indices equal to the map byte values they stand for, then the car
     * directions and effect frames, and closes the pak stream at the end. A missing file leaves a
     * null slot rather than an exception, because loadImage catches it. Returns the first smoke
     * frame.
     */
    public Image loadTileImages() {
        try {
            // Tile values 0 and 1 share one image.
            this.tileImages[1] = this.tileImages[0] = loadImage("/dirt1.png");
            this.tileImages[2] = loadImage("/dirt2.png");
            this.tileImages[3] = loadImage("/dirtrock2.png");
            this.tileImages[4] = loadImage("/skid_23_01.png");
            this.tileImages[5] = loadImage("/skid_45_01.png");
            this.tileImages[6] = loadImage("/skid_90_01.png");
            this.tileImages[7] = loadImage("/dirt_edge_l1.png");
            this.tileImages[8] = loadImage("/dirt_edge_r1.png");
            this.tileImages[9] = loadImage("/dirt_edge_d1.png");
            this.tileImages[10] = loadImage("/dirt_edge_u1.png");
            this.tileImages[11] = loadImage("/grassdirtdl1.png");
            this.tileImages[12] = loadImage("/grassdirtdr1.png");
            this.tileImages[13] = loadImage("/grassdirttl1.png");
            this.tileImages[14] = loadImage("/grassdirttr1.png");
            this.tileImages[15] = loadImage("/grass1.png");
            this.tileImages[16] = loadImage("/grass2.png");
            this.tileImages[17] = loadImage("/grassrock1.png");
            this.tileImages[checkerTile] = loadImage("/checkers1.png");
            this.tileImages[20] = loadImage("/treeleft1.png");
            this.tileImages[21] = loadImage("/treeleft2.png");
            this.tileImages[22] = loadImage("/treeleft3.png");
            this.tileImages[23] = loadImage("/treeleft4.png");
            this.tileImages[24] = loadImage("/treeright1.png");
            this.tileImages[25] = loadImage("/treeright2.png");
            this.tileImages[26] = loadImage("/treeright3.png");
            this.tileImages[27] = loadImage("/treeright4.png");
            this.tileImages[28] = loadImage("/treecentre1.png");
            this.tileImages[29] = loadImage("/treecentre2.png");
            this.tileImages[30] = loadImage("/treecentre3.png");
            this.tileImages[31] = loadImage("/treecentre4.png");
            this.tileImages[32] = loadImage("/treecentre5.png");
            this.tileImages[33] = loadImage("/treecentre6.png");
            this.tileImages[34] = loadImage("/treecentre7.png");
            this.tileImages[35] = loadImage("/treecentre8.png");
            this.tileImages[36] = loadImage("/spectators.png");
            this.tileImages[37] = loadImage("/barricade.png");
            this.carImages[viperType][0] = loadImage("/viperup.png");
            this.carImages[viperType][1] = loadImage("/viperrightup.png");
            this.carImages[viperType][2] = loadImage("/viperright.png");
            this.carImages[viperType][3] = loadImage("/viperrightdown.png");
            this.carImages[viperType][4] = loadImage("/viperdown.png");
            this.carImages[viperType][5] = loadImage("/viperleftdown.png");
            this.carImages[viperType][6] = loadImage("/viperleft.png");
            this.carImages[viperType][7] = loadImage("/viperleftup.png");
            this.carImages[viperType][8] = loadImage("/viperdownshadow.png");
            this.carImages[viperType][9] = loadImage("/viperleftdownshadow.png");
            this.carImages[viperType][10] = loadImage("/viperleftshadow.png");
            this.carImages[viperType][11] = loadImage("/viperrightdownshadow.png");
            // audiType has only the 8 direction images; drawCars takes every car's shadow from
            // viperType slots 8..11.
            this.carImages[audiType][0] = loadImage("/audiup.png");
            this.carImages[audiType][1] = loadImage("/audirightup.png");
            this.carImages[audiType][2] = loadImage("/audiright.png");
            this.carImages[audiType][3] = loadImage("/audirightdown.png");
            this.carImages[audiType][4] = loadImage("/audidown.png");
            this.carImages[audiType][5] = loadImage("/audileftdown.png");
            this.carImages[audiType][6] = loadImage("/audileft.png");
            this.carImages[audiType][7] = loadImage("/audileftup.png");
            // Smoke frames are mirrored: slots 0..4 are smoke1..smoke5 and slots 5..8 are
            // smoke4..smoke1. With frames 8 and frameTicks 1, animTicks 0..7 shows smoke1, 2, 3,
            // 4, 5, 4, 3, 2.
            Image[] imageArr = this.effectImages[0];
            Image image = loadImage("/smoke1.png");
            imageArr[8] = image;
            this.effectImages[0][0] = image;
            Image[] imageArr2 = this.effectImages[0];
            Image image2 = loadImage("/smoke2.png");
            imageArr2[7] = image2;
            this.effectImages[0][1] = image2;
            Image[] imageArr3 = this.effectImages[0];
            Image image3 = loadImage("/smoke3.png");
            imageArr3[6] = image3;
            this.effectImages[0][2] = image3;
            Image[] imageArr4 = this.effectImages[0];
            Image image4 = loadImage("/smoke4.png");
            imageArr4[5] = image4;
            this.effectImages[0][3] = image4;
            this.effectImages[0][4] = loadImage("/smoke5.png");
            // HUD pieces for drawHud, which draws slots 1 and 2.
            this.effectImages[2][0] = loadImage("/hud1.png");
            this.effectImages[2][1] = loadImage("/hud2.png");
            this.effectImages[2][2] = loadImage("/hud3.png");
            // Spark image, frame 0 of type 3. hitTerrain's sparks use frames 0, which keeps their
            // animTicks at 0, so they only ever show this frame.
            this.effectImages[3][0] = loadImage("/spark.png");
            closePakStream();
        } catch (Exception ex) {
            this.effectImages[0][0] = null;
        }
        return this.effectImages[0][0];
    }

    /**
     * Fills every history entry of each player with its current position shifted by (16, 32), so
     * the trail starts collapsed on the car. It must run after the cars are placed, as resetLevel
     * does. It also sets playerLimit and zeroes the steered car's direction.
     */
    void resetHistory() {
        int unused = 12;
        playerLimit = playerCount;
        for (byte player = 0; player < playerCount; player = (byte) (player + 1)) {
            for (byte slot = (byte) (historyLength - 1); slot >= 0; slot = (byte) (slot - 1)) {
                this.history[player][slot][0] = this.players[player].x + 16;
                this.history[player][slot][1] = this.players[player].y + 32;
            }
        }
        this.players[playerIndex].direction = 0;
    }

    /**
     * Sets the stat table read by spawnCreature. It must run before a level spawns cars, or they
     * get thrust 0 and speed 0. Example: row 1 gives a viperType car thrust 1, speed 10 * 2 = 20
     * and offsetY 3. Rows 0 and 7 stay 0.
     */
    public void initCarStats() {
        elapsedTicks = 0;
        this.carStats[1][0] = 10;
        this.carStats[1][1] = 1;
        this.carStats[1][2] = 3;
        this.carStats[2][0] = 7;
        this.carStats[2][1] = 2;
        this.carStats[2][2] = 5;
        this.carStats[3][0] = 15;
        this.carStats[3][1] = 8;
        this.carStats[3][2] = 15;
        this.carStats[4][0] = 5;
        this.carStats[4][1] = 5;
        this.carStats[4][2] = 5;
        this.carStats[5][0] = 7;
        this.carStats[5][1] = 1;
        this.carStats[5][2] = 6;
        this.carStats[6][0] = 7;
        this.carStats[6][1] = 1;
        this.carStats[6][2] = 6;
    }

    /**
     * Reads a map resource made of a width byte, a height byte, then width * height tile bytes row
     * by row. The file is row-major but the array is [x][y], so a 3 by 2 map reads its first three
     * tile bytes into tiles[0][0], tiles[1][0] and tiles[2][0].
     */
    public void loadMap(String path) {
        DataInputStream mapStream = null;
        try {
            // One-byte reads reuse this buffer.
            byte[] header = new byte[4];
            mapStream = new DataInputStream(getClass().getResourceAsStream(path));
            // header: width byte, then height byte
            mapStream.read(header, 0, 1);
            // mapSize becomes the larger side; reading and scrolling use each axis's own size.
            mapSize = mapWidth = header[0];
            mapStream.read(header, 0, 1);
            mapHeight = header[0];
            if (mapHeight > mapSize) {
                mapSize = mapHeight;
            }
            // The array is replaced before the tile reads, so a failure in the body leaves it
            // partly filled. A failure on the first header read leaves the old size and tiles.
            this.tiles = new byte[mapWidth][mapHeight];
            for (int y = 0; y < mapHeight; y++) {
                for (int x = 0; x < mapWidth; x++) {
                    mapStream.read(header, 0, 1);
                    this.tiles[x][y] = header[0];
                }
            }
            mapStream.close();
            Object unusedObjA = null;
            Object unusedObjB = null;
        } catch (Exception ex) {
            // A read that fails still closes the stream.
            try {
                mapStream.close();
            } catch (Exception closeEx) {
            }
        }
    }

    /**
     * Prepares a level in a fixed order: clear every input flag, load the map, set spawn margins,
     * free all effect and car slots, place the car, then seed the trail. Freeing slots must come
     * before restartCreatures, because spawnCreature only takes slots whose ticks is 0.
     */
    public void resetLevel() {
        this.edgeMarginY = 0;
        this.edgeMarginX = 0;
        this.frameCount = 0;
        keyReset = false;
        keyLeftCombo = false;
        keyLeftSecondary = false;
        keyBrake = false;
        keyUpHeld = false;
        keyFireTouch = false;
        keyRightHeld = false;
        keyPause = false;
        keyDownHeld = false;
        keyFireAlt = false;
        keyLeftHeld = false;
        keyFireHeld = false;
        keyFire = false;
        keyRight = false;
        keyDown = false;
        keyUp = false;
        keyLeft = false;
        keyMenu = false;
        keyLeftFlag = false;
        keyLeftAux = false;
        keyHorn = false;
        keyUpTouch = false;
        keyNitroHeld = false;
        keyRightTouch = false;
        keyNitro = false;
        keyDownTouch = false;
        keyBoost = false;
        keyLeftTouch = false;
        keyHandbrake = false;
        keyCamera = false;
        keyRightAlt = false;
        keyDownAlt = false;
        keyReverseHeld = false;
        keyAux = false;
        comboCount = 0;
        System.out.println(new StringBuffer().append("Level ").append(levelIndex).toString());
        // levelIndex 0 loads /maps/level1.MAP.
        loadMap(new StringBuffer().append("/maps/level").append(levelIndex + 1).append(".MAP").toString());
        this.edgeMarginX = 4;
        this.edgeMarginY = 4;
        for (int i = 0; i < maxEffects; i++) {
            this.effects[i].ticks = 0;
        }
        for (int i = 0; i < playerCount; i++) {
            this.players[i].ticks = 0;
        }
        restartCreatures();
        resetHistory();
    }

    /**
     * Spawns the player car on its start marker. selectedCar 1 picks the viper images,
     * and any other value picks the audi images. Both use the viper stats, since spawnCreature's
     * first argument selects images and its second selects stats.
     */
    void restartCreatures() {
        int unused = 0;
        // With every slot cleared, spawnCreature takes slot 0, so it does not return playerCount
        // here and slot 1 stays not live.
        for (int i = 0; i < playerCount; i++) {
            this.players[i].ticks = 0;
        }
        if (this.selectedCar == 1) {
            cameraIndex = spawnCreature(viperType, viperType);
            playerIndex = cameraIndex;
        } else {
            cameraIndex = spawnCreature(audiType, viperType);
            playerIndex = cameraIndex;
        }
        // Starting heading per level, in 16 steps. With level 2 these are directions 2 (right), 4
        // (down) and 0 (up). Other levels keep the heading 1 set by spawnCreature, which is
        // direction 0.
        if (levelIndex == 0) {
            this.players[cameraIndex].heading = 4;
        }
        if (levelIndex == 1) {
            this.players[cameraIndex].heading = 8;
        }
        if (levelIndex == 2) {
            this.players[cameraIndex].heading = 0;
        }
        if (levelIndex == 3) {
            this.players[cameraIndex].heading = 4;
        }
        if (levelIndex == 4) {
            this.players[cameraIndex].heading = 4;
        }
        // tile 40 marks the start position; replace it with its left neighbour
        for (int row = 0; row < mapHeight; row++) {
            for (int col = 0; col < mapWidth; col++) {
                switch (this.tiles[col][row]) {
                    case 40:
                        this.players[cameraIndex].x = col * tileSize;
                        this.players[cameraIndex].y = row * tileSize;
                        this.tiles[col][row] = this.tiles[col - 1][row];
                        break;
                    default:
                        break;
                }
            }
        }
        System.out.println("restarted creatures");
    }

    /**
     * Returns the new car's slot, or playerCount when every slot is live. type goes to
     * initialState (the image set) and kind to currentState (the stat row); kind viperType reads
     * carStats row 1 and audiType row 2. Any other kind keeps the slot's previous score, ticks,
     * thrust and offsetY.
     */
    byte spawnCreature(byte type, int kind) {
        int done = 0;
        Rect rect = new Rect();
        byte slot = 0;
        while (slot < playerCount && this.players[slot].ticks != 0) {
            slot = (byte) (slot + 1);
        }
        // playerCount is out of range for players, so callers must check the result before
        // indexing with it.
        if (slot == playerCount) {
            return slot;
        }
        while (done == 0) {
            // Random tile position inside the margins, scaled by 16. With 120 tiles a side and
            // margin 4, tiles 4..115 give pixels 64..1840. The loop retries until the box hits
            // neither terrain nor another car, and it never ends if no such spot exists.
            this.players[slot].x = this.edgeMarginX + (nextRandom() % (mapWidth - this.edgeMarginX * 2));
            this.players[slot].y = this.edgeMarginY + (nextRandom() % (mapHeight - this.edgeMarginY * 2));
            this.players[slot].x *= 16;
            this.players[slot].y *= 16;
            this.players[slot].boxWidth = 16;
            this.players[slot].boxHeight = 20;
            this.players[slot].lift = 0;
            // The box is boxWidth wide and boxHeight high. hitTerrain and findCollidingPlayer
            // both change rect, so it is rebuilt on every attempt.
            rect.width = this.players[slot].boxWidth;
            rect.height = this.players[slot].boxHeight;
            rect.left = this.players[slot].x;
            rect.top = this.players[slot].y;
            if (hitTerrain(rect, slot) == 0 && findCollidingPlayer(rect, slot) == 0) {
                done = 1;
            }
        }
        if (type != kindTree && type != kindSpecial && type != kindSpecialAlt) {
            this.players[slot].frames = 0;
            this.players[slot].frameTicks = 1;
        } else {
            this.players[slot].frames = 0;
            this.players[slot].frameTicks = 1;
        }
        this.players[slot].velX = 0;
        this.players[slot].velY = 0;
        this.players[slot].throttle = 0;
        this.players[slot].animTicks = 0;
        this.players[slot].initialState = type;
        this.players[slot].currentState = (byte) kind;
        // headingDivisor divides the heading: cars use 2 so 16 heading steps map onto 8 images,
        // and other kinds keep 1.
        this.players[slot].headingDivisor = 1;
        // Car kinds get 100 score and 100 ticks and take thrust, doubled speed and offsetY from
        // their stat row.
        if (kind == viperType) {
            this.players[slot].score = 100;
            this.players[slot].ticks = 100;
            this.players[slot].thrust = (byte) this.carStats[1][1];
            this.players[slot].speed = (byte) (this.carStats[1][0] * 2);
            this.players[slot].offsetY = (byte) this.carStats[1][2];
            this.players[slot].headingDivisor = 2;
        } else if (kind == audiType) {
            this.players[slot].score = 100;
            this.players[slot].ticks = 100;
            this.players[slot].thrust = (byte) this.carStats[2][1];
            this.players[slot].speed = (byte) (this.carStats[2][0] * 2);
            this.players[slot].offsetY = (byte) this.carStats[2][2];
            this.players[slot].headingDivisor = 2;
        }
        // Type kindSpecial or kindSpecialAlt multiplies score by 5 and copies it into ticks, so a
        // car kind gets 500 ticks; the box grows to 28 by 20.
        if (type == kindSpecial || type == kindSpecialAlt) {
            this.players[slot].score *= 5;
            this.players[slot].ticks = this.players[slot].score;
            this.players[slot].boxWidth = 28;
            this.players[slot].boxHeight = 20;
        }
        // Every spawn starts with heading 1, friction phase 1, no jumpHeight and bonus set to the
        // level.
        this.players[slot].heading = 1;
        this.players[slot].phase = 1;
        this.players[slot].jumpHeight = 0;
        this.players[slot].bonus = (byte) levelIndex;
        this.players[slot].hitCount = 0;
        // These per-type overrides run after the stat copy, so they win: kindTree gets an 8 by 8
        // box and speed 40, the specials speed 20, and kindMarker speed 3 with frameTicks 5.
        if (type == kindTree) {
            this.players[slot].boxWidth = 8;
            this.players[slot].boxHeight = 8;
            this.players[slot].speed = 40;
        } else if (type == kindSpecial || type == kindSpecialAlt) {
            this.players[slot].speed = 20;
        }
        if (type == kindMarker) {
            this.players[slot].speed = 3;
            this.players[slot].frameTicks = 5;
        }
        loopIndex = 0;
        return slot;
    }

    /**
     * Keeps the camera centre X at least half a view from the left and at most (mapWidth - 2) *
     * tileSize minus half a view. With mapWidth 120 and a 176-pixel view, the range is 88..1918.
     */
    int clampX(int x) {
        if (x < viewWidth / 2) {
            return viewWidth / 2;
        }
        if (x > ((mapWidth - 2) * tileSize) - (viewWidth / 2)) {
            return ((mapWidth - 2) * tileSize) - (viewWidth / 2);
        }
        return x;
    }

    /**
     * Same as clampX, but for Y with mapHeight and viewHeight.
     */
    int clampY(int y) {
        if (y < viewHeight / 2) {
            return viewHeight / 2;
        }
        if (y > ((mapHeight - 2) * tileSize) - (viewHeight / 2)) {
            return ((mapHeight - 2) * tileSize) - (viewHeight / 2);
        }
        return y;
    }

    /**
     * Draws the ground layer for the window around the camera car. The camera tile is clamped so
     * the window stays inside the map: with viewWidth 176 and tileSize 17 the view is 10 tiles
     * with half 5, and on a 120-wide map camX stays in 5..112.
     */
    void drawVisibleTiles(Object graphics) {
        byte camX = (byte) (this.players[cameraIndex].x / tileSize);
        byte camY = (byte) (this.players[cameraIndex].y / tileSize);
        if (camX >= (mapWidth - 3) - ((viewWidth / tileSize) / 2)) {
            camX = (byte) ((mapWidth - 3) - ((viewWidth / tileSize) / 2));
        }
        if (camX <= (viewWidth / tileSize) / 2) {
            camX = (byte) ((viewWidth / tileSize) / 2);
        }
        if (camY >= (mapHeight - 3) - ((viewHeight / tileSize) / 2)) {
            camY = (byte) ((mapHeight - 3) - ((viewHeight / tileSize) / 2));
        }
        if (camY <= (viewHeight / tileSize) / 2) {
            camY = (byte) ((viewHeight / tileSize) / 2);
        }
        int clampedX = clampX(this.players[cameraIndex].x);
        int clampedY = clampY(this.players[cameraIndex].y);
        // Example: car x 500 gives camX 29, clampedX 500 and offsetX 17 - (500 - 493) = 10.
        // firstCol is 24, so column 24 is drawn at -17 + 10 = -7 and world x 500 lands at screen x
        // 85.
        this.offsetX = (byte) (tileSize - (clampedX - (camX * tileSize)));
        this.offsetY = (byte) (tileSize - (clampedY - (camY * tileSize)));
        byte firstCol = (byte) (camX - ((viewWidth / tileSize) / 2));
        byte firstRow = (byte) (camY - ((viewHeight / tileSize) / 2));
        // One extra column and row cover the partial tile at the far edge. The caps at mapWidth -
        // 1 and mapHeight - 1 are exclusive, so the last column and row are never drawn.
        int endCol = firstCol + ((viewWidth / tileSize) + 1);
        if (endCol > mapWidth - 1) {
            endCol = mapWidth - 1;
        }
        int endRow = firstRow + ((viewHeight / tileSize) + 1);
        if (endRow > mapHeight - 1) {
            endRow = mapHeight - 1;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        // The byte loop counters cover only maps whose side fits in 127.
        for (byte row = firstRow; row < endRow; row++) {
            for (byte col = firstCol; col < endCol; col++) {
                byte tile = this.tiles[col][row];
                // Tree edges 20, 21, 22, 24, 25 and 26 get grass tile 15 as their ground, and
                // trees 28..35 are skipped; drawTerrainTiles draws all of these on top. Tiles 23
                // and 27 are drawn only in this pass.
                if (tile != 20 && tile != 21 && tile != 22 && tile != 24 && tile != 25 && tile != 26) {
                    if (tile < 20 || tile > 35 || tile == 23 || tile == 27) {
                        // Values above 99 are overlays: the left neighbour's image is drawn first
                        // as the base, then the tile itself.
                        if (tile > 99) {
                            drawImage2(graphics, this.tileImages[this.tiles[col - 1][row]], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                            drawImage2(graphics, this.tileImages[tile], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                        } else {
                            drawImage2(graphics, this.tileImages[tile], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                        }
                    }
                } else {
                    drawImage2(graphics, this.tileImages[15], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                }
            }
        }
    }

    /**
     * Draws tree tiles 20..35, except 23 and 27, over the ground layer from drawVisibleTiles,
     * using the same window math. Its camera clamp uses mapWidth - 2 and mapHeight - 2, and the
     * window reaches two extra columns and rows instead of one.
     */
    void drawTerrainTiles(Object graphics) {
        byte camX = (byte) (this.players[cameraIndex].x / tileSize);
        byte camY = (byte) (this.players[cameraIndex].y / tileSize);
        if (camX >= (mapWidth - 2) - ((viewWidth / tileSize) / 2)) {
            camX = (byte) ((mapWidth - 2) - ((viewWidth / tileSize) / 2));
        }
        if (camX <= (viewWidth / tileSize) / 2) {
            camX = (byte) ((viewWidth / tileSize) / 2);
        }
        if (camY >= (mapHeight - 2) - ((viewHeight / tileSize) / 2)) {
            camY = (byte) ((mapHeight - 2) - ((viewHeight / tileSize) / 2));
        }
        if (camY <= (viewHeight / tileSize) / 2) {
            camY = (byte) ((viewHeight / tileSize) / 2);
        }
        int clampedX = clampX(this.players[cameraIndex].x);
        int clampedY = clampY(this.players[cameraIndex].y);
        this.offsetX = (byte) (tileSize - (clampedX - (camX * tileSize)));
        this.offsetY = (byte) (tileSize - (clampedY - (camY * tileSize)));
        byte firstCol = (byte) (camX - ((viewWidth / tileSize) / 2));
        byte firstRow = (byte) (camY - ((viewHeight / tileSize) / 2));
        int endCol = firstCol + ((viewWidth / tileSize) + 2);
        if (endCol > mapWidth - 1) {
            endCol = mapWidth - 1;
        }
        int endRow = firstRow + ((viewHeight / tileSize) + 2);
        if (endRow > mapHeight - 1) {
            endRow = mapHeight - 1;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        for (byte row = firstRow; row < endRow; row++) {
            for (byte col = firstCol; col < endCol; col++) {
                byte tile = this.tiles[col][row];
                if (tile > 19 && tile < 36 && tile != 23 && tile != 27) {
                    if (tile > 99) {
                        drawImage2(graphics, this.tileImages[this.tiles[col - 1][row]], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                        drawImage2(graphics, this.tileImages[tile], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                    } else {
                        drawImage2(graphics, this.tileImages[tile], (((col - firstCol) * tileSize) - tileSize) + this.offsetX, (((row - firstRow) * tileSize) - tileSize) + this.offsetY, 20);
                    }
                }
            }
        }
    }

    /**
     * Anchor 20 is TOP | LEFT and anchor 3 is HCENTER | VCENTER, as the Graphics constants define
     * them.
     */
    public void drawImage2(Object graphics, Object image, int x, int y, int anchor) {
        ((Graphics) graphics).drawImage((Image) image, x, y, anchor);
    }

    /**
     * Turns the key flags into the player's throttle and heading (0..15). Left sets throttle 1 and
     * up sets -1. Right and down turn one step and also set throttle 1.
     * comboCount grows while a direction key is pressed at its matching heading (0, 2, 4 or 6) and
     * resets otherwise; the check uses the heading before the turn.
     */
    protected void updateInput(Object graphics) {
        // Throttle is cleared first, so a frame with no key leaves the car coasting under
        // friction. Keys apply in the order left, right, up, down, so with up and down both held,
        // down's throttle 1 wins.
        this.players[playerIndex].throttle = 0;
        if (keyLeft || keyLeftHeld || keyAux || keyLeftTouch || keyLeftSecondary || keyLeftAux || keyLeftCombo || keyLeftFlag) {
            if (this.players[playerIndex].heading == 0) {
                comboCount++;
            } else {
                streakCount = 0;
                comboCount = 0;
            }
            this.players[playerIndex].throttle = 1;
        }
        if (keyRight || keyRightHeld || keyRightAlt || keyRightTouch) {
            if (this.players[playerIndex].heading == 2) {
                comboCount++;
            } else {
                streakCount = 0;
                comboCount = 0;
            }
            // Right steps the heading up by one with wrap: 15 becomes 0.
            this.players[playerIndex].heading += 1;
            if (this.players[playerIndex].heading > 15) {
                this.players[playerIndex].heading = 0;
            }
            this.players[playerIndex].throttle = 1;
        }
        if (keyUp || keyUpHeld || keyReverseHeld || keyUpTouch) {
            if (this.players[playerIndex].heading == 4) {
                comboCount++;
            } else {
                streakCount = 0;
                comboCount = 0;
            }
            this.players[playerIndex].throttle = -1;
        }
        if (keyDown || keyDownHeld || keyDownAlt || keyDownTouch) {
            if (this.players[playerIndex].heading == 6) {
                comboCount++;
            } else {
                streakCount = 0;
                comboCount = 0;
            }
            // Down steps the heading down by one with wrap: 0 becomes 15.
            this.players[playerIndex].heading -= 1;
            if (this.players[playerIndex].heading < 0) {
                this.players[playerIndex].heading = 15;
            }
            this.players[playerIndex].throttle = 1;
        }
        if (!keyLeftSecondary && !keyLeftAux && !keyLeftCombo && !keyLeftFlag) {
        }
        // The one-frame flags are cleared here; this method leaves the other aliases as they are.
        keyMenu = false;
        keyLeftFlag = false;
        keyLeftAux = false;
        keyHorn = false;
        keyUpTouch = false;
        keyNitroHeld = false;
        keyRightTouch = false;
        keyNitro = false;
        keyDownTouch = false;
        keyBoost = false;
        keyLeftTouch = false;
        keyHandbrake = false;
        keyCamera = false;
        keyRightAlt = false;
        keyDownAlt = false;
        keyReverseHeld = false;
        keyAux = false;
        // updateState then sets soundOn from the new heading.
        updateState(this.players[playerIndex]);
    }

    /**
     * Advances one body by one frame. velX and velY are X and Y velocity, and thrust is added
     * per frame. throttle is the throttle sign (1, -1 or 0) and phase is the friction
     * step. jumpHeight is added to Y velocity every frame. lift is height above ground and
     * liftSpeed is its rising speed. dirX and dirY gate thrust per axis so callers can try one axis
     * at a time.
     */
    protected void updatePhysics(GameState state, byte dirX, byte dirY, int index) {
        if (state.throttle != 0) {
            // animTicks is the animation counter and wraps at frames * frameTicks. With frames 0
            // the product is 0, so it stays at 0.
            state.animTicks += 1;
            if (state.animTicks >= state.frames * state.frameTicks) {
                state.animTicks = 0;
            }
            // Heading divided by headingDivisor gives 8 directions clockwise from up (0 up, 2
            // right, 4 down, 6 left), in the same order as the car images. Y grows downward, so
            // moving up subtracts.
            switch (state.heading / state.headingDivisor) {
                case 0:
                    if (dirY == 1) {
                        state.velY -= state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 1:
                    if (dirX == 1) {
                        state.velX += state.thrust * state.throttle;
                    }
                    if (dirY == 1) {
                        state.velY -= state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 2:
                    if (dirX == 1) {
                        state.velX += state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 3:
                    if (dirX == 1) {
                        state.velX += state.thrust * state.throttle;
                    }
                    if (dirY == 1) {
                        state.velY += state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 4:
                    if (dirY == 1) {
                        state.velY += state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 5:
                    if (dirX == 1) {
                        state.velX -= state.thrust * state.throttle;
                    }
                    if (dirY == 1) {
                        state.velY += state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 6:
                    if (dirX == 1) {
                        state.velX -= state.thrust * state.throttle;
                        break;
                    }
                    break;
                case 7:
                    if (dirX == 1) {
                        state.velX -= state.thrust * state.throttle;
                    }
                    if (dirY == 1) {
                        state.velY -= state.thrust * state.throttle;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Only cars are capped. Example: a viperType car with speed 20 is held to -20..20 on
            // each axis, or -18..18 in the slot equal to playerLimit.
            if (state.currentState == viperType || state.currentState == audiType) {
                byte maxSpeed;
                if (index == playerLimit) {
                    maxSpeed = (byte) (state.speed - 2);
                } else {
                    maxSpeed = state.speed;
                }
                if (state.velX > maxSpeed) {
                    state.velX = maxSpeed;
                }
                if (state.velY > maxSpeed) {
                    state.velY = maxSpeed;
                }
                if (state.velX < (-maxSpeed)) {
                    state.velX = (byte) (-maxSpeed);
                }
                if (state.velY < (-maxSpeed)) {
                    state.velY = (byte) (-maxSpeed);
                }
            }
        }
        // friction every second frame
        if (frameCount % 2 == 0) {
            // Friction moves each axis toward 0 by phase without crossing it: velX 5 with phase 1
            // becomes 4, and velX 1 with phase 3 stops at 0. Effects have phase 0, so they keep
            // their speed.
            if (state.velX > 0) {
                state.velX -= state.phase;
                if (state.velX < 0) {
                    state.velX = 0;
                }
            }
            if (state.velX < 0) {
                state.velX += state.phase;
                if (state.velX > 0) {
                    state.velX = 0;
                }
            }
            if (state.velY > 0) {
                state.velY -= state.phase;
                if (state.velY < 0) {
                    state.velY = 0;
                }
            }
            if (state.velY < 0) {
                state.velY += state.phase;
                if (state.velY > 0) {
                    state.velY = 0;
                }
            }
        }
        // liftSpeed drops by 1 per frame as vertical gravity, and lift moves by it. For sparks,
        // jumpHeight works as ordinary gravity on Y velocity.
        state.velY += state.jumpHeight;
        state.liftSpeed -= 1;
        state.x += state.velX;
        state.y += state.velY;
        state.lift += state.liftSpeed;
        // Keeps the body inside the map and stops motion on the clamped axis. With a 120 by 120
        // map and tileSize 17, X stays in 1..2006 and Y in 17..1972.
        if (state.x > (mapWidth - 2) * tileSize) {
            state.x = (mapWidth - 2) * tileSize;
            state.velX = 0;
        } else if (state.x <= 1) {
            state.x = 1;
            state.velX = 0;
        }
        if (state.y > (mapHeight - 4) * tileSize) {
            state.y = (mapHeight - 4) * tileSize;
            state.velY = 0;
        } else if (state.y <= tileSize) {
            state.y = tileSize;
            state.velY = 0;
        }
        if (state.lift < 0) {
            state.liftSpeed = 0;
            state.lift = 0;
        }
    }

    /**
     * Sets soundOn to 0 for headings 1..3 and to 1 for headings 5..7. Headings 0, 4 and 8..15
     * leave it unchanged.
     */
    void updateState(GameState state) {
        if (state.heading == 1 || state.heading == 2 || state.heading == 3) {
            state.soundOn = 0;
        } else if (state.heading == 5 || state.heading == 6 || state.heading == 7) {
            state.soundOn = 1;
        }
    }

    void updateAi(byte index) {
    }

    /**
     * Claims an effect slot and overrides its motion: velocity, jumpHeight, life in ticks, thrust,
     * speed and an animation length of frames * frameTicks. When the pool is full, it
     * returns maxEffects and sets nothing. Every value is cast to byte, so it must fit -128..127.
     */
    int spawnEffect(int type, int x, int y, int velX, int velY, int accel, int life, int thrust, int speed, int frames, int frameTicks) {
        // allocEffect uses the thrust argument for both thrust and speed. The assignments below
        // then replace its defaults, including the 20-tick life.
        int effect = allocEffect(x, y, 0, (byte) type, (byte) thrust);
        if (effect < maxEffects) {
            this.effects[effect].initialState = (byte) type;
            this.effects[effect].velX = (byte) velX;
            this.effects[effect].velY = (byte) velY;
            this.effects[effect].jumpHeight = (byte) accel;
            this.effects[effect].ticks = (byte) life;
            this.effects[effect].thrust = (byte) thrust;
            this.effects[effect].speed = (byte) speed;
            this.effects[effect].frames = (byte) frames;
            this.effects[effect].frameTicks = (byte) frameTicks;
        }
        return effect;
    }

    /**
     * Moves one car with axis-separated collision: a full trial move, then a Y-only move, then an
     * X-only move. The outcome is kept in two permission flags, canMoveX for X and canMoveY for Y,
     * both starting at 1. The final updatePhysics call thrusts only on the axes still permitted.
     */
    void updatePlayerMovement(byte index) {
        Rect rect = new Rect();
        int savedX = this.players[index].x;
        int savedY = this.players[index].y;
        byte savedVelX = this.players[index].velX;
        byte savedVelY = this.players[index].velY;
        int savedAnimTicks = this.players[index].animTicks;
        this.players[index].canMoveX = 1;
        this.players[index].canMoveY = 1;
        int unusedA = 0;
        int unusedB = 0;
        // A car moving with |velX| + |velY| above 3 gets a random hop: one frame in ten on average
        // adds 2 to liftSpeed.
        if (Math.abs(savedVelX) + Math.abs(savedVelY) > 3 && nextRandom() % 10 == 1) {
            this.players[index].liftSpeed += 2;
        }
        updatePhysics(this.players[index], (byte) 1, (byte) 1, index);
        byte movedVelX = this.players[index].velX;
        byte movedVelY = this.players[index].velY;
        rect.width = this.players[index].boxWidth;
        rect.height = this.players[index].boxHeight;
        rect.left = this.players[index].x;
        rect.top = this.players[index].y;
        // on a hit, retry moving along one axis at a time
        byte hitA;
        // A clear first trial leaves both flags at 1. On a hit, the Y-only retry decides: if it is
        // clear, only X is blocked; if not, Y is blocked and an X-only retry runs, and a hit there
        // blocks X as well.
        if ((hitA = hitTerrain(rect, index)) != 0) {
            this.players[index].x = savedX;
            this.players[index].y = savedY;
            this.players[index].velX = 0;
            this.players[index].velY = savedVelY;
            this.players[index].animTicks = savedAnimTicks;
            updatePhysics(this.players[index], (byte) 0, (byte) 1, index);
            rect.width = this.players[index].boxWidth;
            rect.height = this.players[index].boxHeight;
            rect.left = this.players[index].x;
            rect.top = this.players[index].y;
            byte hitB;
            if ((hitB = hitTerrain(rect, index)) != 0) {
                this.players[index].canMoveY = 0;
                this.players[index].x = savedX;
                this.players[index].y = savedY;
                this.players[index].velX = savedVelX;
                this.players[index].velY = 0;
                this.players[index].animTicks = savedAnimTicks;
                updatePhysics(this.players[index], (byte) 1, (byte) 0, index);
                rect.width = this.players[index].boxWidth;
                rect.height = this.players[index].boxHeight;
                rect.left = this.players[index].x;
                rect.top = this.players[index].y;
                byte hitC;
                if ((hitC = hitTerrain(rect, index)) != 0) {
                    this.players[index].canMoveX = 0;
                }
            } else {
                this.players[index].canMoveX = 0;
            }
        }
        // Every trial is undone here. Only position, velocity and the animation counter are
        // restored, so each trial call has still advanced liftSpeed and lift.
        this.players[index].x = savedX;
        this.players[index].y = savedY;
        this.players[index].velX = savedVelX;
        this.players[index].velY = savedVelY;
        this.players[index].animTicks = savedAnimTicks;
        // A blocked X axis loses its velocity. A car on the ground (lift 0) bounces with
        // liftSpeed = (2 + |trial speed|) >> 2; the larger saved speed picks which axis feeds it.
        // Example: a trial X speed of 10 gives (2 + 10) >> 2 = 3.
        if (this.players[index].canMoveX == 0) {
            this.players[index].velX = 0;
            if (this.players[index].lift == 0) {
                if (Math.abs(savedVelX) > Math.abs(savedVelY)) {
                    this.players[index].liftSpeed = (byte) ((2 + Math.abs(movedVelX)) >> 2);
                } else {
                    this.players[index].liftSpeed = (byte) ((2 + Math.abs(movedVelY)) >> 2);
                }
            }
        }
        if (this.players[index].canMoveY == 0) {
            this.players[index].velY = 0;
            if (this.players[index].lift == 0) {
                if (Math.abs(savedVelX) > Math.abs(savedVelY)) {
                    this.players[index].liftSpeed = (byte) ((2 + Math.abs(movedVelX)) >> 2);
                } else {
                    this.players[index].liftSpeed = (byte) ((2 + Math.abs(movedVelY)) >> 2);
                }
            }
        }
        // The committed move, with canMoveX and canMoveY passed as the dirX and dirY thrust flags.
        updatePhysics(this.players[index], this.players[index].canMoveX, this.players[index].canMoveY, index);
        // rect still holds the last trial's box, already shifted up by hitTerrain, not the
        // committed position.
        checkFinish(rect, index);
    }

    /**
     * Input runs first so the steered car's throttle and heading are set before any slot moves.
     * Each live slot then moves, gets AI if it is not the steered car, and may leave smoke.
     */
    void updateCreatures(Object graphics) {
        updateInput(graphics);
        for (byte index = 0; index < playerCount; index = (byte) (index + 1)) {
            if (this.players[index].ticks > 0) {
                // paused counts down by one per frame while it is positive.
                if (this.players[index].paused > 0) {
                    this.players[index].paused--;
                }
                if (this.players[playerIndex].velX <= 12 && this.players[playerIndex].velY <= 12 && this.players[playerIndex].velX <= 7 && this.players[playerIndex].velY <= 7 && this.players[playerIndex].velX <= 0 && this.players[playerIndex].velY > 0) {
                }
                updatePlayerMovement(index);
                if (index != playerIndex) {
                    updateAi(index);
                }
                // Smoke life comes from the steered car's speed, not the smoking car's: (|velX| +
                // |velY|) * 2, capped at 8. Example: velX 3 and velY 0 give 6 ticks. A stopped
                // player gives life 0, which frees the slot at once, so no smoke shows.
                int sparkTicks = (Math.abs(this.players[playerIndex].velX) + Math.abs(this.players[playerIndex].velY)) * 2;
                if (sparkTicks > 8) {
                    sparkTicks = 8;
                }
                // smoke trail behind cars near the player
                if (this.frameCount % 2 == 0 && this.players[index].x > (this.players[playerIndex].x - (viewWidth / 2)) - tileSize && this.players[index].x < this.players[playerIndex].x + (viewWidth / 2) + tileSize && this.players[index].y > (this.players[playerIndex].y - (viewHeight / 2)) - tileSize && this.players[index].y < this.players[playerIndex].y + (viewHeight / 2) + tileSize) {
                    // Each direction has a fixed offset plus a random 0..7 spread (0..11 and 0..1
                    // for direction 7). Smoke is type 0 with no thrust and an 8-frame cycle (frames
                    // 8, frameTicks 1).
                    if (this.players[index].heading / this.players[index].headingDivisor == 0) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 + 0, this.players[index].y + 4 + nextRandom() % 8 - 4, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 1) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 - 6, this.players[index].y + 4 + nextRandom() % 8 - 6, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 2) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 - 10, this.players[index].y + 4 + nextRandom() % 8 - 14, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 3) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 - 6, this.players[index].y + 4 + nextRandom() % 8 - 20, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 4) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 + 5, this.players[index].y + 2 + nextRandom() % 8 - 23, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 5) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 + 15, this.players[index].y + 0 + nextRandom() % 8 - 17, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 6) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 8 + 21, this.players[index].y + 8 + nextRandom() % 8 - 17, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                    if (this.players[index].heading / this.players[index].headingDivisor == 7) {
                        spawnEffect(0, this.players[index].x + nextRandom() % 12 + 18, this.players[index].y + 4 + nextRandom() % 2 + 0, 0, 0, 0, sparkTicks, 0, 3, 8, 1);
                    }
                }
            }
        }
    }

    /**
     * Gives a slot that is not live a single tick so it counts as live. A slot that is already
     * live keeps its ticks.
     */
    void activatePlayer(byte index, int x, int y) {
        if (this.players[index].ticks <= 0) {
            this.players[index].ticks = 1;
        }
        if (this.players[index].ticks <= 0 && index != playerIndex) {
            this.players[index].ticks = 0;
        }
    }

    /**
     * Ages every active effect by one tick and moves it with both axes on. The animation counter
     * is wrapped again after the move, using frames * frameTicks.
     */
    void updateEffects(Object graphics) {
        for (byte index = 0; index < maxEffects; index = (byte) (index + 1)) {
            if (this.effects[index].ticks != 0) {
                this.effects[index].ticks -= 1;
                int savedX = this.effects[index].x;
                int savedY = this.effects[index].y;
                updatePhysics(this.effects[index], (byte) 1, (byte) 1, index);
                if (this.effects[index].animTicks >= this.effects[index].frames * this.effects[index].frameTicks) {
                    this.effects[index].animTicks = 0;
                }
            }
        }
        int unused = 0;
    }

    /**
     * Screen position is world position minus the camera centre, plus half the view rounded down
     * to whole tiles. With a 176-pixel view and tileSize 17, that half is 5 * 17 = 85. Effects at
     * a screen X or Y of 0 or less are skipped. Anchor 3 is HCENTER | VCENTER, and the frame shown
     * is animTicks / frameTicks.
     */
    void drawEffects(Object graphics) {
        for (byte index = 0; index < maxEffects; index = (byte) (index + 1)) {
            if (this.effects[index].ticks > 0) {
                int savedX = this.effects[index].x;
                int savedY = this.effects[index].y;
                int clampedX = clampX(this.players[cameraIndex].x);
                int clampedY = clampY(this.players[cameraIndex].y);
                int screenX = (savedX - clampedX) + (((viewWidth / tileSize) / 2) * tileSize);
                int screenY = (savedY - clampedY) + (((viewHeight / tileSize) / 2) * tileSize);
                if (screenX > 0 && screenY > 0 && this.effects[index].ticks > 0) {
                    drawImage2(graphics, this.effectImages[this.effects[index].initialState][this.effects[index].animTicks / this.effects[index].frameTicks], screenX, screenY, 3);
                }
            }
        }
    }

    /**
     * Draws live cars in slot order, so higher slots cover lower ones. The sprite is moved left by
     * half the box width and up by the box height, then by a fixed -8, +10 and a per-direction
     * offset. The shadow stays on the ground while the car is raised by lift.
     */
    void drawCars(Object graphics) {
        int unused = 0;
        for (byte i = 0; i < playerCount; i = (byte) (i + 1)) {
            this.drawOrder[i] = i;
        }
        for (byte i = 0; i < playerCount; i = (byte) (i + 1)) {
            if (this.players[this.drawOrder[i]].ticks > 0) {
                int carX = this.players[this.drawOrder[i]].x;
                int carY = this.players[this.drawOrder[i]].y;
                int clampedX = clampX(this.players[cameraIndex].x);
                int clampedY = clampY(this.players[cameraIndex].y);
                // Example with viewWidth 176, boxWidth 16, heading 0 and the car at the camera
                // centre: 85 - 8 - 8 + 14 gives drawX 83.
                int drawX = (carX - clampedX) + (((viewWidth / tileSize) / 2) * tileSize) - (this.players[this.drawOrder[i]].boxWidth / 2);
                int drawY = (carY - clampedY) + (((viewHeight / tileSize) / 2) * tileSize) - this.players[this.drawOrder[i]].boxHeight;
                if (this.players[this.drawOrder[i]].lastKey > 0) {
                    int shadowMode = 1;
                } else if (this.players[this.drawOrder[i]].mode > 0 && this.players[this.drawOrder[i]].animTicks / this.players[this.drawOrder[i]].frameTicks != 0) {
                    int shadowMode = 2;
                } else {
                    int shadowMode = 0;
                }
                int shadowMode = 1;
                drawX -= 8;
                drawY += 10;
                switch (this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor) {
                    case 0:
                        drawX += 14;
                        drawY -= 12;
                        break;
                    case 1:
                        drawX += 7;
                        drawY -= 8;
                        break;
                    case 2:
                        drawX += 8;
                        drawY -= 4;
                        break;
                    case 3:
                        drawX += 8;
                        drawY -= 8;
                        break;
                    case 4:
                        drawX += 16;
                        drawY -= 6;
                        break;
                    case 5:
                        drawX += 4;
                        drawY -= 8;
                        break;
                    case 6:
                        drawX += 2;
                        drawY -= 4;
                        break;
                    case 7:
                        drawX += 2;
                        drawY -= 8;
                        break;
                    default:
                        break;
                }
                if (shadowMode != 0) {
                    // Opposite directions share a shadow image from viperType slots 8..11: 0 and 4
                    // use slot 8, 1 and 5 slot 9, 2 and 6 slot 10, 3 and 7 slot 11, each with a
                    // small fixed offset.
                    if (this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 0 || this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 4) {
                        drawImage2(graphics, this.carImages[0][8], drawX + 2, drawY + 2, 20);
                    }
                    if (this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 1 || this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 5) {
                        drawImage2(graphics, this.carImages[0][9], drawX + 5, drawY + 2, 20);
                    }
                    if (this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 2 || this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 6) {
                        drawImage2(graphics, this.carImages[0][10], drawX + 2, drawY + 4, 20);
                    }
                    if (this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 3 || this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor == 7) {
                        drawImage2(graphics, this.carImages[0][11], drawX + 5, drawY + 2, 20);
                    }
                    // The car image is picked by initialState and direction and raised by lift. It
                    // is drawn after the shadow, so it covers it.
                    drawImage2(graphics, this.carImages[this.players[this.drawOrder[i]].initialState][this.players[this.drawOrder[i]].heading / this.players[this.drawOrder[i]].headingDivisor], drawX, drawY - this.players[this.drawOrder[i]].lift, 20);
                }
            }
        }
    }

    /**
     * Returns 0 for every slot.
     */
    byte checkFinish(Rect rect, byte index) {
        if (index == playerIndex) {
            int centerX = (rect.left + (rect.width / 2)) / tileSize;
            int centerY = (rect.top + (rect.height / 2)) / tileSize;
            int leftTile = rect.left / tileSize;
            int topTile = rect.top / tileSize;
            int rightTile = (rect.left + rect.width) / tileSize;
            int bottomTile = (rect.top + rect.height) / tileSize;
        }
        return (byte) 0;
    }

    /**
     * Returns other + 1 for the first live slot, other than index, whose box is hit, or 0 when
     * none is. It moves rect's left and top in by 8 and shrinks width and height by 8, so only the
     * left and top edges move, and the caller's rect keeps those changes.
     */
    byte findCollidingPlayer(Rect rect, byte index) {
        int margin = 5;
        rect.left += 8;
        rect.top += 8;
        rect.width -= 8;
        rect.height -= 8;
        // A hit is any of rect's four corners inside the other box taken from x - 5 to x +
        // boxWidth - 5 and from y - 5 to y + boxHeight - 5. Example: another car at (100, 100)
        // with a 16 by 20 box covers x 95..111 and y 95..115.
        for (int other = 0; other < playerCount; other++) {
            if (other != index && this.players[other].ticks > 0 && ((rect.left <= (this.players[other].x + this.players[other].boxWidth) - margin && rect.top <= (this.players[other].y + this.players[other].boxHeight) - margin && rect.top >= this.players[other].y - margin && rect.left >= this.players[other].x - margin) || ((rect.left + rect.width <= (this.players[other].x + this.players[other].boxWidth) - margin && rect.top <= (this.players[other].y + this.players[other].boxHeight) - margin && rect.top >= this.players[other].y - margin && rect.left + rect.width >= this.players[other].x - margin) || ((rect.left <= (this.players[other].x + this.players[other].boxWidth) - margin && rect.top + rect.height <= (this.players[other].y + this.players[other].boxHeight) - margin && rect.top + rect.height >= this.players[other].y - margin && rect.left >= this.players[other].x - margin) || (rect.left + rect.width <= (this.players[other].x + this.players[other].boxWidth) - margin && rect.top + rect.height <= (this.players[other].y + this.players[other].boxHeight) - margin && rect.top + rect.height >= this.players[other].y - margin && rect.left + rect.width >= this.players[other].x - margin))))) {
                // A struck car with nonzero offsetY makes activatePlayer run on the querying slot.
                if (this.players[other].offsetY != 0) {
                    activatePlayer(index, this.players[other].offsetY, 0);
                }
                return (byte) (other + 1);
            }
        }
        return 0;
    }

    /**
     * Returns 1 when the box touches a solid tile and 0 otherwise. It first moves rect.top up by
     * half the height and keeps that change. A checker tile near the top-left corner restarts the
     * race through the host, even when no solid tile is hit.
     */
    byte hitTerrain(Rect rect, byte index) {
        rect.top -= rect.height / 2;
        int inset = 8;
        // hitX and hitY keep the point of the last solid probe, where the right and bottom probes
        // are pulled in by inset 8. Example: a 16 by 20 box at (200, 300) shifts to top 290 and
        // probes x 200 and 208 with y 290 and 302, which are columns 11 and 12 of row 17.
        int hitX = 0;
        int hitY = 0;
        // The checker probe is the tile holding the point half a tile inside the shifted top-left
        // corner.
        int col = (rect.left + (tileSize / 2)) / tileSize;
        int row = (rect.top + (tileSize / 2)) / tileSize;
        if (this.tiles[col][row] == checkerTile) {
            System.out.println(new StringBuffer().append("You Passed ").append(this.tiles[col][row]).toString());
            this.host.resetRace();
        }
        // solid tiles are 20..99 except the passable tree edges 20, 21, 24 and 25
        if (this.tiles[rect.left / tileSize][rect.top / tileSize] > 19 && this.tiles[rect.left / tileSize][rect.top / tileSize] < 100 && this.tiles[rect.left / tileSize][rect.top / tileSize] != 20 && this.tiles[rect.left / tileSize][rect.top / tileSize] != 24 && this.tiles[rect.left / tileSize][rect.top / tileSize] != 21 && this.tiles[rect.left / tileSize][rect.top / tileSize] != 25) {
            hitX = rect.left;
            hitY = rect.top;
        }
        if (this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] > 19 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] < 100 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] != 20 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] != 24 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] != 21 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][rect.top / tileSize] != 25) {
            hitX = rect.left + (rect.width - inset);
            hitY = rect.top;
        }
        if (this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] > 19 && this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] < 100 && this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 20 && this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 24 && this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 21 && this.tiles[rect.left / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 25) {
            hitX = rect.left;
            hitY = rect.top + (rect.height - inset);
        }
        if (this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] > 19 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] < 100 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 20 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 24 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 21 && this.tiles[(rect.left + (rect.width - inset)) / tileSize][(rect.top + (rect.height - inset)) / tileSize] != 25) {
            hitX = rect.left + (rect.width - inset);
            hitY = rect.top + (rect.height - inset);
        }
        if (hitX == 0 && hitY == 0) {
            return 0;
        }
        loopIndex = 0;
        // Sparks scale with the slot's speed as (|velX| + |velY|) / 2, so velX 6 and velY 3 give 4
        // sparks. Each starts with X speed -4..3 and Y speed -7..-4 and lives 6..11 ticks. Upward
        // thrust 1 and jumpHeight 2 raise Y speed by 1 per frame, so -5 becomes -4.
        while (loopIndex < (Math.abs(this.players[index].velX) + Math.abs(this.players[index].velY)) / 2) {
            spawnEffect(3, hitX, hitY, nextRandom() % 8 - 4, -4 - nextRandom() % 4, 2, 6 + nextRandom() % 6, 1, 16, 0, 30);
            loopIndex++;
        }
        if (Math.abs(this.players[index].velX) + Math.abs(this.players[index].velY) > 8) {
        }
        return 1;
    }

    /**
     * Takes the first slot with ticks 0 and resets it to a 20-tick, 8 by 8 effect at (x, y) with
     * no friction (phase 0), returning its index. Returns maxEffects when all slots are busy.
     * speed sets both thrust and speed.
     */
    int allocEffect(int x, int y, int heading, byte type, byte speed) {
        int slot;
        for (slot = 0; slot < maxEffects; slot++) {
            if (this.effects[slot].ticks == 0) {
                this.effects[slot].ticks = 20;
                this.effects[slot].boxWidth = 8;
                this.effects[slot].boxHeight = 8;
                this.effects[slot].x = x;
                this.effects[slot].y = y;
                this.effects[slot].animTicks = 0;
                this.effects[slot].velX = 0;
                this.effects[slot].velY = 0;
                this.effects[slot].initialState = type;
                this.effects[slot].heading = (byte) heading;
                this.effects[slot].headingDivisor = 1;
                this.effects[slot].thrust = speed;
                this.effects[slot].speed = speed;
                this.effects[slot].throttle = 1;
                this.effects[slot].offsetY = 1;
                this.effects[slot].phase = 0;
                this.effects[slot].jumpHeight = 0;
                this.effects[slot].frames = 0;
                this.effects[slot].frameTicks = 1;
                this.effects[slot].soundOn = 1;
                this.effects[slot].lastKey = 0;
                this.effects[slot].mode = 0;
                return slot;
            }
        }
        // After a full scan slot equals maxEffects, which spawnEffect checks before using it.
        return slot;
    }

    /**
     * Draws two HUD images at the bottom corners and the race clock at the bottom left.
     */
    void drawHud(Object graphics) {
        int unused = 0;
        byte speedMagnitude;
        if (Math.abs(this.players[playerIndex].velX) > Math.abs(this.players[playerIndex].velY)) {
            speedMagnitude = (byte) Math.abs(this.players[playerIndex].velX);
        } else {
            speedMagnitude = (byte) Math.abs(this.players[playerIndex].velY);
        }
        // The right HUD image is centred 28 pixels from the right edge and 7 above the bottom; the
        // left one is centred at x 8.
        drawImage2(graphics, this.effectImages[2][2], (viewWidth - 20) - 8, viewHeight - 7, 3);
        ((Graphics) graphics).setColor(0);
        // elapsed time is in tenths of a second
        int minutes = this.host.elapsedTime / 600;
        // Example: elapsedTime 1234 gives 2 minutes and (1234 - 1200) / 10 = 3 seconds, shown as
        // 2:03; the tenths digit is dropped.
        int seconds = (this.host.elapsedTime - (minutes * 600)) / 10;
        // Below 10 seconds a 0 is inserted. The text is drawn twice, first in colour 0 and then in
        // colour 11184810 one pixel right and one up.
        if (seconds < 10) {
            ((Graphics) graphics).drawString(new StringBuffer().append("").append(minutes).append(":0").append(seconds).toString(), 16, viewHeight - 11, 20);
            ((Graphics) graphics).setColor(11184810);
            ((Graphics) graphics).drawString(new StringBuffer().append("").append(minutes).append(":0").append(seconds).toString(), 17, (viewHeight - 11) - 1, 20);
        } else {
            ((Graphics) graphics).drawString(new StringBuffer().append("").append(minutes).append(":").append(seconds).toString(), 16, viewHeight - 11, 20);
            ((Graphics) graphics).setColor(11184810);
            ((Graphics) graphics).drawString(new StringBuffer().append("").append(minutes).append(":").append(seconds).toString(), 17, (viewHeight - 11) - 1, 20);
        }
        drawImage2(graphics, this.effectImages[2][1], 8, viewHeight - 7, 3);
    }

    /**
     * Maps a code to a fixed label: codes 1 and 2 give empty strings, 3..11 each give their own
     * text, and any other code gives the default.
     */
    String getCarName(int code) {
        switch (code) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "300ZX";
            case 4:
                return "200SX";
            case 5:
                return "CZK";
            case 6:
                return "FIN";
            case 7:
                return "SWI";
            case 8:
                return "NDL";
            case 9:
                return "JAP";
            case 10:
                return "ENG";
            case 11:
                return "GER";
            default:
                return "Aus";
        }
    }
}
