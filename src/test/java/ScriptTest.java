/*
 * Checks the script and item layer on the shared game from TestGame.start. It covers how
 * SkillRecord effects change a hero's stats, how the quiz bonuses land on the first hero, how
 * talking pages through a Script and picks it up again after a battle the script starts, how a row
 * that names an enemy ends a page, and how playMusic replaces its player. standBeside puts the
 * leader next to a unit so that the next fire opens that unit's script. Scripts added here are
 * removed again in finally so later tests don't see them.
 */
import static org.junit.Assert.*;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.media.Player;
import org.junit.Test;

public class ScriptTest {
    /**
     * Closes any open dialogue first, then puts the leader one tile left of the owner, setting
     * pixel position to tile times tile size so the tile and pixel positions agree.
     */
    private static StatAccess standBeside(String id) throws Exception {
        TestGame.closeDialog();
        StatAccess hero = GameState.party[0], owner = TestGame.unit(id);
        hero.tileX = owner.tileX - 1;
        hero.tileY = owner.tileY;
        hero.posX = hero.tileX * EffectPlayer.tileWidth;
        hero.posY = hero.tileY * EffectPlayer.tileHeight;
        return hero;
    }

    @Test
    public void anItemsEffectsApplyToAHero() throws Exception {
        TestGame.start();
        StatAccess hero = TestGame.unit("xiaoqiao");
        int nowhp = StatAccess.getIntStat(hero, "nowhp");
        SkillRecord medicine = SkillRecord.findByName("金创药");
        assertEquals(50, SkillRecord.getIntAttribute(medicine, "price"));
        // The medicine's use effect adds 50 to nowhp, and getEffectsFor returns its kind "int"
        // followed by its value 50.
        medicine.applyEffects(new StatAccess[] {hero});
        assertEquals(nowhp + 50, StatAccess.getIntStat(hero, "nowhp"));
        Vector effects = medicine.getEffectsFor("use", "nowhp");
        assertEquals("int", effects.elementAt(0));
        assertEquals(Integer.valueOf(50), effects.elementAt(1));
    }

    @Test
    public void effectsArePercentOrWholeAndSkilllvIsNotWritten() throws Exception {
        TestGame.start();
        Vector stats = new Vector();
        stats.addElement("id");
        stats.addElement("test");
        stats.addElement("hp");
        stats.addElement(Integer.valueOf(200));
        StatAccess unit = new StatAccess(stats);
        SkillRecord sr = new SkillRecord();
        // Each effect is five elements in sr.effects: event, stat, kind, value as Integer, then
        // the target "self" added in the loop.
        String[][] blocks = {{"use", "hp", "%", "10"}, {"use", "hp", "int", "-20"}, {"use", "skilllv", "int", "1"}};
        for (int i = 0; i < blocks.length; i++) {
            for (int j = 0; j < 3; j++) sr.effects.addElement(blocks[i][j]);
            sr.effects.addElement(Integer.valueOf(blocks[i][3]));
            sr.effects.addElement("self");
        }
        sr.applyEffects(new StatAccess[] {unit});
        // The 10% of 200 adds 20 and the whole -20 takes it back off, so hp ends at 200.
        assertEquals(200 + 20 - 20, StatAccess.getIntStat(unit, "hp"));
        // skilllv is never written, so it still reads -1 as an absent stat.
        assertEquals(-1, StatAccess.getIntStat(unit, "skilllv"));

        SkillRecord sword = SkillRecord.findByType("剑")[0];
        // Attributes the sword lacks read -1 as int and null as string; an unknown name finds no
        // record, and an effect the sword lacks gives an empty Vector.
        assertEquals(-1, SkillRecord.getIntAttribute(sword, "weight"));
        assertNull(SkillRecord.getStringAttribute(sword, "price"));
        assertNull(SkillRecord.findByName("无此物"));
        assertEquals(0, sword.getEffectsFor("use", "at").size());
    }

