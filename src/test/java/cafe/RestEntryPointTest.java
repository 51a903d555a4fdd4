package cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vmware.vcac.catalog.rest.client.service.impl.CatalogItem;
import com.vmware.vcac.catalog.rest.client.service.impl.ConsumerCatalogItemService;
import com.vmware.vcac.platform.rest.client.query.OdataQuery;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.domain.Pageable;

import py4j.GatewayServer;
import server.StandInServer;

public class RestEntryPointTest {
  private static String url;
  private final RestEntryPoint gateway = new RestEntryPoint();

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the system pick a free port, and the bound port is read back so that the URL
    // points at it.
    url = "http://localhost:" + StandInServer.start(0).getAddress().getPort();
  }

  private RestEntryPoint signedIn() {
    gateway.connect(url);
    gateway.authenticate("qe", "fritz@example.com", "s3cret");
    return gateway;
  }

  @Test
  public void mainAnswersDocsOverPy4j() throws Exception {
    RestEntryPoint.main(new String[0]);
    try (Socket socket = new Socket("localhost", GatewayServer.DEFAULT_PORT)) {
      // This speaks py4j's wire protocol directly: call (c) the docs method on the entry point
      // (t), then end (e). A reply that starts with !ys is a successful string return.
      socket.getOutputStream().write("c\nt\ndocs\ne\n".getBytes());
      String answer = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
      assertTrue(answer, answer.startsWith("!ys") && answer.contains("Walk-through example"));
    }
  }

  @Test
  public void connect() {
    // An empty URL returns a usage message instead of throwing.
    assertEquals("No host URL provided as parameter. Usage: 'connect(hostUrl)'", gateway.connect(""));
    assertEquals("Connected", gateway.connect(url));
  }

  @Test
  public void authenticate() {
    // Before connect, authenticate answers with a hint string rather than an exception.
    assertEquals("No server host available. Use 'connect(hostUrl)' first.", gateway.authenticate("qe", "fritz@example.com", "s3cret"));
    gateway.connect(url);
    // A wrong password gets a 401 from the server, and RestClient.send turns that into this
    // IllegalStateException rather than a message string.
    assertThrows(IllegalStateException.class, () -> gateway.authenticate("qe", "fritz@example.com", "wrong"));
    assertEquals("Authentication successful.", gateway.authenticate("qe", "fritz@example.com", "s3cret"));
  }

  @Test
  public void registryNeedsAuthentication() {
    gateway.connect(url);
    // Unlike connect and authenticate, registry throws when a step is missing.
    Exception e = assertThrows(IllegalArgumentException.class, gateway::registry);
    assertEquals("No authentication available. Use 'authenticate(tenant, username, password)' first.", e.getMessage());
  }

  @Test
  public void registryDocsListServicesUnderCatalogs() {
    String docs = signedIn().registry().docs();
    assertTrue(docs, docs.contains("CATALOG_SERVICE:\n  - consumerCatalogItemService\n"));
    assertTrue(docs, docs.contains("AUTHENTICATION_SERVICE:\n  - tenantService\n"));
  }

  @Test
  public void unknownServiceFails() {
    RestRegistry registry = signedIn().registry();
    assertThrows(ClassNotFoundException.class, () -> registry.service("noSuchService"));
  }

  @Test
  public void getCatalogItems() throws Exception {
    ConsumerCatalogItemService service = (ConsumerCatalogItemService) signedIn().registry().service("consumerCatalogItemService");
    assertEquals(List.of("CentOS 7", "Windows 2019", "Ubuntu 22.04", "Debian 12", "Windows 2022"), names(service, gateway.all()));
    // Pages count from 1 here: page 2 of size 2 holds the third and fourth items of the full list
    // above.
    assertEquals(List.of("Ubuntu 22.04", "Debian 12"), names(service, RestEntryPoint.page(2, 2)));
    OdataQuery query = gateway.query();
    query.setParam("$filter", "group eq 'Linux'");
    query.setParam("$orderby", "name desc");
    // Only Linux items pass the filter, and then the names sort in reverse string order, U before
    // D before C, which gives Ubuntu, Debian, CentOS.
    assertEquals(List.of("Ubuntu 22.04", "Debian 12", "CentOS 7"), names(service, RestEntryPoint.page(query)));
  }

  private static List<String> names(ConsumerCatalogItemService service, Pageable pageable) {
    return service.getCatalogItems(pageable).stream().map(CatalogItem::getName).collect(Collectors.toList());
  }
}
