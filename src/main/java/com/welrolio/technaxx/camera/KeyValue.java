/*
 * Mutable pair of public strings, both null until assigned.
 */
package com.welrolio.technaxx.camera;

public class KeyValue
{
  public String key, value;
}
