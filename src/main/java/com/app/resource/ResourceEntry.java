/*
 * Base resource type; unless overridden, an entry never reports ready.
 */
package com.app.resource;

public class ResourceEntry
{
  public boolean isReady()
  {
    return false;
  }
}
