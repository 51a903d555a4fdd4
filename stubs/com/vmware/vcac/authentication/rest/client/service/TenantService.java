// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.authentication.rest.client.service;

import com.vmware.vcac.platform.rest.client.RestClient;
import com.vmware.vcac.platform.rest.client.services.AbstractService;

public class TenantService extends AbstractService {
  public TenantService(RestClient restClient) {
    super(restClient);
  }
}
