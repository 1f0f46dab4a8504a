/*
 * Runs a basketball shooting game on a MIDP GameCanvas, driven by keypad and touch. The
 * constructor loads art, menu buttons and audio players, centres a 360 by 640 logical area on the
 * screen, and starts a thread whose run loop ticks every 10 ms and ends each tick with repaint. In
 * the menu a tick drives the splash timer through setScreen. In play a tick steps updateGame,
 * sorts the flying ball into outcome modes, scores hits and moves to the next level. keyPressed
 * and the pointer handlers change inMenu, screenState, gamePhase and the menu fields that the game
 * thread and paint read in turn, and updateCamera projects the ball's world position into the
 * screen position paint draws.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Keeps all game, menu and sound state in fields of one object; the event methods, the game
 * thread's run loop and paint all read and write those same fields.
 */
public final class BasketCanvas extends GameCanvas implements Runnable {

    /**
     * Owning MIDlet: it receives destroyApp on exit and verifyScore after the last level, and
     * supplies the name and scores arrays drawn on the high score screen.
     */
    private basketMidlet midlet;
    /**
     * run loops only while this field still refers to the running thread, so each exit path stops
     * the loop by setting it to null.
     */
    private Thread gameThread;
    /**
     * Draws throwDirection once per shot in the gamePhase 0 reset.
     */
    private Random random;

    /**
     * Set to the Graphics of the current paint call; only paint and the helpers it calls draw
     * through it.
     */
    private Graphics graphics;

    private Image netImage;
    private Image scoreImage;
    private Image barImage;
    private Image heightBallImage;
    private Image bodyFontImage;
    private Image splashImage;
    private Image menuBgImage;
    /**
     * Glyph sheet for drawHeadText, cut into 11 by 9 pixel cells.
     */
    private Image fontHeadImage;
    /**
     * Drawn with bar1Image once ballMode reaches 7 or more and hitFlag is 1; misImage takes its
     * place otherwise and while moveWarning is set.
     */
    private Image hoopsImage;
    private Image misImage;
    private Image bar1Image;
    private Image logoImage;
    /**
     * Glyph sheet for drawCenteredText, cut into the cells that fontCellSize gives.
     */
    private Image font00Image;
    private Image overImage;

    private MenuButton newGameButton;
    private MenuButton continueButton;
    private MenuButton soundOnButton;
    private MenuButton soundOffButton;
    private MenuButton aboutButton;
    private MenuButton helpButton;
    private MenuButton highScoresButton;
    private MenuButton exitButton;
    /**
     * Icon-only button used on the high score, help and about screens and in play; paint moves it
     * to HOME_X, HOME_Y before each draw, replacing the 320, 50 that layoutMenu gives it.
     */
    private MenuButton homeButton;
    /**
     * Both sprites are rebuilt by loadLevel on every level change and painted at backgroundY and
     * at postX, postY.
     */
    private Sprite backgroundSprite;
    private Sprite postSprite;

    /**
     * Static, so any other instance shares the size that the latest constructor read.
     */
    private static int screenWidth, screenHeight;
    /**
     * Offsets that centre the 360 by 640 logical area on the real screen; paint translates by them
     * so all later drawing uses logical coordinates. A 480 by 800 screen gives 60 and 80, and a
     * screen smaller than the area gives negative values.
     */
    private static int originX, originY;
    /**
     * Counts ticks of the game over banner; run calls verifyScore once the count passes 70.
     */
    private int endTimer = 0;

    /**
     * One of the SCREEN_ constants; paint, keyPressed and the pointer handlers branch on it while
     * inMenu is true.
     */
    public byte screenState;

    /**
     * Multi-use counter. On the splash screen it counts run ticks: the logo shows below 40 and the
     * menu opens after 80. On the main menu setScreen sets it every tick to the number of
     * key-selectable entries, 5 with continue and 4 without, and keyPressed uses that count as the
     * modulus for menuSelection. While the player aims, run cycles it through 0 to 10.
     */
    private byte menuTimer;
    /**
     * Index that the 2 and 8 keys move through; it wraps inside 0 to menuTimer - 1 and is reset to
     * 0 by every pause path.
     */
    private byte menuSelection = 0;
    /**
     * Set by every pause path, hideNotify included, and cleared by new game; it adds the continue
     * button, shifts the layout and changes which action each menuSelection index runs.
     */
    public boolean canContinue;
    /**
     * Chooses between the menu and play branches in run, paint and the input handlers; the canvas
     * starts in the menu on the splash screen.
     */
    public boolean inMenu = true;
    /**
     * Gates the music requests in run and the effects in playSound; key and touch menu entries
     * toggle it.
     */
    private boolean soundOn = true;
    /**
     * Answer highlighted on the quit dialog, true for YES; each press of 2, 4, 6 or 8 flips it,
     * and a touch on an answer box sets it.
     */
    private boolean exitConfirmed;
    /**
     * Rebuilt by setScreen for the current screen; paint reads entries 0 to 2 on the quit screen.
     */
    private String[] menuItems;

    /**
     * Two view transforms that updateCamera applies to the ball in this order, after it subtracts
     * the camera offset.
     */
    private Viewpoint cameraView;
    private Viewpoint cameraViewAlt;
    /**
     * World position of the ball, x, y and z in coords[0..2]; updateGame moves it and run tests it
     * against the outcome windows.
     */
    private BallPhysics ballState;
    /**
     * After updateCamera, coords[0] and coords[1] hold the projected screen x and y where paint
     * draws the ball.
     */
    private BallPhysics ballScreenState;

    /**
     * Camera position, subtracted from the ball's world position in updateCamera before the view
     * transforms.
     */
    private int camOffsetX, camOffsetY, camOffsetZ;
    /**
     * Projection scale: screen offset = coordinate * focalLength / depth.
     */
    private int focalLength = 200;

    private int hitCount = 0;
    private int missCount = 0;
    /**
     * Current level 0 to 4, which picks the layout in loadLevel; run raises it after every ten
     * balls, and level 5 means the game is over.
     */
    public byte level;
    /**
     * Height and power the player picks, each 0 to 20 from the triangle wave in updateGame; height
     * freezes when gamePhase leaves 2 and power when it leaves 1.
     */
    private byte heightLevel;
    private byte powerLevel;
    /**
     * Wave phases in 0 to 39; they are never reset, so each shot's cursor resumes where the last
     * one stopped.
     */
    private byte powerCursorPhase = 20;
    private byte heightCursorPhase = 20;
    /**
     * Tick counter shared by the net animation in run, which steps on every fourth tick, and the
     * floor bounce in mode 9, which steps on every second one.
     */
    private byte blinkCounter;
    /**
     * Incremented on each floor contact in mode 9; mode 8 presets it to 3 and the shot reset
     * clears it.
     */
    private byte bounceCount;
    /**
     * Net animation frame, 0 to 5; cleared when the shot is taken.
     */
    private byte netCounter;
    /**
     * Pacing counter reused by the throw animation and by ball modes 1, 3 and 6; it is cleared at
     * the shot reset and when the shot is taken.
     */
    private byte tickCounter;
    /**
     * Net animation frame that paint draws while showHit is set; reaching 5 ends the animation and
     * adds the point. Pausing and the shot reset set it back to 0.
     */
    private byte shotFrame = 0;
    /**
     * Throw animation frame, 0 to 8, selecting a 90 pixel cell of playerImage; frame 6 releases
     * the ball.
     */
    private byte playerFrame;
    /**
     * Cell of the 37 pixel ball strip; held at 7 or below in flight and at 10 or below in mode 9.
     */
    private byte ballFrame;
    /**
     * Balls finished across the whole game, not per level; the level changes when it reaches
     * (level + 1) * 10, and paint shows 50 minus it as shots left.
     */
    public byte ballsCollected = 0;
    /**
     * 0, 1 or 2 per shot: in modes 3 and 6 a value of 0 increases x and 1 decreases it, and any
     * non-zero value allows the rim wobble in mode 1.
     */
    private byte throwDirection;
    /**
     * Points scored; one is added at the end of each net animation.
     */
    private byte score;
    /**
     * Screen position of the ball while mode 9 bounces it; mode 7 seeds it from the projected
     * position, and dropTargetY keeps the starting y.
     */
    private int dropX;
    private int dropY;
    private int dropTargetY;
    /**
     * Screen y limit for the mode 9 bounce; the shot reset sets 300, and the bounce raises it to
     * 315 on level 3 or 305 elsewhere.
     */
    private int floorY;
    /**
     * Height of the flight arc, scaling the sine term in y. Each reset sets 40 and taking the shot
     * adds 70 + 10 * heightLevel.
     */
    private int throwSpeed = 100;
    /**
     * Launch point of the shot in world space; loadLevel sets x per level, the reset sets y to
     * -350 and z to 500, and the throw frames raise y.
     */
    private int targetX = 141;
    private int targetY = 10;
    private int targetZ = 500;
    /**
     * Top left of the player sprite; loadLevel sets x per level and paint shifts y for frames 5 to
     * 8.
     */
    private int playerX;
    private int playerY;
    /**
     * Post sprite position. postY is 108 only in level 3's layout, and updateGame and run test
     * that value to give level 3 its own thresholds.
     */
    private int postX;
    private int postY;
    /**
     * Top left of the net sprite, set per level by loadLevel.
     */
    private int netX;
    private int netY;
    /**
     * Background sprite y; loadLevel sets it to 0 on every level.
     */
    private int backgroundY;
    /**
     * Progress along the flight arc; flight mode 0 raises it, modes 2, 5 and 8 lower it to run the
     * arc backwards, and the reset clears it.
     */
    private int shotAngle;
    /**
     * Set when the shot is taken to 100 + 30 * powerLevel, so 100 to 700; it divides shotAngle in
     * the sine argument, and the outcome windows in run test its range.
     */
    private int shotPower = 100;
    private int shotCount;
    /**
     * True while the net animation runs; modes 1 and 2 set it as the ball passes the net bands,
     * and run clears it after frame 5.
     */
    private boolean showHit;
    /**
     * Marks the falling half of the mode 9 bounce.
     */
    private boolean ballFalling;
    /**
     * Set at throw frame 6; until then only the throw animation runs in gamePhase 3.
     */
    private boolean ballReleased;
    /**
     * Direction of the rim wobble in modes 1 and 6: x rises by 8 per tick until it passes a few
     * pixels beyond targetX, then falls back below targetX + 1.
     */
    private boolean movingLeft;
    private boolean pauseFlag;
    /**
     * Game over wait: run holds play for 70 ticks while paint shows the over banner, then submits
     * the score.
     */
    private boolean levelEndPending;
    /**
     * Next level wait: run skips updateGame until a fire press in play clears it, and paint shows
     * the next and touch images meanwhile.
     */
    private boolean levelStartPending = false;
    /**
     * Set to 1 once a scoring animation has started for the current shot, which selects the hoops
     * banner over the miss banner; each shot reset clears it.
     */
    private static byte hitFlag;
    /**
     * Shot step: 0 resets, 2 moves the height cursor, 1 moves the power cursor and 3 throws and
     * flies. The fire action moves 2 to 1 and 1 to 3, and a finished ball sets 0 again.
     */
    public byte gamePhase;
    /**
     * Ball motion inside gamePhase 3: 0 arc, 1 net drop with hit, 2 backward circle then net drop
     * with hit, 3 drifting fall, 5 and 8 reverse along the arc, 6 wobble then slide into 3, 7 fall
     * to y -380, 9 floor bounce that ends the shot.
     */
    private byte ballMode;

