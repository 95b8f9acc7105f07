/*
 * Holds a cheat's digit code and parameter length and whether it is on; Activate here ignores its
 * parameter.
 */
package ca.lanredex.flight;

public class Cheat
{
  public boolean mActivated;
  public int mId = 31;
  public int mParamLength;
  public int[] mCode = null;
  public int mCodeLength;

public boolean IsActivated()
{
  return mActivated;
}
  
public void Activate(int param)
{
  mActivated = true;
}

public void Deactivate()
{
  mActivated = false;
}

public void ModifyMenusData()
{
}
}
