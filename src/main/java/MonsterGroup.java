/**
 * A group of monsters that an encounter key's unit can call.
 */
public final class MonsterGroup {
    int memberCount;

    MonsterGroup(int memberCount) {
        this.memberCount = memberCount;
    }

    //group i of the selected encounter key's unit
    public static MonsterGroup getGroup(int i) {
        return StatAccess.getMonsterGroups(StatAccess.findUnit(EncounterTable.getSelectedKey()))[i];
    }
}
