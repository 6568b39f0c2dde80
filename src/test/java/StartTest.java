/*
 * Checks that loading groups the SkillRecords by type and that the script data is present.
 * equipmentRecords holds each equipment type's records back to back, in the order of the array
 * below, and nothing else.
 */
import static org.junit.Assert.*;
import org.junit.Test;

public class StartTest {
    @Test
    public void loadingCollectsTheRecordsByCategory() throws Exception {
        GameCanvas gc = TestGame.start();
        String[] equipment = {"剑", "笛", "扇", "男装", "男鞋", "女装", "女鞋"};
        int count = 0;
        for (int i = 0; i < equipment.length; i++) {
            SkillRecord[] ofType = SkillRecord.findByType(equipment[i]);
            assertTrue(ofType.length > 0);
            // count runs on across types, so each type's records must follow the previous type's
            // in equipmentRecords.
            for (int j = 0; j < ofType.length; j++) assertSame(ofType[j], gc.equipmentRecords[count++]);
        }
        assertEquals(count, gc.equipmentRecords.length);
        assertArrayEquals(SkillRecord.findByType("药品"), gc.itemRecord);
        assertEquals(2, gc.itemRecord.length);
        assertEquals("火攻卷轴", SkillRecord.getStringAttribute(gc.scrollRecord[0], "name"));
        assertEquals("飞刀", SkillRecord.getStringAttribute(gc.throwRecord[0], "name"));
        assertNotNull(Script.find("dongwu_shuizhai"));
    }
}
