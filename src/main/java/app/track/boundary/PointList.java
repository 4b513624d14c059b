/*
 * Stores 2D points in a FloatArray as interleaved x, y pairs, so point i occupies items[2i] and
 * items[2i+1] and pointCount is size/2. add and appendRange grow storage to 1.75 times the needed
 * length, at least 8. findSegment and findSegmentUpper binary-search the x values and rely on them
 * being ascending. The iterator walks the raw floats rather than points.
 */
package app.track.boundary;

import com.badlogic.gdx.utils.FloatArray;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PointList extends FloatArray implements Iterable<Float>
{
	static private final String SIMPLE_NAME = PointList.class.getSimpleName();

	public PointList()
	{
		super();
	}

	public PointList(int capacity)
	{
		// capacity counts points, so the backing array holds twice as many floats.
		super(capacity*2);
	}

	public void appendAll(Float... x)
	{
		this.appendRange(x, 0, x.length);
	}

	@Override public void add(float x, float y)
	{
		int sizeNeeded = this.size+2;

		if(sizeNeeded>this.items.length)
		{
			// With an 8-float array already full, 10 floats are needed and the array grows to 17.
			int growTo = Math.max(8, (int) (sizeNeeded * 1.75F));
			this.items = this.resize(growTo);
		}

		this.items[this.size++] = x;
		this.items[this.size++] = y;
	}

	/**
	 * Copies count boxed values from addItems starting at start; a null element fails on unboxing.
	 * Values go in as raw floats, so an odd count leaves half a point.
	 */
	public void appendRange(Float[] addItems, int start, int count)
	{
		float[] curItems = this.items;
		int totalCount = this.size+count;

		if(totalCount>curItems.length)
		{
			int growTo = Math.max(8, (int) (totalCount * 1.75F));
			curItems = this.resize(growTo);
		}

		int addIdx = start;

		for(int i = this.size; i<totalCount; ++i, ++addIdx)
		{
			curItems[i] = addItems[addIdx];
		}

		this.size += count;
	}

	/**
	 * Returns i with x_i ≤ x < x_(i+1), −1 when the list is empty or x is below the first x, and
	 * the last index when x is at or past the last x. With xs 0, 2, 4, 6 and x 3, the first probe,
	 * mid 1 covering [2, 4), returns 1.
	 */
	public int findSegment(float x)
	{
		float[] pointItems = items;
		int pointCount = pointCount();

		if(pointCount==0)
		{
			return -1;
		}

		int lastPointIdx = pointCount-1;
		float firstX = pointItems[0];

		if(x<firstX)
		{
			return -1;
		}

		if(x>=pointItems[lastPointIdx*2])
		{
			return lastPointIdx;
		}

		int minI = 0, maxI = lastPointIdx;

		do
		{
			int mid = (minI+maxI)/2;
			float startX = pointItems[mid*2], endX = pointItems[mid*2+2];

			if((x>=startX)&&(x<endX))
			{
				return mid;
			}

			int boxesLeft = maxI-minI;

			if(boxesLeft<=1)
			{
				return -1;
			}

			if(x<startX)
			{
				maxI = mid;
			}
			else
			{
				minI = mid;
			}
		}
		while(minI<maxI);

		return -1;
	}

	/**
	 * Returns the index of the first point whose x is at or above x: 0 when x ≤ the first x, −1
	 * when x is past the last x. Here minI holds the higher index. With xs 0, 2, 4, 6 and x 3, the
	 * first probe, mid 1, sees 2 < 3 ≤ 4 and returns 2.
	 */
	public int findSegmentUpper(float x)
	{
		int pointCount = pointCount();

		if(pointCount==0)
		{
			return -1;
		}

		int lastPointIdx = pointCount()-1;
		float firstX = getX(0), lastX = getX(lastPointIdx);

		if(x>lastX)
		{
			return -1;
		}

		if(x<=firstX)
		{
			return 0;
		}

		int minI = lastPointIdx, maxI = 0;

		do
		{
			int mid = (minI+maxI)/2;
			float startX = getX(mid), endX = getX(mid+1);

			if((x>startX)&&(x<=endX))
			{
				return mid+1;
			}

			int pointsLeft = minI-maxI;

			if(pointsLeft<=1)
			{
				return -1;
			}

			if(x<=startX)
			{
				minI = mid;
			}
			else
			{
				maxI = mid;
			}
		}
		while(minI>maxI);

		return -1;
	}

	/**
	 * Requires at least one point.
	 */
	public float getLastX()
	{
		int lastIdx = pointCount()-1;
		return getX(lastIdx);
	}

	public int pointCount()
	{
		return this.size/2;
	}

	/**
	 * Reads the backing array directly, with no check against size.
	 */
	public float getX(int idx)
	{
		return this.items[idx*2];
	}

	public float getY(int idx)
	{
		return this.items[idx*2+1];
	}

	@Override public Iterator<Float> iterator()
	{
		return new PointIterator();
	}

	/**
	 * Yields every stored float in order, so x and y values alternate.
	 */
	private class PointIterator implements Iterator<Float>
	{
		int                  index        = 0;
		int                  lastReturned = -1;

		@Override public Float next()
		{
			int returnIndex;

			try
			{
				// The get method will throw an IndexOutOfBoundsException if index is equal to the number of
				// elements in the list and we want to return the element following the one we returned the last time
				// This is intentional because for this case we want to throw NoSuchElementException
				returnIndex = index;
				Float e = get(returnIndex);
				lastReturned = returnIndex;
				index = returnIndex+1;
				return e;
			}
			catch (IndexOutOfBoundsException e)
			{
				throw new NoSuchElementException();
			}
		}

		@Override public boolean hasNext()
		{
			// Compares against the float count size, not pointCount.
			return index!=size;
		}

		@Override public void remove()
		{
			if(lastReturned<0)
			{
				throw new IllegalStateException();
			}

			try
			{
				// Removes one float; lastReturned then resets, so a second remove without a next
				// throws IllegalStateException.
				removeIndex(lastReturned);

				// Removing an already passed element shifts the upcoming one down by one.
				if (lastReturned < index)
					index = index-1;

				lastReturned = -1;
			}
			catch(IndexOutOfBoundsException e)
			{
				throw new ConcurrentModificationException();
			}
		}
	}

	public void setPointCount(int theCount)
	{
		// Sets the float size to twice theCount.
		super.setSize(theCount*2);
	}

	public void setX(int idx, float x)
	{
		this.items[idx*2] = x;
	}

	public void setPoint(int idx, float x, float y)
	{
		items[idx*2] = x;
		items[idx*2+1] = y;
	}

	public void setY(int idx, float y)
	{
		this.items[idx*2+1] = y;
	}
}