    @Test
    public void theQuizBonusesReachZhouyuAfterTheFirstBattle() throws Exception {
        GameCanvas gc = TestGame.start();
        assertFalse(GameCanvas.isMissionMode(gc));
        int[] bonuses = GameCanvas.getStatBonuses(gc);
        // The quiz answers TestGame gives, 1, 2, 3, 4, 1, produce these five bonuses.
        assertArrayEquals(new int[] {1, 3, 2, 1, 1}, bonuses);
        StatAccess hero = GameState.party[0];
        assertSame(TestGame.unit("zhouyu"), hero);
        int lv = StatAccess.getIntStat(hero, "lv");
        String[] stats = {"at", "def", "dex"};
        for (int i = 0; i < stats.length; i++) {
            // Each of at, def and dex is base + up * lv plus its bonus; base 10, up 2, lv 3 and
            // bonus 1 give 17.
            int grown = StatAccess.getIntStat(hero, "base" + stats[i]) + StatAccess.getIntStat(hero, "up" + stats[i]) * lv;
            assertEquals(grown + bonuses[i], StatAccess.getIntStat(hero, stats[i]));
        }
        // hp and nowmp add ten points for each bonus point: hp is 100 + 10 * lv + 10 * bonuses[3].
        assertEquals(100 + 10 * lv + 10 * bonuses[3], StatAccess.getIntStat(hero, "hp"));
        assertEquals(30 + 5 * lv + 10 * bonuses[4], StatAccess.getIntStat(hero, "nowmp"));
        assertTrue(Script.find("dongwu_shuizhai").state > 0);
    }

    @Test
    public void talkingRunsAScriptPageByPage() throws Exception {
        TestGame.start();
        standBeside("lusu");
        TestGame.fire();
        assertTrue(MapScreen.dialogVisible);
        assertEquals("dongwu_shuizhai", MapScreen.scriptName);
        int box = Utils.computeBoxBounds(MapScreen.textBoxX, MapScreen.textBoxY, MapScreen.textBoxWidth, MapScreen.textBoxHeight)[2];
        //three lines of Lu Su, two of Zhou Yu, then Zhou Yu under a new tag
        int[] starts = box >= 3 ? new int[] {0, 3, 5} : new int[] {0, 2, 3, 5};
        for (int i = 0; i < starts.length; i++) {
            assertEquals(starts[i], MapScreen.scrollStart);
            assertEquals(Integer.parseInt(Script.find("dongwu_shuizhai").lines[starts[i]][1]), MapScreen.selectedUnit);
            TestGame.fire();
        }
        assertFalse(MapScreen.dialogVisible);
        // After the last page the dialogue closes and the script's state is 2.
        assertEquals(2, Script.find("dongwu_shuizhai").state);
    }

    @Test
    public void aDialogueEndingInBattleResumesAfterIt() throws Exception {
        GameCanvas gc = TestGame.start();
        standBeside("shuizei");
        TestGame.fire();
        assertEquals(0, MapScreen.scrollStart);
        TestGame.fire();
        assertEquals(1, MapScreen.scrollStart);
        TestGame.fire();
        // The third fire starts a battle against the single enemy shuizei, and the script's name
        // is kept as pending.
        assertTrue(gc.battleActive);
        assertArrayEquals(new String[] {"shuizei"}, GameCanvas.getEnemyNames(gc));
        assertEquals("shuizei_tiaozhan", GameCanvas.getPendingScript(gc));

        TestGame.fire();
        assertFalse(gc.battleActive);
        assertTrue(MapScreen.dialogVisible);
        assertEquals("shuizei_tiaozhan", MapScreen.scriptName);
        assertEquals(2, MapScreen.scrollStart);
        assertNull(GameCanvas.getPendingScript(gc));
        TestGame.fire();
        assertFalse(MapScreen.dialogVisible);
        assertEquals(2, Script.find("shuizei_tiaozhan").state);
    }

    @Test
    public void aRowNamingAnEnemyEndsItsPage() throws Exception {
        GameCanvas gc = TestGame.start();
        TestGame.closeDialog();
        Vector record = new Vector();
        // Fields are name and value pairs; the fourth comma field of a line names an enemy, or is
        // "-" for none.
        String[] pairs = {"name", "lanlu", "line", "站住！,4,0,shuizei,a", "line", "拿命来！,4,0,-,a"};
        for (int i = 0; i < pairs.length; i++) record.addElement(pairs[i]);
        Script script = new Script(record);
        GameState.scripts.addElement(script);
        try {
            gc.script.runScript("lanlu", false);
            // nextPage returns the enemy named on the page and leaves the dialogue hidden.
            assertEquals("shuizei", gc.script.nextPage());
            assertFalse(MapScreen.dialogVisible);
        } finally {
            GameState.scripts.removeElement(script);
        }
    }

    @Test
    public void newMusicClosesThePlayerBefore() throws Exception {
        GameCanvas gc = TestGame.start();
        // The player field is private, so it is read by reflection.
        Field field = ScriptRunner.class.getDeclaredField("player");
        field.setAccessible(true);
        Player first = (Player) field.get(gc.script);
        gc.script.playMusic("/sound/", "midi");
        assertNotSame(first, field.get(gc.script));
        // playMusic closes the old player before storing a new one.
        assertEquals(Player.CLOSED, first.getState());
    }
}
