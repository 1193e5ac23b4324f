/*
 * Runs the battle part of a game on a 128 by 160 screen. It is a per-frame state machine: it loads
 * images one step per frame, shows the level-select, level-intro, pause-menu, result and rating
 * pages, and plays the battle itself. Nearly all state is static, so updateState and render share
 * one game no matter which instance calls them. updateState advances the page named by
 * g_iCurrentState, render draws that same page, and setScreen switches pages and prepares their
 * text. In battle, each frame turns keys into turret actions, then moves bullets and tests each
 * one against a single lane of enemies. It then steps the helicopter path that drops troops into
 * four lane vectors, updates the enemies and checks for a win or a loss.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mobile2win.j2me.m2wfloat.FixedPoint;
import com.motionstudio.SpriteAnimation;

/**
 * Game screen built on the fixed-point helper base class. Its fields hold the page state, the
 * images, the turret, the four enemy lane vectors, the bullet vector and the wave counters, and
 * nearly all of them are static. updateBullets reuses the Graphics that render stores, so render
 * must have run at least once before any bullets are moved.
 */
class BattleScreen extends FixedPoint {

    public static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font BOLD_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    GameCanvas m_GCanvas;
    /**
     * Shared enemy sprite sheet and animation, built once on the first load and passed to every
     * new Enemy.
     */
    public static SpriteAnimation m_enemySprites;

    /**
     * One intro text per level, indexed by g_iCurrentLevel - 1, so exactly five levels (1 to 5)
     * have text.
     */
    private static final String[] s_ahLevelIntroText = {
        "Here they come. Stand fast and fire at will!", "More enemy forces are closing in! Shoot the health box before it hits the ground for bonus health.", "Well fought, but the enemy are determined to destroy this position! Shoot the missile box to acquire lethal missiles!", "You've given the enemy a bloody nose, but they're not done yet! Shoot the shield to acquire immunity from enemy forces!", "You've got to hold out till reinforcements get there! Hit them with everything you've got!"
    };

    /**
     * Keeps the canvas reference and starts on the loading page, so the first frames load the
     * images step by step.
     */
    BattleScreen(GameCanvas gm) {
       
        m_GCanvas = gm;
        setScreen(PAGE_LOADING);

    }
  /**
   * While true, the next loading pass ends with InitGame. New Game and leaving the rating page set
   * it back to true.
   */
  protected static boolean g_bInitRequired = true;

    /**
     * Axis-aligned overlap test with inclusive edges, because only a strict gap counts as a miss.
     * Example: box A at x 0 with width 3 ends at 3, and box B at x 3 is not strictly past it, so
     * the two count as touching.
     */
    private static final boolean checktwoboundingboxes(int a_iX, int a_iY, int a_iWidth, int a_iHeight, int a_iB_X, int a_iB_Y, int a_iB_Width, int a_iB_Height) {
        return !(a_iX + a_iWidth < a_iB_X || a_iX > a_iB_X + a_iB_Width || a_iY + a_iHeight < a_iB_Y || a_iY > a_iB_Y + a_iB_Height);
    }
    public static Turret m_Turret;
    /**
     * Level number from 1 to 5. Intro text and background spawn delays are read at index
     * g_iCurrentLevel - 1.
     */
    protected static int g_iCurrentLevel;
    /**
     * Counts frames on the loading page. It picks which image to load next and also moves the
     * ">>>" progress marker.
     */
    protected static int g_iloadingCounter;
    /**
     * The Graphics from the latest render call. updateBullets resets its clip.
     */
    static Graphics g_g;

    // Random value in [start, end]; a repeat of the previous value is shifted away.
    protected static final int getRandomValueBetween(int a_iStartValue, int a_iEndValue) {
        // Zero range returns the end value at once. This also avoids a modulus by one that would
        // always give 0.
        int l_iRange;
        if ((l_iRange = a_iEndValue - a_iStartValue) == 0) {
            return a_iEndValue;
        }
        int l_iRandom;
        // The raw offset lies in 0..range. It is compared with the offset from the previous call,
        // and that previous value is shared by calls with any range.
        if ((l_iRandom = Math.abs(new Random().nextInt() % (l_iRange + 1))) == l_iBeforeRandom) {
            // A repeated offset is pushed up by a third of the range. If it overshoots the range,
            // it is pulled back by half. Example: range 30 (30..60) with the previous offset 25
            // and the same 25 drawn gives 25 + 10 = 35. That is over 30, so it becomes 35 - 15 =
            // 20 and the call returns 50. With range 1 both shifts are 0, so repeats stay.
            if ((l_iRandom += l_iRange / 3) <= 0) {
                l_iRandom += l_iRange / 2;
            } else if (l_iRandom > l_iRange) {
                l_iRandom -= l_iRange / 2;
            }
        }
        // Stores the final offset, not the start-adjusted result, for the repeat check of the next
        // call.
        l_iBeforeRandom = l_iRandom;
        return a_iStartValue + Math.abs(l_iRandom);
    }
    /**
     * Barrel angle of the last shot, taken from the turret's fire point. initTurretState sets it
     * to 949 before any shot.
     */
    protected static int g_iFireAngle;
    /**
     * Last offset drawn by getRandomValueBetween, shared by every caller whatever its range.
     */
    static int l_iBeforeRandom = 0;

    /**
     * Picks one element of the array through an index in 0..length-1. An empty array gives a range
     * of -1, so the modulus is by zero and ArithmeticException is thrown.
     */
    protected static final int chooseRandomValue(int[] a_RandomValues) {
        return a_RandomValues[getRandomValueBetween(0, a_RandomValues.length - 1)];
    }

    /**
     * Leaves the canvas reference null and does not touch the shared page state.
     */
    BattleScreen() {
    }

    // Unpack the 16-bit fields of a packed fire point.
    private static final int fireAngle(long a_FXY) {
        // Bits 0 to 15 hold the angle, 16 to 31 the x value and 32 to 47 the y value. Example: (40
        // << 32) | (60 << 16) | 949 gives angle 949, x 60 and y 40.
        return (int) (a_FXY & 65535L);
    }

    private static final int fireX(long a_FXY) {
        return (int) (a_FXY >> 16 & 65535L);
    }

