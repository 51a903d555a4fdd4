// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.security;

public enum SslCertificateTrust {
  VERIFY
}
