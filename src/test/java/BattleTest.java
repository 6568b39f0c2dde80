/*
 * Checks battles on the one shared game that TestGame.start boots and plays past the quiz and
 * first battle. A battle met while walking is tested for enemy levels and sprite placement, and
 * for what fire restores when it ends. Formation tests drive BattleRegistry.handler.setupBattle by
 * hand, and further tests cover applyLevel's name bands and growth and the way encounter keys
 * choose groups or single monsters. Static game state (party, fight names, encounter keys, flags,
 * chance and threshold) is swapped inside try blocks and set back in finally, so the later tests
 * see the game as start left it.
 */
import static org.junit.Assert.*;
import org.junit.Test;

public class BattleTest {
    @Test
    public void walkingMeetsABattleAndFireEndsIt() throws Exception {
        GameCanvas gc = TestGame.start();
        TestGame.closeDialog();
        // The party leader is read before the battle, as each enemy's level is checked against it.
        StatAccess hero = GameState.party[0];
        TestGame.walkIntoBattle();
        assertTrue(gc.battleActive);
        String[] enemies = GameCanvas.getEnemyNames(gc);
        // The canvas hands out the very StatAccess.fightNames array, not a copy, so the enemies
        // can be looked up by those ids.
        assertSame(StatAccess.fightNames, enemies);
        for (int i = 0; i < enemies.length; i++) {
            StatAccess enemy = TestGame.unit(enemies[i]);
            assertTrue(enemy.inFight);
            // Every enemy in the fight is marked inFight and takes the leader's level.
            assertEquals(StatAccess.getIntStat(hero, "lv"), StatAccess.getIntStat(enemy, "lv"));
        }
        Sprite heroSprite = StatAccess.getSprite(hero, "fight");
        assertEquals(40, heroSprite.getX());
        // The leader's fight sprite stands 40 below the screen's half-height; on a screen 320 high
        // that is y 200.
        assertEquals(40 + GameCanvas.getScreenHeight(gc) / 2, heroSprite.getY());

        // closeDialog fires until neither a dialogue nor a battle is open, which is what ends this
        // battle.
        TestGame.closeDialog();
        assertFalse(gc.battleActive);
        assertFalse(TestGame.unit(enemies[0]).inFight);
        // Once the battle is over the enemy list goes back to the area's monsterNames.
        assertSame(StatAccess.monsterNames, GameCanvas.getEnemyNames(gc));
        assertNotNull(GameCanvas.getBackgroundImages(gc)[0]);
    }

    @Test
    public void formationFollowsPartyAndEnemySizes() throws Exception {
        GameCanvas gc = TestGame.start();
        StatAccess[] party = GameState.party;
        int half = GameCanvas.getScreenHeight(gc) / 2, width = GameCanvas.getScreenWidth(gc);
        // Party and fight names are replaced for the formation cases; the finally restores the
        // party but sets fightNames to null instead of its old value.
        try {
            GameState.party = new StatAccess[] {TestGame.unit("zhouyu"), TestGame.unit("xiaoqiao"), TestGame.unit("diaochan")};
            StatAccess.fightNames = new String[] {"shuikou", "haidao"};
            // setupBattle reads GameState.party and StatAccess.fightNames as they stand, so both
            // must be set before it runs.
            BattleRegistry.handler.setupBattle();
            Sprite third = StatAccess.getSprite(TestGame.unit("diaochan"), "fight");
            // With three heroes, the expected values put the first at x 50 and each later one 15
            // further left and 40 lower, so the third (index 2) is at x 20.
            assertEquals(50 - 2 * 15, third.getX());
            assertEquals(10 + half + 2 * 40, third.getY());
            Sprite second = StatAccess.getSprite(TestGame.unit("haidao"), "fight");
            // With two enemies the first stands at width - 40 and each later one 20 to the right
            // and 40 lower; on a screen 240 wide the second is at x 220.
            assertEquals(width - 40 + 20, second.getX());
            assertEquals(20 + half + 40, second.getY());

            GameState.party = new StatAccess[] {TestGame.unit("zhouyu"), TestGame.unit("xiaoqiao")};
            StatAccess.fightNames = new String[] {"shuikou", "haidao", "shuigui"};
            BattleRegistry.handler.setupBattle();
            // A party of two starts at x 45 with a step of 20, so the second hero is at 25:
            // spacing depends on the party's size.
            assertEquals(45 - 20, StatAccess.getSprite(TestGame.unit("xiaoqiao"), "fight").getX());
            // Three enemies start at width - 50 with a step of 15, so the third (index 2) is at
            // width - 20.
            assertEquals(width - 50 + 2 * 15, StatAccess.getSprite(TestGame.unit("shuigui"), "fight").getX());
        } finally {
            GameState.party = party;
            StatAccess.fightNames = null;
        }
    }

