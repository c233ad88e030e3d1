package GUID;

import java.util.UUID;

/**
 * Creates the unique IDs of the live-show objects and players.
 */
public class LiveGUID
{
  public static String getUID()
  {
    return UUID.randomUUID().toString();
  }
}
