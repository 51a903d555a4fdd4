// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.rest.client.query;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/** A page, counted from 1, carrying an OData query. */
public class PageOdataRequest extends PageRequest {
  private final OdataQuery query;

  public PageOdataRequest(int page, int size) {
    this(page, size, new OdataQuery());
  }

  public PageOdataRequest(int page, int size, OdataQuery query) {
    super(page - 1, size, Sort.unsorted());
    this.query = query;
  }

  /** Every record that matches the query. */
  public PageOdataRequest(OdataQuery query) {
    this(1, Integer.MAX_VALUE, query);
  }

  public OdataQuery getQuery() {
    return query;
  }
}
