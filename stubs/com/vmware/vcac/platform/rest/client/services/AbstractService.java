// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.rest.client.services;

import com.vmware.vcac.platform.rest.client.RestClient;

public abstract class AbstractService {
  protected final RestClient restClient;

  public AbstractService(RestClient restClient) {
    this.restClient = restClient;
  }
}
