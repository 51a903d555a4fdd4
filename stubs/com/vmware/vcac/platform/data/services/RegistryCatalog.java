// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.data.services;

public enum RegistryCatalog {
  CATALOG_SERVICE, WORK_ITEM_SERVICE, AUTHORIZATION_SERVICE, AUTHENTICATION_SERVICE, APPROVAL_SERVICE
}
