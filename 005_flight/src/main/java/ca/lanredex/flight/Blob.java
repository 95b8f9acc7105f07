package ca.lanredex.flight;

public final class Blob
{
  //! \brief Raw data bytes
  public byte[] mData;
}
