package ca.lanredex.flight;

/**
 * Holds one file's pathname, its segment count and its array of segment streams. The pathname is
 * taken through a new FlString made from the one passed in.
 */
public final class FileHandler {
    public FlString mPathname;
    public int mSegmentCount;
    public int mWritingCount;
    public FileSegmentStream[] mSegmentStreams;

    public FileHandler(FlString flString, FileSegmentStream[] fileSegmentStreamArr, int i) {
        this.mSegmentStreams = null;
        this.mPathname = new FlString(flString);
        // The count is stored as given and is not checked against the array's length.
        this.mSegmentCount = i;
        this.mSegmentStreams = fileSegmentStreamArr;
    }
}
