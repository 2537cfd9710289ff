/*
 * Growable array of object references used as a list, where indexOf and remove compare by identity
 * (==) rather than equals. When add or insert finds the array full, it calls grow, which enlarges
 * capacity by the fixed growth step. Removal shifts later elements left and nulls the slot freed
 * at the end.
 */
package com.app.font;

public class ObjectList
{
	protected int size;
	protected int capacity;
	protected int growth;
	protected Object[] elements;

	public ObjectList()
	{
		this(3, 1);
	}

	public ObjectList(int capacity, int growth)
	{
		super();
		this.capacity = capacity;
		this.growth = growth;
		this.elements = new Object[capacity];
	}

	public int size()
	{
		return this.size;
	}

	public int indexOf(Object obj)
	{
		int i = 0;

		while (true)
		{
			if (i >= this.size)
			{
				i = -1;
				break;
			}

			if (this.elements[i] == obj)
			{
				break;
			}

			++i;
		}

		return i;
	}

	public Object get(int index)
	{
		return this.elements[index];
	}

	public void insert(int index, Object obj)
	{
		if (this.size == this.capacity)
		{
			this.grow(this.size + 1);
		}

		// Shifts elements from index onward one slot to the right; index must lie between 0 and
		// size.
		System.arraycopy(this.elements, index, this.elements, index + 1, this.size - index);
		this.elements[index] = obj;
		++this.size;
	}

	public void clear()
	{
		if (this.size > 0)
		{
			for (int i = 0; i < this.size; ++i)
			{
				this.elements[i] = null;
			}

			this.size = 0;
		}
	}

	public void removeAt(int index)
	{
		// Size is decremented before the test, so a shift happens only when index was not the last
		// element; e.g. size 4 and index 1 move elements 2..3 down to 1..2.
		if (index != --this.size)
		{
			System.arraycopy(this.elements, index + 1, this.elements, index, this.size - index);
		}
		this.elements[this.size] = null;
	}

	public void add(Object object)
	{
		if (this.size == this.capacity)
		{
			this.grow(this.size + 1);
		}

		this.elements[this.size++] = object;
	}

	public void grow(int minCapacity)
	{
		if (minCapacity > this.capacity)
		{
			// Capacity rises by one growth step, whatever minCapacity is; with the default growth
			// of 1, each add to a full list copies the whole array.
			this.capacity += this.growth;
			Object[] temp = new Object[this.capacity];
			System.arraycopy(this.elements, 0, temp, 0, this.size);
			this.elements = temp;
		}
	}

	public void remove(Object object)
	{
		for (int i = 0; i < this.size; ++i)
		{
			if (this.elements[i] == object)
			{
				this.removeAt(i);
				break;
			}
		}
	}
}
