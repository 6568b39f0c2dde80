/*
 * Draws encounters from a list of keys, each used once until resetEncounters flags them all again.
 * rollEncounter consumes the first flagged key and ends in one of three states. State 1 picks a
 * random monster group index, state 0 falls back to a single area name, and -1 means nothing was
 * chosen. Callers read the outcome through the getters. shouldEncounter gates encounters on a
 * percentage chance that GameFlags.noEncounters overrides.
 */
import java.util.Vector;

// Encounter system: picks the next encounter and its options.
public final class EncounterTable implements Drawable {

    /**
     * Alternates key and boxed flag: even slots hold keys, odd slots hold 1 while the key is
     * unused and 0 once it has been rolled.
     */
    private static Vector encounterFlags = new Vector();
    private static String selectedKey;
    private static int selectionState;
    private static int selectedIndex;
    private static String[] selectedOptions;
    private static int encounterThreshold;
    private static int encounterChance;

    public static void rollEncounter() {
        selectionState = -1;
        selectedKey = null;

        // Entries are stored as key, flag pairs; take the first key still flagged
        for (int i = 1; i < encounterFlags.size(); i += 2) {
            // Starting at 1 with a step of 2 visits only flags; each flag's key sits one slot
            // before it.
            int flag = Utils.unboxInt((Integer) encounterFlags.elementAt(i));

            if (flag == 1) {
                encounterFlags.setElementAt(Utils.boxInt(0), i);
                selectedKey = (String) encounterFlags.elementAt(i - 1);
                break;
            }
        }

        // With every flag at 0, the state stays -1 and selectedOptions keeps its previous array.
        if (selectedKey == null) {
            return;
        }

        int roll = Utils.randomInt(0, 100);
        StatAccess unit = StatAccess.findUnit(selectedKey);
        MonsterGroup [] groups = StatAccess.getMonsterGroups(unit);

        if (groups != null) {
            // A roll above the threshold leaves the state at -1 even though groups exist; a unit
            // with no groups always gets state 0.
            if (roll <= encounterThreshold) {
                selectionState = 1;
                selectedIndex = Utils.randomInt(0, groups.length - 1);
            }
        } else {
            selectionState = 0;
        }

        String[] areaNames = StatAccess.getRightNames();

        if (selectionState == 0) {
            EncounterTable.selectedOptions = new String[1];
            int index = Utils.randomInt(0, areaNames.length - 1);
            EncounterTable.selectedOptions[0] = areaNames[index];
        }

        if (selectionState == 1) {
            MonsterGroup group = MonsterGroup.getGroup(selectedIndex);
            EncounterTable.selectedOptions = new String[group.memberCount];

            // A one-member group takes a random area name; larger groups take the first
            // memberCount names in order.
            if (EncounterTable.selectedOptions.length == 1) {
                int index = Utils.randomInt(0, areaNames.length - 1);
                EncounterTable.selectedOptions[0] = areaNames[index];
            } else {
                for (int slot = 0; slot < EncounterTable.selectedOptions.length; ++slot) {
                    EncounterTable.selectedOptions[slot] = areaNames[slot];
                }
            }
        }
    }

    public static void setEncounterThreshold(int value) {
        EncounterTable.encounterThreshold = value;
    }

    public static void resetEncounters() {
        selectedIndex = -1;
        selectionState = -1;
        encounterFlags.removeAllElements();

        // Duplicate keys collapse to a single pair whose flag is set back to 1.
        for (int i = 0; i < StatAccess.encounterKeys.length; ++i) {
            int index;
            if ((index = encounterFlags.indexOf(StatAccess.encounterKeys[i])) == -1) {
                encounterFlags.addElement(StatAccess.encounterKeys[i]);
                encounterFlags.addElement(Utils.boxInt(1));
            } else {
                encounterFlags.setElementAt(Utils.boxInt(1), index + 1);
            }
        }
    }

    public static String getSelectedKey() {
        return selectedKey;
    }

    public static String[] getSelectedOptions() {
        return selectedOptions;
    }

    public static int getSelectionState() {
        return selectionState;
    }

    public static MonsterGroup getSelectedEntry() {
        return MonsterGroup.getGroup(selectedIndex);
    }

    public static void setEncounterChance(int chance) {
        encounterChance = chance;
    }

    public static boolean shouldEncounter() {
        boolean encounter = false;
        int roll = Utils.randomInt(0, 100);

        // Higher chance values mean more encounters; noEncounters then forces the result to false
        // regardless of the roll.
        if (roll < encounterChance) {
            encounter = true;
        }

        if (GameFlags.noEncounters) {
            encounter = false;
        }

        return encounter;
    }
}
