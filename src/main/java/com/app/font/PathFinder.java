/*
 * Finds a path on a grid of cells with a best-first search. findPath divides the coordinates by 16
 * and calls search, which grows the search outward from the to cell using a Manhattan heuristic
 * until the from cell is closed. Nodes live in parallel arrays indexed by creation order and are
 * ordered by fScores in a heap kept by pushNode, popMin and siftUp. Parent links let buildPath
 * walk back to node 0. All scratch arrays hold width*height entries and are reused across calls
 * after reset.
 */
package com.app.font;

import java.lang.reflect.Array;

public class PathFinder
{
	private int heapSize;
	private short nodeCount;
	private short curX;
	private short curY;
	private int nextX;
	private int nextY;
	private short totalCost;
	private byte currentCost;
	private int heuristic;
	private byte tentativeCost;
	private short currentNode;
	private short pathLength;
	private short bestNode;
	// (dx, dy) pairs for the four neighbours: down, up, left, right
	private final byte[] directionOffsets = new byte[]{0, -1, 0, 1, -1, 0, 1, 0};
	private short width;
	private short height;
	// per cell: 0 = unvisited, 1 = open, 2 = closed
	private byte[][] state;
	private short[] xs;
	private short[] ys;
	private short[] fScores;
	private byte[] gCosts;
	private short[] parents;
	// 1-based binary min-heap of node indices ordered by fScores
	private short[] heap;
	private short[] pathNodes;

	public PathFinder(int width, int height)
	{
		super();
		this.width = (short)width;
		this.height = (short)height;
		state = (byte[][])Array.newInstance(byte.class, new int[]{height, width});
		int i = height * width;
		xs = new short[i];
		ys = new short[i];
		fScores = new short[i];
		gCosts = new byte[i];
		parents = new short[i];
		heap = new short[i];
		pathNodes = new short[i];
	}

	/**
	 * grid is indexed [y][x] and a cell is passable when it holds 0; only the from point is
	 * clamped into the grid, so toX and toY must already lie inside it.
	 */
	private int[][] search(short toX, short toY, short fromX, short fromY, short maxCost, byte[][] grid)
	{
		if (fromX < 0)
		{
			fromX = 0;
		}
		else if (fromX >= grid[0].length)
		{
			fromX = (short)(grid[0].length - 1);
		}

		if (fromY < 0)
		{
			fromY = 0;
		}
		else if (fromY >= grid.length)
		{
			fromY = (short)(grid.length - 1);
		}

		reset();
		xs[nodeCount] = toX;
		ys[nodeCount] = toY;
		// Node 0 gets f 9999, and its g stays 0 because gCosts[0] is never assigned, so its
		// heuristic reads as 9999 and the first neighbour created replaces it as bestNode.
		fScores[nodeCount] = 9999;
		bestNode = nodeCount;
		// pushNode takes the slot at nodeCount, so xs, ys and fScores for that node must be set
		// before the call.
		pushNode();

		while (true)
		{
			currentNode = popMin();
			curX = xs[currentNode];
			curY = ys[currentNode];
			currentCost = gCosts[currentNode];
			state[curY][curX] = 2;
			if (state[fromY][fromX] == 2)
			{
				break;
			}

			for (int i = 0; i < 4; ++i)
			{
				nextX = curX + directionOffsets[i * 2];
				nextY = curY + directionOffsets[i * 2 + 1];
				if (nextY < height && nextX < width && nextY >= 0 && nextX >= 0)
				{
					if (state[nextY][nextX] != 2 && grid[nextY][nextX] == 0)
					{
						// On the first visit, create a node with g one more than the current node
						// and f = g + Manhattan distance to from; e.g. g 3 at (2,5) with from at
						// (4,1) gives h 6 and f 9.
						if (state[nextY][nextX] == 0)
						{
							xs[nodeCount] = (short)nextX;
							ys[nodeCount] = (short)nextY;
							state[nextY][nextX] = 1;
							tentativeCost = (byte)(currentCost + 1);
							heuristic = (nextX > fromX ? (nextX - fromX) : fromX - nextX) + (nextY > fromY ? (nextY - fromY) : fromY - nextY);
							totalCost = (short)(tentativeCost + heuristic);
							// bestNode tracks the node with the smallest heuristic (f − g), which
							// becomes the endpoint if the from cell cannot be reached.
							if (heuristic < fScores[bestNode] - gCosts[bestNode])
							{
								bestNode = nodeCount;
							}

							gCosts[nodeCount] = tentativeCost;
							fScores[nodeCount] = totalCost;
							parents[nodeCount] = currentNode;
							pushNode();
						}
						else if (state[nextY][nextX] == 1)
						{
							// For an already open cell, find its node by a linear scan of the
							// heap; if the new route is cheaper, keep its heuristic, lower g and
							// f, and sift it up.
							int ni = findOpenNode(nextX, nextY, heapSize);
							int ng = currentCost + 1;
							if (ng < gCosts[ni])
							{
								parents[ni] = currentNode;
								int h = fScores[ni] - gCosts[ni];
								gCosts[ni] = (byte)ng;
								fScores[ni] = (short)(ng + h);
								siftUp(ni);
							}
						}
					}
				}
			}

			// target unreachable: fall back to the closest node found
			if (heapSize == 0)
			{
				currentNode = bestNode;
				break;
			}
		}

		// Records node indices from currentNode back toward node 0, so pathNodes[0] is the end
		// cell and pathNodes[pathLength-1] is the cell next to the to cell.
		buildPath(parents, currentNode);

		int usedLength = pathLength;
		// A nonzero maxCost keeps steps counted from the to end until one has g above maxCost.
		if (maxCost != 0)
		{
			usedLength = 0;

			for (int i = pathLength - 1; i >= 0; i--)
			{
				if (gCosts[pathNodes[i]] > maxCost)
				{
					break;
				}

				usedLength += 1;
			}
		}

		// Row 0 is the to cell, followed by usedLength cells in order moving away from it.
		int[][] out = (int[][])Array.newInstance(int.class, new int[]{usedLength + 1, 2});
		int count = 1;
		out[0][0] = toX;
		out[0][1] = toY;

		for (int i = pathLength - 1; i >= pathLength - usedLength; --i)
		{
			out[count][0] = (int)xs[pathNodes[i]];
			out[count][1] = (int)ys[pathNodes[i]];
			++count;
		}

		return out;
	}

