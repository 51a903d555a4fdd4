/*
 * Exposes a small REST client console to Python through a Py4J gateway, with this object as the
 * gateway's entry point. A Python caller must call connect first, which creates the shared
 * ConsumerService, then authenticate, which records an Authentication on it; registry() refuses to
 * run until both fields are set. It then hands back a RestRegistry built on the same
 * ConsumerService. The remaining methods are helpers that build paging and OData query arguments
 * for service calls, plus a help text.
 */
package cafe;

import com.vmware.cafe.consumer.ConsumerService;
import com.vmware.vcac.platform.rest.client.RestClient;
import com.vmware.vcac.platform.rest.client.authentication.Authentication;
import com.vmware.vcac.platform.rest.client.query.OdataQuery;
import com.vmware.vcac.platform.rest.client.query.PageOdataRequest;
import com.vmware.vcac.platform.security.SslCertificateTrust;

import org.springframework.data.domain.Pageable;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import py4j.GatewayServer;

public class RestEntryPoint {
  /**
   * Set by connect and read by authenticate and registry; null until connect succeeds.
   */
  private ConsumerService consumerService;
  /**
   * Only checked for null in registry(), where it gates access to the services; it is never
   * otherwise read here.
   */
  private Authentication authentication;

  /**
   * Returns a status string rather than throwing, so a Python caller sees the message directly.
   */
  public String connect(String vcacUrl) {
    // Null, empty or whitespace-only URLs are rejected, and the existing consumerService is left
    // as it was.
    if (!StringUtils.hasText(vcacUrl)) {
      return "No host URL provided as parameter. Usage: 'connect(hostUrl)'";
    }
    // Each call replaces any earlier connection; the certificate trust mode is fixed to VERIFY.
    consumerService = new ConsumerService(vcacUrl, SslCertificateTrust.VERIFY);
    return "Connected";
  }

  public String authenticate(String tenant, String username, String password) {
    // Returns a usage message instead of failing when connect has not yet created a service.
    if (consumerService == null) {
      return "No server host available. Use 'connect(hostUrl)' first.";
    }
    authentication = consumerService.authenticate(tenant, username, password);
    return "Authentication successful.";
  }

  /**
   * Returns the client's shared MAX_PAGE constant rather than a new request, for fetching every
   * record in one page.
   */
  public Pageable all() {
    return RestClient.MAX_PAGE;
  }

  /**
   * The three overloads forward their arguments unchanged to the matching PageOdataRequest
   * constructor.
   */
  public static PageOdataRequest page(int page, int size) {
    return new PageOdataRequest(page, size);
  }

  public static PageOdataRequest page(int page, int size, OdataQuery oDataQuery) {
    return new PageOdataRequest(page, size, oDataQuery);
  }

  public static PageOdataRequest page(OdataQuery oDataQuery) {
    return new PageOdataRequest(oDataQuery);
  }

  /**
   * Returns an empty query that the caller fills with OData parameters such as $filter and
   * $orderby before wrapping it with page.
   */
  public OdataQuery query() {
    return new OdataQuery();
  }

  /**
   * Assert.notNull throws IllegalArgumentException with the given message, so calling this before
   * connect or authenticate fails rather than returning null.
   */
  public RestRegistry registry() {
    Assert.notNull(consumerService, "No server host available. Use 'connect(hostUrl)' first.");
    Assert.notNull(authentication, "No authentication available. Use 'authenticate(tenant, username, password)' first.");
    // A new registry is created on every call, and each one looks up its reflective method again
    // in its constructor.
    return new RestRegistry(consumerService);
  }


  /**
   * Builds the help text shown to the Python user, including a walk-through of the connect,
   * authenticate, registry and service call order.
   */
  public String docs() {
    StringBuilder sb = new StringBuilder();
    sb.append("\n*******************************************************************************\n");
    sb.append("  - connect('vcacUrl') - connects to a specific VCAC server.\n");
    sb.append("  - authenticate('tenant', 'username', 'password' - authenticates the current user.\n");
    sb.append("  - registry() - list all available rest services.\n\n");
    sb.append("  --- Walk-through example ---\n\n");
    sb.append("    gateway.connect(\"http://vcac.example\")\n");
    sb.append("    gateway.authenticate(\"tenant1\", \"user@company.example\", \"password\")\n");
    sb.append("    registry = gateway.registry()\n");
    sb.append("    print registry.docs()\n");
    sb.append("    catalogItemService = registry.service('consumerCatalogItemService')\n");
    sb.append("    catalogItems = catalogItemService.getCatalogItems(gateway.all())\n");
    sb.append("    catalogItem = catalogItems.iterator().next()\n");
    sb.append("    print catalogItem.getName()\n\n");
    sb.append("  --- Rest pagination, filtering and sorting helpers ---\n");
    sb.append("      - all() - creates Pageable object to return all records.\n");
    sb.append("      - page(page, size) - specify the pageable size and page number.\n");
    sb.append("      - page(page, size, query) - specify the pageable size, page number and query.\n");
    sb.append("      - page(query) - specify the the oData query.\n");
    sb.append("      - query() - creates oData query condition when retrieving multiple records.\n\n");
    sb.append("      -- Examples:\n\n");
    sb.append("        -- get all:\n\n");
    sb.append("        catalogItems = catalogItemService.getCatalogItems(gateway.all())\n\n");
    sb.append("        -- define page size and page number:\n\n");
    sb.append("        catalogItems = catalogItemService.getCatalogItems(gateway.page(1,20))\n\n");
    sb.append("        -- or with query:\n\n");
    sb.append("        query = gateway.query()\n");
    sb.append("        query.setParam(\"$filter\", \"name eq 'cafe sdk test'\")\n");
    sb.append("        query.setParam(\"$orderby\", \"name desc\")\n");
    sb.append("        page = gateway.page(1,20, query)\n");
    sb.append("        catalogItems = catalogItemService.getCatalogItems(page)\n\n");
    sb.append("  --- Additional information ---\n");
    sb.append("   -- Create new classes gateway.jvm. + the package and classname of the class:\n");
    sb.append("       arrayList = gateway.jvm.java.util.ArrayList()\n");
    sb.append("       random = gateway.jvm.java.util.Random()\n\n");
    sb.append("   -- Import classes:\n");
    sb.append("       java_import(gateway.jvm,'java.util.*')\n");
    sb.append("       arrayList = gateway.jvm.ArrayList()\n");
    sb.append("       hashMap = gateway.jvm.HashMap()\n\n");
    sb.append("  --- More information ---\n");
    sb.append("   -- Frequently Asked Questions: http://py4j.sourceforge.net/faq.html\n");
    sb.append("   -- Docs: http://py4j.sourceforge.net/contents.html\n");
    sb.append("\n*******************************************************************************\n");
    return sb.toString();
  }

  public static void main(String[] args) {
    // Registers a new instance as the entry point, so Python clients reach its public methods
    // through the gateway object.
    GatewayServer gatewayServer = new GatewayServer(new RestEntryPoint());
    gatewayServer.start();
    System.out.println("CAFE REST API Gateway Server Started");
  }
}
