package ca.lanredex.flight;

public final class BootAppProcess
{
  public int[] mStateStack = null;
  /**
   * -1 means the stack is empty. The stack has room for 10 states.
   */
  public int mStateStackTopIdx;

  public boolean mLoading;

  public BootAppProcess()
  {
    // States are pushed from last to first so the first state to run ends up on top of the stack

    mStateStackTopIdx = -1;
    mStateStack = new int[10];  
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(9, this);  
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(8, this);   
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(7, this);    
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(5, this);    
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(4, this);    
    // With this order state 2 runs first and state 9 last.
    StaticHost0.ca_lanredex_flight_BootAppProcess_PushState_SB(2, this);
  }
  
}
