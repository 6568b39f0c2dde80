/*
 * Runs the game's one screen and its input in stages: a loading message, the opening quiz whose
 * answers fill statBonuses, then the map, where the hero walks and talks, and the battle. The
 * constructor sizes MapScreen, registers a BattleScene as the battle handler, sets task state 0
 * and starts a TaskThread and this canvas's own frame loop. Paint and key handling check the same
 * two gates, mapLoaded and TaskThread's state, before doing anything beyond the loading screen.
 * Dialogue paging can start a battle, and battle paging hands control back by setting task state
 * 1. The static accessors at the end let the battle hooks read and change the canvas's private
 * fields.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameCanvas — the start and the main screen: it registers the battle
 * hooks, starts the loading task and runs the frame loop; it shows the
 * loading screen, the opening quiz, the map and the battle.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Runs and pages the map's dialogue scripts for talk() and keyPressed.
     */
    ScriptRunner script = new ScriptRunner();
    private final MapScreen mapScreen = new MapScreen();

    private final int screenWidth, screenHeight;
    private final Image[] mainMenuImages = new Image[1];
    private final Image[] faceImages = new Image[1];
    //0: the text box
    private final Image[] mapImages = new Image[1];
    private final Image[] fightImages = new Image[1];
    //0: a panel's corner, 1: its edge
    private final Image[] runMenuImages = new Image[2];
    private final Image[] commandImages = new Image[1];
    private final Image[] backgroundImages = new Image[1];
    private int backgroundIndex = 0;
    private final Image[] heroFaces = new Image[3];
    private Image zhouyuImage, xiaoqiaoImage, diaochanImage;
    SkillRecord[] equipmentRecords, itemRecord, scrollRecord, throwRecord;

    private String[] partyNames, enemyNames;
    //at, def, dex, hp, mp: set by the opening quiz
    private final int[] statBonuses = new int[5];
    private int quizIndex = 0;
    private boolean missionMode = true;
    private boolean mapLoaded = false;
    boolean battleActive = false;
    /**
     * Both are set to the script whose page called a battle, so the battle hooks can find it and
     * resume it afterwards.
     */
    private String pendingScript, nextScript;
    private final Sprite cursorSprite, targetSprite, selectSprite;

    GameCanvas(Midlet midlet) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        MapScreen.setScreenSize(screenWidth, screenHeight);
        MapScreen.wipeCenter = screenHeight / 2;
        MapScreen.transitionMax = 10;
        Image blank = Image.createImage(16, 16);
        cursorSprite = new Sprite(blank, 16, 16);
        targetSprite = new Sprite(blank, 16, 16);
        selectSprite = new Sprite(blank, 16, 16);
        // The handler is registered before either thread starts, because loadMap and startBattle
        // call BattleRegistry.handler.
        BattleRegistry.setHandler(new BattleScene(this));
        // State 0 keeps paint on the loading message until the task moves the state on.
        TaskThread.setState(0);
        new TaskThread().start();
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            repaint();
            serviceRepaints();
            // Scene events run only once the map is loaded and the task is in state 2, the same
            // gate keyPressed uses; the events are chosen by "fight" or "map".
            if (mapLoaded && TaskThread.getTaskState() == 2) {
                MapScreen.runSceneEvents(3, battleActive ? "fight" : "map");
                MapScreen.updateMenuEvents(10);
                MapScreen.updateSelection();
            }
            try {
                // A 100 ms pause gives about ten frames a second; an interrupt ends the loop for
                // good.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        MapScreen.clearScreen(g);
        g.setColor(0xffffff);
        if (!mapLoaded || TaskThread.getTaskState() == 0) {
            g.drawString("载入中...", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (quizIndex < GameData.quizQuestions.length) {
            MapScreen.drawMultilineText(GameData.quizQuestions[quizIndex], 0, 0, screenWidth, 3 * Drawable.lineHeight, g);
            for (int j = 0; j < 4; j++) {
                g.drawString(GameData.quizOptions[quizIndex][j], screenWidth / 2, 4 * Drawable.lineHeight + j * 2 * Drawable.lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            if (battleActive) {
                Image background = backgroundImages[backgroundIndex];
                if (background != null) {
                    // The background is drawn twice, the second copy right after the first, so the
                    // space right of the shifted first copy is still covered.
                    int x = ViewController.advance(background.getWidth());
                    g.drawImage(background, x, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(background, x + background.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                }
                MapScreen.drawFightUnits(0, 0, g);
            } else {
                g.setColor(0);
                mapScreen.draw(0, g);
            }
            // The text box and its lines are drawn over the map or the battle alike.
            if (MapScreen.dialogVisible) {
                g.drawImage(mapImages[0], 0, MapScreen.textBoxY, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                MapScreen.drawTextList(g);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        if (!mapLoaded || TaskThread.getTaskState() != 2) return;
        if (quizIndex < GameData.quizQuestions.length) {
            // KEY_NUM1 to KEY_NUM4 have consecutive codes, so they give answers 0 to 3; KEY_NUM3,
            // for example, gives 2. Any other key leaves the question on screen.
            int answer = keyCode - KEY_NUM1;
            if (answer >= 0 && answer < 4) {
                statBonuses[quizIndex] = GameData.quizAnswers[quizIndex][answer];
                quizIndex++;
            }
            return;
        }
        int action = getGameAction(keyCode);
        if (battleActive) {
            if (action == FIRE) pageBattle();
        } else if (MapScreen.dialogVisible) {
            if (action == FIRE) {
                // nextPage answers an enemy id when the page just passed names one; the script is
                // remembered and a battle starts against that single enemy.
                String enemy = script.nextPage();
                if (enemy != null) {
                    pendingScript = nextScript = MapScreen.scriptName;
                    startBattle(new String[] {enemy});
                }
            }
        } else if (action == FIRE) {
            talk();
        } else {
            walk(action);
        }
    }

    //an enemy's battle talk pages on segment by segment; then the battle ends
    private void pageBattle() {
        // While an enemy's talk is shown, each press moves to the next talk segment; after the
        // last one the talk closes. Without talk, a press goes straight to task state 1.
        if (MapScreen.battleMode) {
            int next = StatAccess.findSegmentStart(GameState.units[MapScreen.selectedUnit], ++MapScreen.battleUnitIndex);
            if (next != -1) {
                MapScreen.scrollStart = next;
                return;
            }
            MapScreen.battleMode = false;
            MapScreen.dialogVisible = false;
        }
        // Task state 1 leaves the battle; this line is reached only when no further talk segment
        // is left to show.
        TaskThread.setState(1);
    }

    //runs the script of a unit beside the hero
    private void talk() {
        StatAccess hero = GameState.party[0];
        for (int i = 0; i < GameState.scripts.size(); i++) {
            Script s = (Script) GameState.scripts.elementAt(i);
            StatAccess owner = GameState.units[s.ownerIndex];
            // A Manhattan distance of 1 means orthogonally next to the hero, neither diagonal nor
            // on the same tile: an owner at (3,5) beside a hero at (3,4) gives 0 + 1. The first
            // matching script in GameState.scripts order runs.
            if (Utils.abs(owner.tileX - hero.tileX) + Utils.abs(owner.tileY - hero.tileY) == 1) {
                script.runScript(s.name, false);
                return;
            }
        }
    }

    private void walk(int action) {
        int dx = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
        int dy = action == UP ? -1 : action == DOWN ? 1 : 0;
        StatAccess hero = GameState.party[0];
        int x = hero.tileX + dx, y = hero.tileY + dy;
        // dx == dy holds only when both are 0, so actions that are not a direction do nothing; the
        // bounds check keeps the hero on the map.
        if (dx == dy || x < 0 || y < 0 || x >= EffectPlayer.mapCols || y >= EffectPlayer.mapRows) return;
        hero.tileX = x;
        hero.tileY = y;
        // Pixel positions are tile coordinates times the tile size, as in the unit constructor.
        hero.posX = x * EffectPlayer.tileWidth;
        hero.posY = y * EffectPlayer.tileHeight;
        followHero();
        // Each step may roll an encounter; the battle starts only if a selection was made, that
        // is, the selection state is not -1.
        if (EncounterTable.shouldEncounter()) {
            EncounterTable.rollEncounter();
            if (EncounterTable.getSelectionState() != -1) startBattle(EncounterTable.getSelectedOptions());
        }
    }

    //keeps the hero in the middle of the view, within the map
    private void followHero() {
        StatAccess hero = GameState.party[0];
        // The offset centres the hero, clamped so the map never leaves a gap: with a 240-wide
        // screen, a 30-column map of 16-pixel tiles (480 wide) and the hero at posX 400, min(120 -
        // 400, 0) is -280, and max(-280, 240 - 480) gives -240.
        MapScreen.mapOffsetX = Math.max(Math.min(screenWidth / 2 - hero.posX, 0), screenWidth - EffectPlayer.mapCols * EffectPlayer.tileWidth);
        MapScreen.mapOffsetY = Math.max(Math.min(screenHeight / 2 - hero.posY, 0), screenHeight - EffectPlayer.mapRows * EffectPlayer.tileHeight);
    }

    //the party against the enemies, levelled to the hero's level
    private void startBattle(String[] enemies) {
        // Set first so StatAccess.getRightNames answers this battle's enemies rather than the
        // area's monsters.
        StatAccess.fightNames = enemies;
        int level = StatAccess.getIntStat(GameState.party[0], "lv");
        // The fighters are the party ids followed by the enemies; each name must be the id of a
        // loaded unit, since findUnit answers null otherwise.
        String[] fighters = new String[GameState.party.length + enemies.length];
        System.arraycopy(StatAccess.getLeftNames(), 0, fighters, 0, GameState.party.length);
        System.arraycopy(enemies, 0, fighters, GameState.party.length, enemies.length);
        MapScreen.fightUnitIndices = new int[fighters.length];
        for (int i = 0; i < fighters.length; i++) {
            StatAccess unit = StatAccess.findUnit(fighters[i]);
            // Only enemies, those at or past the party's length, are levelled, to the hero's
            // level.
            if (i >= GameState.party.length) BattleRegistry.handler.applyLevel(unit, level, true);
            unit.inFight = true;
            // fightUnitIndices holds indices into GameState.units, in fighter order.
            MapScreen.fightUnitIndices[i] = unitIndex(unit);
        }
        battleActive = true;
        BattleRegistry.handler.setupBattle();
        StatAccess first = StatAccess.findUnit(enemies[0]);
        // If the first enemy has a talk segment 0, it is shown before the fight; pageBattle then
        // pages on through segments 1, 2 and so on.
        int talk = StatAccess.findSegmentStart(first, 0);
        if (talk != -1) {
            MapScreen.battleMode = true;
            MapScreen.selectedUnit = unitIndex(first);
            MapScreen.battleUnitIndex = 0;
            MapScreen.scrollStart = talk;
            MapScreen.dialogVisible = true;
        }
    }

    /**
     * Matches by identity, not by id; -1 when the unit is not in GameState.units.
     */
    private static int unitIndex(StatAccess unit) {
        for (int i = 0; i < GameState.units.length; i++) {
            if (GameState.units[i] == unit) return i;
        }
        return -1;
    }

    // Loads the map into EffectPlayer, the area's encounters, and the units,
    // each levelled, with the hero in the party.
    private void loadMap() {
        Vector map = (Vector) GameState.loadRecords("/map/0.txt").elementAt(0);
        // The next row to fill for each of the three layers.
        int[] rows = new int[3];
        for (int i = 0; i < map.size(); i += 2) {
            String key = (String) map.elementAt(i);
            Object value = map.elementAt(i + 1);
            String text = value.toString();
            if (key.equals("banner")) EffectPlayer.bannerText = text;
            // Tiles are square, so one value sets both sizes.
            if (key.equals("tile")) EffectPlayer.tileWidth = EffectPlayer.tileHeight = Utils.unboxInt((Integer) value);
            if (key.equals("cols")) EffectPlayer.mapCols = Utils.unboxInt((Integer) value);
            if (key.equals("rows")) EffectPlayer.mapRows = Utils.unboxInt((Integer) value);
            if (key.equals("tiles")) {
                EffectPlayer.tileImages = new Image[Utils.unboxInt((Integer) value)];
                GameState.loadImages("/tile/", EffectPlayer.tileImages);
            }
            if (key.equals("chance")) EncounterTable.setEncounterChance(Utils.unboxInt((Integer) value));
            if (key.equals("threshold")) EncounterTable.setEncounterThreshold(Utils.unboxInt((Integer) value));
            if (key.equals("monsters")) StatAccess.monsterNames = GameState.split(text, ',');
            if (key.equals("keys")) StatAccess.encounterKeys = GameState.split(text, ',');
            if (key.equals("anim")) {
                // Each "anim" line grows the table by one row, copying the old rows into a longer
                // array.
                int[][] tiles = new int[EffectPlayer.animatedTiles.length + 1][];
                System.arraycopy(EffectPlayer.animatedTiles, 0, tiles, 0, tiles.length - 1);
                tiles[tiles.length - 1] = toInts(text);
                EffectPlayer.animatedTiles = tiles;
            }
            if (key.equals("effect")) {
                //tag, image, x, y
                String[] effect = GameState.split(text, ',');
                Image image = GameState.loadNamedImage(effect[1]);
                // The frames are square, their side the image's height.
                Sprite sprite = new Sprite(image, image.getHeight(), image.getHeight());
                sprite.setPosition(Integer.parseInt(effect[2]), Integer.parseInt(effect[3]));
                GameState.effectSprites.addElement(sprite);
                // The sprite and then its tag are added, keeping effectSprites in sprite, tag
                // pairs, as EffectPlayer reads it.
                GameState.effectSprites.addElement(effect[0]);
            }
            if (key.equals("l0") || key.equals("l1") || key.equals("l2")) {
                //the next row of that layer
                int layer = key.charAt(1) - '0';
                // The array is made at the first layer line, so "cols" and "rows" must come before
                // any layer line in the file.
                if (EffectPlayer.layers == null) EffectPlayer.layers = new int[3][EffectPlayer.mapCols][EffectPlayer.mapRows];
                int[] cells = toInts(text);
                // Each value goes to its column at that layer's current row; the third "l1" line,
                // for example, fills layers[1][col][2].
                for (int col = 0; col < cells.length; col++) EffectPlayer.layers[layer][col][rows[layer]] = cells[col];
                rows[layer]++;
            }
        }
        Vector records = GameState.loadRecords("/data/units.txt");
        GameState.units = new StatAccess[records.size()];
        int onMap = 0;
        for (int i = 0; i < GameState.units.length; i++) {
            GameState.units[i] = new StatAccess((Vector) records.elementAt(i));
            // Each unit is levelled to its own "lv" stat as it loads.
            BattleRegistry.handler.applyLevel(GameState.units[i], StatAccess.getIntStat(GameState.units[i], "lv"), false);
            // tileX stays -1 for a unit record with no "x", and such a unit is left off the map.
            if (GameState.units[i].tileX != -1) onMap++;
        }
        MapScreen.mapUnitIndices = new int[onMap];
        for (int i = 0; i < GameState.units.length; i++) {
            // --onMap fills the array from its end, so the map units are listed in reverse order
            // of GameState.units.
            if (GameState.units[i].tileX != -1) MapScreen.mapUnitIndices[--onMap] = i;
        }
        // The hero is added only after GameState.units is filled, because loadHero looks the hero
        // up by id.
        StatAccess.loadHero("zhouyu");
    }

    /**
     * Turns "1,2,3" into {1, 2, 3}; a part that is not a number throws NumberFormatException.
     */
    private static int[] toInts(String text) {
        String[] parts = GameState.split(text, ',');
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) ints[i] = Integer.parseInt(parts[i]);
        return ints;
    }

    // ===========================================================
    //  Accessors of the battle hooks
    // ===========================================================

    //puts the canvas on the map, with its wipe and banner
    static void prepareState(GameCanvas gc) {
        // The map is loaded only the first time; later calls keep it and just reset the
        // transition, text reveal and encounters and recentre the view.
        if (!gc.mapLoaded) gc.loadMap();
        MapScreen.transitionStep = 0;
        MapScreen.textRevealCount = 0;
        // Passes the run menu's panel images with a box half the screen wide and a third of it
        // tall.
        MapScreen.setDialogImages(gc.runMenuImages, 0, 0, gc.screenWidth / 2, gc.screenHeight / 3);
        EncounterTable.resetEncounters();
        gc.followHero();
        // Set last, so the frame loop and keyPressed stay gated until the map and the view are
        // ready.
        gc.mapLoaded = true;
    }

    //clears the fight; the opening ends with its first battle
    static void resetBattleState(GameCanvas gc) {
        // With fightNames null, getRightNames answers the area's monsters again; missionMode stays
        // false from the first battle's end on.
        for (int i = 0; i < GameState.units.length; i++) GameState.units[i].inFight = false;
        StatAccess.fightNames = null;
        MapScreen.battleMode = false;
        gc.missionMode = false;
    }

    static void setBattleActive(GameCanvas gc, boolean active) { gc.battleActive = active; }
    static boolean isMissionMode(GameCanvas gc) { return gc.missionMode; }
    static int[] getStatBonuses(GameCanvas gc) { return gc.statBonuses; }
    /**
     * Answers the area's monsters and does not use gc.
     */
    static String[] getDefaultNames(GameCanvas gc) { return StatAccess.monsterNames; }

    static void setPartyNames(GameCanvas gc, String[] names) { gc.partyNames = names; }
    static String[] getPartyNames(GameCanvas gc) { return gc.partyNames; }
    static void setEnemyNames(GameCanvas gc, String[] names) { gc.enemyNames = names; }
    static String[] getEnemyNames(GameCanvas gc) { return gc.enemyNames; }

    static int getScreenWidth(GameCanvas gc) { return gc.screenWidth; }
    static int getScreenHeight(GameCanvas gc) { return gc.screenHeight; }

    static Image[] getMainMenuImages(GameCanvas gc) { return gc.mainMenuImages; }
    static Image[] getFaceImages(GameCanvas gc) { return gc.faceImages; }
    static Image[] getMapImages(GameCanvas gc) { return gc.mapImages; }
    static Image[] getFightImages(GameCanvas gc) { return gc.fightImages; }
    static Image[] getRunMenuImages(GameCanvas gc) { return gc.runMenuImages; }
    static Image[] getCommandImages(GameCanvas gc) { return gc.commandImages; }
    static Image[] getBackgroundImages(GameCanvas gc) { return gc.backgroundImages; }
    static int getBackgroundIndex(GameCanvas gc) { return gc.backgroundIndex; }
    static Image[] getHeroFaces(GameCanvas gc) { return gc.heroFaces; }
    static void setZhouyuImage(GameCanvas gc, Image image) { gc.zhouyuImage = image; }
    static void setXiaoqiaoImage(GameCanvas gc, Image image) { gc.xiaoqiaoImage = image; }
    static void setDiaochanImage(GameCanvas gc, Image image) { gc.diaochanImage = image; }

    static void setEquipmentRecords(GameCanvas gc, SkillRecord[] records) { gc.equipmentRecords = records; }
    static SkillRecord[] getEquipmentRecords(GameCanvas gc) { return gc.equipmentRecords; }
    static void setItemRecord(GameCanvas gc, SkillRecord[] records) { gc.itemRecord = records; }
    static void setScrollRecord(GameCanvas gc, SkillRecord[] records) { gc.scrollRecord = records; }
    static void setThrowRecord(GameCanvas gc, SkillRecord[] records) { gc.throwRecord = records; }

    static String getPendingScript(GameCanvas gc) { return gc.pendingScript; }
    static void setPendingScript(GameCanvas gc, String name) { gc.pendingScript = name; }
    static String getNextScript(GameCanvas gc) { return gc.nextScript; }

    static Sprite getCursorSprite(GameCanvas gc) { return gc.cursorSprite; }
    static Sprite getTargetSprite(GameCanvas gc) { return gc.targetSprite; }
    static Sprite getSelectSprite(GameCanvas gc) { return gc.selectSprite; }
}
