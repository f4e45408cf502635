/*
 * Plain list entry holding a display name, the letter it is grouped under, and a type code.
 * PinyinComparator and TransitListAdapter use the type to separate type 0 entries from lettered
 * ones.
 */
package com.qh.widget.transit;

public class TransitItem
{
	private String name;
	private String sortLetter;
	private int type;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSortLetter()
	{
		return sortLetter;
	}

	public void setSortLetter(String sortLetter)
	{
		this.sortLetter = sortLetter;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

}
