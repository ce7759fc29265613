/*
 * Mutable result of a request: a numeric status code and raw body bytes.
 */
package map.tile.core;

public final class HttpResponse {
    public int statusCode;
    public byte[] body;
}