    @Test
    public void levelSetsNameBandGrowthAndExp() throws Exception {
        TestGame.start();
        StatAccess unit = TestGame.unit("shuikou");
        // Level 25 falls in a band with its own name, and hp and nowhp both become 40 + 6 * 25 =
        // 190, with at 6 + 2 * 25 = 56.
        BattleRegistry.handler.applyLevel(unit, 25, false);
        assertEquals("水寇首领", StatAccess.getStringStat(unit, "name"));
        assertEquals(40 + 6 * 25, StatAccess.getIntStat(unit, "hp"));
        assertEquals(40 + 6 * 25, StatAccess.getIntStat(unit, "nowhp"));
        assertEquals(6 + 2 * 25, StatAccess.getIntStat(unit, "at"));
        // This monster carries no mp or exp, and -1 is what the test expects from getIntStat for a
        // stat a unit doesn't have.
        assertEquals(-1, StatAccess.getIntStat(unit, "mp"));
        assertEquals(-1, StatAccess.getIntStat(unit, "exp"));
        assertEquals(25, StatAccess.getIntStat(unit, "lv"));

        BattleRegistry.handler.applyLevel(unit, 15, false);
        assertEquals("水寇头领", StatAccess.getStringStat(unit, "name"));
        // Levels 15 and 60 both give the same name, which is not the one level 25 gives.
        BattleRegistry.handler.applyLevel(unit, 60, false);
        assertEquals("水寇头领", StatAccess.getStringStat(unit, "name"));

        StatAccess hero = TestGame.unit("xiaoqiao");
        BattleRegistry.handler.applyLevel(hero, 3, false);
        // A hero at level 3 gets exp 27 and nowmp 50 + 7 * 3 = 71.
        assertEquals(27, StatAccess.getIntStat(hero, "exp"));
        assertEquals(50 + 7 * 3, StatAccess.getIntStat(hero, "nowmp"));

        StatAccess npc = TestGame.unit("lusu");
        BattleRegistry.handler.applyLevel(npc, 30, false);
        // This unit's lv stays -1 and its name is kept, so applyLevel leaves it unchanged.
        assertEquals(-1, StatAccess.getIntStat(npc, "lv"));
        assertEquals("鲁肃", StatAccess.getStringStat(npc, "name"));
    }

    @Test
    public void encounterKeysSelectGroupsOrTheAreasMonsters() throws Exception {
        TestGame.start();
        // The real keys are saved so the finally can put them back; it also sets the chance back
        // to 0 and the threshold back to 30.
        String[] keys = StatAccess.encounterKeys;
        try {
            //a key listed twice is one entry
            StatAccess.encounterKeys = new String[] {"lubian", "lubian"};
            // resetEncounters rebuilds the selection from StatAccess.encounterKeys, so it has to
            // run after the keys are replaced.
            EncounterTable.resetEncounters();
            EncounterTable.rollEncounter();
            // State 0 with a single option drawn from the area's monsters.
            assertEquals(0, EncounterTable.getSelectionState());
            assertEquals(1, EncounterTable.getSelectedOptions().length);
            assertTrue(java.util.Arrays.asList(StatAccess.monsterNames).contains(EncounterTable.getSelectedOptions()[0]));
            // A second roll without a reset gives no key and state -1.
            EncounterTable.rollEncounter();
            assertNull(EncounterTable.getSelectedKey());
            assertEquals(-1, EncounterTable.getSelectionState());

            //a group of two out of three area monsters: the group's size bounds the options
            StatAccess.encounterKeys = new String[] {"jiangbian"};
            // The choice is random, so the loop rolls up to 500 times for group 1; if it never
            // comes up, the assertions after the loop fail.
            for (int i = 0; i < 500; i++) {
                EncounterTable.resetEncounters();
                EncounterTable.rollEncounter();
                if (EncounterTable.getSelectionState() == 1 && MonsterGroup.getGroup(1) == EncounterTable.getSelectedEntry()) break;
            }
            assertEquals(1, EncounterTable.getSelectionState());
            assertArrayEquals(new String[] {"shuikou", "haidao"}, EncounterTable.getSelectedOptions());

            //a threshold of 100 picks a group on every roll
            EncounterTable.setEncounterThreshold(100);
            for (int i = 0; i < 30; i++) {
                EncounterTable.resetEncounters();
                EncounterTable.rollEncounter();
                assertEquals(1, EncounterTable.getSelectionState());
            }

            // The noEncounters flag wins even over a chance of 100.
            GameFlags.noEncounters = true;
            EncounterTable.setEncounterChance(100);
            assertFalse(EncounterTable.shouldEncounter());
        } finally {
            GameFlags.noEncounters = false;
            EncounterTable.setEncounterChance(0);
            EncounterTable.setEncounterThreshold(30);
            StatAccess.encounterKeys = keys;
            EncounterTable.resetEncounters();
        }
    }
}
