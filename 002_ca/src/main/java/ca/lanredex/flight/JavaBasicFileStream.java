/*
 * Stores each named file as a RecordStore whose last record, with id getNextRecordID()-1, holds
 * the contents. A write deletes the store and adds one fresh record, and if adding fails it puts
 * the old contents back. A read returns that last record. Exceptions are never thrown out;
 * failures show up as null, -1, 0 or false.
 */
package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

public final class JavaBasicFileStream {
	public static int WriteFile$53e38fa(FlString name_, byte[] buffer_, int size_)
	{
	    byte[] rv = AccessFile(name_, buffer_, size_, true);
	    
		if( rv == null )
		{
			return -1;
		}
	    
		// A size of -1 means the whole buffer. For example, a 20-byte buffer written with -1
		// returns 20.
		return size_ == -1 ? rv.length : size_;
	}

	public static byte[] ReadFile(FlString name_)

	{
		return AccessFile(name_, null, 0, false);
	}

	public static int GetFileSize(FlString name_)
	{
		int iFileSize = 0;
		RecordStore record = null;

		try
		{
			record = RecordStore.openRecordStore(StringUtils.CreateJavaString(name_), false);
			// Opening without create fails for a missing name. Any failure returns
			// 0.
			iFileSize = record.getRecordSize(record.getNextRecordID() -1);
		}
		
		catch(Exception e){}
		
		try 
		{
			if( record != null ) { record.closeRecordStore(); }
		}
		catch ( Exception e ) {}
			
		return iFileSize;
	}
	

	private static byte[] AccessFile(FlString name_, byte[] buffer_, int size_, boolean backup_)
	{
		byte[] recordData_ = buffer_;
		// The old contents are read before the store is deleted, so they can be restored if the
		// write fails.
		byte[] previous_ = backup_ ? ReadFile(name_) : null;
		String  fileName_ = StringUtils.CreateJavaString(name_);	
		RecordStore record = null;
		
		if(backup_) // write - delete existing file records 
		{
			try
			{
				// The store is deleted so the rewrite leaves it with a single record. A failure,
				// such as the store not existing yet, is ignored.
				RecordStore.deleteRecordStore(fileName_);
			}
			catch (Exception e) {}			
		}
		

		try
		{
			record = RecordStore.openRecordStore(fileName_, backup_);
			
			if( backup_ ) // write
			{
				if(size_ == -1 )
				{
					size_ = recordData_.length;
				}
				
				record.addRecord(recordData_, 0, size_);
			}
			else
			{
				// On a read, a store that cannot be opened makes the exception path return null,
				// because no backup is made on reads.
				recordData_ = record.getRecord(record.getNextRecordID() -1);
			}
		}

		catch(Exception e)
		{
			// A failed write returns null and re-adds the previous contents. If opening the store
			// was what failed, it is reopened with create set.
			if( backup_ )
			{
				recordData_ = null;
				if( previous_ != null )
				{
					try
					{
						if( record == null ) { record = RecordStore.openRecordStore(fileName_, true); }
						record.addRecord(previous_, 0, previous_.length);
					}
					catch (Exception r) {}
				}
			}
		}

		// clean
		
		try 
		{
			// The store is closed whether or not an earlier step failed.
			if( record != null ) { record.closeRecordStore(); }
		}
		
		catch ( Exception e ) {}
			
		return recordData_;
	}

	public static boolean FileExists(FlString name_)
	{
		// A file counts as existing only if opening it without create succeeds and closing it does
		// not throw.
		boolean exists_ = true;
		RecordStore record = null;

		try
		{
			record = RecordStore.openRecordStore(StringUtils.CreateJavaString(name_), false);
		}
		catch ( Exception e )
		{
			exists_ = false;
		}
		
		try 
		{
			if( record != null ){ record.closeRecordStore(); }
		}
		
		catch ( Exception e )
		{
			exists_ = false;
		}
			
		return exists_;
	};

};
