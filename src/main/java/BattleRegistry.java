/**
 * Static holder for the BattleHooks implementation in use.
 */
public final class BattleRegistry {
    /**
     * Null until setHandler runs; only one handler is held, so the last call wins.
     */
    static BattleHooks handler;

    public static void setHandler(BattleHooks handler) {
        BattleRegistry.handler = handler;
    }
}
