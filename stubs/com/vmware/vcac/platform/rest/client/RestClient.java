// Stand-in for the remote platform's SDK, which no registry serves here.
package com.vmware.vcac.platform.rest.client;

import static java.net.URLEncoder.encode;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcac.platform.rest.client.authentication.Authentication;
import com.vmware.vcac.platform.rest.client.query.PageOdataRequest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/** Sends requests with the token to one endpoint of the server. */
public class RestClient {
  public static final Pageable MAX_PAGE = PageRequest.of(0, Integer.MAX_VALUE);
  public static final ObjectMapper JSON = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
  private final String url;
  private final Authentication authentication;

  public RestClient(String url, Authentication authentication) {
    this.url = url;
    this.authentication = authentication;
  }

  public <T> List<T> get(String path, Pageable pageable, Class<T> type) {
    StringBuilder uri = new StringBuilder(url + path + "?page=" + (pageable.getPageNumber() + 1) + "&limit=" + pageable.getPageSize());
    if (pageable instanceof PageOdataRequest) {
      ((PageOdataRequest) pageable).getQuery().getParams().forEach(
          (name, value) -> uri.append('&').append(encode(name, UTF_8)).append('=').append(encode(value, UTF_8)));
    }
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri.toString())).header("Authorization", authentication.getToken());
    return send(request, JSON.getTypeFactory().constructCollectionType(List.class, type));
  }

  /** Sends the request and reads the answer as type; a refusal ends in an exception with the server's message. */
  public static <T> T send(HttpRequest.Builder request, JavaType type) {
    try {
      HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
      if (response.statusCode() != 200) {
        throw new IllegalStateException(response.body());
      }
      return JSON.readValue(response.body(), type);
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }
}
