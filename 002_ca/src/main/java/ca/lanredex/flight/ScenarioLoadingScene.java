/*
 * A loading scene that, on Initialize, acquires the current scenario's shared resources and steps
 * the scenario process with event 4, while its Load, Unload and IsLoaded also drive the process's
 * scenario loader. It counts as loaded only when both that loader's package and the base scene
 * report loaded.
 */
package ca.lanredex.flight;

final public class ScenarioLoadingScene extends BaseScene
{
	// ---  APPLICATION STATE MACHINE SECTION -----------------------------------
    
    public void AttachScene() 
    {
        ;// Nothing here;
    }

    public void ReceiveFocus()
    {
        OnCommand( 4 );        
    }

    // -------------------------------------------------------------------------
    
    public void Initialize() {
        
        super.Initialize();
        
        ScenarioProcess scenarioProcess = GameApp.Get().GetScenarioProcess();
        scenarioProcess.AcquireScenarioResources();
        scenarioProcess.Step$255f295(4);
    }
    
    public void GetEntryPoints() 
    {
    }

    public void Load() 
    {
        super.Load();        
        GameApp.Get().GetScenarioProcess().mScenarioLoader.Load();
    }
    
    public void Unload()
    {
        super.Unload();        
        // Unloads the loader's package and drops the process's reference to the loader.
        GameApp.Get().GetScenarioProcess().UnloadScenarioLoader();
    }

    public boolean IsLoaded()
    {
        return GameApp.Get().GetScenarioProcess().mScenarioLoader.IsLoaded() 
                && super.IsLoaded();
    }

    public ScenarioLoadingScene()
    {
        super(36, 3113055);
        AddType(1);
    }
}
