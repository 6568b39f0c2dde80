/**
 * A node of the skill tree of GameData.
 */
public final class SkillNode {
    final SkillNode parent;

    public SkillNode(SkillNode parent) {
        this.parent = parent;
    }
}
