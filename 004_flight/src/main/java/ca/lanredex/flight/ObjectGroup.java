package ca.lanredex.flight;

// A container of {@link EventListener} children that drives their updates
public class ObjectGroup extends EventListener
{
   /** The children of the group. */
   public ElementList children;

   /** The elapsed time in milliseconds. */
   public int elapsed;

   /** The done flag. */
   public boolean done;

   /** 16.16 fixed-point scale applied to the elapsed time. */
   private FixedPoint position = new FixedPoint(FixedPoint.one(16));

   /** Fraction of the scaled time carried over to the next update. */
   private FixedPoint velocity = new FixedPoint(FixedPoint.zero(16));

   /** Whether the group has pending removals. */
   private boolean dirty;

   // - Construction -

   /**
    * Constructs an empty group with unit scale.
    */
   public ObjectGroup()
   {
      children = new ElementList();
   }

   // - Updating -

   /**
    * Advances the group and propagates the event to all children.
    */
   public final void handleEvent(int componentId, int elapsed) {
      if (!isDone())
      {
         // A scale of exactly one passes elapsed through unchanged.
         if (!position.equalsValue(FixedPoint.one(16)))
         {
            // Scale the elapsed time, keeping the fraction for the next update
            FixedPoint delta = FixedPoint.fromParts(elapsed, 16);
            Counter.increment();
            // 16.16 product: a scale of 0.5 turns 33 ms into 16.5. That gives 16 now with 0.5
            // carried, so the next 33 ms gives 17.
            long product = (long)delta.value * position.value;
            FixedPoint result = new FixedPoint(new FixedPoint((int)(product >> 16), (byte)0).plus(velocity));
            Counter.increment();
            elapsed = result.value >> 16;
            FixedPoint whole = FixedPoint.fromParts(elapsed, 16);
            Counter.increment();
            velocity = new FixedPoint(result.value - whole.value, (byte)0);
         }

         // Children receive the running total as the componentId and this update's scaled time as
         // elapsed.
         this.elapsed += elapsed;
         updateChildren(this.elapsed, elapsed);
      }

      // Pending removals are flushed even when the group is done.
      flushRemovals();
   }

   /**
    * Resets the elapsed time and marks the group as done.
    */
   public final void reset()
   {
      elapsed = 0;
      // Once done, handleEvent only flushes removals.
      done = true;
   }

   /**
    * Adds a child if not already present.
    */
   public void addChild(final EventListener child)
   {
      // Duplicates are ignored.
      if (!hasChild(child))
      {
         children.add(child);
      }
   }

   /**
    * Restores the group state and its children from the given reader.
    */
   public void load(final ObjectReader auxStream)
   {
      elapsed = auxStream.readInt();
      done = auxStream.readBoolean();
      position = auxStream.readCursor();

      ElementList arr = children;
      int count = auxStream.readInt();
      // The child list is replaced outright, so there are no pending removals left.
      arr.elements.removeAllElements();
      arr.elements.ensureCapacity(count);
      for (int i = 0; i < count; i++)
      {
         arr.add((EventListener)auxStream
            .readObject((byte)-1, true, false));
      }

      dirty = false;
   }

   /**
    * Sets the current position of the group.
    */
   public final void setPosition(final FixedPoint newPosition)
   {
      Counter.increment();
      // A fresh object is used, so the caller's instance is not stored.
      FixedPoint copy = new FixedPoint(newPosition);
      copy.value = newPosition.value;
      position = copy;
   }

   /**
    * Returns a copy of the current position of the group.
    */
   public final FixedPoint getPosition()
   {
      Counter.increment();
      FixedPoint copy = new FixedPoint(position);
      copy.value = position.value;
      return copy;
   }

   /**
    * Returns whether the given child is registered with this group.
    */
   public final boolean hasChild(final EventListener child)
   {
      return children.indexOf(child) >= 0;
   }

   /**
    * Marks an existing child for removal.
    */
   public void removeChild(final EventListener child)
   {
      int index = children.indexOf(child);
      if (index >= 0)
      {
         // The slot is nulled instead of removed, so indices stay valid during updateChildren.
         // flushRemovals compacts the list later.
         children.setAt(null, index);
         dirty = true;
      }
   }

   /**
    * Returns whether the group is done.
    */
   public final boolean isDone()
   {
      if (done)
         return true;
      // A scale of zero also counts as done.
      return position.equalsValue(FixedPoint.zero(16));
   }

   /**
    * Flushes pending removals if dirty.
    */
   public void flushRemovals()
   {
      if (dirty)
      {
         ElementList arr = children;
         int nullIndex;
         // Each hole is filled with the last element, so child order is not kept.
         while ((nullIndex = arr.indexOf(null)) != -1)
         {
            arr.setAt(arr.get(arr.elements.size() - 1),
               nullIndex);
            arr.elements.removeElementAt(arr.elements.size() - 1);
         }
         dirty = false;
      }
   }

   // - Internals -

   /**
    * Propagates the group event to every registered child.
    */
   public void updateChildren(final int componentId, final int elapsed)
   {
      int activeEnd = children.elements.size();
      // Children added during this loop sit past activeEnd and get 0 elapsed this time.
      for (int i = 0; i < children.elements.size(); i++)
      {
         EventListener child = children.get(i);
         if (child != null)
         {
            child.handleEvent(componentId,
               (i >= activeEnd) ? 0 : elapsed);
         }
      }
   }

}
