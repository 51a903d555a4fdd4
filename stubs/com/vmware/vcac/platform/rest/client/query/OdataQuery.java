// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.rest.client.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class OdataQuery {
  private final Map<String, String> params = new LinkedHashMap<String, String>();

  public void setParam(String name, String value) {
    params.put(name, value);
  }

  public Map<String, String> getParams() {
    return params;
  }
}
