// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.cafe.consumer;

import com.vmware.vcac.platform.data.services.RegistryCatalog;
import com.vmware.vcac.platform.rest.client.RestClient;
import com.vmware.vcac.platform.rest.client.authentication.Authentication;
import com.vmware.vcac.platform.security.SslCertificateTrust;

import java.net.URI;
import java.net.http.HttpRequest;

/** The services of one server; the JDK client checks server certificates, as VERIFY asks. */
public class ConsumerService {
  private final String url;
  private Authentication authentication;

  /**
   * This stub ignores the trust argument, so the JDK client's default certificate checks always
   * apply; the SDK's client is set up from it.
   */
  public ConsumerService(String url, SslCertificateTrust trust) {
    this.url = url;
  }

  public Authentication authenticate(String tenant, String username, String password) {
    String body = RestClient.JSON.createObjectNode().put("tenant", tenant).put("username", username).put("password", password).toString();
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + "/identity/tokens")).POST(HttpRequest.BodyPublishers.ofString(body));
    authentication = RestClient.send(request, RestClient.JSON.constructType(Authentication.class));
    return authentication;
  }

  public RestClient getRestClientByEndPointType(RegistryCatalog catalog) {
    return new RestClient(url + "/" + catalog.name().toLowerCase().replace('_', '-'), authentication);
  }
}
