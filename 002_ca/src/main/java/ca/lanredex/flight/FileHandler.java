/*
 * Saves and loads one file made of a stamp, a writing counter and then each segment stream in
 * index order. OnSerialize chooses reading or writing. Reading happens only when the file exists,
 * and it fills the segments only if the CRC is valid and the stamp matches. Writing happens only
 * when some segment is flagged modified. Both paths open the stream with the size from GetSize,
 * and both always report true.
 */
package ca.lanredex.flight;

public final class FileHandler
{
    public FileHandler( final FlString pathname, final FileSegmentStream[] pSegmentStreams, final int segmentCount )
    {
        mPathname = new FlString(pathname);
        mSegmentCount = segmentCount;
        mSegmentStreams = pSegmentStreams;
    }

    public final void SetPathname( final FlString pathname )
    {
        mPathname.Assign(pathname);
    }

    // 0 reads the file, anything else writes it
    public final boolean OnSerialize( final int operation )
    {
        boolean returnValue;
        if (operation == 0)
        {
            returnValue = OnReadSync();
        }
        else
        {
            returnValue = OnWriteSync();
        }

        return returnValue;
    }

    public final FileSegmentStream GetSegmentStream( final int segmentStreamId )
    {
        FileSegmentStream pStream = mSegmentStreams[segmentStreamId];
        pStream.SetMode();

        return pStream;
    }

    private void ReadFromFileStream( final FileStream fileStream )
    {
        // Segments are flagged invalid first, so a bad CRC or stamp leaves every segment marked as
        // holding no valid data.
        ResetSerializableData();
        if (fileStream.mIsCRCValid)
        {
            if (fileStream.ReadLong() == 809029632)
            {
                mWritingCount = fileStream.ReadLong();

                for (int i = 0; i < mSegmentCount; ++i)
                {
                    mSegmentStreams[i].Read(fileStream);
                }
            }
        }
    }

    private void WriteToFileStream( final FileStream fileStream )
    {
        fileStream.WriteLong(809029632);
        // The counter is incremented before it is written, so each save stores a count one higher
        // than the last one read or written. FileManager compares these counts to find the newer
        // file.
        fileStream.WriteLong(++mWritingCount);

        for (int index = 0; index < mSegmentCount; ++index)
        {
            mSegmentStreams[index].Write(fileStream);
        }
    }

    public final void ResetSerializableData()
    {
        for (int segmentIndex = 0; segmentIndex < mSegmentCount; ++segmentIndex)
        {
            mSegmentStreams[segmentIndex].SetValidDataFlag(false);
        }
    }

    private boolean AreSegmentsModified()
    {
        for (int i = 0; i < mSegmentCount; ++i)
        {
            if (mSegmentStreams[i].mModified)
            {
                return true;
            }
        }

        return false;
    }

    private int GetSize()
    {
        // file stamp and writing count
        int size = 8;

        for (int index = 0; index < mSegmentCount; ++index)
        {
            size += mSegmentStreams[index].GetSize();
        }

        return size;
    }

    private boolean OnReadSync()
    {
        // A missing file is not treated as an error: the segments keep whatever they held and
        // mWritingCount stays unchanged.
        if (FileStream.FileExists(mPathname))
        {
            FileStream readFileStream = new FileStream(mPathname, (byte) 0, GetSize());
            ReadFromFileStream(readFileStream);
            readFileStream.Close();
        }

        return true;
    }

    private boolean OnWriteSync()
    {
        if (AreSegmentsModified())
        {
            FileStream writeFileStream = new FileStream(mPathname, (byte) 1, GetSize());
            WriteToFileStream(writeFileStream);
            writeFileStream.Close();
        }

        return true;
    }

    public FileSegmentStream[] mSegmentStreams = null;
    public FlString mPathname;
    public int mWritingCount;
    public int mSegmentCount;
}
