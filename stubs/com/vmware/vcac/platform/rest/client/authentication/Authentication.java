// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.rest.client.authentication;

/** The token that the server issued. */
public class Authentication {
  private String token;

  public String getToken() {
    return token;
  }
}
