/*
 * Keeps the application's save data in two alternating files in the data directory, each with its
 * own handler and five segment streams. OnLoad reads both files and keeps the one with the higher
 * writing count, pointing it at the other file's path. It then fills the settings, statistics,
 * scenario id and achievements from that handler's segments. OnSave writes only that handler, so
 * successive load-and-save cycles alternate between the two paths.
 */
package ca.lanredex.flight;

public final class FileManager
{
    public FileManager()
    {
        FlString path = new FlString(FlApplication.GetDataDir().Add(StringUtils.CreateString("a")));
        mFile = new FileHandler(path.Add(new FlString(1)), AllocateSegments(), 5);
        mFileBackup = new FileHandler(path.Add(new FlString(2)), AllocateSegments(), 5);
    }

    public final int OnLoad()
    {
        // Both files are read before they are compared. A file that is missing or fails its check
        // keeps a writing count of 0 and loses the comparison; if both do, mFile wins the tie.
        mFile.OnSerialize( 0 );
        mFileBackup.OnSerialize( 0 );

        SelectMostRecentFileAndAlternateBackup();
        ReadApplicationObjects();

        return 3;
    }

    public final boolean OnSave()
    {
        return mFile.OnSerialize( 1 );
    }

    public final void WriteObject( final int writeId )
    {
        FileHandler fileHandler = mFile;
        // Ids 0 to 3 map to settings, statistics, scenario id and achievements. Segment 4 is not
        // written here, and other ids do nothing.
        switch (writeId)
        {
            case 0:
                GameApp.Get().GetSettings().Write( fileHandler.GetSegmentStream(0) );
                break;
            case 1:
                GameApp.Get().GetStatistics().Write( fileHandler.GetSegmentStream(1) );
                break;
            case 2:
                GameApp.Get().GetScenarioProcess().WriteScenarioId();
                break;
            case 3:
                GameApp.Get().GetAchievements().Write( fileHandler.GetSegmentStream(3) );
                break;
            default:
                break;
        }
    }
    public final void WriteApplicationObjects()
    {
        for (int objectIndex = 0; objectIndex < 4; objectIndex++)
        {
            WriteObject( objectIndex );
        }
    }

    private void ReadObject( final int readId )
    {
        FileHandler fileHandler = mFile;
        switch (readId)
        {
            case 0:
                GameApp.Get().GetSettings().Read( fileHandler.GetSegmentStream(0) );
                break;
            case 1:
                GameApp.Get().GetStatistics().Read( fileHandler.GetSegmentStream(1) );
                break;
            case 2:
                GameApp.Get().GetScenarioProcess().ReadScenarioId();
                break;
            case 3:
                GameApp.Get().GetAchievements().Read( fileHandler.GetSegmentStream(3) );
                break;
            default:
                break;
        }
    }
    private void ReadApplicationObjects()
    {
        for (int objectIndex = 0; objectIndex < 4; objectIndex++)
        {
            ReadObject( objectIndex );
        }
    }

    public final FileSegmentStream GetInputSegmentStream( final int segmentId )
    {
        return mFile.GetSegmentStream( segmentId );
    }
    public final FileSegmentStream GetOutputSegmentStream( final int segmentId )
    {
        return mFile.GetSegmentStream( segmentId );
    }

    public final void ResetSegmentStream()
    {
        mFile.ResetSerializableData();
    }

    /**
     * Each handler gets its own five streams, so the two files never share segment objects. Every
     * index from 0 to 4 is filled, even though index 4 is assigned out of order.
     */
    private FileSegmentStream[] AllocateSegments()
    {
        FileSegmentStream[] stream = new FileSegmentStream[5];

        stream[0] = new FileSegmentStream( 51 );
        stream[1] = new FileSegmentStream( 37 );
        stream[4] = new FileSegmentStream( 400 );
        stream[2] = new FileSegmentStream( 13 );
        stream[3] = new FileSegmentStream( 61 );

        return stream;
    }

    private void SelectMostRecentFileAndAlternateBackup()
    {
        FileHandler     mainFileHandler;
        FileHandler     oldFileHandler;

        if (mFileBackup.mWritingCount > mFile.mWritingCount)
        {
            // the backup was saved more recently than the main file
            mainFileHandler = mFileBackup;
            oldFileHandler = mFile;
        }
        else
        {
            mainFileHandler = mFile;
            oldFileHandler = mFileBackup;
        }

        // the next save goes over the older file so the most recent one stays intact
        mainFileHandler.SetPathname(oldFileHandler.mPathname);
        // Example: a count of 7 in the main file and 8 in the backup make the backup's data
        // current, and the next save writes count 9 to the main file's path. mFileBackup is
        // cleared after the swap.
        mFile = mainFileHandler;
        mFileBackup = null;
    }

    public FileHandler     mFileBackup;
    public FileHandler     mFile;
}
