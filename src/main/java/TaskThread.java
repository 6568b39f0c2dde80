public final class TaskThread extends Thread implements Drawable
{
	public final void run ()
	{
		while (true)
		{
			// States 0 and 1 each run one job then fall to 2, which idles; the loop never exits.
			switch (state)
			{
				case 0:
				{
					BattleRegistry.handler.loadResources();
					state = 2;
					break;
				} //case loading

				case 1:
				{
					BattleRegistry.handler.teardownBattle();
					state = 2;
					break;
				} //case freeing

				case 2:
				{
					Thread.yield();
					break;
				} //case done
			} //switch
		} //while
	} //run

	public static void setState (int newState)
	{
		state = newState;
	} //setState

	public static int getTaskState ()
	{
		return state;
	} //getTaskState

	private static int state;
} //class TaskThread
