/**
 * Interface for battle lifecycle hooks, implemented by BattleScene.
 */
public interface BattleHooks {
    /**
     * Calculates and applies a new level for a unit, recalculating stats.
     *
     * @param  unit               The unit to level up
     * @param  level              The new level
     * @param  enableRandomBonus  If true, random bonus values are drawn
     * @return The given unit
     */
    public StatAccess applyLevel(StatAccess unit, int level, boolean enableRandomBonus);
    /**
     * Positions party and enemy fight sprites for a new battle.
     */
    public void setupBattle();
    /**
     * Loads the images, scripts, records and music the game needs.
     */
    public void loadResources();
    /**
     * Resets battle state and restores the map background.
     */
    public void teardownBattle();
}
