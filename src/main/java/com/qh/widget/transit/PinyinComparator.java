/*
 * Orders TransitItem entries for the indexed list. Lower type comes first. Type 0 entries compare
 * as equal, so they keep their relative order. Other entries are ordered by sort letter, then by
 * name.
 */
package com.qh.widget.transit;

import java.util.Comparator;

public class PinyinComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareItems((TransitItem) o1, (TransitItem) o2);
	}

	public int compareItems(TransitItem item1, TransitItem item2)
	{
		int ret = -1;
		if (item1.getType() < item2.getType())
		{
			ret = -1;
		}
		else if (item1.getType() > item2.getType())
		{
			ret = 1;
		}
		else
		{
			// type相同的情况
			if (item1.getType() == 0)
			{
				// type为0时不排序
				ret = 0;
			}
			else
			{
				// 比较字母
				if (!item1.getSortLetter().equals(item2.getSortLetter()))
				{
					// "@" sorts before every other letter and "#" after. For example, "@" against
					// "B" gives -1, "#" against "B" gives 1, and "B" against "C" falls through to
					// string comparison.
					if (item1.getSortLetter().equals("@") || item2.getSortLetter().equals("#"))
					{
						ret = -1;
					}
					else if (item1.getSortLetter().equals("#") || item2.getSortLetter().equals("@"))
					{
						ret = 1;
					}
					else
					{
						ret = item1.getSortLetter().compareTo(item2.getSortLetter());
					}
				}
				else
				{
					// Equal letters fall back to comparing names in Java string order.
					ret = item1.getName().compareTo(item2.getName());
				}
			}
		}
		return ret;
	}

}
