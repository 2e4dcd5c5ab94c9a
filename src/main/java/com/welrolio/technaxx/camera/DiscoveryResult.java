/*
 * Holds SDK discovery nodes and a count in two public fields; count is stored separately from the
 * array length.
 */
package com.welrolio.technaxx.camera;

import com.fos.sdk.FosDiscovery_Node;

public class DiscoveryResult
{
  public FosDiscovery_Node[] nodes;
  public int count;
}