    /**
     * The constructor builds each Player from its resource stream; the effect cases of playSound
     * close and drop the splash player and its stream, and the SPLASH case rebuilds them.
     */
    private InputStream splashMidiStream;
    private InputStream clabStream;
    private InputStream oohhStream;
    private InputStream hitFloorStream;
    private Player splashPlayer;
    private Player clabPlayer;
    private Player oohhPlayer;
    private Player hitFloorPlayer;

    /**
     * numberImage is the digit strip used by drawNumber, 12 pixels per digit, and font12Image is
     * the glyph sheet of drawWrappedText.
     */
    private Image helpImage;
    private Image aboutImage;
    private Image numberImage;
    private Image nextImage;
    private Image highScoresImage;
    private Image font12Image;

    /**
     * Set while a flight ball drops after leaving the arc without an outcome, which makes paint
     * show the miss banner; cleared when that ball passes y -600 and on each level load.
     */
    private boolean moveWarning;

    private byte[] heightCurveTable = {
        3, 6, 8, 7, 8, 8, 4, 5, 5, 8, 7, 4, 7, 3, 8, 8,
        5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 6, 7, 6, 7, 8,
        7, 7, 7, 7, 6, 6, 7, 7, 3, 5, 8, 7, 8, 8, 7, 7,
        7, 7, 7, 7, 7, 7, 8, 7, 7, 7, 5, 8, 5, 8, 7, 4,
        6, 6, 6, 6, 6, 6, 6, 8, 4, 5, 6, 3, 8, 6, 6, 6,
        6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 8, 3, 7, 8
    };

    /**
     * Advance widths for fontHeadImage, indexed by character code minus 33, so its 58 entries
     * cover '!' to 'Z'.
     */
    private byte[] letterWidths = {
        3, 4, 9, 10, 9, 11, 3, 5, 5, 10, 9, 3, 8, 3, 9, 10,
        5, 10, 10, 10, 10, 10, 10, 10, 10, 3, 3, 6, 8, 6, 10, 10,
        10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9, 10, 10,
        10, 10, 10, 11, 10, 10, 11, 11, 11, 10
    };

    /**
     * Advance widths for font00Image, indexed by character code minus 33; only row 0 is read.
     */
    private static byte[][] fontWidths = {
        {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3,
        7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18,
        12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11,
        13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4,
        9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6,
        8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0},
        {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3,
        7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18,
        12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11,
        13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4,
        9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6,
        8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0}
    };

    /**
     * font00Image cell width [0] and height [1]; the glyph with index n sits in column n >> 4 and
     * row n & 15.
     */
    private byte[] fontCellSize = {18, 20, 18, 20};
    /**
     * Advance widths that drawWrappedText uses to move past each font12Image glyph.
     */
    private static byte[][] fontWidthsAlt = { {4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 14, 4, 8, 4, 9, 12, 8, 12, 12, 13, 12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 5, 10, 15, 12, 18, 15, 17, 14,
            17, 17, 14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 12, 12, 4, 6, 11, 4, 17, 12, 12, 12, 12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 9, 4, 9, 14, 0, 0} };
    /**
     * Widths that drawWrappedText uses to measure lines and to size each glyph's clip; the values
     * equal fontWidthsAlt.
     */
    private static byte[][] fontWidthsBold = { {4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 14, 4, 8, 4, 9, 12, 8, 12, 12, 13, 12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 5, 10, 15, 12, 18, 15, 17, 14,
            17, 17, 14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 12, 12, 4, 6, 11, 4, 17, 12, 12, 12, 12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 9, 4, 9, 14, 0, 0} };
    /**
     * font12Image cell width and height.
     */
    private byte[] fontCellSizeAlt = {23, 25};
    
