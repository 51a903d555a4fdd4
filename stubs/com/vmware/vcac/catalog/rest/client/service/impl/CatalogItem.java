// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.catalog.rest.client.service.impl;

public class CatalogItem {
  private String name;

  public String getName() {
    return name;
  }
}