	public int findOpenNode(int x, int y, int heapSize)
	{
		// Returns 0 when no heap entry matches; callers reach this method only for cells in the
		// open state.
		short ni = 0;
		for (int i = 1; i <= heapSize; ++i)
		{
			if (xs[heap[i]] == x && ys[heap[i]] == y)
			{
				ni = heap[i];
				break;
			}
		}
		return ni;
	}

	public void reset()
	{
		nodeCount = 0;
		heapSize = 0;
		pathLength = 0;
		for (int y = 0; y < height; ++y)
		{
			for (int x = 0; x < width; ++x)
			{
				state[y][x] = 0;
			}
		}
	}

	/**
	 * Called after a node's f has dropped; it moves the node toward the root while it is smaller
	 * than its parent at i/2.
	 */
	public void siftUp(int i)
	{
		while (i != 1)
		{
			if (fScores[heap[i]] < fScores[heap[i >> 1]])
			{
				short temp = heap[i];
				heap[i] = heap[i >> 1];
				heap[i >> 1] = temp;
				i = i >> 1;
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Node 0 is the root of every parent chain; the walk stops there without recording it.
	 */
	public void buildPath(short[] parents, short current)
	{
		do
		{
			if (current == 0)
			{
				return;
			}

			pathNodes[pathLength] = current;
			current = parents[current];
			++pathLength;
		}
		while (true);
	}

	public int[][] findPath(int toX, int toY, int fromX, int fromY, int maxCost, byte[][] grid)
	{
		// Shifting right by 4 divides by 16 and rounds down, turning the inputs into cell indices;
		// e.g. 37 becomes 2.
		toX >>= 4;
		toY >>= 4;
		fromX >>= 4;
		fromY >>= 4;
		return search((short)toX, (short)toY, (short)fromX, (short)fromY, (short)maxCost, grid);
	}

	public void pushNode()
	{
		heapSize += 1;
		heap[heapSize] = nodeCount;
		nodeCount += 1;
		int i = heapSize;
		while (i != 1)
		{
			if (fScores[heap[i]] < fScores[heap[i >> 1]])
			{
				short temp = heap[i];
				heap[i] = heap[i >> 1];
				heap[i >> 1] = temp;
				i = i >> 1;
			}
			else
			{
				break;
			}
		}
	}

	public short popMin()
	{
		short minimum = heap[1];

		try
		{
			// The last entry moves to the root and walks down: i is a left child, the parent swaps
			// with the smaller child when that child is smaller, and i steps to the right child if
			// that one was taken, then doubles.
			heap[1] = heap[heapSize];
			int i = 2;
			while (i <= heapSize)
			{
				if (i + 1 <= heapSize)
				{
					if (fScores[heap[i]] <= fScores[heap[i + 1]] && fScores[heap[i >> 1]] > fScores[heap[i]])
					{
						short temp = heap[i >> 1];
						heap[i >> 1] = heap[i];
						heap[i] = temp;
					}

					if (fScores[heap[i + 1]] < fScores[heap[i]] && fScores[heap[i >> 1]] > fScores[heap[i + 1]])
					{
						short temp = heap[i >> 1];
						heap[i >> 1] = heap[i + 1];
						heap[i + 1] = temp;
						++i;
					}
				}
				else if (fScores[heap[i >> 1]] > fScores[heap[i]])
				{
					short temp = heap[i >> 1];
					heap[i >> 1] = heap[i];
					heap[i] = temp;
				}

				i = i << 1;
			}

			heapSize -= 1;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}

		return minimum;
	}
}