    /**
     * Builds the canvas: loads resources, computes the screen origin, sets the camera and starting
     * positions, starts the game thread and prepares level 0. super(false) lets key events reach
     * keyPressed.
     */
    public BasketCanvas(basketMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        try {

            // One try block covers every image, button and player, so the first resource that
            // throws skips every load after it and leaves those fields null; the printed stack
            // trace is the only report.
            splashImage = Image.createImage("/res/splash.png");
            scoreImage = Image.createImage("/res/score.png");
            Image.createImage("/res/balls.png");
            menuBgImage = Image.createImage("/res/menuBg.png");
            Image.createImage("/res/no-recor.png");
            numberImage = Image.createImage("/res/number.png");
            touchImage = Image.createImage("/res/menu/TOUCH.png");
            nextImage = Image.createImage("/res/menu/next.png");
            highScoresImage = Image.createImage("/res/high1111.png");
            font12Image = Image.createImage("/res/font12.png");
            backgroundSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
            postSprite = new Sprite(Image.createImage("/res/post1.png"));
            barImage = Image.createImage("/res/bar.png");
            heightBallImage = Image.createImage("/res/heightBall.png");
            ballImage = Image.createImage("/res/new-ball2.png");
            playerImage = Image.createImage("/res/player1.png");
            netImage = Image.createImage("/res/net.png");
            bodyFontImage = Image.createImage("/res/fontbody.png");
            fontHeadImage = Image.createImage("/res/font_head.png");
            hoopsImage = Image.createImage("/res/hoops.png");
            misImage = Image.createImage("/res/mis.png");
            logoImage = Image.createImage("/res/logo.png");
            bar1Image = Image.createImage("/res/bar1.png");
            logoImage = Image.createImage("/res/logo.png");
            font00Image = Image.createImage("/res/font00.png");
            Image.createImage("/res/font1.png");
            Image.createImage("/res/menu/scorr.png");
            Image.createImage("/res/menu/aboutt.png");
            Image.createImage("/res/menu/helpp.png");
            Image.createImage("/res/menu/version.png");
            overImage = Image.createImage("/res/menu/OVER.png");
            helpImage = Image.createImage("/res/help11.png");
            aboutImage = Image.createImage("/res/about11.png");
            
            newGameButton = new MenuButton(0, 0, "/res/menu/new.png", "/res/menu/new1.png");
            continueButton = new MenuButton(0, 0, "/res/menu/contin.png", "/res/menu/contin1.png");
            helpButton = new MenuButton(0, 0, "/res/menu/help.png", "/res/menu/help1.png");
            highScoresButton = new MenuButton(0, 0, "/res/menu/high.png", "/res/menu/high1.png");
            aboutButton = new MenuButton(0, 0, "/res/menu/about.png", "/res/menu/about1.png");
            exitButton = new MenuButton(0, 0, "/res/menu/exit.png", "/res/menu/exit1.png");
            soundOnButton = new MenuButton(0, 0, "/res/menu/so.png", "/res/menu/so1.png");
            soundOffButton = new MenuButton(0, 0, "/res/menu/soff.png", "/res/menu/soff1.png");
            homeButton = new MenuButton(0, 0, "/res/homeIcon.png",  null);
            // Places the buttons before any paint; canContinue is still false here, so the layout
            // without the continue row is used.
            layoutMenu();
            // Each Player takes its stream with a MIME type; these four serve the music and the
            // clab, oohh and hit floor effects.
            splashMidiStream = this.getClass().getResourceAsStream("/res/sound/splash.mid");
            clabStream = this.getClass().getResourceAsStream("/res/sound/clab.wav");
            oohhStream = this.getClass().getResourceAsStream("/res/sound/oohh.amr");
            hitFloorStream = this.getClass().getResourceAsStream("/res/sound/hitfloor.amr");
            splashPlayer = Manager.createPlayer(splashMidiStream, "audio/midi");
            clabPlayer = Manager.createPlayer(clabStream, "audio/X-wav");
            oohhPlayer = Manager.createPlayer(oohhStream, "audio/amr");
            hitFloorPlayer = Manager.createPlayer(hitFloorStream, "audio/amr");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Read after setFullScreenMode, so the size covers the whole display.
        screenWidth = getWidth();
        screenHeight = getHeight();

        // The shift halves the spare space; when the spare width or height is odd, the extra pixel
        // falls on the right or bottom.
        originX = (screenWidth - gameLogicWidth) >> 1;
        originY = (screenHeight - gameLogicHeight) >> 1;
        // The camera offsets equal half the 360 by 640 logical area; no code changes them later.
        camOffsetX = 180;
        camOffsetY = 320;
        camOffsetZ = 0;
        // loadLevel replaces the net, post, target x, player x and background values and each shot
        // reset sets floorY, so of these playerY is the value that lasts.
        netX = 115;
        netY = 125;
        postX = 75;
        postY = 103;
        playerX = 109;
        playerY = 318;
        backgroundY = 125;
        floorY = 160;
        random = new Random();
        // Both states start at the launch point; updateCamera later overwrites ballScreenState
        // with the projected position.
        ballState = new BallPhysics(targetX, targetY, targetZ);
        ballScreenState = new BallPhysics(targetX, targetY, targetZ);
        cameraView = new Viewpoint();
        cameraViewAlt = new Viewpoint();
        cameraView.rotateX(0);
        cameraViewAlt.rotateY(0);
        updateCamera();
        // The thread starts while inMenu is true, so it runs only the menu branch of run;
        // loadLevel then prepares level 0 so a new game can start from it.
        gameThread = new Thread(this);
        gameThread.start();
        loadLevel();
    }

    /**
     * Positions the menu buttons in one column at x 70. Without continue, rows start at y 60 and
     * step 80: new game 60, high scores 140, sound 220, help 300, about 380, exit 460. With
     * continue, rows start at 35 and step 75 so the extra row fits, from continue at 35 to exit at
     * 485. The two sound buttons share a row and paint shows one of them by soundOn; help sits two
     * steps below high scores to leave that row free.
     */
    private void layoutMenu() {
        // Continue shares new game's spot here, but paint draws it only when canContinue is set.
        if (!canContinue) {
            continueButton.setPosition(70, 60);
            newGameButton.setPosition(70, 60);
            highScoresButton.setPosition(70, newGameButton.y + 80);
            soundOnButton.setPosition(70, highScoresButton.y + 80);
            soundOffButton.setPosition(70, highScoresButton.y + 80);
            helpButton.setPosition(70, highScoresButton.y + 160);
            aboutButton.setPosition(70, helpButton.y + 80);
            exitButton.setPosition(70, aboutButton.y + 80);
            homeButton.setPosition(320, 50);
        } else {

            continueButton.setPosition(70, 35);
            newGameButton.setPosition(70, continueButton.y + 75);
            highScoresButton.setPosition(70, newGameButton.y + 75);
            soundOnButton.setPosition(70, highScoresButton.y + 75);
            soundOffButton.setPosition(70, highScoresButton.y + 75);
            helpButton.setPosition(70, highScoresButton.y + 150);
            aboutButton.setPosition(70, helpButton.y + 75);
            exitButton.setPosition(70, aboutButton.y + 75);
            homeButton.setPosition(320, 50);
        }
    }

    /**
     * Switches the menu screen and rebuilds its text. run calls it with the current screenState on
     * every menu tick, which makes it the splash timer and keeps menuTimer equal to the entry
     * count on the main menu. Example: menuTimer starts at 0, reaches 81 on the 81st splash call
     * and the main menu opens.
     */
    private void setScreen(byte id) {
        screenState = id;
        if (screenState == SCREEN_SPLASH) {
            menuTimer++;
            if (menuTimer > 80) {
                screenState = SCREEN_MENU;
                menuTimer = 0;
            }
        }
        // Entry count for key navigation: continue, new game, high scores, sound and help with
        // continue, or the same four without it; about and exit have no key index.
        if (screenState == SCREEN_MENU) {
            if (canContinue) {
                menuTimer = 5;
            } else {
                menuTimer = 4;
            }
            menuItems = new String[10];
            menuItems[0] = "CONTINUE";
            menuItems[1] = "NEWGAME";
            menuItems[2] = "HIGHSCORES";
            menuItems[3] = "SOUND";
            menuItems[4] = "HELP";
            menuItems[5] = "ABOUT";
            menuItems[6] = "ON";
            menuItems[7] = "OFF";
            menuItems[8] = "EXIT";
            menuItems[9] = "OK";
        } else if (screenState == SCREEN_HIGHSCORES) {
            menuItems = new String[1];
            menuItems[0] = "Back";
        } else if (screenState == SCREEN_SOUND) {
            menuItems = new String[1];
            menuItems[0] = "Back";
        } else if (screenState == SCREEN_HELP) {
            menuItems = new String[2];
            menuItems[0] = "Back";
            menuItems[1] = "Shoot the ball through the high loop to score points.  To shoot, Touch the Screen twice, once for selecting the height and then for deciding the power of your shot.  The moving cursor helps to select the desired height and the power bar helps to decide the force of your shot.";
        } else if (screenState == SCREEN_ABOUT) {
            menuItems = new String[6];
            menuItems[0] = "About";
            menuItems[1] = "Developed by";
            menuItems[2] = "Example Games Studio";
            menuItems[3] = "Help & Support at";
            menuItems[4] = "www.examplegames.example";
            menuItems[5] = "Back";
        } else if (screenState == SCREEN_QUIT) {
            menuItems = new String[3];
            menuItems[0] = "EXIT GAME?";
            menuItems[1] = "YES";
            menuItems[2] = "NO";

        }

    }

    /**
     * Loads the background and post art for the current level, places the post, net, launch x and
     * player, and resets the shot through gamePhase 0. Levels 3 and 4 reuse the art of levels 1
     * and 0 mirrored with Sprite.TRANS_MIRROR, and paint moves their meters to the right side. A
     * level of 5 or more matches no branch, so the previous scene stays while the game over banner
     * shows.
     */
    private void loadLevel() {
        moveWarning = false;
        // Only this branch clears levelStartPending, so a new game starts without the next level
        // prompt; levels 1 to 4 keep the flag that run set and wait for a fire press.
        if (level == 0) {
            levelStartPending = false;
            endTimer = 0;
            // The old sprites are dropped first so their images can be garbage collected before
            // the new ones load.
            backgroundSprite = null;
            postSprite = null;
            try {
                backgroundSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post1.png"));
                backgroundSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);
                postX = 0;
                postY = 103;
                netX = 187;
                netY = 180;
                targetX = 490;
                playerX = 215;
                backgroundY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException ex) {
                ex.printStackTrace();
            }


        } else if (level == 1) {
            endTimer = 0;
            backgroundSprite = null;
            postSprite = null;
            try {
                backgroundSprite = new Sprite(Image.createImage("/res/bg2.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post2.png"));
                backgroundSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);
                postX = -6;
                postY = 110;
                netX = 183;
                netY = 180;
                targetX = 482;
                playerX = 204;
                backgroundY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else if (level == 2) {
            endTimer = 0;
            backgroundSprite = null;
            postSprite = null;
            try {
                backgroundSprite = new Sprite(Image.createImage("/res/bg3.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post3.png"));
                backgroundSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);
                postX = 111;
                postY = 114;
                netX = 164;
                netY = 177;
                targetX = 405;
                playerX = 165;
                backgroundY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else if (level == 3) {
            endTimer = 0;
            backgroundSprite = null;
            postSprite = null;
            try {
                backgroundSprite = new Sprite(Image.createImage("/res/bg2.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post2.png"));
                // Level 3 reuses level 1's art flipped with TRANS_MIRROR; postY 108 belongs to
                // this layout only and marks level 3 in later tests.
                backgroundSprite.setTransform(Sprite.TRANS_MIRROR);
                postSprite.setTransform(Sprite.TRANS_MIRROR);
                postX = 108;
                postY = 108;
                netX = 121;
                netY = 179;
                targetX = 225;
                playerX = 100;
                backgroundY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else if (level == 4) {
            endTimer = 0;
            backgroundSprite = null;
            postSprite = null;
            try {
                backgroundSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post1.png"));
                backgroundSprite.setTransform(Sprite.TRANS_MIRROR);
                postSprite.setTransform(Sprite.TRANS_MIRROR);
                postX = 134;
                postY = 104;
                netX = 134;
                netY = 180;
                targetX = 280;
                playerX = 123;
                backgroundY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }


    }

    /**
     * Advances one tick of the shot state machine chosen by gamePhase; run calls it on every tick
     * unless a level transition waits, and loadLevel and the new game paths call it directly to
     * reset the shot.
     */
    private void updateGame() {
        switch (gamePhase) {

            // Shot reset: launch point at the level's targetX with y -350 and z 500, arc and
            // counters and animation frames cleared, floorY 300, a new throwDirection, then
            // gamePhase 2 so the height cursor moves first.
            case 0:
                targetY = -350;
                targetZ = 500;
                shotAngle = 0;
                throwSpeed = 40;
                ballFrame = 0;
                tickCounter = 0;
                shotFrame = 0;
                bounceCount = 0;
                playerFrame = 0;
                floorY = 300;
                // nextInt() % 3 lies in -2..2, so the absolute value is 0, 1 or 2.
                throwDirection = (byte) Math.abs(random.nextInt() % 3);
                ballFalling = (ballReleased = false);
                showHit = (movingLeft = false);
                hitFlag = 0;
                gamePhase = 2;
                ballMode = 0;
                // Both ball states restart at the launch point, and updateCamera then refreshes
                // the projected position that paint draws.
                ballState.set(targetX, targetY, targetZ);
                ballScreenState.set(targetX, targetY, targetZ);
                targetX = ballState.coords[0];
                targetY = ballState.coords[1];
                targetZ = ballState.coords[2];
                updateCamera();
                break;

            case 1:
                // power cursor oscillates until the shot is taken
                powerCursorPhase++;
                powerCursorPhase %= 40;
                // Triangle wave: powerCursorPhase cycles 0 to 39, so powerLevel falls from 20 to
                // 0 and rises back. The phase starts at 20, so the first tick gives 21 and
                // powerLevel 1.
                powerLevel = (byte) Math.abs(powerCursorPhase - 20);
                break;
            case 2:
                // height cursor oscillates until it is fixed
                heightCursorPhase++;
                heightCursorPhase %= 40;
                heightLevel = (byte) Math.abs(heightCursorPhase - 20);
                break;
            case 3:
                // the player animates the throw, then the ball flies

                if (ballMode == 0) {
                    tickCounter = (byte) (tickCounter + 1);
                    if (tickCounter % 2 == 0) {
                        if ((playerFrame = (byte) (playerFrame + 1)) >= 8) {
                            playerFrame = 8;
                        }
                        if (playerFrame == 3) {
                            // Frames 3 to 5 lift the ball: frame 3 adds 60 to targetY (from -350
                            // to -290 after a reset), and frames 4 and 5 set it to 80 and 160.
                            // shotAngle is still 0 here, so the sine term has the same argument on
                            // each frame.
                            ballState.coords[1] = (targetY += 60) + (TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            updateCamera();
                        } else if (playerFrame == 4) {
                            ballState.coords[1] = (targetY = 80) + (TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            updateCamera();
                        } else if (playerFrame == 5) {
                            ballState.coords[1] = (targetY = 160) + (TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            updateCamera();
                        } else if (playerFrame >= 6) {
                            // Frame 6 arrives on the 12th tick of phase 3, since the frame
                            // advances every second tick; the flight code below then runs on this
                            // and every later tick.
                            ballReleased = true;
                            updateCamera();
                        }

                    }

                }
                // From release on, the current ballMode moves the ball each tick, and run may
                // switch the mode between ticks.
                if (ballReleased) {

                    switch (ballMode) {
                        // ball in flight
                        case 0:

                            // A higher arc (heightLevel over 4) keeps the ball on the arc down to
                            // y 10; a lower one leaves it at y 50.
                            if (heightLevel > 4 ? (ballState.coords[1] > 10) : (ballState.coords[1] > 50)) {
                                if (powerLevel < 7) {
                                    // Powers below 7 advance the arc by 10 + powerLevel per tick,
                                    // for example 13 at power 3; power 7 and up use a fixed 25.
                                    shotAngle += 10 + powerLevel;
                                } else {
                                    shotAngle += 25;
                                }
                                // The spin cell follows the arc, one cell per 50 of shotAngle, and
                                // the code after the switch holds it at 7.
                                ballFrame = (byte) (shotAngle / 50);
                                // Multiplication binds tighter than >>, so each product is formed
                                // first and >> 14 then divides it by 16384.
                                ballState.coords[0] = targetX + (shotAngle * TrigTable.cos(90) >> 14);
                                ballState.coords[2] = targetZ + (shotAngle * TrigTable.sin(90) >> 14);
                                // The sine argument shotAngle * 180 / shotPower grows from 0 to
                                // 180 as shotAngle grows from 0 to shotPower; with shotPower 400,
                                // shotAngle 200 gives 90. throwSpeed scales the height.
                                ballState.coords[1] = targetY + (throwSpeed * TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            } else if (ballState.coords[1] >= -600) {
                                System.out.println("MOVING2");
                                ballState.coords[1] -= 53;
                                moveWarning = true;

                            } else {
                                moveWarning = false;
                                System.out.println("MOVING3");
                                ballMode = 7;
                            }
                            break;
                        // Net drop chosen by run: the ball steps down through y bands, snaps to
                        // targetX and starts the net animation between y 190 and 280, then leaves
                        // for mode 7 below the level's bottom limit.
                        case 1:
                            if (ballState.coords[1] > 300) {
                                ballState.coords[1] -= 25;
                            } else if (ballState.coords[1] >= 280 && ballState.coords[1] <= 300) {
                                if (throwDirection > 0 && heightLevel < 11) {
                                    if (ballState.coords[0] > targetX + 9) {
                                        movingLeft = true;
                                    }
                                    if (!movingLeft) {
                                        ballState.coords[0] += 8;
                                        ballState.coords[2] += 2;
                                    } else if (movingLeft) {
                                        ballState.coords[0] -= 8;
                                        ballState.coords[2] -= 2;
                                    }
                                    if ((ballState.coords[0] < targetX + 1) && movingLeft == true) {
                                        movingLeft = false;
                                    }
                                    tickCounter += 1;
                                    if ((tickCounter % 1) == 0) {
                                        ballState.coords[1] -= 2;
                                    }
                                } else {
                                    ballState.coords[1] -= 30;
                                }
                            } else if (ballState.coords[1] > 220 && ballState.coords[1] < 280) {
                                if (ballState.coords[0] != targetX) {
                                    ballState.coords[0] = targetX;
                                }
                                if (ballFrame != 6) {
                                    ballFrame = 6;
                                }
                                ballState.coords[1] -= 20;
                                // The net animation starts only if it has not already run to frame
                                // 5 for this shot, so the point is not added twice.
                                if (shotFrame < 5) {
                                    showHit = true;
                                }
                            } else if (ballState.coords[1] > 190 && ballState.coords[1] <= 220) {
                                if (ballState.coords[0] != targetX) {
                                    ballState.coords[0] = targetX;
                                }
                                if (ballFrame != 6) {
                                    ballFrame = 6;
                                }
                                ballState.coords[1] -= 2;
                                if (shotFrame < 5) {
                                    showHit = true;
                                }
                            } else if (ballState.coords[1] > (postY == 108 ? 25 : 35) && ballState.coords[1] <= 190) {
                                if (ballFrame != 6) {
                                    ballFrame = 6;
                                }
                                ballState.coords[1] -= 25;
                            } else {
                                ballState.coords[0] = targetX;
                                ballMode = 7;
                            }
                            break;
                        // Above y 260 the ball runs the arc backwards 15 per tick, offset by -10
                        // in x, 150 in z and 20 in y; below that it falls through net bands like
                        // mode 1, with z fixed at 800 while the animation starts, until y 25 hands
                        // it to mode 7.
                        case 2:

                            if (ballState.coords[1] > 25) {
                                if (ballState.coords[1] > 260) {
                                    System.out.println("CIRCLING 1");
                                    shotAngle -= 15;
                                    ballState.coords[0] = targetX + (shotAngle * TrigTable.cos(90) >> 14) - 10;
                                    ballState.coords[2] = targetZ + (shotAngle * TrigTable.sin(90) >> 14) + 150;
                                    ballState.coords[1] = targetY + (throwSpeed * TrigTable.sin(shotAngle * 180 / shotPower) >> 14) + 20;
                                } else {
                                    System.out.println("CIRCLING 2");
                                    if (ballState.coords[1] > 210 && ballState.coords[1] <= 260) {
                                        if (ballFrame != 6) {
                                            ballFrame = 6;
                                        }
                                        if (shotFrame < 5) {
                                            showHit = true;
                                        }
                                        ballState.coords[1] -= 5;
                                        ballState.coords[2] = 800;
                                    }
                                    if (ballState.coords[1] > 25 && ballState.coords[1] <= 210) {
                                        ballState.coords[1] -= 25;
                                    }
                                }

                            } else {
                                ballMode = 7;
                            }
                            break;

                        // tickCounter is set back to 3 after each step, so once the first step
                        // happens at a multiple of 4 the next increment reaches 4 again and the
                        // ball steps every tick: cell + 1, x moved 2 by throwDirection, y - 53,
                        // until y 10 hands over to mode 7.
                        case 3:

                            if (ballState.coords[1] > 10) {
                                tickCounter += 1;
                                if ((tickCounter % 4) == 0) {
                                    ballFrame = (byte) (ballFrame + 1);
                                    tickCounter = 3;
                                    if (throwDirection == 1) {
                                        ballState.coords[0] -= 2;
                                    } else if (throwDirection == 0) {
                                        ballState.coords[0] += 2;
                                    }
                                    ballState.coords[1] -= 53;
                                }
                            } else {
                                ballMode = 7;
                            }
                            break;

                        // Runs the arc backwards 10 per tick while y is above 275, then drops 53
                        // per tick until y falls below 75, then hands over to mode 7.
                        case 5:

                            if (ballState.coords[1] > 275) {
                                shotAngle -= 10;
                                ballState.coords[0] = targetX + (shotAngle * TrigTable.cos(90) >> 14);
                                ballState.coords[2] = targetZ + (shotAngle * TrigTable.sin(90) >> 14);
                                ballState.coords[1] = targetY + (throwSpeed * TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            } else if (ballState.coords[1] >= 75) {
                                ballState.coords[1] -= 53;
                            } else {
                                ballMode = 7;
                            }
                            break;
                        // Until tickCounter reaches a multiple of 20 the ball sits at y 300 and
                        // wobbles around targetX. From then on the counter is set to 19, so every
                        // tick raises y by 6 and moves x 15 by throwDirection: 300, 306, 312, 318,
                        // 324, and above 318 the ball goes to mode 3.
                        case 6:
                            tickCounter++;
                            if (tickCounter % 20 == 0 && ballState.coords[1] < 320) {

                                ballState.coords[1] += 6;
                                if (throwDirection == 0) {
                                    ballState.coords[0] = ballState.coords[0] + 15;
                                } else if (throwDirection == 1) {
                                    ballState.coords[0] = ballState.coords[0] - 15;
                                }
                                tickCounter = 19;
                                if (ballState.coords[1] > 318) {
                                    ballMode = 3;
                                }

                            } else {
                                ballState.coords[1] = 300;

                                if (ballState.coords[0] > targetX + 8) {
                                    movingLeft = true;
                                }
                                if (!movingLeft) {
                                    ballState.coords[0] += 8;
                                    ballState.coords[2] += 2;
                                } else if (movingLeft) {
                                    ballState.coords[0] -= 8;
                                    ballState.coords[2] -= 2;
                                }
                                if ((ballState.coords[0] < targetX + 1) && movingLeft == true) {
                                    movingLeft = false;
                                }
                            }
                            break;
                        // Drops 53 per tick until y is at or below -380, then copies the projected
                        // screen position into the drop fields and hands over to the mode 9 floor
                        // bounce.
                        case 7:
                            System.out.println("RESET");
                            if (ballState.coords[1] > -380) {
                                ballState.coords[1] -= 53;
                            } else {
                                dropX = ballScreenState.coords[0];
                                dropY = ballScreenState.coords[1];
                                dropTargetY = ballScreenState.coords[1];
                                updateCamera();
                                ballMode = 9;
                            }
                            break;
                        case 8:
                            // Runs the arc backwards 15 per tick until y is 10 or less or
                            // shotAngle reaches -100; the spin cell follows at one per 60.
                            if (ballState.coords[1] > 10 && shotAngle > -100) {
                                shotAngle -= 15;
                                ballFrame = (byte) (shotAngle / 60);
                                ballState.coords[0] = targetX + (shotAngle * TrigTable.cos(90) >> 14);
                                ballState.coords[2] = targetZ + (shotAngle * TrigTable.sin(90) >> 14);
                                ballState.coords[1] = targetY + (throwSpeed * TrigTable.sin(shotAngle * 180 / shotPower) >> 14);
                            } else {
                                // bounceCount is preset here, but mode 9 counts the ball on its
                                // first tick whatever its value.
                                bounceCount = 3;
                                ballMode = 7;
                            }
                            break;
                        case 9:
                            // the ball bounces on the floor
                            if (dropY >= dropTargetY) {
                                ballFalling = false;
                                bounceCount++;
                                if (bounceCount > 0) {
                                    ballsCollected++;
                                    gamePhase = 0;
                                }
                            }
                            // targetX >= x && targetX <= x holds only when the ball's x equals
                            // targetX, which picks the tighter floor limit.
                            if (!ballFalling && dropY > (targetX >= ballState.coords[0] && targetX <= ballState.coords[0] ? floorY : floorY + 10)) {
                                dropX += -3 * TrigTable.cos(90) >> 14;
                                dropY += -3 * TrigTable.sin(90) >> 14;
                            } else if (dropY < (targetX >= ballState.coords[0] && targetX <= ballState.coords[0] ? floorY + 10 : floorY + 20) && !ballFalling) {
                                blinkCounter = (byte) (blinkCounter + 1);
                                if (blinkCounter % 2 == 0) {
                                    ballFalling = true;
                                    if (postY == 108) {
                                        floorY = 315;
                                    } else {
                                        floorY = 305;
                                    }
                                    ballFrame++;
                                }
                                // Caps the cell at 10; this break ends only the case, and the
                                // clamp after the switch still runs.
                                if (ballFrame > 10) {
                                    ballFrame = 10;
                                    break;
                                }
                            } else if (ballFalling) {
                                dropX += 3 * TrigTable.cos(90) >> 14;
                                dropY += 3 * TrigTable.sin(90) >> 14;
                            }
                            break;

                    }
                    // Outside mode 9 the ball is drawn from ballScreenState, so the projection is
                    // refreshed each tick; mode 9 draws from the drop fields and skips it.
                    if (ballMode != 9) {
                        if (ballFrame >= 7) {
                            ballFrame = 7;
                        }
                        updateCamera();
                    } else {
                        if (ballFrame >= 10) {
                            ballFrame = 10;
                        }
                        break;
                    }
                }
        }
    }

    /**
     * Game loop: one tick, then repaint and a 10 ms sleep, until gameThread no longer refers to
     * this thread, so each tick lasts at least 10 ms.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == gameThread) {
            // Menu tick: setScreen with the same screen drives the splash timer and the menu entry
            // count, and the music is stopped on each pass.
            if (inMenu) {
                setScreen(screenState);
                try {
                    splashPlayer.stop();
                } catch (Exception ex) {
                }
            } else {
                // Game over countdown: 70 ticks, then verifyScore once all five levels are done.
                if (levelEndPending) {
                    endTimer++;
                    if (endTimer > 70) {
                        levelEndPending = false;
                        endTimer = 0;
                        if (level >= 5) {
                            midlet.verifyScore(score);
                        }
                    }

                }
                // Play freezes while either level transition waits.
                if (!levelEndPending && !levelStartPending) {
                    updateGame();

                    if (gamePhase == 1 || gamePhase == 2) {
                        menuTimer += 1;
                        menuTimer %= 11;
                    }
                    // Outcome windows are tested after release while the ball is in mode 0, 1, 2
                    // or 9; the first window that matches wins, and when none matches the mode
                    // stays.
                    if (ballReleased && ballMode != 7 && ballMode != 3 && ballMode != 5 && ballMode != 8 && ballMode != 6) {
                        // Rim circle: y 300..310 at z 800..820 with shotPower 400..490, which
                        // powerLevel 10 to 13 give.
                        if ((ballState.coords[1] >= 300 && ballState.coords[1] <= 310) && (ballState.coords[2] >= 800 && ballState.coords[2] <= 820) && (shotPower >= 400 && shotPower <= 490) && ballMode != 6) {
                            ballMode = 2;
                        } else if ((ballState.coords[1] >= 320 && ballState.coords[1] <= 330) && (ballState.coords[2] >= 800 && ballState.coords[2] <= 840) && (shotPower >= 400 && shotPower <= 460) && ballMode != 2) {
                            ballMode = 1;
                        } else if ((ballState.coords[1] >= 250 && ballState.coords[1] < 305) && (ballState.coords[2] >= 750 && ballState.coords[2] <= 800) && (shotPower >= 360) && ballMode == 0) {
                            if (heightLevel < 7) {
                                ballMode = 8;
                            } else if (ballState.coords[2] == 800) {
                                ballMode = 6;
                            }

                        } else if ((ballState.coords[1] == 307 && heightLevel == 12 && powerLevel == 11) || (((ballState.coords[1] >= 290) & (ballState.coords[1] <= 330)) & (ballState.coords[2] >= 820 & ballState.coords[2] <= 880) && (shotPower >= 400 && shotPower <= 460) && ballMode == 0)) {
                            ballMode = 5;
                        } else if (postY == 108 && ballState.coords[1] > 300 && ballState.coords[1] < 400 && shotPower > 460 && ballState.coords[2] > 860) {
                            ballMode = 8;
                        } else if (postY == 108 && ballState.coords[1] >= 289 && ballState.coords[1] <= 300 && shotPower > 300 && ballState.coords[2] > 800 && ballMode == 0) {
                            ballMode = 5;

                        } else if (ballMode != 1 && ballMode != 2 && ballMode != 7 && ballMode != 9) {
                            if (soundOn) {
                                playSound(SPLASH);
                            }
                        }

                    } else if (ballMode != 1 && ballMode != 2 && ballMode != 7 && ballMode != 9) {
                        if (soundOn) {
                            playSound(SPLASH);
                        }
                    }

                    // Net animation: every fourth tick the frame steps 1, 2, 3, 4, 5 and a clap is
                    // requested, so the whole run takes about 20 ticks.
                    if (showHit) {
                        hitFlag = 1;
                        blinkCounter += 1;
                        if (blinkCounter % 4 == 0) {
                            netCounter = (byte) (netCounter + 1);
                            netCounter %= 6;
                            shotFrame = netCounter;
                            playSound(CLAP);
                            // Frame 5 adds one point and ends the animation; shotFrame stays 5
                            // until the next reset or pause, so modes 1 and 2 do not start it
                            // again.
                            if (shotFrame >= 5) {
                                score++;
                                showHit = false;
                                blinkCounter = 0;
                            }
                        }
                    }
                }
                // Thresholds are cumulative: level 0 ends at 10 balls, level 1 at 20, up to level
                // 4 at 50. Levels 1 to 4 then wait for a fire press; after level 4 the game over
                // wait starts, and loadLevel with level 5 leaves the scene as it is.
                if (ballsCollected == (level + 1) * 10) {
                    level++;
                    if (level < 5) {
                        levelStartPending = true;
                    } else {
                        levelEndPending = true;
                    }
                    loadLevel();
                }
            }

            // repaint only requests a paint; MIDP runs paint later on its own event thread.
            repaint();
            try {
                Thread.sleep(10L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Projects ballState to the screen: subtract the camera offset, apply both view transforms,
     * then divide by depth. Example: a transformed point x 50, y -100, z 400 lands at 120 + 50 *
     * 200 / 400 = 145 and 160 + 100 * 200 / 400 = 210. z must not be 0 after the transforms, or
     * the integer divisions throw ArithmeticException.
     */
    private void updateCamera() {
        ballScreenState.set(ballState.coords[0], ballState.coords[1], ballState.coords[2]);
        ballScreenState.coords[0] += -camOffsetX;
        ballScreenState.coords[1] += -camOffsetY;
        ballScreenState.coords[2] += -camOffsetZ;
        ballScreenState.transform(cameraView);
        ballScreenState.transform(cameraViewAlt);
        // perspective projection onto the screen
        ballScreenState.coords[0] = 120 + (ballScreenState.coords[0] * focalLength) / ballScreenState.coords[2];
        ballScreenState.coords[1] = 160 - (ballScreenState.coords[1] * focalLength) / ballScreenState.coords[2];
        // Integer division: the stored depth is -1 or 1 only when z is 1 or -1, and 0 otherwise.
        ballScreenState.coords[2] = -1 / ballScreenState.coords[2];
    }

    /**
     * Draws a count with numberImage, a strip of 12 pixel digit cells where digit n starts at n *
     * 12, on the fixed row y 45. The first loop finds the rightmost slot, then the digits are
     * drawn right to left. Example: 47 moves x on by 24, draws 7 there and 4 at x + 12.
     */
    private void drawNumber(int i, Graphics g, int x, int y) {
        // Zero and negative values both show the strip's first cell, the one the digit 0 uses
        // below.
        if (i <= 0) {
            g.setClip(x + 10, 45, 12, 17);
            g.drawImage(numberImage, x + 12, 45, GAME_PAINT_FLAG);
        } else {
            int tempI = i;
            do {
                x += 12;
            } while ((tempI /= 10) > 0);
            do {
                int n = i % 10;
                g.setClip(x, 45, 12, 17);
                g.drawImage(numberImage, x - n * 12, 45, GAME_PAINT_FLAG);
                x -= 12;
            } while ((i /= 10) != 0);
        }
        g.setClip(0, 0, 640, 360);
    }

    /**
     * Word-wraps s to the 360 pixel logical width with font00Image and centres each line at x +
     * (360 - line width) / 2. Lines step 22 pixels down, and drawing stops once y passes the clip
     * bottom.
     */
    private void drawCenteredText(String s, Graphics g, int x, int y, int charSpacing, int maxWidth, int selection) {
        char[] charVec;
        charVec = s.toCharArray();
        int lastSpaceIndex = 0, ind = 0;
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        boolean exceed = false;
        // sum holds the width of the whole words accepted on this line, and delta the width of the
        // word being measured, including the 3 pixel gap before it.
        while (ind < charVec.length) {
            int sum = 0;
            int delta = 0;
            int i = ind;
            int beginIndex = ind;
            // measure the line up to the last break that still fits
            while ((sum + delta) <= gameLogicWidth) {
                // End of text or a newline closes the line together with the pending word.
                if (i == charVec.length || charVec[i] == '\n') {
                    sum += delta;
                    lastSpaceIndex = i;
                    break;
                }

                // A space or no-break space accepts the pending word and starts a new one with a 3
                // pixel gap, and lastSpaceIndex remembers the break.
                if (charVec[i] == ' ' || charVec[i] == '\240') {
                    sum += delta;
                    lastSpaceIndex = i;
                    delta = 3;
                    i++;
                    continue;
                }

                // Other control characters and non-ASCII characters count as breaks too.
                if (charVec[i] <= ' ' || charVec[i] > '\177') {
                    sum += delta;
                    lastSpaceIndex = i;
                    delta = 3;
                    i++;
                    continue;
                }
                // Widths are looked up by code minus 33, so '!' is index 0.
                delta += fontWidths[0][charVec[i] - 33];
                // Only a first word wider than the whole line forces a break inside it; otherwise
                // the outer test ends the line at the last break once sum + delta exceeds 360.
                if (sum != 0 || delta <= gameLogicWidth) {
                    i++;
                    continue;
                }
                sum += delta;
                lastSpaceIndex = i;
                exceed = true;
                break;
            }

            // Centring example: a 200 pixel line starts 80 pixels right of x.
            int x1 = x + ((gameLogicWidth - sum) >> 1);
            for (int j = beginIndex; j < lastSpaceIndex; j++) {
                int n = charVec[j] - 33;
                if (charVec[j] > ' ' && charVec[j] != '\240') {
                    if (charVec[j] <= '\177') {
                        g.clipRect(x1, y, fontWidths[0][n] + 1, fontCellSize[1]);
                        // The sheet holds 16 glyphs per column: 'A' (index 32) sits in column 2,
                        // row 0, so the image shifts 36 left and not up, and the clip shows only
                        // that cell.
                        g.drawImage(font00Image, x1 - (n >> 4) * fontCellSize[0], y - (n & 0xf) * fontCellSize[1], GAME_PAINT_FLAG);
                        x1 += fontWidths[0][n];
                    } else {

                        // Curly single quotes are drawn as the ASCII apostrophe; other non-ASCII
                        // characters only advance 3 pixels.
                        if (charVec[j] == '\u2019' || charVec[j] == '\u2018' || charVec[j] == '\u201B') {
                            charVec[j] = '\'';
                            n = charVec[j] - 33;
                            g.clipRect(x1, y, fontWidths[0][n] + 1, fontCellSize[1]);
                            g.drawImage(font00Image, x1 - (n >> 4) * fontCellSize[0], y - (n & 0xf) * fontCellSize[1], GAME_PAINT_FLAG);
                        }
                        x1 += 3;
                    }
                } else {
                    x1 += 3;
                }
                // Each glyph narrows the clip with clipRect, so the caller's clip is restored
                // after every character.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            y = y + fontCellSize[1] + 2;
            if (y > clipY + clipHeight) {
                return;
            }
            // The next line resumes after the break character; when a word was split, the
            // overflowing character starts the next line instead.
            ind = (lastSpaceIndex - (exceed ? 1 : 0)) + 1;
            exceed = false;
        }

    }

    /**
     * Draws s left-aligned from x with fontHeadImage glyphs, wrapping at a right edge of 240
     * pixels. At each space it measures the next word up to the following space, and if that word
     * would end past 240 the text moves down 9 pixels and back to x.
     */
    private void drawHeadText(String s, Graphics g, int x, int y) {
        char[] charVec = s.toCharArray();
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        int x1 = x;
        for (int i = 0; i < charVec.length; i++) {
            int n = charVec[i] - 33;
            switch (charVec[i]) {
                case '\n':
                    y += 9;
                    x1 = x;
                    break;
                case ' ': {
                    x1 += 3;
                    // wrap when the next word would pass the right edge
                    int wordEnd = x1;
                    for (int j = i + 1; j < charVec.length && charVec[j] != ' '; j++) {
                        // The measurement adds 1 pixel per letter that the drawing step does not,
                        // and only characters up to 'Z' are counted, matching the 58 entries of
                        // letterWidths.
                        if (charVec[j] > ' ' && charVec[j] <= 'Z') {
                            wordEnd += letterWidths[charVec[j] - 33] + 1;
                        }
                    }
                    if (wordEnd > 240) {
                        y += 9;
                        x1 = x;
                    }
                    break;
                }
                default:
                    if (charVec[i] > ' ' && charVec[i] <= '~') {
                        g.clipRect(x1, y, letterWidths[n], 9);
                        // 'E' (index 36) sits in column 2, row 4 of the 11 by 9 cell sheet, so the
                        // sheet shifts 22 left and 36 up.
                        g.drawImage(fontHeadImage, x1 - (n >> 4) * 11, y - (n & 0xf) * 9, GAME_PAINT_FLAG);
                        x1 += letterWidths[n];
                    }
                    break;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Clears the screen and draws either the current menu screen or the game scene, layered as
     * background, post, meters, score, net, ball, front net, player, then banners and the home
     * button.
     */
    public final void paint(Graphics g) {
        graphics = g;
        graphics.setColor(0);
        // The black fill uses real screen coordinates before the translate, covering any border
        // around the logical area; after the translate every coordinate is logical.
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.translate(originX, originY);
        

        if (inMenu) {
            if (screenState == SCREEN_SPLASH) {
                // The splash shows the logo on white for the first 40 ticks, then the splash art.
                if (menuTimer < 40) {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, 30, 225, GAME_PAINT_FLAG);
                } else {
                    graphics.setColor(0xffffff);
                    graphics.fillRoundRect(8, 20, 224, 271, 4, 4);
                    graphics.drawImage(menuBgImage, 0, 0, GAME_PAINT_FLAG);
                    graphics.drawImage(splashImage, 0, 0, GAME_PAINT_FLAG);
                }
            } else if (screenState == SCREEN_MENU) {
                    graphics.drawImage(menuBgImage, 0, 0, GAME_PAINT_FLAG);
                    // Laid out on every frame, so a change of canContinue moves the buttons at
                    // once.
                    layoutMenu();
                    if (canContinue) {
                        continueButton.paint(graphics);
                    }
                    newGameButton.paint(graphics);
                    highScoresButton.paint(graphics);
                    if (soundOn) {
                        soundOnButton.paint(graphics);
                    } else {
                        soundOffButton.paint(graphics);
                    }
                    helpButton.paint(graphics);
                    aboutButton.paint(graphics);
                    exitButton.paint(graphics);
                
            } else if (screenState == SCREEN_HIGHSCORES) {
                    graphics.setColor(0xffffff);
                    graphics.fillRoundRect(8, 20, 224, 271, 4, 4);
                    graphics.drawImage(menuBgImage, 0, 0, GAME_PAINT_FLAG);
                    graphics.drawImage(highScoresImage, 0, 0, GAME_PAINT_FLAG);
                    // Eight rows 30 pixels apart from y 155, names at x 80 and scores at x 260;
                    // midlet.name and midlet.scores need at least eight entries.
                    for (int i = 0; i < 8; i++) {
                        drawWrappedText(midlet.name[i], graphics, 80, 155 + i * 30, 0, gameLogicWidth, 0);

                        drawWrappedText(String.valueOf(midlet.scores[i]), graphics, 260, 155 + i * 30, 0, gameLogicWidth, 0);
                    }
                    homeButton.setPosition(HOME_X, HOME_Y);
                    homeButton.paint(graphics);

            } else if (screenState == SCREEN_HELP) {
                    graphics.setColor(0xffffff);
                    graphics.fillRoundRect(8, 20, 224, 271, 4, 4);
                    graphics.drawImage(helpImage, 0, 0, GAME_PAINT_FLAG);
                    homeButton.setPosition(HOME_X, HOME_Y);
                    homeButton.paint(graphics);

            } else if (screenState == SCREEN_ABOUT) {
                    graphics.setColor(0xffffff);
                    graphics.fillRoundRect(8, 20, 224, 271, 4, 4);
                    graphics.drawImage(menuBgImage, 0, 0, GAME_PAINT_FLAG);

                    graphics.drawImage(aboutImage, 0, 0, GAME_PAINT_FLAG);
                    homeButton.setPosition(HOME_X, HOME_Y);
                    homeButton.paint(graphics);
               
            } else if (screenState == SCREEN_QUIT) {
                // The quit dialog: white frame, red panel, the question in the head font and the
                // two answers in the body font.
                graphics.setColor(0xffffff);
                graphics.fillRoundRect(8, 20, 224, 271, 4, 4);
                graphics.drawImage(menuBgImage, 0, 0, GAME_PAINT_FLAG);
                graphics.setColor(0xffffff);
                graphics.fillRect(8, 108, 224, 59);
                graphics.setColor(0xAA2400);
                graphics.fillRect(10, 110, 220, 55);
                graphics.setColor(0x000000);
                // A black box behind the chosen answer: the wider one at 130 for YES, the narrower
                // one at 199 for NO.
                graphics.fillRect(exitConfirmed ? 130 : 199, 143, exitConfirmed ? 25 : 20, 15);
                drawHeadText(menuItems[0], graphics, 130, 120);
                drawCenteredText(menuItems[1], graphics, 132, 145, 0, gameLogicWidth, 1);
                drawCenteredText(menuItems[2], graphics, 201, 145, 0, gameLogicWidth, 1);

            }

        } else if (!inMenu) {


            // The background and post are painted first, so every other layer draws over them.
            backgroundSprite.setPosition(0, backgroundY);
            backgroundSprite.paint(graphics);

            postSprite.setPosition(postX, postY);
            postSprite.paint(graphics);

            // Levels 0 to 2 place the height and power meters on the left; the mirrored levels 3
            // and 4 move them 210 pixels right.
            if (level < 3) {
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                graphics.setColor(0xf00606);
                // The power bar is 5 pixels per level, 0 to 100 wide, and the clip keeps fillRect
                // to that width.
                graphics.setClip(33, 559, powerLevel * 5, 12);
                graphics.fillRect(33, 559, powerLevel * 5, 12);
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                // The height marker rises 3 pixels per level, from y 536 at 0 to 476 at 20.
                graphics.drawImage(heightBallImage, 25, 536 - (heightLevel * 3), GAME_PAINT_FLAG);
                graphics.drawImage(barImage, 22, 470, GAME_PAINT_FLAG);
            } else {
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                graphics.setColor(0xf00606);
                graphics.setClip(243, 559, powerLevel * 5, 12);
                graphics.fillRect(243, 559, powerLevel * 5, 12);
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                graphics.drawImage(heightBallImage, 235, 536 - (heightLevel * 3), GAME_PAINT_FLAG);
                graphics.drawImage(barImage, 232, 470, GAME_PAINT_FLAG);
            }
            graphics.drawImage(scoreImage, 0, 0, GAME_PAINT_FLAG);
            // Two-digit scores start 4 pixels further left.
            if (score <= 9) {
                drawNumber(score, graphics, 17, 45);
            } else {
                drawNumber(score, graphics, 13, 45);

            }
            // Five levels of ten balls give 50 shots in a game.
            int shotsLeft = 50 - ballsCollected;
            drawNumber(shotsLeft, graphics, 95, 45);
            // Net behind the ball: drawn here unless the hit animation runs, or the ball is in
            // mode 6 with shotAngle 400 or more.
            if ((shotAngle < 400 && ballMode != 3 && ballMode != 2 && ballMode != 1) || (ballMode != 6)) {
                if (!showHit) {
                    graphics.setClip(netX, netY, 38, 56);
                    graphics.drawImage(netImage, netX, netY, GAME_PAINT_FLAG);
                }
            }
            if (ballMode != 9) {
                // The 37 pixel clip box starts 9 pixels up and left of the projected point, and
                // the strip shifts left by ballFrame * 37 so that cell fills it.
                graphics.setClip(ballScreenState.coords[0] - 9, ballScreenState.coords[1] - 9, 37, 37);
                graphics.drawImage(ballImage, (ballScreenState.coords[0] - (ballFrame * 37)) - 9, ballScreenState.coords[1] - 9, GAME_PAINT_FLAG);
            }

            if (ballMode == 9) {
                graphics.setClip(dropX - 9, dropY - 9, 37, 37);
                graphics.drawImage(ballImage, (dropX - (ballFrame * 37)) - 9, dropY - 9, GAME_PAINT_FLAG);
            }
            // Net in front of the ball: the animated cell while the hit plays; otherwise the
            // static net again in modes 1, 2 and 6 or once shotAngle reaches 400, so the ball
            // shows inside it.
            if ((shotAngle < 400 && ballMode != 1 && ballMode != 2 && ballMode != 6) || showHit) {

                if (showHit) {
                    graphics.setClip(netX, netY + 2, 38, 56);
                    graphics.drawImage(netImage, (netX - (shotFrame * 38)), netY + 2, GAME_PAINT_FLAG);
                }
            } else {
                graphics.setClip(netX, netY, 38, 56);
                graphics.drawImage(netImage, netX, netY, GAME_PAINT_FLAG);
            }

            // Frames 5 and 6 lift the player 20 and 24 pixels, frames 7 and 8 are drawn 6 and 4
            // pixels above playerY, and earlier frames sit at playerY.
            if (playerFrame > 4 && playerFrame < 7) {
                graphics.setClip(playerX, playerY - (playerFrame << 2), 90, 324);
                graphics.drawImage(playerImage, playerX - (playerFrame * 90), playerY - (playerFrame << 2), GAME_PAINT_FLAG);

            } else if (playerFrame > 5) {
                graphics.setClip(playerX, playerY - 20 + (playerFrame << 1), 90, 324);
                graphics.drawImage(playerImage, playerX - (playerFrame * 90), playerY - 20 + (playerFrame << 1), GAME_PAINT_FLAG);
            } else {
                graphics.setClip(playerX, playerY, 90, 324);
                graphics.drawImage(playerImage, playerX - (playerFrame * 90), playerY, GAME_PAINT_FLAG);
            }

            // Level transition banners drawn over the scene while run holds play.
            if (levelEndPending) {
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                graphics.drawImage(overImage, 50, 240, GAME_PAINT_FLAG);
            }
            if (levelStartPending && level < 5) {
                graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                graphics.drawImage(nextImage, 55, 230, GAME_PAINT_FLAG);
                graphics.drawImage(touchImage, 75, 370, GAME_PAINT_FLAG);
            }

            // In modes 7, 8 and 9 the result banner shows: hoops when hitFlag is 1, miss
            // otherwise.
            if (ballMode >= 7) {
                if (hitFlag == 1) {
                    graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                    graphics.drawImage(bar1Image, 150, 108, GAME_PAINT_FLAG);
                    graphics.drawImage(hoopsImage, 144, 130, GAME_PAINT_FLAG);
                } else {
                    graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                    graphics.drawImage(bar1Image, 150, 93, GAME_PAINT_FLAG);
                    graphics.drawImage(misImage, 144, 107, GAME_PAINT_FLAG);
                }
            } if (moveWarning) {
                    // The miss banner also shows while a flight ball drops with no outcome chosen.
                    graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
                    graphics.drawImage(bar1Image, 150, 93, GAME_PAINT_FLAG);
                    graphics.drawImage(misImage, 144, 107, GAME_PAINT_FLAG);
                }
            graphics.setClip(0, 0, gameLogicWidth, gameLogicHeight);
            // The home button is drawn last so it stays on top of the scene.
            homeButton.setPosition(HOME_X, HOME_Y);
            homeButton.paint(graphics);

        }

    }

    /**
     * Handles keypad input: soft keys with # and * first, then the number keys 2, 4, 5, 6 and 8,
     * and any other key through getGameAction, which sends up, down, left, right and fire to 8, 2,
     * 6, 4 and 5. The pointer handlers call it with CENTER_KEY.
     */
    protected final void keyPressed(int keyCode) {
        // In the menu, right soft or # exits from the main screen and goes back from any other
        // screen. In play it pauses into the menu with continue enabled, except during level
        // transitions.
        if (keyCode == RIGHT_SOFT || keyCode == KEY_POUND) {


            if (inMenu) {
                if (screenState == SCREEN_MENU) {
                    midlet.destroyApp(true);
                } else {
                    screenState = SCREEN_MENU;
                    setScreen(screenState);
                }
            } else if (!levelEndPending && !levelStartPending) {

                // Pausing keeps the shot state, enables continue and sets shotFrame back to 0.
                menuSelection = 0;
                shotFrame = 0;
                canContinue = true;
                inMenu = true;
                screenState = SCREEN_MENU;
                setScreen(screenState);
            } else {
                // During a level transition the pause keys are ignored.
                return;
            }
        } else if (keyCode == LEFT_SOFT || keyCode == KEY_STAR) {

            if (inMenu) {
                if (screenState == SCREEN_SPLASH) {
                    // Skipping the splash works only after the logo phase: menuTimer 80 makes the
                    // next setScreen call pass 80 and open the menu.
                    if (menuTimer > 40) {
                        menuTimer = 80;
                    }
                } else if (screenState == SCREEN_MENU) {
                    // Without continue, index 0 starts a game, 2 toggles sound, and 1 and 3 open
                    // screens 2 (high scores) and 4 (help).
                    if (!canContinue) {
                        if (menuSelection == 0) {
                            inMenu = false;
                            pauseFlag = false;

                            level = 0;
                            score = 0;
                            loadLevel();

                        } else if (menuSelection == 2) {

                            if (soundOn) {
                                soundOn = false;
                                try {
                                    splashPlayer.stop();
                                } catch (Exception ex) {
                                }

                            } else {
                                soundOn = true;
                                // Turning sound on asks playSound for the looping music.
                                playSound(SPLASH);
                            }

                        } else {
                            screenState = (byte) (menuSelection + 1);
                            setScreen(screenState);
                        }

                    } else if (canContinue) {
                        // With continue, index 0 resumes, 1 starts over, 3 toggles sound, and 2
                        // and 4 open screens 2 and 4 directly.
                        if (menuSelection == 0) {
                            // continue
                            inMenu = false;

                        }
                        if (menuSelection == 1) {
                            // new game
                            canContinue = false;
                            inMenu = false;
                            pauseFlag = false;
                            level = 0;
                            ballsCollected = 0;
                            loadLevel();
                            shotCount = 0;
                            score = 0;
                            gamePhase = 0;
                            ballMode = 0;
                            updateGame();

                            return;
                        }
                        if (menuSelection == 3) {

                            if (soundOn) {
                                soundOn = false;
                                try {
                                    splashPlayer.stop();
                                } catch (Exception ex) {
                                }

                            } else {
                                soundOn = true;
                                playSound(SPLASH);
                            }

                        } else {
                            // Resuming with index 0 also lands here and sets screenState to 0
                            // while play goes on; every path back into the menu sets SCREEN_MENU
                            // first.
                            screenState = menuSelection;

                            setScreen(screenState);
                        }

                    }

                } else if (screenState == SCREEN_QUIT) {
                    // Confirmed exit: dropping gameThread ends the run loop, the music player is
                    // closed, then the MIDlet is destroyed.
                    if (exitConfirmed) {
                        if (gameThread != null) {
                            gameThread = null;
                        }
                        if (splashPlayer != null) {
                            if (splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }
                            splashPlayer = null;
                        }
                        midlet.destroyApp(true);
                    } else {
                        screenState = SCREEN_MENU;
                        setScreen(screenState);
                    }
                } else {

                    screenState = SCREEN_MENU;
                    setScreen(screenState);
                }

            }
        } else if (keyCode == KEY_NUM2) {
            if (inMenu && screenState == SCREEN_MENU) {
                // Moves down through the entries with wrap-around: with four entries, 3 goes to 0.
                menuSelection = (byte) ((menuSelection + 1) % menuTimer);
            } else if (inMenu && screenState == SCREEN_QUIT) {
                // On the quit dialog every direction key just flips the highlighted answer.
                if (exitConfirmed) {
                    exitConfirmed = false;
                    return;
                } else {
                    exitConfirmed = true;
                    return;
                }
            }
        } else if (keyCode == KEY_NUM4) {

            if (inMenu && screenState == SCREEN_QUIT) {
                if (exitConfirmed) {
                    exitConfirmed = false;
                    return;
                } else {
                    exitConfirmed = true;
                    return;
                }
            }
        } else if (keyCode == KEY_NUM6) {

            if (inMenu) {

                if (inMenu && screenState == SCREEN_QUIT) {
                    if (exitConfirmed) {
                        exitConfirmed = false;
                        return;
                    } else {
                        exitConfirmed = true;
                        return;
                    }
                }
            }
        } else if (keyCode == KEY_NUM8) {

            if (inMenu && screenState == SCREEN_MENU) {
                // Adding menuTimer - 1 steps back by one without going negative: with four
                // entries, 0 goes to 3.
                menuSelection = (byte) ((menuSelection + (menuTimer - 1)) % menuTimer);
            } else if (inMenu && screenState == SCREEN_QUIT) {
                if (exitConfirmed) {
                    exitConfirmed = false;
                    return;
                } else {
                    exitConfirmed = true;
                    return;
                }
            }


        } else if (keyCode == KEY_NUM5) {
            // Fire in the menu runs the same choices as the left soft key.
            if (inMenu) {
                if (screenState == SCREEN_SPLASH) {
                    if (menuTimer > 40) {
                        menuTimer = 80;
                    }
                } else if (screenState == SCREEN_MENU) {

                    if (!canContinue) {
                        if (menuSelection == 0) {
                            // new game
                            inMenu = false;
                            pauseFlag = false;

                            level = 0;
                            score = 0;
                            loadLevel();

                            return;
                        } else if (menuSelection == 2) {

                            if (soundOn) {
                                soundOn = false;
                                try {
                                    splashPlayer.stop();
                                } catch (Exception ex) {
                                }

                            } else {
                                soundOn = true;
                                playSound(SPLASH);
                            }

                        } else {
                            if (screenState == SCREEN_MENU) {
                                screenState = (byte) (menuSelection + 1);

                                setScreen(screenState);
                            }
                        }

                    } else if (canContinue) {
                        if (menuSelection == 0) {
                            // continue
                            inMenu = false;

                        }
                        if (menuSelection == 1) {
                            // new game
                            canContinue = false;
                            inMenu = false;
                            pauseFlag = false;

                            shotCount = 0;
                            targetX = 141;
                            level = 0;
                            ballsCollected = 0;
                            score = 0;
                            gamePhase = 0;
                            ballMode = 0;
                            loadLevel();
                            return;
                        }
                        if (menuSelection == 3) {

                            if (soundOn) {
                                soundOn = false;
                                try {
                                    splashPlayer.stop();
                                } catch (Exception ex) {
                                }

                            } else {
                                soundOn = true;
                                playSound(SPLASH);
                            }
                        } else {
                            if (screenState == SCREEN_MENU) {
                                screenState = menuSelection;

                                setScreen(screenState);
                            }


                        }
                    }
                } else if (inMenu && screenState == SCREEN_QUIT && exitConfirmed) {
                    // Same exit sequence as the confirmed left soft key.
                    if (gameThread != null) {
                        gameThread = null;
                    }
                    if (splashPlayer != null) {
                        if (splashPlayer.getState() != Player.CLOSED) {
                            splashPlayer.close();
                        }
                        splashPlayer = null;
                    }
                    midlet.destroyApp(true);

                } else if (screenState == SCREEN_QUIT && !exitConfirmed) {
                    // NO closes the dialog back to the main menu.
                    screenState = SCREEN_MENU;
                    setScreen(screenState);

                }


            } else if (!levelEndPending && !levelStartPending) {

                // Fire in play fixes the height (phase 2 to 1), then takes the shot (1 to 3);
                // during the throw it does nothing.
                if (gamePhase == 2) {
                    gamePhase = 1;
                    return;
                } else if (gamePhase == 1) {
                    // Example: heightLevel 12 and powerLevel 11 give throwSpeed 40 + 70 + 120 =
                    // 230 and shotPower 430, inside the clean drop window 400..460.
                    throwSpeed += 70 + heightLevel * 10;
                    shotPower = 100 + (30 * powerLevel);
                    // Both counters start over so the net animation and the throw animation begin
                    // from their first frames.
                    netCounter = 0;
                    tickCounter = 0;
                    gamePhase = 3;

                    return;

                } else {
                    return;
                }


            } else {
                // During the next level prompt, fire starts the new level; during the game over
                // wait it does nothing.
                if (levelStartPending) {
                    levelStartPending = false;

                    return;
                }
            }

        } else {
            // Keys with no direct branch go through the device's game action mapping onto the
            // number key branches above.
            int k = getGameAction(keyCode);
            switch (k) {
                case UP:
                    keyPressed(KEY_NUM8);
                    break;
                // Left and right reach 6 and 4, which act only on the quit dialog, where both flip
                // the answer.
                case LEFT:
                    keyPressed(KEY_NUM6);

                    break;
                case RIGHT:
                    keyPressed(KEY_NUM4);

                    break;
                case DOWN:
                    keyPressed(KEY_NUM2);

                    break;

                case FIRE:
                    keyPressed(KEY_NUM5);
                    break;


            }

        }

    }

    /**
     * Touch down: in the menu it presses the touched buttons and applies the sound on button's
     * toggle at once; on the quit dialog it picks YES or NO; in play a touch from y 50 down acts
     * as the fire action.
     */
    protected final void pointerPressed(int x, int y) {
        if (inMenu) {
            switch (screenState) {
                case SCREEN_MENU:
                    if (canContinue) {
                        continueButton.press(x, y);
                    }
                    newGameButton.press(x, y);
                    highScoresButton.press(x, y);
                    helpButton.press(x, y);
                    // The sound on button flips soundOn and stops the music when turning it off.
                    if (soundOnButton.press(x, y)) {
                        if (soundOn) {
                            soundOn = false;
                            System.out.println(soundOn);
                            try {
                                splashPlayer.stop();
                            } catch (Exception ex) {
                            }
                        } else {
                            soundOn = true;
                            System.out.println(soundOn);
                        }
                    }
                    if (soundOffButton.press(x, y)) {
                        if (soundOn) {
                            soundOn = true;
                            System.out.println(soundOn);
                        } else {
                            soundOn = false;
                            System.out.println(soundOn);
                            try {
                                splashPlayer.stop();
                            } catch (Exception ex) {
                            }
                        }
                    }
                    aboutButton.press(x, y);
                    exitButton.press(x, y);
                    break;
                case SCREEN_HIGHSCORES:
                case SCREEN_HELP:
                case SCREEN_ABOUT:
                    homeButton.press(x, y);
                    break;
                case SCREEN_QUIT:
                    // The answer boxes span y 140..160, x 130..150 for YES and 200..220 for NO;
                    // the release then confirms through keyPressed.
                    if (y > 140 && y < 160) {
                        if (x > 130 && x < 150) {
                            exitConfirmed = true;
                        } else if (x > 200 && x < 220) {
                            exitConfirmed = false;
                        }
                    }
                    break;
            }

        } else if (!inMenu) {

            homeButton.press(x, y);
            // Taps from y 50 down are sent as CENTER_KEY, which getGameAction must map to FIRE for
            // the shot to advance; taps above y 50 reach only the home button.
            if ((x >= 0) && (x <= gameLogicWidth)) {
                if ((y >= 50) && (y <= gameLogicHeight)) {
                    layoutMenu();
                    keyPressed(CENTER_KEY);
                }
            }
        }
    }

    /**
     * Touch up runs the action of each button whose release returns true. On the quit dialog both
     * answer boxes send CENTER_KEY, so keyPressed acts on the exitConfirmed value that the press
     * set.
     */
    protected final void pointerReleased(int x, int y) {
        if (inMenu) {
            switch (screenState) {
                case SCREEN_MENU:
                    if (canContinue) {
                        // Continue only resumes; new game resets the level, balls, score and shot
                        // state, then reloads level 0.
                        if (continueButton.release(x, y)) {
                            inMenu = false;
                        }
                        if (newGameButton.release(x, y)) {
                            canContinue = false;
                            inMenu = false;
                            pauseFlag = false;

                            shotCount = 0;
                            targetX = 141;
                            level = 0;
                            ballsCollected = 0;
                            score = 0;
                            gamePhase = 0;
                            ballMode = 0;
                            loadLevel();
                        }
                    } else {
                        if (continueButton.release(x, y)) {

                            inMenu = false;
                        }
                        if (newGameButton.release(x, y)) {
                            inMenu = false;
                            pauseFlag = false;
                            level = 0;
                            score = 0;
                            loadLevel();

                        }
                    }
                    // High scores, help and about switch the screen through setScreen, and the
                    // next run tick keeps it.
                    if (highScoresButton.release(x, y)) {
                        setScreen(SCREEN_HIGHSCORES);
                    }
                    // Sound was already toggled on press, so these release results go unused.
                    soundOnButton.release(x, y);
                    soundOffButton.release(x, y);
                    if (helpButton.release(x, y)) {
                        setScreen(SCREEN_HELP);
                    }
                    if (aboutButton.release(x, y)) {
                        setScreen(SCREEN_ABOUT);
                    }
                    // Exit from the menu closes at once without the quit dialog, in the same way
                    // the confirmed dialog does.
                    if (exitButton.release(x, y)) {

                        if (gameThread != null) {
                            gameThread = null;
                        }
                        if (splashPlayer != null) {
                            if (splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }
                            splashPlayer = null;
                        }
                        midlet.destroyApp(true);
                    }
                    break;
                case SCREEN_HIGHSCORES:
                    // Each text screen returns to the main menu through the home button.
                    if (homeButton.release(x, y)) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_SOUND:
                    if (homeButton.release(x, y)) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_HELP:
                    if (homeButton.release(x, y)) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_ABOUT:
                    if (homeButton.release(x, y)) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_QUIT:
                    if (y > 140 && y < 160) {
                        if (x > 130 && x < 150) {
                            keyPressed(CENTER_KEY);
                        } else if (x > 200 && x < 220) {
                            keyPressed(CENTER_KEY);
                        }
                    }
                    break;
            }
            // Menu touches end here so they never reach the play handling below.
            return;

        }
        if (!inMenu) {
            // The home button pauses play: music stops, continue is enabled and the main menu
            // shows.
            if (homeButton.release(x, y)) {
                try {
                    splashPlayer.stop();
                } catch (Exception ex) {
                }
                menuSelection = 0;
                shotFrame = 0;
                canContinue = true;
                inMenu = true;
                screenState = SCREEN_MENU;
                setScreen(screenState);
            }
        }
    }

    private void drawWrappedText(String s, Graphics g, int x, int y, int charSpacing, int maxWidth, int style) {
        char[] charVec;
        charVec = s.toCharArray();
        int lastSpaceIndex = 0, ind = 0;
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        boolean exceed = false;
        while (ind < charVec.length) {
            int sum = 0;
            int delta = 0;
            int i = ind;
            int beginIndex = ind;
            // Measured as in drawCenteredText, except that spaces count 5 pixels and the closing
            // word's width is not added to sum, which left-aligned drawing never reads.
            while ((sum + delta) <= gameLogicWidth) {

                if (i == charVec.length || charVec[i] == '\n') {
                    lastSpaceIndex = i;
                    break;
                }

                if (charVec[i] == ' ' || charVec[i] == '\240') {
                    sum += delta;
                    lastSpaceIndex = i;
                    delta = 5;
                    i++;
                    continue;
                }
                if (charVec[i] <= ' ' || charVec[i] > '\177') {
                    sum += delta;
                    lastSpaceIndex = i;
                    delta = 3;
                    i++;
                    continue;
                }
                delta += fontWidthsBold[0][charVec[i] - 33];
                if (sum != 0 || delta <= gameLogicWidth) {
                    i++;
                    continue;
                }
                lastSpaceIndex = i;
                exceed = true;
                break;
            }

            int x1 = x;
            // lines above the clip area are skipped
            if (y >= clipY - fontCellSize[1]) {
                for (int j = beginIndex; j < lastSpaceIndex; j++) {
                    int n = charVec[j] - 33;
                    if (charVec[j] > ' ' && charVec[j] != '\240') {
                        if (charVec[j] <= '\177') {
                            // Cells are 23 wide and 25 tall with 16 glyphs per column; the clip
                            // uses the fontWidthsBold width + 1 and the advance uses
                            // fontWidthsAlt.
                            g.clipRect(x1, y, fontWidthsBold[0][n] + 1, fontCellSizeAlt[1]);
                            g.drawImage(font12Image, x1 - (n >> 4) * fontCellSizeAlt[0], y - (n & 0xf) * fontCellSizeAlt[1], GAME_PAINT_FLAG);
                            x1 += fontWidthsAlt[0][n];
                        } else {

                            if (charVec[j] == '\u2019' || charVec[j] == '\u2018' || charVec[j] == '\u201B') {
                                charVec[j] = '\'';
                                n = charVec[j] - 33;
                                g.clipRect(x1, y, fontWidthsBold[0][n] + 1, fontCellSizeAlt[1]);
                                g.drawImage(font12Image, x1 - (n >> 4) * fontCellSizeAlt[0], y - (n & 0xf) * fontCellSizeAlt[1], GAME_PAINT_FLAG);
                                x1 += fontWidthsAlt[0][n];
                            } else {
                                x1 += 3;
                            }
                        }

                    } else {
                        x1 += 5;
                    }
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }


            g.setClip(clipX, clipY, clipWidth, clipHeight);
            y += fontCellSize[1] + 2;
            // The next line resumes after the break character, or at the overflowing character
            // when a word was split.
            ind = (lastSpaceIndex - (exceed ? 1 : 0));
            exceed = false;
            if (y > clipY + clipHeight) {
                return;
            }
            ind++;
        }
        
    }

    /**
     * Plays the music (SPLASH) or an effect (CLAP, 2 for oohh, 3 for hit floor). Effects start
     * only with sound on and when no effect is already playing, and they close the music player
     * first. Exceptions are printed and otherwise ignored.
     */
    private void playSound(byte soundId) {
        switch (soundId) {
            case SPLASH:

                try {
                    // Rebuilds the music stream and player after an effect dropped them.
                    if (splashMidiStream == null) {
                        splashMidiStream = this.getClass().getResourceAsStream("/res/sound/splash.mid");
                    }
                    if (splashPlayer == null) {
                        splashPlayer = Manager.createPlayer(splashMidiStream, "audio/midi");
                    }

                    // The music starts only when neither it nor any effect is in STARTED state;
                    // setLoopCount is valid only on a player that is not started, and -1 loops it
                    // without end.
                    if (splashPlayer.getState() != Player.STARTED && clabPlayer.getState() != Player.STARTED && oohhPlayer.getState() != Player.STARTED && hitFloorPlayer.getState() != Player.STARTED) {
                        splashPlayer.setLoopCount(-1);
                        splashPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;


            case CLAP:
                try {
                    // The music player is closed and both references are dropped, so the next
                    // SPLASH request rebuilds them from the resource.
                    if (soundOn && clabPlayer.getState() != Player.STARTED && oohhPlayer.getState() != Player.STARTED && hitFloorPlayer.getState() != Player.STARTED) {
                        if (splashPlayer != null) {
                            if (splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }

                        }
                        if (splashMidiStream != null) {
                            splashMidiStream = null;
                        }
                        if (splashPlayer != null) {
                            splashPlayer = null;
                        }
                        clabPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;


            // Same gate and music shutdown as CLAP, for the oohh clip.
            case 2:
                try {
                    if (soundOn && clabPlayer.getState() != Player.STARTED && oohhPlayer.getState() != Player.STARTED && hitFloorPlayer.getState() != Player.STARTED) {
                        if (splashPlayer != null) {
                            if (splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }
                        }
                        if (splashMidiStream != null) {
                            splashMidiStream = null;
                        }
                        if (splashPlayer != null) {
                            splashPlayer = null;
                        }

                        oohhPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Same gate and music shutdown as CLAP, for the hit floor clip.
            case 3:

                try {
                    if (soundOn && clabPlayer.getState() != Player.STARTED && oohhPlayer.getState() != Player.STARTED && hitFloorPlayer.getState() != Player.STARTED) {
                        if (splashPlayer != null) {
                            if (splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }
                        }
                        if (splashMidiStream != null) {
                            splashMidiStream = null;
                        }
                        if (splashPlayer != null) {
                            splashPlayer = null;
                        }
                        hitFloorPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

        }
    }

    /**
     * Called when the canvas leaves the screen: stops the players, then pauses into the main menu
     * with continue enabled, as the home button does.
     */
    protected final void hideNotify() {
        try {
            splashPlayer.stop();
            clabPlayer.stop();
            oohhPlayer.stop();
            hitFloorPlayer.stop();
        } catch (Exception ex) {
        }
        menuSelection = 0;
        shotFrame = 0;
        canContinue = true;
        inMenu = true;
        screenState = SCREEN_MENU;
        setScreen(screenState);

    }

    /**
     * Called when the canvas becomes visible again; throwDirection 0 lasts until the next shot
     * reset draws a new one.
     */
    protected final void showNotify() {
        throwDirection = 0;
    }

    /**
     * Releases are ignored; every key acts on press.
     */
    protected final void keyReleased(int keyCode) {
    }
    /**
     * ballImage and playerImage are horizontal strips of 37 pixel ball cells and 90 pixel player
     * cells; touchImage is drawn under nextImage during the next level wait.
     */
    private Image ballImage;
    private Image playerImage;
    private Image touchImage;
    /**
     * The anchor of every drawImage: x and y give the image's top left corner.
     */
    final static int GAME_PAINT_FLAG = Graphics.TOP | Graphics.LEFT;
    /**
     * Sound ids for playSound; the oohh and hit floor clips use the literals 2 and 3.
     */
    final static byte SPLASH = 0;
    final static byte CLAP = 1;

    /**
     * The values line up with menu indexes: without continue a key selection opens screen
     * selection + 1, and with continue it opens screen selection.
     */
    final static byte SCREEN_SPLASH = 0;
    final static byte SCREEN_MENU = 1;
    final static byte SCREEN_HIGHSCORES = 2;
    final static byte SCREEN_SOUND = 3;
    final static byte SCREEN_HELP = 4;
    final static byte SCREEN_ABOUT = 5;
    final static byte SCREEN_QUIT = 6;
    /**
     * Size of the logical drawing area; paint centres it on the screen, and the layout, clips and
     * wrap widths use it.
     */
    final static int gameLogicWidth = 360;
    final static int gameLogicHeight = 640;
    /**
     * Top-left spot where paint draws the home button in play and on the text screens.
     */
    final static int HOME_X = 305;
    final static int HOME_Y = 2;

    /**
     * Raw key codes that keyPressed compares for the right and left soft keys; CENTER_KEY is what
     * the pointer handlers send, and since keyPressed has no branch for it, it reaches
     * getGameAction.
     */
    final static int RIGHT_SOFT = -7, LEFT_SOFT = -6, CENTER_KEY = -5;
}