    private static final int fireY(long a_FXY) {
        return (int) (a_FXY >> 32 & 65535L);
    }
    /**
     * Missile-box carriers still allowed this level. setLevel sets it and spawnItems counts it
     * down.
     */
    protected static int g_iMissileBoxes;
    /**
     * Health-box carriers still allowed this level, counted down by spawnItems.
     */
    protected static int g_iHealthBoxes;
    /**
     * Turret lane from 0 to 3. It selects the row of the turret flash points, the one enemy lane
     * that bullets test, and whether bullets are drawn before or after enemies.
     */
    protected static int g_iLane;
    /**
     * Screen width in pixels. Right-to-left helicopter passes start at this x.
     */
    private static final int GW = 128;
    /**
     * Helicopter path step. Values 0 to 4 are the right-to-left pass and 10 to 14 the
     * left-to-right pass. From 30 up to 101 it is a pause counter before the next helicopter.
     */
    protected static int g_iWaveState;
    /**
     * Frames until the next troop dropped at a helicopter stop. It starts at 30 and is reset to
     * 30..60 after each drop.
     */
    protected static int g_iWaveSpawnTimer;
    /**
     * Frames until the next background troop. It is reset from g_SpawnValues for the current
     * level.
     */
    protected static int g_ispawnDelay;
    /**
     * Set once the current stop has no troops left to drop. This moves the helicopter on from that
     * stop.
     */
    protected static boolean g_bWaveWaiting;
    /**
     * Fixed-point x and y steps added to or taken from the helicopter position each frame. They
     * are computed once when the class loads.
     */
    private static final int deltaX = FixedPoint.cos(5, 944);
    private static final int deltaY = FixedPoint.sin(5, 944);
    /**
     * Damage at which the turret is destroyed. It is also the full width in pixels of the red HUD
     * damage bar.
     */
    private static final int MAX_DAMAGE = 44;
    private static final int BULLET_WIDTH = 3;
    private static final int BULLET_HEIGHT = 10;
    /**
     * Background spawn delay in frames for levels 1 to 5. Example: level 3 adds one background
     * troop every 70 frames.
     */
    static int[] g_SpawnValues = {
        120, 85, 70, 50, 30
    };
    /**
     * Troops left to drop at the current helicopter stop. It is set on arrival to the per-stop
     * count minus the troops already in that lane.
     */
    protected static int g_iEnemiesToSpawn;
    /**
     * Helicopter passes left in this level. Each finished pass lowers it by one, and it sets how
     * many green HUD bars are drawn.
     */
    protected static int g_iRemainingEnemies;
    /**
     * Target number of troops in a lane after a helicopter stop.
     */
    protected static int g_iEnemiesVisible;
    /**
     * Number of HUD bar slots. The 88-pixel bar area is divided by it, so it must be nonzero while
     * the battle draws.
     */
    protected static int g_iMaxEnemies;
    /**
     * Live player bullets, each holding fixed-point x, y and its step.
     */
    private static Vector g_Playerbullets = new Vector();
    /**
     * One Vector of Enemy objects for each of the four lanes. Entries leave a lane only when their
     * state reads -1.
     */
    private static Vector g_Lane0Enemies = new Vector();
    private static Vector g_Lane1Enemies = new Vector();
    private static Vector g_Lane2Enemies = new Vector();
    private static Vector g_Lane3Enemies = new Vector();
    private static Image m_hudimage;
    private static Image m_bgimage;
    private static Image m_turretimage;
    private static Image m_bullets;
    private static Image m_enemyimage;
    /**
     * Falling particle positions. The first five of them also anchor the copies of the drifting
     * title text.
     */
    private static final int NUMOFPARTICLE = 10;
    static int[] g_iTempParticleX = new int[NUMOFPARTICLE];
    static int[] g_iTempParticleY = new int[NUMOFPARTICLE];
    /**
     * Helicopter position in fixed point, moved by updateWave. It decides when the helicopter
     * stops and leaves.
     */
    protected static int g_iHeliX;
    protected static int g_iHeliY;

    /**
     * Resets damage, missiles, turret, counters, score, bullets and all lanes for a new game. It
     * sets the spawn timers to 30 and the wave state to 0, then starts a right-to-left helicopter.
     * Only g_iloadingCounter and the menu cursor are reset among the page fields. The level number
     * is not changed.
     */
    private static final void InitGame() {
        System.out.println(" initialize all variables");
        g_iDamage = 0;
        g_iMissiles = 0;
        g_bDestructionShown = false;
        initTurretState();

        g_iHealthBoxes = 0;
        g_iMissileBoxes = 0;
        g_iEnemiesToSpawn = 0;
        g_iWaveSpawnTimer = g_ispawnDelay = 30;
        g_bWaveWaiting = false;
        g_Playerbullets.removeAllElements();
        g_Lane0Enemies.removeAllElements();
        g_Lane1Enemies.removeAllElements();
        g_Lane2Enemies.removeAllElements();
        g_Lane3Enemies.removeAllElements();
        g_iloadingCounter = 0;
        smenu = 0;
        g_iScore = 0;
        setWaveState(0);

    }

    /**
     * Loads the per-level counts: troops per stop, helicopter passes, HUD slots and item carriers.
     * Example: level 3 gives 6 troops per stop, 10 passes, and 6 health and 6 missile carriers.
     * Any value outside 1 to 4 uses the level 5 table. g_iCurrentLevel is not set here.
     */
    private static final void setLevel(int a_iLevelNumber) {
        switch (a_iLevelNumber) {
            case 1:
                g_iEnemiesVisible = 5;
                g_iRemainingEnemies = 5;
                g_iMaxEnemies = 5;
                g_iHealthBoxes = 0;
                g_iMissileBoxes = 0;
                break;
            case 2:
                g_iEnemiesVisible = 6;
                g_iRemainingEnemies = 8;
                g_iMaxEnemies = 8;
                g_iHealthBoxes = 2;
                g_iMissileBoxes = 0;
                break;
            case 3:
                g_iEnemiesVisible = 6;
                g_iRemainingEnemies = 10;
                g_iMaxEnemies = 10;
                g_iHealthBoxes = 6;
                g_iMissileBoxes = 6;
                break;
            case 4:
                g_iEnemiesVisible = 6;
                g_iRemainingEnemies = 12;
                g_iMaxEnemies = 12;
                g_iHealthBoxes = 8;
                g_iMissileBoxes = 8;
                break;
            case 5:
            default:
                g_iEnemiesVisible = 6;
                g_iRemainingEnemies = 15;
                g_iMaxEnemies = 15;
                g_iHealthBoxes = 10;
                g_iMissileBoxes = 10;
        }

        // The first helicopter of the level comes from the right (0) or from the left (1) at
        // random.
        setWaveState(getRandomValueBetween(0, 1));
        // m_Turret must already exist. It is created on step 6 of loading.
        m_Turret.playAnimation(0);
        System.out.println(" set Level " + a_iLevelNumber);
    }
    /**
     * Damage taken so far, from 0 up. Health-box hits lower it by 10, and reaching 44 starts the
     * destruction.
     */
    protected static int g_iDamage;
    protected static int g_iMissiles;
    /**
     * Frame counters decremented by render. While each is above zero, render draws a white shot
     * flash, a yellow damage flash or a white shield flash.
     */
    protected static int g_iShotFlashTime;
    protected static int g_iDamageFlashTime;
    protected static int g_iShieldFlashTime;

    protected static final void initTurretState() {
        g_iLane = 0;
        g_iFireAngle = 949;
    }

