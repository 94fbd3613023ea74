// Part of the shop-server stand-in used by the tests (the real server can't be had): one route's handler.
package shopserver;

@FunctionalInterface
public interface Endpoint {
	Reply handle(Req q) throws Exception;
}
