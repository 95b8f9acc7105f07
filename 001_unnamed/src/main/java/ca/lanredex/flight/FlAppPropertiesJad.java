package ca.lanredex.flight;

import javax.microedition.midlet.MIDlet;

/**
 * Application properties defined in the JAD file.
 */
public class FlAppPropertiesJad extends FlAppPropertiesBaseImp
{
    /**
     * Constructor.
     */
    public FlAppPropertiesJad ()
    {
        // no op
    }

    /**
     * Method used to allocate required dynamic memory
     */
    public void ConcreteLoad ()
    {
        // no op
    }

    /**
     * Method used to free needed dynamic memory
     */
    public void ConcreteClear ()
    {
        // no op
    }

    /**
     * Get the given value.
     * @param inKey the property key for reading the JAD field
     * @return a string with the property value, or "NULL" if it is not defined.
     */
    public String GetValue (String inKey)
    {
        String tempValue = null;
        try
        {            
            // Any failure here, including a null key or an application instance that is not a
            // MIDlet, leaves tempValue null and so yields "NULL".
            MIDlet midlet = (MIDlet) J2MEApp.instance;            
            tempValue = midlet.getAppProperty (inKey);
        }
        catch (Exception exc)
        {
            // silently ignore the exceptions
        }
        // getAppProperty returns null for a key the descriptor and manifest do not define. A
        // defined value that is literally "NULL" cannot be told apart from a missing one.
        if (tempValue == null)
        {            
            tempValue = "NULL";
        }        
        return tempValue;
    }

    /**
     * Instantiates an array of FlAppPropertiesJad objects.
     */
    public static FlAppPropertiesJad[] InstArrayFlAppPropertiesJad (int count)
    {
        // Every element is a new instance, never null. A count of 0 gives an empty array, and a
        // negative count throws NegativeArraySizeException.
        FlAppPropertiesJad[] arr = new FlAppPropertiesJad[count];
        for (int cpt1 = 0; cpt1 < count; cpt1 ++)
        {
            arr[cpt1] = new FlAppPropertiesJad ();
        }
        return arr;
    }


    /**
     * Instantiates a bi-dimensionnal array of FlAppPropertiesJad objects.
     */
    public static FlAppPropertiesJad[][] InstArrayFlAppPropertiesJad (int count1, int count2)
    {
        FlAppPropertiesJad[][] arr = new FlAppPropertiesJad[count1][];
        for (int cpt1 = 0; cpt1 < count1; cpt1 ++)
        {
            // Each row gets its own array filled with count2 new instances.
            arr[cpt1] = new FlAppPropertiesJad[count2];
            for (int cpt2 = 0; cpt2 < count2; cpt2 ++)
            {
                arr[cpt1][cpt2] = new FlAppPropertiesJad ();
            }
        }
        return arr;
    }

    /**
     * Instantiates a tri-dimensionnal array of FlAppPropertiesJad objects.
     */
    public static FlAppPropertiesJad[][][] InstArrayFlAppPropertiesJad (int count1, int count2, int count3)
    {
        FlAppPropertiesJad[][][] arr = new FlAppPropertiesJad[count1][][];
        for (int cpt1 = 0; cpt1 < count1; cpt1 ++)
        {
            arr[cpt1] = new FlAppPropertiesJad[count2][];
            for (int cpt2 = 0; cpt2 < count2; cpt2 ++)
            {
                arr[cpt1][cpt2] = new FlAppPropertiesJad[count3];
                for (int cpt3 = 0; cpt3 < count3; cpt3 ++)
                {
                    arr[cpt1][cpt2][cpt3] = new FlAppPropertiesJad ();
                }
            }
        }
        return arr;
    }
}
