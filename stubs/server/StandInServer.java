// Stand-in for the remote platform's server, which does not run here: signs users in
// and serves catalog items, all read from stubs/data.json.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class StandInServer {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final Pattern FILTER = Pattern.compile("(\\w+) eq '(.*)'");
  private static final Pattern ORDER = Pattern.compile("(\\w+) (asc|desc)");

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]));
    System.out.println("Stand-in server listening on port " + args[0]);
  }

  public static HttpServer start(int port) throws IOException {
    JsonNode data = JSON.readTree(new File("stubs/data.json"));
    Set<String> tokens = new HashSet<String>();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/identity/tokens", exchange -> {
      JsonNode login = JSON.readTree(exchange.getRequestBody());
      JsonNode password = data.path("tenants").path(login.path("tenant").asText()).path(login.path("username").asText());
      if (!password.isTextual() || !password.asText().equals(login.path("password").asText())) {
        reply(exchange, 401, "Invalid tenant, username or password.");
        return;
      }
      String token = UUID.randomUUID().toString();
      tokens.add(token);
      reply(exchange, 200, JSON.createObjectNode().put("token", token).toString());
    });
    server.createContext("/catalog-service/items", exchange -> {
      if (!tokens.contains(exchange.getRequestHeaders().getFirst("Authorization"))) {
        reply(exchange, 401, "Not authenticated.");
        return;
      }
      Map<String, String> params = new HashMap<String, String>();
      for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
        String[] pair = param.split("=", 2);
        params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
      }
      // Only a single "field eq 'value'" clause counts here, and any other $filter is silently
      // ignored so that every item passes. OData's $filter also accepts and/or, other operators
      // and functions.
      Matcher filter = FILTER.matcher(params.getOrDefault("$filter", ""));
      // Only "field asc" or "field desc" sorts here. OData's $orderby also accepts a bare field,
      // meaning ascending, and several comma-separated fields, and this stub ignores both forms.
      Matcher order = ORDER.matcher(params.getOrDefault("$orderby", ""));
      Stream<JsonNode> items = StreamSupport.stream(data.path("catalogItems").spliterator(), false);
      if (filter.matches()) {
        items = items.filter(item -> item.path(filter.group(1)).asText().equals(filter.group(2)));
      }
      if (order.matches()) {
        Comparator<JsonNode> byField = Comparator.comparing(item -> item.path(order.group(1)).asText());
        items = items.sorted(order.group(2).equals("desc") ? byField.reversed() : byField);
      }
      long size = Long.parseLong(params.get("limit"));
      List<JsonNode> page = items.skip((Long.parseLong(params.get("page")) - 1) * size).limit(size).collect(Collectors.toList());
      reply(exchange, 200, JSON.writeValueAsString(page));
    });
    server.start();
    return server;
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
