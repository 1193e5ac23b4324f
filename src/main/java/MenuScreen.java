/*
 * Runs the game's front-end screens as a page state machine kept entirely in static fields:
 * loading splash, intro, main menu, scrolling text pages, settings, score tables, exit prompt and
 * multi-tap name entry. setPage stores the new page number and prepares that page's images, store
 * data or wrapped text. update, called each frame, reads the GameCanvas.keysPressed bit masks to
 * move between pages, start the battle or start a ScoreThread, and paint draws whatever page is
 * current. Text pages need wrapText and then setTextLines before drawLines and clampScroll,
 * because those two fill pageLines and the scroll limits. The record store and sound player are
 * created on entering page 1, and later pages rely on that having happened.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so all screens share one set of state; constructing an instance only
 * records the canvas and returns the flow to the loading page.
 */
public final class MenuScreen {
    
   /**
    * Keypad tables for multi-tap name entry: the first press of a key appends element 0, and
    * further presses of the same key before cursorTimer runs out step through the array and wrap
    * back to element 0.
    */
   public static final char[] zeroKeyChars = {'0'};
    
   /**
    * Key 1 offers two punctuation marks before its digit; key 0 has a single entry, so repeated
    * presses of it keep rewriting the last character as '0'.
    */
   public static final char[] oneKeyChars = {'1','.','-'};
    
   public static final char[] twoKeyChars = {'a','b','c','2'};
    
   public static final char[] threeKeyChars = {'d','e','f','3'};
    
   public static final char[] fourKeyChars = {'g','h','i','4'};
    
   public static final char[] fiveKeyChars = {'j','k','l','5'};
    
   public static final char[] sixKeyChars = {'m','n','o','6'};
    
   public static final char[] sevenKeyChars = {'p','q','r','s','7'};
    
   public static final char[] eightKeyChars = {'t','u','v','8'};
    
   public static final char[] nineKeyChars = {'w','x','y','z','9'};
    
