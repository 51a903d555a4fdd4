// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.catalog.rest.client.service.impl;

import com.vmware.vcac.platform.rest.client.RestClient;
import com.vmware.vcac.platform.rest.client.services.AbstractService;

import java.util.List;

import org.springframework.data.domain.Pageable;

public class ConsumerCatalogItemService extends AbstractService {
  public ConsumerCatalogItemService(RestClient restClient) {
    super(restClient);
  }

  public List<CatalogItem> getCatalogItems(Pageable pageable) {
    return restClient.get("/items", pageable, CatalogItem.class);
  }
}
