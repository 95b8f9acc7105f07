/*
 * Owns a fixed table of twenty songs, each given its table index as its id, plus credit strings,
 * song packages and a pool of up to twenty entries with stored type size 5.
 */
package ca.lanredex.flight;

public final class SongManager {
	
	public MetaPackage mSongsMetaPackage;
	public MetaPackage mCurrentSongMetaPackage;

	public Song[] mSongs;

	public FlString mSongCredits;
	public FlString mMTVCredits;
	public SongPool mSongPool ;

	public SongManager(){
	    this.mSongs = new Song [20];
	
		for(int i = 0; i < 20; i++){
	      this.mSongs[i] = new Song();
	   }
	   this.mSongCredits = new FlString();
	   this.mMTVCredits = new FlString();
	   this.mSongPool = new SongPool(20, 5);
	   for(int i = 0;i < 20 ;i++)
	   {
	      this.mSongs[i].mSongId = i;
	   }
	}
}
