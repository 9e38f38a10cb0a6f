/*
 * Runs a top-down racing game's screen: it turns key events into menu moves or into boolean
 * control flags on the RaceWorld model, and paints either the race or the current menu. The int
 * screenState picks the menu screen, and currentScreen equal to ww_Main.idleState switches
 * painting and input to the race itself. A lazily created Timer drives repainting, and paint both
 * advances the race clock and checks the loading countdown and the music. After each race
 * resetRace scores the run, makes up the rival times, sorts them into ranking and picks the next
 * screen. Best times are kept per difficulty through ScoreStore.
 */
package obtatra;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Most screen changes follow one pattern: set actionFlag to 1, lower slideX and assign
 * screenState. Both keyPressed and drawScreen ignore menus until slideX is back above x / 2 - 5.
 */
class RaceCanvas extends FullCanvas
{
    /**
     * Whether the MIDI player may run. checkMusic, playMusic and pauseMusic read it, while the
     * static soundSetting only decides the on/off label in the main menu.
     */
    boolean soundOn = true;
    boolean started = true ;
    /**
     * Canvas width, refreshed on every paint. Used with height for all centering.
     */
    public int x;
    public int height;
    /**
     * One-based selection shared by the menus: 1 to 7 in the main menu, 1 to 3 in the pause menu,
     * and 1 to menuCount + 1 on car selection. Screens reset it to 1 when they hand over.
     */
    public int menuIndex;
    /**
     * Menu screen code: 0 after loading, 1 pause, 2 result, 4 main menu, 5 ranking, 6 car
     * selection, 8 help, 9 best times, 10 about, 11 race end, 12 initial box image, 13 splash.
     * ww_Main.finalState is the value used while a race runs.
     */
    public int screenState;

    /**
     * The help screen (state 8) reads this to decide whether a key goes back to the main menu or
     * the pause menu.
     */
    int menuKind;       // 1: main menu, 2: pause menu
    byte actionFlag;
    /**
     * Byte position of the sliding logo, and also the gate for menu input and drawing. Compound
     * subtraction narrows back to byte, so values wrap within -128 to 127.
     */
    byte slideX;
    /**
     * Picks the on/off label: 1 shows on, 0 shows off. Main menu item 4 changes it together with
     * soundOn.
     */
    public static int soundSetting = 1;
    byte startOffset;
    byte titleTimer;
    public static int stage = 1;
    /**
     * Difficulty from 1 to 3. Main menu item 5 cycles it, and it is also the ScoreStore record
     * number used by saveRecord.
     */
    public static int difficulty = 1;
    /**
     * The hint line at the bottom of menu screens appears only once this is above 20.
     */
    public static int hintTicks;
    /**
     * Loading countdown. 0 means idle; a key on state 12 sets it to 2, and each paint then adds
     * one until it passes 10.
     */
    int loadingTicks;
    /**
     * Race clock, cumulative over the whole season. Paint adds 8 per racing frame, and the
     * displays read 600 units as a minute and 10 as a second. Only main menu item 1 clears it.
     */
    int elapsedTime;
    String text;
    String levelLabel1;
    String levelLabel2;
    String levelLabel3;
    int textWidth;
    /**
     * Height of the rising "ready" text. It grows by 2 per paint.
     */
    int animCounter;
    /**
     * 0 while the ready text runs and 1 once it has finished. The race clock and the creature and
     * effect updates run only at 1.
     */
    int readyFlag;
    int shadowColor;
    int grayColor;
    int highlightColor;
    int whiteColor;
    /**
     * Starts at 12 but the constructor replaces it with the small font's height plus one. All menu
     * rows are spaced by it.
     */
    private int lineHeight;
    /**
     * Paint and keyPressed compare this with ww_Main.idleState to choose race mode or menu mode.
     */
    public int currentScreen;
    /**
     * 40 rows of 4 ints. The constructor sets column 1 of each row to 0.
     */
    int[][] eventLog;
    public Font font;
    public ww_Main midlet;
    /**
     * Score storage. Record numbers 1 to 3 match the difficulties, and selectRecord has to come
     * before getScore or saveScore.
     */
    public ScoreStore stopWatch;
    private Display display;
    /**
     * Created on the first paint and cleared by stopTimer, so the next paint starts a new one.
     */
    public Timer repaintTimer;
    private TimerTask repaintTask;
    public RaceWorld model;
    /**
     * Sorted copy of model.raceResults. Each row holds a car number (99 for the player) and a
     * cumulative time, and sortRanking rebuilds it.
     */
    public int[][] ranking;
    /**
     * Scratch value reused by several methods: level index in resetRace and drawRaceEnd,
     * difficulty in drawMainMenu, elapsed ticks in drawResult. Only resetRace reads it back, and
     * it does so within the same call.
     */
    int stageCopy;
    /**
     * Loaded from record 1 in the constructor, but car selection sets it to 1 on every key, which
     * limits the choice to two cars.
     */
    int menuCount;

    int pendingA;
    int pendingB;
    int pendingC;
    int pendingD;

    Random random;
    /**
     * MIDI player built by initMusic. It is null when creation failed.
     */
    Player player;

    /* Saves the race time as the best time when it beats the stored one. */
    protected void saveRecord() {
        // selectRecord has to come first, because getScore and saveScore act on whichever record
        // was selected last. drawBestTimes leaves record 3 selected.
        stopWatch.selectRecord(difficulty);
        int n2 = stopWatch.getScore();
        // A stored 0 counts as no record yet, so the first finished season always saves. Lower
        // times are better: for example, a stored 9000 against elapsedTime 8800 is replaced.
        if (n2 > elapsedTime || n2 == 0) {
           stopWatch.saveSettings(difficulty);
           stopWatch.saveScore(elapsedTime, 0);
        }
    }

    /**
     * Music is set up before anything else, and the canvas opens on screen state 12, where it
     * waits for a key to start loading.
     */
    public RaceCanvas(ww_Main ww) {
        initMusic();
        menuIndex = 1;
        screenState = 12;
        loadingTicks = 0;
        levelLabel1 = "等级 1 :";
        levelLabel2 = "等级 2 :";
        levelLabel3 = "等级 3 :";
        animCounter = 0;
        readyFlag = 0;
        shadowColor = 0;
        // The three grays are 0x444444 and 0xBBBBBB, plus white. The text helpers draw shadowColor
        // one pixel right and down, then the main color on top.
        grayColor = 4473924;
        highlightColor = 12303291;
        whiteColor = 0xFFFFFF;
        lineHeight = 12;
        pendingA = 0;
        pendingB = 0;
        pendingC = 0;
        pendingD = 0;
        random = new Random();
        midlet = ww;
        model = new RaceWorld( this );
        stopWatch = new ScoreStore();
        display = Display.getDisplay( ww );
        // Eleven rows, each holding a car number and a time. Rows 0 to 9 are the player and the
        // nine rivals that resetRace fills.
        ranking = new int[ 11 ][ 2 ];
        elapsedTime = 0;
        stopWatch.open();
        stopWatch.selectRecord( 1 );
        menuCount = stopWatch.getScore();
        // startOffset gets -60 here. Nothing else in this class reads or writes it.
        startOffset = (byte) -60;
        eventLog = new int[ 40 ][ 4 ];
        // All three images sit in one try block, so a failure on the first one skips the rest. The
        // exception is ignored, which leaves those fields as they were.
        try {
            model.titleImage = Image.createImage( "/legal.png" );
            model.overlayImage = Image.createImage( "/legal.png" );
            model.pauseImage = Image.createImage( "/box.png" );
        } catch(Exception ex) {}

        font = Font.getDefaultFont();
        // MIDP constants: system face (0), plain style (0), small size (8). This replaces the
        // default font read just above, and the draw methods set the same font on Graphics so
        // stringWidth matches what is drawn.
        font = Font.getFont( 0, 0, 8 );
        lineHeight = font.getHeight() + 1;
        for( int n = 0; n < 40; ++n ) {
            eventLog[ n ][ 1 ] = 0;
        }
    }

