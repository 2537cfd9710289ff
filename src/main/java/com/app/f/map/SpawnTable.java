/*
 * A lazily created single shared table of members, which setEntries replaces wholesale. Both
 * filtered views compare each member's faction with the hero's country. One keeps equal factions
 * and the other keeps different nonzero factions, and both are empty while the hero's country is
 * 0.
 */
package com.app.f.map;

import com.app.player.stats.Hero;
import com.app.player.stats.Member;

public class SpawnTable {

	private static SpawnTable instance;
	private Member[] entries;
	private SpawnTable(){
		entries = new Member[0];
	}
	
	/**
	 * Works in two passes: the first counts matches to size the result, and the second copies them
	 * in their original order. j carries over between outer iterations, so each entry is visited
	 * at most once in the copy pass.
	 */
	private Member[] filterEntries(boolean matching)
	{
		if (Hero.getInstance().info.country == 0)
		{
			return new Member[0];
		}
		int count = 0;
		for (int i = 0; i < entries.length; i++)
		{
			if (matching)
			{
				if (entries[i].faction == Hero.getInstance().info.country)
				{
					count++;
				}
			} else
			{
				if (entries[i].faction != Hero.getInstance().info.country && entries[i].faction != 0)
				{
					count++;
				}
			}
		}
		Member[] filtered = new Member[count];
		for (int i = 0, j = 0; i < filtered.length; i++)
		{
			if (matching)
			{
				for (; j < entries.length; j++)
				{
					if (entries[j].faction == Hero.getInstance().info.country  )
					{
						filtered[i] = entries[j];
						// break skips the loop's own increment, so j is advanced here past the
						// copied entry. With factions [1, 2, 1] and country 1, entries 0 and 2 are
						// copied.
						j++;
						break;
					}
				}
			} else
			{
				for (; j < entries.length; j++)
				{
					if (entries[j].faction != Hero.getInstance().info.country && entries[j].faction != 0)
					{
						filtered[i] = entries[j];
						j++;
						break;
					}
				}
			}
		}
		return filtered;
	}
	
	public static SpawnTable getInstance(){
		if(instance==null){
			instance = new SpawnTable();
		}
		return instance;
	}
	
	public void setEntries(Member[] array){
		entries = array;
	}
	
	public Member[] getEntries(){
		return entries;
	}
	public Member[] getMatchingEntries(){
		return filterEntries(true);
	}

	public Member[] getOtherEntries(){
		return filterEntries(false);
	}
	
}
