/*
 * Collects (row, column, text) entries, wraps each text to the map text box width, and hands the
 * lines back one box-sized group at a time. Callers add entries with addEntry, call build once,
 * then call nextGroup until it returns null. The layout fields are static, so every table shares
 * the geometry the first construction takes from MapScreen's text box.
 */
import java.util.Vector;

public final class GroupedTable implements Drawable
{
	public GroupedTable ()
	{
		// All four layout values stay -1 until the first table is constructed, so the box geometry
		// is computed once and later instances reuse it.
		if
		(
			textX == -1
		&& textY == -1
		&& linesPerBox == -1
		&& lineSpacing == -1
		)
		{
			int[] boxBounds;
			boxBounds
			= Utils.computeBoxBounds
			(
				MapScreen.textBoxX
			,	MapScreen.textBoxY
			,	MapScreen.textBoxWidth
			,	MapScreen.textBoxHeight
			);

			textX = boxBounds[0];
			textY = boxBounds[1];
			linesPerBox = boxBounds[2];
			lineSpacing = boxBounds[3];
		}
	} //GroupedTable

	static GroupedTable getTable (int tableIx)
	{
		return (GroupedTable)GameState.tables.elementAt(tableIx);
	} //getTable

	final void addEntry
	(
		int row
	,	int col
	,	String datum
	)
	{
		rawEntries.addElement(Utils.boxInt(row));
		rawEntries.addElement(Utils.boxInt(col));
		rawEntries.addElement(datum);
	} //addEntry

	final void build ()
	{
		int ix = -1;
		Vector splitRawEntries = new Vector();

		// rawEntries holds flat triples, so i steps over each datum while i-2 and i-1 give its row
		// and column; every wrapped line is stored under that same row and column.
		for (int i = 2; i < rawEntries.size(); i += 3)
		{

			String[] splitLines
			= Utils.wrapText(
				(String)rawEntries.elementAt(i)
			,	MapScreen.textBoxWidth
			);

			for (int j = 0; j < splitLines.length; j++)
			{
				splitRawEntries.addElement(rawEntries.elementAt(i - 2));
				splitRawEntries.addElement(rawEntries.elementAt(i - 1));
				splitRawEntries.addElement(splitLines[j]);
			}
		} //for

		table
		= new String[splitRawEntries.size() / 3][3];

		for (int i = 0; i < splitRawEntries.size(); i += 3)
		{
			ix++;
			int row
			= Utils.unboxInt((Integer)splitRawEntries.elementAt(i));
			int col
			= Utils.unboxInt((Integer)splitRawEntries.elementAt(i + 1));
			table[ix][0] = Integer.toString(row);
			table[ix][1] = Integer.toString(col);
			table[ix][2] = (String)splitRawEntries.elementAt(i + 2);
		} //for

		// After the raw list is dropped, a later addEntry throws a NullPointerException, so all
		// entries must be added before build.
		rawEntries = null;
	} //build

	final Vector nextGroup ()
	{
		int rows = 0;
		Vector ret = new Vector();

		if (cursor >= table.length)
		{
			return null;
		}

		String cmpStr = table[cursor][0];

		ret.addElement
		(
			Utils.boxInt
			(
				Integer.parseInt(table[cursor][0])
			)
		);
		ret.addElement
		(
			Utils.boxInt
			(
				Integer.parseInt(table[cursor][1])
			)
		);

		// Scans at most linesPerBox lines from the cursor and keeps those whose row matches the
		// first one. With linesPerBox 3 and rows "0","0","1", the first call returns [0, col, two
		// lines] and moves the cursor to 2, the next returns row 1's line, and the third returns
		// null.
		for
		(
			int i = cursor
		;	i < linesPerBox + cursor && i < table.length
		;	i++
		)
		{
			if (cmpStr.equals(table[i][0]))
			{
				ret.addElement(table[i][2]);
				rows++;
			} //if
		} //for

		cursor += rows;

		return ret;
	} //nextGroup

	private Vector rawEntries = new Vector();
	private String[][] table;

	static int textX = -1;
	static int textY = -1;
	private static int linesPerBox = -1;
	static int lineSpacing = -1;

	private int cursor;
} //class GroupedTable