    /* Draws the about screen with the publisher's contact details. */
    void drawAbout(Graphics g) {
        text = "关于";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        // Anchor 24 is TOP|RIGHT. Putting the right edge at x / 2 + textWidth / 2 centers the
        // string horizontally, and the grey copy one pixel down and right serves as its shadow.
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 3 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 3, 24 );

        text = "示例网站";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );

        text = "www.portal.example";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 1 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 1, 24 );

        text = "客服电话:4000000000";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 0 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 0, 24 );
        text = "客服邮箱";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 1 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 1, 24 );

        text = "kefu@portal.example";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );

        text = "";
        textWidth = font.stringWidth( text );
        g.setColor( grayColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 3 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 3, 24 );
    }

    /* Sorts ranking entries by time using bubble sort. */
    void sortRanking() {
        // Rebuilds ranking from the model each time, so rows never keep stale sort order from a
        // previous race.
        for( int n = 0; n < 11; ++n ) {
            ranking[ n ][ 0 ] = model.raceResults[ n ][ 0 ];
            ranking[ n ][ 1 ] = model.raceResults[ n ][ 1 ];
        }
        // Nine passes, each comparing neighbours 0..9. That is enough to fully sort those ten rows
        // by time, ascending. Row 10 is never compared and keeps its copied values.
        for( int n2 = 0; n2 < 9; ++n2 ) {
            for( int n3 = 0; n3 < 9; ++n3 ) {
                // Only a strictly greater time swaps, so equal times keep their existing order.
                // The car number moves together with its time.
                if( ranking[ n3 ][ 1 ] > ranking[ n3 + 1 ][ 1 ] ) {
                    // Swap time
                    int n4 = ranking[ n3 + 1 ][ 1 ];
                    ranking[ n3 + 1 ][ 1 ] = ranking[ n3 ][ 1 ];
                    ranking[ n3 ][ 1 ] = n4;
                    // Also swap car number
                    int n5 = ranking[ n3 + 1 ][ 0 ];
                    ranking[ n3 + 1 ][ 0 ] = ranking[ n3 ][ 0 ];
                    ranking[ n3 ][ 0 ] = n5;

                    System. out .println( "Time Moved" );
                }
            }
        }
    }

    /* Switches the active screen mode. */
    void setScreen(int n) {
        // Writes through the static ww_Main.game reference, not through this, and switches its
        // currentScreen to ww_Main.startState so painting leaves race mode.
        ww_Main.game.currentScreen = ww_Main.startState;
        ww_Main.game.screenState = n;
    }

    /* Handles key release events to clear the input flags. */
    protected void keyReleased( int n ) {
        // Both the raw key code and its game action are checked. This way a device that reports
        // arrows one way or the other still clears the same flag.
        int action = this .getGameAction( n );
        // Codes 42 and 35 are '*' and '#', and 48 to 57 are the digits '0' to '9'. Only the first
        // flag of each pair set by handleKeyCodes is cleared here; the second (keyLeftAux,
        // keyCamera and the rest) is not touched.
        switch( n ) {
            case 42: {
                model.keyLeftSecondary = false;
                break;
            }
            case 35: {
                model.keyLeftCombo = false;
                break;
            }
            case 48: {
                model.keyFire = false;
                break;
            }
            case 49: {
                model.keyFireHeld = false;
                break;
            }
            case 51: {
                model.keyFireAlt = false;
                break;
            }
            case 53: {
                model.keyPause = false;
                break;
            }
            case 55: {
                model.keyFireTouch = false;
                break;
            }
            case 57: {
                model.keyBrake = false;
                break;
            }
            case 52: {
                model.keyDownHeld = false;
                break;
            }
            case 56: {
                model.keyUpHeld = false;
                break;
            }
            case 50: {
                model.keyLeftHeld = false;
                break;
            }
            case 54: {
                model.keyRightHeld = false;
                break;
            }
            // FullCanvas arrow codes: -1 up, -2 down, -3 left, -4 right. They clear keyLeft,
            // keyUp, keyDown and keyRight in that order, matching the game actions UP, DOWN, LEFT
            // and RIGHT below.
            case - 1: {
                model.keyLeft = false;
                break;
            }
            case - 2: {
                model.keyUp = false;
                break;
            }
            case - 3: {
                model.keyDown = false;
                break;
            }
            case - 4: {
                model.keyRight = false;
                break;
            }
        }
        // MIDP game actions: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT, 8 FIRE. FIRE clears keyReset but not
        // keyMenu.
        switch( action ) {
            case 1: {
                model.keyLeft = false;
                break;
            }
            case 6: {
                model.keyUp = false;
                break;
            }
            case 2: {
                model.keyDown = false;
                break;
            }
            case 5: {
                model.keyRight = false;
                break;
            }
            case 8: {
                model.keyReset = false;
                break;
            }
        }
    }

    /* Handles repeated key events by delegating to keyPressed. */
    protected void keyRepeated(int n) {
        // Auto-repeat goes through keyPressed, so holding a key keeps stepping menuIndex in menus
        // and keeps setting the flags while racing.
        keyPressed( n );
    }

    /* Processes directional and action key presses for game input. */
    protected void handleKeyCodes( int n, final int action ) {

        // Each press sets two model flags. keyReleased clears only the first of each pair.
        switch( n ) {
            // -6 is the left soft key in FullCanvas. During a race it opens the pause menu with
            // its first item selected.
            case - 6: {
                setScreen( 1 );
                menuIndex = 1;
                break;
            }
            case 42: {
                model.keyLeftSecondary = true;
                model.keyLeftAux = true;
                break;
            }
            case 35: {
                model.keyLeftCombo = true;
                model.keyLeftFlag = true;
                break;
            }
            case 48: {
                model.keyFire = true;
                model.keyCamera = true;
                break;
            }
            case 49: {
                model.keyFireHeld = true;
                model.keyHandbrake = true;
                break;
            }
            case 51: {
                model.keyFireAlt = true;
                model.keyBoost = true;
                break;
            }
            case 53: {
                model.keyPause = true;
                model.keyNitro = true;
                break;
            }
            case 55: {
                model.keyFireTouch = true;
                model.keyNitroHeld = true;
                break;
            }
            case 57: {
                model.keyBrake = true;
                model.keyHorn = true;
                break;
            }
            case 52: {
                model.keyDownHeld = true;
                model.keyDownTouch = true;
                break;
            }
            case 56: {
                model.keyUpHeld = true;
                model.keyUpTouch = true;
                break;
            }
            case 50: {
                model.keyLeftHeld = true;
                model.keyLeftTouch = true;
                break;
            }
            case 54: {
                model.keyRightHeld = true;
                model.keyRightTouch = true;
                break;
            }
            case - 1: {
                model.keyLeft = true;
                model.keyAux = true;
                break;
            }
            case - 2: {
                model.keyUp = true;
                model.keyReverseHeld = true;
                break;
            }
            case - 3: {
                model.keyDown = true;
                model.keyDownAlt = true;
                break;
            }
            case - 4: {
                model.keyRight = true;
                model.keyRightAlt = true;
                break;
            }
        }
        // Game actions set the same flag pairs as the matching raw arrow codes. If a key reports
        // both, the same flags are just set twice.
        switch( action ) {
            case 1: {
                model.keyLeft = true;
                model.keyAux = true;
                break;
            }
            case 6: {
                model.keyUp = true;
                model.keyReverseHeld = true;
                break;
            }
            case 2: {
                model.keyDown = true;
                model.keyDownAlt = true;
                break;
            }
            case 5: {
                model.keyRight = true;
                model.keyRightAlt = true;
                break;
            }
            case 8: {
                model.keyReset = true;
                model.keyMenu = true;
                break;
            }
        }
    }

    /* Routes key presses to the race controls while racing, otherwise drives the menus. */
    protected void keyPressed( final int n ) {
        // The game action is computed once here and then changed in some menus: '*', '#' and the
        // left soft key are turned into FIRE (8).
        int action = this .getGameAction( n );
        // In race mode every key goes to the control flags, and none of the menu logic below runs.
        if( currentScreen == ww_Main.idleState ) {
            handleKeyCodes( n, action );
        }
        else if( slideX > x / 2 - 5 ) {
            switch( screenState ) {
                // After loading, any key opens the main menu.
                case 0: {
                    screenState = 4;
                    actionFlag = 1;
                    slideX -= 5;
                    break;
                }
                case 1: {
                    // Pause menu
                    if( n == 42 || n == 35 || n == -6 ) {
                        action = 8;
                    }
                    // Lets the help screen know to return here rather than to the main menu.
                    menuKind = 2;
                    // UP moves the selection up and DOWN moves it down, wrapping between items 1
                    // and 3.
                    switch( action ) {
                        case 1: {
                            menuIndex--;
                            if( menuIndex < 1 ) {
                                menuIndex = 3;
                            }
                            break;
                        }
                        case 6: {
                            menuIndex++;
                            if( menuIndex > 3 ) {
                                menuIndex = 1;
                            }
                            break;
                        }
                        case 8: {
                            switch( menuIndex ) {
                                // Continue: going back to ww_Main.finalState resumes the race and
                                // lets checkMusic start the music again.
                                case 1: {
                                    actionFlag = 1;
                                    slideX -= 2;
                                    screenState = ww_Main.finalState;
                                    System. out .println( "pl" );
                                    break;
                                }
                                case 2: {
                                    screenState = 8;
                                    actionFlag = 1;
                                    slideX -= 5;
                                    menuIndex = 1;
                                    System. out .println( "11111" );
                                    break;
                                }
                                // The third item goes to the main menu (state 4) without clearing
                                // the model's race data.
                                case 3: {
                                    screenState = 4;
                                    actionFlag = 1;
                                    slideX -= 5;
                                    menuIndex = 1;
                                    System. out .println( "1111111" );
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // Starts loading: sets the countdown, replaces the overlay with the title image
                // and moves slideX. drawScreen then finishes the load a few paints later.
                case 12: {
                    loadingTicks = 2;
                    actionFlag = 1;
                    slideX -= 120;
                    try {
                        model.overlayImage = Image.createImage( "/title.png" );
                    } catch(Exception ex) {}
                    break;
                }
                // A key on the splash goes back to the initial state 12.
                case 13: {
                    screenState = 12;
                    break;
                }
                // Each key flips model.unusedByte between 1 and -1. unusedFlagB counts rounds:
                // resetRace sets it to 1, this adds one on every resume, and at 3 the race-end
                // screen (11) is shown.
                case 3: {
                    if( model.unusedByte == 1 ) {
                        model.unusedByte = -1;
                    }
                    else {
                        model.unusedByte = 1;
                    }
                    if( model.unusedFlagB == 3 ) {
                        actionFlag = 1;
                        slideX -= 4;
                        screenState = 11;
                        break;
                    }
                    actionFlag = 1;
                    slideX -= 5;
                    screenState = ww_Main.finalState;
                    // Clearing readyFlag makes the "ready" text play again before the clock
                    // restarts.
                    readyFlag = 0;
                    ++model.unusedFlagB;
                    break;
                }
                // From the result screen any key goes back to the main menu.
                case 2: {
                    actionFlag = 1;
                    slideX -= 2;
                    screenState = 4;
                    break;
                }
                case 6: {
                    // Car selection
                    stopWatch.selectRecord( 1 );
                    // Overrides the value read from the store, so the check below never fires and
                    // the choices are cars 1 and 2 (menuCount + 1). selectRecord(1) still changes
                    // the store's current record.
                    menuCount = 1;
                    if( menuCount < 1 ) {
                        menuCount = 4;
                    }
                    if( n == 42 || n == 35 || n == -6 ) {
                        action = 8;
                    }
                    // RIGHT steps forward and LEFT steps back, wrapping. With menuCount 1:
                    // pressing RIGHT on car 2 goes to car 1, and LEFT on car 1 goes to car 2.
                    switch( action ) {
                        case 5: {
                            menuIndex++;
                            if( menuIndex > menuCount + 1 ) {
                                menuIndex = 1;
                            }
                            break;
                        }
                        case 2: {
                            menuIndex--;
                            if( menuIndex < 1 ) {
                                menuIndex = menuCount + 1;
                            }
                            break;
                        }
                        case 8: {
                            actionFlag = 1;
                            slideX -= 5;
                            screenState = 5;
                            // The chosen car goes to the model. Car 1 gives unusedW 2, and any
                            // other car gives 1.
                            model.selectedCar = menuIndex;
                            if( menuIndex == 1 ) {
                                model.unusedW = 2;
                            }
                            else {
                                model.unusedW = 1;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    // Main menu
                    if( n == 42 || n == 35 || n == -6 ) {
                        action = 8;
                    }
                    // Marks the main menu as the origin, so help (state 8) returns here.
                    menuKind = 1;
                    // UP goes up and DOWN goes down through items 1 to 7, wrapping at both ends.
                    switch( action ) {
                        case 1: {
                            menuIndex--;
                            if( menuIndex <= 0 ) {
                                menuIndex = 7;
                            }
                            break;
                        }
                        case 6: {
                            menuIndex++;
                            if( menuIndex > 7 ) {
                                menuIndex = 1;
                            }
                            break;
                        }
                        case 8: {
                            switch( menuIndex ) {
                                // New season: car stats, level, clock and all 11 result rows are
                                // reset before car selection. Otherwise times from the previous
                                // season would carry into resetRace's cumulative sums.
                                case 1: {
                                    screenState = 6;
                                    model.initCarStats();
                                    actionFlag = 1;
                                    slideX -= 5;
                                    model.levelIndex = 0;
                                    elapsedTime = 0;
                                    for( int n3 = 0; n3 < 11; ++n3 ) {
                                        model.raceResults[ n3 ][ 1 ] = 0;
                                        ranking[ n3 ][ 1 ] = 0;
                                        ranking[ n3 ][ 0 ] = 0;
                                        model.raceResults[ n3 ][ 0 ] = 0;
                                    }
                                    break;
                                }
                                case 2: {
                                    screenState = 8;
                                    actionFlag = 1;
                                    slideX -= 5;
                                    break;
                                }
                                case 3: {
                                    screenState = 10;
                                    actionFlag = 1;
                                    slideX -= 5;
                                    break;
                                }
                                case 4: {
                                    // From off this turns sound on. From on it sets the label to
                                    // off and flips soundOn, which goes from true to false.
                                    if( soundSetting == 0 ) {
                                        soundSetting = 1;
                                        soundOn = true;
                                    }
                                    else {
                                        soundSetting = 0;
                                        soundOn = !soundOn;
                                    }
                                    break;
                                }
                                case 5: {
                                    // Cycles 1, 2, 3, 1. It also picks which best-time record
                                    // saveRecord compares against.
                                    ++difficulty;
                                    if( difficulty > 3 ) {
                                        difficulty = 1;
                                    }
                                    break;
                                }
                                case 6: {
                                    screenState = 9;
                                    actionFlag = 1;
                                    slideX -= 5;
                                    break;
                                }
                                case 7: {
                                    // Exit goes straight to the MIDlet's destroyApp(false), and no
                                    // screen change happens.
                                    midlet.destroyApp( false );
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // The ranking screen either ends the season or starts the next race.
                case 5: {
                    actionFlag = 1;
                    slideX -= 5;
                    // After five races saveRecord compares the whole-season time, and the screen
                    // moves to the result screen.
                    if( model.levelIndex >= 5 ) {
                        saveRecord();
                        System. out .println( "UpdatedScore" );
                        screenState = 2;
                        break;
                    }
                    // Otherwise the model resets the level and the race resumes, with the ready
                    // countdown first.
                    screenState = ww_Main.finalState;
                    model.resetLevel();
                    readyFlag = 0;
                    break;
                }
                case 8: {
                    actionFlag = 1;
                    slideX -= 5;
                    // menuKind was set by whichever menu opened help, and it sends the key back
                    // there.
                    if( menuKind == 1 ) {
                        screenState = 4;
                        break;
                    }
                    screenState = 1;
                    break;
                }
                case 10: {
                    actionFlag = 1;
                    slideX -= 5;
                    screenState = 4;
                    break;
                }
                case 9: {
                    actionFlag = 1;
                    slideX -= 5;
                    screenState = 4;
                    break;
                }
            }
        }
    }

    /* Records the finished race, fills in the other cars' times and picks the next screen. */
    public void resetRace() {
        // Leaves race mode first, so the next paint draws menus instead of the track.
        currentScreen = ww_Main.startState;
        int n2 = 0;
        actionFlag = 1;
        slideX -= 4;
        // Failure is the default: unless the time check below passes, the result screen shows the
        // level as lost.
        screenState = 2;
        // Saves the level index before it may be increased below. The final check reads this saved
        // value.
        stageCopy = model.levelIndex;
        // 99 marks the player's own car
        model.raceResults[ 0 ][ 0 ] = 99;
        // Each level has a base limit, and each difficulty step takes 80 off it: limit = base -
        // (difficulty * 80 - 60). For example, level 0 gives 1780 on difficulty 1, 1700 on 2 and
        // 1620 on 3.
        switch( model.levelIndex ) {
            case 0: {
                n2 = 1800 - (difficulty * 80 - 60);
                // Race time is the cumulative clock minus the total stored after the previous
                // race. For example, with a stored 1700 and elapsedTime 3300, this race took 1600,
                // under level 1's 1880 on difficulty 1, so the player moves on.
                if( elapsedTime - model.raceResults[ 0 ][ 1 ] < 1800 - (difficulty * 80 - 60) ) {
                    screenState = 5;
                    // Stores the cumulative total, not the single race, so ranking rows stay
                    // season totals.
                    model.raceResults[ 0 ][ 1 ] = elapsedTime;
                    ++model.levelIndex;
                    break;
                }
                break;
            }
            case 1: {
                n2 = 1900 - (difficulty * 80 - 60);
                if( elapsedTime - model.raceResults[ 0 ][ 1 ] < 1900 - (difficulty * 80 - 60) ) {
                    screenState = 5;
                    model.raceResults[ 0 ][ 1 ] = elapsedTime;
                    ++model.levelIndex;
                    break;
                }
                break;
            }
            case 2: {
                n2 = 2100 - (difficulty * 80 - 60);
                if( elapsedTime - model.raceResults[ 0 ][ 1 ] < 2100 - (difficulty * 80 - 60) ) {
                    screenState = 5;
                    model.raceResults[ 0 ][ 1 ] = elapsedTime;
                    ++model.levelIndex;
                    break;
                }
                break;
            }
            case 3: {
                n2 = 2900 - (difficulty * 80 - 60);
                if( elapsedTime - model.raceResults[ 0 ][ 1 ] < 2900 - (difficulty * 80 - 60) ) {
                    screenState = 5;
                    model.raceResults[ 0 ][ 1 ] = elapsedTime;
                    ++model.levelIndex;
                    break;
                }
                break;
            }
            case 4: {
                n2 = 3000 - (difficulty * 80 - 60);
                if( elapsedTime - model.raceResults[ 0 ][ 1 ] < 3000 - (difficulty * 80 - 60) ) {
                    screenState = 5;
                    model.raceResults[ 0 ][ 1 ] = elapsedTime;
                    ++model.levelIndex;
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Rivals 1 to 9 each add this level's limit plus noise to their own total. When
        // nextRandom() % 4 == 1 they lose up to 59 units, otherwise they gain up to 299. Rivals
        // get their times even when the player failed.
        for( int n3 = 1; n3 < 9 + 1; ++n3 ) {
            if( model.nextRandom() % 4 == 1 ) {
                model.raceResults[ n3 ][ 1 ] = model.raceResults[ n3 ][ 1 ] + n2 - model.nextRandom() % 60;
            }
            else {
                model.raceResults[ n3 ][ 1 ] = model.raceResults[ n3 ][ 1 ] + n2 + model.nextRandom() % 300;
            }
            // Writes the car number each time, because sortRanking moves numbers and times around
            // in ranking, not in raceResults.
            model.raceResults[ n3 ][ 0 ] = n3;
        }
        // Restarts the round counter that state 3 in keyPressed compares against 3.
        model.unusedFlagB = 1;
        // Runs after every row is updated, so ranking shows this race's standings when the ranking
        // screen paints it.
        sortRanking();
        // This runs only when the level index on entry was above 5. In that case the best time is
        // saved and the result screen is forced.
        if( stageCopy > 5 ) {
            saveRecord();
            screenState = 2;
        }
    }

    /* Renders the race world while racing, otherwise the current menu screen. */
    protected void paint(Graphics g) {
        System. out .println( screenState );
        checkMusic();
        // Creates the timer on the first paint, and again after stopTimer. RepaintTask gets this
        // canvas and runs every 100 ms after an initial 100 ms delay.
        if( repaintTimer == null ) {
            repaintTimer = new Timer();
            repaintTask = new RepaintTask( this );
            repaintTimer.schedule( repaintTask, 100L, 100L );
        }
        // Size is read every frame, so a changed canvas size reaches both this class and the
        // model.
        model.viewWidth = this .getWidth();
        model.viewHeight = this .getHeight();
        height = this .getHeight();
        x = this .getWidth();
        g.setFont( font );
        
        // Race frame: the clock and the creature and effect updates run only after the ready text
        // has finished. Drawing still happens during the countdown, so the track is visible behind
        // it.
        if( currentScreen == ww_Main.idleState ) {
            ++model.frameCount;
            if( readyFlag == 1 ) {
                elapsedTime += 8;
                model.updateCreatures(g);
                model.updateEffects(g);
            }
            // Layers are drawn back to front, so terrain tiles and the HUD cover cars and effects
            // drawn before them.
            model.drawVisibleTiles(g);
            model.drawCars(g);
            model.drawEffects(g);
            model.drawTerrainTiles(g);
            model.drawHud(g);
            if( readyFlag != 1 ) {
                drawReady(g);
            }
        }
        else {
            drawScreen( g );
        }
    }

    /* Draws the rising "ready" text before the race starts, then sets the ready flag. */
    void drawReady(Graphics g) {
        // Rises 2 pixels per paint. It passes 30 on the 16th paint (counter 32), which sets
        // readyFlag and resets the counter for the next race.
        ++animCounter;
        ++animCounter;
        text = "准备!";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - animCounter + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - animCounter, 24 );
        if( animCounter > 30 ) {
            readyFlag = 1;
            animCounter = 0;
        }
    }

    /* Paints the car selection menu with stat bars and arrows. */
    void drawCarStats(Graphics g) {
        // menuIndex is the car number, and model.carStats and getCarName are indexed by it
        // directly.
        text = model.getCarName( menuIndex );
        textWidth = font.stringWidth( text );
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight, 24 );
        text = "最高速";
        g.setColor( shadowColor );
        g.drawString( text, 16, height / 2 + lineHeight * 2 + 1, 20 );
        g.setColor( whiteColor );
        g.drawString( text, 15, height / 2 + lineHeight * 2, 20 );

        g.setColor(shadowColor);
        // Speed and brake bars are 3 pixels per stat point and acceleration bars are 15. For
        // example, a speed stat of 4 gives a 12-pixel bar. The shadow bar is drawn first, one
        // pixel right and down.
        g.fillRect( x / 2 + 20 + 1, height / 2  + lineHeight * 2 + 3, 3 * model.carStats[ menuIndex ][ 0 ], 5);

        // Colour thresholds apply in order and later tests win: 3 or less is red, 4 or 5 yellow,
        // above 5 green.
        if( model.carStats[ menuIndex ][ 0 ] <= 3 ) {
            g.setColor(0xFF0000);
        }
        if( model.carStats[ menuIndex ][ 0 ] > 3 ) {
            g.setColor(0xFFFF00);
        }
        if( model.carStats[ menuIndex ][ 0 ] > 5 ) {
            g.setColor(0x00FF00);
        }
        g.fillRect( x / 2 + 20, height / 2  + lineHeight * 2 + 2, 3 * model.carStats[ menuIndex ][ 0 ], 5 );
        text = "加速";
        g.setColor( shadowColor );
        g.drawString( text, 16, height / 2  + lineHeight * 3 + 1, 20 );
        g.setColor( whiteColor );
        g.drawString( text, 15, height / 2 + lineHeight * 3, 20);

        g.setColor( shadowColor );
        g.fillRect( x / 2 + 20 + 1, height / 2 + lineHeight * 3 + 3, 15 * model.carStats[ menuIndex ][ 1 ], 5);

        // For acceleration, both of the lower ranges use yellow, and only a stat above 5 turns
        // green.
        if( model.carStats[ menuIndex ][ 1 ] <= 3 ) {
            g.setColor( 0xFFFF00);
        }
        if( model.carStats[ menuIndex ][ 1 ] > 3 ) {
            g.setColor( 0xFFFF00 );
        }
        if( model.carStats[ menuIndex ][ 1 ] > 5 ) {
            g.setColor( 0x00FF00 );
        }
        g.fillRect( x / 2 + 20, height / 2 + lineHeight * 3 + 2, 15 * model.carStats[ menuIndex ][ 1 ], 5 );

        text = "刹车";
        g.setColor( shadowColor );
        g.drawString( text, 16, height / 2 + lineHeight * 4 + 1, 20 );
        g.setColor( whiteColor );
        g.drawString( text, 15, height / 2 + lineHeight * 4, 20 );

        g.setColor( shadowColor );
        g.fillRect( x / 2 + 20 + 1, height / 2 + lineHeight * 4 + 3, 3 * model.carStats[ menuIndex ][ 2 ], 5 );

        if( model.carStats[ menuIndex ][ 2 ] <= 3 ) {
            g.setColor( 0xFF0000 );
        }
        if( model.carStats[ menuIndex ][ 2 ] > 3 ) {
            g.setColor( 0xFFFF00 );
        }
        if( model.carStats[ menuIndex ][ 2 ] > 5 ) {
            g.setColor( 0x00FF00 );
        }
        g.fillRect( x / 2 + 20, height / 2 + lineHeight * 4 + 2, 3 * model.carStats[ menuIndex ][ 2 ], 5 );

        g.setColor( highlightColor );
        // Anchor 3 is HCENTER|VCENTER. The arrows sit 48 pixels either side of center around the
        // car picture.
        g.drawImage( model.arrowLeftImage, x / 2 - 48, height / 2 - lineHeight - 5, 3 );
        g.drawImage( model.arrowRightImage, x / 2 + 48, height / 2 - lineHeight, 3 );
        // Even car numbers show the picture from carImages[1][6], and odd ones the picture from
        // carImages[0][6].
        if( menuIndex % 2 == 0 ) {
            g.drawImage( model.carImages[ 1 ][ 6 ], x / 2, height / 2 - lineHeight - 5, 3 );
        }
        else {
            g.drawImage( model.carImages[ 0 ][ 6 ], x / 2, height / 2 - lineHeight - 5, 3 );
        }
    }

    /* Paints the help screen with control instructions. */
    void drawHelp(Graphics g) {
        // Control names are anchored TOP|LEFT at x 5 and their keys TOP|RIGHT at x - 5, which
        // gives two aligned columns.
        g.setFont(Font.getFont(0, 0, 8));
        text = "帮助 :";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 3 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 3, 24 );
        text = "加速";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, 5, height / 2 - lineHeight * 2 + 1, 20 );
        g.setColor( highlightColor );
        g.drawString( text, 5, height / 2 - lineHeight * 2, 20 );
        text = "上,#,*,2";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x - 5, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x - 5, height / 2 - lineHeight * 2, 24 );
        text = "左转";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, 5, height / 2 - lineHeight * 1 + 1, 20 );
        g.setColor( highlightColor );
        g.drawString( text, 5, height / 2 - lineHeight * 1, 20 );
        text = "左,4";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x - 5, height / 2 - lineHeight * 1 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x - 5, height / 2 - lineHeight * 1, 24 );
        text = "右转";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, 5, height / 2 + lineHeight * 0 + 1, 20 );
        g.setColor( highlightColor );
        g.drawString( text, 5, height / 2 + lineHeight * 0, 20 );
        text = "右,6";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x - 5, height / 2 + lineHeight * 0 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x - 5, height / 2 + lineHeight * 0, 24 );
        text = "刹车";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, 5, height / 2 + lineHeight * 1 + 1, 20 );
        g.setColor( highlightColor );
        g.drawString( text, 5, height / 2 + lineHeight * 1, 20 );
        text = "下,8";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x - 5, height / 2 + lineHeight * 1 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x - 5, height / 2 + lineHeight * 1, 24 );
        text = "阿拉丁和公主 驾驭魔毯";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );
        text = "寻找水源。";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 3 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 3, 24 );
    }

    /* Paints the main menu: start, help, about, sound, difficulty, best times and exit. */
    void drawMainMenu(Graphics g) {
        text = "开始游戏";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.setFont(Font.getFont(0, 0, 8));
        // The selected item is drawn one pixel lower in the highlight colour, with its shadow
        // shifted to match. The others use white.
        if( menuIndex == 1 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 - lineHeight * 2 + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 - lineHeight * 2 + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 - lineHeight * 2 + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 - lineHeight * 2, 20 );
        }
        text = "帮助";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        if( menuIndex == 2) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 - lineHeight + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 - lineHeight + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 - lineHeight + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 - lineHeight , 20 );
        }
        text = "关于";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        if( menuIndex == 3 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 , 20 );
        }
        String text4;
        // Shows soundSetting, not soundOn, so the label follows the menu toggle.
        if( soundSetting == 1 ) {
            text4 = "开";
        }
        else {
            text4 = "关";
        }
        text = "声音 " + text4;
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        if( menuIndex == 4 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight, 20 );
        }
        // Borrows stageCopy only to pick the difficulty label.
        stageCopy = difficulty;
        String text5;
        if( stageCopy == 1 ) {
            text5 = "新手";
        }
        else if( stageCopy == 2 ) {
            text5 = "业余";
        }
        else {
            text5 = "职业";
        }
        text = "难度 " + text5;
        textWidth = font.stringWidth(text);
        g.setColor( shadowColor );
        if( menuIndex == 5 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + 2 * lineHeight * 1 + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 + 2 * lineHeight * 1 + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + 2 * lineHeight * 1 + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 + 2 * lineHeight * 1, 20 );
        }
        text = "最好成绩";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        if( menuIndex == 6 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight * 3 + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight * 3 + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight * 3 + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight * 3, 20 );
        }
        text = "退出游戏";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        if( menuIndex == 7 ) {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight * 4 + 2, 20 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight * 4 + 1, 20 );
        }
        else {
            g.drawString( text, x / 2 - 30 + 1, height / 2 + lineHeight * 4 + 1, 20 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 - 30, height / 2 + lineHeight * 4, 20 );
        }
        // The arrow moves one line per item. For menuIndex 1 it is centered at height / 2 - 2 *
        // lineHeight + 5, just below the top of the first row.
        g.drawImage( model.arrowRightImage, x / 2 - 38, height / 2 - lineHeight * 3 + menuIndex * lineHeight + 5, 3 );
    }

    /* Paints the leaderboard rankings for the current race level. */
    void drawRanking(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        int raceNumber = model.levelIndex + 1;
        // Level index 5 means all five races are done, so the heading changes to the final
        // standings.
        if( model.levelIndex == 5 ) {
            text = "最终名次";
        }
        else {
            text = "最近名次";
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );
        // Converts ticks to minutes and seconds: minutes = t / 600, seconds = remainder / 10. For
        // example, 1785 shows as 2:58, because 1785 / 600 = 2 and (1785 - 1200) / 10 = 58.
        int n = ranking[ 0 ][ 1 ] / 600;
        int n2 = (ranking[ 0 ][ 1 ] - n * 600) / 10;
        // Car number 99 marks the player's row, which is labelled as the player's car and drawn in
        // white. Rivals show their number in the highlight colour.
        if( ranking[ 0 ][ 0 ] != 99 ) {
            // Seconds below 10 get a leading zero, so 1230 shows as 2:03.
            if( n2 < 10 ) {
                text = "车 " + ranking[ 0 ][ 0 ] + " : " + n + ":0" + n2;
            }
            else {
                text = "车 " + ranking[ 0 ][ 0 ] + " : " + n + ":" + n2;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 1 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 1, 24 );
        }
        else {
            if( n2 < 10 ) {
                text = "我的车 : " + n + ":0" + n2;
            }
            else {
                text = "我的车 : " + n + ":" + n2;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 1 + 1, 24 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 1, 24 );
        }
        int n3 = ranking[ 1 ][ 1 ] / 600;
        int n4 = (ranking[ 1 ][ 1 ] - n3 * 600) / 10;
        if( ranking[ 1 ][ 0 ] != 99 ) {
            if( n4 < 10 ) {
                text = "车 " + ranking[ 1 ][ 0 ] + " : " + n3 + ":0" + n4;
            }
            else {
                text = "车 " + ranking[ 1 ][ 0 ] + " : " + n3 + ":" + n4;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 0 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 0, 24 );
        }
        else {
            if( n4 < 10 ) {
                text = "我的车 : " + n3 + ":0" + n4;
            }
            else {
                text = "我的车 : " + n3 + ":" + n4;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 0 + 1, 24 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 0, 24 );
        }
        int n5 = ranking[ 2 ][ 1 ] / 600;
        int n6 = (ranking[ 2 ][ 1 ] - n5 * 600) / 10;
        if( ranking[ 2 ][ 0 ] != 99 ) {
            if( n6 < 10 ) {
                text = "车 " + ranking[ 2 ][ 0 ] + " : " + n5 + ":0" + n6;
            }
            else {
                text = "车 " + ranking[ 2 ][ 0 ] + " : " + n5 + ":" + n6;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 1 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 1, 24 );
        }
        else {
            if( n6 < 10 ) {
                text = "我的车 : " + n5 + ":0" + n6;
            }
            else {
                text = "我的车 : " + n5 + ":" + n6;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 1 + 1, 24 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 1, 24 );
        }
        int n7 = ranking[ 3 ][ 1 ] / 600;
        int n8 = (ranking[ 3 ][ 1 ] - n7 * 600) / 10;
        if( ranking[ 3 ][ 0 ] != 99 ) {
            if( n8 < 10 ) {
                text = "车 " + ranking[ 3 ][ 0 ] + " : " + n7 + ":0" + n8;
            }
            else {
                text = "车 " + ranking[ 3 ][ 0 ] + " : " + n7 + ":" + n8;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );
        }
        else {
            if( n8 < 10 ) {
                text = "我的车 : " + n7 + ":0" + n8;
            }
            else {
                text = "我的车 : " + n7 + ":" + n8;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );
        }
        int n9 = ranking[ 4 ][ 1 ] / 600;
        int n10 = (ranking[ 4 ][ 1 ] - n9 * 600) / 10;
        if( ranking[ 4 ][ 0 ] != 99 ) {
            if( n10 < 10 ) {
                text = "车 " + ranking[ 4 ][ 0 ] + " : " + n9 + ":0" + n10;
            }
            else {
                text = "车 " + ranking[ 4 ][ 0 ] + " : " + n9 + ":" + n10;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 3 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 3, 24 );
        }
        else {
            if( n10 < 10 ) {
                text = "我的车 : " + n9 + ":0" + n10;
            }
            else {
                text = "我的车 : " + n9 + ":" + n10;
            }
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 3 + 1, 24 );
            g.setColor( whiteColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 3, 24 );
        }
    }

    /* Paints the saved best times for all three difficulty levels. */
    void drawBestTimes(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        text = "最快时间 :";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );
        // Reads records 1, 2 and 3 in turn, one per difficulty, each with the same minute:second
        // formatting as the ranking. An empty record reads 0, which shows as 0:00.
        stopWatch.selectRecord( 1 );
        int score = stopWatch.getScore();
        int n = score / 600;
        int n2 = (score - n * 600) / 10;
        if( n2 < 10 ) {
            text = "新手时间 " + n + ":0" + n2;
        }
        else {
            text = "新手时间 " + n + ":" + n2;
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2, 24 );
        stopWatch.selectRecord( 2 );
        int score2 = stopWatch.getScore();
        int n3 = score2 / 600;
        int n4 = (score2 - n3 * 600) / 10;
        if( n4 < 10 ) {
            text = "业余时间 " + n3 + ":0" + n4;
        }
        else {
            text = "业余时间 " + n3 + ":" + n4;
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 1 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 1, 24 );
        stopWatch.selectRecord( 3 );
        int score3 = stopWatch.getScore();
        int n5 = score3 / 600;
        int n6 = (score3 - n5 * 600) / 10;
        if( n6 < 10) {
            text = "职业时间 " + n5 + ":0" + n6;
        }
        else {
            text = "职业时间 " + n5 + ":" + n6;
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );
    }

    /* Paints the pause overlay with continue, help and exit options. */
    void drawPauseMenu(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        text = "暂停";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );
        text = "继续";
        textWidth = font.stringWidth( text );

        // The selected item is drawn one pixel lower in the highlight colour, the same as in the
        // main menu.
        if( menuIndex == 1 ) {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 +  2, 20 );
            g.setColor( highlightColor);
            g.drawString( text, x / 2 - 20, height / 2 +  1, 20 );
        }
        else {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 + 1, 20 );
            g.setColor( whiteColor);
            g.drawString( text, x / 2 - 20, height / 2, 20 );
        }
        text = "帮助";
        textWidth = font.stringWidth( text );
        if( menuIndex == 2 ) {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 + lineHeight + 2, 20 );
            g.setColor( highlightColor);
            g.drawString( text, x / 2 - 20, height / 2 + lineHeight + 1, 20 );
        }
        else {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 + lineHeight + 1, 20 );
            g.setColor( whiteColor);
            g.drawString( text, x / 2 - 20, height / 2 + lineHeight, 20 );
        }
        text = "退出游戏";
        textWidth = font.stringWidth( text );
        if( menuIndex == 3 ) {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 + 2 * lineHeight, 20 );
            g.setColor( highlightColor);
            g.drawString( text, x / 2 - 20, height / 2 + 2 * lineHeight - 1, 20 );
        }
        else {
            g.setColor( shadowColor );
            g.drawString( text, x / 2 - 20 + 1, height / 2 + 2 * lineHeight - 1, 20 );
            g.setColor( whiteColor);
            g.drawString( text, x / 2 - 20, height / 2 + 2 * lineHeight - 2, 20 );
        }
        // The arrow is centered at height / 2 - 6 + menuIndex * lineHeight, one row per item.
        g.drawImage( model.arrowRightImage, x / 2 - 28, height / 2 - 6 + menuIndex * lineHeight, 3 );
    }

    /* Paints the result screen after a race is finished. */
    void drawResult(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        // Fewer than five levels cleared means a failed season, and five means it is over. The
        // final line then suggests the next difficulty, or a championship on difficulty 3.
        if( model.levelIndex < 5 ) {
            text = "游戏结束";
        }
        else {
            text = "赛季结束";
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );
        if( model.levelIndex < 5 ) {
            text = "你失败了";
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2, 24 );
        }
        else {
            text = "祝贺你";
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2, 24 );
        }
        // Copies model.elapsedTicks into the shared scratch field. This method does not use it
        // further.
        stageCopy = model.elapsedTicks;
        if( model.levelIndex < 5 ) {
            text = "请再来一次吧!";
        }
        else {
            switch( difficulty ) {
                case 1: {
                    text = "尝试业余";
                    break;
                }
                case 2: {
                    text = "尝试职业";
                    break;
                }
                case 3: {
                    text = "世界锦标赛!";
                    break;
                }
            }
        }
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 2 + 1, 24 );
        g.setColor( highlightColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 2, 24 );
    }

    /* Renders the title logo image at its sliding position. */
    void drawTitleImage(Graphics g) {
        // While titleTimer is positive the logo is centered horizontally and slideX is used as its
        // vertical position.
        g.drawImage( model.titleImage, x / 2, slideX * 1 - 10, 3 );
    }

    /* Paints the race finish screen with the next race number. */
    void drawRaceEnd(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor( highlightColor );
        stageCopy = model.levelIndex + 1;
        text = "结束比赛! ";
        textWidth = font.stringWidth( text );
        g.setColor( shadowColor );
        g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 - lineHeight * 2 + 1, 24 );
        g.setColor( whiteColor );
        g.drawString( text, x / 2 + textWidth / 2, height / 2 - lineHeight * 2, 24 );
        if( model.levelIndex < 4 ) {
            text = "继续比赛: " + (stageCopy + 1);
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, height / 2 + lineHeight * 0 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, height / 2 + lineHeight * 0, 24 );
        }
    }

    /* Paints the splash screen with centered logo. */
    void drawSplash(Graphics g) {
        g.drawImage( model.titleImage, x / 2, height / 2, 3 );
    }

    /* Dispatches overlay screen rendering based on current state (menus, results, etc). */
    void drawScreen(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));
        // Anchor 0 places the overlay at the top left, under everything drawn after it.
        g.drawImage( model.overlayImage, 0, 0, 0 );
        // The logo is skipped on the initial box screen. Otherwise it is drawn at horizontal
        // position slideX, except on the splash (13).
        if( screenState != 12 ) {
            if( titleTimer > 0 ) {
                drawTitleImage( g );
            }
            else if( screenState != 12 && screenState != 13 ) {
                g.drawImage( model.titleImage, slideX, 9, 3);
            }
        }
        // State 0 sets a light grey (0xEEEEEE) but draws nothing, so the screen shows only the
        // overlay and logo until a key opens the main menu.
        if( screenState == 0 ) {
            g.setColor( 15658734 );
        }
        // The same slideX gate as keyPressed, so menu content only appears when keys are accepted.
        if( slideX > x / 2 - 5 ) {
            switch( screenState ) {
                case 1: {
                    drawPauseMenu( g );
                    break;
                }
                case 2: {
                    drawResult( g );
                    break;
                }
                case 4: {
                    drawMainMenu( g );
                    break;
                }
                case 5: {
                    drawRanking( g );
                    break;
                }
                case 6: {
                    drawCarStats( g );
                    break;
                }
                case 8: {
                    drawHelp( g );
                    break;
                }
                case 9: {
                    drawBestTimes( g );
                    break;
                }
                case 10: {
                    drawAbout( g );
                    break;
                }
                case 11: {
                    drawRaceEnd( g );
                    break;
                }
                case 12: {
                    g.drawImage( model.pauseImage, 0, 0, 0 );
                    break;
                }
                case 13: {
                    drawSplash( g );
                    break;
                }
            }
            // The main and pause menus show the selection hint. Every other screen shows the
            // press-any-key line.
            if( screenState != 4 && screenState != 1 ) {
                if( hintTicks > 20 ) {
                    text = "按任意键继续";
                    textWidth = font.stringWidth( text );
                    g.setColor( shadowColor );
                    g.drawString( text, x / 2 + textWidth / 2 + 1, height - lineHeight * 1 + 1, 24 );
                    g.setColor( highlightColor );
                    g.drawString( text, x / 2 + textWidth / 2, height - lineHeight * 1, 24 );
                }
            }
            else if( hintTicks > 20 ) {
                text = "(按 上,下,# 选择)";
                textWidth = font.stringWidth( text );
                g.setColor( shadowColor );
                g.drawString( text, x / 2 + textWidth / 2 + 1, height - lineHeight * 1 + 1, 24 );
                g.setColor( highlightColor );
                g.drawString( text, x / 2 + textWidth / 2, height - lineHeight * 1, 24 );
            }
        }
        // Counts on each paint after the start value of 2. The ninth paint takes it to 11, and
        // then the resources load in one go and the screen changes to state 0.
        if( loadingTicks > 1 ) {
            ++loadingTicks;
            text = "加载中......";
            textWidth = font.stringWidth( text );
            g.setColor( shadowColor );
            g.drawString( text, x / 2 + textWidth / 2 + 1, 4 + height / 2 - lineHeight * 2 + 1, 24 );
            g.setColor( highlightColor );
            g.drawString( text, x / 2 + textWidth / 2, 4 + height / 2 - lineHeight * 2, 24 );
            if( loadingTicks > 10 ) {
                screenState = 0;
                model.loadPakIndex();
                model.loadTitleImages();
                model.loadTileImages();
                loadingTicks = 0;
            }
        }
    }

    /**
     * Cancelling and clearing the reference lets the next paint create a new timer and task.
     */
    public void stopTimer() {
        if( repaintTimer != null ) {
            repaintTimer.cancel();
            repaintTimer = null;
        }
    }

    /**
     * Called from every paint. It starts the music only in the race state while sound is on, and
     * asks for a stop in any other state.
     */
    private void checkMusic() {
        // initMusic leaves player null when the device cannot make one: there is no music then.
        if( player == null ) {
            return;
        }
        // Starts only from REALIZED or PREFETCHED, so a player that is already STARTED is left
        // alone.
        if( soundOn ) {
            if( player.getState() == Player.PREFETCHED || player.getState() == Player.REALIZED ) {
                if( screenState == ww_Main.finalState ) {
                    playMusic();
                }
            }
        }
        if( !soundOn ) {
            if( player.getState() == Player.STARTED ) {
                pauseMusic();
            }
        }
        // Runs even when the block above has just started the player, but only if the state is not
        // the race state, so the two never act in the same call.
        if( screenState != ww_Main.finalState ) {
            pauseMusic();
        }
    }

    /**
     * The MIDI track is loaded once from the JAR. realize and prefetch come before any start, so
     * starting later does not have to wait for loading.
     */
    private void initMusic() {
        InputStream min = this .getClass().getResourceAsStream("/sound/1.mid");//holds the input stream object
        try {
            // MediaException and IOException are ignored here. On failure player keeps whatever
            // was assigned before the exception.
            player = Manager.createPlayer(min, "audio/midi");
            player.realize();
            player.prefetch();
            // VolumeControl levels run from 0 to 100, so this sets maximum volume.
            VolumeControl vcEx = (VolumeControl)player.getControl("VolumeControl");
            vcEx.setLevel(100);
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Does nothing when sound is off. Any exception from start, including one on a null player, is
     * caught and ignored.
     */
    public void playMusic(){
        if(soundOn){
            try{
                player.start();
            }
            catch(Exception ex){
            }
        }
    }

    /**
     * Like playMusic, this acts only while soundOn is true, and errors from stop are ignored.
     */
    public void pauseMusic(){
        if(soundOn){
            try{
                player.stop();
            }
            catch(Exception ex){
            }
        }
    }

    /**
     * MIDP calls this when the canvas leaves the screen. During a race it stops the music and
     * moves to the pause menu.
     */
    public void hideNotify(){
        if(screenState==ww_Main.finalState){

            pauseMusic();
            // Setting state 1 first means that, when currentScreen is not in race mode, the -6
            // below is taken as FIRE on the pause menu item if the slideX gate is open.
            screenState=1;
            // In race mode, the soft key goes through handleKeyCodes to setScreen(1) and selects
            // the first pause item.
            keyPressed(-6);
            // Releases the four arrow codes and digits 1 to 9, so those steering and throttle
            // flags are not still set when play resumes.
            keyReleased(-1);
            keyReleased(-2);
            keyReleased(-3);
            keyReleased(-4);
            keyReleased(Canvas.KEY_NUM1);
            keyReleased(Canvas.KEY_NUM2);
            keyReleased(Canvas.KEY_NUM3);
            keyReleased(Canvas.KEY_NUM4);
            keyReleased(Canvas.KEY_NUM5);
            keyReleased(Canvas.KEY_NUM6);
            keyReleased(Canvas.KEY_NUM7);
            keyReleased(Canvas.KEY_NUM8);
            keyReleased(Canvas.KEY_NUM9);

        }
    }

}
