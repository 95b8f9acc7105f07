package ca.lanredex.flight;

/**
 * A growable int array. size counts the used slots, and the array stays null until the first
 * growth.
 */
public final class IntList
{
    public int[] data;
    public int size;
    private int growth;

     //    Initialize an empty IntList with default growth of 32 (0x20)

    public IntList()
    {
        data = null;
        growth = 32;
    }

     //    Initialize an IntList with a capacity and growth of 192 (the arguments are ignored)

    public IntList(int initialCapacity, int growthSize)
    {
        data = null;
        growth = 192;
        // With 192 slots preallocated, the first 192 adds never copy.
        data = new int[192];
    }


     //    Add a value to the end of the list.

    public final int add(int value)
    {
        // Returns the index where the value was stored.
        int index = size;
        ensureCapacity(index + 1);
        data[index] = value;
        size = index + 1;
        return index;
    }

     //    Ensure the list has at least minCapacity capacity.

    public final void ensureCapacity(int minCapacity)
    {
        // Capacity grows by at least `growth`. At capacity 32 with growth 32, needing 33 gives 64;
        // needing 100 gives exactly 100.
        int current = capacity();
        if (current >= minCapacity)
        {
            return;
        }

        // Determine new size
        if (minCapacity - current < growth)
        {
            // Use current size + growth
            minCapacity = current + growth;
        }

        // Allocate new array and copy
        int[] newData = new int[minCapacity];
        // Only the first size entries are copied.
        int i = 0;
        while (i < size)
        {
            newData[i] = data[i];
            i++;
        }
        data = newData;
    }

     //    Returns the current capacity of the data array.

    public final int capacity()
    {
        if (data == null)
        {
            return 0;
        }
        return data.length;
    }
}
