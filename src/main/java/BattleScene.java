/*
 * Implements the battle hooks against one GameCanvas, reading and writing its state through static
 * accessors. applyLevel rebuilds a unit's level-based stats and name from its base and growth
 * values. setupBattle copies the party and enemy name lists into the canvas and lays out their
 * fight sprites. loadResources fills the canvas image arrays, script queue and equipment tables.
 * teardownBattle continues the mission or pending script, resets battle state and reloads the
 * background slot it cleared at its start.
 */
import java.util.Vector;

/**
 * BattleScene — battle setup, resource loading and teardown,
 * reached through {@link BattleHooks}.
 */
final class BattleScene implements BattleHooks {

    /**
     * Canvas whose image arrays, name lists, sprites and script runner every method here reads and
     * updates; it is set once at construction.
     */
    private GameCanvas gameCanvas;

    BattleScene(GameCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    // ===========================================================
    //  applyLevel
    // ===========================================================
    //
    //  Recalculates all growth-based stats and the display name
    //  for a StatAccess record at the given level.
    //
    // ===========================================================
    public final StatAccess applyLevel(StatAccess character, int level, boolean enableRandomBonus) {
        // Stays null for levels 60 and above, so those levels keep whatever name the unit already
        // has; any level below 10, including zero or a negative level, picks name1.
        String displayName = null;
        // A unit whose level reads -1 is returned untouched, with no name, stat or level change.
        if (StatAccess.getIntStat(character, "lv") == -1)
            return character;

        // Each ten-level band picks one name field, e.g. level 25 falls in the 20 to 29 band and
        // takes name3.
        if (level < 10) displayName = StatAccess.getStringStat(character, "name1");
        if (level < 20 && level > 9) displayName = StatAccess.getStringStat(character, "name2");
        if (level < 30 && level > 19) displayName = StatAccess.getStringStat(character, "name3");
        if (level < 40 && level > 29) displayName = StatAccess.getStringStat(character, "name4");
        if (level < 50 && level > 39) displayName = StatAccess.getStringStat(character, "name5");
        if (level < 60 && level > 49) displayName = StatAccess.getStringStat(character, "name6");
        if (displayName != null) StatAccess.setStringStat(character, "name", displayName);

        // Recalculate growth stats
        int maxHp = 0,
                  maxMp = 0;
        // Each stat reading -1 is skipped, so a unit without that stat keeps -1. Growth is linear:
        // base plus per-level gain times level, e.g. basehp 100, uphp 12 and level 5 give 160,
        // written to both hp and nowhp so the unit ends fully healed.
        if (StatAccess.getIntStat(character, "hp") != -1) {
            maxHp = StatAccess.getIntStat(character, "basehp") + StatAccess.getIntStat(character, "uphp") * level;
            StatAccess.setIntStat(character, "hp", maxHp);
            StatAccess.setIntStat(character, "nowhp", maxHp);
        }
        // MP follows the same rule; maxMp stays 0 when the unit has no MP.
        if (StatAccess.getIntStat(character, "mp") != -1) {
            maxMp = StatAccess.getIntStat(character, "basemp") + StatAccess.getIntStat(character, "upmp") * level;
            StatAccess.setIntStat(character, "mp", maxMp);
            StatAccess.setIntStat(character, "nowmp", maxMp);
        }
        // Attack, defence and dexterity use the same base-plus-growth formula but have no
        // current-value field to refill.
        if (StatAccess.getIntStat(character, "at") != -1)
            StatAccess.setIntStat(character, "at", StatAccess.getIntStat(character, "baseat") + StatAccess.getIntStat(character, "upat") * level);
        if (StatAccess.getIntStat(character, "def") != -1)
            StatAccess.setIntStat(character, "def", StatAccess.getIntStat(character, "basedef") + StatAccess.getIntStat(character, "updef") * level);
        if (StatAccess.getIntStat(character, "dex") != -1)
            StatAccess.setIntStat(character, "dex", StatAccess.getIntStat(character, "basedex") + StatAccess.getIntStat(character, "updex") * level);

        // The level is stored whatever stats were present, after they have been recomputed.
        StatAccess.setIntStat(character, "lv", level);
        // Experience is reset to the cube of the level when the unit tracks it, e.g. level 5 gives
        // 125.
        if (StatAccess.getIntStat(character, "exp") != -1)
            StatAccess.setIntStat(character, "exp", level * level * level);

        // Random values are drawn but not applied
        if (enableRandomBonus) {
            int bonusHp = Utils.randomInt(-maxHp / 10, maxHp / 10);
            int bonusMp = Utils.randomInt(-level, level);
            int bonusStr = Utils.randomInt(-level, level);
        }

        // The same object passed in is returned, so callers may use either reference.
        return character;
    }

    // ===========================================================
    //  setupBattle
    // ===========================================================
    //
    //  Reads party/enemy sizes and positions all unit
    //  fight-sprites accordingly.
    //
    // ===========================================================
    public final void setupBattle() {
        // Name lists are copied into the canvas first; every later lookup in this method reads
        // them back from there.
        GameCanvas.setPartyNames(gameCanvas, StatAccess.getLeftNames());
        GameCanvas.setEnemyNames(gameCanvas, StatAccess.getRightNames());

        // Sprites are placed in the lower half of the screen: half the screen height is added to
        // every y.
        int screenH = GameCanvas.getScreenHeight(gameCanvas);
        screenH /= 2;

        // --- Party formation ---
        if (GameCanvas.getPartyNames(gameCanvas).length == 1) {
            // A lone unit sits at (40, 40 + half height); party sizes other than 1, 2 or 3 leave
            // the sprites where they were.
            StatAccess hero = StatAccess.findUnit(GameCanvas.getPartyNames(gameCanvas)[0]);
            Sprite heroSprite = StatAccess.getSprite(hero, "fight");
            heroSprite.setX(40);
            heroSprite.setY(40 + screenH);
        }

        // Two members step down and to the left: x is 45 then 25, and the y offsets are 20 then
        // 60.
        if (GameCanvas.getPartyNames(gameCanvas).length == 2) {
            for (int i = 0; i < 2; i++) {
                StatAccess hero = StatAccess.findUnit(GameCanvas.getPartyNames(gameCanvas)[i]);
                Sprite heroSprite = StatAccess.getSprite(hero, "fight");
                heroSprite.setX(45 - i * 20);
                heroSprite.setY(20 + screenH + i * 40);
            }
        }

        // Three members with a screen height of 320 land at (50,170), (35,210) and (20,250).
        if (GameCanvas.getPartyNames(gameCanvas).length == 3) {
            for (int i = 0; i < 3; i++) {
                StatAccess hero = StatAccess.findUnit(GameCanvas.getPartyNames(gameCanvas)[i]);
                Sprite heroSprite = StatAccess.getSprite(hero, "fight");
                heroSprite.setX(50 - i * 15);
                heroSprite.setY(10 + screenH + i * 40);
            }
        }

        // --- Enemy formation ---
        if (GameCanvas.getEnemyNames(gameCanvas).length == 1) {
            // Enemies mirror the party from the right edge: a single enemy sits 40 pixels in from
            // the screen width.
            StatAccess enemy = StatAccess.findUnit(GameCanvas.getEnemyNames(gameCanvas)[0]);
            Sprite enemySprite = StatAccess.getSprite(enemy, "fight");
            enemySprite.setX(GameCanvas.getScreenWidth(gameCanvas) - 40);
            enemySprite.setY(40 + screenH);
        }

        // For two enemies x runs width minus 40, then width minus 20, moving toward the right edge
        // as they go down.
        if (GameCanvas.getEnemyNames(gameCanvas).length == 2) {
            for (int i = 0; i < 2; i++) {
                StatAccess enemy = StatAccess.findUnit(GameCanvas.getEnemyNames(gameCanvas)[i]);
                Sprite enemySprite = StatAccess.getSprite(enemy, "fight");
                enemySprite.setX(GameCanvas.getScreenWidth(gameCanvas) - 40 + i * 20);
                enemySprite.setY(20 + screenH + i * 40);
            }
        }

        // Three enemies on a screen width of 240 land at x 190, 205 and 220, with the same y
        // values as the party.
        if (GameCanvas.getEnemyNames(gameCanvas).length == 3) {
            for (int i = 0; i < 3; i++) {
                StatAccess enemy = StatAccess.findUnit(GameCanvas.getEnemyNames(gameCanvas)[i]);
                Sprite enemySprite = StatAccess.getSprite(enemy, "fight");
                enemySprite.setX(GameCanvas.getScreenWidth(gameCanvas) - 50 + i * 15);
                enemySprite.setY(10 + screenH + i * 40);
            }
        }
    }

    // ===========================================================
    //  loadResources
    // ===========================================================
    //
    //  Loads images from /mainMenu/, /face/, /interfaceMap/,
    //  /interfaceFight/, /runMenu/, and /command/ resource
    //  directories, then scripts, portraits, equipment records
    //  and sounds.
    //
    // ===========================================================
    public final void loadResources() {
        // Each directory fills the matching canvas array; the map images must be loaded before the
        // text box below reads their first entry.
        GameState.loadImages("/mainMenu/", GameCanvas.getMainMenuImages(gameCanvas));
        GameState.loadImages("/face/", GameCanvas.getFaceImages(gameCanvas));
        GameState.loadImages("/interfaceMap/", GameCanvas.getMapImages(gameCanvas));
        GameState.loadImages("/interfaceFight/", GameCanvas.getFightImages(gameCanvas));
        GameState.loadImages("/runMenu/", GameCanvas.getRunMenuImages(gameCanvas));
        GameState.loadImages("/command/", GameCanvas.getCommandImages(gameCanvas));

        // The text box spans the full width along the bottom of the screen and is as tall as the
        // first map image.
        MapScreen.setTextBox(0, GameCanvas.getScreenHeight(gameCanvas) - GameCanvas.getMapImages(gameCanvas)[0].getHeight(), GameCanvas.getScreenWidth(gameCanvas), GameCanvas.getMapImages(gameCanvas)[0].getHeight());

        // Load startup scripts (skill, item, equipment)
        gameCanvas.script.startScript("/script/skill/", 30);
        // Item and equipment scripts are queued behind the skill script started just above.
        gameCanvas.script.queueScript("/script/item/", 52);
        gameCanvas.script.queueScript("/script/equipment/", 42);

        // Load the current background image
        GameCanvas.getBackgroundImages(gameCanvas)[GameCanvas.getBackgroundIndex(gameCanvas)] = GameState.loadImageFile("/background/" + GameCanvas.getBackgroundIndex(gameCanvas));

        // Load face thumbnails and portraits
        GameCanvas.getHeroFaces(gameCanvas)[0] = GameState.loadNamedImage("zhouyuFace");
        GameCanvas.getHeroFaces(gameCanvas)[1] = GameState.loadNamedImage("xiaoqiaoFace");
        GameCanvas.getHeroFaces(gameCanvas)[2] = GameState.loadNamedImage("diaochanFace");

        // Full portraits go into their own canvas fields, separate from the face thumbnails stored
        // above.
        GameCanvas.setZhouyuImage(gameCanvas, GameState.loadNamedImage("zhouyu"));
        GameCanvas.setXiaoqiaoImage(gameCanvas, GameState.loadNamedImage("xiaoqiao"));
        GameCanvas.setDiaochanImage(gameCanvas, GameState.loadNamedImage("diaochan"));

        // Load expression sprites and mission marker
        StatAccess.loadTalkMarker("biaoqing");
        StatAccess.loadStatusMarker("missionSign");

        // Collect the equipment records by category
        Vector nameList = new Vector(50);

        // Weapon categories are gathered first, then clothing and shoes, and the equipment table
        // keeps this order.
        Utils.addAllArray(nameList, SkillRecord.findByType("剑"));
        Utils.addAllArray(nameList, SkillRecord.findByType("笛"));
        Utils.addAllArray(nameList, SkillRecord.findByType("扇"));

        Utils.addAllArray(nameList, SkillRecord.findByType("男装"));
        Utils.addAllArray(nameList, SkillRecord.findByType("男鞋"));
        Utils.addAllArray(nameList, SkillRecord.findByType("女装"));
        Utils.addAllArray(nameList, SkillRecord.findByType("女鞋"));

        // The array is sized from the Vector only after all categories are in; the initial
        // capacity of 50 affects growth, not the count.
        GameCanvas.setEquipmentRecords(gameCanvas, new SkillRecord[nameList.size()]);
        for (int idx = 0; idx < nameList.size(); idx++)
            GameCanvas.getEquipmentRecords(gameCanvas)[idx] = (SkillRecord) nameList.elementAt(idx);

        // The remaining three categories are stored as separate records instead of joining the
        // equipment table.
        GameCanvas.setItemRecord(gameCanvas, SkillRecord.findByType("药品"));
        GameCanvas.setScrollRecord(gameCanvas, SkillRecord.findByType("卷轴"));
        GameCanvas.setThrowRecord(gameCanvas, SkillRecord.findByType("投掷"));

        // Sound resources
        gameCanvas.script.playMusic("/sound/", "midi");

        // The scroll offset is the background index plus two, the same call teardownBattle makes
        // after reloading the background.
        ViewController.setScrollOffset(GameCanvas.getBackgroundIndex(gameCanvas) + 2, -1);

        // State is prepared last, once every resource above is in place.
        GameCanvas.prepareState(gameCanvas);
    }

    // ===========================================================
    //  teardownBattle
    // ===========================================================
    //
    //  Cleanup after a battle ends: continue the mission or
    //  pending script, reset battle state and reload the map
    //  background.
    //
    // ===========================================================
    public final void teardownBattle() {
        // The current background slot is emptied here and refilled near the end, after the branch
        // below has run.
        GameCanvas.prepareState(gameCanvas);
        GameCanvas.getBackgroundImages(gameCanvas)[GameCanvas.getBackgroundIndex(gameCanvas)] = null;

        // Mission mode rebuilds the hero from scratch: effects stop, stats reset, the hero reloads
        // and active sprites are cleared before the mission script runs.
        if (GameCanvas.isMissionMode(gameCanvas)) {
            EffectPlayer.stopAll();
            StatAccess.resetStats();
            StatAccess.loadHero("zhouyu");
            GameState.activeSprites.removeAllElements();

            gameCanvas.script.loadScript("/script/mission/", 58);
            gameCanvas.script.runScript("dongwu_shuizhai", false);

            // Bonuses are added on top of the freshly loaded first party member. Bonuses 0 to 2
            // add directly to attack, defence and dexterity, while HP and MP gain ten per point,
            // e.g. hp 200 with bonus[3] = 3 becomes 230 for both max and current.
            StatAccess hero = GameState.party[0];
            int at = StatAccess.getIntStat(hero, "at");
            int def = StatAccess.getIntStat(hero, "def");
            int dex = StatAccess.getIntStat(hero, "dex");
            int hp = StatAccess.getIntStat(hero, "hp");
            int mp = StatAccess.getIntStat(hero, "mp");
            StatAccess.setIntStat(hero, "at", at + GameCanvas.getStatBonuses(gameCanvas)[0]);
            StatAccess.setIntStat(hero, "def", def + GameCanvas.getStatBonuses(gameCanvas)[1]);
            StatAccess.setIntStat(hero, "dex", dex + GameCanvas.getStatBonuses(gameCanvas)[2]);
            StatAccess.setIntStat(hero, "hp", hp + 10 * GameCanvas.getStatBonuses(gameCanvas)[3]);
            StatAccess.setIntStat(hero, "nowhp", hp + 10 * GameCanvas.getStatBonuses(gameCanvas)[3]);
            StatAccess.setIntStat(hero, "mp", mp + 10 * GameCanvas.getStatBonuses(gameCanvas)[4]);
            StatAccess.setIntStat(hero, "nowmp", mp + 10 * GameCanvas.getStatBonuses(gameCanvas)[4]);
        } else if (GameCanvas.getPendingScript(gameCanvas) != null) {
            // Outside mission mode, a pending script runs and the next script becomes the pending
            // one; with neither, the script runner is stopped.
            gameCanvas.script.runScript(GameCanvas.getPendingScript(gameCanvas), true);
            GameCanvas.setPendingScript(gameCanvas, GameCanvas.getNextScript(gameCanvas));
        } else {
            gameCanvas.script.stopScript();
        }

        // Battle state is reset and the enemy list returns to the canvas defaults before the
        // background is reloaded.
        GameCanvas.resetBattleState(gameCanvas);
        GameCanvas.setBattleActive(gameCanvas, false);
        EffectPlayer.play("jiantou");
        GameCanvas.setEnemyNames(gameCanvas, GameCanvas.getDefaultNames(gameCanvas));
        EffectPlayer.play("guai", 3);

        // Refills the background slot emptied at the start of this method.
        GameCanvas.getBackgroundImages(gameCanvas)[GameCanvas.getBackgroundIndex(gameCanvas)] = GameState.loadImageFile("/background/" + GameCanvas.getBackgroundIndex(gameCanvas));
        ViewController.setScrollOffset(GameCanvas.getBackgroundIndex(gameCanvas) + 2, -1);

        GameCanvas.setPendingScript(gameCanvas, null);

        // Moving the cursor, target and select sprites to negative coordinates puts them off
        // screen until the next battle places them.
        GameCanvas.getCursorSprite(gameCanvas).setPosition(-100, -100);
        GameCanvas.getTargetSprite(gameCanvas).setPosition(-100, -100);
        GameCanvas.getSelectSprite(gameCanvas).setPosition(-100, -100);
    }
}
