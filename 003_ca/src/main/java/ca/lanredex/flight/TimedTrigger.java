package ca.lanredex.flight;

// Animator whose values are produced by a value track on each update
public final class TimedTrigger extends WidgetAnimator
{
    // Track that produces the animated values
    public ValueTrack target;

    @Override
    public final void update(int deltaTime, int state)
    {
        if (this.widget == null)
        {
            return;
        }

        // Evaluate the target track into the current values
        this.target.evaluate(deltaTime, this.values);

        WidgetAnimator self = this;

        // On the first update the widget writes its current property into the values before
        // anything is applied.
        if (self.widget != null)
        {
            // First update: let the widget write its property into the values
            if (self.started == 0)
            {
                self.widget.syncProperty(self.property, false, self);
                self.started = 1;
            }

            // Check for state changes
            WidgetAnimator self2 = self;
            boolean changed = false;

            // Values 0-3 are compared with the copy saved in slots 8-11 at the last apply. applied
            // == 0 forces the first apply.
            if (self2.applied != 0)
            {
                int i;

                // Compare current values with the copy saved at index 8
                for (i = 0; i < 4; i++)
                {
                    if (self2.values[i + 8] != self2.values[i + 0])
                    {
                        changed = true;
                        break;
                    }
                }
                if (i >= 4)
                {
                    changed = false;
                }
            }
            else
            {
                changed = true;
            }

            // Apply only if the values changed
            if (changed)
            {
                // Apply the values to the widget's property
                self.widget.syncProperty(self.property, true, self);

                // Save current values for next comparison
                int i;
                for (i = 0; i < 4; i++)
                {
                    // A snapshot taken after applying, so an unchanged track causes no further
                    // syncProperty calls.
                    self2.values[i + 8] = self2.values[i + 0];
                }

                self.applied = 1;
            }
        }
    }

     //    Loads the base data, then resolves the target track (type 89).

    @Override
    public final void load(ResourceLoader saveEntry)
    {
        super.load(saveEntry);

        ValueTrack prevTarget = this.target;
        ValueTrack prevTarget2 = this.target;
        ValueTrack prevTarget3 = this.target;
        // Reads the reference tagged 89 and converts it to the track evaluated in update().
        this.target = ValueTrack.fromObject(saveEntry.readReference((byte)89, false, false));
    }
}
