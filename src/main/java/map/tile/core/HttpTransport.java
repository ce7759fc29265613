/*
 * Single-method contract that turns one HttpRequest into an HttpResponse.
 */
package map.tile.core;

public interface HttpTransport {
    HttpResponse send(HttpRequest request);
}