    /**
     * Per-frame logic, chosen by the current page. Keys are read as bits of
     * GameCanvas.keysPressed, tested against the KEY_ masks below. Page changes go through
     * setScreen, so render draws the new page from the next call onward.
     */
    protected final void updateState() {

        switch (g_iCurrentState) {

            case PAGE_LOADING:
           
                // Images are loaded one per frame as the counter passes given steps, spreading the
                // cost over several frames. Counter values with no case only add delay before step
                // 16 finishes.
                if (!GameCanvas.m_bImagesLoaded) {
                    try {

                        switch (g_iloadingCounter) {
                            // Step 0 drops the menu's intro image before the battle images are
                            // created.
                            case 0:
                                MenuScreen.introImage = null;
                                System.out.println("  make menu image null here  ");
                                break;
                            case 1:
                                m_hudimage =
                                        Image.createImage("/hud.png");
                                break;

                            case 2:
                                System.out.println(" ready to create  enemy images");

                                m_enemyimage = Image.createImage("/enemy.png");
                                System.out.println("  enemy images created  ");
                                // The sprite animation is built only once. Later loads reuse it
                                // even though the image field is reassigned.
                                if (m_enemySprites == null) {


                                    m_enemySprites = new SpriteAnimation("/enemy.anu", m_enemyimage,false);
                                }


                                break;

                            case 3:
                                m_bgimage =
                                        Image.createImage("/bg.png");

                                break;

                            case 6:

                                m_turretimage = Image.createImage("/turret.png");
                               
                                // The turret is also built only once and keeps the first sprite
                                // made. setLevel and the battle page need it to exist.
                                if (m_Turret == null) {
                                    SpriteAnimation str = new SpriteAnimation("/turret.anu", m_turretimage,false);
                                   
                                    m_Turret = new Turret(str, this);
                                    

                                }

                                break;
                            case 8:

                                m_bullets = Image.createImage("/bullets.png");
                                break;
                            // Step 16 marks the images loaded. A new game runs InitGame and then
                            // goes to level select if more than one level is unlocked, or else
                            // straight to level 1. Without a new game, play returns to the current
                            // level's intro.
                            case 16:
                                GameCanvas.m_bImagesLoaded = true;
                                if (g_bInitRequired) {

                                    InitGame();

                                    g_bInitRequired = false;

                                    if (MenuScreen.level > 1) {
                                        setScreen(PAGE_LEVELSELECT);
                                        
                                    } else {
                                        setLevel(1);
                                        setScreen(PAGE_LEVELINTRO_1);
                                    }

                                    System.out.println("  Loading all images ");
                                    // This break leaves the step switch, so the intro switch below
                                    // runs only when no new game was needed.
                                    break;
                                }

                                setScreen(PAGE_LEVELINTRO_1);

                                
                        }


                    } catch (Exception e) {
                        // A failed load is only printed. The counter still advances, so loading
                        // moves on to the next step.
                        System.out.println("exception in  g_iloadingCounter " + g_iloadingCounter + " error is " + e);
                    }

                } else {
                    // With images already loaded, the page still waits until the counter passes
                    // 17, so the loading screen shows about 18 frames. Then it starts a new game
                    // on level select or returns to the intro.
                    if (g_iloadingCounter > 17) {
                        if (g_bInitRequired) {

                            InitGame();
                            setScreen(PAGE_LEVELSELECT);

                            g_bInitRequired = false;
                        } else {
                            setScreen(PAGE_LEVELINTRO_1);
                           
                        }
                        System.out.println("  don't Load all images ");
                    }
                }

                // Runs on every loading frame, whichever step ran.
                g_iloadingCounter++;

                break;


            case PAGE_LEVELSELECT:
                // Up goes back a level and wraps from 1 to the highest unlocked level. Down goes
                // forward and wraps back to 1. After Up, the break skips the select test and the
                // particles for that frame.
                if ((GameCanvas.keysPressed & KEY_UP) != 0) {

                    g_iCurrentLevel--;
                    if (g_iCurrentLevel < 1) {
                        g_iCurrentLevel = MenuScreen.level;
                    }
                    break;

                } else if ((GameCanvas.keysPressed & KEY_DOWN) != 0) {

                    g_iCurrentLevel++;
                    if (g_iCurrentLevel > MenuScreen.level) {
                        g_iCurrentLevel = 1;
                    }
                }
                // Starts the chosen level. setScreen reads the intro text by g_iCurrentLevel - 1,
                // so the level must be 1 to 5 here.
                if ((GameCanvas.keysPressed & KEY_SELECT) != 0) {
                    setLevel(g_iCurrentLevel);
                    setScreen(PAGE_LEVELINTRO_1);
                   
                }

                updateParticles(0,25,128,125);
                break;
            case PAGE_BATTLE:
                // Only one action is taken per frame, in this order: menu, then left or 4 and
                // right or 6 to change turret state, then up when the turret can fire, then down,
                // then 0 for a missile, then select to shoot. The turret state numbers are passed
                // through to the turret.
                if ((GameCanvas.keysPressed & KEY_MENU) != 0) {
                    setScreen(PAGE_MENU);

                } else if ((GameCanvas.keysPressed & KEY_LEFT) == 0 && (GameCanvas.keysPressed & KEY_NUM4) == 0) {
                    if ((GameCanvas.keysPressed & KEY_RIGHT) == 0 && (GameCanvas.keysPressed & KEY_NUM6) == 0) {
                        if ((GameCanvas.keysPressed & KEY_UP) != 0 && Turret.g_bCanFire) {
                            m_Turret.setState(8);

                        } else if ((GameCanvas.keysPressed & KEY_DOWN) != 0) {
                            m_Turret.setState(12);

                        } else if ((GameCanvas.keysPressed & KEY_NUM0) != 0) {


                            // A missile is spent only when one is held. It plays the turret's nuke
                            // animation and arms a 5-frame white screen flash.
                            if (g_iMissiles > 0) {

                                g_iMissiles--;
                                m_Turret.playAnimation(Turret.NUKE);
                                g_iShotFlashTime = 5;
                            }

                        } else if ((GameCanvas.keysPressed & KEY_SELECT) != 0 && Turret.g_bCanFire) {
                            // Unpacks the turret's packed fire point. x and y are converted to
                            // fixed point for the bullet's motion.
                            long l_lFirePoint = m_Turret.getFirePoint();
                            g_iFireAngle = fireAngle(l_lFirePoint);
                            int l_FireX = FixedPoint.toFixed(fireX(l_lFirePoint));
                            int l_FireY = FixedPoint.toFixed(fireY(l_lFirePoint));
                            // Adds -1, 0 or +1 to the angle so shots spread slightly.
                            g_Playerbullets.addElement(new Bullet(g_iFireAngle + getRandomValueBetween(-1, 1), l_FireX, l_FireY));
                        }
                    } else {

                        m_Turret.setState(4);

                    }
                } else {

                    m_Turret.setState(0);

                }
                // Order matters. Bullets move and hit first, then the turret and helicopter
                // advance and enemies update. The win and loss checks see this frame's results,
                // and the loss check waits for the destruction animation across frames.
                updateBullets();
                m_Turret.update();
                updateWave();
                updateEnemies();
                checkLevelComplete();
                checkLoseCondition();


                break;
            case PAGE_MENU:
                // The menu cursor wraps across the three items 0 to 2.
                if ((GameCanvas.keysPressed & KEY_UP) != 0) {
                    
                        smenu--;
                        if (smenu < 0) {
                            smenu = 2;
                        }
                    
                } else if ((GameCanvas.keysPressed & KEY_DOWN) != 0) {
                    smenu++;
                    if (smenu > 2) {
                        smenu = 0;
                    }
                }
                if ((GameCanvas.keysPressed & KEY_SELECT) != 0) {
                    switch (smenu) {
                        case 0:
                            setScreen(PAGE_BATTLE);

                            
                            break;
                        // New Game restarts the loading page with a full init. The unlocked level
                        // is raised to the current one first, so level select can offer it.
                        case 1:
                            smenu = 0;
                            g_iloadingCounter = 0;
                            g_bInitRequired = true;
                          
                            if (g_iCurrentLevel >= MenuScreen.level) {
                                MenuScreen.level = g_iCurrentLevel;
                               
                            }
                            setScreen(PAGE_LOADING);
                            
                            break;
                        // Main Menu leaves through the main menu page, which releases the battle
                        // images on its next update.
                        case 2:

                            smenu = 0;
                            setScreen(PAGE_MAINMENU);

                            break;
                       
                        default:
                          
                    }

                }
                updateParticles(0,25,128,125);
                break;
            case PAGE_RATING:
               
                updateParticles(0,25,128,125);
                if ((GameCanvas.keysPressed & KEY_SELECT) != 0) {
                 
                    // Hands the score to name entry, raises the unlocked level when the current
                    // one is higher, and flags a full init for the next game.
                    MenuScreen.beginNameEntry(g_iScore);
                    
                  
                    if (g_iCurrentLevel >= MenuScreen.level){
                        MenuScreen.level = g_iCurrentLevel;                                  
                    }
                    g_bInitRequired = true;
                    setScreen(PAGE_MAINMENU);                   
                }

                break;
            // Releases the battle images, reloads the intro image and clears the loaded flag. The
            // counter is reset and the page returns to loading, so battle images are rebuilt from
            // step 0 next time.
            case PAGE_MAINMENU:
            System.out.println(" Change scren og game screen ");
            GameCanvas.g_iTransitionCounter = 0;
            try {
                m_enemyimage=null;
                m_bullets=null;
                m_turretimage=null;
                m_bgimage=null;
                m_hudimage=null;
                MenuScreen.introImage = Image.createImage("/intro.png");
                GameCanvas.m_bImagesLoaded = false;
            }
            catch(Exception e){System.out.println("Exception during creating imgs for Change screen game"+e);}
            g_iloadingCounter=0;
            setScreen(PAGE_LOADING);
            break;
            // The intro waits for select to start the battle. Meanwhile the scroll position of the
            // menu text is kept in range and the particles move.
            case PAGE_LEVELINTRO_1:
                if ((GameCanvas.keysPressed & KEY_SELECT) != 0) {
                    setScreen(PAGE_BATTLE);
                                        
                }

                MenuScreen.clampScroll();                
                  updateParticles(0,25,128,125);
                break;

            case PAGE_RESULT_LOSE_PAGE:
            case PAGE_RESULT_WIN_PAGE:
                if ((GameCanvas.keysPressed & KEY_SELECT) != 0) {
                    setScreen(PAGE_RATING);                   
                  
                }
                updateParticles(0,25,128,125);
                MenuScreen.clampScroll();
                break;
        }

    }

