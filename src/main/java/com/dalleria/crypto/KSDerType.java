/*
 * Result holder filled by KSDer readers: content length, contents, bytes consumed, plus per-type
 * num, bool, spec and unusedBit.
 */
package com.dalleria.crypto;

public final class KSDerType
{
  public 	KSDerType()
  {
  }

  public 	KSDerType(int size)
  {
    dest = new byte[size];
  }
  public int		len;
  public byte[]	dest;
  public int	ret;
  public int	num;
  public boolean	bool;
  public int	spec;
  public int	unusedBit;
}