   /**
    * smallFont is used for all drawText output and also for the width measurements in wrapText, so
    * changing it changes where page text breaks.
    */
   public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   
   public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); 
   
   /**
    * The three flags below track the hall-of-fame fetch: requested by the OK key in update, thread
    * started once by paint, loaded once parseHighScores has filled the tables.
    */
   protected static boolean scoreRequested;
   protected static boolean scoreThreadStarted;
   protected static boolean scoresLoaded;
   /**
    * Current page number; paint and update both switch on it, and setTextLines reads it to choose
    * the scrollbar thumb height.
    */
   protected static int page;
   /**
    * Highest level known to the menu: read from the record store on the intro page (0 there
    * becomes 1), passed to a new BattleScreen and written back on exit.
    */
   protected static int level;
   /**
    * Score handed to beginNameEntry, kept so the name entry page can store it alongside the typed
    * name.
    */
   protected static int scoreSlot;
   /**
    * Rank returned by recordStore.getRank for the pending score; beginNameEntry treats -1 as no
    * place in the table.
    */
   private static int playerPosition;
   /**
    * Index of the highlighted menuItems entry, kept in the range 0 to menuItems.length - 1 by
    * wrap-around in update.
    */
   private static int menuIndex;
   /**
    * Frame counter: on the loading page it decides when to move to the intro page; on the intro
    * page it just cycles 0 to 10.
    */
   private static int introTicks;
   /**
    * Frames spent showing "getting score ..." before the hall-of-fame thread is started; reset
    * only when leaving that page with the back key.
    */
   private static int fetchTicks;
   /**
    * Multi-tap timeout in frames: set to 20 on each digit key press and counted down by paint;
    * while it is above zero, pressing the same key again cycles the last character instead of
    * appending.
    */
   private static int cursorTimer = 20;
   /**
    * Which keypad table (0 to 9) produced the last character, so a press of a different key always
    * appends a new character.
    */
   private static int lastKeyIndex;
   /**
    * Position within the current key's table of the character now at the end of nameBuffer.
    */
   private static int charIndex = 0;
   /**
    * viewHeight, contentHeight, scrollOffset, thumbHeight, scrollStep and maxScroll are all set by
    * setTextLines; scrollOffset is then moved by clampScroll and read by drawLines.
    */
   private static int viewHeight;
   private static int contentHeight;
   /**
    * Vertical shift of the text in pixels, always between -maxScroll and 0; a more negative value
    * shows lines further down.
    */
   private static int scrollOffset;
   /**
    * Height in pixels of the scrollbar thumb, fixed per page by setTextLines rather than derived
    * from the content size.
    */
   private static int thumbHeight;
   /**
    * Divisor turning the scroll offset into a thumb position; at least 1 so drawLines never
    * divides by zero.
    */
   private static int scrollStep;
   private static int maxScroll;
   /**
    * Order matters: update maps index 0 to page 10, 1 to page 3, 2 to 4, 3 to 5, 4 to 6, 5 to 7, 6
    * to 8 and 7 to 9. Entry 0 is overwritten by drawMenu once a battle exists.
    */
   private static String[]menuItems = {
                                        "Start",
                                        "Instructions",
                                        "Controls",
                                        "Sound Settings",
                                        "Top Score",
                                        "Hall Of Fame",
                                        "About",
                                        "Exit"
                                    };
    /**
     * Hall-of-fame tables of five rows, reset to these placeholders and refilled by
     * parseHighScores.
     */
    private static String[]highScoreNames = {
                                        "empty",
                                        "empty",
                                        "empty",
                                        "empty",
                                        "empty"
                                    };
    private static String[]highScoreScores = {
                                        "--",
                                        "--",
                                        "--",
                                        "--",
                                        "--"
                                    };
    /**
     * Sound resource and MIME type passed to the sound player's constructor on the intro page;
     * playSound later uses the same path and type.
     */
    protected static String introSoundPaths[]={"/intro.ott"};
    protected static String soundMimeTypes[] = {"audio/ott"};
    /**
     * Name confirmed on the name entry page; while it is empty, the Top Score page shows no OK
     * label and ignores the OK key.
     */
    protected static String playerName="";
    /**
     * pageLines is the list drawLines actually draws and is replaced by setTextLines; pageText
     * holds the result of the latest wrapText call.
     */
    protected static Vector pageLines = new Vector();
    protected static Vector pageText = new Vector();
    /**
     * Characters typed so far on the name entry page; update keeps it at no more than 8
     * characters.
     */
    private static StringBuffer nameBuffer = new StringBuffer();
    private static GameCanvas canvas;
    private static ScoreThread scoreThread;
    protected static Image loadingImage;
    protected static Image introImage;
    /**
     * Persistent store for sound setting, level and the local score table; created and loaded on
     * entering the intro page and saved only from the exit page.
     */
    protected static com.mobile2win.j2me.rms.ScoreStore recordStore;
    protected static com.mobile2win.j2me.sound.SoundPlayer soundManager;
    /**
     * Path of the last sound started by playSound; a repeat request for the same path does
     * nothing.
     */
    static String currentSoundPath="";
    
    /**
     * Creates a new instance of MenuScreen
     */
    public MenuScreen(GameCanvas canvas) {
        // The canvas is stored statically because update passes it to BattleScreen when the game
        // is first started.
        MenuScreen.canvas = canvas;
        // Starts at the loading page, which only loads the splash image; update moves on to the
        // intro page after a few frames.
        setPage(0);
        
    }
    
    /**
     * this method set page accordily
     * @param page represent page number ,represented by integer
     *
     */
    protected final static void setPage(int page)
    {
        // Each case stores the page number first; text pages then wrap their text to a width of
        // 108 pixels and set a 115-pixel view, so the scroll state matches the page about to be
        // drawn.
        switch(page)
        { 
            case 0://LOADING PAGE
            {
                MenuScreen.page = 0;//LOADING PAGE
               
                try{
                    // On failure loadingImage stays null and the error is only printed.
                    loadingImage=Image.createImage("/loading.png");
                }catch(Exception e)
                       {
                            System.out.println("Exception during creating loading img "+e);
                            
                       }   
                
                
                break;
            }	
            
            case 1://Intro PAGE
            {
                MenuScreen.page = 1;
                
                // Restarts the intro frame counter that the loading page had pushed past 10.
                introTicks=0;
                //INTRO_PAGE
                loadingImage=null;
                // The splash image is dropped and the intro image loaded; drawMenu also draws
                // introImage as the menu background, so the menu depends on this load.
                try{
                        introImage=Image.createImage("/intro.png");
                }catch(Exception e)
                       {
                            System.out.println("Exception during creating imgs for INTRO_PAGE"+e);
                       }   
                
                // Sound player and record store are created here rather than in the constructor,
                // so each return to page 1 builds new ones and reloads the stored values.
                soundManager=new com.mobile2win.j2me.sound.SoundPlayer(introSoundPaths,soundMimeTypes);
                recordStore=new com.mobile2win.j2me.rms.ScoreStore("Area52");
                recordStore.load();
                // The stored sound preference overrides the player's default before any intro
                // sound starts.
                soundManager.soundEnabled= recordStore.soundEnabled;
                // A stored level of 0 is treated as unset: both the store and level become 1, so
                // the first game starts at level 1.
                if(recordStore.level==0)
                {
                        level=recordStore.level=1;
             
                }else
                {
                    level=recordStore.level;
                }
                System.out.println("get level from rms "+recordStore.level);
                System.out.println("get sound from rms "+recordStore.soundEnabled);
                break;
           
            }
            case 2://Menu Screen
            {
                MenuScreen.page = 2;
             
                break;
           
            }
            case 3://Instruction screen
            {
                MenuScreen.page = 3;
                // wrapText returns a new Vector, so clearing the old one first only empties the
                // previous list, which pageLines may still reference until setTextLines replaces
                // it.
                pageText.removeAllElements();
                pageText = wrapText("Enemy forces have invaded and decimated "+
                            "crucial defences around Area 52. ^"+
                            "You're the final line of defence in Area 52. ^"+
                            "Hold out till reinforcements arrive",108);
                // A 115-pixel view at 15 pixels per line fits seven full lines; more lines make
                // the page scroll.
                setTextLines(pageText, 115);
                break;
           
            }case 4://Control Screen
            {
                MenuScreen.page = 4;
                pageText.removeAllElements();
                // A double caret yields an empty line between instructions, because the second
                // caret pushes an empty line buffer.
                pageText = wrapText("Press Left/4 to rotate clockwise. ^^"+
                                    "Press Right/6 to rotate anti-clockwise. ^^"+
                                    "Press up/down to select the angle. ^^"+
                                    "Press 5 / fire to fire bullet. ^"+
                                    "Collect Time bonus to make your task easier. ^^"+
                                    "Press 0 for nuke blast",108);
                setTextLines(pageText, 115);
                break;
           
            }
            case 5://SETTING_PAGE
            {
                MenuScreen.page = 5;
                
                break;
           
            }
            case 6://TOP_SCORE_PAGE
            {
                MenuScreen.page = 6;
                
                
                break;
           
            }
            case 7://HIGH SCORE PAGE
            {
                MenuScreen.page = 7;
                
                pageText.removeAllElements();
                // The caret inside "may ^take" forces a break there regardless of the remaining
                // width.
                pageText = wrapText("List of top 10 players and their score. "+
                             "Downloading data may ^take some time. This functionality "+
                             "is available only with compatible handsets and operator networks.",108);
                setTextLines(pageText, 115);
                break;
           
            }
            case 8://ABOUT_PAGE
            {
                MenuScreen.page = 8;
                
                
                pageText.removeAllElements();
                // Single carets end each heading or name line, and double carets add a blank
                // spacer line after it.
                pageText = wrapText("Area 52 ^=============== ^^"+
                                    "Support & Information : ^"+
                                    "games@gamestudio ^"+".example ^"+
                                    "www.gamestudio ^.example ^"+
                                    "\u00a9" +" gamestudio Ltd. ^"+
                                    "=============== ^^"+
                                    "CREDITS : ^^"+
                                    "Creative Director : ^"+
                                    "Alex Morgan ^^"+
                                    "Concept : ^"+
                                    "Sam Carter ^^"+
                                    "Art Director : ^"+
                                    "Jordan Lee ^^"+
                                    "Game Art : ^"+
                                    "Casey Brooks  ^^"+
                                    "Programming : ^"+
                                    "Robin Hayes ^^"+
                                    "Testing : ^"+
                                    "Taylor Reed",108);
                setTextLines(pageText, 115);
                
                System.out.println(" Intialization done ABOUT_PAGE ");
                break;
           
            }
             case 9://EXIT_PAGE
            {
                MenuScreen.page = 9;
                
                
                pageText.removeAllElements();
                // The exit page does not call setTextLines; paint draws pageText directly, so the
                // scroll state left by the previous page is untouched.
                pageText = wrapText("Do you really want ^to exit ?",108);
                break;
           
            }
            case 10://Play Resume Page
            {
                MenuScreen.page=10;
                
                break;
            } 
            case 11://name entry page
            {
                MenuScreen.page = 11;
                // Gives a full multi-tap timeout at page entry.
                cursorTimer=20;
                break;
           
            }
            case 12://Connections PAGE
            {
                MenuScreen.page = 12;
                pageText.removeAllElements();
                // Uses the same 108-pixel wrap and 115-pixel view as the other text pages;
                // setTextLines then picks this page's thumb height.
                pageText = wrapText("Wanna compete with other gamers? ^"+
                             "Submit your score now ... ^^(Note: This function "+
                             "is available  only with compatible handsets & operator networks.)",108);
                setTextLines(pageText, 115);
                break;
           
            }
        }
        
    }
    
    /**
     * This method is responsible for calling all paint methods
     */
    protected final void paint(Graphics graphics){
        // Clears the whole 128 by 160 screen first; every position below assumes that size.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0,128,160);
        
        switch (MenuScreen.page){  
            case 0 : {//LOADING_PAGE
                graphics.setColor(0xcc0000);
                graphics.fillRect(0, 0, 128, 160);
                 // Anchored at its centre, so the splash is centred on the 128 by 160 screen
                 // whatever its size.
                 graphics.drawImage(loadingImage,64,80,Graphics.HCENTER|Graphics.VCENTER);
                break;
            }
            case 1:{//INTRO_PAGE
                graphics.drawImage(introImage,0,0,Graphics.TOP|Graphics.LEFT);
                break;
            }
            case 2://Menu Screen
            case 10:{//Play Resume Page
                // Page 10 is only set for one update before that update returns to page 2, so it
                // is drawn as the menu if a paint falls in between.
                MenuScreen.drawMenu(graphics,menuItems);
                break;
            }
            
            case 3:{//Instructions Screen
               
                MenuScreen.drawTitle(graphics,"Instructions");
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                // The last argument only selects the clipped, scrollable branch of drawLines; all
                // text pages share it, so passing 4 here behaves the same as passing 3.
                MenuScreen.drawLines(graphics,10,25,4);
                
                break;
            }
             case 4:{//Control Screen
               
                MenuScreen.drawTitle(graphics,"Controls");
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                MenuScreen.drawLines(graphics,10,25,4);
                
                break;
            }
            case 5:{//Settings Screen
               
                MenuScreen.drawTitle(graphics,"Settings");
                // The label shows the mute state, so "Mute OFF" appears while sound is enabled.
                if(soundManager.soundEnabled)
                {
                    MenuScreen.drawText(graphics,"Mute OFF",64,80,Graphics.TOP|Graphics.HCENTER,true);
                }else
                {
                    MenuScreen.drawText(graphics,"Mute On",64,80,Graphics.TOP|Graphics.HCENTER,true);
                }
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                
                break;
            }
            case 6:{//Top Score Screen
               
                MenuScreen.drawTitle(graphics,"Top Score");
                // The OK label appears only after a name has been confirmed, matching the
                // condition update uses before going to page 12.
                if(playerName!="")
                {
                    MenuScreen.drawLeftSoftKey(graphics,"OK");
                }
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                MenuScreen.drawScoreTable(graphics);
                
                break;
            }
            case 7:{//High Score page
               
                MenuScreen.drawTitle(graphics,"hall Of Fame");
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                // Three states: not requested shows the description and an OK label; requested but
                // not loaded shows a waiting message and starts the fetch; loaded shows the
                // downloaded table.
                if(!scoreRequested&& !scoresLoaded){
                  MenuScreen.drawLeftSoftKey(graphics,"OK");
                
                
                MenuScreen.drawLines(graphics,10,25,4);
                }else if(scoreRequested && !scoresLoaded){
                    MenuScreen.drawText(graphics,"getting score ...",64,80,Graphics.TOP|Graphics.HCENTER,true);
                    // The thread is started from paint only after five painted frames, so "getting
                    // score ..." is on screen before any network work begins.
                    if(fetchTicks < 5)
                    {
                        fetchTicks++;
                    }
                    else if(!scoreThreadStarted){
                        // scoreThreadStarted guards against starting a second thread on later
                        // frames while scoresLoaded is still false.
                        scoreThreadStarted = true;
                         try{
                            scoreThread=new ScoreThread(0);
                            scoreThread.start();
                         }catch(Exception e)
                         {
                              System.out.println("Exception in in");
                         }
                    }
                           
                }else if(scoreRequested && scoresLoaded){
                    MenuScreen.drawHighScores(graphics);
                    
                }
                break;
            }
            case 8:{//About page
               
                MenuScreen.drawTitle(graphics,"About");
                MenuScreen.drawRightSoftKey(graphics,"BACK");
                MenuScreen.drawLines(graphics,10,25,8);
                break;
            
            }
            case 9:{//Exit page
                // Each wrapped line is bottom-anchored 15 pixels below the previous one, starting
                // at y 30.
                for(int i=0;i<pageText.size();i++)
                {
                    MenuScreen.drawText(graphics,(String)pageText.elementAt(i),64,30+i*15,Graphics.BOTTOM|Graphics.HCENTER,true);
                }
                MenuScreen.drawLeftSoftKey(graphics,"YES");
                MenuScreen.drawRightSoftKey(graphics,"NO");
                break;
            
            }
            case 11:{//score Page
                // The multi-tap countdown runs in paint, one step per painted frame, and stops at
                // zero; it is also frozen while the name is at its 8-character limit.
                if(nameBuffer.length()<8 && cursorTimer>0)
                {
                        cursorTimer--;
                }
                graphics.setColor(0,0,0);
                MenuScreen.drawText(graphics,"new high score ...",64,10,Graphics.TOP|Graphics.HCENTER,true);
                MenuScreen.drawText(graphics,"Enter your name",64,30,Graphics.TOP|Graphics.HCENTER,true);
                MenuScreen.drawText(graphics,nameBuffer.toString(),64,71,Graphics.TOP|Graphics.HCENTER,true);
                // Resets the clip to the whole screen before drawing the outline of the 65 by 20
                // name box.
                graphics.setClip(0, 0,128,160);
                graphics.setColor(0x61CBF8);
                graphics.drawRect(30,65,65,20);
                MenuScreen.drawLeftSoftKey(graphics,"OK");
                MenuScreen.drawRightSoftKey(graphics,"CANCEL");
                break;
            
            }case 12:{//Connection page
               
                MenuScreen.drawTitle(graphics,"Wanna Compete");
                MenuScreen.drawLeftSoftKey(graphics,"OK");
                MenuScreen.drawRightSoftKey(graphics,"CANCEL");
                MenuScreen.drawLines(graphics,10,25,12);
                
                
                
                break;
            }
             
        }
    }
    
    
    /**
     * Draws the page title in upper case, centred at the top of the screen.
     */
    protected final static void drawTitle(Graphics graphics,String title)
    {
            // Title text is upper-cased, so callers may pass any case.
            graphics.setColor( 0xcd6f0b  );
            graphics.setFont(boldFont);
            graphics.drawString(title.toUpperCase(),64,5,Graphics.TOP|Graphics.HCENTER);
            
    }    
    /**
     * Handles key input and page changes for the current page.
     */
    protected final void update(){
        // Each case tests the GameCanvas.keysPressed bit masks for its page; one frame can satisfy
        // several tests, and they are checked in the order written.
        switch(MenuScreen.page){
           
            case 0://LOADING_PAGE
                
                MenuScreen.introTicks++;
          
                // The loading page stays for eleven update calls (introTicks reaches 11) before
                // the intro page is entered.
                if(MenuScreen.introTicks > 10)
                {
                    setPage(1);
                }
                
               
                break;
            case 1:{//INTRO_PAGE
                
                // Only mask 0x4020 leaves the intro page; the tick counter below never does.
                if((GameCanvas.keysPressed & 0x4020) != 0)
                {
                    setPage(2);
                    
                }
                MenuScreen.introTicks++;
          
                // The counter is wrapped back to 0 here, so the intro page never times out.
                if(MenuScreen.introTicks > 10)
                {
                    introTicks=0;
                }
                // Starts the intro sound once; later calls with the same path return immediately.
                MenuScreen.playSound("/intro.ott","audio/ott");
                
                break;
            }
            case 2:{//Menu Screen
             // Masks 0x404 and 0x1010 move the selection back and 0x900 and 0x2040 move it
             // forward, each wrapping around the eight items; one of each pair is tested
             // independently, so two moves can happen in one frame.
             if((GameCanvas.keysPressed & 0x404) != 0)
                {
                    MenuScreen.menuIndex--;
                    if(MenuScreen.menuIndex < 0)
                        MenuScreen.menuIndex=MenuScreen.menuItems.length - 1;
                                                                                  
                }else if((GameCanvas.keysPressed & 0x900) != 0)
                {
                    MenuScreen.menuIndex++;
                    
                    if(MenuScreen.menuIndex > MenuScreen.menuItems.length - 1)
                        MenuScreen.menuIndex = 0;
                }
              if((GameCanvas.keysPressed & 0x1010) != 0)
                {
                    MenuScreen.menuIndex--;
                    if(MenuScreen.menuIndex < 0)
                        MenuScreen.menuIndex=MenuScreen.menuItems.length - 1;
                                                                                  
                }else if((GameCanvas.keysPressed & 0x2040) != 0)
                {
                    MenuScreen.menuIndex++;
                    
                    if(MenuScreen.menuIndex > MenuScreen.menuItems.length - 1)
                        MenuScreen.menuIndex = 0;
                }
                // Selection uses menuIndex after any movement from this same frame.
                if((GameCanvas.keysPressed & 0x4020) != 0)
                {
                    switch(MenuScreen.menuIndex)
                    {
                        case 0:{//START_GAME
                                    setPage(10);
                            break;
                        }
                         case 1:{//INSTRUCTIONS_PAGE
                                    setPage(3);
                            break;
                        }
                        case 2:{//CONTROLS PAGE
                                setPage(4);
                            break;
                        }
                        case 3:{//SETTINGS_PAGE
                                   setPage(5);
                            break;
                        }
                        case 4:{//TOP SCORE PAGE
                                    setPage(6);
                            break;
                        }
                         case 5:{//HALL OF FAME PAGE
                                    setPage(7);
                            break;
                        }
                        case 6:{//ABOUT PAGE
                                setPage(8);
                            break;
                        }
                        case 7:{//exit front page
                                   setPage(9);
                            break;
                        }
                       
                       
                    }
                }
                // Since currentSoundPath already holds the intro path, playSound does nothing here
                // and stopSound silences slot 0, so the intro sound stops once the menu is
                // reached.
                MenuScreen.playSound("/intro.ott","audio/ott");
                stopSound(0);
                break;
           
            }
            
            case 3:{//Instructions Screen
                // Mask 0x10000 returns to the menu from every page that shows BACK or CANCEL.
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                
                // Scrolling is applied every frame from held keys, then clamped to the range set
                // by setTextLines.
                MenuScreen.clampScroll();
                MenuScreen.playSound("/intro.ott","audio/ott");
                stopSound(0);
                break;
            
            }
            case 4:{//Control Screen
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                MenuScreen.clampScroll();
                MenuScreen.playSound("/intro.ott","audio/ott");
                stopSound(0);
                break;
            
            }
            case 5:{//Settings Screen
                if((GameCanvas.keysPressed & 0x4020) != 0)
                {
                    // Toggling only changes the player's flag; the new value reaches the record
                    // store only when exit is confirmed on page 9.
                    soundManager.soundEnabled=!soundManager.soundEnabled;
                    if(!soundManager.soundEnabled)
                    soundManager.stopAll();
                }
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                MenuScreen.playSound("/intro.ott","audio/ott");
                stopSound(0);
                break;
            
            }
            case 6:{//Top Score screen
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                // Mask 0x8000 goes to the submit page only when a name has been confirmed.
                if((GameCanvas.keysPressed & 0x8000)!= 0 )
                {
                    if(playerName!="" )
                            setPage(12);
                }
                MenuScreen.playSound("/intro.ott","audio/ott");
               stopSound(0);
                break;
            
            }
            case 7:{//High Score page
                // Only sets the request flag; paint does the waiting and starts the thread.
                if((GameCanvas.keysPressed & 0x8000)!= 0 && !scoreRequested)
                {
                        scoreRequested = true;
                }
                MenuScreen.clampScroll();
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        // Leaving the hall of fame cancels any fetch and clears every flag and the
                        // frame counter, so the next visit starts from the description screen
                        // again.
                        ScoreThread.cancel();
                        scoreThread =null;
                        fetchTicks = 0;
                        scoresLoaded = false;
                        scoreThreadStarted = false;
                        scoreRequested = false;
                        setPage(2);
                }

             
                MenuScreen.playSound("/intro.ott","audio/ott");
               stopSound(0);
                break;
            
            }
            case 8:{//about page
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                MenuScreen.clampScroll();
               MenuScreen.playSound("/intro.ott","audio/ott");
               stopSound(0);
                break;
            
            }
            case 9:{//exit page
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
                // Confirming exit raises the saved level to the battle's current level when a
                // battle exists and has gone further, saves level and sound setting, then exits
                // the MIDlet.
                if((GameCanvas.keysPressed & 0x8000) != 0)
                {
                    System.out.println(" BattleScreen.g_iCurrentLevel "+ BattleScreen.g_iCurrentLevel);
                                   if(GameCanvas.battleScreen!=null)
                                   {
                                        if(BattleScreen.g_iCurrentLevel>level)
                                        recordStore.level=level=BattleScreen.g_iCurrentLevel;
                                   }
                                   recordStore.level=level;
                                   recordStore.soundEnabled=soundManager.soundEnabled; 
                                   recordStore.save();
                                   GameCanvas.midlet.exit();   
                    
                }
                break;
            }
            case 10://Start Game 
            {
                 // The menu is set as the page before the game starts, so it is what shows when
                 // control comes back from the battle.
                 setPage(2);
                 // The first start creates the battle at the stored level; a later start keeps the
                 // existing battle and only resets its level to 1 once it has passed 5.
                 if(GameCanvas.battleScreen==null)
                 {
                    try{
                            GameCanvas.battleScreen=new BattleScreen(canvas);
                            BattleScreen.g_iCurrentLevel=level;
                       }catch(Exception e)
                       {
                        System.out.println("error in creation game object menu class" + e);
                       }
                 }else
                 {
                     if(BattleScreen.g_iCurrentLevel>5)
                     BattleScreen.g_iCurrentLevel=1;
                 }
                 // Hands control to the battle and stops any menu sounds.
                 GameCanvas.gameState=1;
                 soundManager.stopAll();
                 
                
                
                break;
            }
            case 11:{//name entry page
                
                // OK stores the typed name if any was entered; with an empty buffer playerName
                // stays empty and the score is still added under that empty name, then the Top
                // Score page is shown.
                if((GameCanvas.keysPressed & 0x8000)!= 0)
                {
                        if(nameBuffer.length()>0)
                        {
                                playerName=nameBuffer.toString();
                                nameBuffer.setLength(0);
                        }
                        
                        recordStore.addScore(playerPosition,scoreSlot,playerName);
                        setPage(6);
                        System.out.println(playerName+" g_iPlayerPosition "+playerPosition);
                }
                if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                        setPage(2);
                }
               // Either mask 0x20000 or 0x80000 deletes the last character; cursorTimer is zeroed
               // so the next key press appends rather than cycling into the shortened name.
               if(((GameCanvas.keysPressed & 0x20000)!= 0 || (GameCanvas.keysPressed & 0x80000)!= 0)&& nameBuffer.length()> 0)
                {
                           nameBuffer.setLength(nameBuffer.length() - 1);
                           cursorTimer=0;
                }
                // Bit 0x1 drives the zeroKeyChars table, and bits 0x2 to 0x200 drive the tables
                // for keys 1 to 9 in order; every block below follows this same append-or-cycle
                // rule.
                if((GameCanvas.keysPressed & 1)!= 0)
                {
                        // A new character is appended when there is room and the buffer is empty,
                        // a different key was used last, or the timeout has run out.
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 0 || (lastKeyIndex==0 && cursorTimer==0)) )
                        {
                            lastKeyIndex=0;
                            charIndex=0;
                            nameBuffer.append(zeroKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==0 && cursorTimer>0))
                        {
                                // Otherwise the same key was pressed within the timeout (or the
                                // name is full), so charIndex advances with wrap-around and the
                                // last character is replaced.
                                if(charIndex < zeroKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,zeroKeyChars[charIndex]);
                        }
                        // Every press restarts the timeout, whether it appended, cycled or changed
                        // nothing.
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 2)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 1 || (lastKeyIndex==1 && cursorTimer==0)) )
                        {
                                lastKeyIndex=1;
                                charIndex=0;
                                nameBuffer.append(oneKeyChars[charIndex]);
                                
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==1 && cursorTimer>0))
                        {
                                if(charIndex < oneKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,oneKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                // Example for key 2: three quick presses give "a", then "b", then "c"; a fourth
                // gives "2" and a fifth wraps back to "a". Waiting 20 painted frames between
                // presses gives "aa" instead.
                if((GameCanvas.keysPressed & 4)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 2 || (lastKeyIndex==2 && cursorTimer==0)) )
                        {
                            lastKeyIndex=2;
                            charIndex=0;
                            nameBuffer.append(twoKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==2 && cursorTimer>0))
                        {
                                if(charIndex < twoKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,twoKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 8)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 3 || (lastKeyIndex==3 && cursorTimer==0)) )
                        {
                            lastKeyIndex=3;
                            charIndex=0;
                            nameBuffer.append(threeKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==3 && cursorTimer>0))
                        {
                                if(charIndex < threeKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,threeKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 0x10)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 4 || (lastKeyIndex==4 && cursorTimer==0)) )
                        {
                            lastKeyIndex=4;
                            charIndex=0;
                            nameBuffer.append(fourKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==4 && cursorTimer>0))
                        {
                                if(charIndex < fourKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,fourKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 0x20)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 5 || (lastKeyIndex==5 && cursorTimer==0)) )
                        {
                            lastKeyIndex=5;
                            charIndex=0;
                            nameBuffer.append(fiveKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==5 && cursorTimer>0))
                        {
                                if(charIndex < fiveKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,fiveKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 0x40)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 6 || (lastKeyIndex==6 && cursorTimer==0)) )
                        {
                            lastKeyIndex=6;
                            charIndex=0;
                            nameBuffer.append(sixKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==6 && cursorTimer>0))
                        {
                                if(charIndex < sixKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,sixKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                // Keys 7 and 9 have five entries each, so the wrap occurs on the sixth quick press
                // rather than the fifth.
                if((GameCanvas.keysPressed & 0x80)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 7 || (lastKeyIndex==7 && cursorTimer==0)) )
                        {
                            lastKeyIndex=7;
                            charIndex=0;
                            nameBuffer.append(sevenKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==7 && cursorTimer>0))
                        {
                                if(charIndex < sevenKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,sevenKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 0x100)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 8 || (lastKeyIndex==8 && cursorTimer==0)) )
                        {
                            lastKeyIndex=8;
                            charIndex=0;
                            nameBuffer.append(eightKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==8 && cursorTimer>0))
                        {
                                if(charIndex < eightKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,eightKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                if((GameCanvas.keysPressed & 0x200)!= 0)
                {
                        if(nameBuffer.length()<8 &&( nameBuffer.length()==0 || lastKeyIndex != 9 || (lastKeyIndex==9 && cursorTimer==0)) )
                        {
                            lastKeyIndex=9;
                            charIndex=0;
                            nameBuffer.append(nineKeyChars[charIndex]);
                        }else if(nameBuffer.length()<8 ||(lastKeyIndex==9 && cursorTimer>0))
                        {
                                if(charIndex < nineKeyChars.length-1)
                                {
                                    charIndex++;
                                }else
                                {
                                    charIndex=0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length()-1,nineKeyChars[charIndex]);
                        }
                        cursorTimer=20;
                }
                // Keeps the intro sound silenced on this page in the same way as on the menu
                // pages.
                MenuScreen.playSound("/intro.ott","audio/ott");
               stopSound(0);
                break;
            
            }
            case 12:{//connection page
                // Starts a ScoreThread with argument 1; the finally block returns to the menu
                // whether the start succeeds or throws.
                if((GameCanvas.keysPressed & 0x8000)!= 0){
                    try{
                        
                            scoreThread=new ScoreThread(1);
                            scoreThread.start();
                       }catch(Exception e){
                        
                        System.out.println("error in connection "+e);
                       }finally{
                           setPage(2);
                       }
                    
                }if((GameCanvas.keysPressed & 0x10000)!= 0)
                {
                            setPage(2);
                    
                }
                MenuScreen.clampScroll();
                MenuScreen.playSound("/intro.ott","audio/ott");
               stopSound(0);
                break;
            }
         
          
            
        
        }
       
    }
    
    /**
     * This method is responsible for preparing vector of lines for wrapping text 
     */
    protected final static Vector wrapText(String text,int width)
    {
      // Builds lines greedily: characters collect in wordBuffer until a space, then the word joins
      // the current line if the combined width stays under width - 10, otherwise the line is
      // emitted and the word starts the next one.
      Vector text_vector = new Vector(0);
      char textChar;
      int cursor=0,length=text.length();
      StringBuffer textBuffer = new StringBuffer();
      StringBuffer wordBuffer = new StringBuffer();
      
      while(cursor<length)
      {
         textChar=text.charAt(cursor);
         cursor+=1;
      
         // A caret emits the current line at once and is not drawn; with an empty line buffer, as
         // after a second caret, it emits an empty line. Characters of a word not yet ended by a
         // space stay in wordBuffer and go to the next line.
         if(textChar=='^')
         {
           
            text_vector.addElement(textBuffer.toString());
            textBuffer.delete(0,textBuffer.length());
         }else if(textChar==' ')
         {
            // The trailing space is kept with the word, so measured widths include it. Example
            // with width 108: the limit is 98 pixels, so a word whose addition reaches 98 starts a
            // new line.
            wordBuffer.append(textChar);
            if(MenuScreen.smallFont.stringWidth(textBuffer.toString()+wordBuffer.toString())<(width-10)){
               textBuffer.append(wordBuffer);
               wordBuffer.delete(0,wordBuffer.length());
            }else{
               text_vector.addElement(textBuffer.toString());
               textBuffer.delete(0,textBuffer.length());
               textBuffer.append(wordBuffer);
               wordBuffer.delete(0,wordBuffer.length());
            }
         }else{
            wordBuffer.append(textChar);
         }

      }
      
        // The last word has no following space, so it is placed here by the same width test,
        // either joining the final line or being emitted as a line of its own.
        if(MenuScreen.smallFont.stringWidth(textBuffer.toString()+wordBuffer.toString()) < (width-10))
        {
            if(wordBuffer.charAt(0) == '^')
                wordBuffer.deleteCharAt(0);
            textBuffer.append(wordBuffer);
            text_vector.addElement(textBuffer.toString());
        }else
        {
            if(wordBuffer.charAt(0) == '^')
                wordBuffer.deleteCharAt(0);
            text_vector.addElement(textBuffer.toString());
            text_vector.addElement(wordBuffer.toString());
        }
      return text_vector ;
    }
    
    /**
     * Records the list to draw and derives scroll limits from 15 pixels per line, then resets the
     * view to the top. Example: 20 lines in a 115-pixel view give contentHeight 300, maxScroll 185
     * and scrollStep (185 - 5) / 55 = 3.
     */
    protected final static void setTextLines(Vector arrayVector,int height)
    {
        MenuScreen.viewHeight = height;
        MenuScreen.contentHeight = arrayVector.size() * 15;
        
        
        if(MenuScreen.contentHeight > MenuScreen.viewHeight)
        {
            MenuScreen.maxScroll = MenuScreen.contentHeight - MenuScreen.viewHeight;
            MenuScreen.scrollStep = (MenuScreen.maxScroll - 5) / 55;
            
            // For small overflows the division gives 0 or less, e.g. 10 lines give maxScroll 35
            // and (35 - 5) / 55 = 0, so the step is raised to 1 to keep drawLines from dividing by
            // zero.
            if(MenuScreen.scrollStep < 1)
                MenuScreen.scrollStep = 1;
        }else
        {
            // Content that fits gets no scroll range, so clampScroll pins scrollOffset at 0.
            MenuScreen.maxScroll = 0;
            MenuScreen.scrollStep = 1;
        }
        MenuScreen.scrollOffset = 0;
        MenuScreen.pageLines = arrayVector;
        // Thumb heights are fixed per page rather than computed; pages not listed keep the
        // previous thumbHeight.
        switch(MenuScreen.page)
        {
            case 3://instructions page
            {
                MenuScreen.thumbHeight = 110;
                break;
            }
            case 4: //controls page
            {
                MenuScreen.thumbHeight = 57;
                break;
            }
            case 7://hall of fame page
            {
                MenuScreen.thumbHeight = 110;
                break;
            }
            case 8://about page
            {
                MenuScreen.thumbHeight = 53;
                break;
            }
            
            case 12://wanna compete page
            {
                MenuScreen.thumbHeight = 100;
                break;
            }
           
            // The switch also accepts page values defined in BattleScreen, so those pages share
            // this scroll state.
            case BattleScreen.PAGE_LEVELINTRO_1:
            case BattleScreen.PAGE_RESULT_LOSE_PAGE:
            case BattleScreen.PAGE_RESULT_WIN_PAGE:
            {
                MenuScreen.thumbHeight = 17;
                break;
            }
        } 
        
        
    }
    /**
     * The page argument only chooses between the clipped, scrollable rendering and a plain list
     * drawn without clipping or scrollbar.
     */
    protected final static void drawLines(Graphics graphics,int xPosition,int nYPosition,int page)
    {
        switch(page){
            
            case 3://instructions page
            case 4://controls page
            case 8://about page
            case 7://hall of fame page
            case BattleScreen.PAGE_LEVELINTRO_1:
            case 12://wanna compete page
            case BattleScreen.PAGE_RESULT_LOSE_PAGE:
            case BattleScreen.PAGE_RESULT_WIN_PAGE:
                {
                    // Clipping to the view keeps partly scrolled lines from drawing over the title
                    // or the soft key labels.
                    graphics.setClip(0,nYPosition,128,MenuScreen.viewHeight);
                    for(int i=0;i<MenuScreen.pageLines.size();i++)
                    {
                        int nYCurrentPosition = (i * 15) + MenuScreen.scrollOffset + nYPosition;
                        // Lines more than one line height above the view are skipped, and the loop
                        // stops once a line is well below the view.
                        if(nYCurrentPosition < nYPosition - 15 )
                        {
                            continue;
                        }else if(nYCurrentPosition > nYPosition + 100 + MenuScreen.viewHeight)
                        {
                            break;
                        }else if(nYCurrentPosition > nYPosition - 12 && nYCurrentPosition < nYPosition + MenuScreen.viewHeight)
                        {
                            // Only lines whose top lies within the view, allowing 12 pixels of
                            // partial overlap at the top, are drawn.
                            MenuScreen.drawText(graphics,""+MenuScreen.pageLines.elementAt(i),xPosition,nYCurrentPosition,Graphics.TOP | Graphics.LEFT,true);
                        }
                    }
                    // The scrollbar appears only when content is taller than the view; its track
                    // is fixed at x 121, starting at y 25.
                    if(MenuScreen.contentHeight > MenuScreen.viewHeight)
                    {
                            graphics.setColor(0xb9841e);
                            graphics.drawRect(121,25,5,MenuScreen.viewHeight - 1);
                            graphics.setColor(0xff0000);
                            graphics.setClip(0, 0,128,160);
                            // Thumb position is the scrolled distance divided by scrollStep,
                            // capped so the thumb stays inside the track. Example: view 115, thumb
                            // 57, offset -35, step 1 gives 35, below the cap of 55, so the thumb
                            // top is at y 62.
                            if(-MenuScreen.scrollOffset/MenuScreen.scrollStep > MenuScreen.viewHeight - MenuScreen.thumbHeight - 3)
                            {
                                graphics.fillRect(123,26 + MenuScreen.viewHeight - MenuScreen.thumbHeight - 3,2,MenuScreen.thumbHeight);
                            }else
                            {
                                graphics.fillRect(123,27 + (-MenuScreen.scrollOffset/MenuScreen.scrollStep),2,MenuScreen.thumbHeight);
                            }
                    }
                    break;
                }
                default:
                {
                    // Without clipping or scroll offset, every line is drawn 15 pixels apart
                    // starting at the given y.
                    for(int i=0;i<MenuScreen.pageLines.size();i++)
                    {
                        MenuScreen.drawText(graphics,(String) MenuScreen.pageLines.elementAt(i),xPosition,(i * 15) + nYPosition,Graphics.TOP | Graphics.LEFT,true);
                    }
                    break;
                }
        }
    }
    /**
     * Held mask 0x900 moves the text up and 0x404 moves it down, 2 pixels per call each; the
     * offset is then clamped to the range 0 to -maxScroll.
     */
    protected final static void clampScroll()
    {
        if((GameCanvas.keyHeld & 0x900) != 0)
            MenuScreen.scrollOffset -= 2;
        if((GameCanvas.keyHeld & 0x404) != 0)
            MenuScreen.scrollOffset += 2;
        
        if(MenuScreen.scrollOffset>0)
            MenuScreen.scrollOffset=0;
        if(MenuScreen.scrollOffset<-maxScroll)
            MenuScreen.scrollOffset=-maxScroll;
    }
    /**
     * Draws the main menu: the intro image with the selected item
     * shown in the bar at the bottom of the screen.
     */
    
    private final static void drawMenu(Graphics graphics,String[]menuItems){
          graphics.drawImage(introImage,0,0,Graphics.TOP|Graphics.LEFT);
        graphics.setColor( 0x000000  );
         graphics.fillRect(0, 140, 128, 20);
        // Once a battle exists, the first item reads "Play again" or "Resume" depending on
        // BattleScreen.g_bInitRequired; the parameter is the static menuItems array itself, so the
        // new label stays in the shared array.
        if(GameCanvas.battleScreen!=null)
        {
            if(BattleScreen.g_bInitRequired)
            {
                menuItems[0]="Play again";
            }else
            {
                menuItems[0]="Resume";
            }
            
        }
        
        // Only the selected item is drawn, in the bar at the bottom, so the list reads as a single
        // label that changes with the arrows.
        for(int i=0;i<menuItems.length;i++){
            if(i==MenuScreen.menuIndex){
                graphics.setColor( 0xcd6f0b  );
                graphics.setFont(boldFont);
                graphics.drawString(menuItems[i].toUpperCase(),64,145,Graphics.TOP|Graphics.HCENTER);
            }
        }
    }
    
    /**
     * Soft key labels sit bottom-anchored 2 pixels in from the bottom corners.
     */
    private final static void drawLeftSoftKey(Graphics graphics,String text)
    {
        MenuScreen.drawText(graphics,text,2,158,Graphics.BOTTOM|Graphics.LEFT,true);
    }
    private final static void drawRightSoftKey(Graphics graphics,String text)
    {
        MenuScreen.drawText(graphics,text,126,158,Graphics.BOTTOM|Graphics.RIGHT,true);
    }private final static void drawScoreTable(Graphics graphics)
    {
        MenuScreen.drawText(graphics,"name",42,30,Graphics.TOP|Graphics.HCENTER,true);
        MenuScreen.drawText(graphics,"score",74,30,Graphics.TOP|Graphics.HCENTER,true);
        // Rows come from the record store's name and score arrays, 15 pixels apart below the
        // header; the row count follows names.length.
        int length=recordStore.names.length;
         for(int i=0;i<length;i++)
        {
            MenuScreen.drawText(graphics,recordStore.names[i],42,45+i*15,Graphics.TOP|Graphics.HCENTER,true);
            MenuScreen.drawText(graphics,""+recordStore.scores[i],74,45+i*15,Graphics.TOP|Graphics.HCENTER,true);
        }
    }
    
    
    /**
     * Entry point after a game: stores the score, clears any previous name and asks the store for
     * its rank. A rank of -1 skips name entry and returns to the menu with the first item
     * selected; any other rank opens the name entry page.
     */
    protected final static void beginNameEntry(int score)
    {
        scoreSlot=score;
        playerName="";
        nameBuffer.setLength(0);
        playerPosition=recordStore.getRank(score);
        if(playerPosition!=-1){
           // Prints five stored entries to the console before name entry begins.
           for(int i=0;i<5;i++)
        {
            System.out.println(""+recordStore.names[i]+"   "+recordStore.scores[i] );
        }
           setPage(11);
         
        }else {
                menuIndex=0;
                setPage(2);
        }
    }
    
    
    
     /**
      * Lays out number, name and score columns at x 5, 30 and 80, one row per 15 pixels starting
      * at y 45.
      */
     public static final void drawHighScores(Graphics graphics){
        
        MenuScreen.drawText(graphics,"No.",5,30,Graphics.TOP|Graphics.LEFT,true);
        MenuScreen.drawText(graphics,"Name",30,30,Graphics.TOP|Graphics.LEFT,true);
        MenuScreen.drawText(graphics,"Score",80,30,Graphics.TOP|Graphics.LEFT,true);
        
        for(int i=0;i<highScoreNames.length;i++) {
           // A row is skipped when either its name or its score is null, leaving a gap at its
           // position.
           if(highScoreNames[i] == null) {
                continue;
            }
            if(highScoreScores[i] == null) {
                    continue;
            }
            MenuScreen.drawText(graphics,""+(i + 1)+".",5,45+(i*15),Graphics.TOP|Graphics.LEFT,true);
                MenuScreen.drawText(graphics,highScoreNames[i],30,45+(i*15),Graphics.TOP|Graphics.LEFT,true);
                MenuScreen.drawText(graphics,highScoreScores[i],80,45+(i*15),Graphics.TOP|Graphics.LEFT,true);
        }
    }
    
    
    /**
     * Parses a list of the form name~~score~~name~~score~~ into the hall of fame tables.
     */
    protected final static void parseHighScores(String highScoreList){
        // All five rows are reset first, so a shorter list leaves the remaining rows as "empty"
        // and "--".
        for(int i = 0;i < 5;i++){
            highScoreNames[i] = "empty";
            highScoreScores[i] = "--";
            }
    
    int counter = 0;
    // Trimming removes surrounding whitespace, so the loop ends exactly at the last separator.
    highScoreList = highScoreList.trim();
        // The exact text "null~~null" means no entries: the tables keep their placeholders but
        // scoresLoaded is still set.
        if(!highScoreList.equals("null~~null")){
            // Each pass takes text up to the next '~' as a name, skips it and the two-character
            // separator, then does the same for the score. Example: "bob~~120~~ann~~90~~" fills
            // rows 0 and 1, then leaves an empty string and the loop ends.
            while(highScoreList.length() > 2){
           
                String name = highScoreList.substring(0,highScoreList.indexOf('~'));
                highScoreNames[counter] = name;
                highScoreList = highScoreList.substring((name.length() + 2),highScoreList.length());
               
                String score = highScoreList.substring(0,highScoreList.indexOf('~'));
                highScoreScores[counter] = score;
                highScoreList = highScoreList.substring((score.length() + 2),highScoreList.length());
                counter++;
                
            }
        
        }
        // Setting this flag switches paint on the hall-of-fame page from the waiting message to
        // the score table.
        scoresLoaded = true;
    
    }
    
    /**
     * Draws the given text in upper case at the given co-ordinates.
     * @param text    text to be drawn
     * @param x       x-coordinate of text
     * @param y       y-coordinate of text
     * @param align   anchor of the text
     */
    
    protected final static void drawText(Graphics graphics,String text,int x,int y,int align,boolean shadow){
        // Colour and font are set on every call, so drawText output is always white small text,
        // whatever the caller set before.
        graphics.setColor(0xffffff);
        graphics.setFont(MenuScreen.smallFont);
        graphics.drawString(text.toUpperCase(),x,y,align);
    }
    
    /**
     * this method plays game sounds, unless the same sound was already started
     * 
     * @param resourcePath   path of the sound resource
     * @param sourceType     mime type of the sound
     */
    
   protected final static void playSound(String resourcePath,String sourceType)
    {
       // Repeat requests for the same path return without touching the player, which is why update
       // can call this every frame; a different path replaces the remembered one and plays in slot
       // 0.
       if(currentSoundPath.equals(resourcePath))
       {
           return ;
       }
       currentSoundPath=resourcePath;
       soundManager.play(0,resourcePath,sourceType);
    }
    
    /**
     * Stops the sound in slot 0; the given index is not used.
     * @param soundIndex  sound index
     */
    
    protected final static void stopSound(int soundIndex)
    {
        // currentSoundPath is not cleared here, so a later playSound with the same path does not
        // restart the stopped sound.
        soundManager.stop(0);
    }
}
