/*
 * Holds one skill as two flat vectors: attributes as alternating key and value, and effects in
 * blocks of five whose first four slots are trigger, stat name, mode and an Integer amount. Static
 * lookups scan GameState.records by position, name or type. applyEffects writes effect results
 * into StatAccess targets, and getEffectsFor returns the mode and amount pairs for a trigger and
 * stat.
 */
import java.util.Vector;

public final class SkillRecord
{
	public SkillRecord ()
	{
		attributes = new Vector();
		effects = new Vector();
	} //SkillRecord

	public static SkillRecord getByIndex (int ix)
	{
		return (SkillRecord)GameState.records.elementAt(ix);
	} //getByIndex

	public static SkillRecord findByName (String name)
	{
		SkillRecord cursor = null;

		// Returns the first record whose name matches; a record with no String name never matches,
		// and null comes back when nothing does.
		for (int i = 0; i < GameState.records.size(); i++)
		{
			cursor = SkillRecord.getByIndex(i);

			if
			(
				name.equals
				(
					getStringAttribute(cursor, "name")
				)
			)
			{
				return cursor;
			} //if
		} //for

		return null;
	} //findByName

	public static SkillRecord[] findByType (String type)
	{
		Vector tmp = new Vector();

		for (int i = 0; i < GameState.records.size(); i++)
		{
			SkillRecord sr
			= (SkillRecord)GameState.records.elementAt(i);

			// equals is called on the record's own value, so every scanned record needs a String
			// type attribute.
			String type2
			= getStringAttribute(sr, "type");

			if (type2.equals(type))
			{
				tmp.addElement(sr);
			} //if
		} //for

		SkillRecord[] ret = new SkillRecord[tmp.size()];

		for (int i = 0; i < ret.length; i++)
		{
			ret[i] = (SkillRecord)tmp.elementAt(i);
		} //for

		return ret;
	} //findByType

	public static int getIntAttribute (SkillRecord sr, String attrib)
	{
		// The value sits right after its key, so a key must never be the last element. A missing
		// key and a non-Integer value both give -1, which cannot be told apart from a stored -1.
		int ix = sr.attributes.indexOf(attrib);

		if (ix == -1)
		{
			return -1;
		} //if

		if (sr.attributes.elementAt(ix + 1) instanceof Integer)
		{
			return Utils.unboxInt
			(
				(Integer)sr.attributes.elementAt(ix + 1)
			);
		}
		else
		{
			return -1;
		} //if
	} //getIntAttribute

	public static String getStringAttribute (SkillRecord sr, String attrib)
	{
		int ix = sr.attributes.indexOf(attrib);

		if (ix == -1)
		{
			return null;
		} //if

		if (sr.attributes.elementAt(ix + 1) instanceof String)
		{
			return sr.attributes.elementAt(ix + 1).toString();
		}
		else
		{
			return null;
		} //if
	} //getStringAttribute

	public final int getGroupId ()
	{
		return groupId;
	} //getGroupId

	public final int getLevel ()
	{
		return level;
	} //getLevel

	public final void applyEffects (StatAccess[] stats)
	{
		int count = effects.size() / 5;
		String attrib = null;
		String mode = null;
		int n = 0;
		int ans = 0;

		for (int i = 0; i < count; i++)
		{
			attrib = (String)effects.elementAt(i * 5 + 1);
			mode = (String)effects.elementAt(i * 5 + 2);
			n = Utils.unboxInt
			(
				(Integer)effects.elementAt(i * 5 + 3)
			);

			for (int j = 0; j < stats.length; j++)
			{
				// Percentage mode adds ans * n / 100 with integer division: stat 50 with n 10
				// gives 55, but stat 7 with n 10 gives 7 + 70/100 = 7.
				if (mode.equals("%"))
				{
					ans = StatAccess.getIntStat(stats[j], attrib);
					ans += ans * n / 100;
				} //if

				if (mode.equals("int"))
				{
					ans = StatAccess.getIntStat(stats[j], attrib);
					ans += n;
				} //if

				// skilllv results are computed but never written back to the stats.
				if (!(attrib.equals("skilllv")))
				{
					StatAccess.setIntStat(stats[j], attrib, ans);
				} //if
			} //for
		} //for
	} //applyEffects

	public final Vector getEffectsFor (String trigger, String attrib)
	{
		// Sized for the most pairs possible, one mode and one amount for each five-slot effect.
		Vector ans = new Vector(effects.size() / 5 * 2);

		String effectTrigger = null;
		String effectAttrib = null;
		String mode = null;
		int val = 0;

		for (int i = 0; i < effects.size(); i += 5)
		{
			effectTrigger = (String)effects.elementAt(i);
			effectAttrib = (String)effects.elementAt(i + 1);
			mode = (String)effects.elementAt(i + 2);
			val = Utils.unboxInt
			(
				(Integer)effects.elementAt(i + 3)
			);

			if (effectTrigger.equals(trigger))
			{
				if (effectAttrib.equals(attrib))
				{
					ans.addElement(mode);
					ans.addElement(Utils.boxInt(val));
				} //if
			} //if
		} //for

		return ans;
	} //getEffectsFor

	int count;

	int groupId;

	int level;

	Vector effects; //in blocks of 5

	Vector attributes;
} //class SkillRecord
