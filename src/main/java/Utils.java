/*
 * Static helpers shared across the game: ranged random integers from one shared Random, int array
 * and matrix utilities, fixed-point scaling and rounded division, Integer boxing, and character
 * scans. Its text layout measures characters with Drawable's font and line height to wrap strings
 * and to turn box sizes or text into drawing coordinates.
 */
import java.util.Random;
import java.util.Vector;

public final class Utils implements Drawable
{
	public static int abs (int val)
	{
		if (val < 0)
		{
			return -val;
		}
		else
		{
			return val;
		} //if
	} //abs

	public static int randomInt (int min, int max)
	{
		// The unsigned shift clears the sign bit, so the modulus is non-negative and the result
		// falls in min..max inclusive. For example, min 3 and max 5 give r % 3 + 3. max must not
		// be below min.
		return (random.nextInt() >>> 1) % (max + 1 - min) + min;
	} //randomInt

	//::ARRAY FUNCTIONS::://
	public static void clearArray (int[] array, int val)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = val;
		} //for
	} //clearArray

	public static void fillMatrix (int[][] matrix, int val)
	{
		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[i].length; j++)
			{
				matrix[i][j] = val;
			} //for j
		} //for i
	} //fillMatrix

	public static void copyMatrix (int[][] dest, int[][] src)
	{
		for (int i = 0; i < src.length; i++)
		{
			// Each row copies dest[i].length values, so dest needs at least src.length rows and
			// each src row must be at least as long as its dest row.
			System.arraycopy(src[i], 0, dest[i], 0, dest[i].length);
		} //for
	} //copyMatrix

	public static boolean allEqual (int[] array, int val)
	{
		boolean ans = false;
		int count = 0;

		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == val)
			{
				count++;
			} //if
		} //for

		if (count == array.length)
		{
			ans = true;
		} //if

		return ans;
	} //allEqual

	public static void insertionSort (int[] array)
	{
		int temp = 0;

		for (int i = 1; i < array.length; i++)
		{
			for (int j = i; j > 0; j--)
			{
				if (array[j] < array[j - 1])
				{
					temp = array[j];
					array[j] = array[j - 1];
					array[j - 1] = temp;
				}
				else
				{
					break;
				} //if
			} //for j
		} //for i
	} //insertionSort

	public static int scaleValue (int val, int max, int newMax)
	{
		// Computes val * newMax / max with 10 fractional bits. For val 30, max 100 and newMax 64,
		// 30720 * 64 / 100 = 19660, which shifts back to 19. val * newMax must stay below 2097152
		// or the shifted product overflows.
		int num = (val << 10) * newMax;
		int den = max;

		return (num / den) >> 10;
	} //scaleValue

	public static Integer boxInt (int val)
	{
		return new Integer(val);
	} //boxInt

	public static int unboxInt (Integer n)
	{
		return n.intValue();
	} //unboxInt

	public static Integer parseBoxedInt (String n)
	{
		return boxInt(Integer.parseInt(n));
	} //parseBoxedInt

	public static int nextIndexWrap (int val, int max)
	{
		int ret = val;

		if (val < max)
		{
			ret++;
		}
		else
		{
			ret = 0;
		} //if

		return ret;
	} //nextIndexWrap

	public static int incrementIfInRange (int val, int min, int max)
	{
		int ret = val;

		if (ret < max && ret >= min)
		{
			ret++;
		} //if

		return ret;
	} //incrementIfInRange

	public static int computeSquareSum (int unused1, int unused2, int x, int y)
	{
		return (x * x) + (y * y);
	} //computeSquareSum

	public static int divideRounded (int num, int den)
	{
		int ans = num / den;

		// Rounds up only when the remainder is more than half the divisor: 8/3 gives 3, while 7/2
		// stays 3 because remainder 1 is not above 1.
		if (num % den > den / 2)
		{
			ans++;
		} //if

		return ans;
	} //divideRounded

	public static int indexOfChar
	(
		String str
	,	char ch
	,	boolean beginning
	)
	{
		int ret = -1;
		char tmp = ' ';

		for (int j = 0; j < str.length(); j++)
		{
			tmp = str.charAt(j);
			if (tmp == ch)
			{
				ret = j;

				// When beginning is false the loop keeps overwriting ret, so the last match is
				// returned; -1 means the character was not found.
				if (beginning)
				{
					break;
				} //if
			} //if
		} //for

		return ret;
	} //indexOfChar

	//Word Functions
	public static String[] wrapText
	(
		String what
	,	int width
	)
	{
		Vector split = new Vector(10, 1);
		int w = 0;
		int tabStart = 0;
		int tabLength = 0;

		char ch = ' ';

		for (int i = 0; i < what.length(); i++)
		{
			ch = what.charAt(i);
			w += font.charWidth(ch);
			tabLength++;

			// A line is emitted as soon as the width reaches the limit, holding the characters
			// before the one that overflowed, and i-- makes that character start the next line.
			// With width 10 and 4-pixel characters, "abcdef" splits into "ab", "cd" and the tail
			// "ef".
			if (w >= width)
			{
				split.addElement
				(
					what.substring(i - tabLength + 1, i)
				);

				tabStart += tabLength - 1;
				tabLength = 0;
				w = 0;
				i--; //replay missed character
			} //if
		} //for

		if (tabStart < what.length())
		{
			split.addElement(what.substring(tabStart, what.length()));
		} //if

		String[] ans = new String[split.size()];

		for (int i = 0; i < split.size(); i++)
		{
			ans[i] = (String)split.elementAt(i);
		} //for i

		return ans;
	} //wrapText

	//returns {centre x, first line y, lines per box, line spacing}
	public static int[] computeBoxBounds
	(
		int x, int y, int w, int h
	)
	{
		int[] ret = new int[4];

		int linesPerBox = h / Drawable.lineHeight;
		int spare = h - linesPerBox * Drawable.lineHeight;

		// Spare height is shared out as gaps above, between and below the lines, and one line is
		// dropped, once, if a gap is under 4 pixels. With h 100 and line height 12 this gives 8
		// lines and gap 0, then 7 lines, spare 16 and gap 2.
		if (spare / (linesPerBox + 1) < 4)
		{
			linesPerBox--;
		} //if line spacing is too small

		spare = h - linesPerBox * Drawable.lineHeight;

		ret[0] = x + w / 2;
		ret[1] = y + spare / (linesPerBox + 1);
		ret[2] = linesPerBox;
		ret[3] = spare / (linesPerBox + 1);

		return ret;
	} //computeBoxBounds

	//returns {x, y, width, height} of a text box around str
	public static int[] computeTextBounds
	(
		String str
	,	int x
	,	int y
	,	int w
	,	boolean singleSpaced
	)
	{
		int[] ans = new int[4];

		int curWidth = 0;
		int lines = 0;

		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			curWidth += Drawable.font.charWidth(ch);
		} //for i

		int totalWidth = curWidth;
		lines = curWidth / w;

		if (totalWidth % w != 0)
		{
			lines++;
		} //if

		// Only a single-line, single-spaced string keeps its measured width; otherwise the box
		// spans w. A text width of 250 with w 100 gives 3 lines, box width 116 and height of 3
		// line heights plus 16.
		if (lines != 1 || !singleSpaced)
		{
			totalWidth = w;
		} //if

		w = totalWidth;

		ans[0] = x - 8;
		ans[1] = y + 4;

		ans[2] = w + 16;
		ans[3] = (Drawable.lineHeight * lines) + (4 * (lines + 1));

		return ans;
	} //computeTextBounds

	public static boolean isDigits (String str)
	{
		char ch = ' ';
		boolean ret = true;

		for (int i = 0; i < str.length(); i++)
		{
			ch = str.charAt(i);
			if ((ch > '9') || (ch < '0'))
			{
				ret = false;
				break;
			} //if
		} //for

		return ret;
	} //isDigits

	public static boolean endsWithPercent (String str)
	{
		boolean ans = false;

		// An empty string has no last character, so charAt throws StringIndexOutOfBoundsException.
		char test = str.charAt(str.length() - 1);

		if (test == '%')
		{
			ans = true;
		} //if

		return ans;
	} //endsWithPercent

	public static int getInt (Vector v, int i)
	{
		return ((Integer)v.elementAt(i)).intValue();
	} //getInt

	public static String getStringAt (Vector v, int i)
	{
		return (String)v.elementAt(i);
	} //getStringAt

	public static void addAllArray (Vector v, Object[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			v.addElement(array[i]);
		} //for i
	} //addAllArray

	public static void appendAll (Vector v, Vector items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			v.addElement(items.elementAt(i));
		} //for i
	} //appendAll

	public static int countOccurrences (Vector src, Object compare)
	{
		int count = 0;
		Object checked = null;

		for (int i = 0; i < src.size(); i++)
		{
			checked = src.elementAt(i);
			// equals is called on each element, so src must not contain null.
			if (checked.equals(compare))
			{
				count++;
			} //if
		} //for i

		return count;
	} //countOccurrences

	private static Random random = new Random();
} //class Utils