    /**
     * Draws the current page. When a recoil count is running, the drawing origin is shifted first,
     * giving a short screen shake.
     */
    protected final void render(Graphics g) {
        g_g = g;
        if (m_Turret != null) {
            // Recoil counts down from 5. Counts 5 and 3 shift 2 pixels down and up, and counts 4,
            // 2 and 1 shift 2 pixels right, with one step per rendered frame.
            if (m_Turret.g_iRecoil > 0) {
                switch (m_Turret.g_iRecoil) {
                    case 1:
                        g.translate(2, 0);
                        break;
                    case 2:
                        g.translate(2, 0);
                        break;
                    case 3:
                        g.translate(0, -2);
                        break;
                    case 4:
                        g.translate(2, 0);
                        break;
                    case 5:
                        g.translate(0, 2);
                        break;

                }

                m_Turret.g_iRecoil--;


            }
        }
        // Resets the clip to the full screen, because the bullet and HUD drawing leave narrower
        // clips behind.
        g.setClip(0, 0, 128, 160);

        switch (g_iCurrentState) {

            case PAGE_LOADING:
                g.setColor(0xCD6F0B);
                g.fillRect(0, 0, 128, 160);              
                g.setColor(0x000000);
                g.fillRect(0, 40, 128, 60);
                g.setFont(MenuScreen.boldFont);
                g.setColor(0xffff00);
                g.drawRect(0, 40, 127, 60);
                g.drawString("LOADING....", 64, 50, Graphics.HCENTER | Graphics.TOP);
                // The marker moves 8 pixels per loading frame. Example: counter 10 puts its centre
                // at x 90.
                g.drawString(">>>", 10 + g_iloadingCounter * 8, 80, Graphics.HCENTER | Graphics.TOP);

                break;
            case PAGE_LEVELSELECT:
                //clear the screen
                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);
               
                drawBackdrop(g);
               
                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);
                // Lists levels 1 to 5, 15 pixels apart from y 45, and highlights the one equal to
                // g_iCurrentLevel.
                for (int i = 1; i < 6; i++) {
                    if (i == g_iCurrentLevel) {
                        drawLevelItem(g, g_iCurrentLevel, LEVEL_XOFF, LEVEL_YOFF + LEVELDELTA * i, true);
                    } else {
                        drawLevelItem(g, i, LEVEL_XOFF, LEVEL_YOFF + LEVELDELTA * i, false);

                    }

                }
                g.setColor(0xCD6F0B);
                g.setFont(BOLD_FONT);
                g.drawString("SELECT LEVEL", 64, 20, Graphics.HCENTER | Graphics.TOP);

                break;
            case PAGE_BATTLE:

                g.drawImage(m_bgimage, 0, 160, Graphics.LEFT | Graphics.BOTTOM);
                m_Turret.draw(g);
                // In lane 1, bullets are drawn before the enemies so the enemies cover them. In
                // the other lanes, bullets are drawn on top.
                if (g_iLane == 1) {
                    drawBullets(g);
                }
                drawEnemies(g);
                if (g_iLane != 1) {
                    drawBullets(g);
                }
                // The shot flash fills the screen white and redraws only the turret, and only
                // while the turret frame is past 5. The clip is reset because the enemy and bullet
                // drawing narrowed it.
                if (g_iShotFlashTime > 0 && m_Turret.getFrame() > 5) {
                    g.setClip(0, 0, 128, 160);
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, 128, 160);
                    m_Turret.draw(g);
                    g_iShotFlashTime--;

                }

               //draw the hud
                g.setClip(0, 0, m_hudimage.getWidth(), m_hudimage.getHeight() + 7);
                // Black strip behind the HUD image. A second black band at y 25 then clears the
                // space for the enemy bars.
                g.setColor(0x000000);
                g.fillRect(0, 20, 128, 10);
                g.drawImage(m_hudimage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x000000);

              g.fillRect(0, 25, 128, 5);


                // The yellow flash box is 2 pixels wider and taller than the red bar, so the bar
                // appears outlined. Example: damage 20 gives a yellow box over x 3..25 and a red
                // line over x 5..25.
                if (g_iDamageFlashTime > 0) {
                    g.setColor(0xffff00);
                    g.fillRect(3, 11, 2 + g_iDamage, 4);
                    g_iDamageFlashTime--;
                }
                g.setColor(0xff0000);
                g.fillRect(5, 14, g_iDamage, 1);
                  
                if (g_iShieldFlashTime > 0) {
                    g.setColor(0xffffff);
                    g.fillRect(104, 74, 17, 18);
                    g_iShieldFlashTime--;
                }
                // Each helicopter pass gets an equal slot of the 88-pixel area, drawn 2 pixels
                // narrower. Example: 10 passes give 8-pixel slots with 6-pixel green bars at x 2,
                // 10, 18 and so on. Only the first g_iRemainingEnemies slots are filled.
                int l_iWidth = 88 / g_iMaxEnemies;

                for (int l_ienemy = 0; l_ienemy < g_iMaxEnemies; l_ienemy++) {
                    if (l_ienemy < g_iRemainingEnemies) {
                        g.setColor(0x00A000);
                        g.fillRect(2 + l_ienemy * l_iWidth, 22, l_iWidth - 2, 2);
                    }
                }
                // Missile count in yellow at the top and score in white beside it, both centred on
                // their x.
                drawNumber(g, g_iMissiles, 80, 3, false);
                drawNumber(g, g_iScore, 110, 10, true);
                break;


            case PAGE_MENU:
                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);               
                drawBackdrop(g);
             
                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);
                // Each menu item is drawn in black, and the selected one is drawn again in orange
                // 2 pixels up and left, so the black copy shows as a shadow.
                for (int imenu = 0; imenu < NUMOFMENU; imenu++) {
                    g.setColor(0x000000);
                    g.setFont(BOLD_FONT);                   
                    g.drawString( menuitems[imenu].toUpperCase(), 64, 40 + imenu * 20, Graphics.HCENTER | Graphics.TOP);
                    if (imenu == smenu) {
                        g.setColor(0xCD6F0B);
                        g.setFont(BOLD_FONT);                      
                        g.drawString( menuitems[imenu].toUpperCase(), 62, 38 + imenu * 20, Graphics.HCENTER | Graphics.TOP);

                    }
                }




                break;
            case PAGE_RATING:

                //clear the screen
                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);
               
                drawBackdrop(g);                
                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);
                MenuScreen.drawText(g, "You Have Killed ", 64, 35, Graphics.HCENTER | Graphics.TOP, true);

                // Each kill adds 10 to the score, so score / 10 is the kill count. Example: score
                // 120 shows 12 enemies.
                MenuScreen.drawText(g, "" + g_iScore / 10 + " Enemies", 64, 50, Graphics.HCENTER | Graphics.TOP, true);


                break;
            case PAGE_LEVELINTRO_1:
                //clear the screen

                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);

                drawBackdrop(g);

                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);                
                drawLevelTitle(g, g_iCurrentLevel);


               // Draws the wrapped intro text that setScreen prepared for this page.
               MenuScreen.drawLines(g, 10, 25, PAGE_LEVELINTRO_1);
                break;

            case PAGE_RESULT_LOSE_PAGE:            
                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);
                
                drawBackdrop(g);                
                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);
                MenuScreen.drawTitle(g, "You Lose");
                MenuScreen.drawLines(g, 10, 25, PLAIN_LINES);
                break;

            case PAGE_RESULT_WIN_PAGE:              
                g.setColor(0x000000);
                g.fillRect(0, 0, 128, 160);               
                drawBackdrop(g);
              
                drawWobblyText(g, "Area 52", 0x6E6E60, 0x3E3E30);
                MenuScreen.drawTitle(g, "You Win");
                MenuScreen.drawLines(g, 10, 25, PLAIN_LINES);
                

                
                break;

        }

    }

    /**
     * Orange frame with a grey panel inside, leaving a 3-pixel orange border at the top and
     * bottom.
     */
    private final void drawBackdrop(Graphics g) {
        // draw window frame background.
        
        g.setColor(0xCD6F0B);
        g.fillRect(0, 1, 128, 158);
        g.setColor(0x4E4E40);
        g.fillRect(0, 4, 128, 152);
    }

    /**
     * Draws the label with a black shadow 1 pixel right and down, then in orange if selected or
     * light blue if not. It is always centred on x 64.
     */
    private final void drawLevelItem(Graphics g, int a_iLevelIndex, int x, int y, boolean a_bSelected) {
        String l_hLevel_String = "Level" + a_iLevelIndex;
        g.setFont(BOLD_FONT);
        g.setColor(0x000000);
        g.drawString(l_hLevel_String.toUpperCase(), 65, y + 1, Graphics.HCENTER | Graphics.TOP);
        if (a_bSelected) {
            g.setColor(0xCD6F0B);
        } else {
            g.setColor(0x97D0E4);
        }
        g.drawString(l_hLevel_String.toUpperCase(), 64, y, Graphics.HCENTER | Graphics.TOP);


    }

    /**
     * Level heading at the top of the intro page, for example "LEVEL  3".
     */
    private static final void drawLevelTitle(Graphics g, int a_iLevelIndex) {
        String l_hLevel_String = "Level  " + a_iLevelIndex;

        g.setColor(0xCD6F0B);
        g.setFont(BOLD_FONT);
        g.drawString(l_hLevel_String.toUpperCase(), 64, 6, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Draws the number centred on x, white for the main value and yellow otherwise.
     */
    private static final void drawNumber(Graphics g, int a_iValue, int x, int y, boolean a_bMain) {

        String k = Integer.toString(a_iValue);

        if (a_bMain) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0xffff00);
        }
        g.drawString(k, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The one place the page changes. Pages that show text rebuild MenuScreen's wrapped lines
     * here, and the result pages also start their sound.
     */
    private static final void setScreen(int a_iScreen) {
        switch (a_iScreen) {

            case PAGE_LOADING:
                g_iCurrentState = PAGE_LOADING;
                break;
            case PAGE_LEVELSELECT:

                g_iCurrentState = PAGE_LEVELSELECT;
                
                break;
            case PAGE_BATTLE:

                g_iCurrentState = PAGE_BATTLE;

                break;
            case PAGE_MENU:

                g_iCurrentState = PAGE_MENU;
                break;
            case PAGE_RATING:

                g_iCurrentState = PAGE_RATING;
               
                // Clears the text lines left over from the result page.
                MenuScreen.pageText.removeAllElements();
                break;
            case PAGE_MAINMENU:
              
                g_iCurrentState = PAGE_MAINMENU;
                break;

            case PAGE_LEVELINTRO_1:
                System.out.println(" initalizing LEVELINTRO_PAGE");

                g_iCurrentState = PAGE_LEVELINTRO_1;
                
                MenuScreen.pageText.removeAllElements();
                // Wraps the intro of the current level to 108 pixels, so g_iCurrentLevel must be 1
                // to 5 here. The 115 passed to setTextLines is the same value used by the result
                // pages.
                MenuScreen.pageText = MenuScreen.wrapText(s_ahLevelIntroText[g_iCurrentLevel - 1], 108);
               
                MenuScreen.setTextLines(MenuScreen.pageText, 115);
                

                System.out.println("end of  initalizing LEVELINTRO_PAGE");
                break;

            case PAGE_RESULT_LOSE_PAGE:
                g_iCurrentState = PAGE_RESULT_LOSE_PAGE;
                // The result pages wrap to 118 pixels. The '^' in the text is passed to
                // MenuScreen.wrapText as written.
                MenuScreen.pageText = MenuScreen.wrapText("You were unable to defend Area 52! ^Hostile forces have broken through! There's no hope for us now!", 118);
                MenuScreen.setTextLines(MenuScreen.pageText, 115);
                MenuScreen.playSound("/over.ott", "audio/ott");
                MenuScreen.stopSound(2);





                break;

            case PAGE_RESULT_WIN_PAGE:
                g_iCurrentState = PAGE_RESULT_WIN_PAGE;
                MenuScreen.pageText = MenuScreen.wrapText("Well fought! ^The enemy forces have been repulsed and Area 52 has been secured. You'll surely get a medal for this!", 118);
                 MenuScreen.setTextLines(MenuScreen.pageText, 115);
                 // After a win the current level is pinned to 5, so the rating page raises the
                 // unlocked level to the last one.
                 g_iCurrentLevel =5;
                MenuScreen.playSound("/win.ott", "audio/ott");
                MenuScreen.stopSound(1);

                break;

        }
    }
    protected static boolean g_bDestructionShown;
    protected static int g_iCurrentState;

    /**
     * Moves the shared particles down and to the left, 3 pixels left and 5 pixels down per call.
     * The x argument is not read, so particles always start from x 0 up to twice the width.
     */
    protected static final void updateParticles(int x, int y, int width, int height) {
        // The first call scatters each particle at a random x in [0, 2 * width) on the top row y.
        if (particlesInitialised == 0) {
            particlesInitialised = 1;
            for (int i = 0; i < NUMOFPARTICLE; i++) {


                g_iTempParticleX[i] = Math.abs(new Random().nextInt()) % (width * 2);

                g_iTempParticleY[i] = y;

            }
        }
        for (int i = 0; i < NUMOFPARTICLE; i++) {

            g_iTempParticleX[i] = g_iTempParticleX[i] - 3;
            g_iTempParticleY[i] = g_iTempParticleY[i] + 5;

            // A particle starts again at a new random x on the top row once it passes the left
            // edge or the bottom of the area. Example: with y 25 and height 125, the bottom is
            // 150, which is passed on the 26th step.
            if (g_iTempParticleX[i] < 0 || g_iTempParticleY[i] > y + height) {

                g_iTempParticleX[i] = Math.abs(new Random().nextInt()) % (width * 2);

                g_iTempParticleY[i] = y;
            }

        }
    }

    /**
     * Two-phase loss. The first frame at 44 or more damage starts the destruction animation and
     * returns. Later frames wait for the animation to finish, then show the lose page.
     */
    private final void checkLoseCondition() {
        if (g_iDamage >= MAX_DAMAGE && !g_bDestructionShown) {
            g_bDestructionShown = true;
            m_Turret.playAnimation(Turret.DESTRUCTION);
            return;
        }
        if (g_bDestructionShown && m_Turret.isAnimationDone()) {
            // Clearing the flag lets a later game show its destruction again.
            g_bDestructionShown = false;
            setScreen(PAGE_RESULT_LOSE_PAGE);



        }
    }
    // a page number that MenuScreen.drawLines draws without scrolling
    private static final int PLAIN_LINES = 9;
    private static final int LEVEL_XOFF = 50;
    private static final int LEVEL_YOFF = 30;
    private static final int LEVELDELTA = 15;
    /**
     * Page identifiers stored in g_iCurrentState. The intro and result values are also passed to
     * MenuScreen.drawLines as page numbers.
     */
    private static final int PAGE_LEVELSELECT = 1;
    private static final int PAGE_BATTLE = 3;
    private static final int PAGE_RATING = 9;
    private static final int PAGE_LOADING = 0;
    private static final int PAGE_MENU = 4;
    private static final int NUMOFMENU = 3;
    private static final int PAGE_MAINMENU = 10;
    static final int PAGE_LEVELINTRO_1 = 32;
    static final int PAGE_RESULT_LOSE_PAGE = 36;
    static final int PAGE_RESULT_WIN_PAGE = 38;
    // Key bit masks of GameCanvas.keysPressed.
    private static final int KEY_NUM0 = 0x1;
    private static final int KEY_NUM4 = 0x10;
    private static final int KEY_NUM6 = 0x40;
    /**
     * Up, down and select each combine two bits, so either of two keys triggers the action.
     */
    private static final int KEY_UP = 0x404;
    private static final int KEY_DOWN = 0x900;
    private static final int KEY_LEFT = 0x1000;
    private static final int KEY_RIGHT = 0x2000;
    private static final int KEY_SELECT = 0x4020;
    private static final int KEY_MENU = 0x10000;
    // Enemy types per lane: plain, carrying a health box, carrying a missile box.
    private static final int LANE0_STATE = 0;
    private static final int LANE1_STATE = 1;
    private static final int LANE2_STATE = 2;
    private static final int LANE3_STATE = 3;
    /**
     * Item carriers use the lane number plus 10 for health or plus 20 for missiles. Example: 21 is
     * a missile carrier in lane 1.
     */
    private static final int LANE_HEALTH_STATE = 10;
    private static final int LANE_MISSILE_STATE = 20;
    /**
     * Pause-menu cursor from 0 to 2, indexing menuitems.
     */
    protected static int smenu;
    /**
     * Score, 10 points per enemy hit.
     */
    protected static int g_iScore;
    private static String[] menuitems = {
        "Resume", "New Game", "Main Menu"
    };
    /**
     * Zero until the first updateParticles call places the particles. It is never reset in this
     * class.
     */
    static int particlesInitialised = 0;

    /**
     * The first frame of each bullet draws the muzzle flash at the turret's flash point for the
     * current lane and barrel angle. Later frames draw the bullet itself.
     */
    private static final void drawBullets(Graphics g) {
        for (int i = 0; i < g_Playerbullets.size(); i++) {
            Bullet tempBullet = (Bullet) g_Playerbullets.elementAt(i);
            int l_ibullet_x = FixedPoint.toInt(tempBullet.x);
            int l_ibullet_y = FixedPoint.toInt(tempBullet.y);
            if (!tempBullet.showFlash) {
                g.setClip(Turret.FLASH_POINTS[g_iLane][Turret.barrelAngle][0], Turret.FLASH_POINTS[g_iLane][Turret.barrelAngle][1], 8, 8);
                g.drawImage(m_bullets, Turret.FLASH_POINTS[g_iLane][Turret.barrelAngle][0], Turret.FLASH_POINTS[g_iLane][Turret.barrelAngle][1],
                        Graphics.LEFT | Graphics.TOP);
                tempBullet.showFlash = true;
            } else {
                // A 4-by-4 clip with the image placed 8 pixels to the left shows the sheet's
                // columns 8 to 11 at the bullet's position.
                g.setClip(l_ibullet_x, l_ibullet_y, 4, 4);
                g.drawImage(m_bullets, l_ibullet_x - 8, l_ibullet_y, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Draws lanes 0 to 3 in order, so enemies in later lanes cover those in earlier ones.
     */
    private static final void drawEnemies(Graphics g) {
        for (int i = 0; i < g_Lane0Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane0Enemies.elementAt(i);
            l_Penemy.draw(g);
        }
        for (int i = 0; i < g_Lane1Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane1Enemies.elementAt(i);
            l_Penemy.draw(g);
        }
        for (int i = 0; i < g_Lane2Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane2Enemies.elementAt(i);
            l_Penemy.draw(g);
        }
        for (int i = 0; i < g_Lane3Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane3Enemies.elementAt(i);
            l_Penemy.draw(g);
        }
    }

    /**
     * Marks every enemy with state -2, the same state a bullet hit sets. They stay in their
     * vectors until their state reads -1.
     */
    protected static final void clearEnemies() {
        for (int i = 0; i < g_Lane0Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane0Enemies.elementAt(i);
            l_Penemy.g_iEnemyState = -2;
        }
        for (int i = 0; i < g_Lane1Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane1Enemies.elementAt(i);
            l_Penemy.g_iEnemyState = -2;
        }
        for (int i = 0; i < g_Lane2Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane2Enemies.elementAt(i);
            l_Penemy.g_iEnemyState = -2;
        }
        for (int i = 0; i < g_Lane3Enemies.size(); i++) {
            Enemy l_Penemy = (Enemy) g_Lane3Enemies.elementAt(i);
            l_Penemy.g_iEnemyState = -2;

        }
    }

    /**
     * Draws five copies of the text, anchored at their bottom-right corner on the first five
     * particle positions, so the copies drift with the particles. Each copy has a 1-pixel shadow
     * to the lower right.
     */
    protected static final void drawWobblyText(Graphics g, String a_String, int a_iTxtColor, int a_iShdColor) {
        g.setFont(SMALL_FONT);

        g.setColor(a_iShdColor);

        for (int i = 0; i < 5; i++) {
            g.drawString(a_String, g_iTempParticleX[i] + 1, g_iTempParticleY[i] + 1, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setColor(a_iTxtColor);
        for (int i = 0; i < 5; i++) {
            g.drawString(a_String, g_iTempParticleX[i], g_iTempParticleY[i], Graphics.RIGHT | Graphics.BOTTOM);
        }

    }

    /**
     * Removes enemies whose state is -1 and updates the rest. The index is stepped back after a
     * removal so the next element is not skipped. One try covers all four lanes, so an exception
     * skips the rest of the lanes for that frame.
     */
    private static final void updateEnemies() {
        try {
            for (int i = 0; i < g_Lane0Enemies.size(); i++) {
                Enemy l_Penemy = (Enemy) g_Lane0Enemies.elementAt(i);
                if (l_Penemy.g_iEnemyState == -1) {
                    g_Lane0Enemies.removeElementAt(i);
                    i--;
                } else {
                    l_Penemy.update();
                }
            }
            for (int i = 0; i < g_Lane1Enemies.size(); i++) {
                Enemy l_Penemy = (Enemy) g_Lane1Enemies.elementAt(i);
                if (l_Penemy.g_iEnemyState == -1) {
                    g_Lane1Enemies.removeElementAt(i);
                    i--;
                } else {
                    l_Penemy.update();
                }
            }
            for (int i = 0; i < g_Lane2Enemies.size(); i++) {
                Enemy l_Penemy = (Enemy) g_Lane2Enemies.elementAt(i);
                if (l_Penemy.g_iEnemyState == -1) {
                    g_Lane2Enemies.removeElementAt(i);
                    i--;
                } else {
                    l_Penemy.update();
                }
            }
            for (int i = 0; i < g_Lane3Enemies.size(); i++) {
                Enemy l_Penemy = (Enemy) g_Lane3Enemies.elementAt(i);
                if (l_Penemy.g_iEnemyState == -1) {
                    g_Lane3Enemies.removeElementAt(i);
                    i--;
                } else {
                    l_Penemy.update();
                }
            }

        } catch (Exception e) {
            System.out.println(" Error in enemy update also  " + e);
        }

    }

    /**
     * Moves each bullet and tests it against one lane of enemies. Bullets outside the screen
     * window are removed, and a bullet is also removed on its first hit.
     */
    private static final void updateBullets() {
        for (int i = 0; i < g_Playerbullets.size(); i++) {
            try {
                Bullet tempBullet = (Bullet) g_Playerbullets.elementAt(i);
                int l_ibullet_x = FixedPoint.toInt(tempBullet.x);
                int l_ibullet_y = FixedPoint.toInt(tempBullet.y);
                // Bounds are exclusive: x must be 1 to 127 and y 11 to 159. The hit test uses the
                // position from before this frame's move.
                if (l_ibullet_x > 0 && l_ibullet_x < 128 && l_ibullet_y < 160 && l_ibullet_y > 10) {
                    tempBullet.x -= tempBullet.dx;
                    tempBullet.y -= tempBullet.dy;
                    // Uses the Graphics saved by render. If render has not run yet, the exception
                    // is caught and printed and the bullet stays where it is.
                    g_g.setClip(0, 0, 128, 160);
                    // Turret lanes map to enemy lanes like this: 0 to 1, 1 to 2, 2 to 0 and 3 to
                    // 3.
                    switch (g_iLane) {
                        case 0:
                            for (int j = 0; j < g_Lane1Enemies.size(); j++) {
                                Enemy tempEnemy = (Enemy) g_Lane1Enemies.elementAt(j);
                                if (tempEnemy.g_iEnemyState > 0) {
                                    // Enemy hit box is 10 by 20, with the enemy's x, y at its
                                    // lower-right corner. Example: an enemy at (60, 100) covers x
                                    // 50..60 and y 80..100. Only enemies with a positive state can
                                    // be hit.
                                    if (checktwoboundingboxes(l_ibullet_x, l_ibullet_y, BULLET_WIDTH, BULLET_HEIGHT, tempEnemy.x - 10, tempEnemy.y - 20, 10, 20)) {
                                        // Hitting a state-11 enemy repairs 10 damage, and hitting
                                        // a state-21 enemy gives one missile. Any positive state
                                        // scores 10.
                                        switch (tempEnemy.g_iEnemyState) {
                                            case 11:
                                                g_iDamage -= 10;
                                                break;
                                            case 21:
                                                g_iMissiles++;
                                                break;
                                        }

                                        tempEnemy.g_iEnemyState = -2;
                                        // Removes the bullet and steps the index back, then leaves
                                        // the enemy loop so a bullet can hit only one enemy.
                                        g_Playerbullets.removeElementAt(i);
                                        g_iScore += 10;
                                        i--;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1:
                            for (int j = 0; j < g_Lane2Enemies.size(); j++) {
                                Enemy tempEnemy = (Enemy) g_Lane2Enemies.elementAt(j);
                                if (tempEnemy.g_iEnemyState > 0) {
                                    if (checktwoboundingboxes(l_ibullet_x, l_ibullet_y, BULLET_WIDTH, BULLET_HEIGHT, tempEnemy.x - 10, tempEnemy.y - 20, 10, 20)) {
                                        switch (tempEnemy.g_iEnemyState) {
                                            case 11:
                                                g_iDamage -= 10;
                                                break;
                                            case 21:
                                                g_iMissiles++;
                                                break;
                                        }

                                        tempEnemy.g_iEnemyState = -2;
                                        g_Playerbullets.removeElementAt(i);
                                        g_iScore += 10;
                                        i--;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            for (int j = 0; j < g_Lane0Enemies.size(); j++) {
                                Enemy tempEnemy = (Enemy) g_Lane0Enemies.elementAt(j);
                                if (tempEnemy.g_iEnemyState > 0) {
                                    if (checktwoboundingboxes(l_ibullet_x, l_ibullet_y, BULLET_WIDTH, BULLET_HEIGHT, tempEnemy.x - 10, tempEnemy.y - 20, 10, 20)) {
                                        switch (tempEnemy.g_iEnemyState) {
                                            case 11:
                                                g_iDamage -= 10;
                                                break;
                                            case 21:
                                                g_iMissiles++;
                                                break;
                                        }

                                        tempEnemy.g_iEnemyState = -2;
                                        g_Playerbullets.removeElementAt(i);
                                        g_iScore += 10;
                                        i--;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            for (int j = 0; j < g_Lane3Enemies.size(); j++) {
                                Enemy tempEnemy = (Enemy) g_Lane3Enemies.elementAt(j);
                                if (tempEnemy.g_iEnemyState > 0) {
                                    if (checktwoboundingboxes(l_ibullet_x, l_ibullet_y, BULLET_WIDTH, BULLET_HEIGHT, tempEnemy.x - 10, tempEnemy.y - 20, 10, 20)) {
                                        switch (tempEnemy.g_iEnemyState) {
                                            case 11:
                                                g_iDamage -= 10;
                                                break;
                                            case 21:
                                                g_iMissiles++;
                                                break;
                                        }

                                        tempEnemy.g_iEnemyState = -2;
                                        g_Playerbullets.removeElementAt(i);
                                        g_iScore += 10;
                                        i--;
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    g_Playerbullets.removeElementAt(i);
                    i--;
                }
            } catch (Exception e) {
                System.out.println(e + " error is here  ======== " + i);
            }
        }
    }

    /**
     * 0 starts a right-to-left helicopter at the right edge, 5 pixels down, on path step 0. Any
     * other value starts a left-to-right one at the origin on step 10.
     */
    private static final void setWaveState(int lvl) {
        switch (lvl) {
            case 0:
                g_iHeliX = FixedPoint.toFixed(GW);
                g_iHeliY = FixedPoint.toFixed(5);
                g_iWaveState = 0;
                break;
            default:
                g_iWaveState = 10;
                g_iHeliX = FixedPoint.toFixed(0);
                g_iHeliY = FixedPoint.toFixed(0);
        }
    }

    /**
     * The level ends only when no helicopter passes remain and all four lanes are empty. Passing
     * level 5 shows the win page, and any other level loads the next one's counts and intro.
     */
    private final void checkLevelComplete() {
        if (g_iRemainingEnemies <= 0 && g_Lane0Enemies.size() == 0 && g_Lane1Enemies.size() == 0 && g_Lane2Enemies.size() == 0 && g_Lane3Enemies.size() == 0) {
            g_iCurrentLevel++;
            if (g_iCurrentLevel > 5) {
                setScreen(PAGE_RESULT_WIN_PAGE);
            } else {
                setLevel(g_iCurrentLevel);
                setScreen(PAGE_LEVELINTRO_1);               
            }
            System.out.println(" changing the level ");
        }
    }

    /**
     * At most one carrier per frame replaces a regular troop. It spawns only when the wave timer
     * is at 1, so the extra spawnEnemy call takes it to 0 and drops the carrier at once. Example:
     * timer 2 becomes 1 after the lane's regular call, and then a random 0 drops a health carrier
     * and resets the timer to 30..60.
     */
    private static final void spawnItems(int lane) {
        // Health carriers appear only once damage exceeds 20. The random draw picks one value in
        // -2..2 as the trigger.
        if (g_iDamage > 20 && g_iHealthBoxes > 0) {
            int l_value = getRandomValueBetween(-2, 2);
            if (g_iWaveSpawnTimer == 1 && l_value == 0) {
                System.out.println( " adding health box " + (LANE_HEALTH_STATE + lane));
                spawnEnemy(LANE_HEALTH_STATE + lane, true);
                // The box count is reduced whether or not spawnEnemy added an enemy.
                g_iHealthBoxes--;
            }
        }
        // Missile carriers appear only while fewer than 3 missiles are held, with 0 out of -3..3
        // as the trigger.
        if (g_iMissiles < 3 && g_iMissileBoxes > 0) {
            int l_value = getRandomValueBetween(-3, 3);
            if (g_iWaveSpawnTimer == 1 && l_value == 0) {
                System.out.println( " adding missilebox  " + (LANE_MISSILE_STATE + lane));
                spawnEnemy(LANE_MISSILE_STATE + lane, true);
                g_iMissileBoxes--;
            }
        }
    }

    // removeFromWave: spawned from the helicopter wave; otherwise a timed background spawn.
    private static final void spawnEnemy(int a_iEnemy, boolean removeFromWave) {
        // Wave spawns count g_iWaveSpawnTimer down once per call. When the stop's troops are used
        // up, they set g_bWaveWaiting instead. Background spawns count g_ispawnDelay down once per
        // call and touch no wave counters. Each new Enemy gets its lane's current size as its
        // index.
        if (removeFromWave) {
            g_iWaveSpawnTimer--;
            switch (a_iEnemy) {
                case LANE0_STATE:
                case LANE_HEALTH_STATE:
                case LANE_MISSILE_STATE:
                    // Lane 0 takes plain troops (0) and the health and missile carriers (10 and
                    // 20). The other lanes follow the same pattern with their own offsets.
                    if (g_iEnemiesToSpawn <= 0) {
                        g_bWaveWaiting = true;
                        break;
                    }
                    if (g_iWaveSpawnTimer == 0) {
                        g_Lane0Enemies.addElement(new Enemy(m_enemySprites, g_Lane0Enemies.size(), a_iEnemy, removeFromWave));
                        // The next troop at this stop comes 30 to 60 frames later.
                        g_iWaveSpawnTimer = getRandomValueBetween(30, 60);
                        g_iEnemiesToSpawn--;
                    }
                    break;
                case LANE1_STATE:
                case LANE_HEALTH_STATE + 1:
                case LANE_MISSILE_STATE + 1:
                    if (g_iEnemiesToSpawn <= 0) {
                        g_bWaveWaiting = true;
                        break;
                    }
                    if (g_iWaveSpawnTimer == 0) {
                        g_Lane1Enemies.addElement(new Enemy(m_enemySprites, g_Lane1Enemies.size(), a_iEnemy, removeFromWave));
                        g_iWaveSpawnTimer = getRandomValueBetween(30, 60);
                        g_iEnemiesToSpawn--;
                    }
                    break;
                case LANE2_STATE:
                case LANE_HEALTH_STATE + 2:
                case LANE_MISSILE_STATE + 2:
                    if (g_iEnemiesToSpawn <= 0) {
                        g_bWaveWaiting = true;
                        break;
                    }
                    if (g_iWaveSpawnTimer == 0) {
                        g_Lane2Enemies.addElement(new Enemy(m_enemySprites, g_Lane2Enemies.size(), a_iEnemy, removeFromWave));
                        g_iWaveSpawnTimer = getRandomValueBetween(30, 60);
                        g_iEnemiesToSpawn--;
                    }
                    break;
                case LANE3_STATE:
                case LANE_HEALTH_STATE + 3:
                case LANE_MISSILE_STATE + 3:
                    if (g_iEnemiesToSpawn <= 0) {
                        g_bWaveWaiting = true;
                        break;
                    }
                    if (g_iWaveSpawnTimer == 0) {
                        g_Lane3Enemies.addElement(new Enemy(m_enemySprites, g_Lane3Enemies.size(), a_iEnemy, removeFromWave));
                        g_iWaveSpawnTimer = getRandomValueBetween(30, 60);
                        g_iEnemiesToSpawn--;
                    }
                    break;
            }
        } else {
            // Background spawns accept only lane codes 0 to 3. Carrier codes match no case and
            // only spend a delay step.
            g_ispawnDelay--;
            switch (a_iEnemy) {
                case LANE0_STATE:
                    if (g_ispawnDelay == 0) {
                        g_Lane0Enemies.addElement(new Enemy(m_enemySprites, g_Lane0Enemies.size(), a_iEnemy, removeFromWave));
                        // Reloads the delay from the table by g_iCurrentLevel - 1, so the level
                        // must be 1 to 5. Example: level 5 uses 30 frames.
                        g_ispawnDelay = g_SpawnValues[g_iCurrentLevel - 1];
                    }
                    break;
                case LANE1_STATE:
                    if (g_ispawnDelay == 0) {
                        g_Lane1Enemies.addElement(new Enemy(m_enemySprites, g_Lane1Enemies.size(), a_iEnemy, removeFromWave));
                        g_ispawnDelay = g_SpawnValues[g_iCurrentLevel - 1];
                    }
                    break;
                case LANE2_STATE:
                    if (g_ispawnDelay == 0) {
                        g_Lane2Enemies.addElement(new Enemy(m_enemySprites, g_Lane2Enemies.size(), a_iEnemy, removeFromWave));
                        g_ispawnDelay = g_SpawnValues[g_iCurrentLevel - 1];
                    }
                    break;
                case LANE3_STATE:
                    if (g_ispawnDelay == 0) {
                        g_Lane3Enemies.addElement(new Enemy(m_enemySprites, g_Lane3Enemies.size(), a_iEnemy, removeFromWave));
                        g_ispawnDelay = g_SpawnValues[g_iCurrentLevel - 1];
                    }
                    break;
            }
        }
    }

    // Helicopter path: fly in, drop troops at each stop, fly out, then wait for the next one.
    private static final void updateWave() {
        // Integer position from before this frame's move. It decides when a flight step ends.
        int lx = FixedPoint.toInt(g_iHeliX);
        int ly = FixedPoint.toInt(g_iHeliY);
        switch (g_iWaveState) {
            // Right-to-left pass. The helicopter flies until x drops below 108 and then stops over
            // lane 0. Only lanes 1 to 3 get background troops while it flies in.
            case 0:
                g_iHeliX -= deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(chooseRandomValue(new int[]{
                    1, 2, 3
                }), false);
                if (lx < 108) {
                    g_iWaveState++;
                    // The stop's troop quota fills lane 0 up to g_iEnemiesVisible. Example: 2
                    // troops still in lane 0 with 6 visible means 4 to drop.
                    g_iEnemiesToSpawn = g_iEnemiesVisible - g_Lane0Enemies.size();
                }
                break;
            case 1:
                // Each frame at a stop drops troops on the wave timer and adds a background troop.
                // It may also swap in a carrier, until the quota is used.
                if (g_bWaveWaiting) {
                    g_iWaveState++;
                } else {
                    spawnEnemy(LANE0_STATE, true);
                    spawnEnemy(getRandomValueBetween(0, 3), false);
                    spawnItems(0);
                }
                break;
            case 2:
                g_iHeliX -= deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(getRandomValueBetween(0, 3), false);
                if (lx < 5) {
                    g_iWaveState++;
                    // Clears the waiting flag so the next stop drops its own quota, this time into
                    // lane 1.
                    g_bWaveWaiting = false;
                    g_iEnemiesToSpawn = g_iEnemiesVisible - g_Lane1Enemies.size();
                }
                break;
            case 3:
                if (g_bWaveWaiting) {
                    g_iWaveState++;
                } else {
                    spawnEnemy(LANE1_STATE, true);
                    spawnEnemy(getRandomValueBetween(0, 3), false);
                    spawnItems(1);
                }
                break;
            case 4:
                g_iHeliX -= deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(getRandomValueBetween(0, 3), false);
                g_bWaveWaiting = false;
                // The pass ends once the helicopter is well off screen on either side or below.
                // Then the pause count starts at 30.
                if (lx < -100 || ly > 180 || lx > 228) {
                    g_iWaveState = 30;
                }
                break;
            // Left-to-right pass with the same pattern, stopping first over lane 2 past x 30 and
            // then over lane 3 past x 138.
            case 10:
                g_iHeliX += deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(getRandomValueBetween(0, 3), false);
                if (lx > 30) {
                    g_iWaveState++;
                    g_iEnemiesToSpawn = g_iEnemiesVisible - g_Lane2Enemies.size();
                }
                break;
            case 11:
                if (g_bWaveWaiting) {
                    g_iWaveState++;
                } else {
                    spawnEnemy(LANE2_STATE, true);
                    spawnEnemy(getRandomValueBetween(0, 3), false);
                    spawnItems(2);
                }
                break;
            case 12:
                g_iHeliX += deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(getRandomValueBetween(0, 3), false);
                if (lx > 138) {
                    g_iWaveState++;
                    g_bWaveWaiting = false;
                    g_iEnemiesToSpawn = g_iEnemiesVisible - g_Lane3Enemies.size();
                }
                break;
            case 13:
                if (g_bWaveWaiting) {
                    g_iWaveState++;
                } else {
                    spawnEnemy(LANE3_STATE, true);
                    spawnEnemy(getRandomValueBetween(0, 3), false);
                    spawnItems(3);
                }
                break;
            case 14:
                g_iHeliX += deltaX;
                g_iHeliY -= deltaY;
                spawnEnemy(getRandomValueBetween(0, 3), false);
                g_bWaveWaiting = false;
                if (lx < -100 || ly > 180 || lx > 228) {
                    g_iWaveState = 30;
                }
                break;
            default:
                // Counts up from 30, giving a 71-frame pause before 101 is reached. Each time it
                // reaches 101, one helicopter pass is used up and the state drops back to 100.
                g_iWaveState++;
                if (g_iWaveState > 100) {
                    System.out.println(" new helicopter introduced !@#####################!@#!@##########!@#!@@@@@@@@@@#!@#!@");
                    g_bWaveWaiting = false;
                    g_iWaveState--;
                    g_iRemainingEnemies--;
                    if (g_iRemainingEnemies > 0) {
                        // While passes remain, the next helicopter comes from the right when the
                        // -5..5 draw is negative, and from the left otherwise. When none remain,
                        // the state stays at 100 and this check repeats each frame until
                        // checkLevelComplete ends the level.
                        if (getRandomValueBetween(-5, 5) < 0) {
                            setWaveState(0);
                        } else {
                            setWaveState(1);
                        }
                    }
                }
        }
    }
}
